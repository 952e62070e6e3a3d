// Part of the stand-in for the app's own server (see AppServer): the requests of classes and homework, for the teacher and the student.
package standin.server;

final class HomeworkRoutes {

    private HomeworkRoutes() {
    }

    static void add(AppServer server) {
    }
}
