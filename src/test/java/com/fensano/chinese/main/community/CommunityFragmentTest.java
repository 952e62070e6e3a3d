package com.fensano.chinese.main.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.base.ShareDialogNew;
import com.fensano.chinese.dictionary.DictionaryFragment;
import com.fensano.chinese.dictionary.DictionaryManager;
import com.fensano.chinese.dictionary.DictionaryShowMoreActivity;
import com.fensano.chinese.main.MainActivity;
import com.fensano.chinese.start.FromLauncherTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The community tab: its page, and what the page asks through its bridge: the dictionary popup
 * (and its full entry) for a touched word, and the share dialog.
 */
public class CommunityFragmentTest extends FromLauncherTest {

    private static String touched(String... words) {
        StringBuilder json = new StringBuilder("[");
        for (String word : words) {
            json.append(json.length() > 1 ? "," : "").append("{\"txt\":\"").append(word)
                    .append("\",\"rects\":[{\"x\":40,\"y\":300,\"width\":20,\"height\":20}]}");
        }
        return json.append("]").toString();
    }

    @Test
    public void thePageLooksUpTouchedWordsAndShares() throws Exception {
        // the dictionary loads once per process; here each test has an application of its own
        ReflectionHelpers.setStaticField(DictionaryManager.class, "instance", null);
        DictionaryManager.getInstance().init(RuntimeEnvironment.getApplication());
        MainActivity main = startMain(null);
        assertTrue(DictionaryManager.getInstance().isInitialized());
        openTab(main, 2);
        CommunityFragment community = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            community = fragment instanceof CommunityFragment ? (CommunityFragment) fragment : community;
        }
        View page = main.findViewById(R.id.fragment_container);
        assertTrue(texts(page).contains("[web page https://blog.community.example/jump]"));
        View webContainer = main.findViewById(R.id.web_view_main);
        assertEquals(main.findViewById(R.id.pull_down_view).getHeight(), webContainer.getHeight());
        // a pull from the top reloads the page
        android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) webContainer).getChildAt(0);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) org.robolectric.util.ReflectionHelpers
                .getField(main.findViewById(R.id.pull_down_view), "mListener")).onRefresh();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // an empty word and a word the dictionary lacks show nothing
        community.translate("", 0, 0);
        community.translate(touched("猫"), 0, 0);
        settle();
        DictionaryFragment dictionary = (DictionaryFragment) community.getChildFragmentManager()
                .findFragmentById(R.id.dictContainer);
        assertTrue(dictionary.isHidden());

        // the touched character and the word around it (the page sends the word first): the word
        // with its pinyin and translations, its character among the similar words
        community.translate(touched("学", "学习"), 40, 300);
        settle();
        List<String> popup = show("dictionary", main, dictionary.getView());
        assertTrue(popup.toString(), popup.containsAll(java.util.Arrays.asList("学习", "[xue2 xi2]", "1.",
                "to learn", "to study", "学")));
        assertFalse(popup.contains(main.getString(R.string.dictionaryShowMore)));
        // a touch on the page closes it
        web.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 10, 10, 0));
        settle();
        assertTrue(dictionary.isHidden());

        // a word with more than three translations offers them all
        community.translate(touched("中"), 40, 300);
        settle();
        popup = show("dictionary", main, dictionary.getView());
        assertTrue(popup.toString(), popup.containsAll(java.util.Arrays.asList("中", "[zhong1]", "middle", "China")));
        assertFalse(popup.contains("among"));
        tap(dictionary.getView(), main.getString(R.string.dictionaryShowMore));
        Intent more = shadowOf(main).getNextStartedActivity();
        DictionaryShowMoreActivity entry = Robolectric.buildActivity(DictionaryShowMoreActivity.class, more).setup().get();
        assertTrue(show("show more", entry).containsAll(java.util.Arrays.asList("中", "[zhong1]", "5.", "among", "in")));

        // share: WeChat is not on this device; other channels answer as the share service does
        community.share("Community", "A post", "Read this post", "https://blog.community.example/post/1");
        settle();
        ShareDialogNew share = null;
        for (android.app.Fragment fragment : main.getFragmentManager().getFragments()) {
            share = fragment instanceof ShareDialogNew ? (ShareDialogNew) fragment : share;
        }
        tap(share.getView(), main.getString(R.string.shareWeChatFriend));
        assertEquals(main.getString(R.string.weChatNotInstalled), ShadowToast.getTextOfLatestToast());
        tap(share.getView(), main.getString(R.string.shareFaceBook));
        assertEquals(main.getString(R.string.shareSuccess), ShadowToast.getTextOfLatestToast());
    }
}
