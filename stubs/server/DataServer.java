// Stand-in for the life-service data providers (lottery, oil prices, phone location, post codes, horoscopes,
// almanac, gold and futures quotes, dreams, exchange rates and the small look-ups), which can't be reached
// from here. One loopback address for all of them, as the screens give it: the query is told apart by its
// parameters, and each answer has the shape the screen parses and is computed from the request (the lottery
// and issue asked for, the page, the signs, the date, the codes), by the real rules where there are some
// (draw calendars, prize levels, 干支, 冲煞, 彭祖百忌, 时辰, 六合/三合/六冲, rates between currencies).
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class DataServer {

    /** The property the life-service screens read for their data base (HttpTask with an empty URL). */
    public static final String PROPERTY = "flashlight.data.url";

    private static DataServer shared;

    private final HttpServer http;
    private final Gson gson = new Gson();
    /** The queries answered, in order: each the form it came with. */
    public final List<Map<String, String>> requests = new ArrayList<>();

    public DataServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
    }

    /** The one data server of this JVM, started on a free port, with {@value #PROPERTY} set to it. */
    public static synchronized DataServer startShared() throws IOException {
        if (shared == null) {
            shared = new DataServer();
            shared.http.start();
        }
        System.setProperty(PROPERTY, shared.baseUrl());
        return shared;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        MemberServer.parse(exchange.getRequestURI().getRawQuery(), form);
        MemberServer.parse(MemberServer.readBody(exchange.getRequestBody()), form);
        int status = 200;
        String body;
        try {
            synchronized (this) {
                requests.add(form);
            }
            body = gson.toJson(answer(form));
        } catch (Exception e) {
            status = 500;
            body = "{\"error_code\":500,\"reason\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Tells the query apart by its parameters and answers it. */
    Object answer(Map<String, String> form) throws IOException {
        if (form.containsKey("searchKey")) {
            return dreams(form.get("searchKey"), intOf(form.get("start"), 0), intOf(form.get("length"), 20));
        }
        if (form.containsKey("lottery_id")) {
            String id = form.get("lottery_id");
            if (form.containsKey("lottery_res")) {
                return prizeCheck(id, form.get("lottery_no"), form.get("lottery_res"));
            }
            if (form.containsKey("page")) {
                return history(id, intOf(form.get("page"), 1), intOf(form.get("page_size"), 20));
            }
            String no = form.get("lottery_no");
            return juhe(draw(id, no == null || no.isEmpty() ? latestIssue(id) : no, true));
        }
        if (form.containsKey("phone")) {
            return phone(form.get("phone"));
        }
        if (form.containsKey("pid")) {
            return postCodes(form.get("pid"), form.get("cid"), form.get("did"));
        }
        if (form.containsKey("men_zodiac")) {
            return zodiacPairing(form.get("men_zodiac"), form.get("women_zodiac"));
        }
        if (form.containsKey("men")) {
            return horoscopePairing(form.get("men"), form.get("women"));
        }
        if (form.containsKey("consName")) {
            return fortune(form.get("consName"), form.get("type"));
        }
        if (form.containsKey("date")) {
            return form.containsKey("shichen") ? hours(form.get("date")) : almanac(form.get("date"));
        }
        if (form.containsKey("v")) {
            return quotes();
        }
        if (form.containsKey("exchange")) {
            return currencies();
        }
        if (form.containsKey("from")) {
            return rate(form.get("from"), form.get("to"));
        }
        if (form.containsKey("month")) {
            return todayInHistory(intOf(form.get("month"), 1), intOf(form.get("day"), 1));
        }
        if (form.containsKey("q")) {
            return crazyDream(form.get("q"));
        }
        if (form.containsKey("qq")) {
            return qqLuck(form.get("qq"));
        }
        if (form.containsKey("ip")) {
            return ipLocation(form.get("ip"));
        }
        if (form.containsKey("wd")) {
            return idiom(form.get("wd"));
        }
        if (form.containsKey("word")) {
            return word(form.get("word"));
        }
        if (form.containsKey("text")) {
            return fontSwitch(form.get("text"), "2".equals(form.get("type")));
        }
        if (form.containsKey("eventType")) {
            return map("code", 0, "msg", "ok");
        }
        if (form.containsKey("key")) {
            return oilPrices();
        }
        return lotteryTypes();
    }

    // ---- helpers ----

    static int intOf(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** The provider's usual envelope: error code 0 and the result. */
    static Map<String, Object> juhe(Object result) {
        return map("reason", "success", "result", result, "error_code", 0);
    }

    static Map<String, Object> empty(String reason) {
        return map("reason", reason, "result", null, "error_code", 10001);
    }

    static Random random(Object... parts) {
        return new Random(Arrays.deepHashCode(parts));
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
    }

    // ---- lottery ----

    /** id, name, 1 = 福彩 / 2 = 体彩, draw weekdays, red count and range, blue count and range. */
    static final Object[][] LOTTERIES = {
            {"ssq", "双色球", "1", new int[]{Calendar.TUESDAY, Calendar.THURSDAY, Calendar.SUNDAY}, 6, 33, 1, 16},
            {"dlt", "超级大乐透", "2", new int[]{Calendar.MONDAY, Calendar.WEDNESDAY, Calendar.SATURDAY}, 5, 35, 2, 12},
            {"qlc", "七乐彩", "1", new int[]{Calendar.MONDAY, Calendar.WEDNESDAY, Calendar.FRIDAY}, 7, 30, 1, 30},
            {"qxc", "七星彩", "2", new int[]{Calendar.TUESDAY, Calendar.FRIDAY, Calendar.SUNDAY}, 7, 9, 0, 0},
    };

    static Object[] lottery(String id) {
        for (Object[] lottery : LOTTERIES) {
            if (lottery[0].equals(id)) {
                return lottery;
            }
        }
        return null;
    }

    /** The n-th draw day (1-based) of a year, or null past today. */
    static Calendar drawDay(int[] days, int year, int n) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, Calendar.JANUARY, 1);
        Calendar today = Calendar.getInstance();
        int count = 0;
        while (date.get(Calendar.YEAR) == year && !date.after(today)) {
            for (int day : days) {
                if (date.get(Calendar.DAY_OF_WEEK) == day && ++count == n) {
                    return date;
                }
            }
            date.add(Calendar.DATE, 1);
        }
        return null;
    }

    /** The latest issue (yyyyNNN: the NNN-th draw day of the year) up to today. */
    static String latestIssue(String id) {
        Object[] lottery = lottery(id);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int n = 1;
        while (drawDay((int[]) lottery[3], year, n + 1) != null) {
            n++;
        }
        return String.format(Locale.US, "%d%03d", year, n);
    }

    static String balls(Random random, int count, int max, boolean distinct) {
        List<Integer> picked = new ArrayList<>();
        while (picked.size() < count) {
            int ball = random.nextInt(max) + (distinct ? 1 : 0);
            if (!distinct || !picked.contains(ball)) {
                picked.add(ball);
            }
        }
        if (distinct) {
            picked.sort(null);
        }
        StringBuilder text = new StringBuilder();
        for (int ball : picked) {
            text.append(text.length() == 0 ? "" : ",").append(distinct ? String.format(Locale.US, "%02d", ball) : String.valueOf(ball));
        }
        return text.toString();
    }

    /** Prize levels: name, fixed amount (0 = floating), and the hits (red+blue) that win it. */
    static final Object[][] SSQ_PRIZES = {
            {"一等奖", 0, "6+1"}, {"二等奖", 0, "6+0"}, {"三等奖", 3000, "5+1"}, {"四等奖", 200, "5+0,4+1"},
            {"五等奖", 10, "4+0,3+1"}, {"六等奖", 5, "2+1,1+1,0+1"}};
    static final Object[][] DLT_PRIZES = {
            {"一等奖", 0, "5+2"}, {"一等奖追加", 0, "5+2"}, {"二等奖", 0, "5+1"}, {"二等奖追加", 0, "5+1"},
            {"三等奖", 10000, "5+0"}, {"四等奖", 3000, "4+2"}, {"五等奖", 300, "4+1"}, {"六等奖", 200, "3+2"},
            {"七等奖", 100, "4+0"}, {"八等奖", 15, "3+1,2+2"}, {"九等奖", 5, "3+0,2+1,1+2,0+2"}};
    static final Object[][] OTHER_PRIZES = {{"一等奖", 0, ""}, {"二等奖", 0, ""}, {"三等奖", 3000, ""}};

    static Object[][] prizes(String id) {
        return "ssq".equals(id) ? SSQ_PRIZES : "dlt".equals(id) ? DLT_PRIZES : OTHER_PRIZES;
    }

    /** One draw of a lottery: its numbers, dates, amounts and (with details) the prize table. */
    static Map<String, Object> draw(String id, String issue, boolean details) {
        Object[] lottery = lottery(id);
        if (lottery == null) {
            return null;
        }
        Random random = random(id, issue);
        String numbers = balls(random, (Integer) lottery[4], (Integer) lottery[5], !"qxc".equals(id));
        if ((Integer) lottery[6] > 0) {
            numbers += "," + balls(random, (Integer) lottery[6], (Integer) lottery[7], true);
        }
        int year = intOf(issue.substring(0, Math.min(4, issue.length())), Calendar.getInstance().get(Calendar.YEAR));
        Calendar day = drawDay((int[]) lottery[3], year, intOf(issue.substring(Math.min(4, issue.length())), 1));
        if (day == null) {
            day = Calendar.getInstance();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String date = format.format(day.getTime());
        day.add(Calendar.DATE, 60);
        Map<String, Object> draw = map("lottery_id", id, "lottery_name", lottery[1], "lottery_res", numbers,
                "lottery_no", issue, "lottery_date", date, "lottery_exdate", format.format(day.getTime()),
                "lottery_sale_amount", String.format(Locale.US, "%,d", 300000000 + random.nextInt(100000000)),
                "lottery_pool_amount", String.format(Locale.US, "%,d", 1000000000 + random.nextInt(900000000)));
        if (details) {
            List<Object> table = new ArrayList<>();
            for (Object[] prize : prizes(id)) {
                int amount = (Integer) prize[1] > 0 ? (Integer) prize[1] : 100000 * (5 + random.nextInt(60));
                table.add(map("prize_name", prize[0], "prize_num", String.valueOf(random.nextInt(prize[1].equals(0) ? 20 : 200000)),
                        "prize_amount", String.format(Locale.US, "%,d", amount), "prize_require", prize[2]));
            }
            draw.put("lottery_prize", table);
        }
        return draw;
    }

    static Object lotteryTypes() {
        List<Object> types = new ArrayList<>();
        for (Object[] lottery : LOTTERIES) {
            types.add(map("lottery_id", lottery[0], "lottery_name", lottery[1], "lottery_type_id", lottery[2],
                    "remarks", "1".equals(lottery[2]) ? "中国福利彩票" : "中国体育彩票"));
        }
        return juhe(types);
    }

    static Object history(String id, int page, int pageSize) {
        Object[] lottery = lottery(id);
        if (lottery == null) {
            return empty("彩票ID错误");
        }
        String latest = latestIssue(id);
        int year = intOf(latest.substring(0, 4), 0);
        int last = intOf(latest.substring(4), 1);
        List<Object> list = new ArrayList<>();
        for (int n = last - (page - 1) * pageSize; n > 0 && n > last - page * pageSize; n--) {
            list.add(draw(id, String.format(Locale.US, "%d%03d", year, n), false));
        }
        int totalPage = (last + pageSize - 1) / pageSize;
        return juhe(map("lotteryResList", list, "page", page, "pageSize", pageSize, "totalPage", totalPage));
    }

    static long choose(int n, int k) {
        if (k < 0 || n < 0 || k > n) {
            return 0;
        }
        long result = 1;
        for (int i = 1; i <= k; i++) {
            result = result * (n - k + i) / i;
        }
        return result;
    }

    /**
     * The winning bets of a (multiple) bet "reds@blues" against a draw: for each level, the
     * combinations of the bet's reds and blues that hit as the level asks.
     */
    static Object prizeCheck(String id, String issue, String bet) {
        Object[] lottery = lottery(id);
        if (lottery == null || !bet.contains("@")) {
            return empty("参数错误");
        }
        int redNeed = (Integer) lottery[4];
        int blueNeed = (Integer) lottery[6];
        List<String> drawn = Arrays.asList(((String) draw(id, issue, false).get("lottery_res")).split(","));
        List<String> drawnRed = drawn.subList(0, redNeed);
        List<String> drawnBlue = drawn.subList(redNeed, drawn.size());
        String[] parts = bet.split("@", -1);
        List<String> reds = parts[0].isEmpty() ? new ArrayList<>() : Arrays.asList(parts[0].split(","));
        List<String> blues = parts[1].isEmpty() ? new ArrayList<>() : Arrays.asList(parts[1].split(","));
        int redHits = 0;
        int blueHits = 0;
        for (String red : reds) {
            redHits += drawnRed.contains(red) ? 1 : 0;
        }
        for (String blue : blues) {
            blueHits += drawnBlue.contains(blue) ? 1 : 0;
        }
        List<Object> won = new ArrayList<>();
        for (Object[] prize : prizes(id)) {
            if (((String) prize[0]).endsWith("追加") || ((String) prize[2]).isEmpty()) {
                continue;
            }
            long count = 0;
            for (String hits : ((String) prize[2]).split(",")) {
                int levelRedHits = intOf(hits.split("\\+")[0], 0);
                int levelBlueHits = intOf(hits.split("\\+")[1], 0);
                count += choose(redHits, levelRedHits) * choose(reds.size() - redHits, redNeed - levelRedHits)
                        * choose(blueHits, levelBlueHits) * choose(blues.size() - blueHits, blueNeed - levelBlueHits);
            }
            if (count > 0) {
                won.add(map("prize_name", prize[0], "prize_num", String.valueOf(count)));
            }
        }
        return juhe(map("is_prize", won.isEmpty() ? "2" : "1", "lottery_prize", won,
                "prize_msg", won.isEmpty() ? "很遗憾，您没有中奖" : "恭喜您中奖了", "real_hits", redHits + "+" + blueHits));
    }

    // ---- oil, phone, post codes ----

    static final String[] PROVINCES = {"北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江", "上海", "江苏",
            "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南", "重庆", "四川", "贵州",
            "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆"};

    /** Prices of the week: a base moved by the week of the year, plus each region's freight. */
    static Object oilPrices() {
        Calendar now = Calendar.getInstance();
        double week = random(now.get(Calendar.YEAR), now.get(Calendar.WEEK_OF_YEAR)).nextInt(40) / 100.0;
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < PROVINCES.length; i++) {
            double base = 7.30 + week + (i % 7) * 0.05;
            list.add(map("city", PROVINCES[i], "92h", String.format(Locale.US, "%.2f", base),
                    "95h", String.format(Locale.US, "%.2f", base + 0.52), "98h", String.format(Locale.US, "%.2f", base + 1.52),
                    "0h", String.format(Locale.US, "%.2f", base - 0.31)));
        }
        return juhe(list);
    }

    /** province, city, area code, zip of the cities numbers are spread over. */
    static final String[][] CITIES = {
            {"北京", "", "010", "100000"}, {"上海", "", "021", "200000"}, {"广东", "广州", "020", "510000"},
            {"广东", "深圳", "0755", "518000"}, {"浙江", "杭州", "0571", "310000"}, {"江苏", "南京", "025", "210000"},
            {"四川", "成都", "028", "610000"}, {"湖北", "武汉", "027", "430000"}, {"陕西", "西安", "029", "710000"},
            {"山东", "济南", "0531", "250000"}};

    static String carrier(String segment) {
        List<String> mobile = Arrays.asList("134", "135", "136", "137", "138", "139", "147", "150", "151", "152", "157",
                "158", "159", "178", "182", "183", "184", "187", "188", "198");
        List<String> unicom = Arrays.asList("130", "131", "132", "145", "155", "156", "166", "175", "176", "185", "186");
        List<String> telecom = Arrays.asList("133", "149", "153", "173", "177", "180", "181", "189", "199");
        return mobile.contains(segment) ? "移动" : unicom.contains(segment) ? "联通" : telecom.contains(segment) ? "电信" : null;
    }

    /** The carrier by the number's segment, the region by its next four digits. */
    static Object phone(String number) {
        if (number == null || !number.matches("\\d{7}|\\d{11}") || carrier(number.substring(0, 3)) == null) {
            return map("resultcode", "201", "reason", "错误的手机号码", "result", "", "error_code", 201101);
        }
        String[] city = CITIES[intOf(number.substring(3, 7), 0) % CITIES.length];
        return juhe(map("province", city[0], "city", city[1], "areacode", city[2], "zip", city[3],
                "company", carrier(number.substring(0, 3)), "card", ""));
    }

    static final Map<String, String> CITY_ZIPS = new LinkedHashMap<>();

    static {
        CITY_ZIPS.put("32", "201300");
        CITY_ZIPS.put("1", "100000");
        CITY_ZIPS.put("200", "510000");
        CITY_ZIPS.put("201", "518000");
        CITY_ZIPS.put("202", "523000");
        CITY_ZIPS.put("300", "310000");
        CITY_ZIPS.put("301", "315000");
    }

    /** The names of the ids from the app's own area list (the area.json asset). */
    @SuppressWarnings("unchecked")
    static String[] areaNames(String pid, String cid, String did) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get("src/main/assets/area.json")), StandardCharsets.UTF_8)) {
            Map<String, Object> area = new Gson().fromJson(reader, Map.class);
            for (Map<String, Object> province : (List<Map<String, Object>>) area.get("result")) {
                if (!pid.equals(province.get("id"))) {
                    continue;
                }
                for (Map<String, Object> city : (List<Map<String, Object>>) province.get("city")) {
                    if (!cid.equals(city.get("id"))) {
                        continue;
                    }
                    String district = "";
                    for (Map<String, Object> d : (List<Map<String, Object>>) city.get("district")) {
                        if (did.equals(d.get("id"))) {
                            district = (String) d.get("district");
                        }
                    }
                    return new String[]{(String) province.get("province"), (String) city.get("city"), district};
                }
            }
        }
        return null;
    }

    /** Three streets of the district, with post codes from the city's code and the district id. */
    static Object postCodes(String pid, String cid, String did) throws IOException {
        String[] names = areaNames(pid, cid == null ? "" : cid, did == null ? "" : did);
        if (names == null || !CITY_ZIPS.containsKey(cid)) {
            return map("reason", "查询结果为空", "result", map("list", null), "error_code", 0);
        }
        int base = intOf(CITY_ZIPS.get(cid), 100000) + (intOf(did, 0) % 10) * 100;
        List<Object> list = new ArrayList<>();
        String[] streets = {"人民路", "解放路", "中山路"};
        for (int i = 0; i < streets.length; i++) {
            list.add(map("PostNumber", String.valueOf(base + i * 10), "Province", names[0], "City", names[1],
                    "District", names[2], "Address", streets[i]));
        }
        return map("reason", "successed", "result", map("list", list, "totalcount", list.size()), "error_code", 0);
    }

    // ---- horoscope and zodiac ----

    static final String[] SIGNS = {"白羊", "金牛", "双子", "巨蟹", "狮子", "处女", "天秤", "天蝎", "射手", "摩羯", "水瓶", "双鱼"};

    static int sign(String name) {
        String plain = name == null ? "" : name.replace("座", "");
        return Arrays.asList(SIGNS).indexOf(plain);
    }

    /** Signs match best in the same element (fire, earth, air, water by turns), well with fire-air and earth-water. */
    static Object horoscopePairing(String men, String women) {
        int manSign = sign(men);
        int womanSign = sign(women);
        if (manSign < 0 || womanSign < 0) {
            return empty("星座名称错误");
        }
        int manElement = manSign % 4;
        int womanElement = womanSign % 4;
        int score = manElement == womanElement ? 90 : (manElement + womanElement == 2 || manElement + womanElement == 4) ? 80 : 60;
        score += random(manSign, womanSign).nextInt(10);
        int together = score - 10 + random(womanSign, manSign).nextInt(20);
        return juhe(map("men", SIGNS[manSign], "women", SIGNS[womanSign], "zhishu", score + "分", "bizhong", (50 + (manSign - womanSign) * 2) + ":" + (50 - (manSign - womanSign) * 2),
                "xiangyue", String.valueOf(score), "tcdj", String.valueOf(Math.min(100, together)),
                "jieguo", score >= 85 ? SIGNS[manSign] + "与" + SIGNS[womanSign] + "天生一对" : score >= 75 ? SIGNS[manSign] + "与" + SIGNS[womanSign] + "相处融洽" : SIGNS[manSign] + "与" + SIGNS[womanSign] + "需要磨合",
                "lianai", "多沟通，多包容。", "zhuyi", "注意彼此的节奏。"));
    }

    /** The fortune of a sign for a period; the numbers come from the sign, the period and the day. */
    static Object fortune(String consName, String type) {
        int signIndex = sign(consName);
        if (signIndex < 0) {
            return map("resultcode", "202", "error_code", 205802);
        }
        Random random = random(signIndex, type, today());
        String name = SIGNS[signIndex] + "座";
        Map<String, Object> answer = map("name", name, "resultcode", "200", "error_code", 0);
        if ("today".equals(type) || "tomorrow".equals(type)) {
            Calendar day = Calendar.getInstance();
            if ("tomorrow".equals(type)) {
                day.add(Calendar.DATE, 1);
            }
            answer.put("datetime", new SimpleDateFormat("yyyy年MM月dd日", Locale.US).format(day.getTime()));
            answer.put("date", Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime())));
            for (String key : new String[]{"all", "health", "love", "money", "work"}) {
                answer.put(key, String.valueOf(40 + random.nextInt(61)));
            }
            answer.put("color", new String[]{"红色", "黄色", "蓝色", "绿色", "紫色", "白色"}[random.nextInt(6)]);
            answer.put("number", 1 + random.nextInt(9));
            answer.put("QFriend", SIGNS[random.nextInt(12)] + "座");
            answer.put("summary", name + ("today".equals(type) ? "今天" : "明天") + "运势平稳，宜稳中求进。");
        } else if ("week".equals(type) || "month".equals(type)) {
            answer.put("date", "week".equals(type) ? "本周" : "本月");
            for (String key : new String[]{"all", "health", "job", "love", "money", "work"}) {
                answer.put(key, name + ("week".equals(type) ? "本周" : "本月") + key + "运" + (40 + random.nextInt(61)) + "分。");
            }
        } else if ("year".equals(type)) {
            int year = Calendar.getInstance().get(Calendar.YEAR);
            answer.put("date", year + "年");
            answer.put("year", year);
            answer.put("mima", map("info", name + year + "年的密码：" + new String[]{"突破", "沉淀", "收获"}[random.nextInt(3)],
                    "text", new String[]{name + "今年宜把握机会。"}));
            for (String key : new String[]{"career", "love", "health", "finance"}) {
                answer.put(key, new String[]{name + "今年" + key + "运" + (40 + random.nextInt(61)) + "分。"});
            }
            answer.put("luckeyStone", new String[]{"紫水晶", "黄水晶", "粉晶", "白水晶"}[random.nextInt(4)]);
        } else {
            return map("resultcode", "202", "error_code", 205803);
        }
        return answer;
    }

    static final String ZODIACS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";

    /** 六合 pairs match best, the 三合 groups well, the 六冲 pairs badly; others are ordinary. */
    static Object zodiacPairing(String men, String women) {
        int manZodiac = ZODIACS.indexOf(men == null || men.isEmpty() ? "?" : men);
        int womanZodiac = ZODIACS.indexOf(women == null || women.isEmpty() ? "?" : women);
        if (manZodiac < 0 || womanZodiac < 0 || men.length() != 1 || women.length() != 1) {
            return empty("生肖错误");
        }
        String verdict;
        if ((manZodiac + womanZodiac) % 12 == 1) {
            verdict = "六合，大吉：情投意合，相互扶持。";
        } else if (manZodiac != womanZodiac && (manZodiac - womanZodiac) % 4 == 0) {
            verdict = "三合，吉：志趣相投，和睦美满。";
        } else if (Math.abs(manZodiac - womanZodiac) == 6) {
            verdict = "六冲，不宜：性格相冲，需多包容。";
        } else {
            verdict = "一般：平淡相处，用心经营。";
        }
        return juhe(map("men", men, "women", women, "data", men + "与" + women + "：" + verdict));
    }

    // ---- almanac ----

    static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    static final String[] STEM_TABOOS = {"甲不开仓财物耗散", "乙不栽植千株不长", "丙不修灶必见灾殃", "丁不剃头头必生疮",
            "戊不受田田主不祥", "己不破券二比并亡", "庚不经络织机虚张", "辛不合酱主人不尝", "壬不泱水更难提防", "癸不词讼理弱敌强"};
    static final String[] BRANCH_TABOOS = {"子不问卜自惹祸殃", "丑不冠带主不还乡", "寅不祭祀神鬼不尝", "卯不穿井水泉不香",
            "辰不哭泣必主重丧", "巳不远行财物伏藏", "午不苫盖屋主更张", "未不服药毒气入肠", "申不安床鬼祟入房",
            "酉不会客醉坐颠狂", "戌不吃犬作怪上床", "亥不嫁娶不利新郎"};
    static final String[] ACTS = {"祭祀", "祈福", "出行", "嫁娶", "开市", "交易", "入宅", "移徙", "动土", "安床", "纳财", "会友", "修造", "栽种", "求医"};

    /** The day's place in the sixty-day cycle: 1970-01-01 was 辛巳 (17). */
    static int dayCycle(String date) {
        String[] parts = date.split("-");
        Calendar day = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        day.clear();
        day.set(intOf(parts[0], 1970), intOf(parts[1], 1) - 1, intOf(parts[2], 1));
        long days = Math.floorDiv(day.getTimeInMillis(), 86400000L);
        return Math.floorMod(17 + days, 60);
    }

    static String clash(int branch) {
        int opposite = (branch + 6) % 12;
        String evil = new String[]{"南", "东", "北", "西"}[branch % 4];
        return "冲" + ZODIACS.charAt(opposite) + "煞" + evil;
    }

    /** Distinct acts: the first yi of them are 宜, the next ji 忌, so no act is both. */
    static String[] acts(Random random, int yi, int ji) {
        List<String> picked = new ArrayList<>();
        while (picked.size() < yi + ji) {
            String act = ACTS[random.nextInt(ACTS.length)];
            if (!picked.contains(act)) {
                picked.add(act);
            }
        }
        return new String[]{String.join(" ", picked.subList(0, yi)), String.join(" ", picked.subList(yi, yi + ji))};
    }

    static Object almanac(String date) {
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return map("reason", "日期格式错误", "result", null, "error_code", 206501);
        }
        int cycle = dayCycle(date);
        int stem = cycle % 10;
        int branch = cycle % 12;
        Random random = random("almanac", date);
        String elements = "木木火火土土金金水水";
        String[] acts = acts(random, 4, 3);
        return juhe(map("id", date, "yangli", date, "ganzhi", "" + STEMS.charAt(stem) + BRANCHES.charAt(branch) + "日",
                "yi", acts[0], "ji", acts[1], "wuxing", elements.charAt(stem) + "",
                "chongsha", clash(branch), "baiji", STEM_TABOOS[stem] + " " + BRANCH_TABOOS[branch],
                "jishen", new String[]{"天德 月德", "天恩 母仓", "时德 民日", "天马 福生"}[random.nextInt(4)],
                "xiongshen", new String[]{"月煞 月虚", "五虚 土符", "河魁 死神", "天吏 致死"}[random.nextInt(4)]));
    }

    /** The twelve 时辰 of the day: the hour's 干支 starts from the day's stem (甲己日起甲子). */
    static Object hours(String date) {
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return map("reason", "日期格式错误", "result", null, "error_code", 206501);
        }
        int dayStem = dayCycle(date) % 10;
        Random random = random("hours", date);
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            int start = (23 + i * 2) % 24;
            String hours = String.format(Locale.US, "%02d:00-%02d:59", start, (start + 1) % 24);
            char stem = STEMS.charAt(((dayStem % 5) * 2 + i) % 10);
            String[] acts = acts(random, 2, 2);
            list.add(map("yangli", date, "hours", hours, "des", "" + stem + BRANCHES.charAt(i) + "时 " + clash(i),
                    "yi", acts[0], "ji", acts[1]));
        }
        return juhe(list);
    }

    // ---- quotes ----

    static Map<String, Object> quote(Random random, String name, double base, boolean futures) {
        double latest = base * (1 + (random.nextInt(200) - 100) / 10000.0);
        String priceFormat = "%.2f";
        Map<String, Object> quote = map("variety", name, "name", name, "latestpri", String.format(Locale.US, priceFormat, latest),
                "openpri", String.format(Locale.US, priceFormat, base), "maxpri", String.format(Locale.US, priceFormat, Math.max(base, latest) * 1.003),
                "minpri", String.format(Locale.US, priceFormat, Math.min(base, latest) * 0.997),
                "limit", String.format(Locale.US, "%.2f%%", (latest - base) / base * 100), "yespri", String.format(Locale.US, priceFormat, base),
                "totalvol", String.valueOf(1000 + random.nextInt(90000)),
                "time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Calendar.getInstance().getTime()));
        if (futures) {
            quote.put("change", String.format(Locale.US, priceFormat, latest - base));
            quote.put("buypri", String.format(Locale.US, priceFormat, latest - 0.5));
            quote.put("buyvol", String.valueOf(random.nextInt(500)));
            quote.put("sellpri", String.format(Locale.US, priceFormat, latest + 0.5));
            quote.put("sellvol", String.valueOf(random.nextInt(500)));
            quote.put("tradvol", String.valueOf(10000 + random.nextInt(90000)));
            quote.put("open", String.format(Locale.US, priceFormat, base));
            quote.put("lastclear", String.format(Locale.US, priceFormat, base));
            quote.put("position", String.valueOf(100000 + random.nextInt(900000)));
            quote.put("zengcang", String.valueOf(random.nextInt(2000) - 1000));
        } else {
            quote.put("midpri", String.format(Locale.US, priceFormat, latest));
            quote.put("buypri", String.format(Locale.US, priceFormat, latest - 0.3));
            quote.put("sellpri", String.format(Locale.US, priceFormat, latest + 0.3));
            quote.put("todayopen", String.format(Locale.US, priceFormat, base));
            quote.put("closeyes", String.format(Locale.US, priceFormat, base));
            quote.put("quantpri", String.format(Locale.US, priceFormat, latest - base));
        }
        return quote;
    }

    /** The day's quotes of every variety the gold, futures and account-gold tables list, in one object. */
    static Object quotes() {
        Random random = random("quotes", today(), Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        Map<String, Object> all = new LinkedHashMap<>();
        String[] gold = {"Au100g", "Au(T+N1)", "Au(T+D)", "Au99.99", "Au99.95", "Au50g", "Ag99.99", "Ag(T+D)", "Au(T+N2)",
                "Pt99.95", "AU995", "AU99.99", "MAUTD", "IAU99.99", "IAU100G", "IAU99.5"};
        for (String name : gold) {
            all.put(name, quote(random, name, name.startsWith("Ag") ? 7.6 : name.startsWith("Pt") ? 230 : 560, false));
        }
        String[] months = {"连续", "2009", "2011", "2012", "2101", "2102", "2103", "2104", "2105", "2106", "2107", "2108"};
        for (String month : months) {
            all.put("白银" + month, quote(random, "白银" + month, 7600, true));
            all.put("黄金" + month, quote(random, "黄金" + month, 560, true));
        }
        String[] paper = {"黄金", "白银", "铂金", "钯金"};
        double[] paperBase = {560, 7.6, 230, 300};
        for (int i = 0; i < paper.length; i++) {
            all.put("工行纸" + paper[i] + "(人民币)", quote(random, "工行纸" + paper[i] + "(人民币)", paperBase[i], false));
            all.put("工行纸" + paper[i] + "(美元)", quote(random, "工行纸" + paper[i] + "(美元)", paperBase[i] * 4.3, false));
        }
        return juhe(new Object[]{all});
    }

    // ---- exchange ----

    /** Units of each currency per yuan. */
    static final Object[][] CURRENCIES = {
            {"CNY", "人民币", 1.0}, {"USD", "美元", 0.1377}, {"EUR", "欧元", 0.1271}, {"JPY", "日元", 21.30},
            {"HKD", "港币", 1.071}, {"GBP", "英镑", 0.1087}, {"KRW", "韩元", 190.5}, {"AUD", "澳元", 0.2096},
            {"CAD", "加元", 0.1889}, {"SGD", "新加坡元", 0.1786}, {"CHF", "瑞士法郎", 0.1197}, {"THB", "泰铢", 4.83}};

    static Double perYuan(String code) {
        for (Object[] currency : CURRENCIES) {
            if (currency[0].equals(code)) {
                return (Double) currency[2];
            }
        }
        return null;
    }

    static Object currencies() {
        List<Object> list = new ArrayList<>();
        for (Object[] currency : CURRENCIES) {
            list.add(map("code", currency[0], "name", currency[1]));
        }
        return map("status", "0", "msg", "ok", "data", map("list", list));
    }

    static Object rate(String from, String to) {
        Double fromPerYuan = perYuan(from);
        Double toPerYuan = perYuan(to);
        if (fromPerYuan == null || toPerYuan == null) {
            return map("reason", "货币代码错误", "result", null, "error_code", "10002");
        }
        String rate = String.format(Locale.US, "%.4f", toPerYuan / fromPerYuan);
        return map("reason", "查询成功", "result", new Object[]{map("currencyF", from, "currencyT", to, "exchange", rate, "result", rate)},
                "error_code", "0");
    }

    // ---- dreams and the small look-ups ----

    static Object dreams(String key, int start, int length) {
        if (key == null || key.trim().isEmpty()) {
            return map("code", 1, "msg", "searchKey is empty", "data", null);
        }
        int total = 5 + Math.floorMod(key.hashCode(), 40);
        List<Object> data = new ArrayList<>();
        for (int i = start; i < Math.min(total, start + length); i++) {
            data.add(map("title", "梦见" + key + "（" + (i + 1) + "）", "interpretations", "梦见" + key + "，第" + (i + 1) + "种解释：预示近期心境变化。"));
        }
        Map<String, Object> answer = map("code", 0, "msg", "ok", "total", total, "data", data);
        if (start == 0) {
            answer.put("psycho", new Object[]{map("title", "梦见" + key + "的心理学解析", "interpretations", "梦到" + key + "，反映了你内心的期待与不安。")});
        }
        return answer;
    }

    static Object crazyDream(String q) {
        if (q == null || q.trim().isEmpty()) {
            return empty("关键词不能为空");
        }
        List<Object> list = new ArrayList<>();
        // One verdict for the dream; the three readings tell of it in three parts of life.
        String kind = new String[]{"吉", "平", "凶"}[Math.floorMod(q.hashCode(), 3)];
        String[] parts = {"事业", "感情", "财运"};
        for (int i = 0; i < 3; i++) {
            list.add(map("id", q.hashCode() + i, "title", "梦见" + q, "des", "周公解梦：梦见" + q + "，主" + kind + "，应在" + parts[i] + "。"));
        }
        return juhe(list);
    }

    static Object todayInHistory(int month, int day) {
        List<Object> list = new ArrayList<>();
        int[] years = {1911, 1949, 1978, 1997, 2008};
        for (int i = 0; i < years.length; i++) {
            list.add(map("day", month + "/" + day, "date", years[i] + "年" + month + "月" + day + "日",
                    "title", years[i] + "年" + month + "月" + day + "日 大事记" + (i + 1)));
        }
        return juhe(list);
    }

    /** 数理 of the last four digits (÷80, the remainder ×80), lucky or not by the eighty-one numbers. */
    static Object qqLuck(String qq) {
        if (qq == null || !qq.matches("\\d{5,12}")) {
            return empty("QQ号码格式错误");
        }
        String last = qq.substring(qq.length() - 4);
        double value = Integer.parseInt(last) / 80.0;
        int number = (int) Math.round((value - Math.floor(value)) * 80);
        if (number == 0) {
            number = 80;
        }
        int[] lucky = {1, 3, 5, 6, 7, 8, 11, 13, 15, 16, 17, 18, 21, 23, 24, 25, 29, 31, 32, 33, 35, 37, 39, 41, 45, 47,
                48, 52, 57, 61, 63, 65, 67, 68, 73, 75, 77, 81};
        boolean good = false;
        for (int n : lucky) {
            good |= n == number;
        }
        return juhe(map("conclusion", "数理" + number + "，" + (good ? "吉" : "凶"), "analysis",
                good ? "此数吉祥，诸事顺遂。" : "此数多有波折，宜谨慎行事。"));
    }

    static Object ipLocation(String ip) {
        if (ip == null || !ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return empty("IP地址格式错误");
        }
        int[] parts = new int[4];
        for (int i = 0; i < 4; i++) {
            parts[i] = intOf(ip.split("\\.")[i], 256);
            if (parts[i] > 255) {
                return empty("IP地址格式错误");
            }
        }
        if (parts[0] == 10 || parts[0] == 127 || (parts[0] == 192 && parts[1] == 168) || (parts[0] == 172 && parts[1] >= 16 && parts[1] < 32)) {
            return juhe(map("area", "局域网", "location", "本地"));
        }
        String[] city = CITIES[(parts[0] * 256 + parts[1]) % CITIES.length];
        String[] isp = {"电信", "联通", "移动"};
        return juhe(map("area", city[0] + city[1], "location", isp[parts[1] % 3]));
    }

    static final String[][] WORDS = {{"中", "zhōng", "丨", "4", "中心；内外之间"}, {"国", "guó", "囗", "8", "国家"},
            {"人", "rén", "人", "2", "能制造和使用工具的动物"}, {"山", "shān", "山", "3", "地面上由土石构成的高耸部分"},
            {"水", "shuǐ", "水", "4", "无色无味的液体"}, {"火", "huǒ", "火", "4", "物体燃烧时发出的光和热"},
            {"日", "rì", "日", "4", "太阳；白天"}, {"月", "yuè", "月", "4", "月亮；计时单位"}, {"学", "xué", "子", "8", "学习；学问"}};

    static Object word(String word) {
        for (String[] entry : WORDS) {
            if (entry[0].equals(word)) {
                return juhe(map("zi", entry[0], "pinyin", entry[1], "bushou", entry[2], "bihua", entry[3], "jijie", entry[4]));
            }
        }
        return empty("未查询到该汉字");
    }

    static final String[][] IDIOMS = {
            {"一帆风顺", "yī fān fēng shùn", "船挂着满帆顺风行驶。比喻非常顺利，没有任何阻碍。", "唐·孟郊《送崔爽之湖南》", "祝你一帆风顺。", "偏正式；作谓语、宾语、定语", "顺风顺水", "一波三折", "一"},
            {"画蛇添足", "huà shé tiān zú", "画蛇时给蛇添上脚。比喻做了多余的事，非但无益，反而不合适。", "《战国策·齐策二》", "这句话是画蛇添足。", "连动式；作谓语、宾语、定语", "多此一举", "画龙点睛", "凵"},
            {"守株待兔", "shǒu zhū dài tù", "比喻死守狭隘经验，不知变通。", "《韩非子·五蠹》", "不能守株待兔。", "连动式；作谓语、宾语", "刻舟求剑", "随机应变", "宀"}};

    static Object idiom(String wd) {
        for (String[] idiom : IDIOMS) {
            if (idiom[0].equals(wd)) {
                return juhe(map("name", idiom[0], "pinyin", idiom[1], "chengyujs", idiom[2], "from_", idiom[3], "example", idiom[4],
                        "yufa", idiom[5], "ciyujs", idiom[2], "yinzhengjs", idiom[3], "tongyi", idiom[6], "fanyi", idiom[7],
                        "first", idiom[0].substring(0, 1), "bushou", idiom[8]));
            }
        }
        return empty("未查询到该成语");
    }

    static final String SIMPLIFIED = "国学会说话书车马鱼鸟门风云电东来时长见贝龙观听开关问间头爱后发体万与专业丝两严个为义乐习";
    static final String TRADITIONAL = "國學會說話書車馬魚鳥門風雲電東來時長見貝龍觀聽開關問間頭愛後發體萬與專業絲兩嚴個為義樂習";

    /** Character by character between simplified and traditional (type 2 = to traditional). */
    static Object fontSwitch(String text, boolean toTraditional) {
        if (text == null || text.isEmpty()) {
            return empty("转换内容为空");
        }
        String from = toTraditional ? SIMPLIFIED : TRADITIONAL;
        String to = toTraditional ? TRADITIONAL : SIMPLIFIED;
        StringBuilder result = new StringBuilder();
        for (char c : text.toCharArray()) {
            int index = from.indexOf(c);
            result.append(index < 0 ? c : to.charAt(index));
        }
        return juhe(map("result", result.toString()));
    }
}
