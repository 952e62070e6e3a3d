// Part of the stand-in for the app's own server (see AppServer): the requests of ebooks, their files, the ebook case, buying with points and the search.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

final class ContentRoutes {

    private ContentRoutes() {
    }

    static void add(AppServer server) {
        // the ebooks each user bought, as "uid/bookId"
        Set<String> bought = new HashSet<>();
        // one ebook, with the user's favourite flag
        server.route("m.edu-app.example/phone/ebook/get", params -> {
            JSONObject book = server.find("ebooks", "id", params.get("bookId"));
            return book == null ? AppServer.Reply.fail("not_exists") : AppServer.Reply.ok(detail(server, book, params, bought));
        });
        // the user's ebook case: each favourite with its book
        server.route("m.edu-app.example/phone/ebook/favList", params -> {
            JSONObject user = server.user(params);
            if (user == null) {
                return AppServer.Reply.fail("noUser");
            }
            JSONArray cases = new JSONArray();
            for (Object fav : server.filter("ebookFavs", "userId", user.getString("uid"))) {
                JSONObject item = new JSONObject(true);
                item.put("id", ((JSONObject) fav).getString("id"));
                item.put("createDate", ((JSONObject) fav).getString("createDate"));
                item.put("ebook", detail(server, server.find("ebooks", "id", ((JSONObject) fav).getString("bookId")), params, bought));
                cases.add(item);
            }
            return AppServer.Reply.ok(cases);
        });
        server.route("m.edu-app.example/phone/ebook/addFav", params -> {
            JSONObject user = server.user(params);
            if (user == null) {
                return AppServer.Reply.fail("noUser");
            }
            if (server.find("ebooks", "id", params.get("bookId")) == null) {
                return AppServer.Reply.fail("not_exists");
            }
            if (favourite(server, user, params.get("bookId")) != null) {
                return AppServer.Reply.fail("entry_exsits");
            }
            JSONObject fav = new JSONObject(true);
            fav.put("id", "f" + System.nanoTime());
            fav.put("userId", user.getString("uid"));
            fav.put("bookId", params.get("bookId"));
            fav.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            server.list("ebookFavs").add(fav);
            return AppServer.Reply.ok(null);
        });
        server.route("m.edu-app.example/phone/ebook/delFav", params -> {
            JSONObject user = server.user(params);
            JSONObject fav = user == null ? null : favourite(server, user, params.get("bookId"));
            if (fav == null) {
                return AppServer.Reply.fail("not_exists");
            }
            server.list("ebookFavs").remove(fav);
            return AppServer.Reply.ok(null);
        });
        // buying with points: the price is taken from the user's points only when there are enough
        server.route("m.edu-app.example/phone/mall/buy/ebook", params -> {
            JSONObject account = MoneyRoutes.account(server, params);
            JSONObject book = server.find("ebooks", "id", params.get("bookId"));
            if (account == null || book == null) {
                return AppServer.Reply.fail(account == null ? "noUser" : "not_exists");
            }
            if (!bought.contains(account.getString("uid") + "/" + book.getString("id"))) {
                if (account.getIntValue("point") < book.getIntValue("price")) {
                    return AppServer.Reply.fail("not_enough_point");
                }
                bought.add(account.getString("uid") + "/" + book.getString("id"));
                MoneyRoutes.change(server, account, "buy_ebook", "购买 " + book.getString("name"), -book.getIntValue("price"));
            }
            return AppServer.Reply.ok(null);
        });
        // the books whose name, author or tags hold the keyword, a page at a time
        server.route("m.edu-app.example/phone/ebook/search", params -> {
            String keyword = params.get("keyword") == null ? "" : params.get("keyword").trim();
            JSONArray found = new JSONArray();
            for (Object item : server.list("ebooks")) {
                JSONObject book = (JSONObject) item;
                if (!keyword.isEmpty() && (book.getString("name") + " " + book.getString("author") + " "
                        + book.getString("tags")).contains(keyword)) {
                    found.add(detail(server, book, params, bought));
                }
            }
            return AppServer.page(found, params.get("pageNo"), params.get("pageSize"));
        });
        // the books' text files, in their own charsets
        for (Object item : server.list("ebookFiles")) {
            JSONObject file = (JSONObject) item;
            server.route("res.example" + file.getString("path"), params -> AppServer.Reply.ok(
                    file.getString("text").getBytes(Charset.forName(file.getString("charset")))));
        }
    }

    private static JSONObject favourite(AppServer server, JSONObject user, String bookId) {
        for (Object fav : server.filter("ebookFavs", "userId", user.getString("uid"))) {
            if (((JSONObject) fav).getString("bookId").equals(bookId)) {
                return (JSONObject) fav;
            }
        }
        return null;
    }

    /** The book as the user sees it: flagFav when it is in the user's case, hasDay when the user bought it. */
    private static JSONObject detail(AppServer server, JSONObject book, java.util.Map<String, String> params,
                                     Set<String> bought) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(book);
        JSONObject user = server.user(params);
        copy.put("flagFav", user != null && favourite(server, user, book.getString("id")) != null);
        if (user != null && bought.contains(user.getString("uid") + "/" + book.getString("id"))) {
            copy.put("hasDay", 365);
        }
        return copy;
    }
}
