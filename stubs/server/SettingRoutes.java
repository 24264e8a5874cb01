// Part of the MemberServer stand-in: the app vendor's own server as the settings tab calls it. The recommended-apps
// list ("doWhat", and "selectAppList", the recommend tab's page of the same apps, each title linking its package) and
// the feedback ("saveFeedBackInfo", kept in MemberServer.feedback), at the base
// flashlight.vendor.url, and the update check ("AppUpdate", at the base flashlight.update.url), which the app reaches
// on two other hosts; startShared() points both properties here. Plain: the list is the vendor's apps, this app among
// them (so a device that has it shows it as installed), and its is_recommend says whether it has any (the main screen
// then adds its recommend tab); the update check compares the version code sent with the newest one the stand-in
// knows.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SettingRoutes {
    public static final String VENDOR_PROPERTY = "flashlight.vendor.url";
    public static final String UPDATE_PROPERTY = "flashlight.update.url";

    /** The newest build the stand-in knows: the version code of the app's own manifest. */
    public static final int LATEST_VERSION_CODE = 20261020;

    /** The vendor's apps: package, title. */
    private static final String[][] APPS = {
            {"com.teltenex.calculator", "豆豆计算器"},
            {"com.teltenex.compass", "豆豆指南针"},
            {"com.teltenex.flashlight", "豆豆手电筒"},
    };

    private SettingRoutes() {
    }

    static void register(MemberServer server) {
        // The request carries only the RSA-sealed device data, which the stand-in cannot open.
        server.route("/ddn_app/doWhat", request -> {
            List<Map<String, Object>> apps = new ArrayList<>();
            for (String[] app : APPS) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("apkname", app[0]);
                item.put("title", app[1]);
                item.put("imgUrl", server.baseUrl() + "/ddn_app/icon/" + app[0] + ".png");
                item.put("apkUrl", server.baseUrl() + "/ddn_app/apk/" + app[0] + ".apk");
                apps.add(item);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("is_recommend", apps.isEmpty() ? 0 : 1);
            answer.put("recomVos", apps);
            // The banner's ad platforms: each entry is sealed with the maker's key, which the stand-in lacks.
            answer.put("advertVos", new ArrayList<>());
            return answer;
        });
        server.route("/ddn_app/selectAppList", request -> {
            StringBuilder page = new StringBuilder("<html><head><title>推荐应用</title></head><body><ul>");
            for (String[] app : APPS) {
                page.append("<li><a href=\"").append(server.baseUrl()).append("/ddn_app/apk/").append(app[0])
                        .append(".apk\">").append(app[1]).append("</a></li>");
            }
            return page.append("</ul></body></html>").toString();
        });
        // The feedback screen's text and contact, kept as received.
        server.route("/ddn_app/saveFeedBackInfo", request -> {
            server.feedback.add(request.form);
            return MemberServer.ok(null);
        });
        server.route("/app/AppUpdate", request -> {
            int current;
            try {
                current = Integer.parseInt(request.get("currentversion"));
            } catch (NumberFormatException e) {
                current = 0;
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            if (current < LATEST_VERSION_CODE) {
                answer.put("isUpdate", 1);
                answer.put("apkUrl", server.baseUrl() + "/ddn_app/apk/" + request.get("apkname") + "-" + LATEST_VERSION_CODE + ".apk");
            } else {
                answer.put("isUpdate", 0);
            }
            return answer;
        });
    }
}
