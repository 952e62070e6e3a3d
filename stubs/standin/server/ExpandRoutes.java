// Part of the stand-in for the app's own server (see AppServer): the requests of extended materials (books and videos, their children and files), comments, collection and dubbing.
package standin.server;

final class ExpandRoutes {

    private ExpandRoutes() {
    }

    static void add(AppServer server) {
    }
}
