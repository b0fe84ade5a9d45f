/*
 * Stand-in for the app's backend (the game box's server behind Constants.BASE_URL and MyApplication.HOST),
 * for local runs only. Plain JDK, no build:
 *     java stubs/server/GameBoxServer.java [port] [datafile]     (defaults: 8765, data.json beside this file)
 * It listens on 127.0.0.1 only and answers PostUtil's envelope {"status","msg","data"} ("200" = success).
 * Accounts, tokens, codes, wallets and claims live in memory; the lists come from the data file (re-read when
 * it changes; "{host}" in it becomes this server's address). SMS codes are "sent" by printing them here.
 * A GET of any path answers a small HTML page (game page, notices, agreement...).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameBoxServer {
    static Path dataFile;
    static long dataStamp = Long.MIN_VALUE;
    static Map<String, Object> data = new HashMap<>();
    static final SecureRandom RND = new SecureRandom();
    static final Map<String, Map<String, Object>> byKey = new HashMap<>(), byUid = new HashMap<>(), byMobile = new HashMap<>();
    static final Map<String, String> captchas = new HashMap<>(), smsCodes = new HashMap<>();
    static final Map<String, Integer> giftTaken = new HashMap<>();
    static long nextUid = 10001, nextId = 100001;

    /** A failed answer: status other than "200". */
    static class Fail extends Exception {
        final String status;
        final Object data;

        Fail(String status, String msg, Object data) {
            super(msg);
            this.status = status;
            this.data = data;
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path source = Paths.get(GameBoxServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        dataFile = args.length > 1 ? Paths.get(args[1])
                : source.toString().endsWith(".java") ? source.resolveSibling("data.json") : Paths.get("stubs/server/data.json");
        reloadData();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", GameBoxServer::handle);
        server.start();
        System.out.println("GameBoxServer on http://127.0.0.1:" + port + "  data: " + dataFile.toAbsolutePath());
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        try {
            reloadData();
            String hostHeader = ex.getRequestHeaders().getFirst("Host");
            String host = "http://" + (hostHeader != null ? hostHeader : "127.0.0.1:" + ex.getLocalAddress().getPort());
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, "text/html; charset=utf-8", page(path, p));
                return;
            }
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String key = p.containsKey("ct") ? p.get("ct").toLowerCase() + "/" + p.getOrDefault("ac", "") : path;
            Map<String, Object> env = new LinkedHashMap<>();
            try {
                Object d = answer(key, p, host);
                env.put("status", "200");
                env.put("msg", d instanceof Msg ? ((Msg) d).text : "ok");
                env.put("data", d instanceof Msg ? null : d);
            } catch (Fail f) {
                env.put("status", f.status);
                env.put("msg", f.getMessage());
                env.put("data", f.data);
            }
            String json = toJson(env).replace("{host}", host);
            System.out.println("POST " + key + " -> " + env.get("status") + " " + env.get("msg"));
            send(ex, "application/json; charset=utf-8", json);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, "application/json; charset=utf-8", "{\"status\":\"500\",\"msg\":\"" + esc(String.valueOf(e)) + "\",\"data\":null}");
        }
    }

    /** A success without data: the app receives msg. */
    static class Msg {
        final String text;

        Msg(String text) {
            this.text = text;
        }
    }

    static Object answer(String key, Map<String, String> p, String host) throws Exception {
        switch (key) {
            case "/mobile/AppGame/getHost":
                return obj("host", host);
            case "/mobile/AppGame/getLatestVersion":
                return data.get("version");
            case "/mobile/activation/getLoginBtn":
                return obj("btns", data.get("login_btns"));
            case "/mobile/activation/index":
                return new Msg("ok");
            case "activation/cron": {
                int minutes = num(data.get("activation_retry_minutes"));
                if (minutes > 0) throw new Fail("404", String.valueOf(minutes), null);
                return new Msg("ok");
            }
            case "azindex/index":
                return obj("list", obj("defaultConfig", obj("apkUrl", map(data.get("version")).get("url"))));
            case "aznews/getNewsPageList": {
                String type = p.getOrDefault("type", "");
                return obj("list", data.get("3".equals(type) ? "activities" : "1".equals(type) ? "news" : "notices"));
            }
            case "azgame/getCustomerService":
                return data.get("customer_service");
            case "captcha/":
                return newCaptcha();
            case "captcha/checkCode":
                checkCaptcha(p.get("imgKey"), p.get("code"));
                return new Msg("验证成功");
            case "sendcode/sendMobileCode":
            case "sendcode/bindPhoneSendCode": {
                if (p.containsKey("img_code_key")) checkCaptcha(p.get("img_code_key"), p.get("img_code"));
                String mobile = p.containsKey("mobile") ? p.get("mobile") : p.get("phone");
                checkMobile(mobile);
                sendSms(mobile, mobile);
                return new Msg("验证码已发送");
            }
            case "/mobile/login/anyLogin":
                return login(account("guest:", need(p, "account", "设备标识为空"), p));
            case "/mobile/login/phoneOneClickLogin": {
                need(p, "loginToken", "一键登录校验失败");
                String mobile = String.format("138%08d", Math.abs(p.getOrDefault("unionid", "").hashCode()) % 100000000);
                System.out.println("[one-click] token accepted, number " + mobile);
                Map<String, Object> acc = byMobile.get(mobile);
                if (acc == null) {
                    acc = account("phone:", mobile, p);
                    bindMobile(acc, mobile);
                }
                return login(acc);
            }
            case "/mobile/AppGame/thirdChannelLogin":
                need(p, "code", "渠道登录校验失败");
                return login(account("channel" + p.getOrDefault("regType", "") + ":", need(p, "account", "渠道账号为空"), p));
            case "azregister/index": {
                String content = need(p, "account", "账号为空");
                Map<String, Object> qq = content.startsWith("{") ? map(parse(content)) : new HashMap<>();
                String openid = qq.get("openid") != null ? qq.get("openid").toString() : content;
                Map<String, Object> acc = account("qq" + p.getOrDefault("regType", "") + ":", openid, p);
                if (qq.get("nickname") != null) acc.put("nickname", qq.get("nickname"));
                return login(acc);
            }
            case "azlogin/index": {
                Map<String, Object> acc = byMobile.get(p.getOrDefault("account", ""));
                if (acc == null || !p.getOrDefault("password", "").equals(acc.get("password")))
                    throw new Fail("400", "账号或密码错误", null);
                return login(acc);
            }
            case "user/appReg": {
                String mobile = p.getOrDefault("account", "");
                checkMobile(mobile);
                checkSms(mobile, p.get("vcode"));
                if (byMobile.containsKey(mobile)) throw new Fail("400", "该手机号已注册，请直接登录", null);
                Map<String, Object> acc = account("phone:", mobile, p);
                bindMobile(acc, mobile);
                smsCodes.remove(mobile);
                return login(acc);
            }
        }
        Map<String, Object> acc = user(p);
        switch (key) {
            case "azgame/getLoginGameUrl":
                checkBanned(acc);
                return obj("gameLoginUrl", data.get("game_url"));
            case "azgame/getGoSVipUrl":
                return data.get("vip_url");
            case "azlb/getLbList":
                return gifts(acc);
            case "azlb/receiveLb":
                return receiveGift(acc, p.getOrDefault("lbId", ""));
            case "/mobile/any/bindPhoneAccount": {
                String mobile = p.getOrDefault("mobile", "");
                checkSms(mobile, p.get("vcode"));
                if (byMobile.containsKey(mobile) && byMobile.get(mobile) != acc) throw new Fail("400", "该手机号已绑定其他账号", null);
                bindMobile(acc, mobile);
                acc.put("password", p.getOrDefault("pwd", ""));
                smsCodes.remove(mobile);
                return new Msg("绑定成功");
            }
            case "azmember/bindPhoneSendCode":
                checkMobile(p.get("phone"));
                sendSms(p.get("phone"), p.get("phone"));
                return new Msg("验证码已发送");
            case "azmember/bindPhone": {
                String mobile = p.getOrDefault("phone", "");
                checkSms(mobile, p.get("code"));
                if (byMobile.containsKey(mobile) && byMobile.get(mobile) != acc) throw new Fail("400", "该手机号已绑定其他账号", null);
                bindMobile(acc, mobile);
                smsCodes.remove(mobile);
                return new Msg("绑定成功");
            }
            case "azmember/getMemberInfo":
                return obj("uid", acc.get("uid"), "nickname", acc.get("nickname"), "mobile", acc.get("mobile"),
                        "bindPhone", acc.get("mobile") == null ? 0 : 1, "fcm", acc.get("idcard") == null ? 0 : 1,
                        "isBindAlipay", acc.get("alipay") == null ? 0 : 1, "coin", acc.get("coin"), "money", acc.get("money"));
            case "azmember/bindId": {
                String name = need(p, "realname", "请输入真实姓名"), id = p.getOrDefault("idNumber", "");
                if (!id.matches("\\d{17}[\\dXx]")) throw new Fail("400", "请输入正确的身份证号", null);
                acc.put("real_name", name);
                acc.put("idcard", id);
                return new Msg("认证成功");
            }
            case "azmember/getUserRealNameAndIdcard":
                if (acc.get("idcard") == null) throw new Fail("400", "未实名认证", null);
                return obj("real_name", acc.get("real_name"), "idcard", acc.get("idcard"));
            case "azmember/getTitle":
                return obj("title", data.get("title"));
            case "azmember/getMoney":
                return acc.get("money");
            case "/mobile/RechargeCashBack/getRechargeCash":
                return obj("number", acc.get("recharge"));
            case "azmember/exchange":
                return exchange(acc, "money", "余额兑换平台币");
            case "/mobile/RechargeCashBack/exchange":
                return exchange(acc, "recharge", "返利兑换平台币");
            case "azmember/withdraw":
                return withdraw(acc, "money", "余额提现");
            case "/mobile/RechargeCashBack/withdraw":
                return withdraw(acc, "recharge", "返利提现");
            case "azmember/getWalletList":
                return obj("info", data.get("withdraw_info"), "list", acc.get("withdrawals"));
            case "azmember/getWalletDetailList":
                return obj("list", acc.get("details"));
            case "azmember/withdrawToCancel":
                return toCoin(acc, p, 0, 2, "已取消");
            case "azmember/withdrawToCoin":
                return toCoin(acc, p, 5, 6, "已兑换平台币");
            case "azmember/getUserBindAlipayInfo":
                if (acc.get("alipay") == null) throw new Fail("400", "未绑定支付宝", null);
                return acc.get("alipay");
            case "azmember/bindAlipaySendCode":
                need(p, "account", "请输入您的支付宝号");
                need(p, "name", "请输入姓名");
                need(p, "idcard", "请输入身份证号");
                sendSms("alipay:" + acc.get("uid"), acc.get("mobile") != null ? acc.get("mobile").toString() : "uid " + acc.get("uid"));
                return new Msg("验证码已发送");
            case "azmember/bindAlipay":
            case "azmember/editBindAlipay": {
                checkSms("alipay:" + acc.get("uid"), p.get("code"));
                smsCodes.remove("alipay:" + acc.get("uid"));
                Map<String, Object> ali = obj("real_name", need(p, "name", "请输入姓名"), "idcard", need(p, "idcard", "请输入身份证号"),
                        "account", need(p, "account", "请输入支付宝账号"));
                acc.put("alipay", ali);
                Map<String, Object> rec = find(acc.get("withdrawals"), p.get("wallet_to_cash_record_id"));
                if (rec != null) {
                    rec.put("account", ali.get("account"));
                    rec.put("real_name", ali.get("real_name"));
                    if (num(rec.get("status")) == 5 || num(rec.get("status")) == 6) {
                        rec.put("status", 0);
                        rec.put("opera_name", "审核中");
                    }
                }
                return new Msg("绑定成功");
            }
            case "azmember/receiveCDKCards": {
                Map<String, Object> rec = find(acc.get("details"), p.get("id"));
                if (rec == null || !"4".equals(String.valueOf(rec.get("prize_type"))) || num(rec.get("status")) != 0)
                    throw new Fail("400", "该CDK不存在或已领取", null);
                String code = "CDK-" + randomCode(10);
                if (num(rec.get("need_choice")) == 1) {
                    List<Object> choices = list(data.get("cdk_choices"));
                    Map<String, Object> chosen = find(choices, p.get("cdk"));
                    if (chosen == null) throw new Fail("403", "该奖励可换以下CDK，请选择一个", choices);
                    code = "CDK" + chosen.get("id") + "-" + randomCode(10);
                }
                rec.put("status", 1);
                rec.put("remark", code);
                return obj("cdkCode", code);
            }
            case "azmember/myIntegralGoodsList":
                return obj("list", acc.get("goods"));
            case "azmember/myActivityTicketList":
                return obj("list", data.get("prizes"));
            case "azmember/operaOrder": {
                Map<String, Object> g = find(acc.get("goods"), p.get("id"));
                if (g == null) throw new Fail("400", "订单不存在", null);
                g.put("consignee", need(p, "consignee", "请填写收货人姓名"));
                g.put("contact", need(p, "contact", "请填写联系方式"));
                g.put("address", need(p, "address", "请填写详细地址"));
                g.put("order_type_name", "待发货");
                return new Msg("申请实物成功");
            }
            case "shop/exchangeGoods": {
                Map<String, Object> g = find(acc.get("goods"), p.get("order_id"));
                if (g == null || num(g.get("is_exchange_coin")) == 1) throw new Fail("400", "该订单不能兑换平台币", null);
                acc.put("coin", dec(acc.get("coin")).add(dec(g.get("goods_coin"))).toPlainString());
                g.put("is_exchange_coin", 1);
                g.put("order_type_name", "已取消");
                detail(acc, "商品兑换平台币", "0");
                return new Msg("兑换成功");
            }
            case "/mobile/AppGame/createThirdOrder": {
                String cp = "CP" + System.currentTimeMillis() + nextId++;
                Map<String, Object> order = obj("cpOrderNumber", cp, "notifyUrl", "{host}/mobile/AppGame/notify",
                        "orderAmount", p.getOrDefault("money", ""), "productDesc", "游戏充值", "productName", "游戏充值",
                        "vivoSignature", p.getOrDefault("sign", ""), "extuid", acc.get("uid"), "extInfo", p.getOrDefault("extinfo", ""), "paid", 0);
                list(acc.get("orders")).add(order);
                return obj("third_order", order);
            }
            case "/mobile/AppGame/checkThirdOrder": {
                Map<String, Object> order = find(acc.get("orders"), "cpOrderNumber", p.get("cpOrderNumber"));
                if (order != null) order.put("paid", 1);
                return obj("orderNumber", p.getOrDefault("orderNumber", ""));
            }
            case "/mobile/role/reportUserRoleInfo":
            case "/mobile/role/reportOrderInfo":
                checkBanned(acc);
                list(acc.get("reports")).add(new HashMap<String, Object>(p));
                return new Msg("上报成功");
        }
        throw new Fail("404", "未知接口 " + key, null);
    }

    // ---- accounts ----

    static Map<String, Object> account(String kind, String account, Map<String, String> p) {
        Map<String, Object> acc = byKey.get(kind + account);
        if (acc != null) return acc;
        acc = map(parse(toJson(data.get("new_account"))));
        String uid = String.valueOf(nextUid++);
        acc.put("uid", uid);
        acc.put("kind", kind);
        acc.put("account", account);
        acc.put("password", p.getOrDefault("password", ""));
        acc.put("nickname", (kind.startsWith("guest") ? "游客" : "玩家") + uid);
        acc.put("orders", new ArrayList<>());
        acc.put("reports", new ArrayList<>());
        acc.put("gifts", new HashMap<String, Object>());
        for (String k : new String[]{"details", "withdrawals", "goods"})
            if (!(acc.get(k) instanceof List)) acc.put(k, new ArrayList<>());
        byKey.put(kind + account, acc);
        byUid.put(uid, acc);
        System.out.println("[account] new uid " + uid + " (" + kind + account + ")");
        return acc;
    }

    static Map<String, Object> login(Map<String, Object> acc) throws Fail {
        checkBanned(acc);
        String token = randomCode(32).toLowerCase();
        acc.put("token", token);
        Object mobile = acc.get("mobile");
        return obj("uid", acc.get("uid"), "token", token, "account", acc.get("account"), "name", acc.get("nickname"),
                "show_name", acc.get("nickname"), "nickname", acc.get("nickname"), "avatar", data.getOrDefault("avatar", ""),
                "mobile", mobile, "bindPhone", mobile == null ? 0 : 1, "fcm", acc.get("idcard") == null ? 0 : 1,
                "time", acc.get("kind").equals("guest:") ? num(data.get("guest_bind_phone_seconds")) : 0);
    }

    /** The account of uid + token, or status 301. */
    static Map<String, Object> user(Map<String, String> p) throws Fail {
        Map<String, Object> acc = byUid.get(p.getOrDefault("uid", ""));
        if (acc == null || !p.getOrDefault("token", "").equals(acc.get("token"))) throw new Fail("301", "登录已过期", null);
        return acc;
    }

    static void checkBanned(Map<String, Object> acc) throws Fail {
        for (Object b : list(data.get("banned"))) {
            String s = String.valueOf(b);
            if (s.equals(acc.get("uid")) || s.equals(acc.get("account")) || s.equals(acc.get("mobile")))
                throw new Fail("400", "您的账号已被封禁，如有疑问请联系客服", null);
        }
    }

    static void bindMobile(Map<String, Object> acc, String mobile) {
        if (acc.get("mobile") != null) byMobile.remove(acc.get("mobile").toString());
        acc.put("mobile", mobile);
        byMobile.put(mobile, acc);
    }

    // ---- codes ----

    static Map<String, Object> newCaptcha() throws IOException {
        String code = randomCode(4), key = randomCode(16);
        captchas.put(key, code);
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF4F4F4));
        g.fillRect(0, 0, 100, 40);
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 5; i++) {
            g.setColor(new Color(RND.nextInt(0xFFFFFF)).brighter());
            g.drawLine(RND.nextInt(100), RND.nextInt(40), RND.nextInt(100), RND.nextInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(RND.nextInt(120), RND.nextInt(120), RND.nextInt(160)));
            g.drawString(code.substring(i, i + 1), 8 + i * 22, 29 + RND.nextInt(6) - 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        System.out.println("[captcha] " + key + " = " + code);
        return obj("imgkey", key, "base64img", "data:image/jpg;base64," + Base64.getEncoder().encodeToString(out.toByteArray()));
    }

    static void checkCaptcha(String key, String code) throws Fail {
        String want = key == null ? null : captchas.get(key);
        if (want == null || !want.equalsIgnoreCase(code == null ? "" : code.trim())) throw new Fail("400", "图形验证码错误", null);
    }

    static void checkMobile(String mobile) throws Fail {
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new Fail("400", "请输入正确的手机号码", null);
    }

    static void sendSms(String key, String to) {
        String code = String.format("%06d", RND.nextInt(1000000));
        smsCodes.put(key, code);
        System.out.println("[SMS] to " + to + ": 验证码 " + code);
    }

    static void checkSms(String key, String code) throws Fail {
        String want = smsCodes.get(key);
        if (want == null || !want.equals(code == null ? "" : code.trim())) throw new Fail("400", "短信验证码错误", null);
    }

    static String randomCode(int n) {
        String chars = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(chars.charAt(RND.nextInt(chars.length())));
        return sb.toString();
    }

    // ---- wallet, gifts ----

    static Msg exchange(Map<String, Object> acc, String field, String name) throws Fail {
        BigDecimal m = dec(acc.get(field));
        if (m.signum() <= 0) throw new Fail("400", "您的余额不足", null);
        addCoin(acc, m);
        acc.put(field, "0");
        detail(acc, name, "-" + plain(m));
        return new Msg("兑换成功");
    }

    static Msg withdraw(Map<String, Object> acc, String field, String name) throws Fail {
        Map<String, Object> ali = map(acc.get("alipay"));
        if (ali.isEmpty()) throw new Fail("400", "请先绑定支付宝", null);
        BigDecimal m = dec(acc.get(field));
        if (m.signum() <= 0) throw new Fail("400", "您的余额不足", null);
        list(acc.get("withdrawals")).add(0, obj("id", nextId++, "real_name", ali.get("real_name"), "account", ali.get("account"),
                "money", plain(m), "create_time", now(), "status", 0, "opera_name", "审核中", "remark", ""));
        acc.put(field, "0");
        detail(acc, name, "-" + plain(m));
        return new Msg("提现发起成功");
    }

    static Msg toCoin(Map<String, Object> acc, Map<String, String> p, int s1, int s2, String opera) throws Fail {
        Map<String, Object> rec = find(acc.get("withdrawals"), p.get("wallet_to_cash_record_id"));
        if (rec == null || (num(rec.get("status")) != s1 && num(rec.get("status")) != s2)) throw new Fail("400", "该提现记录不能操作", null);
        addCoin(acc, dec(rec.get("money")));
        rec.put("status", 4);
        rec.put("opera_name", opera);
        return new Msg("兑换成功");
    }

    static void addCoin(Map<String, Object> acc, BigDecimal money) {
        BigDecimal coins = money.multiply(new BigDecimal("1.5")).setScale(0, RoundingMode.HALF_EVEN);
        acc.put("coin", dec(acc.get("coin")).add(coins).toPlainString());
    }

    static void detail(Map<String, Object> acc, String name, String money) {
        list(acc.get("details")).add(0, obj("id", nextId++, "type_name", name, "prize_type", "1", "status", 1,
                "create_time", now(), "remark", "", "money", money));
    }

    static List<Object> gifts(Map<String, Object> acc) {
        Map<String, Object> cfg = map(data.get("gifts")), claimed = map(acc.get("gifts"));
        List<Object> out = new ArrayList<>();
        for (Object o : list(cfg.get("list"))) {
            Map<String, Object> g = new LinkedHashMap<>(map(o));
            String id = String.valueOf(g.get("id"));
            g.put("actual_amount", String.valueOf(Math.max(0, num(g.get("actual_amount")) - giftTaken.getOrDefault(id, 0))));
            if (claimed.containsKey(id)) g.put("is_get", 1);
            out.add(g);
        }
        List<Object> result = new ArrayList<>();
        result.add(obj("icon", cfg.get("icon"), "list", out));
        return result;
    }

    static Map<String, Object> receiveGift(Map<String, Object> acc, String lbId) throws Fail {
        Map<String, Object> g = find(map(data.get("gifts")).get("list"), lbId), claimed = map(acc.get("gifts"));
        if (g == null) throw new Fail("400", "礼包不存在", null);
        Object remark = g.getOrDefault("remark", "");
        if (claimed.containsKey(lbId)) return obj("card", claimed.get(lbId), "remark", remark);
        if (num(g.get("is_get")) == 2) throw new Fail("400", "该礼包已经过期了", null);
        int taken = giftTaken.getOrDefault(lbId, 0);
        if (taken >= num(g.get("actual_amount"))) throw new Fail("400", "礼包已领完", null);
        giftTaken.put(lbId, taken + 1);
        String card = "LB" + lbId + "-" + randomCode(8);
        claimed.put(lbId, card);
        return obj("card", card, "remark", remark);
    }

    // ---- data file, small helpers ----

    static void reloadData() throws IOException {
        long stamp = Files.getLastModifiedTime(dataFile).toMillis();
        if (stamp == dataStamp) return;
        data = map(parse(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)));
        dataStamp = stamp;
        System.out.println("[data] loaded " + dataFile);
    }

    static Map<String, Object> find(Object items, String id) {
        return find(items, "id", id);
    }

    static Map<String, Object> find(Object items, String field, String value) {
        for (Object o : list(items)) {
            Map<String, Object> m = map(o);
            if (value != null && value.equals(String.valueOf(m.get(field)))) return m;
        }
        return null;
    }

    static String need(Map<String, String> p, String key, String msg) throws Fail {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new Fail("400", msg, null);
        return v.trim();
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    static int num(Object o) {
        try {
            return o == null ? 0 : new BigDecimal(o.toString()).intValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static BigDecimal dec(Object o) {
        try {
            return o == null ? BigDecimal.ZERO : new BigDecimal(o.toString());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static String plain(BigDecimal d) {
        return d.stripTrailingZeros().toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static String page(String path, Map<String, String> q) {
        String title = q.getOrDefault("title", path.startsWith("/game") ? "游戏 (stand-in)" : path);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + html(title) + "</title></head><body><h3>" + html(title) + "</h3><p>GameBoxServer page: "
                + html(path) + "</p>" + (q.containsKey("uid") ? "<p>uid " + html(q.get("uid")) + "</p>" : "") + "</body></html>";
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void send(HttpExchange ex, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---- tiny JSON ----

    static String toJson(Object o) {
        StringBuilder sb = new StringBuilder();
        write(o, sb);
        return sb.toString();
    }

    static void write(Object o, StringBuilder sb) {
        if (o == null) sb.append("null");
        else if (o instanceof Number || o instanceof Boolean) sb.append(o);
        else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                sb.append('"').append(esc(e.getKey().toString())).append("\":");
                write(e.getValue(), sb);
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            for (int i = 0; i < ((List<?>) o).size(); i++) {
                if (i > 0) sb.append(',');
                write(((List<?>) o).get(i), sb);
            }
            sb.append(']');
        } else sb.append('"').append(esc(o.toString())).append('"');
    }

    static String esc(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c == '\n') sb.append("\\n");
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.toString();
    }

    static Object parse(String s) {
        int[] pos = {0};
        Object v = value(s, pos);
        skip(s, pos);
        if (pos[0] != s.length()) throw new IllegalArgumentException("JSON: trailing text at " + pos[0]);
        return v;
    }

    static void skip(String s, int[] pos) {
        while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0]))) pos[0]++;
    }

    static Object value(String s, int[] pos) {
        skip(s, pos);
        if (pos[0] >= s.length()) throw new IllegalArgumentException("JSON: unexpected end");
        char c = s.charAt(pos[0]);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            pos[0]++;
            skip(s, pos);
            if (s.charAt(pos[0]) == '}') {
                pos[0]++;
                return m;
            }
            while (true) {
                skip(s, pos);
                String k = (String) value(s, pos);
                skip(s, pos);
                expect(s, pos, ':');
                m.put(k, value(s, pos));
                skip(s, pos);
                if (s.charAt(pos[0]++) == '}') return m;
            }
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            pos[0]++;
            skip(s, pos);
            if (s.charAt(pos[0]) == ']') {
                pos[0]++;
                return l;
            }
            while (true) {
                l.add(value(s, pos));
                skip(s, pos);
                if (s.charAt(pos[0]++) == ']') return l;
            }
        }
        if (c == '"') {
            StringBuilder sb = new StringBuilder();
            pos[0]++;
            while (true) {
                char ch = s.charAt(pos[0]++);
                if (ch == '"') return sb.toString();
                if (ch != '\\') {
                    sb.append(ch);
                    continue;
                }
                char e = s.charAt(pos[0]++);
                if (e == 'u') {
                    sb.append((char) Integer.parseInt(s.substring(pos[0], pos[0] + 4), 16));
                    pos[0] += 4;
                } else sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
            }
        }
        int start = pos[0];
        while (pos[0] < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(pos[0])) < 0) pos[0]++;
        String word = s.substring(start, pos[0]);
        if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
        if (word.equals("null")) return null;
        BigDecimal d = new BigDecimal(word);
        return d.scale() <= 0 ? (Object) d.longValueExact() : (Object) d.doubleValue();
    }

    static void expect(String s, int[] pos, char c) {
        if (s.charAt(pos[0]++) != c) throw new IllegalArgumentException("JSON: expected " + c + " at " + (pos[0] - 1));
    }
}
