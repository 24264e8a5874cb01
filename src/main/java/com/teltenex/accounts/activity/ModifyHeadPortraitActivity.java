/*
 * Lets the user pick a head portrait from a fixed list of drawable names, or show one held as a
 * URL, and then sends the chosen name to the server. The shared field portraitName carries the
 * choice from the launching intent to the preview, the picker dialog and the upload. Names
 * containing "http" are loaded with Glide, and any other name is turned into a drawable id by
 * reflection on R$drawable. The dialog's save text calls uploadPortrait, which on success stores
 * the icon on the local account, returns it as the "icon" result extra and finishes.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teltenex.accounts.view.LoadingDialog;
import com.teltenex.accounts.view.CustomDialog;

import app.account.AccountInfo;
import app.account.AccountManager;
import adapter.PortraitAdapter;
import app.callback.ActionCallback;
import app.common.CircleTransformation;
import app.common.CountryDataSource;
import app.common.DeviceIdHelper;
import app.common.NetworkUtils;
import app.common.StringUtils;
import com.teltenex.flashlight.R;

import java.lang.reflect.Field;

public class ModifyHeadPortraitActivity extends Activity {

    CustomDialog photoDialog;
    Button changePhotoButton;
    ImageView photoView;
    /**
     * Starting value only; onCreate overwrites it from the intent before any view reads it.
     */
    String portraitName = "account_head_portrait5";
    private LoadingDialog loadingDialog;
    /**
     * Set when the picker opens and cleared only by the dialog's cancel callback, not when the
     * dialog is dismissed after saving.
     */
    boolean dialogShowing = false;
    TextView saveButton;
    /**
     * Grid positions index this array directly, so its order is the order shown in the picker, and
     * the first entry matches the default portrait name.
     */
    private String[] portraitNames = new String[]{"account_head_portrait5", "account_head_portrait2",
            "account_head_portrait3", "account_head_portrait4", "account_head_portrait1",
            "account_head_portrait6", "account_head_portrait7", "account_head_portrait8", "account_head_portrait9",
            "account_head_portrait10", "account_head_portrait11", "account_head_portrait12", "account_head_portrait13",
            "account_head_portrait14", "account_head_portrait15", "account_head_portrait16", "account_head_portrait17",
            "account_head_portrait18", "account_head_portrait19", "account_head_portrait20"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.account_modify_head_portrait_layout);
        // A missing extra reaches the blank check below as null, and the default name is then used
        // so initViews always has a name to resolve.
        portraitName = getIntent().getStringExtra("icon");
        if (StringUtils.isBlank(portraitName)) {
            portraitName = "account_head_portrait5";
        }
        initViews();
    }

    private void showPhotoDialog(Context mContext) {
        dialogShowing = true;
        // A new dialog and adapter are built on each open, so the grid reflects portraitNames at
        // that moment.
        photoDialog = new CustomDialog(mContext, R.style.photoDialog);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.account_icon_layout, null);
        photoDialog.setContentView(view);
        photoDialog.setCanceledOnTouchOutside(true);

        // Dismisses first and then uploads, so the loading dialog from uploadPortrait is not shown
        // beneath the picker.
        TextView textView = view.findViewById(R.id.save_head_portrait);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
                uploadPortrait();
            }
        });

        // The attributes are changed before show(), so the dialog opens at the bottom of the
        // screen sized to its content.
        WindowManager.LayoutParams params = photoDialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;

        PortraitAdapter adapter = new PortraitAdapter(mContext, portraitNames);
        // Five columns over the 20 names gives four rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5, RecyclerView.VERTICAL, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new PortraitAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only the shared name and the preview change here; cancelling the dialog does not
                // restore the earlier name, so a later save sends the last tapped one.
                portraitName = portraitNames[position];
                try {
                    // look up the drawable resource id by its field name
                    Class<?> cls = Class.forName("com.teltenex.flashlight.R$drawable");
                    // getField throws when no public field has this name, which lands in the catch
                    // below.
                    Field field = cls.getField(portraitName);
                    // For a static field the argument to getInt is ignored, so passing the Field
                    // itself still yields the resource id.
                    photoView.setImageResource(field.getInt(field));
                } catch (Exception e) {
                    // The fallback here is portrait 1, while the fallback in initViews is portrait
                    // 5.
                    photoView.setImageResource(R.drawable.account_head_portrait1);
                }

            }
        });

        photoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogShowing = false;
            }
        });
        photoDialog.show();

    }

    private void initViews() {
        TextView backButton = (TextView) findViewById(R.id.title_left_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleText = (TextView) findViewById(R.id.title_text_button);
        titleText.setText("更换头像");
        saveButton = (TextView) findViewById(R.id.title_right_button);
        // Hidden at start, but its listener is still attached, so making it visible is enough to
        // enable saving from the title bar.
        saveButton.setVisibility(View.GONE);
        saveButton.setText("保存");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPortrait();
            }
        });


        photoView = findViewById(R.id.photo);

        // Any name containing "http" counts as a URL; Glide crops it to a circle, caches it on
        // disk and shows portrait 5 while loading.
        if (portraitName.contains("http")) {
            Glide.with(this).load(portraitName).transform(new CircleTransformation(this)).diskCacheStrategy(DiskCacheStrategy.ALL).
                    placeholder(R.drawable.account_head_portrait5).centerCrop().into(photoView);
        } else {
            try {
                // look up the drawable resource id by its field name
                Class<?> cls = Class.forName("com.teltenex.flashlight.R$drawable");
                Field field = cls.getField(portraitName);
                photoView.setImageResource(field.getInt(field));
            } catch (Exception e) {
                // Unknown names, such as one not present in R$drawable, fall back to the default
                // portrait instead of leaving the view empty.
                photoView.setImageResource(R.drawable.account_head_portrait5);
            }
        }
        changePhotoButton = (Button) findViewById(R.id.change_photo);
        changePhotoButton.setText("选择头像");
        changePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoDialog(ModifyHeadPortraitActivity.this);
            }
        });

    }

    private void uploadPortrait() {
        // The network is checked before the loading dialog appears, so no dialog is left open when
        // offline.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog = CountryDataSource.showLoadingDialog(this, 13);
        AccountManager api = new AccountManager(this);
        AccountInfo info = api.getCurrentAccount();
        // Form-style body, for example "access_token=T&icon=account_head_portrait3" followed by
        // the parameters from DeviceIdHelper.
        String body = "access_token=" + info.getAccessToken() + "&icon=" + portraitName + DeviceIdHelper.getQueryParams(this);
        api.submitInviteCode(body, new ActionCallback() {
            @Override
            public void onSuccess() {
                // The local account copy is updated only after the server accepts the change.
                info.setIcon(portraitName);
                api.updateAccount(info);
                CountryDataSource.dismissLoadingDialog(loadingDialog);
                Intent intent = new Intent();
                // The same "icon" key used for input carries the new name back to the caller with
                // RESULT_OK.
                intent.putExtra("icon", portraitName);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure() {
                // On failure only the loading dialog is closed; the screen stays open so the user
                // can try again.
                CountryDataSource.dismissLoadingDialog(loadingDialog);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing a dialog that is still showing before the activity goes away avoids Android's
        // leaked-window error.
        if (photoDialog != null && photoDialog.isShowing()) {
            photoDialog.dismiss();
        }
    }
}
