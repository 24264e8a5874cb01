package com.teltenex.flashlight.lifeServices;

import static com.teltenex.flashlight.lifeServices.LifeTesting.row;
import static com.teltenex.flashlight.lifeServices.LifeTesting.start;
import static com.teltenex.flashlight.lifeServices.LifeTesting.tap;
import static com.teltenex.flashlight.lifeServices.LifeTesting.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.view.TaxExchangeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.DataServer;
import testing.Await;

/** Exchange rates: an amount typed on the keys converted through the bound model; another currency chosen. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {

    @Before
    public void startServer() throws Exception {
        DataServer.startShared();
        RuntimeEnvironment.getApplication().getSharedPreferences("app_tax", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void typedAmountIsConvertedAndAnotherCurrencyChosen() throws Exception {
        TaxExchangeActivity activity = start(TaxExchangeActivity.class, "汇率换算");
        // The rates CNY→USD and CNY→EUR arrive from the stand-in and replace the saved defaults.
        Await.until(() -> "0.1377".equals(RuntimeEnvironment.getApplication().getSharedPreferences("app_tax", Context.MODE_PRIVATE).getString("rate2", "")));
        assertEquals("美元", text(activity, R.id.label_two));
        tap(activity.findViewById(R.id.num_1));
        tap(activity.findViewById(R.id.num_00));
        assertEquals("100", text(activity, R.id.amount_one));
        assertEquals(String.valueOf(100 * 0.1377), text(activity, R.id.amount_two));
        assertEquals(String.valueOf(100 * 0.1271), text(activity, R.id.amount_three));
        tap(activity.findViewById(R.id.num_c));
        assertEquals("", text(activity, R.id.amount_two));

        tap(activity.findViewById(R.id.name_2));
        org.robolectric.shadows.ShadowActivity.IntentForResult choose = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TaxExchangeActivity.REQUEST_RATE_TWO, choose.requestCode);
        TaxChoose chooser = org.robolectric.Robolectric.buildActivity(TaxChoose.class, choose.intent).setup().get();
        RecyclerView currencies = chooser.findViewById(R.id.recycler_view);
        Await.until(() -> currencies.getAdapter() != null);
        tap(row(currencies, 3));
        Intent chosen = shadowOf(chooser).getResultIntent();
        assertEquals("JPY", chosen.getStringExtra("code"));
        shadowOf(activity).callOnActivityResult(TaxExchangeActivity.REQUEST_RATE_TWO, shadowOf(chooser).getResultCode(), chosen);
        Await.until(() -> "21.3".equals(RuntimeEnvironment.getApplication().getSharedPreferences("app_tax", Context.MODE_PRIVATE).getString("rate2", "")));
        assertEquals("日元", text(activity, R.id.label_two));
        assertEquals("JPY", LifeTesting.asked("to"));
    }
}
