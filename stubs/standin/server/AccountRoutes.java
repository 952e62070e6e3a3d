// Part of the stand-in for the app's own server (see AppServer): the requests of accounts: log in
// and out, register, recover password, profile and settings.
package standin.server;

import com.alibaba.fastjson.JSONObject;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void add(AppServer server) {
        // a user logs in by login name, email or phone with the password
        server.route("m.edu-app.example/phone/auth/login", params -> {
            String name = params.get("username");
            JSONObject user = server.find("users", "loginName", name);
            if (user == null) {
                user = server.find("users", "email", name);
            }
            if (user == null) {
                user = server.find("users", "phone", name);
            }
            if (user == null) {
                return AppServer.Reply.fail("loginname_notexsits");
            }
            if (!user.getString("pass").equals(params.get("password"))) {
                return AppServer.Reply.fail("password_error");
            }
            JSONObject obj = new JSONObject();
            obj.put("access_token", "token-" + user.getString("uid") + "-" + System.nanoTime());
            return new AppServer.Reply(true, "", obj, user);
        });
    }
}
