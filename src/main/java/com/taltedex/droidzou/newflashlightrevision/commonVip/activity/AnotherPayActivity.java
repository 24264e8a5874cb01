/*
 * Shows a payment QR code fetched from the server, and lets the user share that code to one
 * specific app or ask whether the payment went through. onCreate reads the order details from the
 * launching Intent and posts an order request through HttpTask. Every outcome is routed through
 * the single handler: message 13 carries the code URL to QrCodeTask, 14 marks the code ready, 244
 * and 247 show an error, and 10 closes the screen with result 10. Both buttons depend on state the
 * handler path fills in: orderId from the order response, and payReady once message 14 arrives.
 * The share path renders an off-screen card to a PNG file and hands its URI to a single matched
 * activity.
 */
package com.taltedex.droidzou.newflashlightrevision.commonVip.activity;

import utils.ToastUtils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.flashlight.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import helper.PayHelper;
import helper.QrCodeTask;

import org.json.JSONException;
import org.json.JSONObject;

import common.AccountManager;
import common.Constant;
import common.HttpTask;

public class AnotherPayActivity extends Activity implements View.OnClickListener
{

    public ImageView payCodeView;

    public View payAlreadyView;

    /**
     * Created as a field while the activity is constructed, so it uses that thread's looper. The
     * order callbacks post messages here instead of touching views themselves.
     */
    public Handler handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {

            switch (msg.what)
            {

                // Both codes share one branch. A non-empty text in msg.obj is shown as is, and a
                // missing or empty one falls back to the generic th_7 string. For example, a
                // server "message" posted with 244 is displayed, while sendEmptyMessage(244) shows
                // th_7.
                case 244:
                case 247:

                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {

                        PayHelper.showMessage(AnotherPayActivity.this, msg.obj.toString());
                    } else {

                        PayHelper.showMessage(AnotherPayActivity.this, getString(R.string.th_7));
                    }
                    break;

                case 10:

                    // Replaces the RESULT_OK set in onCreate, so the caller receives 10 for this
                    // exit instead.
                    setResult(10);
                    onBackPressed();
                    break;

                case 13:

                    // msg.obj is the codeUrl string from the order response. The task receives the
                    // image view and this handler.
                    new QrCodeTask(AnotherPayActivity.this, payCodeView, handler)
                            .execute(new String[]{String.valueOf(msg.obj)});

                    break;

                case 14:

                    // 设置支付完成按钮可见
                    payAlreadyView.setVisibility(View.VISIBLE);
                    // 当前二维码加载完成
                    payReady = true;
                    break;

            }

            // Returning true marks every message as consumed, including codes with no case.
            return true;
        }
    });


    @Override
    public void onBackPressed()
    {

        // Does not call super. overridePendingTransition right after finish applies the custom
        // animation to this exit, which is used both for the back key and the return button.
        this.finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.enter_anim);

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxanother_pay);
        // 默认状态
        setResult(RESULT_OK);

        // 二维码控件
        payCodeView = (ImageView) findViewById(R.id.pay_code);
        // 支付完成按钮
        payAlreadyView = findViewById(R.id.pay_already);

        Intent intent = getIntent();
        if (intent != null)
        {
            // 二维码标题
            title = intent.getStringExtra("title");
            // Everything that loads the code sits inside this check. With no title extra no order
            // is requested, so orderId stays null, payReady stays false and the share button only
            // shows the loading toast.
            if (!TextUtils.isEmpty(title))
            {
                // 二维码标题
                TextView tit = (TextView) findViewById(R.id.pay_title);
                tit.setText(title);

                payTitle = intent.getStringExtra("payTitle");
                payDes = intent.getStringExtra("payDes");
                payMount = intent.getStringExtra("payMount");

                // 支付类型
                payType = intent.getIntExtra("payType", 1);

                // 提醒文字
                if (payType == 11)
                {
                    ((TextView) findViewById(R.id.tip_text)).setText(getString(R.string.pay_another_notice));
                }
                else
                {
                    ((TextView) findViewById(R.id.tip_text)).setText(getString(R.string.pay_another_notice_wx));
                }

                // 商品类型
                int commodityType = intent.getIntExtra("commodityType", 1);

                // 商品id
                String payId = "";
                // commodityType 1 sends productId as commodityId and any other value sends it as
                // aliasId. The type itself is appended either way: commodityType 2 with productId
                // "p9" gives "&aliasId=p9&commodityType=2".
                if (commodityType == 1)
                {
                    payId = "&commodityId=";
                }
                else
                {
                    payId = "&aliasId=";
                }
                payId += intent.getStringExtra("productId");
                // The request string follows. For example, token T, commodityType 1, productId
                // "p1", amount 500 and payType 11 give
                // "access_token=T&appId=7&commodityId=p1&commodityType=1&amount=500&payType=11&v=101".
                // amount and payType default to 1 when their extras are absent.
                payId += "&commodityType=" + commodityType;

                // 请求参数
                String param = "access_token=" + new AccountManager(AnotherPayActivity.this).getUser().getAccessToken()
                        + "&appId=7" + payId + "&amount=" + intent.getLongExtra("amount", 1)
                        + "&payType=" + payType + "&v=101";

                // 拉取支付二维码
                new HttpTask(AnotherPayActivity.this, new HttpTask.Callback()
                {
                    @Override
                    public void onFailure()
                    {
                        // A transport failure posts 244 with no text, so the fallback message is
                        // shown.
                        handler.sendEmptyMessage(244);
                    }

                    @Override
                    public void onSuccess(String result)
                    {

                        try
                        {

                            JSONObject response = new JSONObject(result);
                            // Only code 0 counts as success; a response without "code" goes to the
                            // error branches.
                            if (response.has("code") && response.getInt("code") == 0)
                            {

                                // orderId is stored on the activity before the code is posted for
                                // display, so the later pay-complete query can use it. A missing
                                // codeUrl or orderId throws JSONException and ends in the catch
                                // below with nothing posted.
                                JSONObject data = response.getJSONObject("data");

                                // 支付码
                                String url = data.getString("codeUrl");
                                // 订单id
                                AnotherPayActivity.this.orderId = data.getString("orderId");

                                // 通知加载支付二维码
                                Message msg = handler.obtainMessage(13);
                                msg.obj = url;
                                msg.sendToTarget();

                            }
                            else if (response.has("message"))
                            {

                                // 提示错误信息
                                Message msg = handler.obtainMessage(244);
                                msg.obj = response.getString("message");
                                msg.sendToTarget();

                            }
                            else
                            {

                                // 提示默认错误信息
                                handler.sendEmptyMessage(244);

                            }

                        }
                        catch (JSONException e)
                        {
                            // Malformed JSON is only logged. No message is posted, so the screen
                            // keeps waiting for a code.
                            e.printStackTrace();
                        }
                    }
                }).execute(new String[] {Constant.PAY_ORDER, param});
            }

        }

        // Listeners are attached whether or not an order was requested.
        findViewById(R.id.btn_return).setOnClickListener(AnotherPayActivity.this);
        findViewById(R.id.pay_share).setOnClickListener(AnotherPayActivity.this);
        payAlreadyView.setOnClickListener(AnotherPayActivity.this);

    }

    /**
     * Filled from launch extras in onCreate. payTitle, payDes and payMount are only read to fill
     * in the shared image.
     */
    public String title;
    public String payTitle;
    public String payDes;
    public String payMount;
    /**
     * Set from a successful order response and null until then.
     */
    public String orderId;

    /**
     * Chooses the hint text, the share target class and the missing-app toast, comparing 11
     * against any other value.
     */
    public int payType;

    /**
     * Set true only by message 14, and gates the share action.
     */
    public boolean payReady;

    @Override
    public void onClick(View v)
    {

        int id = v.getId();
        switch (id)
        {

            case R.id.btn_return:
                onBackPressed();
                break;

            case R.id.pay_already:

                // Uses orderId from the order response, so it is null if that request has not
                // succeeded.
                PayHelper.queryPayResult(AnotherPayActivity.this, handler, "", orderId, getString(R.string.not_pay));
                break;

            case R.id.pay_share:

                // Until the code has loaded there is nothing to draw into the share card, so a
                // loading toast is shown instead.
                if (payReady)
                {
                    try
                    {

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        // 可分享的列表
                        List<ResolveInfo> apps = getPackageManager().queryIntentActivities(intent, 0);
                        // If no app accepts an image share at all, nothing happens and no toast is
                        // shown.
                        if (!apps.isEmpty())
                        {

                            String name;
                            // 分享类型标示
                            if (payType == 11)
                            {
                                name = "com.alipay.mobile.quinox.splash.ShareDispenseActivity";
                            }
                            else
                            {
                                name = "com.tencent.mm.ui.tools.ShareImgUI";
                            }

                            // 分享对象列表
                            ArrayList<Intent> shareList = new ArrayList<Intent>();
                            ActivityInfo activityInfo;
                            Intent i;
                            for (ResolveInfo info : apps)
                            {

                                activityInfo = info.activityInfo;
                                // Matches only the exact class name chosen above. The break after
                                // adding the intent means shareList holds at most one entry.
                                if (activityInfo.name.equals(name))
                                {

                                    // 生成保存图片
                                    LayoutInflater layoutInflater = LayoutInflater.from(AnotherPayActivity.this);
                                    // Inflated with no parent and never attached, so it must be
                                    // measured and laid out by hand before its drawing cache has
                                    // any content.
                                    View view = layoutInflater.inflate(R.layout.share_add_layout, null, false);
                                    // 设置内容
                                    ((TextView) view.findViewById(R.id.pay_title)).setText(payTitle);
                                    ((TextView) view.findViewById(R.id.pay_des)).setText(payDes);
                                    ((TextView) view.findViewById(R.id.pay_mount)).setText(payMount);
                                    ((ImageView) view.findViewById(R.id.image_view)).setImageDrawable(payCodeView.getDrawable());

                                    view.destroyDrawingCache();
                                    // Fixes the card at 280 by 336 dp; at density 3.0 that is 840
                                    // by 1008 pixels.
                                    view.measure(
                                            View.MeasureSpec.makeMeasureSpec(Math.round(280 * (getResources().getDisplayMetrics().density)), View.MeasureSpec.EXACTLY),
                                            View.MeasureSpec.makeMeasureSpec(Math.round(336 * (getResources().getDisplayMetrics().density)), View.MeasureSpec.EXACTLY));
                                    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                                    view.setDrawingCacheEnabled(true);
                                    // 获取缓存
                                    Bitmap bitmap = view.getDrawingCache();
                                    // 生成新的bitmap
                                    Bitmap bmp = Bitmap.createBitmap(bitmap);
                                    // bmp is copied from the cache before the cache is disabled
                                    // and recycled, so bmp stays usable after the cache bitmap is
                                    // freed.
                                    view.setDrawingCacheEnabled(false);
                                    bitmap.recycle();

                                    String path = "";
                                    File files;
                                    // Uses the app-specific external files directory when storage
                                    // is mounted and internal storage otherwise, with a picture
                                    // subfolder in either case.
                                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                                    {
                                        path = getExternalFilesDir(null) + File.separator + "picture";
                                    }
                                    else
                                    {
                                        path = getFilesDir() + File.separator + "picture";
                                    }

                                    files = new File(path);
                                    if (!files.exists() || !files.isDirectory())
                                    {
                                        files.mkdirs();
                                    }

                                    // The name is fixed, so each share overwrites the previous
                                    // image.
                                    path += File.separator + "screenshot.png";

                                    files = new File(path);

                                    FileOutputStream fos = new FileOutputStream(files);
                                    // PNG is lossless, so Bitmap.compress ignores the quality
                                    // value 60.
                                    bmp.compress(Bitmap.CompressFormat.PNG, 60, fos);
                                    fos.flush();
                                    fos.close();

                                    bmp.recycle();

                                    Uri uri;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                    {
                                        uri = FileProvider.getUriForFile(this, "com.teltenex.flashlight.fileprovider",
                                                files);
                                    }
                                    else
                                    {
                                        uri = Uri.fromFile(files);
                                    }

                                    i = new Intent(android.content.Intent.ACTION_SEND);
                                    i.setType("image/*");
                                    i.putExtra(Intent.EXTRA_STREAM, uri);
                                    i.setPackage(activityInfo.packageName);
                                    // Pins the intent to the matched package and activity.
                                    i.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
                                    shareList.add(i);

                                    break;
                                }
                            }

                            if (shareList.size() > 0)
                            {
                                // 分享定制
                                i = shareList.remove(0);
                                // The first intent becomes the chooser's target, and the rest,
                                // always none here, go into EXTRA_INITIAL_INTENTS.
                                Intent chooser = Intent.createChooser(i, "分享到");
                                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareList.toArray(new Parcelable[]{}));
                                startActivity(chooser);
                            }
                            else
                            {
                                Toast toast;
                                // No installed activity matched, so the toast asks for the app
                                // tied to payType.
                                if (payType == 11)
                                {
                                    toast = Toast.makeText(this, getString(R.string.install_ali), Toast.LENGTH_SHORT);
                                }
                                else
                                {
                                    toast = Toast.makeText(this, getString(R.string.install_wx), Toast.LENGTH_SHORT);
                                }
                                toast.show();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // Covers file write errors and URI creation failures, and reports all of
                        // them with the share_fail toast.
                        e.printStackTrace();

                        Toast toast = Toast.makeText(this, getString(R.string.share_fail), Toast.LENGTH_SHORT);
                        toast.show();
                    }

                }
                else
                {
                    // 二维码加载中...
                    ToastUtils.show(this, R.string.load_qr_code);
                }

                break;
        }
    }
}
