/*
 * Opens the screen for a chosen life service and records the choice. launchLifeService first
 * reports usage through a repository. It then moves the service id to the end of the caller's id
 * list, picks the target activity by the id string and starts it with the service name as its
 * title. The "more" entry instead hands the full service list and type list to an overview screen,
 * and an unknown id only shows a toast.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.teltenex.flashlight.lifeServices.CrazyDreamActivity;
import com.teltenex.flashlight.lifeServices.FontSwitchActivity;
import com.teltenex.flashlight.lifeServices.GoldenDataActivity;
import com.teltenex.flashlight.lifeServices.HoroscopeFortuneActivity;
import com.teltenex.flashlight.lifeServices.HoroscopePairingActivity;
import com.teltenex.flashlight.lifeServices.HuangLiActivity;
import com.teltenex.flashlight.lifeServices.IPLocationActivity;
import com.teltenex.flashlight.lifeServices.IdiomActivity;
import com.teltenex.flashlight.lifeServices.LotteryActivity;
import com.teltenex.flashlight.lifeServices.MoreLifeActivity;
import com.teltenex.flashlight.lifeServices.NewDreamActivity;
import com.teltenex.flashlight.lifeServices.OilPriceActivity;
import com.teltenex.flashlight.lifeServices.PhoneLocationActivity;
import com.teltenex.flashlight.lifeServices.QueryPostCodeActivity;
import com.teltenex.flashlight.lifeServices.QueryQQActivity;
import com.teltenex.flashlight.lifeServices.QueryWordActivity;
import com.teltenex.flashlight.lifeServices.view.TaxExchangeActivity;
import com.teltenex.flashlight.lifeServices.TodayHistoryActivity;
import com.teltenex.flashlight.lifeServices.ZodiacPairingActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.model.LifeApp;
import app.model.LifeAppRepository;

/**
 * 生活服务导航
 */
public class LifeServiceNavigator {
    /**
     * 上报服务使用事件
     *
     * @param lifeAppId 生活服务的 id
     * @param context 上下文
     */
    public static void recordServiceUsage(String lifeAppId, Context context) {
        // A new repository is built on each call, and only the service id is passed to
        // reportEvent.
        LifeAppRepository repository = new LifeAppRepository(context);
        repository.reportEvent(lifeAppId);
    }

    /**
     * 启动生活服务
     *
     * @param context     上下文
     * @param lifeService 生活服务
     */
    public static void launchLifeService(Context context, LifeApp lifeService, ArrayList<String> lifeServicesIds,
                                         List<LifeApp> allLifeServices, List<String> types) {
        // Usage is reported before the id is checked, so it is recorded even when no screen opens.
        recordServiceUsage(lifeService.getId(), context);
        // Removing then appending puts the latest pick last; for example [a, b, c] after choosing
        // a becomes [b, c, a]. If the list held no duplicates before, each id stays at most once.
        // The caller's list is changed in place.
        if (lifeServicesIds.contains(lifeService.getId()))
            lifeServicesIds.remove(lifeService.getId());
        // "more" is removed but never re-added, so it drops out of the list.
        if (!lifeService.getId().equals("more"))
            lifeServicesIds.add(lifeService.getId());

        Intent intent;
        String lifeServiceId = lifeService.getId();
        // Each branch maps one id to one activity, and most of them pass the service name as the
        // "title" extra.
        if (lifeServiceId.equals("lshjt")) {
            intent = new Intent(context, TodayHistoryActivity.class);
            intent.putExtra("title", lifeService.getName());
        } else if (lifeServiceId.equals("zhgjm")) {
            intent = new Intent(context, CrazyDreamActivity.class);
            intent.putExtra("title", lifeService.getName());
        } else if (lifeServiceId.equals("lhl")) {
            // This branch adds no title extra.
            intent = new Intent(context, HuangLiActivity.class);
        } else if (lifeServiceId.equals("xzysh")) {
            intent = new Intent(context, HoroscopeFortuneActivity.class);
            intent.putExtra("title", lifeService.getName());
        } else if (lifeServiceId.equals("shxpd")) {
            intent = new Intent(context, ZodiacPairingActivity.class);
            intent.putExtra("title", lifeService.getName());
        } else if (lifeServiceId.equals("xzpd")) {
            intent = new Intent(context, HoroscopePairingActivity.class);
            intent.putExtra("title", lifeService.getName());
        } else if (lifeServiceId.equals("cp")) {
            intent = new Intent(context, LotteryActivity.class);
            intent.putExtra("title", lifeService.getName());
        } else if (lifeServiceId.equals("hjshj")) {
            intent = new Intent(context, GoldenDataActivity.class);
            intent.putExtra("title", lifeService.getName());
        } else if (lifeServiceId.equals("qqhmcjx")) {
            intent = new Intent(context, QueryQQActivity.class);
            intent.putExtra("title", lifeService.getName());
        } else if (lifeServiceId.equals("chycd")) {
            intent = new Intent(context, IdiomActivity.class);
            intent.putExtra("title", lifeService.getName());
        } else if (lifeServiceId.equals("ztzhh")) {
            intent = new Intent(context, FontSwitchActivity.class);
            intent.putExtra("title", lifeService.getName());
        } else if (lifeServiceId.equals("shjhgshd")) {
            intent = new Intent(context, PhoneLocationActivity.class);
            intent.putExtra("title", lifeService.getName());
        } else if (lifeServiceId.equals("ipdzh")) {
            intent = new Intent(context, IPLocationActivity.class);
            intent.putExtra("title", lifeService.getName());
        } else if (lifeServiceId.equals("hzchx")) {
            intent = new Intent(context, QueryWordActivity.class);
            intent.putExtra("title", lifeService.getName());
        } else if (lifeServiceId.equals("ybchx")) {
            intent = new Intent(context, QueryPostCodeActivity.class);
            intent.putExtra("title", lifeService.getName());
        } else if (lifeServiceId.equals("gnyj")) {
            intent = new Intent(context, OilPriceActivity.class);
            intent.putExtra("title", lifeService.getName());
        } else if (lifeServiceId.equals("hl")) {
            intent = new Intent(context, TaxExchangeActivity.class);
            intent.putExtra("title", lifeService.getName());
        } else if (lifeServiceId.equals("xxjm")) {
            intent = new Intent(context, NewDreamActivity.class);
            intent.putExtra("title", lifeService.getName());
        } else if (lifeServiceId.equals("more")) {
            intent = new Intent(context, MoreLifeActivity.class);
            Bundle bundle = new Bundle();
            // The casts require the list objects passed in to be Serializable, such as ArrayList;
            // any other List implementation would throw ClassCastException here.
            bundle.putSerializable("lifeServicesItems", (Serializable) allLifeServices);
            bundle.putSerializable("typeList", (Serializable) types);
            intent.putExtras(bundle);
            context.startActivity(intent);
            return;
        } else {
            // Ids with no matching branch start no activity and only show a long toast.
            Toast.makeText(context, "该服务暂未开放", Toast.LENGTH_LONG).show();
            return;
        }
        // Reached by every branch that set an intent, since "more" and unknown ids return early.
        context.startActivity(intent);
    }
}
