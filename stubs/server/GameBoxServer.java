/*
 * Stand-in for the app's backend (the game box's server behind Constants.BASE_URL and MyApplication.HOST),
 * for local runs only. Plain JDK, no build:
 *     java stubs/server/GameBoxServer.java [port] [datafile]     (defaults: 8765, data.json beside this file)
 * It listens on 127.0.0.1 only and answers PostUtil's envelope {"status","msg","data"} ("200" = success).
 * Accounts, tokens, codes, wallets, orders, claims and the devices seen by activation/cron live in memory; the
 * lists come from the data file (re-read when it changes; "{host}" in it becomes this server's address). SMS
 * codes are "sent" by printing them here. A GET of any path answers a small HTML page (game page, notices,
 * agreement...).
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
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameBoxServer {
    static Path dataFile;
    static long dataStamp = Long.MIN_VALUE;
    static Map<String, Object> data = new HashMap<>();
    static final SecureRandom RND = new SecureRandom();
    static final Map<String, Map<String, Object>> byKey = new HashMap<>();
    static final Map<String, Map<String, Object>> byUid = new HashMap<>();
    static final Map<String, Map<String, Object>> byMobile = new HashMap<>();
    static final Map<String, String> captchas = new HashMap<>();
    static final Map<String, String> smsCodes = new HashMap<>();
    static final Map<String, Integer> giftTaken = new HashMap<>();
    /** Devices (first, OAID, MAC as posted) already told to retry: their next activation post succeeds. */
    static final Set<List<String>> devicesSeen = new HashSet<>();
    static long nextUid = 10001;
    static long nextId = 100001;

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

    static synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            reloadData();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            String host = "http://" + (hostHeader != null ? hostHeader : "127.0.0.1:" + exchange.getLocalAddress().getPort());
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, "text/html; charset=utf-8", page(path, params));
                return;
            }
            parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            String key = params.containsKey("ct") ? params.get("ct").toLowerCase() + "/" + params.getOrDefault("ac", "") : path;
            Map<String, Object> envelope = new LinkedHashMap<>();
            try {
                Object answerData = answer(key, params, host);
                envelope.put("status", "200");
                envelope.put("msg", answerData instanceof Msg ? ((Msg) answerData).text : "ok");
                envelope.put("data", answerData instanceof Msg ? null : answerData);
            } catch (Fail fail) {
                envelope.put("status", fail.status);
                envelope.put("msg", fail.getMessage());
                envelope.put("data", fail.data);
            }
            String json = toJson(envelope).replace("{host}", host);
            System.out.println("POST " + key + " -> " + envelope.get("status") + " " + envelope.get("msg"));
            send(exchange, "application/json; charset=utf-8", json);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, "application/json; charset=utf-8", "{\"status\":\"500\",\"msg\":\"" + esc(String.valueOf(e)) + "\",\"data\":null}");
        }
    }

    /** A success without data: the app receives msg. */
    static class Msg {
        final String text;

        Msg(String text) {
            this.text = text;
        }
    }

    static Object answer(String key, Map<String, String> params, String host) throws Exception {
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
                List<String> device = Arrays.asList(params.get("first"), params.get("OAID"), params.get("MAC"));
                if (minutes > 0 && devicesSeen.add(device)) {
                    throw new Fail("404", String.valueOf(minutes), null);
                }
                return new Msg("ok");
            }
            case "azindex/index":
                return obj("list", obj("defaultConfig", obj("apkUrl", map(data.get("version")).get("url"))));
            case "aznews/getNewsPageList": {
                String type = params.getOrDefault("type", "");
                return obj("list", data.get("3".equals(type) ? "activities" : "1".equals(type) ? "news" : "notices"));
            }
            case "azgame/getCustomerService":
                return data.get("customer_service");
            case "captcha/":
                return newCaptcha();
            case "captcha/checkCode":
                checkCaptcha(params.get("imgKey"), params.get("code"));
                return new Msg("验证成功");
            case "sendcode/sendMobileCode":
            case "sendcode/bindPhoneSendCode": {
                if (params.containsKey("img_code_key")) {
                    checkCaptcha(params.get("img_code_key"), params.get("img_code"));
                }
                String mobile = params.containsKey("mobile") ? params.get("mobile") : params.get("phone");
                checkMobile(mobile);
                sendSms(mobile, mobile);
                return new Msg("验证码已发送");
            }
            case "/mobile/login/anyLogin":
                return login(findOrCreateAccount("guest:", need(params, "account", "设备标识为空"), params));
            case "/mobile/login/phoneOneClickLogin": {
                need(params, "loginToken", "一键登录校验失败");
                String mobile = String.format("138%08d", Math.abs(params.getOrDefault("unionid", "").hashCode()) % 100000000);
                System.out.println("[one-click] token accepted, number " + mobile);
                Map<String, Object> account = byMobile.get(mobile);
                if (account == null) {
                    account = findOrCreateAccount("phone:", mobile, params);
                    bindMobile(account, mobile);
                }
                return login(account);
            }
            case "/mobile/AppGame/thirdChannelLogin":
                need(params, "code", "渠道登录校验失败");
                return login(findOrCreateAccount("channel" + params.getOrDefault("regType", "") + ":", need(params, "account", "渠道账号为空"), params));
            case "azregister/index": {
                String content = need(params, "account", "账号为空");
                Map<String, Object> qq = content.startsWith("{") ? map(parse(content)) : new HashMap<>();
                String openid = qq.get("openid") != null ? qq.get("openid").toString() : content;
                Map<String, Object> account = findOrCreateAccount("qq" + params.getOrDefault("regType", "") + ":", openid, params);
                if (qq.get("nickname") != null) {
                    account.put("nickname", qq.get("nickname"));
                }
                return login(account);
            }
            case "azlogin/index": {
                Map<String, Object> account = byMobile.get(params.getOrDefault("account", ""));
                if (account == null || !params.getOrDefault("password", "").equals(account.get("password"))) {
                    throw new Fail("400", "账号或密码错误", null);
                }
                return login(account);
            }
            case "user/appReg": {
                String mobile = params.getOrDefault("account", "");
                checkMobile(mobile);
                checkSms(mobile, params.get("vcode"));
                if (byMobile.containsKey(mobile)) {
                    throw new Fail("400", "该手机号已注册，请直接登录", null);
                }
                Map<String, Object> account = findOrCreateAccount("phone:", mobile, params);
                bindMobile(account, mobile);
                smsCodes.remove(mobile);
                return login(account);
            }
        }
        Map<String, Object> account = user(params);
        switch (key) {
            case "azgame/getLoginGameUrl": {
                checkBanned(account);
                String gameUrl = String.valueOf(data.get("game_url"));
                String gid = URLEncoder.encode(params.getOrDefault("gid", ""), StandardCharsets.UTF_8);
                return obj("gameLoginUrl", gameUrl + (gameUrl.contains("?") ? "&" : "?") + "gid=" + gid);
            }
            case "azgame/getGoSVipUrl":
                return data.get("vip_url");
            case "azlb/getLbList":
                return gifts(account);
            case "azlb/receiveLb":
                return receiveGift(account, params.getOrDefault("lbId", ""));
            case "/mobile/any/bindPhoneAccount": {
                String mobile = params.getOrDefault("mobile", "");
                checkSms(mobile, params.get("vcode"));
                if (byMobile.containsKey(mobile) && byMobile.get(mobile) != account) {
                    throw new Fail("400", "该手机号已绑定其他账号", null);
                }
                bindMobile(account, mobile);
                account.put("password", params.getOrDefault("pwd", ""));
                smsCodes.remove(mobile);
                return new Msg("绑定成功");
            }
            case "azmember/bindPhoneSendCode":
                checkMobile(params.get("phone"));
                sendSms(params.get("phone"), params.get("phone"));
                return new Msg("验证码已发送");
            case "azmember/bindPhone": {
                String mobile = params.getOrDefault("phone", "");
                checkSms(mobile, params.get("code"));
                if (byMobile.containsKey(mobile) && byMobile.get(mobile) != account) {
                    throw new Fail("400", "该手机号已绑定其他账号", null);
                }
                bindMobile(account, mobile);
                smsCodes.remove(mobile);
                return new Msg("绑定成功");
            }
            case "azmember/getMemberInfo":
                return obj("uid", account.get("uid"), "nickname", account.get("nickname"), "mobile", account.get("mobile"),
                        "bindPhone", account.get("mobile") == null ? 0 : 1, "fcm", account.get("idcard") == null ? 0 : 1,
                        "isBindAlipay", account.get("alipay") == null ? 0 : 1, "coin", account.get("coin"), "money", account.get("money"));
            case "azmember/bindId": {
                String name = need(params, "realname", "请输入真实姓名");
                String id = params.getOrDefault("idNumber", "");
                if (!id.matches("\\d{17}[\\dXx]")) {
                    throw new Fail("400", "请输入正确的身份证号", null);
                }
                account.put("real_name", name);
                account.put("idcard", id);
                return new Msg("认证成功");
            }
            case "azmember/getUserRealNameAndIdcard":
                if (account.get("idcard") == null) {
                    throw new Fail("400", "未实名认证", null);
                }
                return obj("real_name", account.get("real_name"), "idcard", account.get("idcard"));
            case "azmember/getTitle":
                return obj("title", data.get("title"));
            case "azmember/getMoney":
                return account.get("money");
            case "/mobile/RechargeCashBack/getRechargeCash":
                return obj("number", account.get("recharge"));
            case "azmember/exchange":
                return exchange(account, "money", "余额兑换平台币");
            case "/mobile/RechargeCashBack/exchange":
                return exchange(account, "recharge", "返利兑换平台币");
            case "azmember/withdraw":
                return withdraw(account, "money", "余额提现");
            case "/mobile/RechargeCashBack/withdraw":
                return withdraw(account, "recharge", "返利提现");
            case "azmember/getWalletList":
                return obj("info", data.get("withdraw_info"), "list", account.get("withdrawals"));
            case "azmember/getWalletDetailList":
                return obj("list", account.get("details"));
            case "azmember/withdrawToCancel":
                return toCoin(account, params, 0, 2, "已取消");
            case "azmember/withdrawToCoin":
                return toCoin(account, params, 5, 6, "已兑换平台币");
            case "azmember/getUserBindAlipayInfo":
                if (account.get("alipay") == null) {
                    throw new Fail("400", "未绑定支付宝", null);
                }
                return account.get("alipay");
            case "azmember/bindAlipaySendCode":
                need(params, "account", "请输入您的支付宝号");
                need(params, "name", "请输入姓名");
                need(params, "idcard", "请输入身份证号");
                sendSms("alipay:" + account.get("uid"), account.get("mobile") != null ? account.get("mobile").toString() : "uid " + account.get("uid"));
                return new Msg("验证码已发送");
            case "azmember/bindAlipay":
            case "azmember/editBindAlipay": {
                checkSms("alipay:" + account.get("uid"), params.get("code"));
                smsCodes.remove("alipay:" + account.get("uid"));
                Map<String, Object> alipay = obj("real_name", need(params, "name", "请输入姓名"), "idcard", need(params, "idcard", "请输入身份证号"),
                        "account", need(params, "account", "请输入支付宝账号"));
                account.put("alipay", alipay);
                Map<String, Object> record = find(account.get("withdrawals"), params.get("wallet_to_cash_record_id"));
                if (record != null) {
                    record.put("account", alipay.get("account"));
                    record.put("real_name", alipay.get("real_name"));
                    if (num(record.get("status")) == 5 || num(record.get("status")) == 6) {
                        record.put("status", 0);
                        record.put("opera_name", "审核中");
                    }
                }
                return new Msg("绑定成功");
            }
            case "azmember/receiveCDKCards": {
                Map<String, Object> record = find(account.get("details"), params.get("id"));
                if (record == null || !"4".equals(String.valueOf(record.get("prize_type"))) || num(record.get("status")) != 0) {
                    throw new Fail("400", "该CDK不存在或已领取", null);
                }
                String code = "CDK-" + randomCode(10);
                if (num(record.get("need_choice")) == 1) {
                    List<Object> choices = list(data.get("cdk_choices"));
                    Map<String, Object> chosen = find(choices, params.get("cdk"));
                    if (chosen == null) {
                        throw new Fail("403", "该奖励可换以下CDK，请选择一个", choices);
                    }
                    code = "CDK" + chosen.get("id") + "-" + randomCode(10);
                }
                record.put("status", 1);
                record.put("remark", code);
                return obj("cdkCode", code);
            }
            case "azmember/myIntegralGoodsList":
                return obj("list", account.get("goods"));
            case "azmember/myActivityTicketList":
                return obj("list", data.get("prizes"));
            case "azmember/operaOrder": {
                Map<String, Object> goods = find(account.get("goods"), params.get("id"));
                if (goods == null) {
                    throw new Fail("400", "订单不存在", null);
                }
                goods.put("consignee", need(params, "consignee", "请填写收货人姓名"));
                goods.put("contact", need(params, "contact", "请填写联系方式"));
                goods.put("address", need(params, "address", "请填写详细地址"));
                goods.put("order_type_name", "待发货");
                return new Msg("申请实物成功");
            }
            case "shop/exchangeGoods": {
                Map<String, Object> goods = find(account.get("goods"), params.get("order_id"));
                if (goods == null || num(goods.get("is_exchange_coin")) == 1) {
                    throw new Fail("400", "该订单不能兑换平台币", null);
                }
                account.put("coin", dec(account.get("coin")).add(dec(goods.get("goods_coin"))).toPlainString());
                goods.put("is_exchange_coin", 1);
                goods.put("order_type_name", "已取消");
                detail(account, "商品兑换平台币", "0");
                return new Msg("兑换成功");
            }
            case "/mobile/AppGame/createThirdOrder": {
                String cpOrderNumber = "CP" + System.currentTimeMillis() + nextId++;
                Map<String, Object> order = obj("cpOrderNumber", cpOrderNumber, "notifyUrl", "{host}/mobile/AppGame/notify",
                        "orderAmount", params.getOrDefault("money", ""), "productDesc", "游戏充值", "productName", "游戏充值",
                        "vivoSignature", params.getOrDefault("sign", ""), "extuid", account.get("uid"), "extInfo", params.getOrDefault("extinfo", ""));
                list(account.get("orders")).add(order);
                return obj("third_order", order);
            }
            case "/mobile/AppGame/checkThirdOrder":
                if (find(account.get("orders"), "cpOrderNumber", params.get("cpOrderNumber")) == null) {
                    throw new Fail("400", "订单不存在", null);
                }
                return obj("orderNumber", params.getOrDefault("orderNumber", ""));
            case "/mobile/role/reportUserRoleInfo":
            case "/mobile/role/reportOrderInfo":
                checkBanned(account);
                list(account.get("reports")).add(new HashMap<String, Object>(params));
                return new Msg("上报成功");
        }
        throw new Fail("404", "未知接口 " + key, null);
    }

    // ---- accounts ----

    static Map<String, Object> findOrCreateAccount(String kind, String accountName, Map<String, String> params) {
        Map<String, Object> account = byKey.get(kind + accountName);
        if (account != null) {
            return account;
        }
        account = map(parse(toJson(data.get("new_account"))));
        String uid = String.valueOf(nextUid++);
        account.put("uid", uid);
        account.put("kind", kind);
        account.put("account", accountName);
        account.put("password", params.getOrDefault("password", ""));
        account.put("nickname", (kind.startsWith("guest") ? "游客" : "玩家") + uid);
        account.put("orders", new ArrayList<>());
        account.put("reports", new ArrayList<>());
        account.put("gifts", new HashMap<String, Object>());
        for (String field : new String[]{"details", "withdrawals", "goods"}) {
            if (!(account.get(field) instanceof List)) {
                account.put(field, new ArrayList<>());
            }
        }
        byKey.put(kind + accountName, account);
        byUid.put(uid, account);
        System.out.println("[account] new uid " + uid + " (" + kind + accountName + ")");
        return account;
    }

    static Map<String, Object> login(Map<String, Object> account) throws Fail {
        checkBanned(account);
        String token = randomCode(32).toLowerCase();
        account.put("token", token);
        Object mobile = account.get("mobile");
        return obj("uid", account.get("uid"), "token", token, "account", account.get("account"), "name", account.get("nickname"),
                "show_name", account.get("nickname"), "nickname", account.get("nickname"), "avatar", data.getOrDefault("avatar", ""),
                "mobile", mobile, "bindPhone", mobile == null ? 0 : 1, "fcm", account.get("idcard") == null ? 0 : 1,
                "time", account.get("kind").equals("guest:") ? num(data.get("guest_bind_phone_seconds")) : 0);
    }

    /** The account of uid + token, or status 301. */
    static Map<String, Object> user(Map<String, String> params) throws Fail {
        Map<String, Object> account = byUid.get(params.getOrDefault("uid", ""));
        if (account == null || !params.getOrDefault("token", "").equals(account.get("token"))) {
            throw new Fail("301", "登录已过期", null);
        }
        return account;
    }

    static void checkBanned(Map<String, Object> account) throws Fail {
        for (Object banned : list(data.get("banned"))) {
            String value = String.valueOf(banned);
            if (value.equals(account.get("uid")) || value.equals(account.get("account")) || value.equals(account.get("mobile"))) {
                throw new Fail("400", "您的账号已被封禁，如有疑问请联系客服", null);
            }
        }
    }

    static void bindMobile(Map<String, Object> account, String mobile) {
        if (account.get("mobile") != null) {
            byMobile.remove(account.get("mobile").toString());
        }
        account.put("mobile", mobile);
        byMobile.put(mobile, account);
    }

    // ---- codes ----

    static Map<String, Object> newCaptcha() throws IOException {
        String code = randomCode(4);
        String key = randomCode(16);
        captchas.put(key, code);
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = img.createGraphics();
        graphics.setColor(new Color(0xF4F4F4));
        graphics.fillRect(0, 0, 100, 40);
        graphics.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 5; i++) {
            graphics.setColor(new Color(RND.nextInt(0xFFFFFF)).brighter());
            graphics.drawLine(RND.nextInt(100), RND.nextInt(40), RND.nextInt(100), RND.nextInt(40));
        }
        graphics.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < code.length(); i++) {
            graphics.setColor(new Color(RND.nextInt(120), RND.nextInt(120), RND.nextInt(160)));
            graphics.drawString(code.substring(i, i + 1), 8 + i * 22, 29 + RND.nextInt(6) - 3);
        }
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        System.out.println("[captcha] " + key + " = " + code);
        return obj("imgkey", key, "base64img", "data:image/jpg;base64," + Base64.getEncoder().encodeToString(out.toByteArray()));
    }

    static void checkCaptcha(String key, String code) throws Fail {
        String want = key == null ? null : captchas.get(key);
        if (want == null || !want.equalsIgnoreCase(code == null ? "" : code.trim())) {
            throw new Fail("400", "图形验证码错误", null);
        }
    }

    static void checkMobile(String mobile) throws Fail {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new Fail("400", "请输入正确的手机号码", null);
        }
    }

    static void sendSms(String key, String to) {
        String code = String.format("%06d", RND.nextInt(1000000));
        smsCodes.put(key, code);
        System.out.println("[SMS] to " + to + ": 验证码 " + code);
    }

    static void checkSms(String key, String code) throws Fail {
        String want = smsCodes.get(key);
        if (want == null || !want.equals(code == null ? "" : code.trim())) {
            throw new Fail("400", "短信验证码错误", null);
        }
    }

    static String randomCode(int n) {
        String chars = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(chars.charAt(RND.nextInt(chars.length())));
        }
        return sb.toString();
    }

    // ---- wallet, gifts ----

    static Msg exchange(Map<String, Object> account, String field, String name) throws Fail {
        BigDecimal amount = dec(account.get(field));
        if (amount.signum() <= 0) {
            throw new Fail("400", "您的余额不足", null);
        }
        addCoin(account, amount);
        account.put(field, "0");
        detail(account, name, "-" + plain(amount));
        return new Msg("兑换成功");
    }

    static Msg withdraw(Map<String, Object> account, String field, String name) throws Fail {
        Map<String, Object> alipay = map(account.get("alipay"));
        if (alipay.isEmpty()) {
            throw new Fail("400", "请先绑定支付宝", null);
        }
        BigDecimal amount = dec(account.get(field));
        if (amount.signum() <= 0) {
            throw new Fail("400", "您的余额不足", null);
        }
        list(account.get("withdrawals")).add(0, obj("id", nextId++, "real_name", alipay.get("real_name"), "account", alipay.get("account"),
                "money", plain(amount), "create_time", now(), "status", 0, "opera_name", "审核中", "remark", ""));
        account.put(field, "0");
        detail(account, name, "-" + plain(amount));
        return new Msg("提现发起成功");
    }

    static Msg toCoin(Map<String, Object> account, Map<String, String> params, int s1, int s2, String opera) throws Fail {
        Map<String, Object> record = find(account.get("withdrawals"), params.get("wallet_to_cash_record_id"));
        if (record == null || (num(record.get("status")) != s1 && num(record.get("status")) != s2)) {
            throw new Fail("400", "该提现记录不能操作", null);
        }
        addCoin(account, dec(record.get("money")));
        record.put("status", 4);
        record.put("opera_name", opera);
        return new Msg("兑换成功");
    }

    static void addCoin(Map<String, Object> account, BigDecimal money) {
        BigDecimal coins = money.multiply(new BigDecimal("1.5")).setScale(0, RoundingMode.HALF_EVEN);
        account.put("coin", dec(account.get("coin")).add(coins).toPlainString());
    }

    static void detail(Map<String, Object> account, String name, String money) {
        list(account.get("details")).add(0, obj("id", nextId++, "type_name", name, "prize_type", "1", "status", 1,
                "create_time", now(), "remark", "", "money", money));
    }

    static List<Object> gifts(Map<String, Object> account) {
        Map<String, Object> config = map(data.get("gifts"));
        Map<String, Object> claimed = map(account.get("gifts"));
        List<Object> out = new ArrayList<>();
        for (Object o : list(config.get("list"))) {
            Map<String, Object> gift = new LinkedHashMap<>(map(o));
            String id = String.valueOf(gift.get("id"));
            gift.put("actual_amount", String.valueOf(Math.max(0, num(gift.get("actual_amount")) - giftTaken.getOrDefault(id, 0))));
            if (claimed.containsKey(id)) {
                gift.put("is_get", 1);
            }
            out.add(gift);
        }
        List<Object> result = new ArrayList<>();
        result.add(obj("icon", config.get("icon"), "list", out));
        return result;
    }

    static Map<String, Object> receiveGift(Map<String, Object> account, String lbId) throws Fail {
        Map<String, Object> gift = find(map(data.get("gifts")).get("list"), lbId);
        Map<String, Object> claimed = map(account.get("gifts"));
        if (gift == null) {
            throw new Fail("400", "礼包不存在", null);
        }
        Object remark = gift.getOrDefault("remark", "");
        if (claimed.containsKey(lbId)) {
            return obj("card", claimed.get(lbId), "remark", remark);
        }
        if (num(gift.get("is_get")) == 2) {
            throw new Fail("400", "该礼包已经过期了", null);
        }
        int taken = giftTaken.getOrDefault(lbId, 0);
        if (taken >= num(gift.get("actual_amount"))) {
            throw new Fail("400", "礼包已领完", null);
        }
        giftTaken.put(lbId, taken + 1);
        String card = "LB" + lbId + "-" + randomCode(8);
        claimed.put(lbId, card);
        return obj("card", card, "remark", remark);
    }

    // ---- data file, small helpers ----

    static void reloadData() throws IOException {
        long stamp = Files.getLastModifiedTime(dataFile).toMillis();
        if (stamp == dataStamp) {
            return;
        }
        data = map(parse(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)));
        dataStamp = stamp;
        System.out.println("[data] loaded " + dataFile);
    }

    static Map<String, Object> find(Object items, String id) {
        return find(items, "id", id);
    }

    static Map<String, Object> find(Object items, String field, String value) {
        for (Object o : list(items)) {
            Map<String, Object> item = map(o);
            if (value != null && value.equals(String.valueOf(item.get(field)))) {
                return item;
            }
        }
        return null;
    }

    static String need(Map<String, String> params, String key, String msg) throws Fail {
        String value = params.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw new Fail("400", msg, null);
        }
        return value.trim();
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            result.put((String) kv[i], kv[i + 1]);
        }
        return result;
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

    static String plain(BigDecimal amount) {
        return amount.stripTrailingZeros().toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String name = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static String page(String path, Map<String, String> query) {
        String title = query.getOrDefault("title", path.startsWith("/game") ? "游戏 (stand-in)" : path);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + html(title) + "</title></head><body><h3>" + html(title) + "</h3><p>GameBoxServer page: "
                + html(path) + "</p>" + (query.containsKey("uid") ? "<p>uid " + html(query.get("uid")) + "</p>" : "") + "</body></html>";
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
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
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                sb.append('"').append(esc(e.getKey().toString())).append("\":");
                write(e.getValue(), sb);
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            for (int i = 0; i < ((List<?>) o).size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                write(((List<?>) o).get(i), sb);
            }
            sb.append(']');
        } else {
            sb.append('"').append(esc(o.toString())).append('"');
        }
    }

    static String esc(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    static Object parse(String s) {
        int[] pos = {0};
        Object v = value(s, pos);
        skip(s, pos);
        if (pos[0] != s.length()) {
            throw new IllegalArgumentException("JSON: trailing text at " + pos[0]);
        }
        return v;
    }

    static void skip(String s, int[] pos) {
        while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0]))) {
            pos[0]++;
        }
    }

    static Object value(String s, int[] pos) {
        skip(s, pos);
        if (pos[0] >= s.length()) {
            throw new IllegalArgumentException("JSON: unexpected end");
        }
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
                if (s.charAt(pos[0]++) == '}') {
                    return m;
                }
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
                if (s.charAt(pos[0]++) == ']') {
                    return l;
                }
            }
        }
        if (c == '"') {
            StringBuilder sb = new StringBuilder();
            pos[0]++;
            while (true) {
                char ch = s.charAt(pos[0]++);
                if (ch == '"') {
                    return sb.toString();
                }
                if (ch != '\\') {
                    sb.append(ch);
                    continue;
                }
                char e = s.charAt(pos[0]++);
                if (e == 'u') {
                    sb.append((char) Integer.parseInt(s.substring(pos[0], pos[0] + 4), 16));
                    pos[0] += 4;
                } else {
                    sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
                }
            }
        }
        int start = pos[0];
        while (pos[0] < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(pos[0])) < 0) {
            pos[0]++;
        }
        String word = s.substring(start, pos[0]);
        if (word.equals("true") || word.equals("false")) {
            return Boolean.valueOf(word);
        }
        if (word.equals("null")) {
            return null;
        }
        BigDecimal number = new BigDecimal(word);
        return number.scale() <= 0 ? (Object) number.longValueExact() : (Object) number.doubleValue();
    }

    static void expect(String s, int[] pos, char c) {
        if (s.charAt(pos[0]++) != c) {
            throw new IllegalArgumentException("JSON: expected " + c + " at " + (pos[0] - 1));
        }
    }
}
