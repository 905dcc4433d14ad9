// Stand-in for the app's HTTP server (the real one can't be had): the in-memory state and the answer of every endpoint.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Keeps every account, device, captcha, report and test result only in fields of this object, so
 * all of it is lost with the object. The device list is seeded from the same glasses.json that
 * GlassesStandIn loads, so those glasses are already registered. Outward effects are only
 * simulated: captcha codes go to the log, withdrawals only lower the stored balance, payment
 * orders are never paid, and firmware packages are filled with generated bytes.
 */
public class Store {
    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyy-MM-dd"), MD = DateTimeFormatter.ofPattern("MM/dd"),
            MD2 = DateTimeFormatter.ofPattern("MM-dd"), HM = DateTimeFormatter.ofPattern("HH:mm"),
            YMDHM = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"), YMDHMS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] OPTOMETRY_KEYS = {"odPreVision", "osPreVision", "ouPreVision", "odCorrectVision", "osCorrectVision", "ouCorrectVision",
            "refractiveStatus", "odBallscope", "osBallscope", "odColumnscope", "osColumnscope", "odAxial", "osAxial", "addRange", "adjustRange"};

    public static class User {
        public String userId, phone, passwordHash, nickName = "", realName = "", birthday = "", email = "", province = "", city = "", county = "";
        public int sex = -1;
        public boolean profileComplete;
        /** Unix seconds; membership is billing: no request of the app's sets it (a test may). */
        public long memberExpireAt;
        /**
         * No endpoint ever adds to this, so a withdrawal can pass the balance check only after a
         * test has set it.
         */
        public long balanceCents;
        public byte[] avatar;
        public String avatarType;
        public int avatarVersion;
        public final List<Flow> flows = new ArrayList<>();
        public final List<Order> orders = new ArrayList<>();
        public final List<Optometry> optometry = new ArrayList<>();
        public final List<Vision> visions = new ArrayList<>();
        public final List<Report> reports = new ArrayList<>();
        public final List<Feedback> feedback = new ArrayList<>();
        public final List<LocalDateTime> interventions = new ArrayList<>();
        public boolean member() { return memberExpireAt > Instant.now().getEpochSecond(); }
    }
    public static class Device { public String deviceId, mac, name, serialNumber, firmwareVersion = "", boundUserId; public LocalDate boundAt; }
    public static class Flow { public int flowType; public long cents; public String remark; public LocalDateTime time; }
    public static class Order { public String orderNum, content; public long cents; public LocalDateTime createTime, payTime; }
    public static class Optometry { public String kind; public LocalDate date; public Map<String, String> fields = new LinkedHashMap<>(); }
    public static class Vision { public LocalDate date; public String od, os, ou, odCorrect, osCorrect, ouCorrect; }
    public static class Report { public LocalDateTime time; public String collectTime; public int diopter, rangeUp, rangeLow, moveNumber, moveSpeed, visionDistance, operCode; }
    public static class Feedback { public int id, status; public String opinion, replyContent = ""; public LocalDateTime createTime, updateTime; }
    public static class Captcha { public String code; public long sentAt; public boolean used; }
    static class Fail extends RuntimeException { Fail(String msg) { super(msg, null, false, false); } }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();           // key: colon-less upper-case MAC
    public final Map<String, Captcha> captchas = new LinkedHashMap<>();         // key: purpose + ":" + phone
    public final Map<String, Map<String, String>> testResults = new LinkedHashMap<>(); // key: MAC + ":" + testType
    public final List<Map<String, String>> programSignups = new ArrayList<>();
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    public final JsonObject content;
    String base = "http://127.0.0.1/";
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private int nextUser = 10001, nextDevice = 1001, nextId = 1;

    public Store() {
        content = gson.fromJson(resource("/server.json"), JsonObject.class);
        for (JsonElement e : gson.fromJson(resource("/glasses.json"), JsonArray.class)) {
            JsonObject g = e.getAsJsonObject();
            Device d = device(g.get("mac").getAsString());
            d.name = g.get("name").getAsString();
            d.serialNumber = g.get("serialNumber").getAsString();
            d.firmwareVersion = g.get("firmwareVersion").getAsString();
        }
    }

    static String resource(String name) {
        try (InputStream in = Store.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("missing resource " + name);
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) { throw new IllegalStateException(e); }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static Map<String, Object> env(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }
    static Map<String, Object> ok(String msg, Object data) { return env(200, msg, data); }
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Answers one API call; null when the path is not an API path. */
    Map<String, Object> call(String path, Map<String, String> p, Map<String, byte[]> files) {
        try {
            switch (path) {
                case "api/v2/login": case "api/customer/login": return login(p);
                case "api/v2/register": case "api/customer/register": return register(p);
                case "api/customer/get/register/code": return captcha(p.get("phoneNumber"), "register");
                case "api/customer/get/repassword/code": return captcha(p.get("phoneNumber"), "reset");
                case "api/customer/rest/password": return resetPassword(p);
                case "api/v2/add/personal/info": case "api/perfect/customer/info": return completeMaterial(p, path.startsWith("api/perfect"));
                case "api/v2/device/check": return ok("设备可用", checkDevice(p.get("macAddress")).deviceId);
                case "api/device/check": checkDevice(p.get("macAddress")); return ok("设备可用", null);
                case "api/init": user(p); return ok("已注销", null);
                case "api/v2/bind/device": return bind(user(p), p.get("deviceId"));
                case "api/v2/unbind/device": return unbind(user(p), p.get("deviceId"));
                case "api/v2/about/device/info": return deviceInfo(user(p));
                case "api/v2/about/app/info": return aboutApp(p.get("version"));
                case "api/app/check": return appCheck(p.get("version"));
                case "api/v2/show/personal/info": return ok("查询成功", personal(user(p), false));
                case "api/show/customer/info": return ok("查询成功", personal(user(p), true));
                case "api/update/customer/info": return setPersonal(user(p), p);
                case "api/update/customer/avatar": return avatar(user(p), files);
                case "api/v2/train/data": return trainingData(user(p));
                case "api/balance": return ok("查询成功", obj("money", money(user(p).balanceCents)));
                case "api/balance/flow": return balanceFlow(user(p));
                case "api/balance/extract": return withdraw(user(p), p);
                case "api/alipay/pay": return pay(user(p));
                case "api/alipay/charge/record": return rechargeRecord(user(p));
                case "api/data/usage/record": return usageRecord(user(p));
                case "api/wear/report/show": return dailyReport(user(p));
                case "api/vision/show": return visionShow(user(p));
                case "api/show/review/data": return reviewRecords(user(p));
                case "api/add/review/data": return addOptometry(user(p), p, "review");
                case "api/v2/add/optometry": return addOptometry(user(p), p, "firstBind");
                case "api/device/verify": return verify(user(p), true);
                case "api/optometry/data/update": return verify(user(p), false);
                case "api/v2/seven/progress/show": case "api/seven/progress/show": return sevenDays(user(p));
                case "api/v2/today/train/data/show": case "api/today/train/data/show": return ok("查询成功", dayData(user(p), LocalDate.now(), false));
                case "api/wear/oneday/data/show": return oneDay(user(p), p.get("createTime"));
                case "api/banner": return banners();
                case "api/intervene/number/update": return intervention(user(p), p.get("boolIntervene"));
                case "api/save/vision": return saveVision(user(p), p);
                case "api/save/program/customer": return programSignup(p);
                case "api/firmware/check": return firmwareCheck(p.get("version"));
                case "api/device/firmware/version/update": return firmwareReport(user(p), p);
                case "api/custom/train/data": return customProgram(user(p));
                case "api/collect/data": return collect(user(p), p);
                case "api/postSaleAnswer/list": return ok("查询成功", list(content.get("faq")));
                case "api/contact/info": return ok("查询成功", list(content.get("contact")));
                case "api/save/opinion": return saveFeedback(user(p), p.get("opinion"));
                case "api/show/opinion": return feedbackList(user(p));
                case "api/produce/test/result/save": return testResult(p);
                default: return null;
            }
        } catch (Fail f) {
            return env(250, f.getMessage(), null);
        }
    }

    // ---- accounts ----

    User user(Map<String, String> p) {
        User u = users.get(str(p.get("userId")));
        if (u == null) throw new Fail("用户不存在");
        return u;
    }
    User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }
    static String str(String s) { return s == null ? "" : s.trim(); }
    static boolean validPhone(String s) { return s != null && s.matches("1[3-9]\\d{9}"); }
    static String hash(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    Map<String, Object> captcha(String phone, String purpose) {
        phone = str(phone);
        if (!validPhone(phone)) throw new Fail("手机号格式错误");
        boolean known = byPhone(phone) != null;
        if (purpose.equals("register") && known) throw new Fail("该手机号已注册");
        if (purpose.equals("reset") && !known) throw new Fail("该手机号未注册");
        Captcha old = captchas.get(purpose + ":" + phone);
        long now = System.currentTimeMillis();
        if (old != null && !old.used && now - old.sentAt < 60_000) throw new Fail("验证码发送过于频繁，请稍后再试");
        Captcha c = new Captcha();
        c.code = String.format("%06d", random.nextInt(1_000_000));
        c.sentAt = now;
        captchas.put(purpose + ":" + phone, c);
        // The code is printed and kept in the log instead of being sent by SMS; a test reads it
        // from GlassesServer.log() to register or to reset a password.
        log("SMS to " + phone + " (" + purpose + "): " + c.code);
        return ok("验证码已发送", null);
    }
    void useCaptcha(String phone, String purpose, String code) {
        Captcha c = captchas.get(purpose + ":" + phone);
        if (c == null || c.used || System.currentTimeMillis() - c.sentAt > 5 * 60_000 || !c.code.equals(str(code))) throw new Fail("验证码错误或已过期");
        c.used = true;
    }
    void log(String line) {
        System.out.println("[GlassesServer] " + line);
        log.add(line);
    }

    Map<String, Object> register(Map<String, String> p) {
        String phone = str(p.get("phoneNumber")), password = str(p.get("password"));
        if (!validPhone(phone)) throw new Fail("手机号格式错误");
        if (byPhone(phone) != null) throw new Fail("该手机号已注册");
        if (password.length() < 6) throw new Fail("密码长度不能少于6位");
        useCaptcha(phone, "register", p.get("authCode"));
        User u = new User();
        u.userId = String.valueOf(nextUser++);
        u.phone = phone;
        u.passwordHash = hash(password);
        users.put(u.userId, u);
        return ok("注册成功", u.userId);
    }

    Map<String, Object> login(Map<String, String> p) {
        String account = str(p.containsKey("loginAccount") ? p.get("loginAccount") : p.get("userAccount"));
        User u = byPhone(account);
        if (u == null || !u.passwordHash.equals(hash(str(p.get("password"))))) throw new Fail("账号或密码错误");
        return u.profileComplete ? ok("登录成功", u.userId) : env(222, "请先完善个人资料", u.userId);
    }

    Map<String, Object> resetPassword(Map<String, String> p) {
        String phone = str(p.get("phoneNumber")), password = str(p.get("password"));
        User u = byPhone(phone);
        if (u == null) throw new Fail("该手机号未注册");
        if (password.length() < 6) throw new Fail("密码长度不能少于6位");
        useCaptcha(phone, "reset", p.get("authCode"));
        u.passwordHash = hash(password);
        return ok("密码重置成功", null);
    }

    Map<String, Object> completeMaterial(Map<String, String> p, boolean withOptometry) {
        User u = user(p);
        if (str(p.get("nickName")).isEmpty()) throw new Fail("请填写昵称");
        String birthday = str(p.get("birthday"));
        if (!birthday.isEmpty() && age(birthday) < 0) throw new Fail("出生日期格式错误");
        u.nickName = str(p.get("nickName"));
        u.realName = str(p.get("realName"));
        u.birthday = birthday;
        u.sex = "1".equals(str(p.get("sex"))) ? 1 : "0".equals(str(p.get("sex"))) ? 0 : -1;
        u.email = str(p.get("email"));
        u.province = str(p.get("province"));
        u.city = str(p.get("city"));
        u.county = str(p.get("county"));
        u.profileComplete = true;
        if (withOptometry) addOptometry(u, p, "complete");
        return ok("资料已保存", null);
    }

    static int age(String birthday) {
        try { return Period.between(LocalDate.parse(birthday.substring(0, Math.min(10, birthday.length()))), LocalDate.now()).getYears(); }
        catch (RuntimeException e) { return -1; }
    }

    Map<String, Object> personal(User u, boolean full) {
        boolean member = u.member();
        Map<String, Object> m = obj("userId", u.userId,
                "nickName", u.nickName.isEmpty() ? "用户" + u.phone.substring(u.phone.length() - 4) : u.nickName,
                "avatar", u.avatar == null ? "" : base + "files/avatar/" + u.userId + "?v=" + u.avatarVersion, "sex", u.sex,
                "booleanMember", member ? 1 : 0, "memberType", member ? "VIP会员" : "普通用户",
                "termStatus", member ? "有效期至 " + YMD.format(Instant.ofEpochSecond(u.memberExpireAt).atZone(ZoneId.systemDefault())) : "未开通");
        if (full) m.putAll(obj("realName", u.realName, "birthday", u.birthday, "email", u.email, "phoneNumber", u.phone,
                "province", u.province, "city", u.city, "county", u.county));
        return m;
    }

    Map<String, Object> setPersonal(User u, Map<String, String> p) {
        String type = str(p.get("type")), value = str(p.get(type));
        switch (type) {
            case "nickName": if (value.isEmpty()) throw new Fail("昵称不能为空"); u.nickName = value; break;
            case "realName": u.realName = value; break;
            case "birthday": if (age(value) < 0) throw new Fail("出生日期格式错误"); u.birthday = value; break;
            case "sex": if (!value.equals("0") && !value.equals("1")) throw new Fail("性别格式错误"); u.sex = Integer.parseInt(value); break;
            default: throw new Fail("不支持的修改项");
        }
        return ok("修改成功", null);
    }

    Map<String, Object> avatar(User u, Map<String, byte[]> files) {
        byte[] img = files.get("avatarFile");
        if (img == null || img.length == 0) throw new Fail("请选择头像图片");
        String name = new String(files.get("avatarFile.name"), StandardCharsets.UTF_8).toLowerCase();
        u.avatar = img;
        u.avatarType = name.endsWith(".png") ? "image/png" : name.endsWith(".webp") ? "image/webp" : "image/jpeg";
        u.avatarVersion++;
        return ok("头像已更新", base + "files/avatar/" + u.userId + "?v=" + u.avatarVersion);
    }

    // ---- balance and billing ----

    static String money(long cents) { return BigDecimal.valueOf(cents, 2).toPlainString(); }

    Map<String, Object> balanceFlow(User u) {
        List<Map<String, Object>> all = new ArrayList<>(), in = new ArrayList<>(), out = new ArrayList<>();
        for (int i = u.flows.size() - 1; i >= 0; i--) {
            Flow f = u.flows.get(i);
            Map<String, Object> m = obj("remark", f.remark, "money", (f.flowType == 1 ? "+" : "-") + money(f.cents), "flowType", f.flowType,
                    "createTime", YMDHM.format(f.time));
            all.add(m);
            (f.flowType == 1 ? in : out).add(m);
        }
        return ok("查询成功", obj("balanceFlowList", all, "inBalanceFlowList", in, "outBalanceFlowList", out));
    }

    Map<String, Object> withdraw(User u, Map<String, String> p) {
        String card = str(p.get("cardNumber"));
        if (str(p.get("realName")).isEmpty() || card.isEmpty()) throw new Fail("请填写完整的提现信息");
        if (!validPhone(str(p.get("phoneNumber")))) throw new Fail("手机号格式错误");
        long cents;
        try { cents = new BigDecimal(str(p.get("money")).replaceAll("[^0-9.]", "")).setScale(2, RoundingMode.DOWN).movePointRight(2).longValueExact(); }
        catch (RuntimeException e) { throw new Fail("金额无效"); }
        if (cents <= 0) throw new Fail("金额无效");
        if (cents > u.balanceCents) throw new Fail("余额不足");
        // Only the stored balance drops and a flow of type 2 is recorded; no transfer to the card
        // is made.
        u.balanceCents -= cents;
        Flow f = new Flow();
        f.flowType = 2;
        f.cents = cents;
        f.remark = "提现至银行卡尾号" + card.substring(Math.max(0, card.length() - 4));
        f.time = LocalDateTime.now();
        u.flows.add(f);
        return ok("提现申请已提交", null);
    }

    Map<String, Object> pay(User u) {
        JsonObject vip = content.getAsJsonObject("vip");
        Order o = new Order();
        o.orderNum = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + u.userId + (nextId++);
        o.cents = new BigDecimal(vip.get("price").getAsString()).movePointRight(2).longValue();
        o.content = vip.get("title").getAsString() + " ¥" + money(o.cents);
        o.createTime = LocalDateTime.now();
        u.orders.add(o);  // stays unpaid: no payment can reach this stand-in
        // The returned order string holds only out_trade_no, total_amount and subject, with none
        // of the app_id and sign fields of a real Alipay order string.
        return ok("订单已创建", "out_trade_no=" + o.orderNum + "&total_amount=" + money(o.cents) + "&subject=" + vip.get("title").getAsString());
    }

    Map<String, Object> rechargeRecord(User u) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (int i = u.orders.size() - 1; i >= 0; i--) {
            Order o = u.orders.get(i);
            // Nothing here ever sets payTime, so this list stays empty unless a test fills it in.
            if (o.payTime != null) l.add(obj("orderNum", o.orderNum, "orderContent", o.content, "payTime", YMDHMS.format(o.payTime)));
        }
        return ok("查询成功", l);
    }

    // ---- optometry and vision ----

    Map<String, Object> addOptometry(User u, Map<String, String> p, String kind) {
        int status = toInt(p.get("refractiveStatus"), -1);
        if (status < 1 || status > 7) throw new Fail("请选择屈光状态");
        Optometry o = new Optometry();
        o.kind = kind;
        o.date = LocalDate.now();
        for (String k : OPTOMETRY_KEYS) o.fields.put(k, str(p.get(k)));
        u.optometry.add(o);
        Vision v = new Vision();
        v.date = o.date;
        v.od = o.fields.get("odPreVision"); v.os = o.fields.get("osPreVision"); v.ou = o.fields.get("ouPreVision");
        v.odCorrect = o.fields.get("odCorrectVision"); v.osCorrect = o.fields.get("osCorrectVision"); v.ouCorrect = o.fields.get("ouCorrectVision");
        u.visions.add(v);
        return ok("提交成功", null);
    }

    Map<String, Object> saveVision(User u, Map<String, String> p) {
        Vision v = new Vision();
        v.date = LocalDate.now();
        v.od = str(p.get("odPreVision")); v.os = str(p.get("osPreVision")); v.ou = str(p.get("ouPreVision"));
        v.odCorrect = str(p.get("odGlassesVision")); v.osCorrect = str(p.get("osGlassesVision")); v.ouCorrect = str(p.get("ouGlassesVision"));
        if (vision(v.od) == null && vision(v.os) == null && vision(v.ou) == null) throw new Fail("请填写视力");
        u.visions.add(v);
        return ok("提交成功", null);
    }

    /** Five-point acuity; decimal acuity d is converted (5 + log10 d); null when not a number. */
    static Double vision(String s) {
        try {
            double d = Double.parseDouble(str(s));
            if (d <= 0) return null;
            return d < 3 ? Math.round((5 + Math.log10(d)) * 10) / 10.0 : d;
        } catch (RuntimeException e) { return null; }
    }

    Map<String, Object> visionShow(User u) {
        List<Vision> vs = new ArrayList<>(u.visions);
        vs.sort(Comparator.comparing(v -> v.date));
        List<Map<String, Object>> l = new ArrayList<>();
        for (Vision v : vs) {
            Double[] x = {vision(v.od), vision(v.os), vision(v.ou), vision(v.odCorrect), vision(v.osCorrect), vision(v.ouCorrect)};
            if (Arrays.asList(x).contains(null)) continue;
            l.add(obj("showDate", MD2.format(v.date), "odPreVision", x[0], "osPreVision", x[1], "ouPreVision", x[2],
                    "odCorrectVision", x[3], "osCorrectVision", x[4], "ouCorrectVision", x[5]));
        }
        return ok("查询成功", l);
    }

    Map<String, Object> reviewRecords(User u) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (int i = u.optometry.size() - 1; i >= 0; i--) {
            Optometry o = u.optometry.get(i);
            Map<String, Object> m = obj("userId", u.userId, "showDate", YMD.format(o.date));
            for (String k : OPTOMETRY_KEYS) if (!k.endsWith("Range") && !k.equals("refractiveStatus")) m.put(k, o.fields.get(k));
            l.add(m);
        }
        return ok("查询成功", l);
    }

    Optometry currentOptometry(User u) { return u.optometry.isEmpty() ? null : u.optometry.get(u.optometry.size() - 1); }
    static int toInt(String s, int dflt) { try { return Integer.parseInt(str(s)); } catch (RuntimeException e) { return dflt; } }
    static double toDouble(String s) { try { return Double.parseDouble(str(s)); } catch (RuntimeException e) { return 0; } }

    /** Sphere of the eye with the larger |value|, in 度 (diopter x 100). */
    static int diopter(Optometry o) {
        if (o == null) return 0;
        double od = toDouble(o.fields.get("odBallscope")), os = toDouble(o.fields.get("osBallscope"));
        return (int) Math.round((Math.abs(od) >= Math.abs(os) ? od : os) * 100);
    }

    // ---- devices and firmware ----

    static String mac(String s) { return str(s).replaceAll("[:\\-]", "").toUpperCase(); }

    Device device(String rawMac) {
        Device d = devices.get(mac(rawMac));
        if (d == null) {
            d = new Device();
            d.mac = mac(rawMac);
            d.deviceId = String.valueOf(nextDevice++);
            d.name = "ZDV-Glasses";
            d.serialNumber = d.mac;
            devices.put(d.mac, d);
        }
        return d;
    }
    Device deviceOf(User u) {
        for (Device d : devices.values()) if (u.userId.equals(d.boundUserId)) return d;
        return null;
    }

    Device checkDevice(String rawMac) {
        Device d = devices.get(mac(rawMac));
        if (d == null) throw new Fail("设备未登记，请联系客服");
        if (d.boundUserId != null) throw new Fail("该设备已被绑定");
        return d;
    }

    Map<String, Object> bind(User u, String deviceId) {
        Device d = null;
        for (Device x : devices.values()) if (x.deviceId.equals(str(deviceId))) d = x;
        if (d == null) throw new Fail("设备不存在");
        if (u.userId.equals(d.boundUserId)) return ok("绑定成功", null);
        if (d.boundUserId != null) throw new Fail("该设备已被绑定");
        if (deviceOf(u) != null) throw new Fail("请先解绑当前设备");
        d.boundUserId = u.userId;
        d.boundAt = LocalDate.now();
        return ok("绑定成功", null);
    }

    Map<String, Object> unbind(User u, String deviceId) {
        Device d = deviceOf(u);
        if (d == null || !d.deviceId.equals(str(deviceId))) throw new Fail("未找到绑定关系");
        d.boundUserId = null;
        d.boundAt = null;
        return ok("解绑成功", null);
    }

    String firmwareVersion() { return content.getAsJsonObject("firmware").get("version").getAsString(); }

    static int compareVersions(String a, String b) {
        String[] x = str(a).replaceAll("^\\D+", "").split("\\D+"), y = str(b).replaceAll("^\\D+", "").split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(i < x.length ? toLong(x[i]) : 0, i < y.length ? toLong(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }
    static long toLong(String s) { try { return Long.parseLong(s); } catch (RuntimeException e) { return 0; } }

    Map<String, Object> deviceInfo(User u) {
        Device d = deviceOf(u);
        Map<String, Object> m = obj("booleanBindDevice", d == null ? 0 : 1, "booleanExistOptometryInfo", u.optometry.isEmpty() ? 0 : 1);
        if (d != null) m.putAll(obj("deviceId", d.deviceId, "macAddress", d.mac, "serialNumber", d.serialNumber, "firmwareVersion", d.firmwareVersion,
                "booleanFirmwareUpdate", compareVersions(firmwareVersion(), d.firmwareVersion) > 0 ? 1 : 0,
                "deviceFirmwareFunctionUrl", base + "page/deviceFunction"));
        return ok("查询成功", m);
    }

    Map<String, Object> verify(User u, boolean deviceCheck) {
        Device d = deviceOf(u);
        if (d == null) throw new Fail("未绑定设备");
        Optometry o = currentOptometry(u);
        if (!deviceCheck && o == null) throw new Fail("请先完善验光信息");
        boolean recentVision = false;
        for (Vision v : u.visions) recentVision |= !v.date.isBefore(LocalDate.now().minusDays(6));
        int age = age(u.birthday);
        return ok("验证成功", obj("macAddress", d.mac, "sevenDayStatus", recentVision ? 0 : 1, "expireDate", (int) u.memberExpireAt,
                "age", Math.max(age, 0), "sex", Math.max(u.sex, 0), "refractiveStatus", o == null ? 1 : toInt(o.fields.get("refractiveStatus"), 1),
                "refractiveDiopter", diopter(o)));
    }

    Map<String, Object> firmwareCheck(String version) {
        String newest = firmwareVersion();
        if (compareVersions(newest, version) <= 0) return ok("当前已是最新版本", null);
        return ok("发现新版本", obj("downloadUrl", base + "files/firmware/" + newest + ".zip", "version", newest));
    }

    Map<String, Object> firmwareReport(User u, Map<String, String> p) {
        Device d = devices.get(mac(p.get("macAddress")));
        if (d == null || !u.userId.equals(d.boundUserId)) throw new Fail("设备未绑定");
        d.firmwareVersion = str(p.get("firmwareVersion"));
        return ok("上报成功", compareVersions(firmwareVersion(), d.firmwareVersion) > 0 ? 1 : 0);
    }

    /** A Nordic DFU package (manifest.json + .bin + .dat) built for the catalog's firmware version. */
    byte[] firmwareZip(String version) throws IOException {
        // The .bin is 4096 bytes of filler, not a program image: an ASCII tag followed by a
        // pattern derived from the version. The .dat holds a line of text with the version, size
        // and CRC32 rather than Nordic's binary init packet, so the zip has only the layout of a
        // DFU package.
        String name = "ZDV-Glasses_" + version;
        byte[] bin = new byte[4096];
        byte[] tag = ("ZDV-Glasses firmware " + version).getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < bin.length; i++) bin[i] = i < tag.length ? tag[i] : (byte) (i * 31 + version.hashCode());
        CRC32 crc = new CRC32();
        crc.update(bin);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry("manifest.json"));
            z.write(("{\"manifest\":{\"application\":{\"bin_file\":\"" + name + ".bin\",\"dat_file\":\"" + name + ".dat\"}}}").getBytes(StandardCharsets.UTF_8));
            z.putNextEntry(new ZipEntry(name + ".bin"));
            z.write(bin);
            z.putNextEntry(new ZipEntry(name + ".dat"));
            z.write(String.format("%s size=%d crc32=%08x", version, bin.length, crc.getValue()).getBytes(StandardCharsets.US_ASCII));
        }
        return out.toByteArray();
    }

    Map<String, Object> customProgram(User u) {
        Optometry o = currentOptometry(u);
        if (o == null) throw new Fail("请先完善验光信息");
        int base25 = Math.round(diopter(o) / 25f) * 25;
        List<Map<String, Object>> l = new ArrayList<>();
        for (JsonElement e : content.getAsJsonArray("trainingProgram")) {
            JsonObject s = e.getAsJsonObject();
            l.add(obj("rangeUp", clamp(base25 + s.get("upOffset").getAsInt()), "rangeLow", clamp(base25 + s.get("lowOffset").getAsInt()),
                    "moveNumber", s.get("moveNumber").getAsInt(), "moveSpeed", s.get("moveSpeed").getAsInt()));
        }
        return ok("查询成功", l);
    }
    static int clamp(int v) { return Math.max(-3200, Math.min(3175, v)); }

    Map<String, Object> testResult(Map<String, String> p) {
        String mac = mac(p.get("macAddress")), type = str(p.get("testType"));
        if (mac.isEmpty() || type.isEmpty()) throw new Fail("缺少设备地址或测试类型");
        device(mac);
        Map<String, String> r = new LinkedHashMap<>(p);
        r.put("savedAt", YMDHMS.format(LocalDateTime.now()));
        testResults.put(mac + ":" + type, r);
        return ok("保存成功", testResults.size());
    }

    // ---- reports and what derives from them ----

    Map<String, Object> collect(User u, Map<String, String> p) {
        Report r = new Report();
        try {
            r.collectTime = str(p.get("collectTime"));
            r.time = LocalDateTime.parse(r.collectTime, YMDHMS);
            r.diopter = Integer.parseInt(str(p.get("diopter")));
            r.rangeUp = Integer.parseInt(str(p.get("rangeUp")));
            r.rangeLow = Integer.parseInt(str(p.get("rangeLow")));
            r.moveNumber = Integer.parseInt(str(p.get("moveNumber")));
            r.moveSpeed = Integer.parseInt(str(p.get("moveSpeed")));
            r.visionDistance = Integer.parseInt(str(p.get("visionDistance")));
            r.operCode = Integer.parseInt(str(p.get("operCode")));
        } catch (RuntimeException e) { throw new Fail("数据格式错误"); }
        for (Report x : u.reports) if (x.time.equals(r.time) && x.operCode == r.operCode) return ok("数据已存在", null);
        u.reports.add(r);
        return ok("上报成功", null);
    }

    /** One day's wear: sessions split at gaps above sessionGapMinutes; each report covers the time up to the next one (the last: 1 min). */
    static class Day { long wear, effective; int switches; String status; List<Map<String, Object>> sessions = new ArrayList<>(); }

    Day day(User u, LocalDate date) {
        List<Report> rs = new ArrayList<>();
        for (Report r : u.reports) if (r.time.toLocalDate().equals(date)) rs.add(r);
        rs.sort(Comparator.comparing(r -> r.time));
        Day d = new Day();
        long gap = content.get("sessionGapMinutes").getAsLong() * 60, wearS = 0, effS = 0;
        for (int i = 0, j; i < rs.size(); i = j + 1) {
            for (j = i; j + 1 < rs.size() && secs(rs.get(j), rs.get(j + 1)) <= gap; j++) ;
            for (int k = i; k <= j; k++) if (rs.get(k).moveNumber > 0) effS += k < j ? secs(rs.get(k), rs.get(k + 1)) : 60;
            long s = secs(rs.get(i), rs.get(j)) + 60;
            wearS += s;
            d.sessions.add(obj("beginTime", HM.format(rs.get(i).time), "endTime", HM.format(rs.get(j).time), "durationTime", Math.round(s / 60.0) + "min"));
        }
        for (int k = 1; k < rs.size(); k++) if (rs.get(k).operCode != rs.get(k - 1).operCode) d.switches++;
        d.wear = Math.round(wearS / 60.0);
        d.effective = Math.round(effS / 60.0);
        JsonObject labels = content.getAsJsonObject("motionStatus");
        String code = rs.isEmpty() ? null : String.valueOf(rs.get(rs.size() - 1).operCode);
        d.status = code == null ? "无状态" : labels.has(code) ? labels.get(code).getAsString() : "状态" + code;
        return d;
    }
    static long secs(Report a, Report b) { return Duration.between(a.time, b.time).getSeconds(); }
    int reachRate(Day d) { return (int) Math.min(100, Math.round(100.0 * d.wear / content.get("dailyTargetMinutes").getAsLong())); }

    Map<String, Object> dayData(User u, LocalDate date, boolean withDate) {
        Day d = day(u, date);
        Map<String, Object> m = obj("totalWearTime", d.wear + "min", "effectiveWearTime", d.effective + "min", "motionStatus", d.status,
                "durationReachStandardRate", reachRate(d) + "%", "highEfficiencyTrainRate", (d.wear == 0 ? 0 : Math.round(100.0 * d.effective / d.wear)) + "%",
                "totalSwitchNumber", String.valueOf(d.switches));
        if (withDate) m.put("createTime", MD.format(date));
        return m;
    }

    Map<String, Object> oneDay(User u, String createTime) {
        LocalDate date;
        try { date = LocalDate.parse(str(createTime), YMD); } catch (RuntimeException e) { throw new Fail("日期格式错误"); }
        return ok("查询成功", dayData(u, date, true));
    }

    Map<String, Object> sevenDays(User u) {
        LocalDate today = LocalDate.now(), first = null;
        Device dev = deviceOf(u);
        if (dev != null) first = dev.boundAt;
        for (Report r : u.reports) if (first == null || r.time.toLocalDate().isBefore(first)) first = r.time.toLocalDate();
        List<Map<String, Object>> l = new ArrayList<>();
        for (int i = 6; i >= 0; i--) {
            LocalDate date = today.minusDays(i);
            int rate = reachRate(day(u, date));
            l.add(obj("id", 7 - i, "date", YMD.format(date), "whichDay", i == 0 ? "今天" : MD.format(date),
                    "durationReachStandardRate", rate, "reachStandardStatus", rate >= 100 ? 1 : 0));
        }
        return ok("查询成功", obj("vipStatus", u.member() ? 1 : 0, "whatDay", first == null ? 1 : (int) (today.toEpochDay() - first.toEpochDay()) + 1, "trainList", l));
    }

    List<LocalDate> wearDays(User u) {
        List<LocalDate> days = new ArrayList<>();
        for (Report r : u.reports) if (!days.contains(r.time.toLocalDate())) days.add(r.time.toLocalDate());
        days.sort(Comparator.reverseOrder());
        return days;
    }

    Map<String, Object> usageRecord(User u) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (LocalDate date : wearDays(u)) l.add(obj("date", YMD.format(date), "showTimeDTOList", day(u, date).sessions));
        return ok("查询成功", l);
    }

    Map<String, Object> dailyReport(User u) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (int i = 6; i >= 0; i--) {
            LocalDate date = LocalDate.now().minusDays(i);
            Day d = day(u, date);
            l.add(obj("createTime", MD.format(date), "highEffectiveWearTime", d.effective, "lowEffectiveWearTime", d.wear - d.effective));
        }
        return ok("查询成功", l);
    }

    Map<String, Object> trainingData(User u) {
        long total = 0;
        List<LocalDate> days = wearDays(u);
        for (LocalDate date : days) total += day(u, date).wear;
        return ok("查询成功", obj("wearTotalDuration", BigDecimal.valueOf(total).divide(BigDecimal.valueOf(60), 1, RoundingMode.HALF_UP).toPlainString(),
                "wearDays", String.valueOf(days.size()), "averageWearDuration", String.valueOf(days.isEmpty() ? 0 : Math.round((double) total / days.size())),
                "wearTotalDurationTitle", "累计佩戴(小时)", "wearDaysTitle", "佩戴天数(天)", "averageWearDurationTitle", "日均佩戴(分钟)"));
    }

    Map<String, Object> intervention(User u, String success) {
        u.interventions.add(LocalDateTime.now());
        return ok("1".equals(str(success)) ? "干预成功已记录" : "干预失败已记录", null);
    }

    Map<String, Object> programSignup(Map<String, String> p) {
        if (!validPhone(str(p.get("phoneNumber")))) throw new Fail("手机号格式错误");
        if (str(p.get("realName")).isEmpty() || toInt(p.get("age"), -1) < 0) throw new Fail("请填写完整信息");
        programSignups.add(new LinkedHashMap<>(p));
        return ok("提交成功", null);
    }

    // ---- content, app version, feedback ----

    List<Object> list(JsonElement e) { return gson.fromJson(e, List.class); }

    Map<String, Object> banners() {
        List<Map<String, Object>> l = new ArrayList<>();
        for (int i = 0; i < content.getAsJsonArray("banners").size(); i++) l.add(obj("fileUrl", base + "files/banner/" + i + ".png"));
        return ok("查询成功", l);
    }

    Map<String, Object> appCheck(String version) {
        String newest = content.getAsJsonObject("app").get("version").getAsString();
        if (compareVersions(newest, version) <= 0) return ok("已是最新版本", null);
        return ok("发现新版本", obj("downloadUrl", base + "page/appRelease", "version", newest));
    }

    Map<String, Object> aboutApp(String version) {
        boolean update = compareVersions(content.getAsJsonObject("app").get("version").getAsString(), version) > 0;
        return ok("查询成功", obj("booleanUpdate", update ? 1 : 0, "downloadUrl", base + "page/appRelease", "appFunctionUrl", base + "page/appFunction",
                "officeSite", base + "page/officeSite", "privacyGuide", base + "page/privacyGuide"));
    }

    /** An HTML page from server.json's pages; appRelease and deviceFunction also show the catalog's versions. */
    String page(String name) {
        JsonObject pages = content.getAsJsonObject("pages");
        if (!pages.has(name)) return null;
        JsonObject pg = pages.getAsJsonObject(name);
        String extra = name.equals("appRelease") ? "<p>最新版本：" + content.getAsJsonObject("app").get("version").getAsString() + "</p><p>"
                + content.getAsJsonObject("app").get("notes").getAsString() + "</p>"
                : name.equals("deviceFunction") ? "<p>最新固件：" + firmwareVersion() + "</p><p>" + content.getAsJsonObject("firmware").get("notes").getAsString() + "</p>" : "";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + pg.get("title").getAsString() + "</title></head><body><h2>"
                + pg.get("title").getAsString() + "</h2><p>" + pg.get("text").getAsString() + "</p>" + extra + "</body></html>";
    }

    Map<String, Object> saveFeedback(User u, String opinion) {
        if (opinion == null || opinion.trim().isEmpty() || opinion.length() > 200) throw new Fail("意见内容应为1-200字");
        Feedback f = new Feedback();
        f.id = nextId++;
        f.opinion = opinion;
        f.createTime = f.updateTime = LocalDateTime.now();
        u.feedback.add(f);
        return ok("提交成功", null);
    }

    Map<String, Object> feedbackList(User u) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (int i = u.feedback.size() - 1; i >= 0; i--) {
            Feedback f = u.feedback.get(i);
            l.add(obj("id", f.id, "opinion", f.opinion, "status", f.status, "replyContent", f.replyContent,
                    "createTime", YMDHM.format(f.createTime), "updateTime", YMDHM.format(f.updateTime)));
        }
        return ok("查询成功", l);
    }
}
