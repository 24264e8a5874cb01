/*
 * File helpers that save and load objects with Java serialization, copy files and assets, create a
 * model directory with a fallback location, and delete files recursively. saveObject and
 * loadObject form a pair: what one writes, the other reads back. Both delete the file on any
 * failure, so a partial or unreadable stream is never read again. Neither method throws; failure
 * shows up only as a missing file or a null result.
 */
package com.teltenex.flashlight.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class AssetCopier {

	public static void saveObject(Object obj, String filePath) {
		File file = null;
		FileOutputStream out = null;
		ObjectOutputStream objOut = null;
		try {
			file = new File(filePath);
			// An existing target is cleared first; otherwise the missing parent directories are
			// created so the output stream can open.
			if (file.exists()) {
				deleteRecursively(file);
			}
			else if(file.getParentFile()!= null && !file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}

			out = new FileOutputStream(file);
			objOut = new ObjectOutputStream(out);
			objOut.writeObject(obj);
		} catch (FileNotFoundException fileNotFound) {
			fileNotFound.printStackTrace();
		} catch (IOException ioException) {
			// Removes the partly written file so that a later loadObject never meets a truncated
			// stream.
			if (file != null && file.exists()) {
				deleteRecursively(file);
			}
			ioException.printStackTrace();
		} catch (Exception e) {
			if (file != null && file.exists()) {
				deleteRecursively(file);
			}
			e.printStackTrace();
		} finally {
			// The object stream is closed before the file stream so that its buffered data is
			// flushed into out first.
			if (objOut != null) {
				try {
					objOut.close();
				} catch (IOException ioExp) {
					ioExp.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException ioExp) {
					ioExp.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null when the path does not exist or when reading fails. A file that cannot be
	 * deserialized, for example because the stored class is no longer on the classpath, is
	 * deleted, so the next call returns null at once.
	 */
	public static Object loadObject(String filePath) {
		Object object = null;
		FileInputStream in = null;
		ObjectInputStream objIn = null;
		File file = null;

		try {
			file = new File(filePath);
			if (file.exists()) {
				in = new FileInputStream(file);
			} else {
				return object;
			}
			objIn = new ObjectInputStream(in);
			object = objIn.readObject();
		} catch (FileNotFoundException fileNotFound) {
			fileNotFound.printStackTrace();
		} catch (IOException ioException) {
			if (file != null && file.exists()) {
				deleteRecursively(file);
			}
			ioException.printStackTrace();
		} catch (ClassCastException classCast) {
			if (file != null && file.exists()) {
				deleteRecursively(file);
			}
			classCast.printStackTrace();
		} catch (ClassNotFoundException classNotFound) {
			if (file != null && file.exists()) {
				deleteRecursively(file);
			}
			classNotFound.printStackTrace();
		} catch (Exception e) {
			if (file != null && file.exists()) {
				deleteRecursively(file);
			}
			e.printStackTrace();
		} finally {
			if (objIn != null) {
				try {
					objIn.close();
				} catch (IOException ioExp) {
					ioExp.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException ioExp) {
					ioExp.printStackTrace();
				}
			}
		}
		return object;
	}

	public static boolean fileExists(String file) {
		File f = new File(file);
		if (f.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if the directory already exists or if mkdirs created it, and false only when
	 * creation failed.
	 */
	private static boolean ensureDir(String dir) {
		File f = new File(dir);
		if (f.exists()) {
			return true;
		}
		return f.mkdirs();
	}

	/**
	 * Prefers a folder with the fixed model name at the root of external storage and falls back to
	 * the app's external files directory of the same name. Throws RuntimeException if neither
	 * directory can be created.
	 */
	public static String getModelDir(Context context) {
		String model = "baiduTTS";
		String dir = Environment.getExternalStorageDirectory().toString() + "/"
				+ model;
		if (!ensureDir(dir)) {
			dir = context.getExternalFilesDir(model).getAbsolutePath();
			if (!ensureDir(dir)) {
				throw new RuntimeException(
						"create model resources dir failed :" + dir);
			}
		}

		return dir;
	}

	/**
	 * Copies in 1 KB chunks and overwrites dest, because FileOutputStream truncates the file.
	 * Errors are printed, not thrown, so a caller cannot tell a partial copy from a complete one.
	 */
	public static void copyFile(File srcFile, File dest) {
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(srcFile);
			out = new FileOutputStream(dest);

			byte[] buffer = new byte[1024];
			int len = 0;

			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	public static boolean canReadFile(String file) {
		return new File(file).canRead();
	}

	/**
	 * fileDirPath is joined directly to fileName, so it must end with a separator: "/data/x/" +
	 * "a.bin" gives "/data/x/a.bin", but "/data/x" would give "/data/xa.bin". fileName is also the
	 * path used inside the assets. Any exception makes the method return false.
	 */
	public static boolean copyAssetToDir(Context context, String fileDirPath,
			String fileName) throws IOException {
		String fileDest = fileDirPath + fileName;
		File fileDir = new File(fileDirPath);
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}

			File file = new File(fileDest);
			// Either branch is followed by a FileOutputStream, which creates or truncates the file
			// anyway.
			if (!file.exists()) {
				file.createNewFile();
			} else {
			     file.delete();
            }
			inputStream = context.getAssets().open(fileName);

			outputStream = new FileOutputStream(fileDest);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}
			outputStream.flush();
			outputStream.close();
			inputStream.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * When isCover is false, an existing file is left untouched; when it is true, the file is
	 * always rewritten from the asset.
	 */
	public static void copyAsset(android.content.res.AssetManager assets,
			String assetFilePath, String file, boolean isCover)
			throws IOException {
		File f = new File(file);
		if (isCover == false && isCover == false && f.exists()) {
			return;
		}
		InputStream is = null;
		FileOutputStream output = null;
		try {
			is = assets.open(assetFilePath);
			output = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int size;
			// read returns -1 at the end of the asset, which ends the loop.
			while ((size = is.read(buffer, 0, 1024)) >= 0) {
				output.write(buffer, 0, size);
			}
		} finally {
			// 关闭资源
			if (output != null) {
				// The nested finally closes the asset stream even if closing the output stream
				// throws.
				try {
					output.close();
				} finally {
					if (is != null) {
						is.close();
					}
				}
			}
		}
	}

	/**
	 * Walks the tree depth first and calls delete only on regular files; directory entries,
	 * including dir itself, are visited but not passed to delete.
	 */
	public static void deleteRecursively(File dir) {
		if (!dir.exists()) {
			return;
		}
		if (dir.isDirectory()) {
			File files[] = dir.listFiles();
			for (File f : files) {
				deleteRecursively(f);
			}
		} else {
			dir.delete();
		}
	}

}
