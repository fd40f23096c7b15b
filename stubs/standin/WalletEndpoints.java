// Stand-in for the wallet back end (outside code): transfers, orders, balance, payment code and H5 offline packages.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The wallet modules' endpoints. State (payees, orders, balance, F2F notices, payment code) starts from
 * data/wallet.json and changes with what the app sends; tests may read or edit it through {@link #state(WalletServer)}.
 * <ul>
 * <li>/transfer/*: recent payees (paging, delete), account precheck, configs, supported banks, card bin, card check,
 *     pay method, name check, orders (account and card), result page, F2F notify.</li>
 * <li>/order/*: close, close transfer, receive, related orders; /cashier pays an order (the pay SDK stand-in, when a
 *     test makes it pay), from the balance when the order's pay type is "balance".</li>
 * <li>/pay/user_info, /balance/info, /scancode/* (send_sms only to the user's own phone_number), /webcache/packages
 *     and /webcache/zip/NAME (the package zip).</li>
 * </ul>
 */
public final class WalletEndpoints {
    static final int PAGE = 10;
    /** A personal transfer code: its text holds this, then the payee's account. */
    static final String PERSONAL_CODE = "/qrcode/personal?account=";

    private WalletEndpoints() {
    }

    /** The wallet state: data/wallet.json, loaded once, then changed by the requests. */
    public static JSONObject state(WalletServer s) throws Exception {
        JSONObject st = s.state("wallet", new JSONObject());
        synchronized (st) {
            if (st.length() == 0) {
                JSONObject data = new JSONObject(s.data("wallet.json"));
                for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                    String k = it.next();
                    st.put(k, data.get(k));
                }
                JSONArray payees = st.getJSONArray("payees");
                for (int i = 0; i < payees.length(); i++) {
                    payees.getJSONObject(i).put("id_tpl", "tpl" + i);
                }
                st.put("next_id", payees.length());
                st.put("orders", new JSONArray());
                st.put("f2f", new JSONArray());
            }
        }
        return st;
    }

    public static void register(final WalletServer s) {
        s.on("/transfer/history", req -> history(s, req));
        s.on("/transfer/history_delete", req -> {
            JSONArray payees = state(s).getJSONArray("payees");
            synchronized (payees) {
                for (int i = 0; i < payees.length(); i++) {
                    if (payees.getJSONObject(i).optString("id_tpl").equals(req.param("id_tpl"))) {
                        payees.remove(i);
                        return null;
                    }
                }
            }
            throw new WalletServer.Fail(28590, "payee not found");
        });
        s.on("/transfer/precheck", req -> precheck(s, req));
        s.on("/transfer/account_config", req -> config(s));
        s.on("/transfer/bankcard_config", req -> config(s).put("info", new JSONObject().put("hint",
                "Up to " + yuan(state(s).getJSONObject("limits").getString("single_limit")) + " yuan")));
        s.on("/transfer/support_banks", req -> banks(s));
        s.on("/transfer/card_bin", req -> {
            JSONObject bank = bankOf(s, req.param("card_no"));
            if (bank == null) {
                throw new WalletServer.Fail(5721, "This bank is not supported");
            }
            if (!req.param("bank_code").isEmpty() && !req.param("bank_code").equals(bank.getString("bank_code"))) {
                throw new WalletServer.Fail(28577, "The card does not belong to the bank");
            }
            return new JSONObject().put("card_info", new JSONObject().put("bank_name", bank.getString("display_name"))
                    .put("bank_code", bank.getString("bank_code")).put("bank_code_url", logo(s, bank))
                    .put("expected_time", "Arrives within 2 hours")).put("arrive_info", arriveInfo());
        });
        s.on("/transfer/card_check", req -> cardCheck(s, req));
        s.on("/transfer/pay_method", req -> payMethod(s));
        s.on("/transfer/name_check", req -> {
            JSONObject acc = account(s, req.param("account"));
            if (acc == null || !nameChecked(acc, req.param("check_name"))) {
                throw new WalletServer.Fail(28572, "The name does not match the payee");
            }
            return null;
        });
        s.on("/transfer/account_order", req -> order(s, req, 2));
        s.on("/transfer/bankcard_order", req -> order(s, req, 1));
        s.on("/transfer/result_page", req -> {
            JSONObject o = orderIn(s, req.param("notify"));
            if (o == null) {
                throw new WalletServer.Fail(28591, "order not found");
            }
            return new JSONObject().put("order_info", new JSONObject().put("order_no", o.getString("order_no"))
                    .put("type", o.getInt("order_subtype") == 1 ? "1" : "10").put("is_show_progress_bar", "1")
                    .put("current_step", o.getInt("state") == 1 ? "1" : "2").put("pay_time", o.getString("create_time"))
                    .put("manage_time", o.getString("create_time")).put("expected_time", "Within 2 hours")
                    .put("manage_explain", "Bank processing"));
        });
        s.on("/transfer/f2f_notify", req -> {
            JSONArray f2f = state(s).getJSONArray("f2f");
            synchronized (f2f) {
                f2f.put(new JSONObject().put("order_no", req.param("order_no")).put("qrcode", req.param("qrcode"))
                        .put("transfer_state", req.param("transfer_state")));
            }
            return null;
        });
        s.on("/cashier", req -> {
            JSONObject o = findOrder(s, req.param("order_no"));
            if (o == null) {
                throw new WalletServer.Fail(28591, "order not found");
            }
            o.put("state", 2).put("state_name", "Paid").put("pay_time", now());
            if ("balance".equals(o.optString("pay_type"))) {
                JSONObject st = state(s);
                st.put("balance_fen", st.getLong("balance_fen") - new java.math.BigDecimal(o.getString("goods_amount")).movePointRight(2).longValue());
            }
            return new JSONObject().put("notify", "order_no=" + o.getString("order_no"));
        });
        s.on("/order/close", req -> close(s, req));
        s.on("/order/close_transfer", req -> close(s, req));
        s.on("/order/receive", req -> {
            JSONObject o = findOrder(s, req.param("order_no"));
            if (o == null || o.getInt("state") != 9) {
                throw new WalletServer.Fail(28592, "nothing to receive");
            }
            o.put("state", 3).put("state_name", "Received");
            return null;
        });
        s.on("/order/relate", req -> new JSONObject().put("trans_info", ordersWith(s, "relate_key", req.param("query_str"))));
        // the SDK screens' stand-in (WalletServiceActivity): the user's orders of a type; a scanned personal code
        s.on("/order/list", req -> {
            s.requireUser(req);
            return new JSONObject().put("trans_info", ordersWith(s, "order_type", req.param("order_type")));
        });
        s.on("/transfer/f2f_precheck", req -> {
            String code = req.param("qrcode");
            if (!code.contains(PERSONAL_CODE)) {
                throw new WalletServer.Fail(28594, "Not a transfer code");
            }
            req.params.put("account", code.substring(code.indexOf(PERSONAL_CODE) + PERSONAL_CODE.length()));
            JSONObject check = precheck(s, req);
            return new JSONObject().put("pre_check_result", check).put("payee_params", new JSONObject().put("channel_no", "F2F")
                    .put("order_no", "F" + System.nanoTime()).put("recv_merchant_name", check.getJSONObject("payee_info").get("payee_true_name")));
        });
        s.on("/pay/user_info", req -> new JSONObject().put("user", new JSONObject().put("has_mobile_pwd", "1")
                .put("mobile_number", state(s).getString("user_mobile")))
                .put("pay", payMethod(s).getJSONObject("pay_method").getJSONObject("content").getJSONObject("pay")));
        s.on("/balance/info", req -> {
            JSONObject st = state(s);
            return new JSONObject().put("balance_amount", yuan(String.valueOf(st.get("balance_fen"))))
                    .put("cash_back_amount", yuan(String.valueOf(st.get("cash_back_fen"))))
                    .put("cash_back_desc", "Cash back gathered from payments").put("account_info", st.getJSONArray("balance_records"));
        });
        s.on("/scancode/pay_type_info", req -> {
            JSONObject st = state(s);
            if (st.getJSONArray("cards").length() == 0 && st.getLong("balance_fen") == 0) {
                throw new WalletServer.Fail(65231, "Bind a card to use the payment code");
            }
            JSONObject content = new JSONObject().put("pay", payStyle(s));
            if ("1".equals(req.param("need_pay_code"))) {
                content.put("pay_code", payCode(st));
            }
            return content;
        });
        s.on("/scancode/otp_key", req -> {
            JSONObject st = state(s);
            st.put("otp_key", Long.toHexString(Double.doubleToLongBits(Math.random())));
            return new JSONObject().put("otp_key", st.getString("otp_key")).put("bfb_id", "28" + st.getString("user_mobile"));
        });
        s.on("/scancode/open", req -> {
            state(s).put("scancode_open", true);
            return null;
        });
        s.on("/scancode/limit_pay", req -> new JSONObject().put("single_limit", state(s).getJSONObject("limits").get("single_limit")));
        s.on("/scancode/send_sms", req -> {
            if (!req.param("phone_number").equals(state(s).getString("user_mobile"))) {
                throw new WalletServer.Fail(65232, "The phone number is not the wallet's");
            }
            return new JSONObject().put("sent", true);
        });
        s.on("/webcache/packages", req -> packages(s, req));
        s.on("/webcache/zip/*", req -> new WalletServer.Raw(200, "application/zip",
                zip(s, state(s).getJSONObject("webcache").getJSONObject(req.path.substring("/webcache/zip/".length())))));
    }

    static String yuan(String fen) {
        return new java.math.BigDecimal(fen).movePointLeft(2).setScale(2).toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String logo(WalletServer s, JSONObject bank) throws Exception {
        return s.getBaseUrl() + "/standin/media/bank_" + bank.getString("bank_code") + ".png";
    }

    static JSONObject arriveInfo() throws Exception {
        return new JSONObject().put("default_type_value", "1").put("arrive_type", new JSONArray()
                .put(new JSONObject().put("type_value", "1").put("type_name", "Now")
                        .put("type_arrive_msg", "Arrives now").put("type_arrive_msg_hl", "now"))
                .put(new JSONObject().put("type_value", "2").put("type_name", "Next day")
                        .put("type_arrive_msg", "Arrives the next day").put("type_arrive_msg_hl", "next day")));
    }

    static JSONObject history(WalletServer s, WalletServer.Request req) throws Exception {
        JSONArray payees = state(s).getJSONArray("payees");
        JSONArray matching = new JSONArray();
        synchronized (payees) {
            for (int i = payees.length() - 1; i >= 0; i--) {
                JSONObject p = payees.getJSONObject(i);
                if ("0".equals(req.param("type")) || "1".equals(p.getString("recv_type"))) {
                    matching.put(p);
                }
            }
        }
        int start = req.param("start").isEmpty() ? 0 : Integer.parseInt(req.param("start"));
        JSONArray page = new JSONArray();
        for (int i = start; i < matching.length() && page.length() < PAGE; i++) {
            page.put(matching.get(i));
        }
        int next = start + page.length();
        JSONObject c = new JSONObject().put("payee", page).put("start", String.valueOf(next))
                .put("is_last_page", next >= matching.length() ? "1" : "0")
                .put("next_modify_time", String.valueOf(payees.length())).put("is_interbank_offline", "0")
                .put("customer_service_copy", "Customer service").put("customer_service_url", s.getBaseUrl() + "/h5/help");
        if ("1".equals(req.param("is_query_bind_card"))) {
            JSONArray mine = new JSONArray();
            JSONArray cards = state(s).getJSONArray("cards");
            for (int i = 0; i < cards.length(); i++) {
                JSONObject card = cards.getJSONObject(i);
                mine.put(new JSONObject().put("recv_type", "1").put("recv_name", "Me")
                        .put("recv_card_num", card.getString("account_no")).put("recv_bank_name", card.getString("bank_name"))
                        .put("recv_bank_code", card.getString("bank_code"))
                        .put("recv_card_num_display", "**** " + card.getString("account_no_head_tail")).put("is_able_transfer", "1"));
            }
            c.put("payer_card", mine);
        }
        return c;
    }

    /** The typed name check: the payee's whole name, written without spaces. */
    static boolean nameChecked(JSONObject account, String name) throws Exception {
        return account.getString("true_name").replace(" ", "").equals(name);
    }

    static JSONObject account(WalletServer s, String account) throws Exception {
        JSONArray accounts = state(s).getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("account").equalsIgnoreCase(account.trim())) {
                return accounts.getJSONObject(i);
            }
        }
        return null;
    }

    static JSONObject payeeByTpl(WalletServer s, String idTpl) throws Exception {
        JSONArray payees = state(s).getJSONArray("payees");
        for (int i = 0; i < payees.length(); i++) {
            if (payees.getJSONObject(i).optString("id_tpl").equals(idTpl)) {
                return payees.getJSONObject(i);
            }
        }
        return null;
    }

    static String mask(String account) {
        int at = account.indexOf('@');
        if (at > 1) {
            return account.charAt(0) + "***" + account.substring(at);
        }
        return account.length() > 7 ? account.substring(0, 3) + "****" + account.substring(account.length() - 4) : account;
    }

    static JSONObject precheck(WalletServer s, WalletServer.Request req) throws Exception {
        String accountNo = req.param("account");
        JSONObject known = payeeByTpl(s, req.param("id_tpl"));
        if (accountNo.isEmpty() && known != null) {
            accountNo = known.getString("recv_card_num");
        }
        if (accountNo.equals(state(s).getString("user_mobile"))) {
            throw new WalletServer.Fail(28575, "You cannot transfer to your own account");
        }
        JSONObject acc = account(s, accountNo);
        if (acc == null) {
            throw new WalletServer.Fail(28574, new JSONObject().put("err_msg", accountNo + " has no wallet account yet")
                    .put("share_msg", "Join the wallet to receive my transfer").toString());
        }
        String name = acc.getString("true_name");
        JSONObject info = new JSONObject().put("payee_account_display", mask(acc.getString("account")))
                .put("payee_username", acc.getString("account")).put("payee_mobile", acc.getString("mobile"))
                .put("payee_can_check", "1").put("payee_is_authod", "1").put("payee_true_name", "*" + name.substring(name.indexOf(' ') + 1))
                .put("can_recv", "1").put("notify_payee_mobile", mask(acc.getString("mobile")))
                .put("notify_payee_mobile_back", acc.getString("mobile")).put("payee_recv_type", "10");
        return new JSONObject().put("payee_info", info).put("amount_default_hint", "Up to 50000 yuan").put("arrive_info", arriveInfo());
    }

    static JSONObject config(WalletServer s) throws Exception {
        JSONObject c = new JSONObject();
        JSONObject announce = state(s).optJSONObject("announce");
        if (announce != null) {
            c.put("announce", announce);
        }
        return c;
    }

    static JSONObject banks(WalletServer s) throws Exception {
        JSONArray all = state(s).getJSONArray("banks");
        JSONArray banks = new JSONArray();
        JSONArray hot = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject b = all.getJSONObject(i);
            JSONObject out = new JSONObject().put("bank_code", b.getString("bank_code")).put("display_name", b.getString("display_name"))
                    .put("display_letter", b.getString("display_letter")).put("logo_url", logo(s, b));
            (b.getBoolean("hot") ? hot : banks).put(out);
        }
        return new JSONObject().put("bank", banks).put("bank_hot", hot);
    }

    static JSONObject bankOf(WalletServer s, String cardNo) throws Exception {
        JSONArray all = state(s).getJSONArray("banks");
        for (int i = 0; i < all.length(); i++) {
            if (cardNo.replace(" ", "").startsWith(all.getJSONObject(i).getString("bin"))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** Luhn check of a card number. */
    static boolean luhn(String no) {
        int sum = 0;
        for (int i = 0; i < no.length(); i++) {
            int d = no.charAt(no.length() - 1 - i) - '0';
            if (d < 0 || d > 9) {
                return false;
            }
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return no.length() >= 15 && sum % 10 == 0;
    }

    static JSONObject cardCheck(WalletServer s, WalletServer.Request req) throws Exception {
        String cardNo = req.param("payee_card_no").replace(" ", "");
        JSONObject known = payeeByTpl(s, req.param("id_tpl"));
        if (known != null && cardNo.contains("*")) {
            cardNo = known.getString("recv_card_num");
        }
        if (!luhn(cardNo)) {
            throw new WalletServer.Fail(28516, "The card number is wrong");
        }
        JSONObject bank = bankOf(s, cardNo);
        if (bank == null) {
            throw new WalletServer.Fail(5721, "This bank is not supported");
        }
        if (!req.param("payee_bank_code").isEmpty() && !req.param("payee_bank_code").equals(bank.getString("bank_code"))) {
            throw new WalletServer.Fail(28577, "The card does not belong to the bank");
        }
        return new JSONObject().put("receive_time", "Within 2 hours").put("bind_card_mobile", "").put("payee_mobike_back", "")
                .put("amount_default_hint", "Up to 50000 yuan").put("arrive_info", arriveInfo());
    }

    static JSONArray bindCards(WalletServer s) throws Exception {
        JSONArray cards = state(s).getJSONArray("cards");
        JSONArray out = new JSONArray();
        for (int i = 0; i < cards.length(); i++) {
            JSONObject c = cards.getJSONObject(i);
            out.put(new JSONObject(c.toString()).put("bank_url", s.getBaseUrl() + "/standin/media/bank_" + c.getString("bank_code") + ".png")
                    .put("channel_quota", new JSONObject().put("single_limit", c.getString("single_limit"))
                            .put("day_limit", c.getString("day_limit")).put("month_limit", c.getString("month_limit"))));
        }
        return out;
    }

    static JSONObject payMethod(WalletServer s) throws Exception {
        JSONObject st = state(s);
        JSONObject pay = new JSONObject().put("default_pay_type_display", "balance")
                .put("balance", new JSONObject().put("balance_amount", String.valueOf(st.get("balance_fen"))))
                .put("easypay", new JSONObject().put("bind_card_arr", bindCards(s)));
        JSONObject c = new JSONObject(st.getJSONObject("limits").toString());
        return c.put("pay_method", new JSONObject().put("ret", "0").put("content", new JSONObject()
                .put("sp", new JSONObject().put("sp_no", "9000100005").put("serial_num", "SN" + System.nanoTime()))
                .put("cashdesk", new JSONObject().put("session_no", "S" + System.nanoTime()))
                .put("pay", pay)));
    }

    static JSONObject payStyle(WalletServer s) throws Exception {
        JSONArray cards = state(s).getJSONArray("cards");
        JSONArray easypay = new JSONArray();
        for (int i = 0; i < cards.length(); i++) {
            JSONObject c = cards.getJSONObject(i);
            easypay.put(new JSONObject().put("account_no", c.getString("account_no")).put("bank_name", c.getString("bank_name"))
                    .put("bank_code", c.getString("bank_code")).put("card_no", c.getString("account_no")).put("card_type", "2")
                    .put("pay_type", "2").put("enabled", "1").put("selected", "0")
                    .put("display_name", c.getString("bank_name") + " (" + c.getString("account_no_head_tail") + ")"));
        }
        return new JSONObject().put("easypay", easypay)
                .put("balance", new JSONObject().put("balance_amount", String.valueOf(state(s).get("balance_fen")))
                        .put("enabled", "1").put("selected", "1").put("display_name", "Balance"));
    }

    static String payCode(JSONObject st) throws Exception {
        return "28" + st.getString("user_mobile").substring(3) + String.format("%06d", (int) (Math.random() * 1000000));
    }

    static JSONObject order(WalletServer s, WalletServer.Request req, int subtype) throws Exception {
        java.math.BigDecimal amount;
        try {
            amount = new java.math.BigDecimal(req.param("amount"));
        } catch (NumberFormatException e) {
            throw new WalletServer.Fail(28501, "Enter the amount");
        }
        if (amount.signum() <= 0) {
            throw new WalletServer.Fail(28501, "Enter the amount");
        }
        JSONObject st = state(s);
        String payeeName = req.param("payee_name");
        if (subtype == 2) {
            JSONObject acc = account(s, req.param("account"));
            if (acc == null) {
                throw new WalletServer.Fail(28574, new JSONObject().put("err_msg", "The payee has no wallet account")
                        .put("share_msg", "Join the wallet").toString());
            }
            if (!req.param("check_name").isEmpty() && !nameChecked(acc, req.param("check_name"))) {
                throw new WalletServer.Fail(28572, "The name does not match the payee");
            }
            payeeName = acc.getString("true_name");
        }
        JSONArray orders = st.getJSONArray("orders");
        JSONObject o;
        synchronized (orders) {
            String no = "T" + (1000 + orders.length());
            o = new JSONObject().put("order_no", no).put("order_type", 3).put("order_subtype", subtype).put("state", 1)
                    .put("state_name", "Unpaid").put("behav", 1).put("goods_name", "Transfer to " + payeeName)
                    .put("goods_desc", "Transfer to " + payeeName).put("goods_amount", amount.setScale(2).toPlainString())
                    .put("account", req.param("account")).put("pay_type", req.param("pay_type")).put("create_time", now())
                    .put("trans_type_name", "Transfer").put("qrcode", req.param("qrcode"))
                    .put("pay_url", s.getBaseUrl() + "/cashier?order_no=" + no);
            orders.put(o);
        }
        if (payeeByAccount(s, req.param("account")) == null) {
            JSONArray payees = st.getJSONArray("payees");
            synchronized (payees) {
                int id = st.getInt("next_id");
                st.put("next_id", id + 1);
                String acc = req.param("account");
                payees.put(new JSONObject().put("id_tpl", "tpl" + id).put("recv_type", subtype == 1 ? "1" : "10")
                        .put("recv_name", payeeName).put("true_name", payeeName).put("recv_card_num", acc)
                        .put("recv_card_num_display", mask(acc)).put("recv_bank_code", req.param("payee_bank_code"))
                        .put("is_offline", "0"));
            }
        }
        return new JSONObject().put("jump_url", o.getString("pay_url")).put("redirect_sp_succpage_remain_time", "");
    }

    static JSONObject payeeByAccount(WalletServer s, String account) throws Exception {
        JSONArray payees = state(s).getJSONArray("payees");
        for (int i = 0; i < payees.length(); i++) {
            if (payees.getJSONObject(i).optString("recv_card_num").equals(account)) {
                return payees.getJSONObject(i);
            }
        }
        return null;
    }

    /** The orders whose field has that value. */
    static JSONArray ordersWith(WalletServer s, String field, String value) throws Exception {
        JSONArray found = new JSONArray();
        JSONArray orders = state(s).getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            if (orders.getJSONObject(i).optString(field).equals(value)) {
                found.put(orders.getJSONObject(i));
            }
        }
        return found;
    }

    static JSONObject findOrder(WalletServer s, String orderNo) throws Exception {
        JSONArray orders = state(s).getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            if (orders.getJSONObject(i).getString("order_no").equals(orderNo)) {
                return orders.getJSONObject(i);
            }
        }
        return null;
    }

    /** The order whose number the pay result's notify text carries. */
    static JSONObject orderIn(WalletServer s, String notify) throws Exception {
        JSONArray orders = state(s).getJSONArray("orders");
        for (int i = orders.length() - 1; i >= 0; i--) {
            if (notify.contains(orders.getJSONObject(i).getString("order_no"))) {
                return orders.getJSONObject(i);
            }
        }
        return null;
    }

    static Object close(WalletServer s, WalletServer.Request req) throws Exception {
        JSONObject o = findOrder(s, req.param("order_no"));
        if (o == null || o.getInt("state") != 1) {
            throw new WalletServer.Fail(28593, "The trade cannot be closed");
        }
        o.put("state", 5).put("state_name", "Closed");
        return null;
    }

    static String sha1(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** filelist.json of a package: each file with its sha1. */
    static byte[] fileList(JSONObject pkg) throws Exception {
        JSONObject files = pkg.getJSONObject("files");
        JSONObject list = new JSONObject();
        for (Iterator<String> it = files.keys(); it.hasNext(); ) {
            String name = it.next();
            list.put(name, sha1(files.getString(name).getBytes("UTF-8")));
        }
        return list.toString().getBytes("UTF-8");
    }

    static JSONObject packages(WalletServer s, WalletServer.Request req) throws Exception {
        JSONArray have = new JSONArray(req.param("packages").isEmpty() ? "[]" : req.param("packages"));
        JSONObject all = state(s).getJSONObject("webcache");
        JSONArray update = new JSONArray();
        for (Iterator<String> it = all.keys(); it.hasNext(); ) {
            String name = it.next();
            String version = sha1(fileList(all.getJSONObject(name)));
            boolean current = false;
            for (int i = 0; i < have.length(); i++) {
                JSONObject h = have.getJSONObject(i);
                current |= name.equals(h.optString("name")) && version.equals(h.optString("version"));
            }
            if (!current) {
                update.put(new JSONObject().put("name", name).put("version", version).put("isSharedResource", 0)
                        .put("resourceUrl", s.getBaseUrl() + "/webcache/zip/" + name));
            }
        }
        return new JSONObject().put("packages", update);
    }

    /** The package zip: its files, filelist.json and offline.config.json (the page urls it serves). */
    static byte[] zip(WalletServer s, JSONObject pkg) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        JSONObject files = pkg.getJSONObject("files");
        for (Iterator<String> it = files.keys(); it.hasNext(); ) {
            String name = it.next();
            zip.putNextEntry(new ZipEntry(name));
            zip.write(files.getString(name).getBytes("UTF-8"));
        }
        zip.putNextEntry(new ZipEntry("filelist.json"));
        zip.write(fileList(pkg));
        zip.putNextEntry(new ZipEntry("offline.config.json"));
        JSONArray index = new JSONArray();
        for (int i = 0; i < pkg.getJSONArray("index").length(); i++) {
            index.put(s.getBaseUrl() + pkg.getJSONArray("index").getString(i));
        }
        zip.write(new JSONObject().put("index", index).toString().getBytes("UTF-8"));
        zip.close();
        return bytes.toByteArray();
    }
}
