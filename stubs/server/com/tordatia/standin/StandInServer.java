// Stand-in for the backend that commands the charging sockets and for the ad service (in-memory, for tests and the start example).
package com.tordatia.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;

/**
 * Stand-in for the backend that commands the charging sockets, and for the ad service: one in-memory
 * server (JDK HttpServer on 127.0.0.1, a free port), seeded from seed.json beside it; routes by path.
 */
public class StandInServer {
    private static final int PAGE = 5;
    private static final long HOUR = 3600000L, DAY = 24 * HOUR;
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("n/regcode", "n/code", "n/users/codevalidation",
            "n/users", "n/login", "n/logout", "n/users/{id}", "n/user/topupamount", "n/charge/chargepoints",
            "n/charge/tradingAreaSite", "n/charge/packageBilling", "n/app/versions", "n/market/marketingactivity"));

    private final HttpServer http;
    private final JSONObject seed;
    private final Map<String, JSONObject> points = new LinkedHashMap<>(), sockets = new LinkedHashMap<>(), users = new LinkedHashMap<>();
    // token -> userId; mobile -> last SMS code; mobile -> userId changing to that mobile
    private final Map<String, String> tokens = new HashMap<>(), codes = new HashMap<>(), phoneChanges = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Integer> hits = new HashMap<>(); // path -> requests served
    // newest first
    private final List<JSONObject> orders = new ArrayList<>(), funds = new ArrayList<>(), cards = new ArrayList<>(),
            payOrders = new ArrayList<>(), earnings = new ArrayList<>(), reports = new ArrayList<>();
    private final Random random = new Random();
    private long offset;
    private int seq = 1000;

    private StandInServer() throws IOException {
        seed = JSON.parseObject(new String(readAll(StandInServer.class.getResourceAsStream("seed.json")), StandardCharsets.UTF_8));
        for (Object o : seed.getJSONArray("points")) {
            JSONObject p = (JSONObject) o;
            points.put(p.getString("chargingPointId"), p);
            for (Object x : p.getJSONArray("sockets")) {
                JSONObject s = (JSONObject) x;
                sockets.put(s.getString("deviceCode"), s.fluentPut("pointId", p.getString("chargingPointId")).fluentPut("flashing", "0"));
            }
        }
        JSONObject f = seed.getJSONObject("files");
        for (String name : f.keySet())
            files.put(name, name.endsWith(".png") ? Base64.getDecoder().decode(f.getString(name)) : f.getString(name).getBytes(StandardCharsets.UTF_8));
        byte[] apk = new byte[seed.getJSONObject("version").getIntValue("size")];
        // The download served under the version's file name is random bytes of the seeded size,
        // not an installable package.
        random.nextBytes(apk);
        files.put(seed.getJSONObject("version").getString("file"), apk);
        // Port 0 lets the system choose a free port, so origin() must be read after start() to
        // learn the address. Only loopback connections can reach it.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    public static StandInServer start() {
        try {
            StandInServer server = new StandInServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String origin() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- hooks for tests (playing the SMS gateway, the socket, WeChat Pay) ----

    public synchronized String smsCode(String mobile) {
        return codes.get(mobile);
    }

    /** Registers a user directly; returns the live record (userId, mobile, password, userName, balance, sex, birthday, plcId, userImg, employee). */
    public synchronized JSONObject addUser(String mobile, String password, String userName, double balance) {
        JSONObject u = new JSONObject().fluentPut("userId", String.valueOf(++seq)).fluentPut("mobile", mobile).fluentPut("password", password)
                .fluentPut("userName", userName).fluentPut("userImg", "").fluentPut("sex", "").fluentPut("plcId", "").fluentPut("balance", balance);
        users.put(u.getString("userId"), u);
        return u;
    }

    /** The live record of a user, or null. */
    public synchronized JSONObject user(String mobile) {
        for (JSONObject u : users.values()) if (u.getString("mobile").equals(mobile)) return u;
        return null;
    }

    /** A user's orders, newest first (live records: orderId, orderNo, deviceCode, chargeType, status, amount, ...). */
    public synchronized List<JSONObject> orders(String mobile) {
        List<JSONObject> list = mine(orders, user(mobile));
        for (JSONObject o : list) refresh(o);
        return list;
    }

    /** Fault reports, newest first (deviceCode, faultType, memo, userId). */
    public synchronized List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized boolean isLocked(String deviceCode) {
        JSONObject s = sockets.get(deviceCode);
        return s.getString("lockedBy") != null && s.getLongValue("lockedUntil") > now();
    }

    public synchronized boolean isFlashing(String deviceCode) {
        return isLocked(deviceCode) && "1".equals(sockets.get(deviceCode).getString("flashing"));
    }

    /** The socket ends the charge (full or unplugged). */
    public synchronized void endCharge(String orderId) {
        for (JSONObject o : orders)
            if (o.getString("orderId").equals(orderId) && active(refresh(o))) finish(o, "50", "充电完成", "已充满，插座自动断电", now());
    }

    /** A WeChat pay order, given by its outTradeNo or by its user's mobile (the latest unpaid one), becomes paid. */
    public synchronized String markPaid(String outTradeNoOrMobile) {
        for (JSONObject po : payOrders) {
            JSONObject u = users.get(po.getString("userId"));
            if (!po.getBooleanValue("paid") && (outTradeNoOrMobile.equals(po.getString("outTradeNo")) || outTradeNoOrMobile.equals(u.getString("mobile")))) {
                po.put("paid", true);
                credit(u, po.getDoubleValue("amount"), "微信充值");
                return po.getString("outTradeNo");
            }
        }
        return null;
    }

    /** Money in (fundsType "0") or out ("1") of a user's balance elsewhere, kept as a fund record. */
    public synchronized void fund(String mobile, String fundsType, double amount, String memo) {
        if ("0".equals(fundsType)) credit(user(mobile), amount, memo);
        else pay(user(mobile), amount, memo);
    }

    /** The recharge amounts offered (the live list). */
    public synchronized JSONArray topUps() {
        return seed.getJSONArray("topUps");
    }

    public synchronized void setLatestVersion(int code, String force) {
        seed.getJSONObject("version").fluentPut("versionCode", code).fluentPut("versionName", "1." + code).put("force", force);
    }

    /** How many requests the server has had on that path (e.g. "n/charge/chargeinfo"). */
    public synchronized int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    /** Moves the server's clock forward (locks expire, charges grow, packages run out). */
    public synchronized void advance(long millis) {
        offset += millis;
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1), type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        hits.merge(path, 1, Integer::sum);
        if (path.startsWith("files/")) {
            byte[] b = files.get(path.substring(6));
            send(ex, b == null ? 404 : 200, path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
                    : path.endsWith(".html") ? "text/html;charset=utf-8" : "application/octet-stream", b == null ? "not found".getBytes(StandardCharsets.UTF_8) : b);
            return;
        }
        Object r;
        try {
            JSONObject q = new JSONObject();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
            if (body.length > 0 && (type == null || !type.startsWith("multipart/"))) q.putAll(JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
            // the ad service takes the token as a query parameter, the backend as a header
            String token = path.startsWith("chlaccess/") ? q.getString("token") : ex.getRequestHeaders().getFirst("token");
            r = route(ex.getRequestMethod(), path, q, token == null ? null : users.get(tokens.get(token)), token, body, type);
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = err(500, "服务器错误");
        }
        send(ex, r == null ? 404 : 200, "application/json;charset=utf-8", JSON.toJSONString(r == null ? err(404, "接口不存在") : r,
                SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
    }

    private Object route(String method, String path, JSONObject q, JSONObject me, String token, byte[] body, String type) {
        String key = path.startsWith("n/users/") && !path.endsWith("codevalidation") ? "n/users/{id}" : path;
        if (me == null && !OPEN.contains(key)) return err(401, path.startsWith("chlaccess/") ? "token无效" : "请先登录");
        long now = now();
        switch (key) {
            case "n/regcode":
            case "n/code": { // 注册验证码 / 重置密码或更换手机号的验证码
                String m = q.getString("mobile");
                if (m == null || !m.matches("1\\d{10}")) return err(1, "手机号码有误");
                JSONObject u = user(m);
                // 注册：须未注册；已登录（更换手机号）：不能是别人的号；未登录（找回密码）：须已注册
                if (key.equals("n/regcode") ? u != null : me != null ? u != null && u != me : u == null)
                    return err(1, u != null ? "该手机号已注册" : "该用户不存在");
                // The code is not sent anywhere: it is only kept in codes, where smsCode() can
                // read it, and printed to standard output.
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(m, code);
                if (key.equals("n/code") && me != null && u == null) phoneChanges.put(m, me.getString("userId"));
                System.out.println("[SMS] " + m + " 验证码：" + code);
                return ok(null);
            }
            case "n/users/codevalidation": {
                String m = q.getString("mobile");
                if (!checkCode(m, q)) return err(1, "验证码错误");
                JSONObject u = users.get(phoneChanges.remove(m));
                if (u != null && user(m) == null) u.put("mobile", m);
                return ok(null);
            }
            case "n/users": { // 注册，或给已注册的手机号重置密码
                String m = q.getString("mobile"), pw = q.getString("password");
                if (!checkCode(m, q)) return err(1, "验证码错误");
                if (pw == null || pw.length() < 6 || pw.length() > 20) return err(1, "密码长度在6-20之间");
                if (!pw.equals(q.getString("passwordAgain"))) return err(1, "两次密码不一致");
                JSONObject u = user(m);
                if (u == null) addUser(m, pw, "用户" + m.substring(7), 0);
                else u.put("password", pw);
                codes.remove(m);
                return ok(null);
            }
            case "n/login": {
                JSONObject u = user(q.getString("mobile"));
                if (u == null) return err(1, "该用户不存在");
                if (!u.getString("password").equals(q.getString("password"))) return err(2, "密码错误");
                String t = UUID.randomUUID().toString().replace("-", "");
                tokens.put(t, u.getString("userId"));
                return ok(account(u, t));
            }
            case "n/logout":
                tokens.remove(token);
                return ok(null);
            case "n/users/{id}": {
                JSONObject u = users.get(path.substring(8));
                return u == null ? err(1, "该用户不存在") : ok(account(u, null)); // 用户信息不带 token（只有登录的回答带）
            }
            case "n/user/topupamount":
                return ok(seed.getJSONArray("topUps"));
            case "n/charge/chargepoints": {
                String t = q.getString("currentType");
                double la = q.getDoubleValue("latitude"), lo = q.getDoubleValue("longitude");
                JSONArray list = new JSONArray();
                for (JSONObject p : points.values()) {
                    double x = Math.toRadians(p.getDoubleValue("longitude") - lo) * Math.cos(Math.toRadians(la)), y = Math.toRadians(p.getDoubleValue("latitude") - la);
                    if ((t == null || "0".equals(t) || t.equals(p.getString("type"))) && Math.sqrt(x * x + y * y) * 6371000 <= 20000) list.add(pointJson(p));
                }
                return ok(list);
            }
            case "n/charge/devicelocks": {
                String code = q.getString("deviceCode");
                JSONObject s = code == null ? null : sockets.get(code);
                if ("DELETE".equals(method)) {
                    if (s == null || !lockedBy(s, me)) return err(1, "该插座未被您锁定");
                    unlock(s);
                    return ok(null);
                }
                if (code == null) { // 预约：充电点里自己已锁的或第一个空闲的插座
                    String pid = q.getString("chargingPointId");
                    if (!points.containsKey(pid)) return err(1, "充电点不存在");
                    for (JSONObject x : sockets.values())
                        if (x.getString("pointId").equals(pid) && (lockedBy(x, me) || s == null && free(x))) s = x;
                    if (s == null) return err(1, "该充电点暂无空闲插座");
                } else if (s == null) return err(1, "插座不存在");
                if (activeOrder(me) != null) return err(1, "当前有正在进行的订单");
                if (!free(s) && !lockedBy(s, me)) return err(1, "该插座已被占用");
                for (JSONObject x : sockets.values()) if (x != s && lockedBy(x, me)) unlock(x);
                // lockTtl is read as seconds, so a seeded 120 keeps the lock until now plus 120000
                // ms. The lock lapses on its own once advance() moves the clock past it.
                s.fluentPut("lockedBy", me.getString("userId")).put("lockedUntil", now + seed.getIntValue("lockTtl") * 1000L);
                return ok(lockJson(s).fluentPut("type", code == null ? "2" : "1"));
            }
            case "n/charge/flashing": {
                JSONObject s = sockets.get(q.getString("deviceCode"));
                if (s == null || !lockedBy(s, me)) return err(1, "该插座未被您锁定");
                if (!"1".equals(s.getString("light"))) return err(1, "此插座无寻灯功能");
                s.put("flashing", "1".equals(q.getString("on")) ? "1" : "0");
                return ok(null);
            }
            case "n/charge/checkings": {
                for (JSONObject s : sockets.values()) if (lockedBy(s, me)) return ok(new JSONObject().fluentPut("device", lockJson(s)));
                JSONObject o = activeOrder(me);
                if (o == null) return err(1, "当前没有进行中的订单");
                return ok(new JSONObject().fluentPut("order", pick(o, "orderId", "orderNo", "deviceCode")));
            }
            case "n/charge/orders": {
                JSONObject s = sockets.get(q.getString("deviceCode"));
                if (s == null) return err(1, "插座不存在");
                if (activeOrder(me) != null) return err(1, "当前有正在进行的订单");
                if (!free(s) && !lockedBy(s, me)) return err(1, "该插座已被占用");
                JSONObject p = points.get(s.getString("pointId")), o = new JSONObject();
                // 模式由参数定：带套餐为 1（包时），chargeType 为 2 是月卡，否则按电量 0
                String mode = q.getString("packageBilling") != null ? "1" : "2".equals(q.getString("chargeType")) ? "2" : "0";
                if (!("," + p.getString("chargeType") + ",").contains("," + mode + ",")) return err(1, "该充电点不支持此充电方式");
                boolean third = !p.getString("paymentName").isEmpty();
                if (mode.equals("1")) {
                    for (Object x : p.getJSONArray("packages")) {
                        JSONObject pk = (JSONObject) x;
                        if (pk.getDoubleValue("packageBilling") == q.getDoubleValue("packageBilling") && pk.getDoubleValue("packageHour") == q.getDoubleValue("packageHour"))
                            o = pick(pk, "packageBilling", "packageHour");
                    }
                    if (o.isEmpty()) return err(1, "套餐不存在");
                    if (!third && spendable(me) < o.getDoubleValue("packageBilling")) return err(1, "余额不足，请先充值");
                    if (!third) pay(me, o.getDoubleValue("packageBilling"), "充电套餐");
                } else if (mode.equals("2")) {
                    if (card(me, p) == null) return err(1, "您还没有该充电点的月卡");
                } else if (!third && spendable(me) <= 0) return err(1, "余额不足，请先充值");
                String id = String.valueOf(++seq);
                o.fluentPut("orderId", id).fluentPut("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + id)
                        .fluentPut("userId", me.getString("userId")).fluentPut("deviceCode", s.getString("deviceCode")).fluentPut("pointId", p.getString("chargingPointId"))
                        .fluentPut("chargeType", mode).fluentPut("third", third).fluentPut("createTime", now).fluentPut("start", 0L).put("status", "20");
                unlock(s);
                orders.add(0, o);
                return ok(pick(o, "orderId", "orderNo", "deviceCode"));
            }
            case "n/charge/chargeinfo": { // 第一次查询时插座才开始充电：先答 20（等待），之后 0（充电中）
                JSONObject o = order(me, "orderNo", q.getString("orderNo"));
                if (o == null) return err(1, "订单不存在");
                boolean waiting = active(o) && o.getLongValue("start") == 0;
                if (waiting) o.fluentPut("start", now).put("status", "0");
                JSONObject v = view(o);
                return ok(waiting ? v.fluentPut("status", "20").fluentPut("statusTitle", "等待充电") : v);
            }
            case "n/charge/chargestoping": {
                JSONObject o = order(me, "orderNo", q.getString("orderNo"));
                if (o == null) return err(1, "订单不存在");
                if (!active(o)) return err(1, "订单已结束");
                finish(o, "30", "用户结束充电", "", now);
                return ok(null);
            }
            case "n/user/getorderdetail": {
                JSONObject o = order(me, "orderId", q.getString("orderId"));
                return o == null ? err(1, "订单不存在") : ok(view(o));
            }
            case "n/charge/packageBilling": {
                JSONObject s = sockets.get(q.getString("deviceCode"));
                if (s == null) return err(1, "插座不存在");
                JSONArray pks = points.get(s.getString("pointId")).getJSONArray("packages"), list = new JSONArray();
                for (int i = 0; i < pks.size(); i++)
                    list.add(pick(pks.getJSONObject(i), "packageBilling", "packageHour").fluentPut("chargeConfigId", s.getString("pointId") + "-" + i).fluentPut("chargingPointId", s.getString("pointId")));
                return list.isEmpty() ? err(1, "该插座暂无充电套餐") : ok(list);
            }
            case "n/charge/chargeInfo": { // 计费方式：余额与各模式的费率、套餐、月卡
                JSONObject s = sockets.get(q.getString("deviceCode"));
                if (s == null) return err(1, "插座不存在");
                JSONObject p = points.get(s.getString("pointId")), e = me.getJSONObject("employee");
                JSONObject m = pick(p, "chargingPointName", "currentSupport", "chargingExplain", "chargeType", "paymentName").fluentPut("userAmount", money(me.getDoubleValue("balance")));
                if (e != null) m.fluentPut("employeeAmount", money(e.getDoubleValue("chargeBalance"))).put("canUseEnterprice", e.getDoubleValue("chargeBalance") > 0);
                JSONArray infos = new JSONArray();
                for (String t : p.getString("chargeType").split(",")) {
                    JSONObject b = pick(p, "chargingPointId", "chargingPointName", "paymentName", "electricityBilling", "serviceBilling", "timeBilling")
                            .fluentPut("chargeType", t).fluentPut("canCharge", true);
                    if (t.equals("1")) {
                        JSONArray pks = new JSONArray();
                        for (Object x : p.getJSONArray("packages")) pks.add(pick((JSONObject) x, "packageBilling", "packageHour").fluentPut("paymentName", p.get("paymentName")));
                        b.put("packageBillings", pks);
                    }
                    if (t.equals("2")) {
                        JSONObject c = card(me, p);
                        b.fluentPut("charterAmount", p.getString("charterAmount")).fluentPut("hasCharter", c != null)
                                .put("charterInfo", "[{\"charterType\":\"1\",\"amount\":\"" + p.getString("charterAmount") + "\"}]");
                        if (c != null) b.put("charterEndDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(c.getLongValue("endTime"))));
                    }
                    infos.add(b);
                }
                return ok(m.fluentPut("chargeInfo", infos));
            }
            case "n/device/feedback":
                if (!sockets.containsKey(q.getString("deviceCode"))) return err(1, "插座不存在");
                reports.add(0, pick(q, "deviceCode", "faultType", "memo").fluentPut("userId", me.getString("userId")).fluentPut("createTime", now));
                return ok(null);
            case "n/weixin/pay": { // 统一下单：生成未支付的支付单
                double fee = q.getDoubleValue("recharge_fee");
                if (fee <= 0) return err(1, "充值金额有误");
                // appId, partnerId and package are fixed values. The sign is only the hex hash
                // code of outTradeNo, unlike WeChat Pay, which signs the parameters with the
                // merchant key. No payment happens through this call: the pay order becomes paid
                // only through markPaid().
                String no = "WX" + now + (++seq);
                payOrders.add(0, new JSONObject().fluentPut("outTradeNo", no).fluentPut("userId", me.getString("userId")).fluentPut("amount", fee).fluentPut("paid", false));
                return ok(new JSONObject().fluentPut("outTradeNo", no).fluentPut("appId", "wxstandin").fluentPut("partnerId", "1900000109")
                        .fluentPut("prepayId", "wx" + no).fluentPut("nonceStr", Long.toHexString(random.nextLong())).fluentPut("timeStamp", String.valueOf(now / 1000))
                        .fluentPut("package", "Sign=WXPay").fluentPut("sign", Integer.toHexString(no.hashCode()).toUpperCase()));
            }
            case "n/weixin/query": {
                for (JSONObject po : payOrders)
                    if (po.getString("outTradeNo").equals(q.getString("out_trade_no"))) {
                        // return_code is FAIL while the order is unpaid, so a client that checks
                        // only return_code sees the same answer as for a failed call until
                        // markPaid() runs.
                        String state = po.getBooleanValue("paid") ? "SUCCESS" : "NOTPAY";
                        return ok(new JSONObject().fluentPut("return_code", po.getBooleanValue("paid") ? "SUCCESS" : "FAIL").fluentPut("trade_state", state)
                                .fluentPut("out_trade_no", po.get("outTradeNo")).fluentPut("total_fee", po.get("amount")));
                    }
                return err(1, "订单不存在");
            }
            case "n/user/bindplc": {
                String plc = q.getString("plcId");
                if (plc == null || plc.trim().isEmpty()) return err(1, "请输入PLC编号");
                me.put("plcId", plc.trim());
                return ok(null);
            }
            case "n/user/fundsmanagements": { // fundsType 0 充值（及退款），1 消费
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject f : mine(funds, me)) if (f.getString("fundsType").equals(q.getString("fundsType"))) list.add(f);
                return page(list, q.getIntValue("p"), 21);
            }
            case "n/user/adearnings": {
                List<JSONObject> list = mine(earnings, me);
                JSONObject pg = page(list, q.getIntValue("p"), 21);
                return list.isEmpty() ? pg : ok(new JSONObject().fluentPut("userTotalAdEarning", money(total(list))).fluentPut("data", pg.get("data")));
            }
            case "n/user/orders": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject o : mine(orders, me)) list.add(view(refresh(o)));
                return page(list, q.getIntValue("p"), 21);
            }
            case "n/user/charterRecord": { // GET 我的月卡；POST 用余额买月卡（charterType = 月数）
                if ("GET".equals(method)) {
                    List<JSONObject> list = new ArrayList<>();
                    for (JSONObject c : mine(cards, me)) list.add(pick(c, "chargingPointName", "amount", "startTime", "endTime").fluentPut("status", c.getLongValue("endTime") > now ? "有效" : "已过期"));
                    return page(list, q.getIntValue("p"), 21);
                }
                JSONObject p = points.get(q.getString("chargingPointId"));
                if (p == null || !p.getString("chargeType").contains("2")) return err(1, "该充电点没有月卡");
                int months = Math.max(1, q.getIntValue("charterType"));
                double price = p.getDoubleValue("charterAmount") * months;
                if (spendable(me) < price) return err(1, "余额不足，请先充值");
                pay(me, price, "购买月卡");
                JSONObject c = card(me, p);
                long from = c == null ? now : c.getLongValue("endTime");
                cards.add(0, pick(p, "chargingPointId", "chargingPointName").fluentPut("userId", me.getString("userId")).fluentPut("amount", price)
                        .fluentPut("startTime", from).fluentPut("endTime", from + months * 30 * DAY));
                return ok(null);
            }
            case "n/user/updatauser": {
                String name = q.getString("userName"), birthday = q.getString("birthday");
                if (name != null && name.trim().isEmpty()) return err(1, "昵称不能为空");
                if (name != null) me.put("userName", name.trim());
                if (birthday != null) try {
                    me.put("birthday", String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(birthday).getTime()));
                } catch (ParseException e) {
                    return err(1, "生日格式错误");
                }
                if (q.getString("sex") != null) me.put("sex", q.getString("sex"));
                if (q.getString("userImg") != null) me.put("userImg", q.getString("userImg"));
                return ok(null);
            }
            case "f/upload/userhead": { // multipart，文件在 ftpfile 部分
                // The boundary is taken from the Content-Type header. Only the first part after it
                // is stored, whatever that part is named. The bytes are cut between the blank line
                // after its headers and the next CRLF and boundary.
                String text = new String(body, StandardCharsets.ISO_8859_1), b = type == null ? "" : "--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
                int from = text.indexOf("\r\n\r\n", Math.max(0, text.indexOf(b))) + 4, to = text.indexOf("\r\n" + b, from);
                if (b.isEmpty() || from < 4 || to < 0) return err(1, "请选择图片");
                String name = "avatar-" + me.getString("userId") + "-" + (++seq) + ".jpg";
                // The bytes are saved as .jpg whatever the upload holds, and they are then served
                // as image/jpeg under /files/.
                files.put(name, Arrays.copyOfRange(body, from, to));
                me.put("userImg", origin() + "/files/" + name);
                return ok(new JSONObject().fluentPut("path", me.getString("userImg")));
            }
            case "n/app/versions": {
                JSONObject v = seed.getJSONObject("version");
                return ok(pick(v, "versionCode", "versionName", "force", "memo").fluentPut("downloadUrl", origin() + "/files/" + v.getString("file")));
            }
            case "n/market/marketingactivity":
                return ok(urls(seed.getJSONObject("marketing"), "frontCover", "marketingLink"));
            case "n/charge/tradingAreaSite": {
                String w = q.getString("q") == null ? "" : q.getString("q").trim();
                List<Object> list = new ArrayList<>();
                for (Object a : seed.getJSONArray("tradingAreas"))
                    if (((JSONObject) a).getString("tradingAreaName").contains(w) || ((JSONObject) a).getString("address").contains(w)) list.add(a);
                return page(list, q.getIntValue("pageIndex"), 21);
            }
            // 广告服务：每投放一次广告，用户得到该广告的收益
            case "chlaccess/v1/campaign/userSubscription":
                // Each call serves the first seeded campaign and records its earning for the
                // caller, so repeated calls keep adding earnings.
                return ok(serve(me, seed.getJSONArray("campaigns").getJSONObject(0)));
            case "chlaccess/v1/campaign/userSubscriptions": {
                JSONArray items = new JSONArray();
                for (Object c : seed.getJSONArray("campaigns")) items.add(serve(me, (JSONObject) c));
                return ok(new JSONObject().fluentPut("items", items).fluentPut("pagesCount", 1));
            }
            case "chlaccess/v1/earning/userEarnings":
                return page(mine(earnings, me), q.getIntValue("pageIndex"), 1);
            case "chlaccess/v1/earning/userAmount":
                return ok(new JSONObject().fluentPut("totalAmount", money(total(mine(earnings, me)))));
            default:
                return null;
        }
    }

    // ---- orders ----

    private JSONObject order(JSONObject me, String key, String value) {
        for (JSONObject o : mine(orders, me)) if (o.getString(key).equals(value)) return refresh(o);
        return null;
    }

    private JSONObject activeOrder(JSONObject me) {
        for (JSONObject o : mine(orders, me)) if (active(refresh(o))) return o;
        return null;
    }

    private static boolean active(JSONObject o) {
        return "20".equals(o.getString("status")) || "0".equals(o.getString("status"));
    }

    // 包时订单到时间就结束
    private JSONObject refresh(JSONObject o) {
        long start = o.getLongValue("start"), total = (long) (o.getDoubleValue("packageHour") * HOUR);
        if (active(o) && "1".equals(o.getString("chargeType")) && start > 0 && now() >= start + total) finish(o, "2", "充电完成", "套餐时长已用完", start + total);
        return o;
    }

    private long elapsed(JSONObject o) {
        long start = o.getLongValue("start");
        return start == 0 ? 0 : (o.getLongValue("end") > 0 ? o.getLongValue("end") : now()) - start;
    }

    private double energy(JSONObject o) {
        return points.get(o.getString("pointId")).getDoubleValue("power") * elapsed(o) / HOUR;
    }

    // 按电量：电量×单价；包时：已付套餐费（结束时按用掉的时间）；月卡：0
    private double amount(JSONObject o) {
        JSONObject p = points.get(o.getString("pointId"));
        if ("0".equals(o.getString("chargeType"))) return round(energy(o) * (p.getDoubleValue("electricityBilling") + p.getDoubleValue("serviceBilling")));
        if ("2".equals(o.getString("chargeType"))) return 0;
        double price = o.getDoubleValue("packageBilling");
        return active(o) ? price : round(price * Math.min(1, elapsed(o) / (o.getDoubleValue("packageHour") * HOUR)));
    }

    private void finish(JSONObject o, String status, String title, String memo, long end) {
        if (o.getLongValue("start") == 0) o.put("start", end);
        o.fluentPut("status", status).fluentPut("statusTitle", title).fluentPut("statusMemo", memo).put("end", end);
        JSONObject u = users.get(o.getString("userId"));
        double amount = amount(o);
        o.put("amount", amount);
        if (o.getBooleanValue("third")) return;
        if ("0".equals(o.getString("chargeType")) && amount > 0) pay(u, amount, "充电消费");
        if ("1".equals(o.getString("chargeType")) && o.getDoubleValue("packageBilling") > amount) credit(u, round(o.getDoubleValue("packageBilling") - amount), "套餐退款");
    }

    // 充电信息、订单详情、使用记录共用的字段（ChargeResponseResult / OrderDetailBean / UseRecordBean）
    private JSONObject view(JSONObject o) {
        JSONObject p = points.get(o.getString("pointId"));
        boolean third = o.getBooleanValue("third");
        long minutes = elapsed(o) / 60000, end = o.getLongValue("end");
        double amount = active(o) ? amount(o) : o.getDoubleValue("amount");
        String name = p.getString("chargingPointName"), full = p.getString("tradingAreaName") + name, payer = third ? p.getString("paymentName") : "";
        String energy = String.format(Locale.ROOT, "%.2f", energy(o));
        JSONObject v = pick(o, "orderId", "orderNo", "deviceCode", "status", "statusTitle", "statusMemo", "chargeType", "packageBilling", "packageHour", "createTime");
        if (active(o)) v.put("statusTitle", "20".equals(o.getString("status")) ? "等待充电" : "充电中");
        if ("1".equals(o.getString("chargeType")))
            v.put("remainingTime", String.valueOf(Math.max(0, (long) (o.getDoubleValue("packageHour") * HOUR) - elapsed(o)) / 60000));
        return v.fluentPut("chargePointName", name).fluentPut("chargingPointName", name).fluentPut("tradingAreaName", p.get("tradingAreaName"))
                .fluentPut("chargePointFullName", full).fluentPut("chargingPointFullName", full).fluentPut("address", p.get("address"))
                .fluentPut("electricityBilling", p.getString("electricityBilling")).fluentPut("serviceBilling", p.getString("serviceBilling"))
                .fluentPut("timeBilling", p.getString("timeBilling")).fluentPut("paymentName", payer).fluentPut("thirdPaymentName", payer)
                .fluentPut("thirdPaymentAmount", money(third ? amount : 0)).fluentPut("chargeTime", String.valueOf(minutes)).fluentPut("electricityTime", minutes)
                .fluentPut("energyCount", energy).fluentPut("electricityCount", energy).fluentPut("energyAmount", money(amount)).fluentPut("amount", money(amount))
                .fluentPut("userAmount", money(third ? 0 : amount)).fluentPut("paymentTime", end > 0 ? end : now())
                .fluentPut("statusDescription", "本次充电" + minutes + "分钟，共" + energy + "度");
    }

    // ---- sockets, points ----

    private boolean lockedBy(JSONObject s, JSONObject u) {
        return u != null && u.getString("userId").equals(s.getString("lockedBy")) && s.getLongValue("lockedUntil") > now();
    }

    private boolean free(JSONObject s) {
        if (s.getString("lockedBy") != null && s.getLongValue("lockedUntil") > now()) return false;
        for (JSONObject o : orders) if (o.getString("deviceCode").equals(s.getString("deviceCode")) && active(refresh(o))) return false;
        return true;
    }

    private static void unlock(JSONObject s) {
        s.remove("lockedBy");
        s.remove("lockedUntil");
        s.put("flashing", "0");
    }

    private JSONObject lockJson(JSONObject s) {
        JSONObject p = points.get(s.getString("pointId"));
        return packages(pick(p, "chargingExplain", "currentSupport", "chargeType", "paymentName", "electricityBilling", "serviceBilling", "timeBilling"), p)
                .fluentPut("chargePointName", p.get("chargingPointName")).fluentPut("deviceCode", s.get("deviceCode"))
                .fluentPut("isFlashing", s.get("light")).fluentPut("ttl", Math.max(0, (s.getLongValue("lockedUntil") - now()) / 1000));
    }

    private JSONObject pointJson(JSONObject p) {
        JSONObject r = p.clone();
        r.remove("sockets");
        r.remove("packages");
        int free = 0;
        String light = "0";
        for (JSONObject s : sockets.values())
            if (s.getString("pointId").equals(p.getString("chargingPointId"))) {
                if (free(s)) free++;
                if ("1".equals(s.getString("light"))) light = "1";
            }
        return packages(r, p).fluentPut("deviceNum", free).fluentPut("isFlashing", light);
    }

    private static JSONObject packages(JSONObject to, JSONObject p) {
        JSONArray pks = p.getJSONArray("packages");
        String[] n = {"One", "Two"};
        for (int i = 0; i < pks.size() && i < 2; i++)
            to.fluentPut("package" + n[i] + "Billing", pks.getJSONObject(i).get("packageBilling")).put("package" + n[i] + "Hour", pks.getJSONObject(i).get("packageHour"));
        return to;
    }

    // ---- users, money ----

    private JSONObject account(JSONObject u, String token) {
        JSONObject a = u.clone();
        a.remove("password");
        if (token != null) a.put("access_token", token);
        return a;
    }

    private boolean checkCode(String mobile, JSONObject q) {
        return mobile != null && q.getString("code") != null && q.getString("code").equals(codes.get(mobile));
    }

    private JSONObject card(JSONObject me, JSONObject p) {
        for (JSONObject c : mine(cards, me))
            if (c.getString("chargingPointId").equals(p.getString("chargingPointId")) && c.getLongValue("endTime") > now()) return c;
        return null;
    }

    private static double spendable(JSONObject u) {
        JSONObject e = u.getJSONObject("employee");
        return u.getDoubleValue("balance") + (e == null ? 0 : e.getDoubleValue("chargeBalance"));
    }

    // 先扣余额，不够的部分扣集团余额
    private void pay(JSONObject u, double amount, String memo) {
        double b = u.getDoubleValue("balance");
        JSONObject e = u.getJSONObject("employee");
        double group = e == null ? 0 : Math.min(e.getDoubleValue("chargeBalance"), Math.max(0, amount - Math.max(b, 0)));
        if (e != null) e.put("chargeBalance", round(e.getDoubleValue("chargeBalance") - group));
        u.put("balance", round(b - amount + group));
        fund(u, "1", amount, memo);
    }

    private void credit(JSONObject u, double amount, String memo) {
        u.put("balance", round(u.getDoubleValue("balance") + amount));
        fund(u, "0", amount, memo);
    }

    private void fund(JSONObject u, String type, double amount, String memo) {
        funds.add(0, new JSONObject().fluentPut("userId", u.getString("userId")).fluentPut("fundsType", type)
                .fluentPut("amount", round(amount)).fluentPut("memo", memo).fluentPut("createTime", now()));
    }

    private JSONObject serve(JSONObject me, JSONObject c) {
        earnings.add(0, new JSONObject().fluentPut("userId", me.getString("userId")).fluentPut("adName", c.getString("campaignName"))
                .fluentPut("amount", money(c.getDoubleValue("earning"))).fluentPut("createTime", now()));
        return urls(pick(c, "campaignId", "campaignName", "campaignIcon", "campaignLink"), "campaignIcon", "campaignLink");
    }

    private static double total(List<JSONObject> list) {
        double sum = 0;
        for (JSONObject x : list) sum += x.getDoubleValue("amount");
        return sum;
    }

    // ---- helpers ----

    private long now() {
        return System.currentTimeMillis() + offset;
    }

    private static List<JSONObject> mine(List<JSONObject> list, JSONObject u) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject x : list) if (u != null && u.getString("userId").equals(x.getString("userId"))) r.add(x);
        return r;
    }

    private static JSONObject pick(JSONObject from, String... keys) {
        JSONObject r = new JSONObject();
        for (String k : keys) if (from.containsKey(k)) r.put(k, from.get(k));
        return r;
    }

    private JSONObject urls(JSONObject from, String... keys) {
        JSONObject r = from.clone();
        for (String k : keys) r.put(k, origin() + r.getString(k));
        return r;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static JSONObject ok(Object data) {
        return new JSONObject().fluentPut("rcode", 0).fluentPut("rinfo", "成功").fluentPut("data", data == null ? new JSONObject() : data);
    }

    private static JSONObject err(int code, String info) {
        return new JSONObject().fluentPut("rcode", code).fluentPut("rinfo", info);
    }

    // 分页（每页 PAGE 条）；空列表答 emptyCode「暂无数据」
    private static JSONObject page(List<?> all, int p, int emptyCode) {
        if (all.isEmpty()) return err(emptyCode, "暂无数据").fluentPut("data", new JSONObject().fluentPut("items", new JSONArray()).fluentPut("pagesCount", 0));
        int from = Math.min((Math.max(p, 1) - 1) * PAGE, all.size());
        return ok(new JSONObject().fluentPut("items", new ArrayList<>(all.subList(from, Math.min(from + PAGE, all.size()))))
                .fluentPut("pagesCount", (all.size() + PAGE - 1) / PAGE));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
