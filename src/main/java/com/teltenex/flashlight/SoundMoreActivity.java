/*
 * onCreate scans the storage folder into File objects, wraps each in a UserInfo row and hands the
 * list to SoundListAdapter together with a shared MediaPlayer. The select-all box, delete button
 * and share button then act on the rows whose vip mark is set. The adapter calls onItemChanged
 * after a row's mark changes, and that method resyncs the select-all box without firing its
 * listener. Playback teardown is split across the lifecycle: onPause stops playback, onStop has
 * the adapter release its player, and onDestroy releases this activity's MediaPlayer.
 */
package com.teltenex.flashlight;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.event.UserInfo;

import com.example.soundtouchdemo.AudioUtils;

import com.teltenex.flashlight.util.SoundListAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists the .wav recordings in the voice changer's folder (AudioUtils.storageDir, /sdcard/BianYin/
 * on a device) and lets the user select, delete or share them; the vip flag on each UserInfo acts
 * as its "selected" mark and the phone field holds the file path.
 */
public class SoundMoreActivity extends Activity implements SoundListAdapter.OnItemChangedListener {
    private ListView listView;
    private ImageButton deleteButton;
    private ImageButton backButton;
    private ImageButton shareButton;
    private CheckBox selectAllBox;
    /**
     * Rows shown by the adapter; this list is passed to the adapter in onCreate, and every edit
     * here is followed by notifyDataSetChanged.
     */
    private List<UserInfo> sounds;
    /**
     * Accumulator filled by scanWavFiles. It must exist before that call, and it is never cleared
     * between calls.
     */
    private List<File> files;
    private SoundListAdapter adapter;
    private MediaPlayer mediaPlayer;
    /**
     * Pattern with a two-digit year, used to turn each file's lastModified time into the row's
     * time text.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss");

    private void setupListeners() {
        // Checking the box marks every row and unchecking clears every mark; with no rows it only
        // hides the box. onItemChanged later replaces this listener with one that behaves the
        // same.
        this.selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkwidget, boolean isCheck) {
                if (sounds.size() != 0) {
                    int i;
                    if (isCheck) {
                        for (i = 0; i < sounds.size(); ++i) {
                            sounds.get(i).setVip(Boolean.valueOf(true));
                        }
                    } else {
                        for (i = 0; i < sounds.size(); ++i) {
                            sounds.get(i).setVip(Boolean.valueOf(false));
                        }
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    selectAllBox.setVisibility(View.GONE);
                }
            }
        });
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<UserInfo> deletedList = new ArrayList();

                // Each marked file is deleted as the loop reaches it, after its playback is
                // stopped. The rows are only collected here, so removing them after the loop keeps
                // the indices from shifting and skipping rows.
                for(int i = 0; i < sounds.size(); ++i) {
                    if (sounds.get(i).getVip()) {
                        adapter.stopPlayingAt(i);
                        deletedList.add(sounds.get(i));
                        UserInfo user = sounds.get(i);
                        deleteRecording(user.getPhone());
                    }
                }

                // Marked rows are removed, select-all is unticked and the list refreshes;
                // otherwise an empty list gives a "no data to delete" toast, and a list with
                // nothing marked gives a "please select data to delete" toast.
                if (deletedList.size() != 0 && sounds.size() != 0) {
                    sounds.removeAll(deletedList);
                    deletedList.clear();
                    // If the box was ticked, unticking it runs its listener, which clears the
                    // remaining marks, or hides the box if the removal emptied the list.
                    selectAllBox.setChecked(false);
                    adapter.notifyDataSetChanged();
                } else if (sounds.size() == 0) {
                    Toast.makeText(SoundMoreActivity.this, "没有要删除的数据", Toast.LENGTH_SHORT).show();
                } else if (deletedList.size() == 0) {
                    Toast.makeText(SoundMoreActivity.this, "请选中要删除的数据", Toast.LENGTH_SHORT).show();
                }

                // Hides select-all whenever the list ends up empty, whichever branch ran above.
                if (sounds.size() == 0) {
                    selectAllBox.setVisibility(View.GONE);
                }

            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundMoreActivity.this.finish();
            }
        });
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<Uri> uris = new ArrayList();

                for(int i = 0; i < sounds.size(); ++i) {
                    if (sounds.get(i).getVip()) {
                        UserInfo user = sounds.get(i);
                        File file = new File(user.getPhone());
                        if (file.exists()) {
                            Uri imageUri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                imageUri = FileProvider.getUriForFile(SoundMoreActivity.this, "com.teltenex.flashlight.fileProvider", file);
                            } else {
                                imageUri = Uri.fromFile(file);
                            }

                            uris.add(imageUri);
                        }
                    }
                }

                if (uris.size() != 0) {
                    // flag becomes 1 when more than one URI is shared, which selects SEND_MULTIPLE
                    // with a list extra; otherwise SEND carries the single URI. For example, two
                    // marked files give SEND_MULTIPLE.
                    int flag = 0;
                    if (uris.size() > 1) {
                        flag = 1;
                    }

                    Intent intentShare = new Intent(flag != 0 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
                    intentShare.setType("*/*");

                    try {
                        PackageManager pm = SoundMoreActivity.this.getPackageManager();
                        // Lists the activities that accept the share intent and keeps only the two
                        // component names checked below, each with its own explicit intent
                        // carrying the stream extra. If the query finds nothing, no toast is
                        // shown.
                        List<ResolveInfo> resInfos = pm.queryIntentActivities(intentShare, 0);
                        if (!resInfos.isEmpty()) {
                            List<Intent> intentList = new ArrayList();
                            Iterator iterator = resInfos.iterator();

                            while(iterator.hasNext()) {
                                ResolveInfo ri = (ResolveInfo)iterator.next();
                                ActivityInfo info = ri.activityInfo;
                                if (info.name.equals("com.tencent.mm.ui.tools.ShareImgUI") || info.name.equals("com.tencent.mobileqq.activity.JumpActivity")) {
                                    Intent intent = new Intent(flag != 0 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
                                    intent.setType("*/*");
                                    if (flag != 0) {
                                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                                    } else {
                                        intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                                    }

                                    intent.setPackage(info.packageName);
                                    intent.setComponent(new ComponentName(info.packageName, info.name));
                                    intentList.add(intent);
                                }
                            }

                            if (intentList.size() > 0) {
                                // The first kept intent becomes the chooser's main target and the
                                // rest go into EXTRA_INITIAL_INTENTS, so the chooser offers only
                                // these components; when none were kept, a toast says the share
                                // targets are not installed.
                                Intent chooserIntent = Intent.createChooser(intentList.remove(0), "分享到");
                                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[0]));
                                SoundMoreActivity.this.startActivity(chooserIntent);
                            } else {
                                Toast.makeText(SoundMoreActivity.this, "未安装微信或QQ客服端", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(SoundMoreActivity.this, "请选择需要分享的文件", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Creates AudioUtils.storageDir if external storage is mounted; otherwise it shows a "no SD
     * card" toast. Without the folder, the later scan simply finds no files.
     */
    private void prepareSdDirectory() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File appDir = new File(AudioUtils.storageDir);
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onItemChanged() {
        // Removing the listener before setChecked stops the select-all loop from running during
        // the sync and overwriting the row marks. A listener with the same behaviour is attached
        // again afterwards.
        this.selectAllBox.setOnCheckedChangeListener(null);
        // The box ends up ticked only when the list is non-empty and every row is marked; for
        // example, three rows with one unmarked leave it unticked.
        boolean isCheck = true;
        if (this.sounds != null && this.sounds.size() != 0) {
            Iterator iterator = this.sounds.iterator();

            while(iterator.hasNext()) {
                UserInfo user = (UserInfo)iterator.next();
                if (!user.getVip()) {
                    isCheck = false;
                    break;
                }
            }
        } else {
            isCheck = false;
        }

        this.selectAllBox.setChecked(isCheck);
        this.selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkwidget, boolean isCheck) {
                if (sounds.size() != 0) {
                    int i;
                    if (isCheck) {
                        for (i = 0; i < sounds.size(); ++i) {
                            sounds.get(i).setVip(Boolean.valueOf(true));
                        }
                    } else {
                        for (i = 0; i < sounds.size(); ++i) {
                            sounds.get(i).setVip(Boolean.valueOf(false));
                        }
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    selectAllBox.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Appends every non-directory entry of dir whose trimmed, lower-cased name ends in .wav and
     * contains no "_save". It returns the shared files list. Subfolders are not searched, and a
     * missing or unreadable dir (listFiles returns null) adds nothing.
     */
    public List<File> scanWavFiles(File dir) {
        File[] files = dir.listFiles();

        for(int i = 0; files != null && i < files.length; ++i) {
            File file = files[i];
            if (!file.isDirectory()) {
                String filename = file.getName();
                if (filename.trim().toLowerCase().endsWith(".wav") && filename.indexOf("_save") == -1) {
                    this.files.add(file);
                }
            }
        }

        return this.files;
    }

    /**
     * Deletes the recording, then its companion file, whose path has ".wav" replaced by
     * "_save.wav" (a.wav becomes a_save.wav). Both deletes happen only while external storage is
     * mounted, and the companion match on ".wav" is case-sensitive.
     */
    public void deleteRecording(String path) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File recordingFile = new File(path);
                if (recordingFile.exists()) {
                    recordingFile.delete();
                }

                String fileName = recordingFile.getAbsolutePath();
                File saveFile;
                if (fileName.endsWith(".wav")) {
                    fileName = fileName.replace(".wav", "_save.wav");
                    saveFile = new File(fileName);
                    if (saveFile.exists()) {
                        saveFile.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_sound_more);
        this.listView = (ListView)this.findViewById(R.id.lv_data);
        this.deleteButton = (ImageButton)this.findViewById(R.id.imb_delete);
        this.selectAllBox = (CheckBox)this.findViewById(R.id.che_all);
        this.backButton = (ImageButton)this.findViewById(R.id.imb_return);
        this.shareButton = (ImageButton)this.findViewById(R.id.imb_share);
        this.prepareSdDirectory();
        this.mediaPlayer = new MediaPlayer();
        this.sounds = new ArrayList();
        this.files = new ArrayList();
        // scanWavFiles fills and returns this.files, which is why that list is created just above.
        List<File> files = this.scanWavFiles(new File(AudioUtils.storageDir));
        if (files != null) {
            for(int i = 0; i < files.size(); ++i) {
                File file = files.get(i);
                long time = file.lastModified();
                String timeString = this.dateFormat.format(Long.parseLong(String.valueOf(time)));
                // Each row holds the file name, its formatted time, "0", an unselected mark and
                // the full path; delete and share later read the path back through getPhone().
                UserInfo user = new UserInfo(file.getName(), timeString, "0", Boolean.valueOf(false), file.getPath());
                this.sounds.add(user);
            }
        }

        // The adapter receives the row list, the list view, the shared MediaPlayer and this
        // activity.
        this.adapter = new SoundListAdapter(this.sounds, this, this.listView, this.mediaPlayer, this);
        this.listView.setAdapter(this.adapter);
        this.setupListeners();
        LinearLayout ll = (LinearLayout)this.findViewById(R.id.linear);
        // With no recordings, both the linear container and the select-all box are hidden.
        if (this.sounds.size() == 0) {
            ll.setVisibility(View.GONE);
            this.selectAllBox.setVisibility(View.GONE);
        } else {
            ll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        // isPlaying() throws IllegalStateException on a player in an invalid state; that case is
        // treated as not playing.
        boolean isplay = false;

        try {
            if (this.mediaPlayer != null) {
                isplay = this.mediaPlayer.isPlaying();
            }
        } catch (IllegalStateException e) {
        }

        try {
            if (this.mediaPlayer != null) {
                if (isplay) {
                    this.mediaPlayer.stop();
                }

                // The player is only stopped here; it is released in onDestroy so it can be used
                // again after the activity resumes.
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    /**
     * The adapter's own player is released here, while this activity's MediaPlayer lives on until
     * onDestroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
        this.adapter.releasePlayer();
    }

    @Override
    protected void onDestroy() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
        super.onDestroy();
    }
}
