// Part of the stand-in for the app's own server (see AppServer): the requests of the community page, share, about, update and the files it downloads.
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipOutputStream;

public final class HostRoutes {

    private HostRoutes() {
    }

    static void add(AppServer server) {
        // data.json's "version" is the newest release: it is offered when its versionNum is above
        // the installed one that the app sends; otherwise the answer names the installed one
        server.route("m.edu-app.example/phone/version/check", params -> {
            JSONObject newest = server.object("version");
            int installed = params.get("version") == null ? 0 : Integer.parseInt(params.get("version"));
            if (newest.getIntValue("versionNum") > installed) {
                return new AppServer.Reply(true, "", null, newest);
            }
            JSONObject current = new JSONObject(true);
            current.put("versionNum", installed);
            return new AppServer.Reply(true, "", null, current);
        });
        // the newest release's package at its remoteurl: a small zip naming its version
        String remote = URI.create(server.object("version").getString("remoteurl")).getPath();
        server.route("m.edu-app.example" + remote, params -> AppServer.Reply.file(release(server.object("version"))));
    }

    /** For a test: data.json's "version" names a newer release, as its README tells. */
    public static void offerVersion(AppServer server, int versionNum, String version, boolean mandatory) {
        JSONObject newest = server.object("version");
        newest.put("versionNum", versionNum);
        newest.put("version", version);
        newest.put("ismustupdate", mandatory ? "Y" : "N");
    }

    private static byte[] release(JSONObject version) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(AppServer.zipEntry("version.txt"));
            zip.write((version.getString("version") + " (" + version.getIntValue("versionNum") + ")\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
