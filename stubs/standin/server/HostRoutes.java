// Part of the stand-in for the app's own server (see AppServer): the requests of the community page, share, about, update and the files it downloads.
package standin.server;

final class HostRoutes {

    private HostRoutes() {
    }

    static void add(AppServer server) {
    }
}
