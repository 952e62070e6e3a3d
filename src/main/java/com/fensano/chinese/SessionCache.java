/*
 * Caches the current user, uid, token and book in static memory over the JSON stored in
 * preferences. On a miss, each getter loads the value through AppHelper and keeps the result.
 * setUser and setBookInfo also write to preferences. Every preference access goes through
 * App.getAppContext, so the application must already have been created. A lazily built table also
 * maps book module ids to BookModelItem entries.
 */
package com.fensano.chinese;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.book.book.BookModelItem;
import com.fensano.chinese.framework.model.User;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.main.book.model.BookModuleType;

public class SessionCache {

    /**
     * Null means the user is not loaded or was cleared; the next getUser reloads it from
     * USER_INFO.
     */
    private static User cachedUser = null;
    private static String cachedUid = null;
    private static String cachedToken = null;
    public static String sessionKey = null;
    private static BookInfoItem cachedBook = null;

    /**
     * 保存用户信息
     */
    public static void setUser(User user) {
        // Null is not persisted, so clearing the cache leaves the stored user, and getUser will
        // read it back.
        if (user != null) {
            CommonUtils.putString(App.getAppContext(),
                    "USER_INFO",
                    JSON.toJSONString(user));
        }
        cachedUser = user;
    }

    /**
     * 保存用户ID
     */
    public static void setUid(String uid) {
        // Cache only. Setting null makes the next getUid derive the uid from the user again.
        cachedUid = uid;
    }

    /**
     * 保存用户Token
     */
    public static void setAccessToken(String token) {
        cachedToken = token;
    }

    /**
     * 获取用户信息
     */
    public static User getUser() {
        User user;
        if (cachedUser != null) {
            user = cachedUser;
        } else {
            // When nothing is stored, AppHelper supplies the guest placeholder, and that
            // placeholder is cached as well.
            user = AppHelper.getUser(App.getAppContext());
            cachedUser = user;
        }

        return user;
    }

    /**
     * 获取用户ID
     */
    public static String getUid() {
        String uid;
        if (cachedUid != null) {
            uid = cachedUid;
        } else {
            User user = getUser();
            if (user != null) {
                uid = user.getUid();
                // A null uid from the user is not cached, so later calls derive it again; the
                // guest user yields "1".
                cachedUid = uid;
            } else {
                uid = null;
            }
        }

        return uid;
    }

    /**
     * 获取用户ID, 同 getUid
     */
    public static String getUserId() {
        return getUid();
    }

    /**
     * 获取用户Token
     */
    public static String getAccessToken() {
        String accessToken;
        if (cachedToken != null) {
            accessToken = cachedToken;
        } else {
            User user = getUser();
            if (user != null) {
                accessToken = user.getAccessToken();
                // The token is cached only when the user holds a non-null one; otherwise the user
                // is consulted on every call.
                cachedToken = accessToken;
            } else {
                accessToken = null;
            }
        }
        return accessToken;
    }

    public static BookInfoItem getBookInfo() {
        BookInfoItem book;

        if (cachedBook != null) {
            book = cachedBook;
        } else {
            book = AppHelper.getBookInfo(App.getAppContext());
            // A missing or unreadable book leaves cachedBook null, so every later call reads
            // preferences again until a book is set.
            cachedBook = book;
        }

        return book;
    }

    public static String getBookId() {
        BookInfoItem book = getBookInfo();

        // Returns an empty string rather than null when there is no current book.
        return book == null ? "" : book.getId();
    }

    public static void setBookInfo(BookInfoItem book) {
        // Persists first and then caches, so the next getBookInfo returns this object without a
        // preference read.
        AppHelper.saveBookInfo(App.getAppContext(), book);
        cachedBook = book;
    }

    public static void clearBookInfo() {
        // Clears both the cache and the stored key; otherwise getBookInfo would reload the old
        // book from preferences.
        cachedBook = null;
        AppHelper.clearBookInfo(App.getAppContext());
    }

    /**
     * Built on the first getModule call and then kept for the life of the process.
     */
    private static android.support.v4.util.ArrayMap<String, BookModelItem> moduleCache = null;

    private static android.support.v4.util.ArrayMap<String, BookModelItem> getModuleCache() {
        android.support.v4.util.ArrayMap<String, BookModelItem> cache;
        if (moduleCache != null) {
            cache = moduleCache;
        } else {
            // The map must be assigned before initModules runs, because that method only fills a
            // non-null map.
            moduleCache = new android.support.v4.util.ArrayMap<>();
            initModules();
            cache = moduleCache;
        }
        return cache;
    }

    /**
     * Registers twelve modules by type id, each with false and an empty string. If two types
     * shared an id, the later put would replace the earlier entry.
     */
    private static void initModules() {
        if (moduleCache != null) {
            moduleCache.put(BookModuleType.ClickRead.getId(),
                    new BookModelItem(
                            BookModuleType.ClickRead.getId(),
                            BookModuleType.ClickRead.getName(),
                            R.drawable.module_08,
                            false,
                            "",
                            R.drawable.module_08_t
                    ));
            moduleCache.put(BookModuleType.VideoAndAudio.getId(),
                    new BookModelItem(
                            BookModuleType.VideoAndAudio.getId(),
                            BookModuleType.VideoAndAudio.getName(),
                            R.drawable.module_13,
                            false,
                            "",
                            R.drawable.module_13_t
                    ));
            moduleCache.put(BookModuleType.SpeechEvaluation.getId(),
                    new BookModelItem(
                            BookModuleType.SpeechEvaluation.getId(),
                            BookModuleType.SpeechEvaluation.getName(),
                            R.drawable.module_20,
                            false,
                            "",
                            R.drawable.module_20
                    ));
            moduleCache.put(BookModuleType.WordSpelling.getId(),
                    new BookModelItem(
                            BookModuleType.WordSpelling.getId(),
                            BookModuleType.WordSpelling.getName(),
                            R.drawable.module_19,
                            false,
                            "",
                            R.drawable.module_19
                    ));
            moduleCache.put(BookModuleType.ListenExercise.getId(),
                    new BookModelItem(
                            BookModuleType.ListenExercise.getId(),
                            BookModuleType.ListenExercise.getName(),
                            R.drawable.module_26,
                            false,
                            "",
                            R.drawable.module_26
                    ));
            moduleCache.put(BookModuleType.DubbingCompetition.getId(),
                    new BookModelItem(
                            BookModuleType.DubbingCompetition.getId(),
                            BookModuleType.DubbingCompetition.getName(),
                            R.drawable.module_27,
                            false,
                            "",
                            R.drawable.module_27
                    ));
            moduleCache.put(BookModuleType.MicroClass.getId(),
                    new BookModelItem(
                            BookModuleType.MicroClass.getId(),
                            BookModuleType.MicroClass.getName(),
                            R.drawable.module_29,
                            false,
                            "",
                            R.drawable.module_29
                    ));
            moduleCache.put(BookModuleType.BasicTraining.getId(),
                    new BookModelItem(
                            BookModuleType.BasicTraining.getId(),
                            BookModuleType.BasicTraining.getName(),
                            R.drawable.module_31,
                            false,
                            "",
                            R.drawable.module_31
                    ));
            moduleCache.put(BookModuleType.ListeningBook.getId(),
                    new BookModelItem(
                            BookModuleType.ListeningBook.getId(),
                            BookModuleType.ListeningBook.getName(),
                            R.drawable.module_32,
                            false,
                            "",
                            R.drawable.module_32
                    ));
            // This and the next two modules pass 0 for both drawables; 0 is not a valid Android
            // resource id, so these entries carry no image.
            moduleCache.put(BookModuleType.QuickTransliation.getId(),
                    new BookModelItem(
                            BookModuleType.QuickTransliation.getId(),
                            BookModuleType.QuickTransliation.getName(),
                            0,
                            false,
                            "",
                            0
                    ));
            moduleCache.put(BookModuleType.OutsideReading.getId(),
                    new BookModelItem(
                            BookModuleType.OutsideReading.getId(),
                            BookModuleType.OutsideReading.getName(),
                            0,
                            false,
                            "",
                            0
                    ));
            moduleCache.put(BookModuleType.PictureBook.getId(),
                    new BookModelItem(
                            BookModuleType.PictureBook.getId(),
                            BookModuleType.PictureBook.getName(),
                            0,
                            false,
                            "",
                            0
                    ));
        }
    }

    public static BookModelItem getModule(String id) {
        // Returns null for any id not registered in initModules.
        return getModuleCache().get(id);
    }

}
