// Part of the stand-in for the app's own server (see AppServer): the requests of classes and homework, for the teacher and the student.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.zip.ZipOutputStream;

/**
 * Classes (data "classes", their "members", "applications" to join and "notices") and the
 * "homework" published to them, each with its details and the students' submissions. Every
 * request reads and changes these lists in memory, so what a teacher publishes a student sees and
 * what a student submits the teacher's status shows.
 */
final class HomeworkRoutes {

    private static final String API = "api.example/phone/";

    private HomeworkRoutes() {
    }

    static void add(AppServer server) {
        addClazzRoutes(server);
        addComposeRoutes(server);
        addHomeworkRoutes(server);
        // each lesson's fun exercise (a page that reports its answers to the app) and animation
        for (Object item : server.list("catalogs")) {
            JSONObject lesson = (JSONObject) item;
            if (lesson.getIntValue("depth") == 2) {
                server.route("storage.example/" + lessonFile(lesson, "25"), params -> AppServer.Reply.ok(funExercise(server, lesson)));
                server.route("storage.example/" + lessonFile(lesson, "13"),
                        params -> AppServer.Reply.ok(("video " + lesson.getString("id")).getBytes(StandardCharsets.UTF_8)));
            }
        }
    }

    /** Where a lesson's fun exercise (module 25) or animation (module 13) lies on the storage host. */
    private static String lessonFile(JSONObject lesson, String module) {
        return "lessons/" + lesson.getString("id") + ("25".equals(module) ? "/fun.zip" : "/animation.mp4");
    }

    /**
     * A lesson's fun exercise: index.html asks which unit the lesson is in and how many characters
     * its title has, and hands the answers ("1" right, "0" wrong) to the app's bridge.
     */
    private static byte[] funExercise(AppServer server, JSONObject lesson) {
        JSONObject unit = server.find("catalogs", "id", lesson.getString("pid"));
        String name = lesson.getString("name");
        String[][] questions = {
                {"《" + name + "》在哪个单元？", unit.getString("name"), "第九单元"},
                {"《" + name + "》的题目有几个字？", String.valueOf(name.length()), String.valueOf(name.length() + 1)}};
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(name).append("</title></head><body>");
        for (int i = 0; i < questions.length; i++) {
            page.append("<p>").append(questions[i][0]).append("</p>");
            for (int j = 1; j < 3; j++) {
                page.append("<label><input type=\"radio\" name=\"q").append(i).append("\" value=\"")
                        .append(j == 1 ? 1 : 0).append("\">").append(questions[i][j]).append("</label>");
            }
        }
        page.append("<button onclick=\"var a=[];for(var i=0;i<").append(questions.length)
                .append(";i++){var c=document.querySelector('input[name=q'+i+']:checked');a.push(c?c.value:'0');}")
                .append("RealworldChinese.jsCallAndroid(a.join(','));\">提交</button></body></html>");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(AppServer.zipEntry("index.html"));
            zip.write(page.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** The class that the value names by its id or by its class number (callers send either). */
    private static JSONObject clazz(AppServer server, String value) {
        JSONObject clazz = server.find("classes", "id", value);
        return clazz != null ? clazz : server.find("classes", "clazzNo", value);
    }

    /** The classes that a student belongs to. */
    private static JSONArray classesOf(AppServer server, String uid) {
        JSONArray out = new JSONArray();
        for (Object member : server.filter("members", "uid", uid)) {
            JSONObject clazz = server.find("classes", "id", ((JSONObject) member).getString("clazzId"));
            if (clazz != null) {
                out.add(clazz);
            }
        }
        return out;
    }

    private static JSONObject application(AppServer server, String clazzId, String uid) {
        for (Object item : server.filter("applications", "uid", uid)) {
            if (((JSONObject) item).getString("clazzId").equals(clazzId)) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    private static boolean isTeacher(JSONObject user) {
        return user != null && (user.getIntValue("type") == 2 || user.getIntValue("type") == 4);
    }

    private static JSONObject listBean(AppServer server, JSONObject clazz) {
        JSONObject bean = new JSONObject(true);
        for (String key : new String[]{"id", "clazzName", "clazzNo", "schoolName", "teacherName"}) {
            bean.put(key, clazz.get(key));
        }
        int applies = 0;
        for (Object item : server.filter("applications", "clazzId", clazz.getString("id"))) {
            applies += "1".equals(((JSONObject) item).getString("applyState")) ? 1 : 0;
        }
        bean.put("studentApplyCount", applies);
        return bean;
    }

    private static AppServer.Reply ok() {
        return AppServer.Reply.ok(null);
    }

    private static void addClazzRoutes(AppServer server) {
        // a teacher's classes, or a student's class with the name the student joined under; no
        // class gives no list (and a student's open application as attributes)
        server.route(API + "getClazzList", params -> {
            JSONObject user = server.user(params);
            if (user == null) {
                return AppServer.Reply.fail("noUser");
            }
            JSONArray classes = isTeacher(user) ? server.filter("classes", "teacherId", user.getString("uid"))
                    : classesOf(server, user.getString("uid"));
            JSONArray list = new JSONArray();
            for (Object clazz : classes) {
                JSONObject bean = listBean(server, (JSONObject) clazz);
                // only the teacher reviews applications
                bean.put("studentApplyCount", isTeacher(user) ? bean.get("studentApplyCount") : 0);
                list.add(bean);
            }
            JSONObject attributes = null;
            if (!isTeacher(user) && !list.isEmpty()) {
                attributes = new JSONObject();
                attributes.put("studentName", server.filter("members", "uid", user.getString("uid"))
                        .getJSONObject(0).getString("studentName"));
            } else if (!isTeacher(user)) {
                JSONArray applies = server.filter("applications", "uid", user.getString("uid"));
                if (!applies.isEmpty()) {
                    JSONObject apply = applies.getJSONObject(applies.size() - 1);
                    attributes = new JSONObject();
                    attributes.put("clazzId", apply.getString("clazzId"));
                    attributes.put("applyState", apply.getString("applyState"));
                }
            }
            return new AppServer.Reply(true, "", list.isEmpty() ? null : list, attributes);
        });
        server.route(API + "clazz/create", params -> {
            JSONObject user = server.user(params);
            if (!isTeacher(user)) {
                return AppServer.Reply.fail("noUser");
            }
            JSONArray classes = server.list("classes");
            int next = 11;
            for (Object item : classes) {
                next = Math.max(next, Integer.parseInt(((JSONObject) item).getString("id")) + 1);
            }
            JSONObject clazz = new JSONObject(true);
            clazz.put("id", String.valueOf(next));
            clazz.put("clazzNo", String.valueOf(100001 + next - 11));
            clazz.put("clazzName", params.get("clazzName"));
            clazz.put("schoolName", params.get("schoolName"));
            clazz.put("teacherId", user.getString("uid"));
            clazz.put("teacherName", params.get("teacherName"));
            clazz.put("remarks", params.get("remarks"));
            classes.add(clazz);
            return AppServer.Reply.ok(clazz);
        });
        server.route(API + "getClazzInfo", params -> {
            JSONObject clazz = clazz(server, params.get("clazzId"));
            if (clazz == null) {
                return AppServer.Reply.fail("clazz_delete");
            }
            JSONObject info = new JSONObject(true);
            for (String key : new String[]{"clazzName", "clazzNo", "remarks"}) {
                info.put(key, clazz.get(key));
            }
            info.put("studentCount", server.filter("members", "clazzId", clazz.getString("id")).size());
            return AppServer.Reply.ok(info);
        });
        server.route(API + "clazz/getClazzNotice", params -> {
            JSONObject clazz = clazz(server, params.get("clazzId"));
            JSONArray notices = clazz == null ? new JSONArray() : server.filter("notices", "clazzId", clazz.getString("id"));
            return AppServer.Reply.ok(notices.isEmpty() ? null : notices.get(notices.size() - 1));
        });
        server.route(API + "updateNotice", params -> {
            JSONObject clazz = clazz(server, params.get("clazzId"));
            if (clazz == null) {
                return AppServer.Reply.fail("clazz_delete");
            }
            JSONObject notice = new JSONObject(true);
            notice.put("clazzId", clazz.getString("id"));
            notice.put("content", params.get("noticeMsg"));
            server.list("notices").add(notice);
            return ok();
        });
        server.route(API + "reviseClazz", params -> {
            JSONObject clazz = clazz(server, params.get("clazzId"));
            if (clazz == null) {
                return AppServer.Reply.fail("clazz_delete");
            }
            clazz.put("clazzName", params.get("name"));
            clazz.put("remarks", params.get("info"));
            return ok();
        });
        // the teacher dissolves the class: it goes with its members, applications and homework
        server.route(API + "exitClazz", params -> {
            JSONObject clazz = clazz(server, params.get("clazzId"));
            if (clazz == null) {
                return AppServer.Reply.fail("clazz_delete");
            }
            String id = clazz.getString("id");
            server.list("classes").remove(clazz);
            for (String name : new String[]{"members", "applications", "notices", "homework"}) {
                server.list(name).removeAll(server.filter(name, "clazzId", id));
            }
            return ok();
        });
        // a student leaves the class, or the teacher removes members (uid: ids joined by commas)
        server.route(API + "removeFromClazz", params -> {
            JSONObject clazz = clazz(server, params.get("clazzId"));
            if (clazz == null) {
                return AppServer.Reply.fail("clazz_delete");
            }
            for (String uid : params.getOrDefault("uid", "").split(",")) {
                for (Object member : server.filter("members", "uid", uid)) {
                    if (((JSONObject) member).getString("clazzId").equals(clazz.getString("id"))) {
                        server.list("members").remove(member);
                    }
                }
            }
            return ok();
        });
        // a student withdraws an application
        server.route(API + "leaveClazz", params -> {
            JSONObject clazz = clazz(server, params.get("clazzId"));
            JSONObject apply = clazz == null ? null : application(server, clazz.getString("id"), params.get("uid"));
            if (apply == null) {
                return AppServer.Reply.fail("no_applys");
            }
            server.list("applications").remove(apply);
            return ok();
        });
        server.route(API + "clazz/clazzMemberList", params -> {
            JSONObject clazz = clazz(server, params.get("clazzNo"));
            if (clazz == null) {
                return AppServer.Reply.fail("clazz_delete");
            }
            JSONArray members = new JSONArray();
            for (Object item : server.filter("members", "clazzId", clazz.getString("id"))) {
                JSONObject member = new JSONObject(true);
                member.put("id", ((JSONObject) item).getString("uid"));
                member.put("studentName", ((JSONObject) item).getString("studentName"));
                member.put("photo", ((JSONObject) item).getString("photo"));
                members.add(member);
            }
            JSONObject page = (JSONObject) AppServer.page(members, params.get("pageIndex"), params.get("pageSize")).obj;
            page.put("count", members.size());
            page.put("totalPage", page.remove("pageCount"));
            return AppServer.Reply.ok(page);
        });
        server.route(API + "getApplyStudents", params -> {
            JSONObject clazz = clazz(server, params.get("clazzId"));
            JSONArray students = new JSONArray();
            for (Object item : clazz == null ? new JSONArray() : server.filter("applications", "clazzId", clazz.getString("id"))) {
                JSONObject apply = (JSONObject) item;
                if ("1".equals(apply.getString("applyState"))) {
                    JSONObject student = new JSONObject(true);
                    student.put("id", apply.getString("uid"));
                    for (String key : new String[]{"loginName", "nickname", "photo", "studentName"}) {
                        student.put(key, apply.get(key));
                    }
                    student.put("name", apply.getString("studentName"));
                    students.add(student);
                }
            }
            return AppServer.Reply.ok(students);
        });
        // the teacher approves ("2") or refuses ("3") the application of student applyId
        server.route(API + "checkInClazz", params -> {
            JSONObject apply = null;
            for (Object item : server.filter("applications", "uid", params.get("applyId"))) {
                apply = "1".equals(((JSONObject) item).getString("applyState")) ? (JSONObject) item : apply;
            }
            if (apply == null) {
                return AppServer.Reply.fail("student_canceled_apply");
            }
            boolean inClazzBefore = !server.filter("members", "uid", apply.getString("uid")).isEmpty();
            if ("2".equals(params.get("applyState")) && inClazzBefore) {
                server.list("applications").remove(apply);
                return AppServer.Reply.fail("member_existed");
            }
            apply.put("applyState", params.get("applyState"));
            if ("2".equals(params.get("applyState"))) {
                JSONObject member = new JSONObject(true);
                member.put("clazzId", apply.getString("clazzId"));
                member.put("uid", apply.getString("uid"));
                member.put("studentName", apply.getString("studentName"));
                member.put("photo", apply.getString("photo"));
                server.list("members").add(member);
                server.list("applications").remove(apply);
            }
            JSONObject attributes = new JSONObject();
            attributes.put("inClazzBefore", inClazzBefore);
            return new AppServer.Reply(true, "", null, attributes);
        });
        // a student applies to the class by its number, under the name given
        server.route(API + "clazz/joinClazz", params -> {
            JSONObject user = server.user(params);
            JSONObject clazz = clazz(server, params.get("clazzNo"));
            if (user == null) {
                return AppServer.Reply.fail("noUser");
            } else if (clazz == null) {
                return AppServer.Reply.fail("clazz_delete");
            } else if (isTeacher(user)) {
                return AppServer.Reply.fail("teacher_user");
            } else if (!server.filter("members", "uid", user.getString("uid")).isEmpty()) {
                return AppServer.Reply.fail("member_existed");
            }
            server.list("applications").removeAll(server.filter("applications", "uid", user.getString("uid")));
            JSONObject apply = new JSONObject(true);
            apply.put("clazzId", clazz.getString("id"));
            apply.put("uid", user.getString("uid"));
            apply.put("studentName", params.get("studentName"));
            apply.put("nickname", user.getString("nickName"));
            apply.put("loginName", user.getString("loginName"));
            apply.put("photo", user.getString("photo"));
            apply.put("applyState", "1");
            server.list("applications").add(apply);
            return ok();
        });
        // 0 may join, 1 under review, 3 refused, 4 already in a class, 5 applied to another class
        server.route(API + "getApplyState", params -> {
            JSONObject clazz = clazz(server, params.get("clazzId"));
            if (clazz == null) {
                return AppServer.Reply.fail("clazz_delete");
            }
            String uid = params.get("userId");
            String state = "0";
            JSONObject apply = application(server, clazz.getString("id"), uid);
            if (!server.filter("members", "uid", uid).isEmpty()) {
                state = "4";
            } else if (apply != null) {
                state = apply.getString("applyState");
            } else if (!server.filter("applications", "uid", uid).isEmpty()) {
                state = "5";
            }
            JSONObject attributes = new JSONObject();
            attributes.put("clazzId", clazz.getString("id"));
            attributes.put("applyState", state);
            return new AppServer.Reply(true, "", null, attributes);
        });
    }

    /** A book's units, each with its lessons as the resources a teacher picks from. */
    private static AppServer.Reply units(AppServer server, String bookId) {
        JSONArray units = new JSONArray();
        for (Object item : server.filter("catalogs", "pid", bookId)) {
            JSONObject unit = (JSONObject) item;
            JSONArray lessons = new JSONArray();
            for (Object child : server.filter("catalogs", "pid", unit.getString("id"))) {
                JSONObject lesson = new JSONObject(true);
                lesson.put("id", ((JSONObject) child).getString("id"));
                lesson.put("name", ((JSONObject) child).getString("name"));
                lesson.put("bookId", bookId);
                lessons.add(lesson);
            }
            JSONObject out = new JSONObject(true);
            out.put("unitId", unit.getString("id"));
            out.put("unitName", unit.getString("name"));
            out.put("resourceList", lessons);
            units.add(out);
        }
        return AppServer.Reply.ok(units);
    }

    private static void addComposeRoutes(AppServer server) {
        // the lists the homework screen composes from (the path's homeworkId is the book's id)
        server.route(API + "getReviewUnitList", params -> units(server, params.get("homeworkId")));
        server.route(API + "getUnitDownloadList", params -> units(server, params.get("homeworkId")));
        // the book's click-read and listening sections, for click-read and listening homework
        server.route(API + "moduleListen/list", params -> {
            JSONArray list = new JSONArray();
            for (Object item : server.filter("sections", "bookId", params.get("bookId"))) {
                JSONObject section = (JSONObject) item;
                if (section.getIntValue("funType") == 8 || section.getIntValue("funType") == 32) {
                    JSONObject resource = new JSONObject(true);
                    resource.put("id", section.getString("id"));
                    resource.put("name", server.find("catalogs", "id", section.getString("nodeId")).getString("name")
                            + " " + section.getString("name"));
                    list.add(resource);
                }
            }
            JSONObject attributes = new JSONObject();
            attributes.put("listenList", list);
            return new AppServer.Reply(true, "", null, attributes);
        });
        // the chapters of a section (a listening section's numbered chapters, the names that a
        // click-read section's pages carry) or the lessons of a unit, as numbers and titles, "|"
        // between them
        server.route(API + "getUnitChapters", params -> {
            StringBuilder nos = new StringBuilder();
            StringBuilder titles = new StringBuilder();
            JSONObject section = server.find("sections", "id", params.get("unitId"));
            if (section != null && section.getJSONArray("chapters") != null) {
                for (Object chapter : section.getJSONArray("chapters")) {
                    nos.append(((JSONObject) chapter).getString("no")).append('|');
                    titles.append(((JSONObject) chapter).getString("title")).append('|');
                }
            } else if (section != null) {
                for (String name : new java.util.LinkedHashSet<>(java.util.Arrays.asList(
                        section.getJSONObject("res").getString("chapterNames").split(",")))) {
                    nos.append(name.isEmpty() ? "" : name + "|");
                    titles.append(name.isEmpty() ? "" : name + "|");
                }
            }
            for (Object child : server.filter("catalogs", "pid", params.get("unitId"))) {
                nos.append(((JSONObject) child).getString("id")).append('|');
                titles.append(((JSONObject) child).getString("name")).append('|');
            }
            JSONObject obj = new JSONObject(true);
            obj.put("chapterNo", nos.toString());
            obj.put("chapterTitle", titles.toString());
            return AppServer.Reply.ok(obj);
        });
        // one homework for each class chosen, its details from detailList[i].*
        server.route(API + "homework/publishHomework", params -> {
            JSONObject user = server.user(params);
            if (!isTeacher(user)) {
                return AppServer.Reply.fail("noUser");
            }
            JSONArray details = new JSONArray();
            for (int i = 0; params.containsKey("detailList[" + i + "].moduleId"); i++) {
                JSONObject detail = new JSONObject(true);
                String module = params.get("detailList[" + i + "].moduleId");
                String resource = params.get("detailList[" + i + "].resourceId");
                detail.put("detailId", "d" + System.nanoTime());
                detail.put("moduleId", module);
                detail.put("moduleName", MODULES.getOrDefault(module, module));
                detail.put("bookId", params.get("bookId"));
                JSONObject book = server.find("books", "id", params.get("bookId"));
                detail.put("bookName", book == null ? "" : book.getString("name"));
                detail.put("bookImage", book == null ? "" : book.getString("image"));
                detail.put("resourceId", resource);
                // a section's unit is that of its lesson
                JSONObject section = server.find("sections", "id", resource);
                JSONObject lesson = section == null ? null : server.find("catalogs", "id", section.getString("nodeId"));
                JSONObject unit = server.find("catalogs", "id", lesson == null ? resource : lesson.getString("pid"));
                detail.put("unitName", unit == null ? "" : unit.getString("name"));
                detail.put("unitSubName", params.get("detailList[" + i + "].chapterPage"));
                detail.put("chapterNo", params.get("detailList[" + i + "].chapterNo"));
                detail.put("chapterPage", params.get("detailList[" + i + "].chapterPage"));
                detail.put("listenTimes", number(params.get("detailList[" + i + "].listenTimes")));
                detail.put("subjectCount", number(params.get("detailList[" + i + "].subjectCount")));
                detail.put("challengeTimes", number(params.get("detailList[" + i + "].challengeTimes")));
                detail.put("voicetestTimes", number(params.get("detailList[" + i + "].voicetestTimes")));
                details.add(detail);
            }
            for (String clazzId : params.getOrDefault("clazzIds", "").split(",")) {
                JSONObject clazz = server.find("classes", "id", clazzId);
                if (clazz == null) {
                    return AppServer.Reply.fail("clazz_delete");
                }
                JSONObject homework = new JSONObject(true);
                homework.put("id", "h" + System.nanoTime());
                homework.put("name", params.get("name"));
                homework.put("clazzId", clazzId);
                homework.put("teacherId", user.getString("uid"));
                homework.put("bookId", params.get("bookId"));
                homework.put("publishTime", time(params.get("publishTime")));
                homework.put("endTime", time(params.get("endTime")));
                homework.put("details", details);
                homework.put("submissions", new JSONArray());
                server.list("homework").add(homework);
            }
            return ok();
        });
    }

    private static final Map<String, String> MODULES = new java.util.HashMap<>();

    static {
        String[] names = {"8", "课本点读", "13", "课文动画", "20", "语音评测", "23", "单词听写", "25", "趣味练习",
                "26", "听力训练", "32", "听课文", "38", "课程训练"};
        for (int i = 0; i < names.length; i += 2) {
            MODULES.put(names[i], names[i + 1]);
        }
    }

    private static int number(String text) {
        return text == null || text.isEmpty() ? 0 : Integer.parseInt(text);
    }

    /** "2026-12-16 9:5" in the app's time zone as milliseconds; none is 0 (no deadline). */
    private static long time(String text) {
        try {
            return text == null || text.isEmpty() ? 0 : new SimpleDateFormat("yyyy-M-d H:m").parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The submission of a student for one detail of the homework (by its detail id where the app
     * sent one: the details of one unit's lessons share the resource), or null.
     */
    private static JSONObject submission(JSONObject homework, String uid, String resourceId, String detailId) {
        for (Object item : homework.getJSONArray("submissions")) {
            JSONObject done = (JSONObject) item;
            if (done.getString("userId").equals(uid) && (done.getString("detailId") != null
                    ? done.getString("detailId").equals(detailId) : done.getString("resourceId").equals(resourceId))) {
                return done;
            }
        }
        return null;
    }

    /**
     * The homework's details with the student's status ("1" done, "0" not yet) on each, and a word
     * dictation's count of words.
     */
    private static JSONArray details(AppServer server, JSONObject homework, String uid) {
        JSONArray out = new JSONArray();
        for (Object item : homework.getJSONArray("details")) {
            JSONObject detail = new JSONObject(true);
            detail.putAll((JSONObject) item);
            detail.put("homeworkId", homework.getString("id"));
            JSONObject done = submission(homework, uid, detail.getString("resourceId"), detail.getString("detailId"));
            detail.put("status", done != null && "1".equals(done.getString("status")) ? "1" : "0");
            JSONObject words = "23".equals(detail.getString("moduleId"))
                    ? server.find("wordDictations", "id", detail.getString("resourceId")) : null;
            if (words != null) {
                detail.put("quantity", String.valueOf(words.getJSONArray("words").size()));
            }
            // a click-read or listening item downloads its section's zip
            JSONObject section = server.find("sections", "id", detail.getString("resourceId"));
            if (section != null && section.getString("svrPath") != null) {
                detail.put("filePath", section.getString("svrPath"));
            }
            // a fun exercise or an animation downloads the file of the lesson that it names
            String module = detail.getString("moduleId");
            JSONObject lesson = "25".equals(module) || "13".equals(module)
                    ? server.find("catalogs", "id", detail.getString("chapterNo")) : null;
            if (lesson != null) {
                JSONObject file = new JSONObject(true);
                file.put("id", lesson.getString("id"));
                file.put("name", lesson.getString("name"));
                file.put("filePath", lessonFile(lesson, module));
                detail.put("resourceList", new JSONArray(java.util.Collections.singletonList(file)));
            }
            out.add(detail);
        }
        return out;
    }

    private static boolean finished(AppServer server, JSONObject homework, String uid) {
        for (Object detail : details(server, homework, uid)) {
            if (!"1".equals(((JSONObject) detail).getString("status"))) {
                return false;
            }
        }
        return true;
    }

    private static JSONObject listItem(AppServer server, JSONObject homework, JSONObject user) {
        JSONObject clazz = server.find("classes", "id", homework.getString("clazzId"));
        JSONArray members = server.filter("members", "clazzId", homework.getString("clazzId"));
        JSONObject item = new JSONObject(true);
        for (String key : new String[]{"id", "name", "clazzId", "publishTime", "endTime"}) {
            item.put(key, homework.get(key));
        }
        item.put("clazzName", clazz == null ? "" : clazz.getString("clazzName"));
        item.put("subjectCount", homework.getJSONArray("details").size());
        int finishedCount = 0;
        for (Object member : members) {
            finishedCount += finished(server, homework, ((JSONObject) member).getString("uid")) ? 1 : 0;
        }
        item.put("finishedCount", finishedCount);
        item.put("studentCount", members.size());
        // a student's own state; a teacher's homework is published ("1")
        item.put("status", isTeacher(user) || finished(server, homework, user.getString("uid")) ? "1" : "0");
        return item;
    }

    private static void addHomeworkRoutes(AppServer server) {
        // a teacher's homework (of one class when clazzId is given), or the homework of a
        // student's class, newest first
        server.route(API + "homework/getHomeworkList", params -> {
            JSONObject user = server.user(params);
            if (user == null) {
                return AppServer.Reply.fail("noUser");
            }
            JSONArray classes = isTeacher(user) ? server.filter("classes", "teacherId", user.getString("uid"))
                    : classesOf(server, user.getString("uid"));
            if (!isTeacher(user) && classes.isEmpty()) {
                return AppServer.Reply.fail("no_clazz");
            }
            JSONArray list = new JSONArray();
            for (Object clazz : classes) {
                String clazzId = ((JSONObject) clazz).getString("id");
                if (params.get("clazzId") == null || params.get("clazzId").equals(clazzId)) {
                    for (Object homework : server.filter("homework", "clazzId", clazzId)) {
                        list.add(0, listItem(server, (JSONObject) homework, user));
                    }
                }
            }
            list.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("publishTime"),
                    ((JSONObject) a).getLongValue("publishTime")));
            JSONObject obj = (JSONObject) AppServer.page(list, params.get("pageIndex"), params.get("pageSize")).obj;
            obj.put("totalPage", obj.remove("pageCount"));
            JSONObject attributes = new JSONObject();
            attributes.put("currentTime", System.currentTimeMillis());
            return new AppServer.Reply(true, "", obj, attributes);
        });
        // which students of the class have finished the homework
        server.route(API + "getHomeworkCompleteList", params -> {
            JSONObject homework = server.find("homework", "id", params.get("id"));
            if (homework == null) {
                return AppServer.Reply.fail("homework_is_deleted");
            }
            JSONArray list = new JSONArray();
            for (Object item : server.filter("members", "clazzId", homework.getString("clazzId"))) {
                JSONObject member = (JSONObject) item;
                JSONObject student = new JSONObject(true);
                student.put("userId", member.getString("uid"));
                student.put("studentName", member.getString("studentName"));
                student.put("photo", member.getString("photo"));
                student.put("status", finished(server, homework, member.getString("uid")) ? "1" : "0");
                list.add(student);
            }
            return AppServer.Reply.ok(list);
        });
        server.route(API + "homework/deleteHomework", params -> {
            JSONObject homework = server.find("homework", "id", params.get("homeworkId"));
            if (homework == null) {
                return AppServer.Reply.fail("homework_is_deleted");
            }
            server.list("homework").remove(homework);
            return ok();
        });
        // the details of a homework with the student's state on each
        AppServer.Route details = params -> {
            JSONObject homework = server.find("homework", "id", params.get("homeworkId"));
            if (homework == null) {
                return AppServer.Reply.fail("homework_is_deleted");
            }
            JSONArray out = details(server, homework, params.get("userId"));
            // a listening exercise comes with the questions that were picked from it
            for (Object item : out) {
                JSONObject detail = (JSONObject) item;
                if ("26".equals(detail.getString("moduleId"))) {
                    detail.put("questionList", ExerciseRoutes.homeworkQuestions(server, detail.getString("resourceId"),
                            detail.getString("chapterNo")));
                }
            }
            return AppServer.Reply.ok(out);
        };
        server.route(API + "getHomeworkDetails", details);
        // the resource of a click-read or listening item's section, as the study tab gets it
        server.route(API + "getHomeworkContent", params -> {
            JSONObject section = server.find("sections", "id", params.get("contentId"));
            if (section == null || section.get("res") == null) {
                return AppServer.Reply.fail("noFile");
            }
            return AppServer.Reply.ok(StudyRoutes.resourceInfo(section));
        });
        server.route(API + "homework/getHomeworkDetail", details);
        // a student hands in one detail (its resource), with the photos taken or the lines read as records
        server.route(API + "homework/submitHomework", params -> {
            JSONObject homework = server.find("homework", "id", params.get("homeworkId"));
            if (homework == null) {
                return AppServer.Reply.fail("homework_is_deleted");
            }
            String detailId = params.get("detailId") == null || params.get("detailId").isEmpty() ? null : params.get("detailId");
            JSONObject done = submission(homework, params.get("userId"), params.get("resourceId"), detailId);
            if (done == null) {
                done = new JSONObject(true);
                done.put("userId", params.get("userId"));
                done.put("resourceId", params.get("resourceId"));
                done.put("detailId", detailId);
                homework.getJSONArray("submissions").add(done);
            }
            done.put("status", params.getOrDefault("status", "1"));
            done.put("listenTimes", params.get("listenTimes"));
            done.put("tf", params.get("tf"));
            done.put("finishTime", System.currentTimeMillis());
            JSONArray images = new JSONArray();
            for (String record : params.getOrDefault("records", "").split(",")) {
                if (!record.isEmpty()) {
                    images.add("http://res.example/homework/" + homework.getString("id") + "/" + params.get("userId") + "/" + record);
                }
            }
            done.put("images", images);
            // a speech item: each line read, with its score and its recording
            if (params.get("unitDetailIds") != null) {
                String[] lines = params.get("unitDetailIds").split(",");
                String[] scores = params.getOrDefault("scores", "").split(",");
                JSONArray read = new JSONArray();
                for (int i = 0; i < lines.length; i++) {
                    JSONObject line = new JSONObject(true);
                    line.put("chlunitDetailId", lines[i]);
                    line.put("score", i < scores.length ? number(scores[i]) : 0);
                    line.put("mp3File", i < images.size() ? images.get(i) : "");
                    read.add(line);
                }
                done.put("recordId", homework.getString("id") + "-" + params.get("userId") + "-" + params.get("resourceId"));
                done.put("lines", read);
            }
            return ok();
        });
        // the lines of a speech item as the student read them, by the submission's record id
        server.route(API + "homework/findChallengeDetailList", params -> {
            for (Object homework : server.list("homework")) {
                for (Object item : ((JSONObject) homework).getJSONArray("submissions")) {
                    JSONObject done = (JSONObject) item;
                    if (params.get("recordId") != null && params.get("recordId").equals(done.getString("recordId"))) {
                        return AppServer.Reply.ok(done.getJSONArray("lines"));
                    }
                }
            }
            return AppServer.Reply.fail("not_exists");
        });
        // the student's report: each detail with what was done, and who finished first
        server.route(API + "homework/getHomeworkReport", params -> {
            JSONObject homework = server.find("homework", "id", params.get("homeworkId"));
            if (homework == null) {
                return AppServer.Reply.fail("homework_is_deleted");
            }
            String uid = params.get("userId");
            long finishTime = 0;
            JSONArray report = new JSONArray();
            for (Object item : details(server, homework, uid)) {
                JSONObject detail = (JSONObject) item;
                JSONObject done = submission(homework, uid, detail.getString("resourceId"), detail.getString("detailId"));
                JSONObject row = new JSONObject(true);
                for (String key : new String[]{"moduleId", "moduleName", "bookName", "unitName", "unitSubName",
                        "resourceId", "chapterPage", "status", "listenTimes", "challengeTimes", "voicetestTimes"}) {
                    row.put(key, detail.get(key));
                }
                boolean finished = "1".equals(detail.getString("status"));
                // what the student did (a listening exercise sends its finished count), else what was asked
                row.put("finishedListenTimes", done != null && done.getString("listenTimes") != null
                        ? done.getIntValue("listenTimes") : finished ? detail.getIntValue("listenTimes") : 0);
                row.put("finishedChallengeTimes", finished ? detail.getIntValue("challengeTimes") : 0);
                row.put("finishedVoicetestTimes", finished ? detail.getIntValue("voicetestTimes") : 0);
                row.put("questionCount", detail.getIntValue("subjectCount"));
                row.put("images", done == null ? new JSONArray() : done.getJSONArray("images"));
                row.put("recordId", done == null ? null : done.getString("recordId"));
                // the questions (photos) or the lesson (animations, games) the item was made of
                JSONArray resources = new JSONArray();
                for (Object question : detail.getJSONArray("questionList") == null ? new JSONArray() : detail.getJSONArray("questionList")) {
                    JSONObject resource = new JSONObject(true);
                    resource.put("id", ((JSONObject) question).getString("id"));
                    resource.put("name", ((JSONObject) question).getString("title"));
                    resources.add(resource);
                }
                if (resources.isEmpty() && detail.getJSONArray("resourceList") != null) {
                    resources = detail.getJSONArray("resourceList");
                } else if (resources.isEmpty() && detail.getString("chapterPage") != null) {
                    JSONObject resource = new JSONObject(true);
                    resource.put("id", detail.getString("chapterNo"));
                    resource.put("name", detail.getString("chapterPage"));
                    resources.add(resource);
                }
                row.put("resourceList", resources);
                // a listening exercise: each answer handed in ("1" right) as a question of one part
                if (done != null && done.getString("tf") != null) {
                    JSONArray questions = new JSONArray();
                    JSONArray parts = new JSONArray();
                    int right = 0;
                    String[] answers = done.getString("tf").split(",");
                    for (int i = 0; i < answers.length; i++) {
                        right += "1".equals(answers[i]) ? 1 : 0;
                        JSONObject part = new JSONObject(true);
                        part.put("indexTag", "25".equals(detail.getString("moduleId")) ? i + 1 : 1);
                        part.put("isRight", answers[i]);
                        part.put("clazzRightRate", "1".equals(answers[i]) ? "100%" : "0%");
                        parts.add(part);
                        JSONObject question = new JSONObject(true);
                        question.put("id", detail.getString("resourceId") + "-" + (i + 1));
                        question.put("caption", "第" + (i + 1) + "题");
                        question.put("title", "第" + (i + 1) + "题");
                        question.put("isRight", answers[i]);
                        question.put("subQuestionList", new JSONArray(java.util.Collections.singletonList(part)));
                        questions.add(question);
                    }
                    row.put("questionList", questions);
                    row.put("rightRate", "正确率：" + right * 100 / Math.max(1, answers.length) + "%");
                    // a fun exercise shows them as its lesson's questions
                    if ("25".equals(detail.getString("moduleId")) && !resources.isEmpty()) {
                        resources.getJSONObject(0).put("questionList", parts);
                        resources.getJSONObject(0).put("rightRate", row.getString("rightRate"));
                    }
                }
                report.add(row);
                finishTime = Math.max(finishTime, done == null ? 0 : done.getLongValue("finishTime"));
            }
            JSONArray first = new JSONArray();
            for (Object item : server.filter("members", "clazzId", homework.getString("clazzId"))) {
                JSONObject member = (JSONObject) item;
                if (finished(server, homework, member.getString("uid"))) {
                    JSONObject user = new JSONObject(true);
                    user.put("name", member.getString("studentName"));
                    user.put("photo", member.getString("photo"));
                    user.put("updateDate", date(lastFinish(homework, member.getString("uid"))));
                    first.add(user);
                }
            }
            first.sort((a, b) -> ((JSONObject) a).getString("updateDate").compareTo(((JSONObject) b).getString("updateDate")));
            JSONObject attributes = new JSONObject(true);
            attributes.put("homeworkName", homework.getString("name"));
            attributes.put("finishTime", finishTime == 0 ? "" : date(finishTime));
            attributes.put("firstFinishedUser", first);
            return new AppServer.Reply(true, "", report, attributes);
        });
    }

    private static long lastFinish(JSONObject homework, String uid) {
        long last = 0;
        for (Object item : homework.getJSONArray("submissions")) {
            if (((JSONObject) item).getString("userId").equals(uid)) {
                last = Math.max(last, ((JSONObject) item).getLongValue("finishTime"));
            }
        }
        return last;
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(millis));
    }
}
