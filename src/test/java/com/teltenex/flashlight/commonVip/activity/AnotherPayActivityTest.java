package com.teltenex.flashlight.commonVip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.teltenex.flashlight.R;

import app.account.AccountInfo;
import app.account.AccountManager;
import server.MemberServer;
import testing.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Pay for me: the order's QR code shows and is shared as a picture; "it is paid" asks the server, which says unpaid. */
@RunWith(RobolectricTestRunner.class)
public class AnotherPayActivityTest {

    @Test
    public void theQrCodeShowsAndTheOrderStaysUnpaid() throws Exception {
        MemberServer server = MemberServer.startShared();
        MemberServer.Member member = server.newMember();
        member.token = "token-" + member.id;
        AccountInfo info = new AccountInfo();
        info.setMemberId(String.valueOf(member.id));
        info.setAccessToken(member.token);
        new AccountManager(RuntimeEnvironment.getApplication()).saveAccount(info);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnotherPayActivity.class)
                .putExtra("title", "VIP membership").putExtra("payType", 11)
                .putExtra("commodityType", 1).putExtra("productId", "vip_month").putExtra("amount", 1500L);
        AnotherPayActivity activity = Robolectric.buildActivity(AnotherPayActivity.class, intent).setup().get();
        View paid = activity.findViewById(R.id.pay_already);
        Await.until(() -> paid.getVisibility() == View.VISIBLE);

        // The code shown is the order's pay-for-me code the server gave.
        Bitmap code = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.pay_code)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertTrue(text, text.startsWith(server.baseUrl() + "/pay/scan?orderId=P"));
        assertEquals(activity.getString(R.string.pay_another_notice),
                ((TextView) activity.findViewById(R.id.tip_text)).getText().toString());

        // Shared to Alipay as a picture the app's FileProvider hands out.
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "com.alipay.mobile.quinox.splash.ShareDispenseActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/*"), alipay);
        activity.findViewById(R.id.pay_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(alipay.activityInfo.name, share.getComponent().getClassName());
        assertEquals("com.teltenex.flashlight.fileProvider",
                ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        paid.performClick();
        Await.until(() -> activity.getString(R.string.not_pay).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(member.info.containsKey("removeAdDay"));
    }
}
