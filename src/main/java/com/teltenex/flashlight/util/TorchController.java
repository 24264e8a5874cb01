/*
 * Switches the camera flash on and off as a torch through static state shared by the whole app. On
 * API 23+ it uses CameraManager.setTorchMode on the first camera id, while cameraApiEnabled is
 * true; otherwise it opens a legacy Camera, sets FLASH_MODE_TORCH and starts a preview on a dummy
 * texture. torchOn mirrors the last known state, so turning on only acts when it is false and
 * turning off only when it is true. The second half builds permission prompts that open a
 * manufacturer's own permission screen, or fall back to a generic dialog when none can be reached.
 */
package com.teltenex.flashlight.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.teltenex.flashlight.R;

public class TorchController {

	/**
	 * Set to false for good once the camera service rejects an argument in turnOnTorch; from then
	 * on every call uses the legacy Camera path.
	 */
	private static boolean cameraApiEnabled = true;
	static CameraManager torchManager;
	public static boolean supported = true;
	public static boolean torchOn;
	/**
	 * Set to the first camera id on each camera2 on or off call, and reused by setTorchStrength.
	 */
	static String cameraId = "";
	/**
	 * Texture name 0 gives the legacy startPreview a target without showing anything on screen.
	 */
	private static SurfaceTexture previewTexture = new SurfaceTexture(0);
	/**
	 * The camera object use to turn on/off flash.
	 */
	private static Camera camera;

	/**
	 * Unlike releaseCameraQuietly, this stops the preview before releasing; both clear the cached
	 * CameraManager, while torchManager stays set.
	 */
	public static void releaseCamera() {
		cameraManagerCache = null;
		try {
			if (camera != null) {
				camera.stopPreview();
				camera.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		camera = null;
	}

	/**
	 * Has effect only after a camera2 on or off call has set torchManager and cameraId. API 33+
	 * calls the strength method directly, API 29 to 32 looks the method up by name through
	 * reflection, and older versions do nothing; any failure, including a missing method, is
	 * caught and printed.
	 */
	public static void setTorchStrength(int strength) {
		if (torchManager != null) {
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					System.out.println("@@@@@ Build.VERSION.SDK_INT is " + Build.VERSION.SDK_INT + "    " + cameraId + "   " + torchManager.getTorchStrengthLevel(cameraId));
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					torchManager.turnOnTorchWithStrengthLevel(cameraId, strength);
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					System.out.println("@@@@@@");
					CameraManager.class.getMethod("setTorchStrengthLevel", String.class, int.class).invoke(torchManager, cameraId, strength);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true only when this call switched the torch off; if it was already off nothing is
	 * touched and false is returned, and if every attempt fails torchOn stays true.
	 */
	public static boolean turnOffTorch(Context context) {
		if (torchOn) {
			if (cameraApiEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (torchManager == null) {
					torchManager = getCameraManager(context);
				}
				if (torchManager != null) {
					try {
						String[] camerasIds = torchManager.getCameraIdList();
						// The first camera id is taken as the one with the flash.
						cameraId = camerasIds[0];
						torchManager.setTorchMode(cameraId, false);
						torchOn = false;
						return true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				try {
					Camera c = getCamera();
					if (c != null) {
						Camera.Parameters params = c.getParameters();
						params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						c.setParameters(params);
						// The legacy camera is kept open after its preview stops, so the next
						// turnOnTorch can reuse it through getCamera.
						c.stopPreview();
						torchOn = false;
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			torchOn = true;
		}
		return false;
	}

	/**
	 * Same steps as turnOffTorch, but the manager and id are held only in locals, so torchManager
	 * and cameraId are left as they were.
	 */
	public static boolean turnOffTorchUncached(Context context) {
		if (torchOn) {
			if (cameraApiEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				CameraManager cameraManager = getCameraManager(context);
				if (cameraManager != null) {
					try {
						String[] camerasIds = cameraManager.getCameraIdList();
						cameraManager.setTorchMode(camerasIds[0], false);
						torchOn = false;
						return true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				try {
					Camera c = getCamera();
					if (c != null) {
						Camera.Parameters params = c.getParameters();
						params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						c.setParameters(params);
						c.stopPreview();
						torchOn = false;
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			torchOn = true;
		}
		return false;
	}

	/**
	 * Generic fallback used when no manufacturer screen can be opened; it can only be closed with
	 * its single button.
	 */
	private static void showPermissionDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.mipmap.logo);
		builder.setTitle(R.string.permission_default_title);
		builder.setMessage(R.string.permission_default_message);
		builder.setPositiveButton(R.string.permission_positive, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	private static CameraManager cameraManagerCache;

	/**
	 * Gets the system camera service. This type of service is available only on Android devices with API
	 * level >= 23. On older devices, this method fails (returns null).
	 *
	 * @param context The context for the service.
	 * @return The manager instance, null if not available.
	 */
	public static CameraManager getCameraManager(Context context) {
		// Null when camera2 has been turned off or the device is below API 23; otherwise the
		// system service is fetched once and kept until a release method clears the cache.
		if (cameraApiEnabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (cameraManagerCache == null) {
					cameraManagerCache = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
				}
				return cameraManagerCache;
			}
		}
		return null;
	}

	/**
	 * Gets the camera object.
	 *
	 * @return The camera or null if failed.
	 */
	public static Camera getCamera() {
		if (camera == null) {
			return openCamera();
		} else {
			try {
				// When the probe throws, the stale object is released and a new one opened in its
				// place.
				camera.getParameters(); // Test if camera object is still alive
			} catch (Exception e) {
				e.printStackTrace();
				releaseCameraQuietly();
				return openCamera();
			}
			return camera;
		}
	}

	/**
	 * Gets the camera object.
	 *
	 * @return The camera or null if failed.
	 */
	public static Camera getCameraById(int cameraId) {
		// If a camera is already open it is returned as is, even when it was opened with a
		// different id.
		if (camera == null) {
			return openCameraById(cameraId);
		} else {
			try {
				camera.getParameters(); // Test if camera object is still alive
			} catch (Exception e) {
				e.printStackTrace();
				releaseCameraQuietly();
				return openCameraById(cameraId);
			}
			return camera;
		}
	}

	/**
	 * Tries to open default camera.
	 *
	 * @return The camera object or null if no camera available (or open fail).
	 */
	private static Camera openCamera() {
		try {
			synchronized (TorchController.class) {
				if (camera == null) {
					// Camera.open() opens the first back-facing camera and gives null when there
					// is none; a failing open is caught and returns null.
					camera = Camera.open();
				}
				return camera;
			}
		} catch (Exception e) {
			e.printStackTrace();
			releaseCameraQuietly();
		}
		return null;
	}

	/**
	 * Takes the same class lock as openCamera and turnOnTorch, so only one camera object is opened
	 * at a time.
	 */
	private static Camera openCameraById(int cameraId) {
		synchronized (TorchController.class) {
			try {
				if (camera == null) {
					camera = Camera.open(cameraId);
				}
				return camera;
			} catch (Exception e) {
				e.printStackTrace();
				releaseCameraQuietly();
			}
			return null;
		}
	}

	public static void releaseCameraQuietly() {
		cameraManagerCache = null;
		try {
			if (camera != null) {
				camera.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		camera = null;
	}

	/**
	 * Being a synchronized static method, this shares the class lock used by the camera open
	 * methods. Example: on an API 30 device with the torch off, the first camera id is switched
	 * on, torchOn becomes true and true is returned; a second call returns false without touching
	 * the hardware.
	 */
	public static synchronized boolean turnOnTorch(Context context) {
		if (!torchOn) {
			if (cameraApiEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (torchManager == null) {
					torchManager = getCameraManager(context);
				}
				if (torchManager != null) {
					try {
						String[] camerasIds = torchManager.getCameraIdList();
						cameraId = camerasIds[0];
						torchManager.setTorchMode(cameraId, true);
						torchOn = true;
						return true;
					} catch (Exception e) {
						e.printStackTrace();
						// After this error camera2 is turned off and the call is retried once; the
						// retry takes the legacy branch because cameraApiEnabled is now false, so
						// it cannot recurse again.
						if ("Bad argument passed to camera service".equals(e.getMessage())) {
							cameraApiEnabled = false;
							return turnOnTorch(context);
						}
					}
				}
			} else {
				try {
					Camera c = getCamera();
					System.out.println("@@@@@@@ camera is " + c);
					if (c != null) {
						Camera.Parameters params = c.getParameters();
						params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						// Exposure compensation 2 is applied only when the camera's supported
						// range contains it.
						if (params.getMinExposureCompensation() <= 2 && 2 <= params.getMaxExposureCompensation()) {
							params.setExposureCompensation(2);
						}
						c.setParameters(params);
						c.setPreviewTexture(previewTexture);
						c.startPreview();
						torchOn = true;
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Any legacy failure leaves torchOn false so the next call tries again; a failed
				// camera2 attempt with any other message also returns false with torchOn
				// unchanged.
				torchOn = false;
			}
		}
		return false;
	}

	public static void showPermissionPrompt(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		float density = context.getResources().getDisplayMetrics().density;
		// Example: at density 3.0 the target is 78 px, so a 192 px logo is scaled by 78/192 ≈
		// 0.41; the logo's width is used for both sides, so it is treated as square.
		int size = Math.round(26 * density); // Icon size: 26dp in pixels
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
		int width = bitmap.getWidth();
		if (size < width) {
			Matrix matrix = new Matrix();
			float scale = (float) size / width;
			matrix.postScale(scale, scale);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, width, matrix, true);
		}
		builder.setIcon(new BitmapDrawable(context.getResources(), bitmap));
		builder.setTitle(R.string.premission_title_open);
		builder.setMessage(R.string.permission_message_open);
		builder.setPositiveButton(R.string.permission_positive, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String manufacturer = Build.MANUFACTURER;
				// Each known lowercase manufacturer string goes to its own settings opener, and
				// any other value shows the generic dialog; the prompt is dismissed after any of
				// them.
				switch (manufacturer.toLowerCase()) {
					case "huawei":
						openHuaweiPermission(context);
						break;
					case "xiaomi":
						openXiaomiPermission(context);
						break;
					case "oppo":
						openOppoPermission(context);
						break;
					case "vivo":
						openVivoPermission(context);
						break;
					case "meizu":
						openMeizuPermission(context);
						break;
					case "samsung":
						openSamsungPermission(context);
						break;
					case "smartisan":
						openSmartisanPermission(context);
						break;
					default:
						showPermissionDialog(context);
						break;
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.permission_negative, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	//华为
	private static void openHuaweiPermission(final Context context) {
		try {
			Intent intent = new Intent();
			// NEW_TASK lets the activity start even when the context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("packageName", "com.teltenex.flashlight");
			ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
			intent.setComponent(comp);
			context.startActivity(intent);
			Toast.makeText(context, R.string.permission_huawei_toast, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
			showPermissionDialog(context);
		}

	}

	//小米
	private static void openXiaomiPermission(final Context context) {
		try {
			Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("extra_pkgname", "com.teltenex.flashlight");
			ComponentName componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
			intent.setComponent(componentName);
			// If the first editor activity does not resolve, the class name is swapped for a
			// second one in the same package, and the start is attempted either way.
			if (context.getPackageManager().resolveActivity(intent, 0) == null) {
				intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
			}
			context.startActivity(intent);
			Toast.makeText(context, R.string.permission_xiaomi_toast, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
			showPermissionDialog(context);
		}

	}

	//OPPO
	private static void openOppoPermission(final Context context) {
		try {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ComponentName comp = ComponentName.unflattenFromString("com.coloros.safecenter/.permission.singlepage.PermissionSinglePageActivity");
			intent.setComponent(comp);
			// Two components are tried in order, and the toast names whichever one resolved; it is
			// shown just before the start.
			if (context.getPackageManager().resolveActivity(intent, 0) != null) {
				Toast.makeText(context, R.string.permission_oppo_toast1, Toast.LENGTH_LONG).show();
			} else {
				comp = ComponentName.unflattenFromString("com.coloros.safecenter/.permission.PermissionManagerActivity");
				intent.setComponent(comp);
				if (context.getPackageManager().resolveActivity(intent, 0) != null) {
					Toast.makeText(context, R.string.permission_oppo_toast2, Toast.LENGTH_LONG).show();
				} else {
					showPermissionDialog(context);
					return;
				}
			}
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			showPermissionDialog(context);
		}
	}

	//VIVO
	private static void openVivoPermission(final Context context) {
		try {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ComponentName comp = ComponentName.unflattenFromString("com.vivo.permissionmanager/.activity.PurviewTabActivity");
			intent.setComponent(comp);
			// Falls back to the launch intent of a second package when the first component does
			// not resolve.
			if (context.getPackageManager().resolveActivity(intent, 0) != null) {
				Toast.makeText(context, R.string.permission_vivo_toast1, Toast.LENGTH_LONG).show();
			} else {
				intent = context.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
				if (context.getPackageManager().resolveActivity(intent, 0) != null) {
					Toast.makeText(context, R.string.permission_vivo_toast2, Toast.LENGTH_LONG).show();
				} else {
					showPermissionDialog(context);
					return;
				}
			}
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			showPermissionDialog(context);
		}
	}

	//魅族
	private static void openMeizuPermission(final Context context) {
		try {
			// Opened by action plus default category with no resolve check, so a missing handler
			// ends in the catch and the generic dialog.
			Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("packageName", "com.teltenex.flashlight");
			context.startActivity(intent);
			Toast.makeText(context, R.string.permission_meizu_toast, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
			showPermissionDialog(context);
		}
	}

	//三星
	private static void openSamsungPermission(final Context context) {
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ComponentName componentName = ComponentName.unflattenFromString("com.android.settings/.GridSettings");
			intent.setComponent(componentName);
			Toast toast;
			// Tries two settings components in order, starting the first that resolves before
			// showing the toast that matches it.
			if (context.getPackageManager().resolveActivity(intent, 0) != null) {
				context.startActivity(intent);
				toast = Toast.makeText(context, R.string.permission_samsung_toast1, Toast.LENGTH_LONG);
			} else {
				componentName = ComponentName.unflattenFromString("com.android.settings/.Settings");
				intent.setComponent(componentName);
				if (context.getPackageManager().resolveActivity(intent, 0) != null) {
					context.startActivity(intent);
					toast = Toast.makeText(context, R.string.permission_samsung_toast2, Toast.LENGTH_LONG);
				} else {
					showPermissionDialog(context);
					return;
				}
			}
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
			showPermissionDialog(context);
		}
	}

	//锤子
	private static void openSmartisanPermission(final Context context) {
		try {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ComponentName comp = ComponentName.unflattenFromString("com.smartisanos.security/.PermissionsActivity");
			intent.setComponent(comp);
			// Only one component is tried; if it does not resolve, the generic dialog is shown.
			if (context.getPackageManager().resolveActivity(intent, 0) != null) {
				context.startActivity(intent);
				Toast.makeText(context, R.string.permission_smartisan_toast, Toast.LENGTH_LONG).show();
			} else {
				showPermissionDialog(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showPermissionDialog(context);
		}
	}
}
