package com.teltenex.flashlight.lifeServices;

import static com.teltenex.flashlight.lifeServices.LifeTesting.row;
import static com.teltenex.flashlight.lifeServices.LifeTesting.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teltenex.flashlight.R;
import com.teltenex.flashlight.activity.MainChangeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.model.LifeApp;
import app.util.LifeServiceNavigator;
import history.HistoryStore;
import server.DataServer;
import testing.Await;

/** The service directory: each id opens its screen, use is reported, recent services come first. */
@RunWith(RobolectricTestRunner.class)
public class LifeDirectoryTest {
    private ArrayList<LifeApp> services;
    private ArrayList<String> types;
    private DataServer data;

    @Before
    public void readServiceList() throws Exception {
        data = DataServer.startShared();
        try (InputStreamReader reader = new InputStreamReader(RuntimeEnvironment.getApplication().getAssets().open("life_services.json"), "UTF-8")) {
            services = new Gson().fromJson(reader, new TypeToken<ArrayList<LifeApp>>() {
            }.getType());
        }
        types = new ArrayList<>();
        for (LifeApp service : services) {
            if (!types.contains(service.getAppType())) {
                types.add(service.getAppType());
            }
        }
    }

    /** How many use reports ("open" events) the data stand-in answered: of the service with the id, or of any (null). */
    private long reports(String id) {
        synchronized (data) {
            return data.requests.stream().filter(q -> q.containsKey("lifeAppId") && (id == null || id.equals(q.get("lifeAppId")))
                    && "open".equals(q.get("eventType"))).count();
        }
    }

    private MoreLifeActivity open() {
        Bundle extras = new Bundle();
        extras.putSerializable("lifeServicesItems", services);
        extras.putSerializable("typeList", types);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreLifeActivity.class).putExtras(extras);
        return Robolectric.buildActivity(MoreLifeActivity.class, intent).setup().get();
    }

    @Test
    public void everyIdOpensItsScreen() {
        MoreLifeActivity activity = open();
        Map<String, Class<?>> expected = new LinkedHashMap<>();
        expected.put("lhl", HuangLiActivity.class);
        expected.put("xxjm", NewDreamActivity.class);
        expected.put("zhgjm", CrazyDreamActivity.class);
        expected.put("lshjt", TodayHistoryActivity.class);
        expected.put("cp", LotteryActivity.class);
        expected.put("hjshj", GoldenDataActivity.class);
        expected.put("hl", com.teltenex.flashlight.lifeServices.view.TaxExchangeActivity.class);
        expected.put("gnyj", OilPriceActivity.class);
        expected.put("xzysh", HoroscopeFortuneActivity.class);
        expected.put("xzpd", HoroscopePairingActivity.class);
        expected.put("shxpd", ZodiacPairingActivity.class);
        expected.put("qqhmcjx", QueryQQActivity.class);
        expected.put("shjhgshd", PhoneLocationActivity.class);
        expected.put("ybchx", QueryPostCodeActivity.class);
        expected.put("ipdzh", IPLocationActivity.class);
        expected.put("chycd", IdiomActivity.class);
        expected.put("ztzhh", FontSwitchActivity.class);
        expected.put("hzchx", QueryWordActivity.class);
        assertEquals(services.size(), expected.size());
        long reported = reports(null);
        for (LifeApp service : services) {
            LifeServiceNavigator.launchLifeService(activity, service, new ArrayList<>(), services, types);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(service.getId(), expected.get(service.getId()).getName(), started.getComponent().getClassName());
            if (!"lhl".equals(service.getId())) {
                assertEquals(service.getName(), started.getStringExtra("title"));
            }
        }
        // Each launch reports the service's use.
        Await.until(() -> reports(null) == reported + services.size());
    }

    @Test
    public void tappedServiceIsReportedAndListedAsRecent() throws Exception {
        MoreLifeActivity activity = open();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // Row 0 is the first type's title, row 1 its first service (老黄历).
        assertEquals(types.get(0), ((TextView) row(grid, 0).findViewById(R.id.title_text)).getText().toString());
        long reported = reports("xxjm");
        tap(row(grid, 2));
        assertEquals(NewDreamActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Await.until(() -> reports("xxjm") > reported);

        tap(activity.findViewById(R.id.back_bt));
        assertTrue(activity.isFinishing());
        assertEquals("[xxjm]", new HistoryStore(activity).getLifeHistory());
        RecyclerView reopened = open().findViewById(R.id.recycler_view);
        assertEquals("最近使用", ((TextView) row(reopened, 0).findViewById(R.id.title_text)).getText().toString());
        assertEquals("心理解梦", ((TextView) row(reopened, 1).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void aServiceTappedOnTheMemberTabIsListedAsRecent() {
        MainChangeActivity main = Robolectric.buildActivity(MainChangeActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.life_services_recycler);
        tap(row(grid, 2));
        assertEquals(CrazyDreamActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        tap(row(grid, 7));
        Intent more = shadowOf(main).getNextStartedActivity();
        RecyclerView directory = Robolectric.buildActivity(MoreLifeActivity.class, more).setup().get().findViewById(R.id.recycler_view);
        assertEquals("最近使用", ((TextView) row(directory, 0).findViewById(R.id.title_text)).getText().toString());
        assertEquals("周公解梦", ((TextView) row(directory, 1).findViewById(R.id.name)).getText().toString());
    }
}
