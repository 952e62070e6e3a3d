// Part of the stand-in for the app's own server (see AppServer): the requests of ebooks, their files, the ebook case and the search.
package standin.server;

final class ContentRoutes {

    private ContentRoutes() {
    }

    static void add(AppServer server) {
    }
}
