// Part of the stand-in for the app's own server (see AppServer): the requests of extended materials (books and videos, their children and files), comments, collection and dubbing.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.zip.ZipOutputStream;

final class ExpandRoutes {

    /** A 1x1 grey PNG: the page pictures inside a picture book's zip. */
    private static final byte[] PAGE_PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");

    private ExpandRoutes() {
    }

    static void add(AppServer server) {
        String api = "api.example/phone/";
        String m = "m.edu-app.example/phone/";

        // books: one book, its children, a picture book's pages and its zip (pictures and audio)
        server.route(api + "getExpandBook", params -> found(server.find("expandBooks", "id", params.get("id"))));
        server.route(api + "getExpandBookChildren", params -> AppServer.Reply.ok(
                server.filter("expandBookChildren", "bookId", params.get("id"))));
        server.route(api + "getPictureBookDetails", params -> AppServer.Reply.ok(
                server.filter("pictureBookPages", "bookId", params.get("id"))));
        for (String name : new String[]{"expandBooks", "expandBookChildren"}) {
            for (Object item : server.list(name)) {
                JSONObject book = (JSONObject) item;
                if (book.getString("svrPath").endsWith(".zip")) {
                    server.route("res.example/" + book.getString("svrPath"), params -> AppServer.Reply.ok(
                            pictureBookZip(server.filter("pictureBookPages", "bookId", book.getString("id")))));
                }
            }
        }
        // an outside-reading book's chapters
        server.route(api + "getStudyCatalog", params -> AppServer.Reply.ok(
                server.filter("readingCatalogs", "bookId", params.get("bookId"))));

        // videos: one video, its episodes and their files
        server.route(api + "getExpandVideoDetail", params -> found(withFavourite(server, params,
                server.find("expandVideos", "id", params.get("id")))));
        server.route(api + "getExpandVideoChildren", params -> {
            JSONArray children = new JSONArray();
            for (Object child : server.filter("expandVideoChildren", "videoId", params.get("id"))) {
                children.add(withFavourite(server, params, (JSONObject) child));
            }
            return AppServer.Reply.ok(children);
        });
        for (String name : new String[]{"expandVideos", "expandVideoChildren"}) {
            for (Object item : server.list(name)) {
                String path = ((JSONObject) item).getString("svrPath");
                if (!path.isEmpty()) {
                    // played and cached from the OSS buckets, or from the server
                    for (String host : new String[]{"res.example/", "oss-bucket.example/", "oss.example/"}) {
                        server.route(host + path, params -> AppServer.Reply.ok(
                                ("video " + path).getBytes(StandardCharsets.UTF_8)));
                    }
                }
            }
        }
        // a view of a video or book counts once more
        server.route(m + "lnk/view", params -> {
            JSONObject item = video(server, params.get("dataId"));
            if (item == null) {
                item = server.find("expandBooks", "id", params.get("dataId"));
            }
            if (item == null) {
                return AppServer.Reply.fail("not_exists");
            }
            item.put("views", item.getIntValue("views") + 1);
            return AppServer.Reply.ok(null);
        });

        // the user's favourite videos
        server.route(m + "fav/video", params -> {
            JSONObject user = server.user(params);
            JSONObject item = video(server, params.get("videoId"));
            if (user == null) {
                return AppServer.Reply.fail("noUser");
            }
            if (item == null) {
                return AppServer.Reply.fail("not_exists");
            }
            if (favourite(server, user, item.getString("id")) != null) {
                return AppServer.Reply.fail("exists");
            }
            JSONObject fav = new JSONObject(true);
            fav.put("favId", "f" + (server.list("expandFavorites").size() + 1) + "-" + System.nanoTime() % 1000);
            fav.put("userId", user.getString("uid"));
            // the favourite is the one video the id names (a single video or an episode)
            fav.put("type", 20);
            fav.put("videoId", item.getString("id"));
            fav.put("createDate", now());
            server.list("expandFavorites").add(fav);
            item.put("favs", item.getIntValue("favs") + 1);
            return AppServer.Reply.ok(null);
        });
        // removes by the favourite's id or by the video's id
        server.route(m + "fav/remove", params -> {
            JSONObject user = server.user(params);
            if (user == null) {
                return AppServer.Reply.fail("noUser");
            }
            JSONObject fav = favourite(server, user, params.get("favId"));
            if (fav == null) {
                return AppServer.Reply.fail("not_exists");
            }
            server.list("expandFavorites").remove(fav);
            JSONObject item = video(server, fav.getString("videoId"));
            item.put("favs", Math.max(0, item.getIntValue("favs") - 1));
            return AppServer.Reply.ok(null);
        });
        server.route(m + "fav/list", params -> {
            JSONObject user = server.user(params);
            JSONArray list = new JSONArray();
            if (user != null) {
                for (Object item : server.filter("expandFavorites", "userId", user.getString("uid"))) {
                    JSONObject fav = (JSONObject) item;
                    JSONObject entry = new JSONObject(true);
                    entry.put("favId", fav.getString("favId"));
                    entry.put("type", fav.getIntValue("type"));
                    entry.put("createDate", fav.getString("createDate"));
                    entry.put("data", video(server, fav.getString("videoId")).toJSONString());
                    list.add(0, entry);
                }
            }
            return AppServer.page(list, params.get("pageNo"), params.get("pageSize"));
        });

        // comments on an expand item, newest first; a sent comment joins them
        server.route(api + "getExpandComments", params -> {
            JSONArray list = new JSONArray();
            for (Object item : server.filter("expandComments", "targetId", params.get("id"))) {
                list.add(item);
            }
            list.sort((a, b) -> ((JSONObject) b).getString("createDate").compareTo(((JSONObject) a).getString("createDate")));
            return AppServer.page(list, params.get("pageIndex"), params.get("pageSize"));
        });
        server.route(api + "addExpandComment", params -> {
            JSONObject user = server.user(params);
            String content = params.get("content") == null ? "" : params.get("content").trim();
            if (user == null) {
                return AppServer.Reply.fail("noUser");
            }
            if (content.length() < 5) {
                return AppServer.Reply.fail("notFullParams");
            }
            JSONObject comment = new JSONObject(true);
            comment.put("id", "cm" + (server.list("expandComments").size() + 1));
            comment.put("targetId", params.get("id"));
            comment.put("userId", user.getString("uid"));
            comment.put("userNickname", user.getString("nickName"));
            comment.put("content", content);
            comment.put("createDate", now());
            comment.put("userFace", user.getString("photo"));
            server.list("expandComments").add(comment);
            return AppServer.Reply.ok(comment);
        });

        // dubbing: a picture book's pages, its dubbers, and the evaluations of one dubbing
        server.route(api + "getPictureList", params -> {
            JSONArray pictures = new JSONArray();
            for (Object item : server.filter("pictureBookPages", "bookId", params.get("uid"))) {
                JSONObject page = (JSONObject) item;
                JSONObject picture = new JSONObject(true);
                picture.put("pictureId", page.getString("id"));
                picture.put("pictureName", page.getString("id") + ".jpg");
                picture.put("pictureFile", "http://res.example/" + page.getString("image"));
                picture.put("translate", page.getString("translate"));
                picture.put("sysAudio", "http://res.example/" + page.getString("audio"));
                picture.put("audioName", page.getString("id") + ".mp3");
                picture.put("sort", page.getIntValue("sort"));
                picture.put("readTime", page.getDoubleValue("audioTime"));
                pictures.add(picture);
            }
            if (pictures.isEmpty()) {
                return AppServer.Reply.fail("not_exists");
            }
            JSONObject obj = new JSONObject(true);
            obj.put("isShowSysAudio", true);
            obj.put("pictureList", pictures);
            return AppServer.Reply.ok(obj);
        });
        server.route(api + "getUserList", params -> {
            JSONArray dubbers = new JSONArray();
            JSONObject self = null;
            for (Object item : server.filter("dubbings", "resourceId", params.get("id"))) {
                JSONObject dubbing = (JSONObject) item;
                String name = params.get("param3") == null ? "" : params.get("param3");
                if (dubbing.getString("userName").contains(name)) {
                    dubbers.add(dubbing);
                }
                if (dubbing.getString("userId").equals(params.get("uid"))) {
                    self = dubbing;
                }
            }
            int size = params.get("pageSize") == null ? 10 : Integer.parseInt(params.get("pageSize"));
            JSONObject page = (JSONObject) AppServer.page(dubbers, params.get("pageIndex"), String.valueOf(size)).obj;
            JSONObject attributes = new JSONObject(true);
            attributes.put("total", dubbers.size());
            attributes.put("totalPage", page.getIntValue("pageCount"));
            attributes.put("self", self);
            attributes.put("dataList", page.getJSONArray("list"));
            return new AppServer.Reply(true, "", null, attributes);
        });
        server.route(api + "bookDubbing/evaluateList", params -> {
            JSONArray list = new JSONArray();
            boolean evaluated = false;
            for (Object item : server.filter("dubbingEvaluations", "resourceId", params.get("resourceId"))) {
                JSONObject evaluation = (JSONObject) item;
                // one dubber's evaluations, or with no dubber those of the material itself
                if (java.util.Objects.equals(evaluation.getString("dubberId"), params.get("userId"))) {
                    list.add(0, evaluation);
                    evaluated |= evaluation.getString("userId").equals(params.get("puserId"));
                }
            }
            JSONObject page = (JSONObject) AppServer.page(list, params.get("pageIndex"), params.get("pageSize")).obj;
            JSONObject attributes = new JSONObject(true);
            attributes.put("total", list.size());
            attributes.put("userIsEvaluated", evaluated ? 1 : 0);
            attributes.put("evaluateList", page.getJSONArray("list"));
            return new AppServer.Reply(true, "", null, attributes);
        });
        server.route(api + "addEvaluate", params -> {
            JSONObject user = server.find("users", "uid", params.get("uid"));
            String content = params.get("content") == null ? "" : params.get("content").trim();
            if (user == null) {
                return AppServer.Reply.fail("noUser");
            }
            if (content.isEmpty()) {
                return AppServer.Reply.fail("notFullParams");
            }
            JSONObject evaluation = new JSONObject(true);
            evaluation.put("id", "de" + (server.list("dubbingEvaluations").size() + 1));
            evaluation.put("resourceId", params.get("id"));
            evaluation.put("dubberId", params.get("userId"));
            evaluation.put("userId", user.getString("uid"));
            evaluation.put("userName", user.getString("nickName"));
            evaluation.put("userPhoto", user.getString("photo"));
            evaluation.put("star", Integer.parseInt(params.get("star")));
            evaluation.put("content", content);
            evaluation.put("createDate", now());
            server.list("dubbingEvaluations").add(evaluation);
            for (Object item : server.filter("dubbings", "resourceId", params.get("id"))) {
                JSONObject dubbing = (JSONObject) item;
                if (dubbing.getString("userId").equals(params.get("userId"))) {
                    dubbing.put("evaluateTimes", dubbing.getIntValue("evaluateTimes") + 1);
                }
            }
            return AppServer.Reply.ok(null);
        });
    }

    private static AppServer.Reply found(JSONObject item) {
        return item == null ? AppServer.Reply.fail("not_exists") : AppServer.Reply.ok(item);
    }

    /** A single video or an episode by its id, or null. */
    private static JSONObject video(AppServer server, String id) {
        JSONObject item = server.find("expandVideos", "id", id);
        return item != null ? item : server.find("expandVideoChildren", "id", id);
    }

    /** The user's favourite by its own id or by the video's id, or null. */
    private static JSONObject favourite(AppServer server, JSONObject user, String id) {
        for (Object item : server.filter("expandFavorites", "userId", user.getString("uid"))) {
            JSONObject fav = (JSONObject) item;
            if (fav.getString("favId").equals(id) || fav.getString("videoId").equals(id)) {
                return fav;
            }
        }
        return null;
    }

    /** A copy of the video that tells whether the requesting user has it among the favourites. */
    private static JSONObject withFavourite(AppServer server, Map<String, String> params, JSONObject item) {
        if (item == null) {
            return null;
        }
        JSONObject copy = new JSONObject(true);
        copy.putAll(item);
        JSONObject user = server.user(params);
        copy.put("flagFav", user != null && favourite(server, user, item.getString("id")) != null);
        return copy;
    }

    /** The zip of a picture book: bookimgs/ holds each page's picture, record/ its audio. */
    private static byte[] pictureBookZip(JSONArray pages) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(AppServer.zipEntry("bookimgs/"));
            zip.putNextEntry(AppServer.zipEntry("record/"));
            for (Object item : pages) {
                String id = ((JSONObject) item).getString("id");
                zip.putNextEntry(AppServer.zipEntry("bookimgs/" + id + ".jpg"));
                zip.write(PAGE_PNG);
                zip.putNextEntry(AppServer.zipEntry("record/" + id + ".mp3"));
                zip.write(("audio " + id).getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
