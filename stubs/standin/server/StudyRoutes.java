// Part of the stand-in for the app's own server (see AppServer): the requests of the study tab: textbooks, sections, their resources and the tools they open.
package standin.server;

final class StudyRoutes {

    private StudyRoutes() {
    }

    static void add(AppServer server) {
    }
}
