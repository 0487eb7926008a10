// Stand-in for the studio's customer API (/customerapi/<name>) and its media (/public/media/...).
package stubs;

import com.google.gson.*;
import java.nio.file.*;
import java.security.SecureRandom;
import java.util.*;

public class StudioApi {
    private static final Path DIR = Paths.get(System.getProperty("stubs.dir", "stubs"));
    private static final SecureRandom RND = new SecureRandom();
    private static final Map<String, Map<String, String>> customers = new HashMap<>();
    private static final Map<String, Map<String, String>> sessions = new HashMap<>();
    private static final Map<String, String> otps = new HashMap<>();
    private static final Map<String, byte[]> uploads = new HashMap<>();
    private static JsonObject data;

    public static synchronized String otpFor(String email) {
        return otps.get(email);
    }

    static synchronized JsonObject call(String name, Map<String, String> p, Map<String, byte[]> files) throws Exception {
        if (data == null) {
            data = new JsonParser().parse(Files.readString(DIR.resolve("data.json"))).getAsJsonObject();
        }
        String email = p.getOrDefault("email", "");
        Map<String, String> c = customers.get(email);
        Map<String, String> s = sessions.get(p.get("session_token"));
        JsonObject d = new JsonObject();
        switch (name) {
            case "generate_otp":
                if (!email.contains("@")) return fail("Invalid email");
                d.addProperty("otp", otps.containsKey(email) ? otps.get(email) : newOtp(email));
                return ok("OTP sent to " + email, d);
            case "send_forget_password_otp":
                if (c == null) return fail("Email not registered");
                // The code is only printed to standard output and is not mailed, although the
                // reply says it was sent to the address.
                System.out.println("OTP for " + email + ": " + newOtp(email));
                return ok("OTP sent to " + email, d);
            case "signupcustomer":
                if (c != null) return fail("Email already registered");
                if (!p.getOrDefault("email_otp", "").equals(otps.get(email))) return fail("Invalid OTP");
                if (blank(p, "name", "password")) return fail("Name and password are required");
                otps.remove(email);
                c = new HashMap<>();
                customers.put(email, c);
                return session(save(c, p, files), "Signup successful");
            case "logincustomer":
                if (c == null || !c.get("password").equals(p.get("password"))) return fail("Invalid email or password");
                return session(c, "Login successful");
            case "logout":
                return sessions.remove(p.get("session_token")) == null ? fail("Invalid session") : ok("Logged out", d);
            case "editcustomerprofile":
                if (s == null) return fail("Invalid session");
                if (c != null && c != s || !email.contains("@") || blank(p, "name", "mobile")) return fail(c != null && c != s ? "Email already registered" : "Invalid profile");
                customers.remove(s.get("email"));
                customers.put(email, s);
                d.add("profile", profile(save(s, p, files)));
                return ok("Profile updated", d);
            case "reset_password":
                if (c == null || !c.get("password").equals(p.get("old_password"))) return fail("Old password is incorrect");
                if (blank(p, "new_password") || !p.get("new_password").equals(p.get("confirm_new_password"))) return fail("New passwords do not match");
                c.put("password", p.get("new_password"));
                return ok("Password changed", d);
            case "change_forget_password":
                if (c == null || !p.getOrDefault("otp", "").equals(otps.get(email))) return fail("Invalid OTP");
                if (blank(p, "new_password")) return fail("Invalid password");
                otps.remove(email);
                c.put("password", p.get("new_password"));
                return ok("Password changed", d);
            case "get_albums":
                d.add("data", data.get("albums"));
                return ok("Albums", d);
            case "get_album_images":
                if (s == null) return fail("Invalid session");
                if (!data.getAsJsonObject("images").has(p.get("id"))) return fail("Album not found");
                d.add("data", data.getAsJsonObject("images").get(p.get("id")));
                return ok("Album images", d);
            case "pages":
                if (!data.getAsJsonObject("pages").has(p.get("pages_identifier"))) return fail("Page not found");
                d.add("page_desc", data.getAsJsonObject("pages").get(p.get("pages_identifier")));
                return ok("Page", d);
            case "get_giftcards":
                d.add("data", data.get("giftcards"));
                return ok("Gift cards", d);
            case "save_transaction":
                if (blank(p, "from_user", "to_user", "email", "amount", "valid_upto") || !p.get("email").contains("@")) return fail("All gift card fields are required");
                if (!Gateway.spend(p.get("transaction_id"))) return fail("Payment not found");
                for (String k : new String[]{"from_user", "to_user", "email", "amount", "message", "valid_upto"}) {
                    d.addProperty(k, p.getOrDefault(k, ""));
                }
                d.addProperty("token", String.format("GC-%08X", RND.nextInt()));
                return ok("Gift card sent", d);
        }
        return fail("Unknown request " + name);
    }

    static synchronized byte[] media(String path) throws Exception {
        String[] a = path.split("/");
        if (a.length != 2 || !a[1].matches("[\\w.-]+")) return null;
        if (a[0].equals("customer")) return uploads.get(a[1]);
        Path f = DIR.resolve("media").resolve(a[1]);
        return (a[0].equals("album") || a[0].equals("albumdetails")) && Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
    }

    private static String newOtp(String email) {
        String otp = String.format("%04d", RND.nextInt(10000));
        otps.put(email, otp);
        return otp;
    }

    static boolean blank(Map<String, String> p, String... keys) {
        for (String k : keys) {
            if (p.get(k) == null || p.get(k).trim().isEmpty()) return true;
        }
        return false;
    }

    private static Map<String, String> save(Map<String, String> c, Map<String, String> p, Map<String, byte[]> files) {
        for (String k : new String[]{"name", "email", "mobile", "country_code", "password"}) {
            if (p.get(k) != null) c.put(k, p.get(k));
        }
        byte[] pic = files.get("profile_pic");
        if (pic != null && pic.length > 0) {
            String n = "customer" + (uploads.size() + 1) + (pic[0] == (byte) 0x89 ? ".png" : ".jpg");
            uploads.put(n, pic);
            c.put("profile_pic", n);
        }
        c.putIfAbsent("profile_pic", "noimage.jpg");
        return c;
    }

    private static JsonObject profile(Map<String, String> c) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"name", "email", "mobile", "country_code", "profile_pic"}) {
            o.addProperty(k, c.getOrDefault(k, ""));
        }
        return o;
    }

    private static JsonObject session(Map<String, String> c, String msg) {
        String token = Long.toHexString(RND.nextLong()) + Long.toHexString(RND.nextLong());
        sessions.put(token, c);
        JsonObject d = new JsonObject();
        d.addProperty("session_token", token);
        d.add("profile", profile(c));
        return ok(msg, d);
    }

    private static JsonObject ok(String msg, JsonObject d) {
        return reply("1", msg, d);
    }

    private static JsonObject fail(String msg) {
        return reply("0", msg, new JsonObject());
    }

    private static JsonObject reply(String status, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("response_status", status);
        o.addProperty("response_msg", msg);
        o.add("response_data", data);
        return o;
    }
}
