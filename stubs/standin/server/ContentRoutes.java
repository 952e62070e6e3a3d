// Part of the stand-in for the app's own server (see AppServer): the requests of ebooks, extended materials, dubbing, comments, collection and search.
package standin.server;

final class ContentRoutes {

    private ContentRoutes() {
    }

    static void add(AppServer server) {
    }
}
