// Part of the MemberServer stand-in: the account part: registration, SMS codes, login, profile, bindings, usage and visit reports.
// Written from what AccountManager, the account screens and App send and parse: form fields in, JSON out
// ({"code":0} for done; a "message" the app shows; "status" 401 for a token the server doesn't know).
// Per-member fields in Member.info: nickname, sex, icon, email, memberName, chgMemberName, qqOpenId and wxOpenId
// (the union id a QQ/WeChat login or binding sent), removeAdDay and themeIds (appObj), totalScore/todayScore/
// withdrawScore/level/levelName (scoreObj, the reward part may set them), usages (the uploaded usage lists), visits.
package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class AccountRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int EXPIRES_IN = 7200;

    private AccountRoutes() {
    }

    static void register(final MemberServer server) {
        server.route("/auth/api/sendsms", request -> {
            String mobile = request.get("mobile");
            if (!mobile.matches("\\+?\\d{5,20}")) {
                return failure(1, "手机号不正确");
            }
            server.smsCodes.put(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
            return MemberServer.ok(null);
        });
        server.route("/auth/api/checksms", request -> codeMatches(server, request.get("mobile"), request.get("smsCode"))
                ? MemberServer.ok(null) : failure(2, "验证码错误"));
        server.route("/auth/api/registerByMobile.do", request -> {
            String mobile = request.get("mobile");
            if (!codeMatches(server, mobile, request.get("smsCode"))) {
                return failure(2, "验证码错误");
            }
            if (server.byMobile(mobile) != null) {
                return failure(3, "该手机号已注册");
            }
            MemberServer.Member member = server.newMember();
            member.mobile = mobile;
            member.password = request.get("password");
            member.info.put("memberName", mobile);
            member.info.put("inviteCode", request.get("inviteCode"));
            server.smsCodes.remove(mobile);
            return MemberServer.ok(null);
        });
        server.route("/auth/oauth/token", request -> token(server, request));
        server.route("/auth/api/getMemberInfo", request -> {
            MemberServer.Member member = server.byToken(request.get("access_token"));
            return member == null ? unauthorized() : memberInfo(member);
        });
        server.route("/auth/api/saveMemberInfo", request -> {
            MemberServer.Member member = server.byToken(request.get("access_token"));
            if (member == null) {
                return unauthorized();
            }
            for (String field : new String[]{"nickname", "sex", "icon", "email"}) {
                if (request.form.containsKey(field)) {
                    member.info.put(field, request.get(field));
                }
            }
            if (request.form.containsKey("memberName")) {
                member.info.put("memberName", request.get("memberName"));
                member.info.put("chgMemberName", true);
            }
            return MemberServer.ok(null);
        });
        server.route("/auth/api/memberCheckField.do", request -> nameTaken(server, request.get("fieldValue"))
                ? failure(4, "该账号已存在") : MemberServer.ok("ok"));
        server.route("/auth/api/memberExistsField.do", request -> MemberServer.ok(
                String.valueOf(server.byMobile(request.get("fieldValue")) != null || nameTaken(server, request.get("fieldValue")))));
        server.route("/auth/api/changePassword.do", request -> {
            MemberServer.Member member = server.byToken(request.get("access_token"));
            if (member == null) {
                return unauthorized();
            }
            if (member.password != null && !member.password.isEmpty() && !member.password.equals(request.get("password"))) {
                return failure(5, "原密码错误");
            }
            member.password = request.get("newPassword");
            return MemberServer.ok(null);
        });
        server.route("/auth/api/mobileChangePassword.do", request -> {
            MemberServer.Member member = server.byMobile(request.get("mobile"));
            if (member == null || !codeMatches(server, request.get("mobile"), request.get("smsCode"))) {
                return failure(2, "验证码错误");
            }
            member.password = request.get("password");
            server.smsCodes.remove(member.mobile);
            return MemberServer.ok(null);
        });
        server.route("/auth/api/bindMobile", request -> {
            MemberServer.Member member = server.byToken(request.get("access_token"));
            if (member == null) {
                return unauthorized();
            }
            String oldMobile = request.get("oldMobile");
            String mobile = request.get("mobile");
            if (!oldMobile.isEmpty() && (!oldMobile.equals(member.mobile)
                    || !codeMatches(server, oldMobile, request.get("oldSmsCode")))) {
                return failure(2, "原手机验证码错误");
            }
            if (!codeMatches(server, mobile, request.get("smsCode"))) {
                return failure(2, "验证码错误");
            }
            MemberServer.Member other = server.byMobile(mobile);
            if (other != null && other != member) {
                return failure(3, "该手机号已绑定其他账号");
            }
            member.mobile = mobile;
            server.smsCodes.remove(mobile);
            return MemberServer.ok(null);
        });
        server.route("/auth/api/bindThirdOauth", request -> {
            MemberServer.Member member = server.byToken(request.get("access_token"));
            if (member == null) {
                return unauthorized();
            }
            member.info.put(request.get("thirdType") + "OpenId", request.get("openId"));
            return MemberServer.ok(null);
        });
        server.route("/auth/api/unbindThirdOauth", request -> {
            MemberServer.Member member = server.byToken(request.get("access_token"));
            if (member == null) {
                return unauthorized();
            }
            member.info.remove(request.get("thirdType") + "OpenId");
            return MemberServer.ok(null);
        });
        server.route("/auth/api/logout", request -> {
            MemberServer.Member member = server.byToken(request.get("access_token"));
            if (member == null) {
                return unauthorized();
            }
            member.token = null;
            return MemberServer.ok(null);
        });
        server.route("/auth/api/collectMemberUsage", request -> {
            MemberServer.Member member = server.byToken(request.get("access_token"));
            if (member == null) {
                return unauthorized();
            }
            JSONArray usages = new JSONObject(request.get("usageString")).getJSONArray("usages");
            @SuppressWarnings("unchecked")
            List<String> stored = (List<String>) member.info.computeIfAbsent("usages", k -> new ArrayList<String>());
            for (int i = 0; i < usages.length(); i++) {
                stored.add(usages.get(i).toString());
            }
            return MemberServer.ok(null);
        });
        server.route("/auth/api/sendVisitEvent", request -> {
            MemberServer.Member member = server.byToken(request.get("access_token"));
            if (member == null) {
                return unauthorized();
            }
            member.info.merge("visits", 1, (a, b) -> (Integer) a + (Integer) b);
            return MemberServer.ok(null);
        });
        // Stand-in for QQ's union-id lookup (graph.qq.com/oauth2.0/me), reached through the property
        // flashlight.qq.graph.url: the union id is made from the QQ token.
        server.route("/oauth2.0/me", request -> "callback( {\"client_id\":\"YOUR_QQ_APP_ID\",\"openid\":\"\","
                + "\"unionid\":\"UID" + Integer.toHexString(request.get("access_token").hashCode()).toUpperCase() + "\"} );");
        // The deletion page: its buttons answer through the app's JS bridge (1 deleted, 0 back). The stand-in
        // has no private key for the RSA-wrapped key, so it cannot open paramd and keeps the member.
        server.route("/auth/memberLogout/logoutPage", request -> "<html><body><h3>注销账号</h3>"
                + "<p>注销后账号信息将被删除。</p>"
                + "<button onclick=\"AndroidWebView.callAndroidAction('1')\">确认注销</button>"
                + "<button onclick=\"AndroidWebView.callAndroidAction('0')\">返回</button></body></html>");
    }

    /** Password login by phone or member name, SMS login by phone (a new phone is registered), or QQ/WeChat login by union id. */
    private static Object token(MemberServer server, MemberServer.Request request) throws Exception {
        String authType = request.get("auth_type");
        String username = request.get("username");
        MemberServer.Member member;
        boolean created = false;
        if ("sms".equals(authType)) {
            if (!codeMatches(server, username, request.get("sms_code"))) {
                return rejected("验证码错误");
            }
            server.smsCodes.remove(username);
            member = server.byMobile(username);
            if (member == null) {
                member = server.newMember();
                member.mobile = username;
                member.info.put("memberName", username);
                created = true;
            }
        } else if ("qqLogin".equals(authType) || "wxLogin".equals(authType)) {
            String key = authType.startsWith("qq") ? "qqOpenId" : "wxOpenId";
            member = byInfo(server, key, username);
            if (member == null) {
                member = server.newMember();
                member.info.put(key, username);
                member.info.put("memberName", "u" + member.id);
                JSONObject extra = new JSONObject(request.get("extra").isEmpty() ? "{}" : request.get("extra"));
                member.info.put("nickname", extra.optString("nickname"));
                member.info.put("sex", String.valueOf(extra.optInt("sex", 2)));
                member.info.put("icon", extra.optString("icon"));
                created = true;
            }
        } else {
            member = server.byMobile(username);
            if (member == null) {
                member = byInfo(server, "memberName", username);
            }
            if (member == null || member.password == null || !member.password.equals(request.get("password"))) {
                return rejected("账号或密码错误");
            }
        }
        member.token = "tk" + member.id + Long.toHexString(RANDOM.nextLong());
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("access_token", member.token);
        answer.put("expires_in", EXPIRES_IN);
        answer.put("token_type", "bearer");
        answer.put("member_id", String.valueOf(member.id));
        answer.put("member_name", member.info.get("memberName"));
        answer.put("scope", "all");
        answer.put("new_created", String.valueOf(created));
        return answer;
    }

    private static Map<String, Object> memberInfo(MemberServer.Member member) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 200);
        answer.put("memberId", String.valueOf(member.id));
        answer.put("memberName", member.info.getOrDefault("memberName", ""));
        answer.put("email", member.info.getOrDefault("email", ""));
        answer.put("mobile", member.mobile == null ? "" : member.mobile);
        answer.put("qqOpenId", member.info.getOrDefault("qqOpenId", ""));
        answer.put("wxOpenId", member.info.getOrDefault("wxOpenId", ""));
        answer.put("nickname", member.info.getOrDefault("nickname", ""));
        answer.put("sex", Integer.parseInt(String.valueOf(member.info.getOrDefault("sex", "2"))));
        answer.put("icon", member.info.getOrDefault("icon", ""));
        answer.put("emptyPwd", member.password == null || member.password.isEmpty());
        answer.put("chgMemberName", member.info.getOrDefault("chgMemberName", false));
        Map<String, Object> sysSetting = new LinkedHashMap<>();
        sysSetting.put("chgMemberNameDesc", "账号只能修改一次");
        sysSetting.put("scoreUnitName", "积分");
        sysSetting.put("scoreShiftDesc", "100积分可兑换1元");
        sysSetting.put("scoreUnitsPerYuan", 100);
        answer.put("sysSetting", sysSetting);
        Map<String, Object> appObj = new LinkedHashMap<>();
        appObj.put("removeAdDay", member.info.getOrDefault("removeAdDay", ""));
        appObj.put("themeIds", member.info.getOrDefault("themeIds", ""));
        answer.put("appObj", appObj);
        Map<String, Object> scoreObj = new LinkedHashMap<>();
        scoreObj.put("totalScore", String.valueOf(member.info.getOrDefault("totalScore", "0")));
        scoreObj.put("todayScore", String.valueOf(member.info.getOrDefault("todayScore", "0")));
        scoreObj.put("withdrawScore", String.valueOf(member.info.getOrDefault("withdrawScore", "0")));
        scoreObj.put("level", member.info.getOrDefault("level", 1));
        scoreObj.put("levelName", member.info.getOrDefault("levelName", "LV1"));
        answer.put("scoreObj", scoreObj);
        return answer;
    }

    private static boolean codeMatches(MemberServer server, String mobile, String code) {
        String sent = server.smsCodes.get(mobile);
        return sent != null && sent.equals(code);
    }

    private static boolean nameTaken(MemberServer server, String name) {
        return byInfo(server, "memberName", name) != null;
    }

    private static MemberServer.Member byInfo(MemberServer server, String key, String value) {
        for (long id = 1001; ; id++) {
            MemberServer.Member member = server.byId(id);
            if (member == null) {
                return null;
            }
            if (value != null && !value.isEmpty() && value.equals(String.valueOf(member.info.get(key)))) {
                return member;
            }
        }
    }

    private static Map<String, Object> failure(int code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        return answer;
    }

    /** A refused login: the app shows the message. */
    private static Map<String, Object> rejected(String message) {
        Map<String, Object> answer = failure(400, message);
        answer.put("status", 400);
        return answer;
    }

    private static Map<String, Object> unauthorized() {
        Map<String, Object> answer = failure(401, "登录已失效");
        answer.put("status", 401);
        return answer;
    }
}
