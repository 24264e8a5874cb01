package app.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.flashlight.R;
import com.teltenex.flashlight.commonVip.MyFragment;

import app.account.AccountManager;
import model.VipBannerItem;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The VIP banner's buy button: a logged-out member logs in first, and the purchase is remembered for after. */
@RunWith(RobolectricTestRunner.class)
public class VipPagerAdapterTest {

    @Test
    public void buyingWhileLoggedOutOpensTheLoginAndRemembersThePurchase() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AccountManager(activity).clearAccount();
        VipBannerItem item = new VipBannerItem();
        item.layoutType = 1;
        item.clickType = 0;
        item.action = "1";
        View page = (View) new VipPagerAdapter(activity, Collections.singletonList(item))
                .instantiateItem(new FrameLayout(activity), 0);

        page.findViewById(R.id.vip_add).performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(111, login.requestCode);
        assertTrue(MyFragment.buyAfterLogin);
        MyFragment.buyAfterLogin = false;
    }
}
