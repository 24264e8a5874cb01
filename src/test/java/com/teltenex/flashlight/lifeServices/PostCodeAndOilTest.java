package com.teltenex.flashlight.lifeServices;

import static com.teltenex.flashlight.lifeServices.LifeTesting.row;
import static com.teltenex.flashlight.lifeServices.LifeTesting.start;
import static com.teltenex.flashlight.lifeServices.LifeTesting.tap;
import static com.teltenex.flashlight.lifeServices.LifeTesting.text;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.teltenex.flashlight.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.DataServer;
import testing.Await;

/** Post codes of an area chosen in the area.json picker; the oil prices by region. */
@RunWith(RobolectricTestRunner.class)
public class PostCodeAndOilTest {

    @Before
    public void startServer() throws Exception {
        DataServer.startShared();
    }

    @Test
    public void areaChosenInThePickerGivesItsPostCodes() throws Exception {
        QueryPostCodeActivity activity = start(QueryPostCodeActivity.class, "邮编查询");
        ListView codes = activity.findViewById(R.id.postCode_lv);
        Await.until(() -> codes.getAdapter() != null && codes.getAdapter().getCount() == 3);
        assertEquals("798", LifeTesting.asked("did"));

        tap(activity.findViewById(R.id.tv_show_choose_text));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        OptionsPickerView<?> picker = (OptionsPickerView<?>) root.getTag();
        picker.setSelectOptions(2, 1, 1);
        tap(root.getChildAt(1));
        assertEquals("广东 深圳市 南山区", text(activity, R.id.tv_show_choose_text));
        Await.until(() -> codes.getAdapter() != null && ((ZodiacPairData) codes.getAdapter().getItem(0)).getFemaleSign().contains("南山区"));
        assertEquals("3", LifeTesting.asked("pid"));
        assertEquals("201", LifeTesting.asked("cid"));
        assertEquals("2012", LifeTesting.asked("did"));
        assertEquals("邮编:518200", ((ZodiacPairData) codes.getAdapter().getItem(0)).getMaleSign());
    }

    @Test
    public void oilPricesByRegion() {
        OilPriceActivity activity = start(OilPriceActivity.class, "国内油价");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Await.until(() -> list.getAdapter().getItemCount() == 31);
        assertEquals("国内油价", text(activity, R.id.tv_title));
        View first = row(list, 0);
        assertEquals("北京", ((TextView) first.findViewById(R.id.oil_price_city)).getText().toString());
        double price92 = Double.parseDouble(((TextView) first.findViewById(R.id.oil_price_92h)).getText().toString());
        double price95 = Double.parseDouble(((TextView) first.findViewById(R.id.oil_price_95h)).getText().toString());
        assertEquals(0.52, price95 - price92, 0.001);
        assertEquals(View.GONE, activity.findViewById(R.id.no_data_layout).getVisibility());
    }
}
