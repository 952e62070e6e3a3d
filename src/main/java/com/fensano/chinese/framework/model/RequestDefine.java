/*
 * Catalog of server endpoints, in which each eRequestURL constant pairs a path with one of the two
 * methods in eRequestType. Paths begin with "/" and carry no host. Both values live on the enum
 * constants themselves and can be replaced at runtime through the setters, so any change is seen
 * by every user of that constant.
 */
package com.fensano.chinese.framework.model;

public class RequestDefine {
    /**
     * Only GET and POST are modelled; each endpoint below picks exactly one.
     */
    public static enum eRequestType {
        eRequestTypeGet,
        eRequestTypePost,
    }

    /**
     * A constant's name and its path are independent, so renaming one leaves the other as it is.
     */
    public static enum eRequestURL {
        /**
         * The first five account paths are POST except /systemCheck/sendMsgCode, which is a GET.
         */
        eRegister("/register", eRequestType.eRequestTypePost),
        eLogin("/login", eRequestType.eRequestTypePost),
        eAssociatedLogin("/login/AssociatedLogin", eRequestType.eRequestTypePost),
        eLoginSendMsgCode("/systemCheck/sendMsgCode", eRequestType.eRequestTypeGet),
        eChangeLoginPhone("/user/changeLoginPhone", eRequestType.eRequestTypePost),
        eVerifyResetPass("/user/verifyResetPass", eRequestType.eRequestTypePost),
        /**
         * /systemCheck/checkVersion is a GET, while the next entry posts to
         * /appDistribution/update.
         */
        eSysUpdate("/systemCheck/checkVersion", eRequestType.eRequestTypeGet),
        eLocation("/appDistribution/update", eRequestType.eRequestTypePost),
        /**
         * In the /appNews group, list, get and getReplyList are GET, and addNewsReply is POST.
         */
        eSysXiTongXiaoXiList("/appNews/list", eRequestType.eRequestTypeGet),
        eSysXiTongXiaoXiItem("/appNews/get", eRequestType.eRequestTypeGet),
        eSysXiTongXiaoXiReplyList("/appNews/getReplyList", eRequestType.eRequestTypeGet),
        eSysXiTongXiaoXiReply("/appNews/addNewsReply", eRequestType.eRequestTypePost),
        /**
         * This shares "/book/get" with eBookGet further down; the two constants are distinct enum
         * values but name the same request.
         */
        eBookInfoList("/book/get", eRequestType.eRequestTypeGet),
        eBookInfoAddHits("/userFavorite/addHits", eRequestType.eRequestTypePost),
        eBookInfoHasNewMessage("/bookTalk/hasNewMessage", eRequestType.eRequestTypeGet),
        eShuangYuYueDuChapterList("/moduleDoubleRead/chapterList", eRequestType.eRequestTypeGet),
        eShuangYuYueDuDetailList("/moduleDoubleRead/detailList", eRequestType.eRequestTypeGet),
        eShuangYuYueDuWord("/moduleDoubleRead/query", eRequestType.eRequestTypeGet),
        /**
         * In the /bookDubbing group the reads are GET, while audioUpload, addDubbingUser,
         * addComment and addLikes are POST.
         */
        eKanTuPeiYinList("/bookDubbing/list", eRequestType.eRequestTypeGet),
        eGetAllDubbingList("/bookDubbing/getAllDubbingList", eRequestType.eRequestTypeGet),
        eKanTuPeiYinPictureList("/bookDubbing/pictureList", eRequestType.eRequestTypeGet),
        eKanTuPeiYinUserList("/bookDubbing/userList", eRequestType.eRequestTypeGet),
        eKanTuPeiYinUserDubbingAudio("/bookDubbing/getUserDubbingAudio", eRequestType.eRequestTypeGet),
        eKanTuPeiYinAudioUpload("/bookDubbing/audioUpload", eRequestType.eRequestTypePost),
        eKanTuPeiYinAddDubbingUser("/bookDubbing/addDubbingUser", eRequestType.eRequestTypePost),
        eKanTuPeiYinEvaluateList("/bookDubbing/evaluateList", eRequestType.eRequestTypeGet),
        eKanTuPeiYinAddComment("/bookDubbing/addComment", eRequestType.eRequestTypePost),
        eKanTuPeiYinAddLikes("/bookDubbing/addLikes", eRequestType.eRequestTypePost),
        /**
         * Both /moduleWord paths are GET.
         */
        eDanCiTingXieList("/moduleWord/wordUnitList", eRequestType.eRequestTypeGet),
        eDanCiTingXieWord("/moduleWord/wordDetailList", eRequestType.eRequestTypeGet),
        /**
         * In the /bookReview group, list and isComment are GET, and addComment and addParise are
         * POST.
         */
        eShuYouPingLunList("/bookReview/list", eRequestType.eRequestTypeGet),
        eShuYouPingLunAdd("/bookReview/addComment", eRequestType.eRequestTypePost),
        eShuYouPingLunIsComment("/bookReview/isComment", eRequestType.eRequestTypeGet),
        eShuYouPingLunAddParise("/bookReview/addParise", eRequestType.eRequestTypePost),
        /**
         * /userFavorite/list is read with GET; remove and move are POST.
         */
        eBookList("/userFavorite/list", eRequestType.eRequestTypeGet),
        eBookRemove("/userFavorite/remove", eRequestType.eRequestTypePost),
        eBookMove("/userFavorite/move", eRequestType.eRequestTypePost),
        eBookGet("/book/get", eRequestType.eRequestTypeGet),
        /**
         * Both /moduleAnalyze paths are GET, and /feedback/add after them is POST.
         */
        eShiTiJieXiList("/moduleAnalyze/numList", eRequestType.eRequestTypeGet),
        eShiTiJieXiInfo("/moduleAnalyze/queryInfo", eRequestType.eRequestTypeGet),
        eFeedbackAdd("/feedback/add", eRequestType.eRequestTypePost),
        eHanYuShengZiList("/moduleVocab/vocabUnitList", eRequestType.eRequestTypeGet),
        eHanYuShengZiDetail("/moduleVocab/vocabDetailList", eRequestType.eRequestTypeGet),
        eZhiShiShouCeList("/moduleInmanual/directoryTree", eRequestType.eRequestTypeGet),
        eZhiShiShouCeKnowledge("/inknowledge/get", eRequestType.eRequestTypeGet),
        /**
         * /bookMessage list and reply list are GET; addMessageReply is POST.
         */
        eXiaoXiTongGaoList("/bookMessage/list", eRequestType.eRequestTypeGet),
        eXiaoXiTongGaoReplyList("/bookMessage/getMessageReplyList", eRequestType.eRequestTypeGet),
        eXiaoXiTongGaoAddReply("/bookMessage/addMessageReply", eRequestType.eRequestTypePost),

        // 配套复读
        ePeiTaoFuDuList("/moduleRepeat/list", eRequestType.eRequestTypeGet),
        /**
         * ePeiTaoFuDuList above and epeiTaoFuDuList further down differ only in the case of one
         * letter and share "/moduleRepeat/list"; a switch on one constant does not match the
         * other.
         */
        ePeiTaoFuDuSegmentInfo("/moduleRepeat/getSegmentInfo", eRequestType.eRequestTypeGet),

        // 即时讨论
        eJiShiTaoLunList("/bookTalk/list", eRequestType.eRequestTypeGet),
        /**
         * addTalk and talkUpload are POST; the /bookTalk list above is GET.
         */
        eJiShiTaoLunAddTalk("/bookTalk/addTalk", eRequestType.eRequestTypePost),
        eJiShiTaoLunUploadTalk("/bookTalk/talkUpload", eRequestType.eRequestTypePost),

        // 配套课件
        ePeiTaoKeJianList("/moduleResource/list", eRequestType.eRequestTypeGet),

        // 配套影音
        ePeiTaoyingyinList("/moduleVideo/list", eRequestType.eRequestTypeGet),
        // 延伸素材
        eYanShenSuCaiList("/moduleResmat/list", eRequestType.eRequestTypeGet),
        // 配套教案
        ePeiTaoJiaoAnList("/moduleResmat/listJa", eRequestType.eRequestTypeGet),
        // 图书点读
        eTuShuDianDuList("/moduleListen/list", eRequestType.eRequestTypeGet),
        // 配套复读
        epeiTaoFuDuList("/moduleRepeat/list", eRequestType.eRequestTypeGet),
        // 趣味练习
        eQuWeiLianXiList("/moduleResmat/listQw", eRequestType.eRequestTypeGet),
        // 配套微课堂
        eWeiKeTangList("/moduleVideo/listByMicro", eRequestType.eRequestTypeGet),
        // 图书点读框信息
        eTuShuDianDuRectInfo("/moduleListen/getRectInfo", eRequestType.eRequestTypeGet),
        // 发送所有附件到邮箱
        eSendAllToEmail("/moduleResmat/sendAllToEmail", eRequestType.eRequestTypeGet),
        // 发送当前资料附件到邮箱
        eSendSingleAttch("/moduleResmat/sendSingleAttch", eRequestType.eRequestTypeGet),

        // 上传用户头像
        eUserUploadHeadImage("/user/headUpload", eRequestType.eRequestTypePost),

        // 用户信息修改
        eUserChangePass("/user/changePass", eRequestType.eRequestTypePost),
        /**
         * Each /user/change… entry here is POST, as is /user/applyType.
         */
        eUserChangeEmail("/user/changeEmail", eRequestType.eRequestTypePost),
        eUserChangeSex("/user/changeSex", eRequestType.eRequestTypePost),
        eUserChangePhone("/user/changePhone", eRequestType.eRequestTypePost),
        eUserChangeName("/user/changeName", eRequestType.eRequestTypePost),
        eUserApplyType("/user/applyType", eRequestType.eRequestTypePost),

        // 获取用户信息
        eUserGetInfoById("/user/get", eRequestType.eRequestTypeGet),
        /**
         * Both user lookups are GET, each on its own path.
         */
        eUserGetInfoByName("/user/getPuserByLoginName", eRequestType.eRequestTypeGet),

        /**
         * /user/sendResetPasswordEmail is a POST.
         */
        eUserResetPasswordEmail("/user/sendResetPasswordEmail", eRequestType.eRequestTypePost),

        // 听力训练
        eTingLiXunLianList("/moduleOralunit/oralunitList", eRequestType.eRequestTypeGet),
        /**
         * Both /moduleOralunit paths are GET.
         */
        eTingLiXunLianDetail("/moduleOralunit/detailList", eRequestType.eRequestTypeGet),

        // 支付
        eAlipayAdd("/currencyChange/alipayAdd", eRequestType.eRequestTypePost),
        /**
         * alipayAdd, wxpayAdd and deleteByPayNo under /currencyChange are POST; only getBuyList is
         * GET.
         */
        eWXPayAdd("/currencyChange/wxpayAdd", eRequestType.eRequestTypePost),
        eDeleteByPayNo("/currencyChange/deleteByPayNo", eRequestType.eRequestTypePost),
        eGetBuyList("/currencyChange/getBuyList", eRequestType.eRequestTypeGet),


        /**
         * This lone semicolon ends the constant list; new constants go above it, each followed by
         * a comma.
         */
        ;

        /**
         * Set by the constructor; the field is not final, so the setters below can replace it.
         */
        private String requestUrl;
        private eRequestType requestType;

        public String getRequestUrl() {
            return requestUrl;
        }

        /**
         * An enum constant is a single shared instance, so this changes the path for every caller
         * for the rest of the process.
         */
        public void setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        public eRequestType getRequestType() {
            return requestType;
        }

        /**
         * Same shared-instance effect: every later call to getRequestType on this constant sees
         * the new value.
         */
        public void setRequestType(eRequestType requestType) {
            this.requestType = requestType;
        }

        /**
         * Enum constructors are implicitly private; each constant's two arguments arrive here in
         * declaration order.
         */
        private eRequestURL(String url, eRequestType type) {
            requestUrl = url;
            requestType = type;
        }
    }
}
