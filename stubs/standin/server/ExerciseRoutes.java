// Part of the stand-in for the app's own server (see AppServer): the requests of the study tools: word dictation, speech evaluation, listening exercises and videos.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class ExerciseRoutes {

    private ExerciseRoutes() {
    }

    static void add(AppServer server) {
        // the word sets of a book (homework composing), or the words of one set by its resourceId
        server.route("api.example/phone/getWordDictationList", params -> {
            if (params.get("resourceId") != null) {
                JSONObject set = server.find("wordDictations", "id", params.get("resourceId"));
                return set == null ? AppServer.Reply.fail("not_exists") : AppServer.Reply.ok(set.getJSONArray("words"));
            }
            JSONArray out = new JSONArray();
            for (Object item : server.filter("wordDictations", "bookId", params.get("bookId"))) {
                JSONObject set = (JSONObject) item;
                if (params.get("moduleId") == null || params.get("moduleId").equals(set.getString("moduleId"))) {
                    out.add(summary(set, set.getJSONArray("words")));
                }
            }
            return AppServer.Reply.ok(out);
        });
        // each word's audio file, at the address that its data names
        for (Object set : server.list("wordDictations")) {
            for (Object item : ((JSONObject) set).getJSONArray("words")) {
                JSONObject word = (JSONObject) item;
                server.route(word.getString("audioFile").replaceFirst("^http://", ""), params -> AppServer.Reply.file(
                        ("ID3 audio of " + word.getString("name")).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            }
        }
        // the words of one set (the study section's id), each under "res"
        server.route("api.example/phone/getWordDictationWords", params -> {
            JSONObject set = server.find("wordDictations", "id", params.get("id"));
            return set == null ? AppServer.Reply.fail("not_exists") : AppServer.Reply.ok(wrap(set.getJSONArray("words")));
        });
        // the oral units of a book, grouped by the catalogue node of their section
        server.route("api.example/phone/getSpeechEvaluationList", params -> {
            JSONArray groups = new JSONArray();
            for (Object item : server.filter("oralUnits", "bookId", params.get("bookId"))) {
                JSONObject unit = (JSONObject) item;
                JSONObject section = server.find("sections", "id", unit.getString("id"));
                JSONObject node = section == null ? null : server.find("catalogs", "id", section.getString("nodeId"));
                String groupId = node == null ? unit.getString("id") : node.getString("id");
                JSONObject group = null;
                for (Object g : groups) {
                    group = groupId.equals(((JSONObject) g).getString("id")) ? (JSONObject) g : null;
                    if (group != null) {
                        break;
                    }
                }
                if (group == null) {
                    group = new JSONObject(true);
                    group.put("id", groupId);
                    group.put("name", node == null ? unit.getString("name") : node.getString("name"));
                    group.put("subUnit", new JSONArray());
                    groups.add(group);
                }
                JSONObject sub = new JSONObject(true);
                sub.put("oralunitId", unit.getString("id"));
                sub.put("name", unit.getString("name"));
                sub.put("language", unit.getString("language"));
                sub.put("quantity", String.valueOf(unit.getJSONArray("details").size()));
                sub.put("hasTalk", unit.getIntValue("hasTalk"));
                group.getJSONArray("subUnit").add(sub);
            }
            return AppServer.Reply.ok(groups);
        });
        // the lines of one oral unit, each under "res"
        server.route("api.example/phone/getOralUnitDetails", params -> {
            JSONObject unit = server.find("oralUnits", "id", params.get("oralunitId"));
            return unit == null ? AppServer.Reply.fail("not_exists") : AppServer.Reply.ok(wrap(unit.getJSONArray("details")));
        });
        // the same lines as they are, for a homework's speech report
        server.route("api.example/phone/getSpeechEvaluationDetail", params -> {
            JSONObject unit = server.find("oralUnits", "id", params.get("resourceId"));
            return unit == null ? AppServer.Reply.fail("not_exists") : AppServer.Reply.ok(unit.getJSONArray("details"));
        });
        // with exerciseId: the questions of one exercise, each under "res"; without: the book's exercises
        server.route("api.example/phone/getListenExerciseList", params -> {
            if (params.get("exerciseId") != null) {
                JSONObject exercise = server.find("listenExercises", "id", params.get("exerciseId"));
                return exercise == null ? AppServer.Reply.fail("not_exists")
                        : AppServer.Reply.ok(wrap(exercise.getJSONArray("questions")));
            }
            JSONArray out = new JSONArray();
            for (Object item : server.filter("listenExercises", "bookId", params.get("bookId"))) {
                out.add(summary((JSONObject) item, ((JSONObject) item).getJSONArray("questions")));
            }
            return AppServer.Reply.ok(out);
        });
        // the questions of one exercise, which a teacher picks by their captions for homework
        server.route("api.example/phone/moduleExerciseEn/quesitonList", params -> {
            JSONObject exercise = server.find("listenExercises", "id", params.get("exerciseId"));
            return exercise == null ? AppServer.Reply.fail("not_exists")
                    : AppServer.Reply.ok(homeworkQuestions(server, params.get("exerciseId"), null));
        });
    }

    /**
     * The questions of a listening exercise in the form that homework carries them (its ids, comma
     * separated, pick some; none picks all): content as title, style as category, type from 1.
     */
    static JSONArray homeworkQuestions(AppServer server, String exerciseId, String ids) {
        JSONObject exercise = server.find("listenExercises", "id", exerciseId);
        JSONArray out = new JSONArray();
        for (Object item : exercise == null ? new JSONArray() : exercise.getJSONArray("questions")) {
            JSONObject temp = (JSONObject) item;
            if (ids != null && !ids.isEmpty() && !java.util.Arrays.asList(ids.split(",")).contains(temp.getString("id"))) {
                continue;
            }
            JSONObject question = new JSONObject(true);
            question.put("id", temp.getString("id"));
            question.put("caption", temp.getString("caption"));
            question.put("title", temp.getString("content"));
            question.put("titleMp3", temp.getString("contentAudio"));
            question.put("titleImage", temp.getString("contentImage"));
            question.put("analyze", temp.getString("analyze"));
            question.put("type", String.valueOf(temp.getIntValue("type") + 1));
            question.put("category", String.valueOf(temp.getIntValue("style")));
            JSONArray options = new JSONArray();
            for (Object each : temp.getJSONArray("options")) {
                JSONObject option = new JSONObject(true);
                option.put("content", ((JSONObject) each).getString("content"));
                option.put("contentImage", ((JSONObject) each).getString("image"));
                option.put("answerIndex", ((JSONObject) each).getString("answerIdx"));
                option.put("isRight", ((JSONObject) each).getBooleanValue("right") ? "1" : "0");
                options.add(option);
            }
            question.put("optionList", options);
            out.add(question);
        }
        return out;
    }

    /** {id, name, quantity} of a set of items. */
    private static JSONObject summary(JSONObject set, JSONArray items) {
        JSONObject out = new JSONObject(true);
        out.put("id", set.getString("id"));
        out.put("name", set.getString("name"));
        out.put("quantity", String.valueOf(items.size()));
        return out;
    }

    /** Each item as {res: item}. */
    private static JSONArray wrap(JSONArray items) {
        JSONArray out = new JSONArray();
        for (Object item : items) {
            JSONObject res = new JSONObject(true);
            res.put("res", item);
            out.add(res);
        }
        return out;
    }
}
