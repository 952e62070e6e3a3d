package com.fensano.chinese.pay;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.AppHelper;
import com.fensano.chinese.framework.model.User;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.start.AppHostTest;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

/**
 * The device host with a user logged in through the app's login request, as the login screen
 * does it: the reply's user and token are saved as the session.
 */
public abstract class LoggedInHostTest extends AppHostTest {

    protected void login(String name, String password) throws Exception {
        String body = ApiClient.getInstance().createService().login(name, password, null).execute().body().toString();
        BaseCallModel reply = JSON.parseObject(body, BaseCallModel.class);
        assertTrue(body, reply.success);
        User user = JSON.parseObject(reply.attributes.toString(), User.class);
        user.setAccessToken(JSON.parseObject(reply.obj.toString()).getString("access_token"));
        AppHelper.saveLogin(RuntimeEnvironment.getApplication(), JSON.toJSONString(user));
    }

    /** The session is static: logging out keeps it from the tests that run next. */
    @After
    public void logout() {
        AppHelper.logout(RuntimeEnvironment.getApplication(), true);
    }

    /** The first visible view under root whose text is the given one. */
    protected static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
