// Part of the stand-in for the app's own server (see AppServer): the requests of accounts: log in
// and out, register, recover password, profile and settings.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

final class AccountRoutes {

    private AccountRoutes() {
    }

    /**
     * The verification code that a mail or a text message to the address carries: six digits of
     * the address's hash, so that the reader of the mail (a test) can tell it.
     */
    static String code(String address) {
        return String.format("%06d", Math.floorMod(address.hashCode(), 1000000));
    }

    static void add(AppServer server) {
        // codes sent, by the email or phone they were sent to; the opids of checked reset codes
        Map<String, String> codes = new HashMap<>();
        Map<String, JSONObject> opids = new HashMap<>();
        // the device each user last logged in on: a profile change from another device is refused
        // as a login elsewhere (DuoDianLogin), which takes the app offline
        Map<String, String> devices = new HashMap<>();

        // a user logs in by login name, email or phone with the password
        server.route("m.edu-app.example/phone/auth/login", params -> {
            JSONObject user = account(server, params.get("username"));
            if (user == null) {
                return AppServer.Reply.fail("loginname_notexsits");
            }
            if (!user.getString("pass").equals(params.get("password"))) {
                return AppServer.Reply.fail("password_error");
            }
            devices.put(user.getString("uid"), params.get("deviceId"));
            JSONObject obj = new JSONObject();
            obj.put("access_token", "token-" + user.getString("uid") + "-" + System.nanoTime());
            return new AppServer.Reply(true, "", obj, user);
        });

        // register: a code to the email (or by text message to the phone), then the new account
        server.route("m.edu-app.example/phone/register/sendEmailVerifyCode", params -> {
            if (account(server, params.get("email")) != null) {
                return AppServer.Reply.fail("email_exsits");
            }
            codes.put(params.get("email"), code(params.get("email")));
            return AppServer.Reply.ok(null);
        });
        server.route("api.example/phone/sendMsgCode", params -> {
            boolean known = account(server, params.get("phone")) != null;
            if ("1".equals(params.get("type")) && known) {
                return AppServer.Reply.fail("phone_has_register");
            }
            if ("2".equals(params.get("type")) && !known) {
                return AppServer.Reply.fail("noUser");
            }
            codes.put(params.get("phone"), code(params.get("phone")));
            return AppServer.Reply.ok(null);
        });
        server.route("m.edu-app.example/phone/register/byEmail", params -> {
            String address = params.get("email");
            if (account(server, address) != null) {
                return AppServer.Reply.fail(address.contains("@") ? "email_exsits" : "phone_has_register");
            }
            if (address.isEmpty() || !params.get("vfcode").equals(codes.get(address))) {
                return AppServer.Reply.fail("verify_code_error");
            }
            codes.remove(address);
            int uid = 0;
            for (Object item : server.list("users")) {
                uid = Math.max(uid, ((JSONObject) item).getIntValue("uid"));
            }
            String nickname = params.get("nickname") == null ? "" : params.get("nickname");
            JSONObject user = new JSONObject(true);
            user.put("uid", String.valueOf(uid + 1));
            user.put("name", nickname.isEmpty() ? address : nickname);
            user.put("nickName", nickname.isEmpty() ? address : nickname);
            user.put("loginName", address);
            user.put("pass", params.get("password"));
            user.put("email", address.contains("@") ? address : "");
            user.put("phone", address.contains("@") ? "" : address);
            user.put("photo", "http://res.example/users/" + (uid + 1) + ".png");
            user.put("sex", "");
            user.put("type", 1);
            user.put("vipLevel", 0);
            user.put("vipExpireDate", "");
            server.list("users").add(user);
            // a new user's point account: no points, no sign-in days
            JSONObject account = new JSONObject(true);
            account.put("uid", user.getString("uid"));
            account.put("point", 0);
            account.put("signDays", new JSONArray());
            server.list("pointAccounts").add(account);
            return new AppServer.Reply(true, "", null, user);
        });

        // forgotten password: a code to the email, its check gives an opid, the reset takes it
        server.route("m.edu-app.example/phone/forgotpassword/sendEmailVerifyCode", params -> {
            if (server.find("users", "email", params.get("email")) == null) {
                return AppServer.Reply.fail("noEmail");
            }
            codes.put(params.get("email"), code(params.get("email")));
            return AppServer.Reply.ok(null);
        });
        server.route("m.edu-app.example/phone/forgotpassword/checkVerifyCode", params -> {
            String email = params.get("email");
            if (!params.get("vfcode").equals(codes.get(email))) {
                return AppServer.Reply.fail("verify_code_error");
            }
            codes.remove(email);
            String opid = "opid-" + Integer.toHexString((email + System.nanoTime()).hashCode());
            opids.put(opid, server.find("users", "email", email));
            return AppServer.Reply.ok(opid);
        });
        // the same path resets by opid, or (the older screen) by phone with its text-message code
        server.route("m.edu-app.example/phone/forgotpassword/reset", params -> {
            JSONObject user;
            String password;
            if (params.containsKey("opid")) {
                user = opids.remove(params.get("opid"));
                password = params.get("newPassword");
            } else {
                String phone = params.get("name");
                user = params.get("pwd3").equals(codes.get(phone)) ? server.find("users", "phone", phone) : null;
                codes.remove(user == null ? "" : phone);
                password = params.get("pwd2");
            }
            if (user == null) {
                return AppServer.Reply.fail("verify_code_invaild");
            }
            user.put("pass", password);
            return AppServer.Reply.ok(null);
        });

        // the profile: password, nickname, gender, email and photo of the user named by userId/uid
        server.route("api.example/phone/user/changePass", params -> {
            JSONObject user = server.user(params);
            if (user == null) {
                return AppServer.Reply.fail("noUser");
            }
            if (elsewhere(devices, params)) {
                return AppServer.Reply.fail("DuoDianLogin");
            }
            if (!user.getString("pass").equals(params.get("oldPass"))) {
                return AppServer.Reply.fail("oldPassError");
            }
            user.put("pass", params.get("password"));
            return new AppServer.Reply(true, "", null, user);
        });
        server.route("m.edu-app.example/phone/user/changeNickname", params -> elsewhere(devices, params)
                ? AppServer.Reply.fail("DuoDianLogin") : change(server, params, "nickName", params.get("nickname")));
        server.route("api.example/phone/user/changeSex", params -> elsewhere(devices, params)
                ? AppServer.Reply.fail("DuoDianLogin") : change(server, params, "sex", params.get("sex")));
        server.route("api.example/phone/user/changeEmail", params -> {
            if (elsewhere(devices, params)) {
                return AppServer.Reply.fail("DuoDianLogin");
            }
            JSONObject user = server.user(params);
            if (user != null && !user.getString("pass").equals(params.get("npassword"))) {
                return AppServer.Reply.fail("password_error");
            }
            JSONObject other = account(server, params.get("email"));
            if (other != null && other != user) {
                return AppServer.Reply.fail("email_exsits");
            }
            change(server, params, "loginName", params.get("email"));
            return change(server, params, "email", params.get("email"));
        });
        // the uploaded picture is served at the photo's new address
        server.route("api.example/phone/uploadPhoto", params -> {
            byte[] picture = server.uploads.get("fileInput");
            if (picture == null || picture.length == 0) {
                return AppServer.Reply.fail("notFullParams");
            }
            String path = "res.example/users/" + params.get("uid") + "-" + System.nanoTime() + ".png";
            AppServer.Reply reply = change(server, params, "photo", "http://" + path);
            if (reply.success) {
                server.files.put(path, picture);
            }
            return reply;
        });
    }

    /** Whether the request's user last logged in on another device than the request's. */
    private static boolean elsewhere(Map<String, String> devices, Map<String, String> params) {
        String device = devices.get(params.get("RW_UserId"));
        return device != null && !device.equals(params.get("deviceId"));
    }

    /** The user whose login name, email or phone is the name, or null. */
    private static JSONObject account(AppServer server, String name) {
        for (String field : new String[]{"loginName", "email", "phone"}) {
            JSONObject user = name == null || name.isEmpty() ? null : server.find("users", field, name);
            if (user != null) {
                return user;
            }
        }
        return null;
    }

    /** Sets one field of the request's user; the reply's obj is the new value. */
    private static AppServer.Reply change(AppServer server, Map<String, String> params, String field,
                                          String value) {
        JSONObject user = server.user(params);
        if (user == null) {
            return AppServer.Reply.fail("noUser");
        }
        user.put(field, value);
        return new AppServer.Reply(true, "", value, user);
    }
}
