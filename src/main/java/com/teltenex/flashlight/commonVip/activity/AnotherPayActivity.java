/*
 * Shows a pay screen that places an order, renders the returned payment code as a QR image, and
 * can share that code as a picture card to one specific app. onCreate sends the order request
 * through HttpTask, and its callback posts results to messageHandler. Message 13 starts
 * QrCodeTask, whose message 14 reveals the "already paid" button and sets qrReady. Sharing is
 * refused until qrReady is set, and the "already paid" button hands the stored orderId to
 * PayHelper along with the same handler. The result is RESULT_OK unless message 10 replaces it
 * with 10 before closing.
 */
package com.teltenex.flashlight.commonVip.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.teltenex.flashlight.R;

import app.account.AccountManager;
import app.account.ApiUrls;
import app.account.HttpTask;
import app.common.DeviceIdHelper;
import app.common.ToastUtils;
import pay.PayHelper;
import pay.QrCodeTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnotherPayActivity extends Activity implements View.OnClickListener{
    protected ImageView codeImage;
    protected View payAlreadyView;
    protected String title;
    /**
     * Read from the "payType" extra (default 1). The value 11 selects one share target, install
     * hint and tip text; every other value selects the other set.
     */
    protected int payType;
    /**
     * Set only when an order response with code 0 arrives, so it is null until then.
     */
    private String orderId;
    private String payTitle;
    private String payDes;
    private String payMount;
    /**
     * Becomes true only in message 14, after the QR image is in codeImage; the share action checks
     * it first.
     */
    private boolean qrReady;

    @Override
    public void onBackPressed() {
        // The transition override is made right after finish() so it applies to this activity's
        // exit animation.
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.enter_anim);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_return:
                onBackPressed();
                break;
            case R.id.pay_share:
                // Before the QR code is ready, codeImage has nothing worth sharing, so only a
                // "loading QR code" toast is shown.
                if(qrReady) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        // Lists every activity that accepts an image ACTION_SEND; if none do,
                        // nothing happens and no toast is shown.
                        PackageManager pm = getPackageManager();
                        //通过getPackageManager()的queryIntentActivities方法遍历
                        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
                        if (!resInfo.isEmpty()) {
                            String className;
                            // Only an activity whose class name equals this hard-coded value is
                            // used as the target.
                            if (payType == 11) {
                                className = "com.alipay.mobile.quinox.splash.ShareDispenseActivity";
                            } else {
                                className = "com.tencent.mm.ui.tools.ShareImgUI";
                            }
                            List<Intent> targetedShareIntents = new ArrayList<>();
                            // The loop stops at the first matching activity, so at most one
                            // targeted intent is ever built.
                            for (ResolveInfo resolveInfo : resInfo) {
                                ActivityInfo activityInfo = resolveInfo.activityInfo;
                                if (activityInfo.name.equals(className)) {
                                    View share_view = LayoutInflater.from(this).inflate(R.layout.share_add_layout, null, false);
                                    TextView titleView = (TextView) share_view.findViewById(R.id.pay_title);
                                    titleView.setText(payTitle);
                                    TextView desView = (TextView) share_view.findViewById(R.id.pay_des);
                                    desView.setText(payDes);
                                    TextView mountView = (TextView) share_view.findViewById(R.id.pay_mount);
                                    mountView.setText(payMount);
                                    ImageView image_view = (ImageView) share_view.findViewById(R.id.image_view);
                                    // The card reuses the drawable already rendered by QrCodeTask
                                    // instead of generating the code again.
                                    image_view.setImageDrawable(codeImage.getDrawable());
                                    share_view.destroyDrawingCache();
                                    // The off-screen card is measured at a fixed 280 × 336 dp; at
                                    // density 2.0 that is 560 × 672 px.
                                    int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.round(280 * getResources().getDisplayMetrics().density),
                                            View.MeasureSpec.EXACTLY);
                                    int heightSpec = View.MeasureSpec.makeMeasureSpec(Math.round(336 * getResources().getDisplayMetrics().density),
                                            View.MeasureSpec.EXACTLY);
                                    //指定整个View的大小 参数是左上角 和右下角的坐标
                                    share_view.measure(widthSpec, heightSpec);
                                    share_view.layout(0, 0, share_view.getMeasuredWidth(), share_view.getMeasuredHeight());
                                    //必须调用layout()，否则宽高为 0
                                    share_view.setDrawingCacheEnabled(true);
                                    Bitmap bitmap = share_view.getDrawingCache();
                                    // A copy is taken so the bitmap outlives the drawing cache,
                                    // which is disabled and recycled right after.
                                    final Bitmap cardBitmap = Bitmap.createBitmap(bitmap);
                                    share_view.setDrawingCacheEnabled(false);
                                    bitmap.recycle();
                                    String tempPath;
                                    // Uses the app's external files directory when storage is
                                    // mounted, and otherwise falls back to internal files.
                                    if (Environment.getExternalStorageState().equals(
                                            Environment.MEDIA_MOUNTED)) {
                                        tempPath = getExternalFilesDir(null) + File.separator + "picture";
                                    } else {
                                        tempPath = getFilesDir() + File.separator + "picture";
                                    }
                                    File dirPath = new File(tempPath);
                                    if (!dirPath.exists() || !dirPath.isDirectory()) {
                                        dirPath.mkdirs();
                                    }
                                    // The name is fixed, so each share overwrites the previous
                                    // screenshot.png.
                                    String fileName = tempPath + File.separator + "screenshot.png";
                                    File imageFile = new File(fileName);
                                    FileOutputStream fos = new FileOutputStream(imageFile);
                                    cardBitmap.compress(Bitmap.CompressFormat.PNG, 60, fos);
                                    fos.flush();
                                    fos.close();
                                    cardBitmap.recycle();
                                    Uri uri;
                                    // From API 24 on, a content Uri from FileProvider is used. The
                                    // authority must match a provider declared in the manifest, or
                                    // getUriForFile throws and the catch shows share_fail.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        uri = FileProvider.getUriForFile(this, "com.teltenex.flashlight.fileProvider", imageFile);
                                    } else {
                                        uri = Uri.fromFile(imageFile);
                                    }
                                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.setType("image/*");
                                    //分享图片的Uri
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    // Setting both package and component sends the intent straight
                                    // to the matched activity and to no other.
                                    shareIntent.setPackage(activityInfo.packageName);
                                    shareIntent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
                                    targetedShareIntents.add(shareIntent);
                                    break;
                                }
                            }
                            // With a single match, remove(0) leaves an empty list, so the chooser
                            // offers only that one target. With no match, a hint to install the
                            // app is shown instead.
                            if (targetedShareIntents.size() > 0) {
                                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "分享到");
                                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                                startActivity(chooserIntent);
                            } else {
                                Toast toast;
                                if (payType == 11) {
                                    toast = Toast.makeText(this, getString(R.string.install_ali), Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(this, getString(R.string.install_wx), Toast.LENGTH_SHORT);
                                }
                                toast.show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure while drawing, writing the file or resolving the Uri ends
                        // here with a generic share-failed toast.
                        Toast.makeText(this, getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    ToastUtils.showResourceToast(this, R.string.load_qr_code);
                }
                break;
            case R.id.pay_already:
                // Passes the empty string, the orderId and the "not paid" text, along with
                // messageHandler. If the order request has not succeeded yet, orderId is still
                // null.
                PayHelper.startPaymentStatusCheck(AnotherPayActivity.this, messageHandler, "", orderId, getString(R.string.not_pay));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxanother_pay);
        // Set early so that any exit returns RESULT_OK; only message 10 changes it.
        setResult(RESULT_OK);
        codeImage = findViewById(R.id.pay_code);
        payAlreadyView = findViewById(R.id.pay_already);
        Intent intent = getIntent();
        if(intent != null){
            title = intent.getStringExtra("title");
            // With no "title" extra, no order is placed, qrReady stays false, and the screen only
            // wires its buttons.
            if(!TextUtils.isEmpty(title)) {
                TextView textView = findViewById(R.id.pay_title);
                textView.setText(title);
                payTitle = intent.getStringExtra("payTitle");
                payDes = intent.getStringExtra("payDes");
                payMount = intent.getStringExtra("payMount");
                payType = intent.getIntExtra("payType", 1);
                if(payType == 11){
                    TextView tipView = findViewById(R.id.tip_text);
                    tipView.setText(getString(R.string.pay_another_notice));
                }else{
                    TextView tipView = findViewById(R.id.tip_text);
                    tipView.setText(getString(R.string.pay_another_notice_wx));
                }
                int commodityType = intent.getIntExtra("commodityType", 1);
                String paramString;
                // commodityType 1 sends the productId as commodityId; any other type sends it as
                // aliasId. For example, type 2 with product "X" gives
                // "&aliasId=X&commodityType=2".
                if(commodityType == 1){
                    paramString = "&commodityId=";
                }else{
                    paramString = "&aliasId=";
                }
                paramString += intent.getStringExtra("productId");
                paramString += "&commodityType=" + commodityType;
                AccountManager accountManager = new AccountManager(this);
                // Builds the form query from the current account's token, a fixed appId, the
                // product part, the amount (default 1), payType and the device query parameters.
                String params = "access_token=" + accountManager.getCurrentAccount().getAccessToken() + "&appId=7" +
                        paramString + "&amount=" + intent.getLongExtra("amount", 1) + "&payType=" + payType +
                        DeviceIdHelper.getQueryParams(this);
                new HttpTask(this, new HttpTask.HttpCallback() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        try {
                            JSONObject obj = new JSONObject(jsonStr);
                            // Only a response with code 0 is treated as an order. Its codeUrl and
                            // orderId must both be present, or getString throws and the
                            // JSONException branch swallows it.
                            if(obj.has("code") && obj.getInt("code") == 0){
                                JSONObject data = obj.getJSONObject("data");
                                String codeUrl = data.getString("codeUrl");
                                orderId = data.getString("orderId");
                                // Message 13 draws the QR code, which then sends 14.
                                Message message = messageHandler.obtainMessage(13);
                                message.obj = codeUrl;
                                message.sendToTarget();
                            }else if(obj.has("message")){
                                // The server's message text is carried in obj, so the handler
                                // shows it instead of the generic error.
                                Message message = messageHandler.obtainMessage(244);
                                message.obj = obj.getString("message");
                                message.sendToTarget();
                            }else{
                                // With no message field, obj stays null and the handler falls back
                                // to the th_7 string.
                                messageHandler.sendEmptyMessage(244);
                            }
                        } catch (JSONException e) {
                            // A malformed response is only logged: no toast is shown and qrReady
                            // stays false.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        // A transport failure shows the same generic error toast as a response
                        // without a message.
                        messageHandler.sendEmptyMessage(244);
                    }
                }).execute(ApiUrls.orderProductUrl, params);
            }
        }
        findViewById(R.id.btn_return).setOnClickListener(this);
        findViewById(R.id.pay_share).setOnClickListener(this);
        payAlreadyView.setOnClickListener(this);
    }

    /**
     * Built with no explicit Looper during construction, so it is bound to the thread that creates
     * the activity. Because it is a field initializer, it exists before onCreate and before any
     * callback uses it.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                // 244 and 247 share one path: show obj's text if it is non-empty, otherwise th_7.
                case 244:
                case 247:
                    if(msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        PayHelper.showToast(AnotherPayActivity.this, msg.obj.toString());
                    }else {
                        PayHelper.showToast(AnotherPayActivity.this, getString(R.string.th_7));
                    }
                    break;
                case 10:
                    // Replaces RESULT_OK with 10 before closing, so the caller can tell this exit
                    // apart from a plain back press.
                    setResult(10);
                    onBackPressed();
                    break;
                // Code 13 carries the code URL; the QR task renders it into codeImage and later
                // posts 14 through this same handler.
                case 13:
                    new QrCodeTask(AnotherPayActivity.this, codeImage, messageHandler)
                            .execute(String.valueOf(msg.obj));
                    break;
                case 14:
                    // This is the only place payAlreadyView is made visible.
                    payAlreadyView.setVisibility(View.VISIBLE);
                    qrReady = true;
                    break;
            }
            // Every message is reported as consumed, whether or not its code is listed.
            return true;
        }
    });
}
