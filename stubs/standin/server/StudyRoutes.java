// Part of the stand-in for the app's own server (see AppServer): the requests of the study tab: textbooks, sections, their resources and the tools they open.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class StudyRoutes {

    private StudyRoutes() {
    }

    static void add(AppServer server) {
        // what each user has unlocked, by "uid/bookId", and the days each user punched the clock
        Map<String, Set<String>> unlocked = new LinkedHashMap<>();
        Map<String, Set<LocalDate>> punched = new LinkedHashMap<>();
        for (Object item : server.list("unlockedSections")) {
            JSONObject done = (JSONObject) item;
            unlocked.put(done.getString("uid") + "/" + done.getString("bookId"),
                    new LinkedHashSet<>(done.getJSONArray("ids").toJavaList(String.class)));
        }

        // the textbooks a user may switch to, and the picture books of the outside reading list
        server.route("api.example/phone/getExpandBooks", params -> AppServer.Reply.ok(server.list("books")));
        server.route("api.example/phone/getPictureBooks", params -> AppServer.Reply.ok(server.list("pictureBooks")));
        // the sections of a book that wait for another one: locked until that one is done
        server.route("api.example/phone/getRequireSections", params -> {
            JSONArray items = new JSONArray();
            for (Object item : server.filter("sections", "bookId", params.get("bookId"))) {
                JSONObject section = new JSONObject((JSONObject) item);
                if (!"0".equals(section.getString("requireSection"))) {
                    section.put("locked", true);
                    items.add(section);
                }
            }
            return AppServer.Reply.ok(items);
        });
        server.route("api.example/phone/getUnlockedSectionIds", params -> server.user(params) == null
                ? AppServer.Reply.fail("noUser")
                : AppServer.Reply.ok(new JSONArray(new java.util.ArrayList<>(unlocked.getOrDefault(
                params.get("uid") + "/" + params.get("catalogId"), new LinkedHashSet<>())))));
        server.route("api.example/phone/unlockSections", params -> {
            if (server.user(params) == null) {
                return AppServer.Reply.fail("noUser");
            }
            Set<String> ids = unlocked.computeIfAbsent(params.get("uid") + "/" + params.get("catalogId"),
                    key -> new LinkedHashSet<>());
            for (String id : params.getOrDefault("sectionIds", "").split(",")) {
                if (server.find("sections", "id", id) != null) {
                    ids.add(id);
                }
            }
            return AppServer.Reply.ok(null);
        });
        // a section's resource: the pages, audio and areas that its zip holds
        server.route("api.example/phone/getResourceInfo", params -> {
            JSONObject section = server.find("sections", "id", params.get("fileId"));
            if (section == null || section.get("res") == null
                    || !section.getString("bookId").equals(params.get("bookId"))) {
                return AppServer.Reply.fail("noFile");
            }
            return AppServer.Reply.ok(resourceInfo(section));
        });
        // an outside reading's resource, saved as its rectInfo.json before its zip is downloaded
        server.route("api.example/phone/getBookFile", params -> {
            JSONObject reading = server.find("readingSections", "id", params.get("filePath"));
            return reading == null || !reading.getString("bookId").equals(params.get("unitCode"))
                    ? AppServer.Reply.fail("noFile") : AppServer.Reply.ok(resourceInfo(reading));
        });
        // each section's and reading's file at its server path: a zip built from its resource, or a small video
        java.util.List<Object> files = new java.util.ArrayList<>(server.list("sections"));
        files.addAll(server.list("readingSections"));
        for (Object item : files) {
            JSONObject section = (JSONObject) item;
            if (section.getString("svrPath") != null) {
                AppServer.Route file = params -> AppServer.Reply.ok(section.getString("svrPath").endsWith(".zip")
                        ? zip(section) : ("video " + section.getString("id")).getBytes(StandardCharsets.UTF_8));
                server.route("res.content.example/" + section.getString("svrPath"), file);
                // homework downloads it from the storage host
                server.route("storage.example/" + section.getString("svrPath"), file);
            }
        }
        // the study punch clock of the logged-in user: punched today, and on how many days
        server.route("m.edu-app.example/phone/punchCard/get", params -> {
            JSONObject user = server.user(params);
            if (user == null) {
                return AppServer.Reply.fail("noUser");
            }
            Set<LocalDate> days = punched.getOrDefault(user.getString("uid"), new LinkedHashSet<>());
            JSONObject obj = new JSONObject();
            obj.put("isPunched", days.contains(LocalDate.now()));
            obj.put("days", days.size());
            return AppServer.Reply.ok(obj);
        });
        server.route("m.edu-app.example/phone/punchCard/nextId", params -> {
            JSONObject user = server.user(params);
            if (user == null) {
                return AppServer.Reply.fail("noUser");
            }
            String id = "punch-" + user.getString("uid") + "-" + LocalDate.now();
            JSONObject obj = new JSONObject();
            obj.put("id", id);
            obj.put("shareUrl", "http://m.edu-app.example/punch/" + id);
            return AppServer.Reply.ok(obj);
        });
        server.route("api.example/phone/punchClock", params -> {
            JSONObject user = server.user(params);
            if (user == null) {
                return AppServer.Reply.fail("noUser");
            }
            punched.computeIfAbsent(user.getString("uid"), key -> new LinkedHashSet<>()).add(LocalDate.now());
            return AppServer.Reply.ok(null);
        });
    }

    /** A section's resource as the app reads it: [{res}]. */
    static JSONArray resourceInfo(JSONObject section) {
        JSONObject item = new JSONObject();
        item.put("res", section.getJSONObject("res"));
        JSONArray obj = new JSONArray();
        obj.add(item);
        return obj;
    }

    /**
     * A section's zip: its pages as bookimgs/*.png and its audio as record/*.mp3; a listening
     * section also carries the rectInfo.json of its chapters.
     */
    private static byte[] zip(JSONObject section) {
        JSONObject res = section.getJSONObject("res");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            int colour = 0x8080F0;
            for (String image : res.getString("imageNames").split(",")) {
                if (!image.isEmpty()) {
                    BufferedImage page = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
                    for (int y = 0; y < 400; y++) {
                        for (int x = 0; x < 300; x++) {
                            page.setRGB(x, y, colour);
                        }
                    }
                    colour ^= 0x406000;
                    zip.putNextEntry(AppServer.zipEntry("bookimgs/" + image));
                    ImageIO.write(page, "png", zip);
                }
            }
            zip.putNextEntry(AppServer.zipEntry("record/" + res.getString("audioName")));
            zip.write(("ID3 audio of " + section.getString("name")).getBytes(StandardCharsets.UTF_8));
            JSONArray chapters = section.getJSONArray("chapters");
            if (chapters != null) {
                StringBuilder images = new StringBuilder();
                StringBuilder numbers = new StringBuilder();
                StringBuilder titles = new StringBuilder();
                JSONArray rects = new JSONArray();
                for (int i = 0; i < chapters.size(); i++) {
                    JSONObject chapter = chapters.getJSONObject(i);
                    String separator = i == 0 ? "" : "|";
                    images.append(separator).append(i + 1);
                    numbers.append(separator).append(chapter.getString("no"));
                    titles.append(separator).append(chapter.getString("title"));
                    JSONObject rect = new JSONObject(true);
                    rect.put("group", i);
                    rect.put("begin", chapter.get("begin"));
                    rect.put("end", chapter.get("end"));
                    rects.add(rect);
                }
                JSONObject info = new JSONObject(true);
                info.put("mp3Name", res.getString("audioName"));
                info.put("imageName", images.toString());
                info.put("chapterNo", numbers.toString());
                info.put("chapterTitle", titles.toString());
                info.put("rectInfo", rects);
                zip.putNextEntry(AppServer.zipEntry("rectInfo.json"));
                zip.write(info.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
