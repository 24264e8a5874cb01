// Part of the MemberServer stand-in: the VIP and payment part. The commodity list's VIP cards
// (its points cash tiers stay the reward part's), orders, order queries, ad-removal records and the main screen's
// holiday picture config (tab icons, VIP banners, the game entry), whose pictures (plain PNGs) and game page it
// serves too. Billing is plain:
// an order stays unpaid until a test marks it paid with markPaid(); only then is the member's VIP time
// extended (Member.info "removeAdDay": the end of the ad-free time in epoch millis, which getMemberInfo
// reports in appObj).
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

public final class PayRoutes {
    private static final long DAY = 86400000L;
    private static final Map<String, Order> orders = new ConcurrentHashMap<>();
    private static final AtomicLong orderIds = new AtomicLong(20000);

    /** One VIP card: the commodity id (sent back as commodityId), its name, price in fen and days. */
    private static final Object[][] CARDS = {
            {"vip_month", "月卡会员", 1500L, 30},
            {"vip_quarter", "季卡会员", 3800L, 90},
            {"vip_year", "年卡会员", 9800L, 365},
    };

    /** The pictures served under /pic/: the four tab icons and the game icon, with their colours. */
    private static final String[] PICTURES = {"foot_flash", "foot_function", "foot_recommend", "foot_my", "game"};
    private static final int[] PICTURE_COLOURS = {0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5};

    private static final class Order {
        final MemberServer server;
        final String orderId;
        final MemberServer.Member member;
        final int days;
        final int payType;
        volatile boolean paid;

        Order(MemberServer server, String orderId, MemberServer.Member member, int days, int payType) {
            this.server = server;
            this.orderId = orderId;
            this.member = member;
            this.days = days;
            this.payType = payType;
        }
    }

    private PayRoutes() {
    }

    static void register(MemberServer server) throws IOException {
        // The points cash tiers (payMode 2) are the reward part's answer on the same path.
        MemberServer.Route cashTiers = server.routeOf("/auth/api/selectCommodityInfomation");
        server.route("/auth/api/selectCommodityInfomation", request -> {
            if ("2".equals(request.get("payMode")) && cashTiers != null) {
                return cashTiers.handle(request);
            }
            if (server.byToken(request.get("access_token")) == null) {
                return unauthorized();
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object[] card : CARDS) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("title", card[1]);
                item.put("price", card[2]);
                item.put("image", "");
                item.put("amount", card[2]);
                item.put("description", card[0]);
                item.put("orderNo", "");
                item.put("removeAdType", card[0]);
                item.put("payMode", 1);
                list.add(item);
            }
            return MemberServer.ok(list);
        });

        server.route("/auth/api/orderProduct", request -> {
            MemberServer.Member member = server.byToken(request.get("access_token"));
            if (member == null) {
                return unauthorized();
            }
            // commodityType 1 names the card by commodityId, any other type by aliasId.
            String id = "1".equals(request.get("commodityType")) ? request.get("commodityId") : request.get("aliasId");
            Object[] card = card(id);
            if (card == null) {
                return fail("商品不存在");
            }
            int payType = parseInt(request.get("payType"));
            String orderId = "P" + orderIds.incrementAndGet();
            orders.put(orderId, new Order(server, orderId, member, (Integer) card[3], payType));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("orderId", orderId);
            if (payType == 10) {
                // The order string the Alipay SDK is handed (payV2).
                data.put("codeUrl", "app_id=standin&method=alipay.trade.app.pay&out_trade_no=" + orderId
                        + "&total_amount=" + card[2]);
            } else if (payType == 0) {
                // The fields of the WeChat PayReq.
                data.put("appid", "YOUR_WECHAT_APP_ID");
                data.put("partnerid", "standin");
                data.put("prepayid", "wx" + orderId);
                data.put("packageStr", "Sign=WXPay");
                data.put("noncestr", Long.toHexString(orderId.hashCode() & 0xffffffffL));
                data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                data.put("sign", Integer.toHexString((orderId + card[2]).hashCode()));
            } else {
                // Pay for me: the text of the QR code another person scans (11 Alipay, else WeChat).
                data.put("codeUrl", server.baseUrl() + "/pay/scan?orderId=" + orderId + "&payType=" + payType);
            }
            return MemberServer.ok(data);
        });

        server.route("/auth/api/queryOrder", request -> {
            MemberServer.Member member = server.byToken(request.get("access_token"));
            if (member == null) {
                return unauthorized();
            }
            Order order = orders.get(request.get("orderId"));
            if (order == null || order.member != member) {
                return fail("订单不存在");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("orderId", order.orderId);
            data.put("status", order.paid ? 1 : 0);
            return MemberServer.ok(data);
        });

        server.route("/auth/api/saveRemoveAdOrder", request -> {
            MemberServer.Member member = server.byToken(request.get("access_token"));
            if (member == null) {
                return unauthorized();
            }
            // Adds nothing unpaid: the answer is the end of the paid ad-free (VIP) time, epoch millis.
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("removeAdDay", String.valueOf(expireTime(member)));
            return MemberServer.ok(data);
        });

        for (int i = 0; i < PICTURES.length; i++) {
            byte[] png = png(PICTURE_COLOURS[i]);
            server.route("/pic/" + PICTURES[i] + ".png", request -> png);
        }
        server.route("/pic/game.html", request -> "<html><body><h3>小游戏</h3><p>点一下就能玩。</p></body></html>");

        // Holiday pictures: an icon for each of the four tabs; a VIP banner for each card (action "1", buy VIP)
        // and one for the task centre (action "2"), text and button in layout 1, the action run on a click
        // (clickType 1); the flash tab's game entry.
        server.route("/auth/api/queryPicInfo", request -> {
            Map<String, Object> data = new LinkedHashMap<>();
            if ("holiday".equals(request.get("picType"))) {
                List<Map<String, Object>> foot = new ArrayList<>();
                for (int i = 0; i < 4; i++) {
                    Map<String, Object> icon = new LinkedHashMap<>();
                    icon.put("picUrl", server.baseUrl() + "/pic/" + PICTURES[i] + ".png");
                    foot.add(icon);
                }
                data.put("foot", foot);
                List<Map<String, Object>> vip = new ArrayList<>();
                for (Object[] card : CARDS) {
                    vip.add(banner("1", card[1] + " " + (Long) card[2] / 100 + "元/" + card[3] + "天，免广告", "开通"));
                }
                int points = 0;
                for (String[] task : RewardRoutes.TASKS) {
                    points += Integer.parseInt(task[3]);
                }
                vip.add(banner("2", "做任务赚积分：" + RewardRoutes.TASKS.length + "项任务，共" + points + "积分", "去完成"));
                data.put("vip", vip);
                Map<String, Object> game = new LinkedHashMap<>();
                game.put("clickUrl", server.baseUrl() + "/pic/game.html");
                game.put("picUrl", server.baseUrl() + "/pic/game.png");
                data.put("game", game);
            }
            return MemberServer.ok(data);
        });
    }

    /**
     * What the payment provider's notice does on the real server: the order becomes paid and its
     * member's VIP time is extended by the card's days, from now or from the current expiry if
     * that is later. Only tests call this. Returns false for an unknown or already paid order.
     */
    public static boolean markPaid(String orderId) {
        Order order = orderId == null ? null : orders.get(orderId);
        if (order == null || order.paid) {
            return false;
        }
        synchronized (order.server) {
            long from = Math.max(System.currentTimeMillis(), expireTime(order.member));
            order.member.info.put("removeAdDay", String.valueOf(from + order.days * DAY));
        }
        order.paid = true;
        return true;
    }

    private static long expireTime(MemberServer.Member member) {
        Object value = member.info.get("removeAdDay");
        try {
            return value == null ? 0L : Long.parseLong(value.toString());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static Map<String, Object> banner(String action, String text, String buttonText) {
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("layoutType", 1);
        banner.put("clickType", 1);
        banner.put("action", action);
        banner.put("text", text);
        banner.put("buttonText", buttonText);
        return banner;
    }

    /** A plain 48x48 PNG of one colour. */
    private static byte[] png(int colour) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Object[] card(String id) {
        for (Object[] card : CARDS) {
            if (card[0].equals(id)) {
                return card;
            }
        }
        return null;
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, Object> unauthorized() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 401);
        answer.put("message", "登录已失效，请重新登录");
        return answer;
    }

    private static Map<String, Object> fail(String message) {
        Map<String, Object> answer = MemberServer.fail(1, message);
        answer.put("message", message);
        return answer;
    }
}
