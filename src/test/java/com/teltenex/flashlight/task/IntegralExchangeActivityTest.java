package com.teltenex.flashlight.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.commonVip.BuyMemberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Exchanging points: the member item opens the VIP purchase, the cash item the withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class IntegralExchangeActivityTest {

    private static String opened(IntegralExchangeActivity activity, int position) {
        RecyclerView items = activity.findViewById(R.id.task_recycler_view);
        items.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.exchange_bt).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theMemberItemOpensTheVipPurchaseAndTheCashItemTheWithdrawal() throws Exception {
        RewardMember.loggedIn(500);
        IntegralExchangeActivity activity = Robolectric.buildActivity(IntegralExchangeActivity.class).setup().get();

        assertEquals(BuyMemberActivity.class.getName(), opened(activity, 0));
        assertEquals(CashWithdrawalActivity.class.getName(), opened(activity, 1));
    }
}
