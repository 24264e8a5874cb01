// Part of the MemberServer stand-in: the points and tasks part. Written from what
// app.reward.RewardApi and the task screens send and parse: the task banners (and the pages, file
// and pictures they name), the points account with its sign-in days, the daily sign-in (with the
// video boost), task reports, the points history, the cash-out tiers, the Alipay sign-in for
// cash-out and the withdrawal, and WeChat's open API for the WeChat sign-in. A member's points
// live in Member.info under "totalScore", which AccountRoutes answers in the member info; every
// request that earns or spends points changes them and adds a record to the history.
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class RewardRoutes {

    /** Points of the first day of a sign-in streak; each further day gives STREAK_STEP more. */
    static final int SIGN_IN_BASE = 10;
    static final int STREAK_STEP = 5;
    static final int SIGN_IN_MAX = 40;

    /** The tasks of the task centre: id, type, title, points. */
    static final String[][] TASKS = {
            {"1", "SignIn", "每日签到", "0"},
            {"2", "OpenWeb", "浏览活动页面", "20"},
            {"3", "DownloadApp", "下载推荐应用", "50"},
            {"4", "ShareApp", "分享给好友", "30"},
            {"5", "InviteJoin", "邀请好友加入", "100"},
            {"6", "Advertising", "观看视频", "25"},
    };

    /** The package of the download task's app. */
    static final String RECOMMENDED_PACKAGE = "com.example.recommended";

    /**
     * The cash-out tiers: commodity id, title, price, points, order. The tier cell shows the price
     * as points, and the member info says 100 points make 1元 (AccountRoutes), so both are the
     * points the withdrawal takes.
     */
    static final Object[][] TIERS = {
            {"cash_5", "5元", 500L, 500, 2},
            {"cash_1", "1元", 100L, 100, 1},
            {"cash_10", "10元", 1000L, 1000, 3},
    };

    private RewardRoutes() {
    }

    static void register(final MemberServer server) {
        server.route("/task/api/bannerList", request -> {
            MemberServer.Member member = server.byToken(request.get("access_token"));
            if (member == null) {
                return unauthorized();
            }
            List<Map<String, Object>> banners = new ArrayList<>();
            for (String[] task : TASKS) {
                Map<String, Object> banner = new LinkedHashMap<>();
                banner.put("id", task[0]);
                banner.put("taskId", task[0]);
                banner.put("type", task[1]);
                banner.put("title", task[2]);
                banner.put("description", "完成可得" + ("SignIn".equals(task[1]) ? "签到积分" : task[3] + "积分"));
                banner.put("score", Integer.parseInt(task[3]));
                banner.put("buttonText", "去完成");
                banner.put("defaultButtonText", "去完成");
                banner.put("url", server.baseUrl() + "/task/page/" + task[0]);
                banner.put("effectTime", 3);
                if ("DownloadApp".equals(task[1])) {
                    banner.put("downloadUrl", server.baseUrl() + "/task/page/app.apk");
                    banner.put("packageName", RECOMMENDED_PACKAGE);
                }
                if ("InviteJoin".equals(task[1])) {
                    banner.put("imageUrl", server.baseUrl() + "/task/page/invite.png");
                }
                if ("Advertising".equals(task[1])) {
                    banner.put("adPlaceId", "reward_video");
                }
                if (today().equals(doneTasks(member).get(task[0]))
                        || ("SignIn".equals(task[1]) && signInDates(member).contains(today()))) {
                    banner.put("expireTime", tomorrowStart());
                }
                banners.add(banner);
            }
            return MemberServer.ok(banners);
        });

        // What the banners name: each task's page, the download task's app and the pictures.
        for (String[] task : TASKS) {
            server.route("/task/page/" + task[0], request -> "<html><head><title>" + task[2]
                    + "</title></head><body><h3>" + task[2] + "</h3></body></html>");
        }
        server.route("/task/page/app.apk", request -> apk());
        server.route("/task/page/invite.png", request -> png(0xFFFF7043));
        server.route("/task/page/avatar.png", request -> png(0xFF1E88E5));

        server.route("/task/api/userAccount", request -> {
            MemberServer.Member member = server.byToken(request.get("access_token"));
            if (member == null) {
                return unauthorized();
            }
            return MemberServer.ok(userAccount(member));
        });

        // The daily sign-in. Without boost it signs today in (code 304 when already done); with
        // boost=1 (after the reward video) today's points are doubled once.
        server.route("/task/api/signIn", request -> {
            MemberServer.Member member = server.byToken(request.get("access_token"));
            if (member == null) {
                return unauthorized();
            }
            List<String> dates = signInDates(member);
            List<String> boosted = list(member, "boostedDates");
            boolean boost = "1".equals(request.get("boost"));
            String today = today();
            if (!dates.contains(today)) {
                dates.add(today);
                int points = signInPoints(streak(dates, today)) * (boost ? 2 : 1);
                if (boost) {
                    boosted.add(today);
                }
                addPoints(member, points, "SignIn", "每日签到", 1);
                return MemberServer.ok(null);
            }
            if (boost && !boosted.contains(today)) {
                boosted.add(today);
                addPoints(member, signInPoints(streak(dates, today)), "SignIn", "签到翻倍", 1);
                return MemberServer.ok(null);
            }
            return MemberServer.fail(304, "今天已签到");
        });

        // A finished task: its points once a day.
        server.route("/task/api/submitTask", request -> {
            MemberServer.Member member = server.byToken(request.get("access_token"));
            if (member == null) {
                return unauthorized();
            }
            String[] task = task(request.get("taskId"));
            if (task == null || "SignIn".equals(task[1])) {
                return MemberServer.fail(1, "没有这个任务");
            }
            Map<String, String> done = doneTasks(member);
            if (today().equals(done.get(task[0]))) {
                return MemberServer.fail(2, "今天已完成");
            }
            done.put(task[0], today());
            addPoints(member, Integer.parseInt(task[3]), task[1], task[2], 1);
            return MemberServer.ok(null);
        });

        // The history, newest first, 'limit' to a page after 'lastId'; consumed=true gives the
        // points spent, consumed=false the points earned.
        server.route("/task/api/scoreRecordList", request -> {
            MemberServer.Member member = server.byToken(request.get("access_token"));
            if (member == null) {
                return unauthorized();
            }
            List<Map<String, Object>> all = records(member);
            String consumed = request.get("consumed");
            String lastId = request.get("lastId");
            int limit = request.get("limit").isEmpty() ? 20 : Integer.parseInt(request.get("limit"));
            List<Map<String, Object>> page = new ArrayList<>();
            boolean afterLast = lastId.isEmpty();
            for (int i = all.size() - 1; i >= 0 && page.size() < limit; i--) {
                Map<String, Object> record = all.get(i);
                if (!afterLast) {
                    afterLast = lastId.equals(record.get("recordId"));
                    continue;
                }
                boolean spent = "Exchange".equals(record.get("type")) || "Withdraw".equals(record.get("type"));
                if (consumed.isEmpty() || Boolean.parseBoolean(consumed) == spent) {
                    page.add(record);
                }
            }
            return MemberServer.ok(page);
        });

        // The cash-out tiers (selectCommodityInfomation with payMode 2; PayRoutes hands these on).
        server.route("/auth/api/selectCommodityInfomation", request -> {
            if (server.byToken(request.get("access_token")) == null) {
                return unauthorized();
            }
            List<Map<String, Object>> tiers = new ArrayList<>();
            for (Object[] tier : TIERS) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("commodityId", tier[0]);
                item.put("title", tier[1]);
                item.put("price", tier[2]);
                item.put("score", tier[3]);
                item.put("orderNum", tier[4]);
                item.put("payMode", 2);
                tiers.add(item);
            }
            return MemberServer.ok(tiers);
        });

        // The order string the Alipay SDK's AuthTask takes to sign the member in for cash-out.
        server.route("/task/api/aliAuthInfo", request -> {
            MemberServer.Member member = server.byToken(request.get("access_token"));
            if (member == null) {
                return unauthorized();
            }
            return MemberServer.ok("apiname=com.alipay.account.auth&app_id=stand-in&app_name=mc&auth_type=AUTHACCOUNT"
                    + "&biz_type=openservice&method=alipay.open.auth.sdk.code.get&product_id=APP_FAST_LOGIN"
                    + "&scope=kuaijie&target_id=" + member.id + "&sign_type=RSA2&sign=stand-in");
        });

        // The Alipay user behind an auth code.
        server.route("/task/api/aliUserInfo", request -> {
            MemberServer.Member member = server.byToken(request.get("access_token"));
            if (member == null) {
                return unauthorized();
            }
            String authCode = request.get("authCode");
            if (authCode.isEmpty()) {
                return MemberServer.fail(1, "authCode为空");
            }
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("avatar", server.baseUrl() + "/task/page/avatar.png");
            user.put("nick_name", "支付宝用户" + member.id);
            user.put("user_id", "2088" + Math.abs(authCode.hashCode()));
            return MemberServer.ok(new com.google.gson.Gson().toJson(user));
        });

        // A withdrawal: the tier's points leave the account at once; the request waits for review
        // (status 0).
        server.route("/task/api/cashWithdrawal", request -> {
            MemberServer.Member member = server.byToken(request.get("access_token"));
            if (member == null) {
                return unauthorized();
            }
            Object[] tier = null;
            for (Object[] candidate : TIERS) {
                if (candidate[0].equals(request.get("commodityId"))) {
                    tier = candidate;
                }
            }
            if (tier == null) {
                return MemberServer.fail(1, "没有这个提现档位");
            }
            if (request.get("wxOpenId").isEmpty() && request.get("aliAccount").isEmpty()) {
                return MemberServer.fail(2, "没有提现账号");
            }
            int cost = (Integer) tier[3];
            if (score(member) < cost) {
                return MemberServer.fail(3, "积分不足");
            }
            addPoints(member, -cost, "Withdraw", "提现" + tier[1], 0);
            member.info.put("withdrawAccount", request.get("wxOpenId").isEmpty()
                    ? request.get("aliAccount") : request.get("wxOpenId"));
            return MemberServer.ok(null);
        });

        // WeChat's open API (api.weixin.qq.com, flashlight.wx.api.url points here): the code of a
        // SendAuth answer gives a token and the user's ids, the token gives the user's profile.
        server.route("/sns/oauth2/access_token", request -> {
            String code = request.get("code");
            if (code.isEmpty()) {
                return wxError(40029, "invalid code");
            }
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("access_token", "wx-token-" + code);
            token.put("expires_in", 7200);
            token.put("openid", "wx-open-" + code);
            token.put("unionid", "wx-union-" + code);
            token.put("scope", "snsapi_userinfo");
            return token;
        });
        server.route("/sns/userinfo", request -> {
            String openId = request.get("openid");
            if (!request.get("access_token").startsWith("wx-token-") || openId.isEmpty()) {
                return wxError(40001, "invalid credential");
            }
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("openid", openId);
            user.put("nickname", "微信用户" + openId.substring(openId.length() - Math.min(4, openId.length())));
            user.put("sex", 1);
            user.put("headimgurl", "");
            user.put("unionid", openId.replace("wx-open-", "wx-union-"));
            return user;
        });

        // The ad platforms of an ad place. Each entry's fields are signed with the maker's private
        // key (the app reads them with RsaUtils.decryptSegments); the stand-in has no such key, so
        // it configures no platform.
        server.route("/task/api/adConfig", request -> MemberServer.ok(new ArrayList<>()));
    }

    /** A small package: a zip whose manifest names the recommended app. */
    static byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"" + RECOMMENDED_PACKAGE + "\"/>").getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /** A plain picture of one colour, 120 by 60. */
    static byte[] png(int argb) throws IOException {
        BufferedImage image = new BufferedImage(120, 60, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static Map<String, Object> unauthorized() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 401);
        answer.put("message", "请先登录");
        return answer;
    }

    static Map<String, Object> wxError(int code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errcode", code);
        answer.put("errmsg", message);
        return answer;
    }

    static String[] task(String id) {
        for (String[] task : TASKS) {
            if (task[0].equals(id)) {
                return task;
            }
        }
        return null;
    }

    static int signInPoints(int streak) {
        return Math.min(SIGN_IN_MAX, SIGN_IN_BASE + STREAK_STEP * (streak - 1));
    }

    /** Days signed in a row up to day (which counts when signed). */
    static int streak(List<String> dates, String day) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format().parse(day));
        } catch (java.text.ParseException e) {
            return 0;
        }
        int count = 0;
        while (dates.contains(format().format(calendar.getTime()))) {
            count++;
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        return count;
    }

    static Map<String, Object> userAccount(MemberServer.Member member) {
        List<String> dates = signInDates(member);
        List<String> boosted = list(member, "boostedDates");
        String today = today();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        int continuous = dates.contains(today) ? streak(dates, today) : streak(dates, format().format(yesterday.getTime()));
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("score", score(member));
        account.put("continuousDays", continuous);
        account.put("totalDays", dates.size());
        List<Map<String, Object>> days = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 1);
        int month = day.get(Calendar.MONTH);
        while (day.get(Calendar.MONTH) == month) {
            String date = format().format(day.getTime());
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("date", date);
            boolean signed = dates.contains(date);
            int points = signInPoints(signed ? streak(dates, date) : Math.max(1, continuous + 1));
            item.put("status", signed ? 1 : 0);
            item.put("need", points * 2);
            item.put("achieve", signed ? (boosted.contains(date) ? points * 2 : points) : 0);
            days.add(item);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        account.put("signInDays", days);
        return account;
    }

    static int score(MemberServer.Member member) {
        Object score = member.info.get("totalScore");
        return score instanceof Number ? ((Number) score).intValue() : 0;
    }

    static void addPoints(MemberServer.Member member, int points, String type, String title, int status) {
        member.info.put("totalScore", score(member) + points);
        List<Map<String, Object>> records = records(member);
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("recordId", member.id + "-" + (records.size() + 1));
        record.put("title", title);
        record.put("type", type);
        record.put("score", Math.abs(points));
        record.put("status", status);
        record.put("time", System.currentTimeMillis());
        records.add(record);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> records(MemberServer.Member member) {
        return (List<Map<String, Object>>) member.info.computeIfAbsent("scoreRecords", k -> new ArrayList<>());
    }

    /** The days the member signed in, "yyyy-MM-dd". */
    static List<String> signInDates(MemberServer.Member member) {
        return list(member, "signInDates");
    }

    @SuppressWarnings("unchecked")
    static List<String> list(MemberServer.Member member, String key) {
        return (List<String>) member.info.computeIfAbsent(key, k -> new ArrayList<String>());
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> doneTasks(MemberServer.Member member) {
        return (Map<String, String>) member.info.computeIfAbsent("doneTasks", k -> new LinkedHashMap<String, String>());
    }

    static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    static String today() {
        return format().format(new Date());
    }

    static String tomorrowStart() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        return format().format(tomorrow.getTime()) + " 00:00:00";
    }
}
