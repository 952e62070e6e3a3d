/*
 * Declares the Retrofit endpoint interface for the app's server calls. Each abstract method maps
 * to one HTTP request, and Retrofit generates the implementation when the interface is passed to a
 * Retrofit instance's create method. A method whose path carries a scheme bypasses the configured
 * base URL. A method with a bare relative path is resolved against that base, so the base set on
 * the builder decides where those requests go. Parameters become query entries for GET, form
 * fields for form-encoded POST, or parts for multipart POST. Each method returns an unexecuted
 * Call<JSONObject>, which needs a converter on the Retrofit instance that can produce that type.
 */
package com.fensano.chinese.framework.server;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * No state lives here, and method names need not be unique. Several methods are overloaded on
 * their parameter lists, and Java picks among them at compile time by argument count and types.
 * Retrofit builds a separate request template for each declared method. A returned Call runs once
 * through execute or enqueue, and must be cloned to send the same request again.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/register/sendEmailVerifyCode")
    Call<JSONObject> sendRegisterEmailCode( @Field("email") String email);

    /**
     * Sends the same single email field as the registration request above; only the path differs.
     */
    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/forgotpassword/sendEmailVerifyCode")
    Call<JSONObject> sendResetPasswordEmailCode( @Field("email") String email);

    /**
     * The absolute URL overrides the base URL entirely, so this request reaches the host written
     * here whatever base the Retrofit instance uses. The bookId becomes ?bookId=..., and a null id
     * is dropped from the query.
     */
    @GET("http://m.edu-app.example/phone/book/tree")
    Call<JSONObject> getBookTree(@Query("bookId") String bookId);
    
    /**
     * Takes no parameters, so the request is the fixed URL alone with nothing added.
     */
    @GET("http://m.edu-app.example/phone/ebook/pageList")
    Call<JSONObject> getEbookPageList();
    
    /**
     * Paging values are plain ints converted with toString: pageSize 20 and pageNo 1 give
     * &pageSize=20&pageNo=1. Primitives can never be null, so both paging keys are always present
     * even when pageId is omitted.
     */
    @GET("http://m.edu-app.example/phone/ebook/partList")
    Call<JSONObject> getEbookPartList(@Query("pageId") String pageId, @Query("pageSize") int pageSize, @Query("pageNo") int pageNo );
    
    /**
     * Has no user parameter; nothing in this declaration says whose favorites are returned.
     */
    @GET("http://m.edu-app.example/phone/ebook/favList")
    Call<JSONObject> getEbookFavorites();
    
    /**
     * Retrofit URL-encodes the keyword, so spaces and non-ASCII characters in a search term are
     * escaped and do not break the query string.
     */
    @GET("http://m.edu-app.example/phone/ebook/search")
    Call<JSONObject> searchEbooks( @Query("keyword") String keyword, @Query("pageSize") int pageSize, @Query("pageNo") int pageNo );
    
    /**
     * Parameterless GET to a fixed absolute URL.
     */
    @GET("http://m.edu-app.example/phone/book/normal/list")
    Call<JSONObject> getNormalBookList();
    
    /**
     * This method and getVideoChildren take the same videoId and differ only in path.
     */
    @GET("http://m.edu-app.example/phone/video/get")
    Call<JSONObject> getVideo(@Query("videoId") String videoId);
    
    /**
     * Same query shape as getVideo; the path alone selects the child listing.
     */
    @GET("http://m.edu-app.example/phone/video/children")
    Call<JSONObject> getVideoChildren(@Query("videoId") String videoId);
    
    /**
     * Form-encoded POST carrying only the video id; this method has no user or price parameter.
     */
    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/mall/buy/video")
    Call<JSONObject> buyVideo(@Field("videoId") String videoId);
    
    /**
     * Single-key GET; the absolute path makes it independent of the base URL.
     */
    @GET("http://m.edu-app.example/phone/book/get")
    Call<JSONObject> getBook(@Query("bookId") String bookId);
    
    /**
     * Same path and query key as getBookChildNodes below, so the two methods produce identical
     * requests.
     */
    @GET("http://m.edu-app.example/phone/book/children")
    Call<JSONObject> getBookChildren(@Query("bookId") String bookId);
    
    /**
     * Declared with the exact path and parameter of getBookChildren, so callers of either get the
     * same request.
     */
    @GET("http://m.edu-app.example/phone/book/children")
    Call<JSONObject> getBookChildNodes(@Query("bookId") String bookId);


    /**
     * Two query entries, sent in declaration order as nodeId then bookId; either is dropped if
     * null.
     */
    @GET("http://m.edu-app.example/phone/book/node/section/list")
    Call<JSONObject> getSectionList(@Query("nodeId") String nodeId, @Query("bookId") String bookId);

    /**
     * Four methods share this path and parameter list, so the Chapter, Unit and Book variants
     * below send requests identical to this one. Only their names separate the call sites.
     */
    @GET("http://m.edu-app.example/phone/book/node/section/res/list")
    Call<JSONObject> getSectionResourceList(@Query("sectionId") String sectionId, @Query("bookId") String bookId);
    
    /**
     * Identical request to getSectionResourceList; see the note there.
     */
    @GET("http://m.edu-app.example/phone/book/node/section/res/list")
    Call<JSONObject> getSectionResourceListForChapter(@Query("sectionId") String sectionId, @Query("bookId") String bookId);
    
    /**
     * Identical request to getSectionResourceList; the Unit suffix does not change the path or
     * keys.
     */
    @GET("http://m.edu-app.example/phone/book/node/section/res/list")
    Call<JSONObject> getSectionResourceListForUnit(@Query("sectionId") String sectionId, @Query("bookId") String bookId);
    
    /**
     * Identical request to getSectionResourceList; the Book suffix does not change the path or
     * keys.
     */
    @GET("http://m.edu-app.example/phone/book/node/section/res/list")
    Call<JSONObject> getSectionResourceListForBook(@Query("sectionId") String sectionId, @Query("bookId") String bookId);

    /**
     * Lists sections by book alone, unlike getSectionList, which also needs a nodeId.
     */
    @GET("http://m.edu-app.example/phone/book/section/list")
    Call<JSONObject> getBookSectionList(@Query("bookId") String bookId);
    
    /**
     * Single-key GET for one e-book by id.
     */
    @GET("http://m.edu-app.example/phone/ebook/get")
    Call<JSONObject> getEbook(@Query("bookId") String bookId);
    
    /**
     * addEbookFavorite and removeEbookFavorite send the same single bookId field and differ only
     * in path.
     */
    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/ebook/addFav")
    Call<JSONObject> addEbookFavorite( @Field("bookId") String bookId);
    
    /**
     * Mirror of addEbookFavorite; the path decides whether the favorite is added or removed.
     */
    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/ebook/delFav")
    Call<JSONObject> removeEbookFavorite( @Field("bookId") String bookId);

    /**
     * Form-encoded purchase carrying only the book id, like buyVideo.
     */
    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/mall/buy/ebook")
    Call<JSONObject> buyEbook( @Field("bookId") String bookId);
    
    
    /**
     * The wire key is payment_id, with an underscore unlike the camel-case keys elsewhere. The
     * annotation value, not the Java parameter name, decides the key, so renaming paypalPaymentId
     * changes nothing on the wire.
     */
    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/mall/recharge/notify/paypal")
    Call<JSONObject> notifyPaypalPayment( @Field("payment_id") String paypalPaymentId );
    
    /**
     * The Java parameter userId is sent under the key puserId. With pageSize 10 and pageNo 2 the
     * query ends &pageSize=10&pageNo=2.
     */
    @GET("http://m.edu-app.example/phone/mall/recharge/order/list")
    Call<JSONObject> getRechargeOrders( @Query("puserId") String userId, @Query("pageSize") int pageSize, @Query("pageNo") int pageNo);

    /**
     * Same key and paging layout as getRechargeOrders, on a different path.
     */
    @GET("http://m.edu-app.example/phone/mall/point/change/list")
    Call<JSONObject> getPointChangeList( @Query("puserId") String userId, @Query("pageSize") int pageSize, @Query("pageNo") int pageNo);

    /**
     * Two form fields, puserId and bookId. Unlike buyEbook and buyVideo, this purchase carries the
     * user id explicitly.
     */
    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/mall/buy/book")
    Call<JSONObject> buyBook( @Field("puserId") String userId, @Field("bookId") String bookId);

    /**
     * Here the user id travels as userId, not puserId, so callers cannot assume one key name
     * across endpoints.
     */
    @GET("http://m.edu-app.example/phone/mall/recharge/item/list")
    Call<JSONObject> getRechargeItemList(@Query("userId") String userId);

    /**
     * itemPrice is a float converted with Float.toString: 9.9f is sent as 9.9, 10f as 10.0, and
     * values of ten million or more in exponent form, such as 1.0E7.
     */
    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/mall/recharge/order/add")
    Call<JSONObject> addRechargeOrder(@Field("puserId") String userId, @Field("payment") String payment, @Field("itemId") String itemId, @Field("itemPrice") float itemPrice);

    /**
     * Relative path with no leading slash. Retrofit requires the base URL to end in a slash and
     * appends this segment after the base's path. The whole order is passed as one prebuilt string
     * in the params field.
     */
    @FormUrlEncoded
    @POST("currencyChange/alipayAdd")
    Call<JSONObject> addAlipayOrder(@Field("params") String params);
    
    /**
     * Absolute URL, so unlike changeSex below, this request does not depend on the base URL.
     */
    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/user/changeNickname")
    Call<JSONObject> changeNickname( @Field("userId") String userId, @Field("nickname")String nickname );

    /**
     * Relative path resolved against the base URL. Three fields are sent, and mpassword goes into
     * the body exactly as the caller passes it.
     */
    @FormUrlEncoded
    @POST("user/changeSex")
    Call<JSONObject> changeSex( @Field("userId") String userId, @Field("sex")String sex, @Field("mpassword")String mpassword );

    /**
     * Two query keys; the Java userId goes out as puserId.
     */
    @GET("http://m.edu-app.example/phone/user/section/list")
    Call<JSONObject> getUserSectionList(@Query("puserId") String userId, @Query("bookId") String bookId);
    
    /**
     * The int version code is sent as decimal text: 42 gives ?version=42.
     */
    @GET("http://m.edu-app.example/phone/version/check")
    Call<JSONObject> checkVersion( @Query("version")int versionCode );

    /**
     * Same sectionId and bookId query pair as the section resource lists, on a separate path.
     */
    @GET("http://m.edu-app.example/phone/book/res/huiben/list")
    Call<JSONObject> getHuibenResourceList(@Query("sectionId") String sectionId, @Query("bookId") String bookId);

    /**
     * Takes only the user id, sent as puserId.
     */
    @GET("http://m.edu-app.example/phone/book/huiben/list")
    Call<JSONObject> getHuibenBookList(@Query("puserId") String userId);

    /**
     * Same two-field shape as buyBook, on a different purchase path.
     */
    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/mall/buy/huiben")
    Call<JSONObject> buyHuiben( @Field("puserId") String userId, @Field("bookId") String bookId);

    /**
     * sectionIds is a single string field, so a list of sections must be joined by the caller
     * before the call.
     */
    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/user/section/add")
    Call<JSONObject> addUserSections( @Field("puserId") String userId, @Field("bookId") String bookId, @Field("sectionIds")String sectionIds );

    /**
     * Parameter order is pageNo then pageSize, the reverse of most list methods here, so
     * positional callers must follow this signature.
     */
    @GET("http://m.edu-app.example/phone/fav/list")
    Call<JSONObject> getFavoriteList( @Query("pageNo")int pageNo, @Query("pageSize")int pageSize );

    /**
     * The int type is sent as decimal text alongside the video id in the form body.
     */
    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/fav/video")
    Call<JSONObject> addVideoFavorite( @Field("videoId")String videoId, @Field("type")int type );

    /**
     * Removes by favId plus the same int type used when adding.
     */
    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/fav/remove")
    Call<JSONObject> removeFavorite( @Field("favId")String favId, @Field("type")int type );

    
    /**
     * Single puserId query key.
     */
    @GET("http://m.edu-app.example/phone/book/diandu/list")
    Call<JSONObject> getDianduList(@Query("puserId") String puserId);
    
    /**
     * Parameterless GET of the channel list.
     */
    @GET("http://m.edu-app.example/phone/lnk/channels")
    Call<JSONObject> getLinkChannels();
    
    /**
     * All three values are ints: channel 3, pageSize 10, pageNo 2 give
     * ?channel=3&pageSize=10&pageNo=2.
     */
    @GET("http://m.edu-app.example/phone/lnk/list")
    Call<JSONObject> getLinkList( @Query("channel")int channel, @Query("pageSize")int pageSize, @Query("pageNo")int pageNo );
    
    /**
     * Same paging keys as getLinkList, keyed by a String topicId instead of an int channel.
     */
    @GET("http://m.edu-app.example/phone/lnk/post/list")
    Call<JSONObject> getLinkPostList( @Query("topicId")String topicId, @Query("pageSize")int pageSize, @Query("pageNo")int pageNo );

    /**
     * The Java name puserId matches the wire key here.
     */
    @GET("http://m.edu-app.example/phone/setting/default")
    Call<JSONObject> getDefaultSettings(@Query("puserId")String puserId);
    
    /**
     * The int type is the only query key; getPunchedState further down sends this same request.
     */
    @GET("http://m.edu-app.example/phone/punchCard/get")
    Call<JSONObject> getPunchCard(@Query("type")int type);
    
    /**
     * Parameterless; getPunchClockId further down declares the same absolute URL.
     */
    @GET("http://m.edu-app.example/phone/punchCard/nextId")
    Call<JSONObject> getNextPunchCardId();
    
    /**
     * Three form fields; the int type is sent as decimal text.
     */
    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/punchCard/add")
    Call<JSONObject> addPunchCard(@Field("id") String id, @Field("type") int type, @Field("content")String content);
    
    /**
     * Credentials go as the form fields username, password and type to an https absolute URL.
     * Nothing is sent until the returned Call is executed or enqueued.
     */
    @FormUrlEncoded
    @POST("https://m.edu-app.example/phone/auth/login")
    Call<JSONObject> login(@Field("username") String username, @Field("password")String password, @Field("type")String userType);
    
    /**
     * Same username and password fields as login, without type, on its own path.
     */
    @FormUrlEncoded
    @POST("https://m.edu-app.example/phone/auth/loginValidate")
    Call<JSONObject> validateLogin(@Field("username") String username, @Field("password")String password);

    /**
     * Five form fields for a linked-account sign-in; any null value, such as headImgurl or gender,
     * is omitted from the body.
     */
    @FormUrlEncoded
    @POST("https://m.edu-app.example/phone/auth/AssociatedLogin")
    Call<JSONObject> loginAssociated(@Field("openId") String openId, @Field("nickname")String nickname, @Field("headImgurl")String headImgurl, @Field("gender")String gender, @Field("type")String type);

    /**
     * Four fields; the code the user received is sent under the key vfcode.
     */
    @FormUrlEncoded
    @POST("https://m.edu-app.example/phone/register/byEmail")
    Call<JSONObject> registerByEmail(@Field("email") String email, @Field("password")String password, @Field("nickname")String nickname, @Field("vfcode")String vfcode);

    /**
     * Sends the email with vfcode, matching the key used at registration.
     */
    @FormUrlEncoded
    @POST("https://m.edu-app.example/phone/forgotpassword/checkVerifyCode")
    Call<JSONObject> checkResetVerifyCode(@Field("email") String email, @Field("vfcode")String vfcode);

    /**
     * Same absolute URL as the three-argument resetPassword further down. Java picks between the
     * overloads by argument count, and this one sends newPassword and opid.
     */
    @FormUrlEncoded
    @POST("https://m.edu-app.example/phone/forgotpassword/reset")
    Call<JSONObject> resetPassword(@Field("newPassword") String password, @Field("opid")String opid);

    /**
     * replyId is optional in effect: if it is null, Retrofit leaves it out of the form body.
     */
    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/lnk/post/send")
    Call<JSONObject> sendLinkPost( @Field("topicId")String topicId, @Field("content")String content, @Field("replyId")String replyId);

    /**
     * The Java linkId goes out as lnkId; dataType is an int and is always present.
     */
    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/lnk/view")
    Call<JSONObject> recordLinkView( @Field("lnkId")String linkId, @Field("dataId")String dataId, @Field("dataType") int dataType);


    /**
     * From here on most paths are relative and resolve against the base URL like every method
     * without a scheme in its path.
     */
    @GET("moduleResmat/listQw")
    Call<JSONObject> getResmatListQw(@Query("bookId") String bookId);

    /**
     * GET with every input in the query string; no body is sent.
     */
    @GET("moduleResmat/sendSingleAttch")
    Call<JSONObject> sendSingleAttachment(@Query("puserId") String puserId, @Query("bookId")String bookId, @Query("resourceId")String resourceId);

    /**
     * Same three-key GET shape as sendSingleAttachment, with moduleId in place of resourceId.
     */
    @GET("moduleResmat/sendAllToEmail")
    Call<JSONObject> sendAllResmatToEmail(@Query("puserId") String puserId, @Query("bookId")String bookId, @Query("moduleId")String moduleId);


    /**
     * 获取活动列表
     */
    @GET("activity/getActivities")
    Call<JSONObject> getActivities();

    /**
     * 获取历史记录
     */
    @GET("exp/getPlayHis")
    Call<JSONObject> getPlayHistory(@Query("puserId") String puserId, @Query("pageSize")int pageSize, @Query("pageIndex")int pageIndex);

    /**
     * 保存播放记录
     */
    @FormUrlEncoded
    @POST("exp/savePlayAction")
    Call<JSONObject> savePlayAction(@Field("entryId") String entryId, @Field("puserId") String puserId);

    /**
     * 获取句子列表
     */
    @GET("sentence/getSentences")
    Call<JSONObject> getSentences(@Query("publishDate")String publishDate, @Query("content")String content, @Query("pageSize")int pageSize, @Query("pageIndex")int pageIndex);

    /**
     * 获取新模块
     */
    @GET("exp/getNewModules")
    Call<JSONObject> getNewModules(@Query("puserId")String puserId, @Query("type")String type );

    /**
     * 获取新模块 - 模块主题
     */
    @GET("exp/getModuleThemes")
    Call<JSONObject> getModuleThemes( @Query("moduleId") String moduleId, @Query("pageSize")int pageSize, @Query("pageIndex")int pageIndex);

    /**
     * 获取新模块 - 模块词条
     */
    @GET("exp/getModuleEntrys")
    Call<JSONObject> getModuleEntries(@Query("puserId")String puserId, @Query("themeId")String themeId, @Query("pageSize")int pageSize, @Query("pageIndex")int pageIndex);

    /**
     * 获取词汇模块 - 单元列表
     */
    @GET("moduleWord/wordUnitList")
    Call<JSONObject> getWordUnitList( @Query("bookId") String bookId, @Query("moduleId") String moduleId);

    /**
     * 获取词汇模块 - 词条列表
     */
    @GET("moduleWord/wordDetailList")
    Call<JSONObject> getWordDetailList( @Query("unitId") String unitId);

    /**
     * 获取口语交际
     */
    @GET("moduleOralunit/oralunitList")
    Call<JSONObject> getOralunitList( @Query("bookId") String bookId);

    /**
     * 获取口语交际 - 详情
     */
    @GET("moduleOralunit/detailList")
    Call<JSONObject> getOralunitDetails( @Query("oralunitId") String oralunitId);

    /**
     * 上传口语交际录音
     */
    @Multipart
    @POST("moduleOralunit/uploadRecord")
    Call<JSONObject> uploadOralunitRecord(@Query("unitId") String unitId, @Query("puserId") String puserId, @Query("unitDetailIds") String unitDetailIds, @Part List<MultipartBody.Part> records);

    /**
     * 获取训练单元列表
     */
    @GET("moduleTrain/unitList")
    Call<JSONObject> getTrainUnitList( @Query("bookId") String bookId);

    /**
     * 获取强化训练
     */
    @GET("moduleCoursetrain/list")
    Call<JSONObject> getCoursetrainList( @Query("bookId") String bookId);

    /**
     * 获取拓展听说
     */
    @GET("moduleListen/list")
    Call<JSONObject> getListenList( @Query("bookId") String bookId);

    /**
     * 获取听说信息
     */
    @GET("moduleListen/getRectInfo")
    Call<JSONObject> getListenRectInfo( @Query("puserId") String puserId, @Query("resourceId") String resourceId);

    /**
     * 获取课文视频
     */
    @GET("moduleVideo/list")
    Call<JSONObject> getVideoList( @Query("bookId") String bookId);

    /**
     * 获取微课
     */
    @GET("moduleVideo/listByMicro")
    Call<JSONObject> getMicroVideoList( @Query("bookId") String bookId);

    /**
     * 获取英语基础练习 - 练习
     */
    @GET("moduleExerciseEn/exerciseList")
    Call<JSONObject> getExerciseList( @Query("bookId") String bookId);

    /**
     * 获取英语基础练习 - 练习详情
     */
    @GET("moduleExerciseEn/quesitonList")
    Call<JSONObject> getExerciseQuestions( @Query("puserId") String puserId, @Query("exerciseId") String exerciseId);
    
    /**
     * 更新用户积分
     */
    @FormUrlEncoded
    @POST("point/updatePoint")
    Call<JSONObject> updatePoint(@Field("userId") String userId, @Field("rule") String rule);
    
    /**
     * 获取新闻详情
     */
    @GET("appNews/get")
    Call<JSONObject> getNews(@Query("id") String newsId);
    
    /**
     * Form-encoded POST, unlike the GET neighbours around it. URL encoding lets multi-line or
     * non-ASCII content travel in the body.
     */
    @FormUrlEncoded
    @POST("appNews/addNewsReply")
    Call<JSONObject> addNewsReply(@Field("puserId") String puserId, @Field("content") String content, @Field("newsId") String newsId);
    
    /**
     * 获取新闻列表
     */
    @GET("appNews/list")
    Call<JSONObject> getNewsList(@Query("puserId") String puserId, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex, @Query("type") String type);
    
    /**
     * 获取新闻留言列表
     */
    @GET("appNews/getReplyList")
    Call<JSONObject> getNewsReplyList(@Query("id") String newsId, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);
    
    /**
     * 提交作业
     */
    @Multipart
    @POST("homework/submitHomework")
    Call<JSONObject> submitHomework(@Part("userId") String userId,@Part("homeworkId") String homeworkId,@Part("clazzId") String clazzId,
                                    @Part("resourceId") String resourceId, @Part("chapterNo") String chapterNo, @Part("chapterPage")String chapterPage,
                                    @Part("listenTimes") String listenTimes,@Part("status") String status, @Part("voicetestTimes") String voicetestTimes,
                                    @Part("challengeTimes") String challengeTimes, @Part("detailId") String detailId, @Part("unitId") String unitId,
                                    @Part("unitDetailIds")String unitDetailIds, @Part("scores")String scores, @Part List<MultipartBody.Part> records,@Part("tf")String tes);


    /**
     * 发布作业接口
     */
    @FormUrlEncoded
    @POST("homework/publishHomework")
    Call<JSONObject> publishHomework(@Field("userId")String userId, @Field("name")String name, @Field("publishTime")String publishTime,
                                     @Field("endTime")String endTime, @Field("effDays")String effDays, @Field("subjectCount")String subjectCount,
                                     @Field("clazzIds")String clazzIds, @Field("bookId")String bookId, @FieldMap Map<String, String> map);

    /**
     * 上传配音音频
     */
    @Multipart
    @POST("bookDubbing/audioUpload")
    Call<JSONObject> uploadDubbingAudio(@Query("puserId")String puserId,
                                                @Query("pictureId")String pictureId, @Part MultipartBody.Part audio);

    /**
     * 上传头像
     */
    @Multipart
    @POST("user/headUpload")
    Call<JSONObject> uploadHeadImage(@Query("userId")String userId, @Part MultipartBody.Part head);

    /**
     * Single userId query key.
     */
    @GET("product/list")
    Call<JSONObject> getProductList(@Query("userId")String userId);

    /**
     * The Java productType is sent as typeId, and paging uses pageIndex.
     */
    @GET("product/listByType")
    Call<JSONObject> listProductsByType(@Query("typeId")String productType,@Query("userId")String userId,
                                        @Query("pageSize")int pageSize,@Query("pageIndex")int pageIndex);

    /**
     * The Java userId goes out as puserId.
     */
    @GET("activity/getActivityUserContactInfo")
    Call<JSONObject> getActivityUserContactInfo(@Query("puserId")String userId);

    /**
     * Two query keys, userId and productId.
     */
    @GET("product/getExchangeContactInfo")
    Call<JSONObject> getExchangeContactInfo(@Query("userId")String userId, @Query("productId")String productId);

    /**
     * Twelve form fields in one body. Each null value is dropped, so an absent note or district
     * simply does not appear in the request.
     */
    @FormUrlEncoded
    @POST("product/exchange")
    Call<JSONObject> exchangeProduct(@Field("userId")String userId, @Field("productId")String productId,
                                     @Field("receiver")String receiver, @Field("provinceCode")String provinceCode,
                                     @Field("provinceName")String provinceName, @Field("cityCode")String cityCode,
                                     @Field("cityName")String cityName, @Field("districtCode")String districtCode,
                                     @Field("districtName")String districtName, @Field("address")String address,
                                     @Field("phone")String phone, @Field("note")String note);

    /**
     * Paging is sent as pageSize and pageIndex after the userId.
     */
    @GET("product/exchangeLog")
    Call<JSONObject> getExchangeLog(@Query("userId")String userId,
                                    @Query("pageSize")int pageSize, @Query("pageIndex")int pageIndex);

    /**
     * The old and new passwords are sent as oldPass and password in the form body.
     */
    @FormUrlEncoded
    @POST("user/changePass")
    Call<JSONObject> changePassword(@Field("userId")String userId, @Field("oldPass")String oldPass,
                                    @Field("password")String password);

    /**
     * GET, so the phone number and code type both appear in the request URL. The Java name type is
     * sent as codeType.
     */
    @GET("systemCheck/sendMsgCode")
    Call<JSONObject> sendVerificationCode(@Query("userPhoneNo")String phone, @Query("codeType")String type);

    /**
     * Two form fields registering a user against a dubbing resource.
     */
    @FormUrlEncoded
    @POST("bookDubbing/addDubbingUser")
    Call<JSONObject> addDubbingUser(@Field("puserId")String userId, @Field("resourceId")String resourceId);

    /**
     * Thirteen contact, address and school fields; null entries are omitted from the body.
     */
    @FormUrlEncoded
    @POST("activity/addActivityNotifyUser")
    Call<JSONObject> addActivityNotifyUser(@Field("puserId")String userId, @Field("name")String name, @Field("phone")String phone,
                                           @Field("provinceCode")String provinceCode, @Field("provinceName")String provinceName,
                                           @Field("cityCode")String cityCode, @Field("cityName")String cityName, @Field("districtCode")String districtCode,
                                           @Field("districtName")String districtName, @Field("address")String address, @Field("guideTeacher")String guideTeacher,
                                           @Field("schoolName")String schoolName, @Field("gradeId")String gradeId);

    @Multipart
    @POST("activity/addActivityUserFile")
    Call<JSONObject> uploadActivityUserFile(@Query("puserId")String userId, @Query("gradeId")String gradeId,
                                            @Part MultipartBody.Part file);

    /**
     * Single puserId query key.
     */
    @GET("bookDubbing/getDubbingUserContactInfo")
    Call<JSONObject> getDubbingUserContactInfo(@Query("puserId")String userId);

    /**
     * Same address and school fields as addActivityNotifyUser, ending in dubbingId instead of
     * gradeId.
     */
    @FormUrlEncoded
    @POST("bookDubbing/addDubbingUserContactInfo")
    Call<JSONObject> addDubbingUserContactInfo(@Field("puserId")String userId, @Field("name")String name, @Field("phone")String phone,
                                           @Field("provinceCode")String provinceCode, @Field("provinceName")String provinceName,
                                           @Field("cityCode")String cityCode, @Field("cityName")String cityName, @Field("districtCode")String districtCode,
                                           @Field("districtName")String districtName, @Field("address")String address, @Field("guideTeacher")String guideTeacher,
                                           @Field("schoolName")String schoolName, @Field("dubbingId")String dubbingId);

    /**
     * Two user ids: puserId is taken from userId and userId from selectUserId. star is a String,
     * so its format is whatever the caller passes.
     */
    @FormUrlEncoded
    @POST("bookDubbing/addComment")
    Call<JSONObject> addDubbingComment(@Field("puserId")String userId, @Field("userId")String selectUserId,
                               @Field("resourceId")String resourceId, @Field("star")String star, @Field("content")String content);

    /**
     * Same two-id scheme as addDubbingComment, but content comes before star here.
     */
    @FormUrlEncoded
    @POST("activity/addComment")
    Call<JSONObject> addActivityComment(@Field("puserId")String userId, @Field("userId")String selectUserId,
                                       @Field("gradeId")String gradeId, @Field("content")String content, @Field("star")String star);

    /**
     * Adds paging to the two-id and resourceId keys.
     */
    @GET("bookDubbing/evaluateList")
    Call<JSONObject> getDubbingEvaluateList(@Query("puserId")String userId, @Query("userId")String selectUserId,
                                    @Query("resourceId")String resourceId, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     * The Java resourceUserId is sent as userId next to puserId.
     */
    @FormUrlEncoded
    @POST("bookDubbing/addLikes")
    Call<JSONObject> addDubbingLikes(@Field("puserId")String userId, @Field("userId")String resourceUserId,
                               @Field("resourceId")String resourceId);

    /**
     * Same three keys and order as addDubbingLikes; only the path differs.
     */
    @FormUrlEncoded
    @POST("bookDubbing/addShare")
    Call<JSONObject> addDubbingShare(@Field("puserId")String userId, @Field("userId")String resourceUserId,
                               @Field("resourceId")String resourceId);

    /**
     * Single puserId key.
     */
    @GET("bookDubbing/getAllDubbingList")
    Call<JSONObject> getAllDubbingList(@Query("puserId")String userId);

    /**
     * Overloaded by the one-argument getDubbingList further down. Both hit the same path but send
     * different query keys.
     */
    @GET("bookDubbing/list")
    Call<JSONObject> getDubbingList(@Query("puserId")String userId, @Query("bookId")String bookId);

    /**
     * Three query keys identifying the acting user, the selected user and the resource.
     */
    @GET("bookDubbing/getUserDubbingAudio")
    Call<JSONObject> getUserDubbingAudio(@Query("puserId")String userId, @Query("userId")String selectUserId,
                                    @Query("resourceId")String resourceId);

    /**
     * Single activityId key.
     */
    @GET("activity/getActivityGrades")
    Call<JSONObject> getActivityGrades(@Query("activityId") String activityId);

    /**
     * A null searchKey is left out of the query; paging uses pageIndex.
     */
    @GET("activity/getActivityUsers")
    Call<JSONObject> getActivityUsers(@Query("puserId")String userId, @Query("gradeId")String gradeId,
                                            @Query("searchKey")String searchKey,  @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     * Two-id query pattern plus gradeId.
     */
    @GET("activity/getUserWorks")
    Call<JSONObject> getActivityUserWorks(@Query("puserId")String userId, @Query("gradeId")String gradeId,
                                            @Query("userId")String selectUserId);

    /**
     * The page index is sent under the key pageIndexId, unlike the pageIndex key on the sibling
     * list calls.
     */
    @GET("activity/getEvaluateList")
    Call<JSONObject> getActivityEvaluateList(@Query("puserId")String userId, @Query("gradeId")String gradeId,
                                            @Query("userId")String selectUserId,  @Query("pageSize") int pageSize, @Query("pageIndexId") int pageIndex);

    /**
     * The Java parameter named resourceId goes out as gradeId, and resourceUserId as userId.
     */
    @FormUrlEncoded
    @POST("activity/addShare")
    Call<JSONObject> addActivityShare(@Field("puserId")String userId, @Field("gradeId")String resourceId,
                                      @Field("userId")String resourceUserId);

    /**
     * Same keys as addActivityShare in a different argument order, so positional callers must
     * follow each signature separately.
     */
    @FormUrlEncoded
    @POST("activity/addLikes")
    Call<JSONObject> addActivityLikes(@Field("puserId")String userId, @Field("userId")String resourceUserId,
                                      @Field("gradeId")String resourceId);

    /**
     * A null contact is omitted from the form body.
     */
    @FormUrlEncoded
    @POST("feedback/add")
    Call<JSONObject> addFeedback(@Field("puserId")String userId, @Field("content")String content, @Field("contact")String contact);

    /**
     * Single puserId key.
     */
    @GET("feedback/getFeedbackList")
    Call<JSONObject> getFeedbackList(@Query("puserId")String userId);

    /**
     * Looks the class up by clazzNo.
     */
    @GET("clazz/get")
    Call<JSONObject> getClazz(@Query("clazzNo") String clazzNo);

    /**
     * Keyed by clazzId, unlike getClazz above, which uses clazzNo.
     */
    @GET("clazz/getApplyMemberList")
    Call<JSONObject> getApplyMemberList(@Query("clazzId") String clazzId);

    /**
     * Single clazzId key.
     */
    @GET("clazz/getClazzNotice")
    Call<JSONObject> getClazzNotice(@Query("clazzId") String clazzId);

    /**
     * Named like a read but sent as a form-encoded POST with clazzNo and userId.
     */
    @FormUrlEncoded
    @POST("clazz/getStudentApplyStatus")
    Call<JSONObject> getStudentApplyStatus(@Field("clazzNo")String clazzNo, @Field("userId") String userId);

    /**
     * Three form fields: the applicant, the student name shown to the class, and the clazzNo.
     */
    @FormUrlEncoded
    @POST("clazz/joinClazz")
    Call<JSONObject> joinClazz(@Field("userId")String userId, @Field("studentName") String studentName, @Field("clazzNo") String clazzNo);

    /**
     * The Java teacherId is sent as userId.
     */
    @FormUrlEncoded
    @POST("clazz/create")
    Call<JSONObject> createClazz(@Field("userId")String teacherId, @Field("teacherName") String teacherName,
                                 @Field("clazzName")String clazzName, @Field("schoolName") String schoolName,
                                 @Field("remarks")String remarks);

    /**
     * Single userId key.
     */
    @GET("clazz/myclazzList")
    Call<JSONObject> getMyClazzList(@Query("userId") String userId);

    /**
     * Lists members by clazzNo with pageSize and pageIndex paging.
     */
    @GET("clazz/clazzMemberList")
    Call<JSONObject> getClazzMembers(@Query("clazzNo") String clazzNo, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     * The Java teacherId is sent as userId.
     */
    @FormUrlEncoded
    @POST("clazz/publishClazzNotice")
    Call<JSONObject> publishClazzNotice(@Field("userId")String teacherId, @Field("content") String content,
                                 @Field("clazzId")String clazzId);

    /**
     * userIds is one string, so several ids must already be joined by the caller.
     */
    @FormUrlEncoded
    @POST("clazz/deleteClazzMember")
    Call<JSONObject> deleteClazzMember(@Field("clazzId")String clazzId, @Field("userIds") String userIds);

    /**
     * Keyed by both clazzId and userId.
     */
    @FormUrlEncoded
    @POST("clazz/modifyClazzInfo")
    Call<JSONObject> modifyClazzInfo(@Field("clazzId")String clazzId, @Field("userId")String userId,
                                     @Field("clazzName")String clazzName, @Field("clazzDesc")String clazzDesc);

    /**
     * Keyed by clazzNo, while modifyClazzInfo above is keyed by clazzId.
     */
    @FormUrlEncoded
    @POST("clazz/dismissClazz")
    Call<JSONObject> dismissClazz(@Field("clazzNo")String clazzNo, @Field("userId") String userId);

    /**
     * Withdraws an application using clazzId and userId.
     */
    @FormUrlEncoded
    @POST("clazz/cancelApply")
    Call<JSONObject> cancelClazzApply(@Field("clazzId")String clazzId, @Field("userId") String userId);

    /**
     * The type string is sent as given; this declaration does not restrict its values.
     */
    @FormUrlEncoded
    @POST("clazz/approveJoinApply")
    Call<JSONObject> approveJoinApply(@Field("studentId")String studentId, @Field("clazzNo")String clazzNo,
                                      @Field("type")String type);

    /**
     * Paging follows the userId and clazzId keys.
     */
    @GET("homework/getHomeworkList")
    Call<JSONObject> getHomeworkList(@Query("userId")String userId, @Query("clazzId")String clazzId,
                                     @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     * Two query keys, userId and homeworkId.
     */
    @GET("homework/getHomeworkDetail")
    Call<JSONObject> getHomeworkDetail(@Query("userId")String userId, @Query("homeworkId")String homeworkId);

    /**
     * The Java studentId is sent as userId.
     */
    @GET("homework/getHomeworkReport")
    Call<JSONObject> getHomeworkReport(@Query("homeworkId")String homeworkId, @Query("userId")String studentId);

    /**
     * Single recordId key.
     */
    @GET("homework/findChallengeDetailList")
    Call<JSONObject> findChallengeDetails(@Query("recordId")String recordId);

    /**
     * Two query keys, homeworkId and clazzId.
     */
    @GET("homework/getHomeworkFinishInfo")
    Call<JSONObject> getHomeworkFinishInfo(@Query("homeworkId")String homeworkId,@Query("clazzId")String clazzId);

    /**
     * Three form fields identifying the user, the homework and the class.
     */
    @FormUrlEncoded
    @POST("homework/deleteHomework")
    Call<JSONObject> deleteHomework(@Field("userId")String userId, @Field("homeworkId")String homeworkId,@Field("clazzId")String clazzId);

    /**
     * A null searchKey is dropped; paging uses pageIndex.
     */
    @GET("bookDubbing/userList")
    Call<JSONObject> listDubbingUsers(@Query("puserId")String userId, @Query("resourceId")String resourceId,
                                         @Query("searchKey")String searchKey,  @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);


    /**
     * Two query keys.
     */
    @GET("bookDubbing/pictureList")
    Call<JSONObject> getDubbingPictures(@Query("puserId")String userId, @Query("resourceId")String resourceId);

    /**
     * Form-encoded POST with a single sentenceId field.
     */
    @FormUrlEncoded
    @POST("sentence/updateHits")
    Call<JSONObject> updateSentenceHits(@Field("sentenceId")String sentenceId);

    /**
     * GET, so the email address travels in the query string of the URL.
     */
    @GET("bookDubbing/sendCompetitionTable")
    Call<JSONObject> sendCompetitionTable(@Query("userId")String userId, @Query("email")String email);

    /**
     * Seven query entries. Any null filter, such as subject, grade, version or type, is omitted
     * from the URL rather than sent empty.
     */
    @GET("shopBook/getBooks")
    Call<JSONObject> searchShopBooks(@Query("title") String title, @Query("subject") String subject,
                                     @Query("grade") String grade,@Query("version") String version,
                                     @Query("type") String type,@Query("pageSize") int pageSize,
                                     @Query("pageIndex") int pageIndex);

    /**
     * Eight device and location fields in one form body.
     */
    @FormUrlEncoded
    @POST("appDistribution/update")
    Call<JSONObject> updateAppDistribution(@Field("userId")String userId, @Field("province")String province,
                                           @Field("city")String city,@Field("address")String address,
                                           @Field("appVersion") String appVersion, @Field("phoneName") String phoneName,
                                           @Field("platformName") String platformName,@Field("platformVersion") String platformVersion);

    /**
     * Sends the username, the new password and the verifyCode together.
     */
    @FormUrlEncoded
    @POST("user/verifyResetPass")
    Call<JSONObject> verifyResetPassword(@Field("username") String username, @Field("password") String password, @Field("verifyCode") String verifyCode);

    /**
     * Four fields; the Java phoneNo keeps the same wire key.
     */
    @FormUrlEncoded
    @POST("user/verifyResetManagePass")
    Call<JSONObject> verifyResetManagePassword(@Field("userId") String userId, @Field("password") String password, @Field("phoneNo") String phoneNo, @Field("verifyCode") String verifyCode);

    /**
     * The password is sent under the key npassword.
     */
    @FormUrlEncoded
    @POST("user/changeEmail")
    Call<JSONObject> changeEmail(@Field("userId") String userId, @Field("email") String email, @Field("npassword") String npassword);

    /**
     * The Java userId is sent as puserId.
     */
    @FormUrlEncoded
    @POST("user/changeLoginPhone")
    Call<JSONObject> changeLoginPhone(@Field("puserId") String userId, @Field("newPhone") String newPhone, @Field("password") String password, @Field("verifyCode") String verifyCode);

    /**
     * Overloaded with the seven-argument getBookList further down on the same book/list path. This
     * form sends puserId and showType.
     */
    @GET("book/list")
    Call<JSONObject> getBookList(@Query("puserId")String userId, @Query("showType")String showType);

    /**
     * Two query keys, with bookId first.
     */
    @GET("book/get")
    Call<JSONObject> getBookDetail(@Query("bookId")String bookId, @Query("puserId")String userId);

    /**
     * Single userId key.
     */
    @GET("user/getSignInfo")
    Call<JSONObject> getSignInfo(@Query("userId")String userId);

    /**
     * types is one string, passed as given.
     */
    @GET("dict/getDictInfo")
    Call<JSONObject> getDictInfo(@Query("types")String types);

    /**
     * Parameterless GET resolved against the base URL.
     */
    @GET("getHelpInfo")
    Call<JSONObject> getHelpInfo();

    // 以下接口的路径取自方法名, 需按服务端接口表核对

    @FormUrlEncoded
    @POST("activateVip")
    Call<JSONObject> activateVip(@Field("uid") String uid, @Field("vipCode") String vipCode);

    /**
     * Five form fields; id and star are strings passed as given.
     */
    @FormUrlEncoded
    @POST("addEvaluate")
    Call<JSONObject> addEvaluate(@Field("uid") String uid, @Field("userId") String userId, @Field("id") String id, @Field("star") String star, @Field("content") String content);

    /**
     * Form-encoded POST with only recordId.
     */
    @FormUrlEncoded
    @POST("addSentenceScan")
    Call<JSONObject> addSentenceScan(@Field("recordId") String recordId);

    /**
     * Two query keys, uid and systemName.
     */
    @GET("checkBindStatus")
    Call<JSONObject> checkBindStatus(@Query("uid") String uid, @Query("systemName") String systemName);

    /**
     * Three query keys naming the application, the applicant and a state string.
     */
    @GET("checkInClazz")
    Call<JSONObject> checkInClazz(@Query("applyId") String applyId, @Query("applyUserId") String applyUserId, @Query("applyState") String applyState);

    /**
     * GET, so the token appears in the request URL.
     */
    @GET("checkMultiLogin")
    Call<JSONObject> checkMultiLogin(@Query("uid") String uid, @Query("token") String token);

    /**
     * The whole order is one prebuilt string in params, as in addAlipayOrder.
     */
    @FormUrlEncoded
    @POST("createBookOrder")
    Call<JSONObject> createBookOrder(@Field("params") String params);

    /**
     * The price is a float converted with Float.toString: 30f is sent as 30.0.
     */
    @FormUrlEncoded
    @POST("createRechargeOrder")
    Call<JSONObject> createRechargeOrder(@Field("uid") String uid, @Field("productId") String productId, @Field("payment") String payment, @Field("price") float price);

    /**
     * Two form fields, id and content.
     */
    @FormUrlEncoded
    @POST("addExpandComment")
    Call<JSONObject> addExpandComment(@Field("id") String id, @Field("content") String content);

    /**
     * Three fields; msg is sent as a plain form value.
     */
    @FormUrlEncoded
    @POST("deleteExpandComment")
    Call<JSONObject> deleteExpandComment(@Field("commentId") String commentId, @Field("bookId") String bookId, @Field("msg") String msg);

    /**
     * Three form fields naming the user, the target user and the contest.
     */
    @FormUrlEncoded
    @POST("evaluateWriting")
    Call<JSONObject> evaluateWriting(@Field("userId") String userId, @Field("toUserId") String toUserId, @Field("contestId") String contestId);

    /**
     * Twelve address and contact fields in one body; null values are dropped.
     */
    @FormUrlEncoded
    @POST("exchangeGoods")
    Call<JSONObject> exchangeGoods(@Field("uid") String uid, @Field("id") String id, @Field("name") String name, @Field("provinceName") String provinceName, @Field("provinceCode") String provinceCode, @Field("cityName") String cityName, @Field("cityCode") String cityCode, @Field("countyName") String countyName, @Field("countyCode") String countyCode, @Field("address") String address, @Field("contactPhone") String contactPhone, @Field("expressRemark") String expressRemark);

    /**
     * Two form fields, clazzId and uid.
     */
    @FormUrlEncoded
    @POST("exitClazz")
    Call<JSONObject> exitClazz(@Field("clazzId") String clazzId, @Field("uid") String uid);

    /**
     * Single id field.
     */
    @FormUrlEncoded
    @POST("favorExpandVideo")
    Call<JSONObject> favorExpandVideo(@Field("id") String id);

    /**
     * Two query keys.
     */
    @GET("getApplyState")
    Call<JSONObject> getApplyState(@Query("userId") String userId, @Query("clazzId") String clazzId);

    /**
     * Single clazzId key.
     */
    @GET("getApplyStudents")
    Call<JSONObject> getApplyStudents(@Query("clazzId") String clazzId);

    // banner.model.BannerModel: the banners of one BannerType (sent by ordinal)
    @GET("getBannerList")
    Call<JSONObject> getBannerList(@Query("type") int type);

    /**
     * Two query keys, filePath and unitCode.
     */
    @GET("getBookFile")
    Call<JSONObject> getBookFile(@Query("filePath") String filePath, @Query("unitCode") String unitCode);

    /**
     * Paging uses the key pageNum: pageSize 20 and pageNum 3 give pageSize=20&pageNum=3. Null
     * filters are omitted from the query.
     */
    @GET("book/list")
    Call<JSONObject> getBookList(@Query("subject") String subject, @Query("grade") String grade, @Query("version") String version, @Query("bookType") String bookType, @Query("title") String title, @Query("pageSize") int pageSize, @Query("pageNum") int pageNum);

    /**
     * Single clazzId key.
     */
    @GET("getClazzInfo")
    Call<JSONObject> getClazzInfo(@Query("clazzId") String clazzId);

    /**
     * Single uid key.
     */
    @GET("getClazzList")
    Call<JSONObject> getClazzList(@Query("uid") String uid);

    /**
     * Parameterless GET.
     */
    @GET("getContestList")
    Call<JSONObject> getContestList();

    /**
     * Single homeworkId key.
     */
    @GET("getCourseTrain")
    Call<JSONObject> getCourseTrain(@Query("homeworkId") String homeworkId);

    /**
     * Single uid key.
     */
    @GET("getDefaultBookId")
    Call<JSONObject> getDefaultBookId(@Query("uid") String uid);

    /**
     * keys is one string passed as given.
     */
    @GET("getDictList")
    Call<JSONObject> getDictList(@Query("keys") String keys);

    /**
     * Paging uses the key page.
     */
    @GET("getDirectoryList")
    Call<JSONObject> getDirectoryList(@Query("uid") String uid, @Query("pageSize") int pageSize, @Query("page") int page);

    /**
     * Same path as the two-argument getDubbingList, but sends only uuid.
     */
    @GET("bookDubbing/list")
    Call<JSONObject> getDubbingList(@Query("uuid") String uuid);

    /**
     * Paging uses the key currentPage.
     */
    @GET("getEbookList")
    Call<JSONObject> getEbookList(@Query("cateId") String cateId, @Query("pageSize") int pageSize, @Query("currentPage") int currentPage);

    /**
     * lastId is a String, and a null value drops it from the query.
     */
    @GET("getEbookPagerList")
    Call<JSONObject> getEbookPagerList(@Query("lastId") String lastId, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     * Parameterless GET.
     */
    @GET("getEbookPagerTabs")
    Call<JSONObject> getEbookPagerTabs();

    /**
     * Five query keys; the int paging values are always present.
     */
    @GET("getEvaluations")
    Call<JSONObject> getEvaluations(@Query("uid") String uid, @Query("parentId") String parentId, @Query("newsId") String newsId, @Query("pageSize") int pageSize, @Query("page") int page);

    /**
     * Single id key.
     */
    @GET("getExpandBook")
    Call<JSONObject> getExpandBook(@Query("id") String id);

    /**
     * Single id key.
     */
    @GET("getExpandBookChildren")
    Call<JSONObject> getExpandBookChildren(@Query("id") String id);

    /**
     * Two query keys, bookId and uid.
     */
    @GET("getExpandBookDetail")
    Call<JSONObject> getExpandBookDetail(@Query("bookId") String bookId, @Query("uid") String uid);

    /**
     * Parameterless GET.
     */
    @GET("getExpandBooks")
    Call<JSONObject> getExpandBooks();

    /**
     * Paging uses pageIndex.
     */
    @GET("getExpandComments")
    Call<JSONObject> getExpandComments(@Query("id") String id, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     * Two query keys, uid and type.
     */
    @GET("getExpandGroups")
    Call<JSONObject> getExpandGroups(@Query("uid") String uid, @Query("type") String type);

    /**
     * pageId is a String here, not an int like the paging values elsewhere.
     */
    @GET("getExpandPagerList")
    Call<JSONObject> getExpandPagerList(@Query("typeId") String typeId, @Query("pageSize") int pageSize, @Query("pageId") String pageId);

    /**
     * Parameterless GET.
     */
    @GET("getExpandPagerTabs")
    Call<JSONObject> getExpandPagerTabs();

    /**
     * Single id key.
     */
    @GET("getExpandVideoChildren")
    Call<JSONObject> getExpandVideoChildren(@Query("id") String id);

    /**
     * Single id key.
     */
    @GET("getExpandVideoDetail")
    Call<JSONObject> getExpandVideoDetail(@Query("id") String id);

    /**
     * Paging uses the key page.
     */
    @GET("getFavoriteVideos")
    Call<JSONObject> getFavoriteVideos(@Query("userId") String userId, @Query("pageSize") int pageSize, @Query("page") int page);

    /**
     * Paging uses the key pageNumber.
     */
    @GET("getGoodsList")
    Call<JSONObject> getGoodsList(@Query("goodsType") String goodsType, @Query("uid") String uid, @Query("pageSize") int pageSize, @Query("pageNumber") int pageNumber);

    /**
     * Single activityId key.
     */
    @GET("getGradeList")
    Call<JSONObject> getGradeList(@Query("activityId") String activityId);

    /**
     * Two query keys, id and clazzId.
     */
    @GET("getHomeworkCompleteList")
    Call<JSONObject> getHomeworkCompleteList(@Query("id") String id, @Query("clazzId") String clazzId);

    /**
     * Two query keys.
     */
    @GET("getHomeworkContent")
    Call<JSONObject> getHomeworkContent(@Query("homeworkId") String homeworkId, @Query("contentId") String contentId);

    /**
     * Two query keys, homeworkId and userId.
     */
    @GET("getHomeworkDetails")
    Call<JSONObject> getHomeworkDetails(@Query("homeworkId") String homeworkId, @Query("userId") String userId);

    /**
     * Paging sits between uid and type in the argument list.
     */
    @GET("getInformationList")
    Call<JSONObject> getInformationList(@Query("uid") String uid, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex, @Query("type") String type);

    /**
     * Two query keys, bookId and unitCode.
     */
    @GET("getKanTuPeiYinList")
    Call<JSONObject> getKanTuPeiYinList(@Query("bookId") String bookId, @Query("unitCode") String unitCode);

    /**
     * Single groupId key.
     */
    @GET("getLearningCampGroupDetail")
    Call<JSONObject> getLearningCampGroupDetail(@Query("groupId") String groupId);

    /**
     * Parameterless GET.
     */
    @GET("getLearningCampGroupList")
    Call<JSONObject> getLearningCampGroupList();

    /**
     * Single topicId key.
     */
    @GET("getLearningCampTopicDetail")
    Call<JSONObject> getLearningCampTopicDetail(@Query("topicId") String topicId);

    /**
     * Single groupId key.
     */
    @GET("getLearningCampTopicList")
    Call<JSONObject> getLearningCampTopicList(@Query("groupId") String groupId);

    /**
     * Overloaded with the one-argument form below on the same path. This form also sends
     * exerciseId.
     */
    @GET("getListenExerciseList")
    Call<JSONObject> getListenExerciseList(@Query("exerciseId") String exerciseId, @Query("bookId") String bookId);

    /**
     * Sends only bookId to the same path as the two-argument overload.
     */
    @GET("getListenExerciseList")
    Call<JSONObject> getListenExerciseList(@Query("bookId") String bookId);

    /**
     * Single uid key.
     */
    @GET("getMallItems")
    Call<JSONObject> getMallItems(@Query("uid") String uid);

    /**
     * Single id key.
     */
    @GET("getNewsDetail")
    Call<JSONObject> getNewsDetail(@Query("id") String id);

    /**
     * Paging uses the key page.
     */
    @GET("getNewsReplies")
    Call<JSONObject> getNewsReplies(@Query("newsId") String newsId, @Query("pageSize") int pageSize, @Query("page") int page);

    /**
     * Two query keys.
     */
    @GET("getOralUnitDetails")
    Call<JSONObject> getOralUnitDetails(@Query("oralunitId") String oralunitId, @Query("bookId") String bookId);

    /**
     * Two query keys, id and id2.
     */
    @GET("getPictureBookDetail")
    Call<JSONObject> getPictureBookDetail(@Query("id") String id, @Query("id2") String id2);

    /**
     * Same keys as getPictureBookDetail, on a path that differs by one letter.
     */
    @GET("getPictureBookDetails")
    Call<JSONObject> getPictureBookDetails(@Query("id") String id, @Query("id2") String id2);

    /**
     * Single bookId key.
     */
    @GET("getPictureBookFiles")
    Call<JSONObject> getPictureBookFiles(@Query("bookId") String bookId);

    /**
     * Single bookId key.
     */
    @GET("getPictureBookList")
    Call<JSONObject> getPictureBookList(@Query("bookId") String bookId);

    /**
     * Single uid key.
     */
    @GET("getPictureBooks")
    Call<JSONObject> getPictureBooks(@Query("uid") String uid);

    /**
     * GET, so the token appears in the request URL.
     */
    @GET("getPictureList")
    Call<JSONObject> getPictureList(@Query("token") String token, @Query("uid") String uid);

    /**
     * Paging keys come as pageNo then pageSize.
     */
    @GET("getPointRecords")
    Call<JSONObject> getPointRecords(@Query("uid") String uid, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * Paging uses pageNumber.
     */
    @GET("getProductLogs")
    Call<JSONObject> getProductLogs(@Query("uid") String uid, @Query("pageSize") int pageSize, @Query("pageNumber") int pageNumber);

    /**
     * Same absolute URL as getNextPunchCardId, so both methods send identical requests.
     */
    @GET("http://m.edu-app.example/phone/punchCard/nextId")
    Call<JSONObject> getPunchClockId();

    /**
     * Same absolute URL and int type key as getPunchCard.
     */
    @GET("http://m.edu-app.example/phone/punchCard/get")
    Call<JSONObject> getPunchedState(@Query("type") int type);

    /**
     * Single uid key.
     */
    @GET("getRealInfo")
    Call<JSONObject> getRealInfo(@Query("uid") String uid);

    /**
     * Single uid key.
     */
    @GET("getRechargeList")
    Call<JSONObject> getRechargeList(@Query("uid") String uid);

    /**
     * Paging uses pageIndex.
     */
    @GET("getRechargeRecords")
    Call<JSONObject> getRechargeRecords(@Query("uid") String uid, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     * Single bookId key.
     */
    @GET("getRequireSections")
    Call<JSONObject> getRequireSections(@Query("bookId") String bookId);

    /**
     * Two query keys, fileId and bookId.
     */
    @GET("getResourceInfo")
    Call<JSONObject> getResourceInfo(@Query("fileId") String fileId, @Query("bookId") String bookId);

    /**
     * Single homeworkId key.
     */
    @GET("getReviewUnitList")
    Call<JSONObject> getReviewUnitList(@Query("homeworkId") String homeworkId);

    /**
     * Two query keys, uid and key.
     */
    @GET("getRulePoint")
    Call<JSONObject> getRulePoint(@Query("uid") String uid, @Query("key") String key);

    /**
     * Paging uses pageNo.
     */
    @GET("getSentenceList")
    Call<JSONObject> getSentenceList(@Query("level") String level, @Query("usage") String usage, @Query("pageSize") int pageSize, @Query("pageNo") int pageNo);

    /**
     * Two query keys.
     */
    @GET("getShippingInfo")
    Call<JSONObject> getShippingInfo(@Query("uid") String uid, @Query("goodsExchangeId") String goodsExchangeId);

    /**
     * Single resourceId key.
     */
    @GET("getSpeechEvaluationDetail")
    Call<JSONObject> getSpeechEvaluationDetail(@Query("resourceId") String resourceId);

    /**
     * Single bookId key.
     */
    @GET("getSpeechEvaluationList")
    Call<JSONObject> getSpeechEvaluationList(@Query("bookId") String bookId);

    /**
     * Same single key as getStudyCatalogs, on a path differing by one letter.
     */
    @GET("getStudyCatalog")
    Call<JSONObject> getStudyCatalog(@Query("bookId") String bookId);

    /**
     * Single bookId key.
     */
    @GET("getStudyCatalogs")
    Call<JSONObject> getStudyCatalogs(@Query("bookId") String bookId);

    /**
     * Two query keys, nodeId and bookId.
     */
    @GET("getStudySections")
    Call<JSONObject> getStudySections(@Query("nodeId") String nodeId, @Query("bookId") String bookId);

    /**
     * Two query keys.
     */
    @GET("getTeacherCourseList")
    Call<JSONObject> getTeacherCourseList(@Query("type") String type, @Query("teacherId") String teacherId);

    /**
     * Single uid key.
     */
    @GET("getTeacherInfo")
    Call<JSONObject> getTeacherInfo(@Query("uid") String uid);

    /**
     * Single teacherId key.
     */
    @GET("getTeacherLessonList")
    Call<JSONObject> getTeacherLessonList(@Query("teacherId") String teacherId);

    /**
     * Two query keys.
     */
    @GET("getUnitChapters")
    Call<JSONObject> getUnitChapters(@Query("uid") String uid, @Query("unitId") String unitId);

    /**
     * Single homeworkId key.
     */
    @GET("getUnitDownloadList")
    Call<JSONObject> getUnitDownloadList(@Query("homeworkId") String homeworkId);

    /**
     * Single bookId key.
     */
    @GET("getUnitList")
    Call<JSONObject> getUnitList(@Query("bookId") String bookId);

    /**
     * Single unitCode key.
     */
    @GET("getUnitListByCode")
    Call<JSONObject> getUnitListByCode(@Query("unitCode") String unitCode);

    /**
     * Single studyId key.
     */
    @GET("getUnitListBySection")
    Call<JSONObject> getUnitListBySection(@Query("studyId") String studyId);

    /**
     * Two query keys.
     */
    @GET("getUnlockedSectionIds")
    Call<JSONObject> getUnlockedSectionIds(@Query("uid") String uid, @Query("catalogId") String catalogId);

    /**
     * Three query keys, with the token first.
     */
    @GET("getUserAudioList")
    Call<JSONObject> getUserAudioList(@Query("token") String token, @Query("uid") String uid, @Query("resourceId") String resourceId);

    /**
     * Single uid key.
     */
    @GET("getUserInfo")
    Call<JSONObject> getUserInfo(@Query("uid") String uid);

    /**
     * Five query keys, with paging last.
     */
    @GET("getUserList")
    Call<JSONObject> getUserList(@Query("uid") String uid, @Query("id") String id, @Query("param3") String param3, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     * Overloads the one-argument getVideoList declared earlier on the same moduleVideo/list path.
     * This version sends userId, themeId and currentPage paging.
     */
    @GET("moduleVideo/list")
    Call<JSONObject> getVideoList(@Query("userId") String userId, @Query("themeId") String themeId, @Query("pageSize") int pageSize, @Query("currentPage") int currentPage);

    /**
     * Single uid key.
     */
    @GET("getVipOrderTypes")
    Call<JSONObject> getVipOrderTypes(@Query("uid") String uid);

    /**
     * Parameterless GET.
     */
    @GET("getVipRights")
    Call<JSONObject> getVipRights();

    /**
     * Overloaded with the one-argument form below on the same path. This form sends bookId and
     * moduleId.
     */
    @GET("getWordDictationList")
    Call<JSONObject> getWordDictationList(@Query("bookId") String bookId, @Query("moduleId") String moduleId);

    /**
     * Sends only resourceId to the same path as the two-argument overload.
     */
    @GET("getWordDictationList")
    Call<JSONObject> getWordDictationList(@Query("resourceId") String resourceId);

    /**
     * Two query keys, id and bookId.
     */
    @GET("getWordDictationWords")
    Call<JSONObject> getWordDictationWords(@Query("id") String id, @Query("bookId") String bookId);

    /**
     * A null keyword is omitted from the query; paging uses pageIndex.
     */
    @GET("getWritingList")
    Call<JSONObject> getWritingList(@Query("userId") String userId, @Query("type") String type, @Query("keyword") String keyword, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     * Three query keys.
     */
    @GET("getWritingPhoto")
    Call<JSONObject> getWritingPhoto(@Query("selfId") String selfId, @Query("gradeId") String gradeId, @Query("userId") String userId);

    /**
     * Same two fields as exitClazz and removeFromClazz, on its own path.
     */
    @FormUrlEncoded
    @POST("leaveClazz")
    Call<JSONObject> leaveClazz(@Field("clazzId") String clazzId, @Field("uid") String uid);

    /**
     * Three form fields.
     */
    @FormUrlEncoded
    @POST("likeUser")
    Call<JSONObject> likeUser(@Field("uid") String uid, @Field("userId") String userId, @Field("id") String id);

    /**
     * Three form fields, ending in gradeId.
     */
    @FormUrlEncoded
    @POST("likeWriting")
    Call<JSONObject> likeWriting(@Field("uid") String uid, @Field("puserId") String puserId, @Field("gradeId") String gradeId);

    /**
     * Five form fields; any null value is dropped from the body.
     */
    @FormUrlEncoded
    @POST("loginWithCode")
    Call<JSONObject> loginWithCode(@Field("deviceCode") String deviceCode, @Field("phone") String phone, @Field("resumeToken") String resumeToken, @Field("systemName") String systemName, @Field("token") String token);

    /**
     * Single token field in the form body.
     */
    @FormUrlEncoded
    @POST("logout")
    Call<JSONObject> logout(@Field("token") String token);

    /**
     * recordTime is a String, so its format is whatever the caller passes; type is an int.
     */
    @FormUrlEncoded
    @POST("punchClock")
    Call<JSONObject> punchClock(@Field("resId") String resId, @Field("type") int type, @Field("recordTime") String recordTime);

    /**
     * Four form fields.
     */
    @FormUrlEncoded
    @POST("register")
    Call<JSONObject> register(@Field("name") String name, @Field("pwd") String pwd, @Field("resumeToken") String resumeToken, @Field("token") String token);

    /**
     * Same two fields as leaveClazz.
     */
    @FormUrlEncoded
    @POST("removeFromClazz")
    Call<JSONObject> removeFromClazz(@Field("clazzId") String clazzId, @Field("uid") String uid);

    /**
     * Three form fields.
     */
    @FormUrlEncoded
    @POST("removeItem")
    Call<JSONObject> removeItem(@Field("token") String token, @Field("mp3File") String mp3File, @Field("pid") String pid);

    /**
     * Five form fields, ending in param5.
     */
    @FormUrlEncoded
    @POST("replyEvaluation")
    Call<JSONObject> replyEvaluation(@Field("uid") String uid, @Field("evaId") String evaId, @Field("newsId") String newsId, @Field("content") String content, @Field("param5") String param5);

    /**
     * Four form fields.
     */
    @FormUrlEncoded
    @POST("resetManagerPassword")
    Call<JSONObject> resetManagerPassword(@Field("uid") String uid, @Field("password") String password, @Field("phone") String phone, @Field("code") String code);

    /**
     * Same absolute URL as the two-argument resetPassword earlier. This overload sends name, pwd2
     * and pwd3 instead.
     */
    @FormUrlEncoded
    @POST("https://m.edu-app.example/phone/forgotpassword/reset")
    Call<JSONObject> resetPassword(@Field("name") String name, @Field("pwd2") String pwd2, @Field("pwd3") String pwd3);

    /**
     * Four form fields.
     */
    @FormUrlEncoded
    @POST("reviseClazz")
    Call<JSONObject> reviseClazz(@Field("clazzId") String clazzId, @Field("uid") String uid, @Field("name") String name, @Field("info") String info);

    /**
     * saveStudyRecord and saveStudyRecordFailure send the same three fields to different paths.
     */
    @FormUrlEncoded
    @POST("saveStudyRecord")
    Call<JSONObject> saveStudyRecord(@Field("studyId") String studyId, @Field("cateId") String cateId, @Field("unitId") String unitId);

    /**
     * Mirror of saveStudyRecord; only the path differs.
     */
    @FormUrlEncoded
    @POST("saveStudyRecordFailure")
    Call<JSONObject> saveStudyRecordFailure(@Field("studyId") String studyId, @Field("cateId") String cateId, @Field("unitId") String unitId);

    /**
     * Two form fields, phone and content.
     */
    @FormUrlEncoded
    @POST("sendContent")
    Call<JSONObject> sendContent(@Field("phone") String phone, @Field("content") String content);

    /**
     * Two form fields, uid and email.
     */
    @FormUrlEncoded
    @POST("sendEmail")
    Call<JSONObject> sendEmail(@Field("uid") String uid, @Field("email") String email);

    /**
     * Form-encoded POST, unlike sendVerificationCode, which sends its values in a GET query.
     */
    @FormUrlEncoded
    @POST("sendMsgCode")
    Call<JSONObject> sendMsgCode(@Field("phone") String phone, @Field("type") String type);

    /**
     * Two form fields, uid and bookId.
     */
    @FormUrlEncoded
    @POST("submitBookDownload")
    Call<JSONObject> submitBookDownload(@Field("uid") String uid, @Field("bookId") String bookId);

    /**
     * Three form fields, with the token first.
     */
    @FormUrlEncoded
    @POST("submitFeedback")
    Call<JSONObject> submitFeedback(@Field("token") String token, @Field("resourceId") String resourceId, @Field("content") String content);

    /**
     * Thirteen form fields; each null value is left out of the body.
     */
    @FormUrlEncoded
    @POST("submitRealName")
    Call<JSONObject> submitRealName(@Field("uid") String uid, @Field("realname") String realname, @Field("sex") String sex, @Field("uidfront") String uidfront, @Field("uidback") String uidback, @Field("school") String school, @Field("job") String job, @Field("invitecode") String invitecode, @Field("nickname") String nickname, @Field("labelId") String labelId, @Field("uidnum") String uidnum, @Field("realimginput") String realimginput, @Field("pass") String pass);

    /**
     * Same field set as submitRealName, except that introduce replaces realname.
     */
    @FormUrlEncoded
    @POST("submitTeacherIdentity")
    Call<JSONObject> submitTeacherIdentity(@Field("uid") String uid, @Field("introduce") String introduce, @Field("sex") String sex, @Field("uidfront") String uidfront, @Field("uidback") String uidback, @Field("school") String school, @Field("job") String job, @Field("invitecode") String invitecode, @Field("nickname") String nickname, @Field("labelId") String labelId, @Field("uidnum") String uidnum, @Field("realimginput") String realimginput, @Field("pass") String pass);

    /**
     * Two form fields, token and id.
     */
    @FormUrlEncoded
    @POST("submitWork")
    Call<JSONObject> submitWork(@Field("token") String token, @Field("id") String id);

    /**
     * Three form fields.
     */
    @FormUrlEncoded
    @POST("submitWriting")
    Call<JSONObject> submitWriting(@Field("userId") String userId, @Field("contestId") String contestId, @Field("content") String content);

    /**
     * Single uid field.
     */
    @FormUrlEncoded
    @POST("unbindAccount")
    Call<JSONObject> unbindAccount(@Field("uid") String uid);

    /**
     * sectionIds is one string that the caller joins beforehand.
     */
    @FormUrlEncoded
    @POST("unlockSections")
    Call<JSONObject> unlockSections(@Field("uid") String uid, @Field("catalogId") String catalogId, @Field("sectionIds") String sectionIds);

    /**
     * Three form fields.
     */
    @FormUrlEncoded
    @POST("updateApplyState")
    Call<JSONObject> updateApplyState(@Field("clazzId") String clazzId, @Field("uid") String uid, @Field("state") String state);

    /**
     * Four form fields.
     */
    @FormUrlEncoded
    @POST("updateAttributes")
    Call<JSONObject> updateAttributes(@Field("uid") String uid, @Field("type") String type, @Field("content") String content, @Field("pass") String pass);

    /**
     * uid is an int here, so it is always sent and cannot be dropped by passing null, unlike the
     * String uid parameters elsewhere.
     */
    @FormUrlEncoded
    @POST("updateDirectory")
    Call<JSONObject> updateDirectory(@Field("name") String name, @Field("id") String id, @Field("uid") int uid);

    /**
     * Two form fields.
     */
    @FormUrlEncoded
    @POST("updateFavorite")
    Call<JSONObject> updateFavorite(@Field("categoryId") String categoryId, @Field("id") String id);

    /**
     * Three form fields.
     */
    @FormUrlEncoded
    @POST("updateInfo")
    Call<JSONObject> updateInfo(@Field("uid") String uid, @Field("nickname") String nickname, @Field("password") String password);

    /**
     * Three form fields.
     */
    @FormUrlEncoded
    @POST("updateNotice")
    Call<JSONObject> updateNotice(@Field("uid") String uid, @Field("noticeMsg") String noticeMsg, @Field("clazzId") String clazzId);

    /**
     * Three form fields.
     */
    @FormUrlEncoded
    @POST("updatePhone")
    Call<JSONObject> updatePhone(@Field("uid") String uid, @Field("phone") String phone, @Field("pass") String pass);

    /**
     * Multipart POST with its keys in the query and one unnamed, caller-built part as the body.
     */
    @Multipart
    @POST("uploadAudio")
    Call<JSONObject> uploadAudio(@Query("token") String token, @Query("userId") String userId, @Part MultipartBody.Part body);

    /**
     * Each element of sounds becomes its own part in the multipart body; an empty list adds no
     * parts.
     */
    @Multipart
    @POST("uploadEvaluation")
    Call<JSONObject> uploadEvaluation(@Query("uid") String uid, @Query("soundId") String soundId, @Query("dids") String dids, @Part List<MultipartBody.Part> sounds);

    /**
     * A single caller-built part after the uid query key.
     */
    @Multipart
    @POST("uploadPhoto")
    Call<JSONObject> uploadPhoto(@Query("uid") String uid, @Part MultipartBody.Part part);

    /**
     * Query keys uid and gradeId plus one caller-built file part.
     */
    @Multipart
    @POST("uploadWritingPhoto")
    Call<JSONObject> uploadWritingPhoto(@Query("uid") String uid, @Query("gradeId") String gradeId, @Part MultipartBody.Part filePart);

    /**
     * Single orderId query key.
     */
    @GET("verifyPayPalOrder")
    Call<JSONObject> verifyPayPalOrder(@Query("orderId") String orderId);

    /**
     * GET, so the phone number and token both appear in the request URL.
     */
    @GET("verifyUser")
    Call<JSONObject> verifyUser(@Query("phone") String phone, @Query("token") String token);
}
