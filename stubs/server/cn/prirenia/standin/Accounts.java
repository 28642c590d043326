// Stand-in server for the app's backend: accounts, SMS codes, tokens, third-party logins, points, wallet and VIP (held in memory).
package cn.prirenia.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The account endpoints of the api and www hosts. Tokens are HS256 JWTs with sub (user id) and
 * exp, as the app's JwtUtils reads them. SMS codes are kept per phone and type with an expiry and
 * are only "delivered" to the log.
 */
class Accounts {

    private static final long TOKEN_LIFE_SECONDS = 30L * 24 * 3600;
    private static final long CODE_LIFE_MS = 5 * 60 * 1000;
    private static final String TYPE_LOGIN = "0";
    /** Points per yuan when exchanging, and the least that can be exchanged. */
    private static final int MONEY_SCORE = 100;
    private static final int EXCHANGE_MIN = 100;
    private static final int REGISTER_POINTS = 100;
    private static final int DAILY_LOGIN_POINTS = 10;
    /** The phone a one-key login token maps to when the token itself is no phone number. */
    private static final String ONE_KEY_PHONE = "13800000000";
    /** The whole-site member products that the member page offers (ids 91..93). */
    private static final List<Object> MEMBER_PRODUCTS = products("全站会员", 9);

    static class Account {
        int id;
        String phone;
        String pwdHash;
        String nickname;
        String avatar = "";
        String sex = "1";
        String birthday = "";
        String school = "";
        String province = "";
        String city = "";
        String area = "";
        String address = "";
        String intro = "";
        String mobile = "";
        String rankId = "0";
        String wx;
        String qq;
        long points;
        long balanceCents;
        int equity;
        String lastLoginDay;
        final List<Map<String, Object>> pointRecords = new ArrayList<>();
        final List<Map<String, Object>> moneyFlow = new ArrayList<>();
        Map<String, String> companyAuth;
        Map<String, String> personalAuth;
    }

    private static class SmsCode {
        final String code;
        final long expires;

        SmsCode(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private final SecureRandom mRandom = new SecureRandom();
    private final byte[] mSecret = new byte[32];
    private final Map<Integer, Account> mAccounts = new LinkedHashMap<>();
    private final Map<String, SmsCode> mCodes = new HashMap<>();
    private final Map<String, String> mLastCode = new HashMap<>();
    private final String mGeeTestId;
    private int mNextId = 10001;
    private int mNextRecordId = 1;

    Accounts() {
        mRandom.nextBytes(mSecret);
        mGeeTestId = StandInServer.hex(16);
    }

    void register(Map<String, StandInServer.Route> routes) {
        on(routes, "/Client/Index/startCaptcha", this::startCaptcha);
        on(routes, "/Client/Index/sen_v_code", this::sendSmsCode);
        on(routes, "/Client/Index/check_code", this::checkCode);
        on(routes, "/Client/Index/new_register_user", this::registerUser);
        on(routes, "/Client/Index/login", this::loginByPassword);
        on(routes, "/Client/Index/code_do_login", this::loginBySmsCode);
        on(routes, "/Client/Index/one_phone_login", this::loginByOneKey);
        on(routes, "/Client/Index/app_wx_login", c -> loginByThirdParty(c, "wx:" + c.param("code")));
        on(routes, "/Client/Index/qq_login", c -> loginByThirdParty(c, "qq:" + c.param("openid")));
        on(routes, "/Client/Index/bind_new_user", this::bindNewUser);
        on(routes, "/Client/Index/bind_old_user", this::bindOldUser);
        on(routes, "/Client/Index/set_password", this::setPassword);
        on(routes, "/Client/Index/edit_password", this::editPassword);
        on(routes, "/Client/Index/set_phone", this::setPhone);
        on(routes, "/Small/SmallComment/get_my_info", this::getMyInfo);
        on(routes, "/Small/SmallComment/get_user_info", this::getUserInfo);
        on(routes, "/Small/SmallComment/edit_user_info", this::editUserInfo);
        on(routes, "/Small/SmallComment/account_security", this::accountSecurity);
        on(routes, "/Small/SmallComment/cancel_band", this::unbind);
        on(routes, "/Small/ThirdAccountBinding/bind_wx", c -> bind(c, "wx:" + c.param("code")));
        on(routes, "/Small/ThirdAccountBinding/bind_qq", c -> bind(c, "qq:" + c.param("openid")));
        on(routes, "/Small/UserInfo/cancel_account", this::cancelAccount);
        on(routes, "/Small/SmallComment/my_score", this::myScore);
        on(routes, "/Small/SmallComment/my_score_exchange", this::exchangeScore);
        on(routes, "/Small/SmallComment/my_score_detail", this::scoreDetail);
        on(routes, "/Small/SmallComment/get_my_money", this::getMyMoney);
        on(routes, "/Small/SmallComment/get_money_flow", this::moneyFlow);
        on(routes, "/Small/SmallComment/money_out", this::moneyOut);
        on(routes, "/Small/Alipay/get_member_order", this::memberOrder);
        on(routes, "/vip.html", this::memberPage);
        on(routes, "/Client/Authentication/add_company", c -> addAuth(c, true));
        on(routes, "/Client/Authentication/add_people", c -> addAuth(c, false));
        on(routes, "/Client/Authentication/get_user_info", this::authInfo);
        on(routes, "/Client/Authentication/get_company", c -> authEditing(c, true));
        on(routes, "/Client/Authentication/people", c -> authEditing(c, false));
    }

    /** Routes run one at a time against this state. */
    private void on(Map<String, StandInServer.Route> routes, String path, StandInServer.Route route) {
        routes.put(path.toLowerCase(Locale.ROOT), call -> {
            synchronized (this) {
                route.handle(call);
            }
        });
    }

    synchronized String lastSmsCode(String phone) {
        return mLastCode.get(phone);
    }

    synchronized String nickname(String phone) {
        Account a = byPhone(phone);
        return a == null ? null : a.nickname;
    }

    /** The account the call's token names, or null after answering 400. */
    synchronized Account user(StandInServer.Call c) throws IOException {
        Account a = byToken(c.token());
        if (a == null) {
            c.fail(400, "登录已过期，请重新登录");
        }
        return a;
    }

    // region captcha and SMS codes

    /** GeeTest's api1 JSON, in failback mode (success 0): the GeeTest service can't be reached. */
    private void startCaptcha(StandInServer.Call c) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("success", 0);
        o.addProperty("gt", mGeeTestId);
        o.addProperty("challenge", StandInServer.hex(16));
        o.addProperty("new_captcha", 1);
        c.sendJson(o);
    }

    private void sendSmsCode(StandInServer.Call c) throws IOException {
        String phone = c.param("mobile");
        if (phone.isEmpty()) {
            c.fail(201, "请输入手机号");
            return;
        }
        if (c.param("geetest_challenge").isEmpty() || c.param("geetest_validate").isEmpty()
                || c.param("geetest_seccode").isEmpty()) {
            c.fail(201, "人机验证未通过");
            return;
        }
        String type = c.param("s_type").isEmpty() ? TYPE_LOGIN : c.param("s_type");
        String code = String.format(Locale.ROOT, "%06d", mRandom.nextInt(1000000));
        mCodes.put(phone + "/" + type, new SmsCode(code, System.currentTimeMillis() + CODE_LIFE_MS));
        mLastCode.put(phone, code);
        StandInServer.log("SMS to +" + (c.param("countryCode").isEmpty() ? "86" : c.param("countryCode")) + " " + phone
                + " (type " + type + "): verification code " + code + ", valid 5 minutes");
        c.ok(new JsonObject());
    }

    /** Uses up the phone's unexpired code of the login type, or (login false) of any other type. */
    private boolean useCode(String phone, String code, boolean login) {
        for (Iterator<Map.Entry<String, SmsCode>> it = mCodes.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, SmsCode> e = it.next();
            if (e.getKey().startsWith(phone + "/") && e.getKey().equals(phone + "/" + TYPE_LOGIN) == login
                    && e.getValue().code.equals(code) && e.getValue().expires > System.currentTimeMillis()) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    private void checkCode(StandInServer.Call c) throws IOException {
        String phone = c.param("phone");
        if (!useCode(phone, c.param("code"), false)) {
            c.fail(202, "短信验证码错误");
            return;
        }
        c.session().verifiedPhone = phone;
        c.ok(new JsonObject());
    }

    // endregion

    // region login and registration

    private void registerUser(StandInServer.Call c) throws IOException {
        String phone = c.param("phone");
        if (phone.isEmpty() || c.param("pwd").isEmpty()) {
            c.fail(201, "请输入手机号和密码");
            return;
        }
        if (byPhone(phone) != null) {
            c.fail(408, "账号已存在，请直接登录");
            return;
        }
        if (!useCode(phone, c.param("vcode"), false)) {
            c.fail(202, "短信验证码错误");
            return;
        }
        Account a = create(phone, c.param("pwd"));
        c.ok(login(c, a, addPoints(a, REGISTER_POINTS, "注册奖励", "3")));
    }

    private void loginByPassword(StandInServer.Call c) throws IOException {
        Account a = byPhone(c.param("user"));
        if (a == null) {
            c.fail(402, "该手机号尚未注册");
            return;
        }
        if (a.pwdHash == null || !a.pwdHash.equals(hash(c.param("pwd")))) {
            c.fail(402, a.pwdHash == null ? "该账号未设置密码，请用验证码登录" : "密码错误，请重新输入");
            return;
        }
        c.ok(login(c, a, 0));
    }

    private void loginBySmsCode(StandInServer.Call c) throws IOException {
        String phone = c.param("phone");
        if (phone.isEmpty() || !useCode(phone, c.param("vcode"), true)) {
            c.fail(406, "验证码或手机号错误");
            return;
        }
        Account a = byPhone(phone);
        int score = 0;
        if (a == null) {
            a = create(phone, null);
            score = addPoints(a, REGISTER_POINTS, "注册奖励", "3");
        }
        c.ok(login(c, a, score));
    }

    /** The carrier's one-key token can't be checked here: a token that is a phone number is that phone. */
    private void loginByOneKey(StandInServer.Call c) throws IOException {
        String token = c.param("token");
        if (token.isEmpty()) {
            c.fail(201, "一键登录失败");
            return;
        }
        String phone = token.matches("1\\d{10}") ? token : ONE_KEY_PHONE;
        Account a = byPhone(phone);
        int score = 0;
        if (a == null) {
            a = create(phone, null);
            score = addPoints(a, REGISTER_POINTS, "注册奖励", "3");
        }
        c.ok(login(c, a, score));
    }

    /** Logs in the account bound to the identity, or answers 701 and keeps it pending in the session. */
    private void loginByThirdParty(StandInServer.Call c, String identity) throws IOException {
        if (identity.endsWith(":")) {
            c.fail(201, "授权失败");
            return;
        }
        Account a = byIdentity(identity);
        if (a == null) {
            c.session().pendingIdentity = identity;
            c.fail(701, identity.startsWith("wx:") ? "微信号未绑定" : "QQ号未绑定");
            return;
        }
        c.ok(login(c, a, 0));
    }

    private void bindNewUser(StandInServer.Call c) throws IOException {
        StandInServer.Session s = c.session();
        String phone = c.param("phone");
        if (s.pendingIdentity == null) {
            c.fail(201, "请先使用第三方账号登录");
            return;
        }
        if (!phone.equals(s.verifiedPhone)) {
            c.fail(406, "验证码或手机号错误");
            return;
        }
        if (byPhone(phone) != null) {
            c.fail(408, "账号已存在，请直接登录");
            return;
        }
        Account a = create(phone, c.param("pwd").isEmpty() ? null : c.param("pwd"));
        link(a, s.pendingIdentity);
        s.pendingIdentity = null;
        s.verifiedPhone = null;
        c.ok(login(c, a, addPoints(a, REGISTER_POINTS, "注册奖励", "3")));
    }

    private void bindOldUser(StandInServer.Call c) throws IOException {
        StandInServer.Session s = c.session();
        if (s.pendingIdentity == null) {
            c.fail(201, "请先使用第三方账号登录");
            return;
        }
        Account a = byPhone(c.param("user_login"));
        if (a == null) {
            c.fail(703, "账号不存在");
            return;
        }
        if (a.pwdHash == null || !a.pwdHash.equals(hash(c.param("pwd")))) {
            c.fail(702, "账号密码错误");
            return;
        }
        link(a, s.pendingIdentity);
        s.pendingIdentity = null;
        c.ok(login(c, a, 0));
    }

    /** The LOGIN payload: a new token, the account's figures and the points this login earned. */
    private Map<String, Object> login(StandInServer.Call c, Account a, int earned) {
        earned += dailyLogin(a);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userid", String.valueOf(a.id));
        m.put("is_pay", "0");
        m.put("user_nicename", a.nickname);
        m.put("avatar", fullUrl(c, a.avatar));
        m.put("kan_token", issueToken(a));
        m.put("im_sign", sign("im:" + a.id));
        m.put("sum_money", a.balanceCents / 100);
        m.put("sum_score", a.points);
        m.put("score", earned);
        m.put("sum_equity", a.equity);
        m.put("is_member", 0);
        m.put("kqy_rank_id", a.rankId);
        StandInServer.log("login of user " + a.id + " (" + a.phone + ")");
        return list(m);
    }

    private int dailyLogin(Account a) {
        String today = day(new Date());
        if (today.equals(a.lastLoginDay)) return 0;
        a.lastLoginDay = today;
        return addPoints(a, DAILY_LOGIN_POINTS, "每日登录", "2");
    }

    // endregion

    // region password, phone and third-party bindings

    private void setPassword(StandInServer.Call c) throws IOException {
        Account a = user(c);
        if (a == null) return;
        if (c.param("pwd").isEmpty()) {
            c.fail(201, "请输入密码");
            return;
        }
        a.pwdHash = hash(c.param("pwd"));
        c.ok(new JsonObject());
    }

    private void editPassword(StandInServer.Call c) throws IOException {
        Account a = user(c);
        if (a == null) return;
        if (a.pwdHash == null || !a.pwdHash.equals(hash(c.param("old_pwd")))) {
            c.fail(409, "旧密码错误");
            return;
        }
        if (c.param("pwd").isEmpty()) {
            c.fail(201, "请输入新密码");
            return;
        }
        if (c.param("pwd").equals(c.param("old_pwd"))) {
            c.fail(501, "新密码与旧密码一致");
            return;
        }
        a.pwdHash = hash(c.param("pwd"));
        c.ok(new JsonObject());
    }

    private void setPhone(StandInServer.Call c) throws IOException {
        Account a = user(c);
        if (a == null) return;
        String phone = c.param("mobile");
        Account owner = byPhone(phone);
        if (owner != null && owner != a) {
            c.fail(508, "当前手机号已存在");
            return;
        }
        if (phone.isEmpty() || !useCode(phone, c.param("vcode"), false)) {
            c.fail(202, "短信验证码错误");
            return;
        }
        a.phone = phone;
        c.ok(new JsonObject());
    }

    private void accountSecurity(StandInServer.Call c) throws IOException {
        Account a = user(c);
        if (a == null) return;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("phone_num", a.phone);
        m.put("phone", a.phone == null ? "1" : "2");
        m.put("pwd", a.pwdHash == null ? "0" : "1");
        m.put("wx", a.wx == null ? 1 : 2);
        m.put("qq", a.qq == null ? 1 : 2);
        m.put("wb", 1);
        c.ok(list(m));
    }

    private void bind(StandInServer.Call c, String identity) throws IOException {
        Account a = user(c);
        if (a == null) return;
        if (identity.endsWith(":")) {
            c.fail(201, "授权失败");
            return;
        }
        Account owner = byIdentity(identity);
        if (owner != null && owner != a) {
            c.fail(201, "该账号已绑定其他用户");
            return;
        }
        link(a, identity);
        c.ok(new JsonObject());
    }

    private void unbind(StandInServer.Call c) throws IOException {
        Account a = user(c);
        if (a == null) return;
        if ("wx".equals(c.param("type"))) {
            a.wx = null;
        } else if ("qq".equals(c.param("type"))) {
            a.qq = null;
        } else {
            c.fail(201, "网络请求失败，请求参数异常");
            return;
        }
        c.ok(new JsonObject());
    }

    private void cancelAccount(StandInServer.Call c) throws IOException {
        Account a = user(c);
        if (a == null) return;
        mAccounts.remove(a.id);
        StandInServer.log("account " + a.id + " (" + a.phone + ") cancelled");
        c.ok(new JsonObject());
    }

    // endregion

    // region profile

    /**
     * Region names by code, from the table the app's picker shows (its LocationFull.json asset,
     * read from the project's root, where the tests and the README start this server).
     */
    private static final Map<String, String> REGION_NAMES = new HashMap<>();

    static {
        try {
            regionNames(JsonParser.parseString(Files.readString(Path.of("src/main/assets/LocationFull.json"))).getAsJsonObject());
        } catch (IOException | RuntimeException e) {
            StandInServer.log("no region names: " + e);
        }
    }

    private static void regionNames(JsonObject region) {
        REGION_NAMES.put(region.get("code").getAsString(), region.get("name").getAsString());
        if (region.has("sub")) {
            for (JsonElement sub : region.getAsJsonArray("sub")) {
                regionNames(sub.getAsJsonObject());
            }
        }
    }

    private void getMyInfo(StandInServer.Call c) throws IOException {
        Account a = user(c);
        if (a == null) return;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_nicename", a.nickname);
        m.put("avatar", fullUrl(c, a.avatar));
        m.put("is_member", 0);
        m.put("sum_money", a.balanceCents / 100.0);
        m.put("sum_equity", a.equity);
        m.put("sum_score", String.valueOf(a.points));
        m.put("xue_id", "");
        m.put("kqy_rank_id", a.rankId);
        c.ok(list(m));
    }

    private void getUserInfo(StandInServer.Call c) throws IOException {
        Account a = user(c);
        if (a == null) return;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(a.id));
        m.put("user_nicename", a.nickname);
        m.put("sex", a.sex);
        m.put("school", a.school);
        m.put("mobile", a.mobile);
        m.put("gprovince", a.province);
        m.put("gcity", a.city);
        m.put("garea", a.area);
        m.put("province_name", REGION_NAMES.get(a.province));
        m.put("city_name", REGION_NAMES.get(a.city));
        m.put("area_name", REGION_NAMES.get(a.area));
        m.put("user_address", a.address);
        m.put("content", a.intro);
        m.put("avatar", fullUrl(c, a.avatar));
        m.put("birthday", a.birthday);
        c.ok(list(m));
    }

    private void editUserInfo(StandInServer.Call c) throws IOException {
        Account a = user(c);
        if (a == null) return;
        if (!c.param("user").isEmpty()) a.nickname = c.param("user");
        if (!c.param("sex").isEmpty()) a.sex = c.param("sex");
        if (!c.param("year").isEmpty()) {
            a.birthday = String.format(Locale.ROOT, "%04d-%02d-%02d",
                    c.intParam("year", 0), c.intParam("month", 1), c.intParam("day", 1));
        }
        if (c.params.containsKey("school")) a.school = c.param("school");
        if (c.params.containsKey("province")) a.province = c.param("province");
        if (c.params.containsKey("city")) a.city = c.param("city");
        if (c.params.containsKey("area")) a.area = c.param("area");
        if (c.params.containsKey("address")) a.address = c.param("address");
        if (c.params.containsKey("brief")) a.intro = c.param("brief");
        if (c.params.containsKey("mobile")) a.mobile = c.param("mobile");
        if (!c.param("avatar").isEmpty()) a.avatar = c.param("avatar").replaceFirst("^https?://[^/]+(/uploads/)", "$1");
        c.ok(new JsonObject());
    }

    // endregion

    // region points, wallet, VIP

    private void myScore(StandInServer.Call c) throws IOException {
        Account a = user(c);
        if (a == null) return;
        boolean loggedToday = day(new Date()).equals(a.lastLoginDay);
        Map<String, Object> tasks = new LinkedHashMap<>();
        tasks.put("a_l", task(1, loggedToday ? 1 : 0, DAILY_LOGIN_POINTS));
        tasks.put("a_r", task(1, "0".equals(a.rankId) ? 0 : 1, 50));
        tasks.put("v_u", task(3, 0, 20));
        tasks.put("v_c", task(5, 0, 5));
        tasks.put("v_w", task(10, 0, 2));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("sum_score", String.valueOf(a.points));
        m.put("money_score", String.valueOf(MONEY_SCORE));
        m.put("exchange_score", EXCHANGE_MIN);
        m.put("data", tasks);
        c.ok(list(m));
    }

    private static List<Map<String, Object>> task(int total, int done, int points) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("s_num", String.valueOf(total));
        m.put("nums", String.valueOf(done));
        m.put("score", String.valueOf(points));
        List<Map<String, Object>> l = new ArrayList<>();
        l.add(m);
        return l;
    }

    /** Turns whole yuan worth of points into balance. */
    private void exchangeScore(StandInServer.Call c) throws IOException {
        Account a = user(c);
        if (a == null) return;
        long yuan = a.points / MONEY_SCORE;
        if (a.points < EXCHANGE_MIN || yuan == 0) {
            c.fail(201, "积分不足" + EXCHANGE_MIN + "，无法兑换");
            return;
        }
        addPoints(a, (int) -(yuan * MONEY_SCORE), "积分兑换", "2");
        addMoney(a, yuan * 100, "积分兑换", "积分兑换余额");
        c.ok(new JsonObject());
    }

    private void scoreDetail(StandInServer.Call c) throws IOException {
        Account a = user(c);
        if (a == null) return;
        StandInServer.page(c, a.pointRecords, 20);
    }

    private void getMyMoney(StandInServer.Call c) throws IOException {
        Account a = user(c);
        if (a == null) return;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("money", money(a.balanceCents));
        c.ok(list(m));
    }

    /** type 1 all, 2 income, 3 spending. */
    private void moneyFlow(StandInServer.Call c) throws IOException {
        Account a = user(c);
        if (a == null) return;
        int type = c.intParam("type", 1);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : a.moneyFlow) {
            if (type == 1 || (type == 2) == "1".equals(r.get("type"))) rows.add(r);
        }
        StandInServer.page(c, rows, 15);
    }

    private void moneyOut(StandInServer.Call c) throws IOException {
        Account a = user(c);
        if (a == null) return;
        long cents;
        try {
            cents = Math.round(Double.parseDouble(c.param("money")) * 100);
        } catch (NumberFormatException e) {
            c.fail(201, "请输入提现金额");
            return;
        }
        if (cents <= 0 || cents > a.balanceCents) {
            c.fail(201, "余额不足");
            return;
        }
        addMoney(a, -cents, "提现", "提现到" + (c.param("account").isEmpty() ? "账户" : c.param("account")));
        c.ok(new JsonObject());
    }

    /** The member page: a button per product, whose click alerts the app's purchase link. */
    private void memberPage(StandInServer.Call c) throws IOException {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>全站会员</title></head><body><h1>全站会员</h1>");
        for (Object p : MEMBER_PRODUCTS) {
            Map<?, ?> m = (Map<?, ?>) p;
            html.append("<p><button onclick=\"alert('prirenia://openVip?productId=").append(m.get("id")).append("')\">")
                    .append(m.get("title")).append(" ").append(m.get("money")).append("元</button></p>");
        }
        c.send(200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** An Alipay order string for a member product; nothing pays it here, so VIP stays unpaid. */
    private void memberOrder(StandInServer.Call c) throws IOException {
        Account a = user(c);
        if (a == null) return;
        if (MEMBER_PRODUCTS.stream().noneMatch(p -> c.param("type").equals(((Map<?, ?>) p).get("id")))) {
            c.fail(201, "商品不存在");
            return;
        }
        String orderNo = "VIP" + System.currentTimeMillis() + a.id;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("sing", "out_trade_no=" + orderNo + "&product_id=" + c.param("type") + "&user_id=" + a.id);
        c.ok(list(m));
    }

    // endregion

    // region certification

    private void addAuth(StandInServer.Call c, boolean company) throws IOException {
        Account a = user(c);
        if (a == null) return;
        Map<String, String> form = new LinkedHashMap<>(c.params);
        form.remove("kan_token");
        form.put("status", "0");
        if (company) {
            a.companyAuth = form;
        } else {
            a.personalAuth = form;
        }
        c.ok(new JsonObject());
    }

    /** What was submitted, still under review (status 0), so the rank stays unchanged. */
    private void authInfo(StandInServer.Call c) throws IOException {
        Account a = user(c);
        if (a == null) return;
        Map<String, String> f = a.companyAuth != null ? a.companyAuth
                : a.personalAuth != null ? a.personalAuth : new HashMap<>();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("province", f.get("province"));
        m.put("city", f.get("city"));
        m.put("companyname", f.get("full_name"));
        m.put("legal_name", a.companyAuth != null ? f.get("name") : null);
        m.put("legal_tel", f.get("phone"));
        m.put("kqy_rank_id", a.rankId);
        m.put("professionname", f.get("profession"));
        m.put("status", f.get("status"));
        m.put("real_name", a.personalAuth != null ? a.personalAuth.get("name") : null);
        c.ok(list(m));
    }

    private void authEditing(StandInServer.Call c, boolean company) throws IOException {
        Account a = user(c);
        if (a == null) return;
        Map<String, String> f = company ? a.companyAuth : a.personalAuth;
        if (f == null) f = new HashMap<>();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("gprovince", f.get("province"));
        m.put("gcity", f.get("city"));
        m.put("garea", f.get("area"));
        m.put("kqaddress", f.get("address"));
        m.put("start_year", f.get("year"));
        if (company) {
            m.put("id", String.valueOf(a.id));
            m.put("companyname", f.get("full_name"));
            m.put("code", f.get("credit"));
            m.put("legal_name", f.get("name"));
            m.put("legal_tel", f.get("phone"));
            m.put("business_license", f.get("license_img"));
            m.put("weburl", f.get("weburl"));
            m.put("staff_count", f.get("scale"));
            m.put("business_direction", f.get("business_id"));
            m.put("business_direction_name", f.get("business"));
        } else {
            m.put("real_name", f.get("name"));
            m.put("id_number", f.get("identity"));
            m.put("profession", f.get("profession"));
            m.put("id_picture", f.get("identity_img"));
            m.put("datum_img", f.get("datum_img"));
        }
        c.ok(list(m));
    }

    // endregion

    // region state helpers

    private Account create(String phone, String pwd) {
        Account a = new Account();
        a.id = mNextId++;
        a.phone = phone;
        a.mobile = phone;
        a.pwdHash = pwd == null ? null : hash(pwd);
        a.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        mAccounts.put(a.id, a);
        StandInServer.log("new account " + a.id + " for " + phone + ", nickname " + a.nickname);
        return a;
    }

    private Account byPhone(String phone) {
        for (Account a : mAccounts.values()) {
            if (phone != null && phone.equals(a.phone)) return a;
        }
        return null;
    }

    private Account byIdentity(String identity) {
        for (Account a : mAccounts.values()) {
            if (identity.equals(a.wx) || identity.equals(a.qq)) return a;
        }
        return null;
    }

    private static void link(Account a, String identity) {
        if (identity.startsWith("wx:")) {
            a.wx = identity;
        } else {
            a.qq = identity;
        }
    }

    /** Adds (or with negative points takes) points with a record; record type 2 is a gain, 1 a loss. */
    private int addPoints(Account a, int points, String note, String relType) {
        a.points += points;
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", String.valueOf(mNextRecordId++));
        r.put("ctime", String.valueOf(System.currentTimeMillis() / 1000));
        r.put("num", String.valueOf(Math.abs(points)));
        r.put("note", note);
        r.put("type", points >= 0 ? "2" : "1");
        r.put("is_del", "0");
        r.put("rel_type", relType);
        a.pointRecords.add(0, r);
        return points;
    }

    private void addMoney(Account a, long cents, String name, String explain) {
        a.balanceCents += cents;
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", String.valueOf(mNextRecordId));
        r.put("user_nicename", a.nickname);
        r.put("name", name);
        r.put("money", money(Math.abs(cents)));
        r.put("money_explain", explain);
        r.put("remark", explain);
        r.put("type", cents >= 0 ? "1" : "2");
        r.put("flowid", "F" + now + (mNextRecordId++));
        r.put("addtime", String.valueOf(now));
        r.put("paytime", String.valueOf(now));
        r.put("pay_type", "balance");
        r.put("s_name", name);
        r.put("companyname", "");
        a.moneyFlow.add(0, r);
    }

    static Map<String, Object> list(Object payload) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", payload);
        return m;
    }

    /** Nobody has paid, so no one is a member of any tool's VIP. */
    static void notMember(StandInServer.Call c) throws IOException {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("member", 0);
        m.put("add_time", "");
        m.put("expiration_time", "");
        c.ok(list(m));
    }

    /** A tool's VIP info for the logged-in user: never a member. */
    void vipInfo(StandInServer.Call c) throws IOException {
        if (user(c) == null) return;
        notMember(c);
    }

    /** One VIP product of a tool's package list. */
    static Map<String, Object> product(String id, String title, String original, String money, String explain, String badge) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("title", title);
        m.put("original_price", original);
        m.put("money", money);
        m.put("explain", explain);
        m.put("badge", badge);
        return m;
    }

    /** Month, quarter and year products of a VIP service (ids base*10 + 1..3). */
    static List<Object> products(String name, int base) {
        String[][] rows = {{"月卡", "30.00", "45.00", ""}, {"季卡", "68.00", "120.00", "推荐"}, {"年卡", "198.00", "360.00", "超值"}};
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < rows.length; i++) {
            list.add(product(String.valueOf(base * 10 + i + 1), rows[i][0], rows[i][2], rows[i][1], name + rows[i][0], rows[i][3]));
        }
        return list;
    }

    /** A stored path ("/uploads/..") as a URL on this server; full URLs and "" stay as they are. */
    static String fullUrl(StandInServer.Call c, String path) {
        return path == null || !path.startsWith("/") ? path : c.base() + path;
    }

    private static String money(long cents) {
        return String.format(Locale.ROOT, "%d.%02d", cents / 100, Math.abs(cents % 100));
    }

    private static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(d);
    }

    private String hash(String pwd) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(mSecret);
            return Base64.getEncoder().encodeToString(md.digest(pwd.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // endregion

    // region tokens

    private String issueToken(Account a) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", String.valueOf(a.id));
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + TOKEN_LIFE_SECONDS);
        claims.addProperty("jti", StandInServer.hex(8));
        String unsigned = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}") + "." + b64(claims.toString());
        return unsigned + "." + sign(unsigned);
    }

    /** The account of a token this server signed that has not expired, or null. */
    private Account byToken(String token) {
        String[] parts = token.split("\\.");
        if (parts.length != 3 || !MessageDigest.isEqual(sign(parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8),
                parts[2].getBytes(StandardCharsets.UTF_8))) {
            return null;
        }
        JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]),
                StandardCharsets.UTF_8)).getAsJsonObject();
        if (claims.get("exp").getAsLong() * 1000 <= System.currentTimeMillis()) {
            return null;
        }
        return mAccounts.get(Integer.parseInt(claims.get("sub").getAsString()));
    }

    private static String b64(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private String sign(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(mSecret, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(s.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // endregion
}
