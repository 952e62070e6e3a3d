/*
 * Holds the two URL-fragment lists that the cache interceptor consults, each built on first
 * request and then returned as the same shared list. The interceptor checks the exclusion list
 * first, and any URL containing one of its fragments is never served from disk. Otherwise, the
 * first config item whose fragment the URL contains sets the maximum age, in milliseconds, of
 * stored content. Because exclusion is checked first, a fragment present in both lists, such as
 * book/children, never has its configured age applied.
 */
package com.fensano.chinese.framework.server;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存配置
 */
public class CacheConfig {
    /**
     * Built lazily by getNoCacheUrls; entries are substrings matched against the full request URL.
     */
    private static List<String> noCacheUrls;
    /**
     * Built lazily by getCacheConfigItems; list order decides which item applies when several
     * fragments occur in one URL.
     */
    private static List<CacheConfigItem> cacheConfigItems;

    /**
     * 获取不缓存url合集
     */
    public static List<String> getNoCacheUrls() {
        // Filled only on the first call; later calls return the same mutable instance, which
        // ApiClient also keeps a reference to.
        if (noCacheUrls == null) {
            noCacheUrls = new ArrayList<>();
            // A fragment matches wherever it occurs, e.g. book/get also occurs inside ebook/get
            // and inside any longer path that begins with it.
            noCacheUrls.add("mall/recharge/order/list");
            noCacheUrls.add("mall/point/change/list");
            noCacheUrls.add("version/check");
            noCacheUrls.add("video/get");
            noCacheUrls.add("video/children");
            noCacheUrls.add("book/children");
            noCacheUrls.add("fav/list");
            noCacheUrls.add("ebook/get");
            noCacheUrls.add("ebook/favList");
            noCacheUrls.add("punchCard/get");
            noCacheUrls.add("punchCard/nextId");
            noCacheUrls.add("systemCheck/sendMsgCode");
            // Entries can be whole endpoint addresses as well as path fragments, since matching is
            // a contains test on the full URL string.
            noCacheUrls.add("https://api.weixin.qq.com/sns/oauth2/access_token");
            noCacheUrls.add("https://api.weixin.qq.com/sns/userinfo");
            noCacheUrls.add("bookDubbing/getDubbingUserContactInfo");
            noCacheUrls.add("bookDubbing/sendCompetitionTable");
            // the calls of video/get, video/children and book/children under their names here,
            // and the lists that change when the user comments
            noCacheUrls.add("getExpandVideoDetail");
            noCacheUrls.add("getExpandVideoChildren");
            noCacheUrls.add("getExpandBookChildren");
            noCacheUrls.add("getExpandComments");
            noCacheUrls.add("getExpandPagerList");
            noCacheUrls.add("bookDubbing/evaluateList");
            noCacheUrls.add("user/sendResetPasswordEmail");
            noCacheUrls.add("currencyChange/getBuyList");
            noCacheUrls.add("feedback/getFeedbackList");
            noCacheUrls.add("moduleResmat/sendSingleAttch");
            noCacheUrls.add("systemCheck/checkVersion");
            noCacheUrls.add("point/getSevenSignDate");
            noCacheUrls.add("user/getSignInfo");
            noCacheUrls.add("sentence/getSentences");
            noCacheUrls.add("appNews/getReplyList");
            noCacheUrls.add("point/pointRecordlist");
            noCacheUrls.add("user/verifyManagePassword");
            noCacheUrls.add("product/list");
            noCacheUrls.add("product/listByType");
            noCacheUrls.add("product/exchangeLog");
            noCacheUrls.add("clazz/clazzMemberList");
            noCacheUrls.add("clazz/myclazzList");
            noCacheUrls.add("clazz/get");
            noCacheUrls.add("clazz/getClazzNotice");
            noCacheUrls.add("clazz/getApplyMemberList");
            noCacheUrls.add("homework/getHomeworkList");
            noCacheUrls.add("homework/getHomeworkDetail");
            noCacheUrls.add("homework/getHomeworkFinishInfo");
            noCacheUrls.add("homework/getHomeworkReport");
            noCacheUrls.add("homework/findChallengeDetailList");
            // the same class and homework data under the names the code calls them by
            noCacheUrls.add("getClazzList");
            noCacheUrls.add("getClazzInfo");
            noCacheUrls.add("getApplyStudents");
            noCacheUrls.add("getApplyState");
            noCacheUrls.add("getHomeworkDetails");
            noCacheUrls.add("getHomeworkCompleteList");
            noCacheUrls.add("exp/getPlayHis");
            noCacheUrls.add("exp/getUserCollectResource");
            noCacheUrls.add("shopBook/getBooks");
            noCacheUrls.add("dict/getDictInfo");
            noCacheUrls.add("http://dict-co.iciba.com/api/dictionary.php");
            noCacheUrls.add("http://api.fanyi.baidu.com/api/trans/vip/translate");
            noCacheUrls.add("product/getExchangeContactInfo");
            noCacheUrls.add("login/loginValidate");
            noCacheUrls.add("book/get");
            noCacheUrls.add("bookDubbing/getUserDubbingAudio");
            noCacheUrls.add("bookDubbing/pictureList");
            noCacheUrls.add("activity/getActiveGrades");
            noCacheUrls.add("activity/getActivityUsers");
            noCacheUrls.add("activity/getActivityUserContactInfo");
            noCacheUrls.add("activity/getUserWorks");
            noCacheUrls.add("activity/getEvaluateList");
            noCacheUrls.add("systemCheck/checkAndroidVersion");
            noCacheUrls.add("bookDubbing/userList");
        }
        return noCacheUrls;
    }

    /**
     * 获取缓存设置
     */
    public static List<CacheConfigItem> getCacheConfigItems() {
        // Filled only on the first call; the same mutable list is returned after that.
        if (cacheConfigItems == null) {
            cacheConfigItems = new ArrayList<>();
            // Cache times are in milliseconds: 30 * 1000 is 30000 ms, so content older than 30
            // seconds is fetched again.
            cacheConfigItems.add(new CacheConfigItem("setting/default", 30 * 1000));
            cacheConfigItems.add(new CacheConfigItem("book/tree", 30 * 1000));
            cacheConfigItems.add(new CacheConfigItem("book/node/section/list", 30 * 1000));
            cacheConfigItems.add(new CacheConfigItem("book/section/list", 30 * 1000));
            cacheConfigItems.add(new CacheConfigItem("book/huiben/res/list", 30 * 1000));
            cacheConfigItems.add(new CacheConfigItem("mall/recharge/item/list", 30 * 1000));
            cacheConfigItems.add(new CacheConfigItem("book/diandu/list", 30 * 1000));
            cacheConfigItems.add(new CacheConfigItem("user/section/list", 30 * 1000));
            cacheConfigItems.add(new CacheConfigItem("book/node/section/res/list", 30 * 1000));
            cacheConfigItems.add(new CacheConfigItem("book/huiben/list", 30 * 1000));
            cacheConfigItems.add(new CacheConfigItem("book/children", 30 * 1000));
            cacheConfigItems.add(new CacheConfigItem("lnk/channels", 30 * 1000));
            cacheConfigItems.add(new CacheConfigItem("lnk/list", 30 * 1000));
            cacheConfigItems.add(new CacheConfigItem("lnk/post/list", 30 * 1000));
            cacheConfigItems.add(new CacheConfigItem("book/normal/list", 30 * 1000));
            cacheConfigItems.add(new CacheConfigItem("ebook/pageList", 30 * 1000));
            cacheConfigItems.add(new CacheConfigItem("ebook/partList", 30 * 1000));
            cacheConfigItems.add(new CacheConfigItem("ebook/search", 30 * 1000));
            // 1 * 10 * 1000 is 10000 ms, ten seconds.
            cacheConfigItems.add(new CacheConfigItem("userFavorite/list", 1 * 10 * 1000));
            // 300 * 1000 is 300000 ms, five minutes.
            cacheConfigItems.add(new CacheConfigItem("exp/getNewModules", 300 * 1000));
            cacheConfigItems.add(new CacheConfigItem("exp/getModuleThemes", 30 * 1000));
            cacheConfigItems.add(new CacheConfigItem("exp/getModuleEntrys", 30 * 1000));
            cacheConfigItems.add(new CacheConfigItem("appNews/list", 300 * 1000));
            cacheConfigItems.add(new CacheConfigItem("activity/getActivities", 300 * 1000));
            cacheConfigItems.add(new CacheConfigItem("moduleListen/list", 30 * 1000));
            cacheConfigItems.add(new CacheConfigItem("moduleListen/getRectInfo", 30 * 1000));
            cacheConfigItems.add(new CacheConfigItem("moduleOralunit/oralunitList", 30 * 1000));
            cacheConfigItems.add(new CacheConfigItem("moduleOralunit/detailList", 30 * 1000));
            // Because the first match wins, a URL containing moduleVideo/listByMicro also matches
            // here and gets this item's 30000 ms.
            cacheConfigItems.add(new CacheConfigItem("moduleVideo/list", 30 * 1000));
            cacheConfigItems.add(new CacheConfigItem("moduleResmat/listQw", 30 * 1000));
            cacheConfigItems.add(new CacheConfigItem("moduleVideo/listByMicro", 30 * 1000));
            cacheConfigItems.add(new CacheConfigItem("moduleExerciseEn/exerciseList", 30 * 1000));
            cacheConfigItems.add(new CacheConfigItem("moduleExerciseEn/quesitonList", 30 * 1000));
        }
        return cacheConfigItems;
    }
}
