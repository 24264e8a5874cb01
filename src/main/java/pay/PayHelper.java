/*
 * Runs in-app purchases. A bottom popup offers Alipay or WeChat Pay; each asks the server to
 * create an order from the same parameters and passes the returned payment data to that SDK.
 * Results reach the caller's Handler as message codes: 242 with the Alipay result map, 244 for
 * Alipay errors and 243 for WeChat errors. The server's order id is kept for getLastOrderId.
 * startPaymentStatusCheck then shows a spinner and runs PaymentCheckTask to query the order. The
 * deprecated ad-removal methods submit a record instead, and on failure keep it in
 * PayCallbackStore.
 */
package pay;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.teltenex.flashlight.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.account.AccountInfo;
import app.account.AccountManager;
import app.account.ApiUrls;
import app.account.HttpTask;
import app.common.DeviceIdHelper;

import app.callback.ActionCallback;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import model.PurchaseItem;

import org.json.JSONObject;

public class PayHelper {
    /**
     * Shared by both payment paths. It is reset to "" when an order request starts and set from
     * the server's orderId once an order exists, so "" means the latest attempt has no order yet.
     */
    private static String lastOrderId;

    /**
     * t chooses the id parameter: 1 sends commodityId and any other value sends aliasId. t is also
     * sent as commodityType. Example: t=2 and commodityId "a1" give "&aliasId=a1&commodityType=2".
     * This path uses payType=10.
     */
    private static void startAlipayPay(final Activity activity, final Handler handler, int t, long price, String commodityId) {
        String idParam = t == 1 ? "&commodityId=" + commodityId : "&aliasId=" + commodityId;
        // Assumes an account is logged in, since the access token is read from getCurrentAccount()
        // without a null check.
        String params = "access_token=" + new AccountManager(activity).getCurrentAccount().getAccessToken() + "&appId=7" + (idParam + "&commodityType=" + t) + ("&amount=" + price + "&payType=10") + DeviceIdHelper.getQueryParams(activity);
        lastOrderId = "";
        new HttpTask(activity, new HttpTask.HttpCallback() {
            @Override
            public void onFailure() {
                // 244 with no obj means a generic failure; when obj is set it carries the server's
                // message string.
                handler.sendEmptyMessage(244);
            }

            @Override
            public void onSuccess(final String response) {
                // payV2 blocks until the Alipay flow ends, so it runs on its own thread rather
                // than inside the HTTP callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The server reports success only through a "code" field equal to 0;
                            // any other reply falls through to the message branch or the generic
                            // error.
                            if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // codeUrl is passed as the Alipay order string, and true asks the
                                // SDK to show its own loading UI. The order id is stored only
                                // after payV2 returns.
                                Map<String, String> result = new PayTask(activity).payV2(data.optString("codeUrl"), true);
                                PayHelper.lastOrderId = data.getString("orderId");
                                Message msg = new Message();
                                msg.what = 242;
                                // Message 242 carries the SDK's result map so the caller can judge
                                // the outcome.
                                msg.obj = result;
                                handler.sendMessage(msg);
                            } else if (jsonObject.has("message")) {
                                Message msg2 = handler.obtainMessage(244);
                                msg2.obj = jsonObject.getString("message");
                                msg2.sendToTarget();
                            } else {
                                handler.sendEmptyMessage(244);
                            }
                        } catch (Exception e) {
                            // Any JSON or SDK exception ends as a plain 244.
                            e.printStackTrace();
                            handler.sendEmptyMessage(244);
                        }
                    }
                }).start();
            }
        }).execute(ApiUrls.orderProductUrl, params);
    }

    @Deprecated
    public static void submitAdRemovalAlipay(Context context, PurchaseItem item, Handler handler) {
        // No access token is added here because submitPaymentRecord prefixes it. This variant
        // sends payType=1 and no device parameters.
        String params = "appId=7&removeAdType=" + item.removeAdType + ("&amount=" + item.amount) + "&payType=1";
        submitPaymentRecord(context, params, handler);
    }

    public static String getLastOrderId() {
        return lastOrderId;
    }

    /**
     * Builds a progress dialog that cannot be cancelled. Its content is the inflated layout with
     * an image spinning without end.
     */
    public static ProgressDialog createLoadingDialog(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View progressView = inflater.inflate(R.layout.pay_success_dialog, null);
        ImageView progressImg = (ImageView) progressView.findViewById(R.id.progress_view);
        ObjectAnimator animator = ObjectAnimator.ofFloat(progressImg, "rotation", 0.0f, 360.0f);
        // -1 is ValueAnimator.INFINITE and 1 is RESTART. With linear interpolation and 2000 ms per
        // cycle, the image makes one even turn every two seconds.
        animator.setRepeatCount(-1);
        animator.setRepeatMode(1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(2000L);
        animator.start();
        ProgressDialog pd = new ProgressDialog(activity);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // Set after show() because the dialog installs its own layout when first shown, which
        // would replace a view set earlier.
        pd.setContentView(progressView);
        return pd;
    }

    /**
     * The loading dialog is shown on the calling thread, and the order is checked on a new thread.
     * PaymentQueryCallback or LoginRequiredCallback dismisses the dialog later.
     */
    public static void startPaymentStatusCheck(Activity activity, Handler handler, String imageUrl, String orderId, String toastText) {
        ProgressDialog dialog = createLoadingDialog(activity);
        new Thread(new PaymentCheckTask(activity, orderId, dialog, imageUrl, handler, toastText)).start();
    }

    @Deprecated
    public static void submitPaymentRecord(Context context, String params, final Handler handler) {
        AccountManager accountManager = new AccountManager(context);
        AccountInfo account = accountManager.getCurrentAccount();
        PayCallbackStore.setCallbackFlag(context, false);
        PayCallbackStore.setCallbackResult(context, "");
        String params2 = "access_token=" + account.getAccessToken() + "&" + params;
        final Context contextCpy = context;
        // The copy kept for resubmission is params without the access token.
        final String paramsCpy = params;
        accountManager.fetchRemoveAdDay(params2, new ActionCallback() {
            @Override
            public void onSuccess() {
                if (handler != null) {
                    handler.sendEmptyMessage(10);
                }
            }

            @Override
            public void onFailure() {
                // Remember the request so it can be submitted again later
                PayCallbackStore.setCallbackFlag(contextCpy, true);
                PayCallbackStore.setCallbackResult(contextCpy, paramsCpy);
            }
        });
    }

    public static void showToast(Context context, String message) {
        // 0 is Toast.LENGTH_SHORT.
        Toast.makeText(context, message, 0).show();
    }

    /**
     * Shows a full-screen, transparent popup at the bottom of the activity content. Each payment
     * button starts its flow and then closes the popup; cancel only closes it. t, price and
     * commodityId pass unchanged to the chosen flow.
     */
    public static void showPayPopup(final Activity activity, final Handler handler, final int t, String commodityName, final long price, final String commodityId) {
        View contentView = activity.getLayoutInflater().inflate(R.layout.popup_pay_layout, null);
        // -1 is MATCH_PARENT for both width and height. Focus plus a background drawable lets the
        // back key and outside touches dismiss the popup.
        final PopupWindow popupWindow = new PopupWindow(contentView, -1, -1);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // 80 is Gravity.BOTTOM, with zero offsets.
        popupWindow.showAtLocation((View) activity.findViewById(android.R.id.content), 80, 0, 0);
        View pop1Background = contentView.findViewById(R.id.anim_background);
        pop1Background.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.popshow_anim));
        View pop1Effect = contentView.findViewById(R.id.anim_effect);
        pop1Effect.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.popshow_anim));
        contentView.findViewById(R.id.btn_cancel_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.btn_zhifubao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayHelper.startAlipayPay(activity, handler, t, price, commodityId);
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.btn_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayHelper.startWechatPay(activity, handler, t, price, commodityId);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Downloads the image on a new thread and shows it in a dialog that can be cancelled; tapping
     * the image closes it. A WeakReference keeps the download from holding the activity. If the
     * activity is gone or finishing when the bitmap arrives, nothing is shown. Network and decode
     * errors are only logged.
     */
    public static void showImageDialog(final Activity activity, final String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        final WeakReference<Activity> reference = new WeakReference<>(activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
                    // Connecting is limited to 1 s and each read to 3 s, so a slow image fails
                    // rather than waiting indefinitely.
                    connection.setConnectTimeout(1000);
                    connection.setReadTimeout(3000);
                    connection.setDoInput(true);
                    connection.setUseCaches(true);
                    connection.connect();
                    InputStream imageStream = connection.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                    final Activity activity = reference.get();
                    if (activity != null && !activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    LayoutInflater inflater = LayoutInflater.from(activity);
                                    View contentView = inflater.inflate(R.layout.vip_alert_tip, null);
                                    final AlertDialog alert = new AlertDialog.Builder(activity, R.style.commentCustomDialog_1).create();
                                    // The view with id "cancel" both shows the image and closes
                                    // the dialog when tapped.
                                    ImageView cancel = (ImageView) contentView.findViewById(R.id.cancel);
                                    cancel.setImageBitmap(bitmap);
                                    cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alert.dismiss();
                                        }
                                    });
                                    alert.setCancelable(true);
                                    alert.show();
                                    // Called after show() so the inflated layout replaces the
                                    // dialog's default content.
                                    alert.setContentView(contentView);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends the same order request as startAlipayPay, but with payType=0. First it checks the
     * installed WeChat's supported API level against a fixed minimum and shows toast th_15 if it
     * is too low. On a good reply the server fields fill a PayReq. The payment result arrives
     * through the WeChat SDK's response mechanism, not through handler.
     */
    private static void startWechatPay(final Activity activity, final Handler handler, int t, long price, String commodityId) {
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        boolean isSupport = wxApi.getWXAppSupportAPI() >= 570425345;
        if (!isSupport) {
            Toast.makeText(activity, activity.getString(R.string.th_15), 0).show();
            return;
        }
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        String idParam = t == 1 ? "&commodityId=" + commodityId : "&aliasId=" + commodityId;
        String params = "access_token=" + new AccountManager(activity).getCurrentAccount().getAccessToken() + "&appId=7" + (idParam + "&commodityType=" + t) + ("&amount=" + price + "&payType=0") + DeviceIdHelper.getQueryParams(activity);
        lastOrderId = "";
        new HttpTask(activity, new HttpTask.HttpCallback() {
            @Override
            public void onFailure() {
                // WeChat path errors use 243; when the server supplies a message, it is the obj.
                handler.sendEmptyMessage(243);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                        final JSONObject data = jsonObject.getJSONObject("data");
                        final PayReq req = new PayReq();
                        // Unlike the Alipay path, the order id is stored before the payment
                        // request is sent.
                        PayHelper.lastOrderId = data.getString("orderId");
                        // optString turns missing fields into empty strings. Only orderId is
                        // required, because getString throws and the error ends as 243.
                        req.appId = data.optString("appid");
                        req.partnerId = data.optString("partnerid");
                        req.prepayId = data.optString("prepayid");
                        req.packageValue = data.optString("packageStr");
                        req.nonceStr = data.optString("noncestr");
                        req.timeStamp = data.optString("timestamp");
                        req.sign = data.optString("sign");
                        // sendReq is run on the activity's UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                wxApi.sendReq(req);
                            }
                        });
                    } else if (jsonObject.has("message")) {
                        Message msg = handler.obtainMessage(243);
                        msg.obj = jsonObject.getString("message");
                        msg.sendToTarget();
                    } else {
                        handler.sendEmptyMessage(243);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(243);
                }
            }
        }).execute(ApiUrls.orderProductUrl, params);
    }

    @Deprecated
    public static void submitAdRemovalWechat(Context context, PurchaseItem item, Handler handler) {
        // Unlike the Alipay variant, this one appends the device query parameters.
        String params = "appId=7&removeAdType=" + item.removeAdType + ("&amount=" + item.amount) + "&payType=0" + DeviceIdHelper.getQueryParams(context);
        submitPaymentRecord(context, params, handler);
    }
}
