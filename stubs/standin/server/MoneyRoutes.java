// Part of the stand-in for the app's own server (see AppServer): the requests of recharge and pay orders, sign-in and points, the point mall and the book mall.
package standin.server;

final class MoneyRoutes {

    private MoneyRoutes() {
    }

    static void add(AppServer server) {
    }
}
