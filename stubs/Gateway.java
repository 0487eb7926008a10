// Stand-in for the payment gateway (/apiv3/<name>) and its 3-D Secure bank page; it pays only when stubs.gateway.pay is "true".
package stubs;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.*;

public class Gateway {
    private static final String BASE = "https://www.eldeno.com/apiv3/";
    private static final String MERCHANT = "10024";
    private static final SecureRandom RND = new SecureRandom();
    private static final Map<String, String> tx = new HashMap<>();
    private static final Map<String, String> pins = new HashMap<>();

    static synchronized boolean spend(String id) {
        if (id == null || !"paid".equals(tx.get(id))) return false;
        tx.put(id, "spent");
        return true;
    }

    static synchronized String call(String name, Map<String, String> p) {
        JsonObject o = new JsonObject();
        String id = p.getOrDefault("transaction_id", p.getOrDefault("MD", ""));
        switch (name) {
            case "prepare_payment":
                String cc = p.getOrDefault("cc_number", "").replace(" ", "");
                if (StudioApi.blank(p, "secret_key", "amount", "currency", "cc_first_name", "cc_last_name", "cc_exp", "cc_cvv") || !luhn(cc)
                        || !p.get("cc_exp").matches("(0[1-9]|1[0-2])/\\d\\d") || !p.get("cc_cvv").matches("\\d{3,4}")) {
                    return result(o, "0", "Invalid card details");
                }
                if (cc.startsWith("34") || cc.startsWith("37")) {
                    String pin = newId();
                    pins.put(pin, MERCHANT);
                    o.addProperty("amex_pin_id", pin);
                    o.addProperty("merchant_id", MERCHANT);
                    return result(o, "4", "PIN required");
                }
                id = newId();
                if (cc.startsWith("4")) {
                    tx.put(id, "3ds");
                    o.addProperty("transaction_id", id);
                    o.addProperty("acs_url", BASE + "acs");
                    o.addProperty("pareq", b64(p.get("amount") + " " + p.get("currency") + " " + cc.substring(cc.length() - 4)));
                    o.addProperty("md", id);
                    o.addProperty("term_url", BASE + "d3s_return");
                    return result(o, "3", "3-D Secure");
                }
                return charge(o, id, "100");
            case "amex_ksa_auth":
                String pinId = p.get("amex_pin_id");
                if (!String.valueOf(p.get("amex_pin")).matches("\\d{4}") || pinId == null || !pins.getOrDefault(pinId, "").equals(p.get("merchant_id"))) return result(o, "0", "invalid_pin");
                pins.remove(pinId);
                return charge(o, newId(), "1");
            case "acs":
                if (!"3ds".equals(tx.get(id)) || p.get("PaReq") == null) return "<html><body><p>Unknown transaction</p></body></html>";
                // This bank page asks the cardholder for nothing: it returns PaRes as plain Base64
                // of "Y:" and the id, through a GET form. In 3-D Secure 1.0, the issuer's page
                // authenticates the cardholder and posts a signed PaRes to TermUrl.
                return "<html><body><h3>Bank verification</h3><form method='get' action='" + esc(p.getOrDefault("TermUrl", BASE + "d3s_return"))
                        + "'><input type='hidden' name='PaRes' value='" + b64("Y:" + id) + "'><input type='hidden' name='MD' value='" + esc(id)
                        + "'><input type='submit' value='Submit'></form></body></html>";
            case "d3s_return":
                return "<html><body><p>Verification " + (tx.containsKey(id) && b64("Y:" + id).equals(p.get("PaRes")) ? "done" : "failed") + "</p></body></html>";
            case "complete_transaction":
                if ("3ds".equals(tx.get(id))) tx.put(id, paid() && !StudioApi.blank(p, "secret_key") ? "paid" : "declined");
                boolean ok = "paid".equals(tx.get(id));
                o.addProperty("result", ok ? "Approved" : "Declined");
                o.addProperty("error_code", ok ? "100" : "0");
                return o.toString();
        }
        return null;
    }

    private static boolean paid() {
        return "true".equals(System.getProperty("stubs.gateway.pay"));
    }

    private static String charge(JsonObject o, String id, String code) {
        if (paid()) tx.put(id, "paid");
        o.addProperty("transaction_id", paid() ? id : "");
        return paid() ? result(o, code, "Approved") : result(o, "0", "Declined");
    }

    private static String result(JsonObject o, String code, String result) {
        o.addProperty("response_code", code);
        o.addProperty("result", result);
        return o.toString();
    }

    private static boolean luhn(String cc) {
        if (!cc.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < cc.length(); i++) {
            int d = cc.charAt(cc.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    private static String newId() {
        return String.valueOf(1000000 + RND.nextInt(9000000));
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("'", "&#39;").replace("<", "&lt;");
    }
}
