// Stand-in for the SQLiteStudio remote database viewer service (the library is not served):
// starting and stopping it does nothing.
package pl.com.salsoft.sqlitestudioremote;

import android.content.Context;

public class SQLiteStudioService {
    private static final SQLiteStudioService INSTANCE = new SQLiteStudioService();

    public static SQLiteStudioService instance() {
        return INSTANCE;
    }

    public void start(Context context) {
    }

    public void stop() {
    }
}
