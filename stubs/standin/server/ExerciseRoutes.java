// Part of the stand-in for the app's own server (see AppServer): the requests of the study tools: word dictation, speech evaluation, listening exercises and videos.
package standin.server;

final class ExerciseRoutes {

    private ExerciseRoutes() {
    }

    static void add(AppServer server) {
    }
}
