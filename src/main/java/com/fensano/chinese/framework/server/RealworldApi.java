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

public interface RealworldApi {

    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/register/sendEmailVerifyCode")
    Call<JSONObject> sendRegisterEmailCode( @Field("email") String email);

    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/forgotpassword/sendEmailVerifyCode")
    Call<JSONObject> sendResetPasswordEmailCode( @Field("email") String email);

    @GET("http://m.edu-app.example/phone/book/tree")
    Call<JSONObject> getBookTree(@Query("bookId") String bookId);
    
    @GET("http://m.edu-app.example/phone/ebook/pageList")
    Call<JSONObject> getEbookPageList();
    
    @GET("http://m.edu-app.example/phone/ebook/partList")
    Call<JSONObject> getEbookPartList(@Query("pageId") String pageId, @Query("pageSize") int pageSize, @Query("pageNo") int pageNo );
    
    @GET("http://m.edu-app.example/phone/ebook/favList")
    Call<JSONObject> getEbookFavorites();
    
    @GET("http://m.edu-app.example/phone/ebook/search")
    Call<JSONObject> searchEbooks( @Query("keyword") String keyword, @Query("pageSize") int pageSize, @Query("pageNo") int pageNo );
    
    @GET("http://m.edu-app.example/phone/book/normal/list")
    Call<JSONObject> getNormalBookList();
    
    @GET("http://m.edu-app.example/phone/video/get")
    Call<JSONObject> getVideo(@Query("videoId") String videoId);
    
    @GET("http://m.edu-app.example/phone/video/children")
    Call<JSONObject> getVideoChildren(@Query("videoId") String videoId);
    
    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/mall/buy/video")
    Call<JSONObject> buyVideo(@Field("videoId") String videoId);
    
    @GET("http://m.edu-app.example/phone/book/get")
    Call<JSONObject> getBook(@Query("bookId") String bookId);
    
    @GET("http://m.edu-app.example/phone/book/children")
    Call<JSONObject> getBookChildren(@Query("bookId") String bookId);
    
    @GET("http://m.edu-app.example/phone/book/children")
    Call<JSONObject> getBookChildNodes(@Query("bookId") String bookId);


    @GET("http://m.edu-app.example/phone/book/node/section/list")
    Call<JSONObject> getSectionList(@Query("nodeId") String nodeId, @Query("bookId") String bookId);

    @GET("http://m.edu-app.example/phone/book/node/section/res/list")
    Call<JSONObject> getSectionResourceList(@Query("sectionId") String sectionId, @Query("bookId") String bookId);
    
    @GET("http://m.edu-app.example/phone/book/node/section/res/list")
    Call<JSONObject> getSectionResourceListForChapter(@Query("sectionId") String sectionId, @Query("bookId") String bookId);
    
    @GET("http://m.edu-app.example/phone/book/node/section/res/list")
    Call<JSONObject> getSectionResourceListForUnit(@Query("sectionId") String sectionId, @Query("bookId") String bookId);
    
    @GET("http://m.edu-app.example/phone/book/node/section/res/list")
    Call<JSONObject> getSectionResourceListForBook(@Query("sectionId") String sectionId, @Query("bookId") String bookId);

    @GET("http://m.edu-app.example/phone/book/section/list")
    Call<JSONObject> getBookSectionList(@Query("bookId") String bookId);
    
    @GET("http://m.edu-app.example/phone/ebook/get")
    Call<JSONObject> getEbook(@Query("bookId") String bookId);
    
    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/ebook/addFav")
    Call<JSONObject> addEbookFavorite( @Field("bookId") String bookId);
    
    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/ebook/delFav")
    Call<JSONObject> removeEbookFavorite( @Field("bookId") String bookId);

    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/mall/buy/ebook")
    Call<JSONObject> buyEbook( @Field("bookId") String bookId);
    
    
    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/mall/recharge/notify/paypal")
    Call<JSONObject> notifyPaypalPayment( @Field("payment_id") String paypalPaymentId );
    
    @GET("http://m.edu-app.example/phone/mall/recharge/order/list")
    Call<JSONObject> getRechargeOrders( @Query("puserId") String userId, @Query("pageSize") int pageSize, @Query("pageNo") int pageNo);

    @GET("http://m.edu-app.example/phone/mall/point/change/list")
    Call<JSONObject> getPointChangeList( @Query("puserId") String userId, @Query("pageSize") int pageSize, @Query("pageNo") int pageNo);

    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/mall/buy/book")
    Call<JSONObject> buyBook( @Field("puserId") String userId, @Field("bookId") String bookId);

    @GET("http://m.edu-app.example/phone/mall/recharge/item/list")
    Call<JSONObject> getRechargeItemList(@Query("userId") String userId);

    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/mall/recharge/order/add")
    Call<JSONObject> addRechargeOrder(@Field("puserId") String userId, @Field("payment") String payment, @Field("itemId") String itemId, @Field("itemPrice") float itemPrice);

    @FormUrlEncoded
    @POST("currencyChange/alipayAdd")
    Call<JSONObject> addAlipayOrder(@Field("params") String params);
    
    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/user/changeNickname")
    Call<JSONObject> changeNickname( @Field("userId") String userId, @Field("nickname")String nickname );

    @FormUrlEncoded
    @POST("user/changeSex")
    Call<JSONObject> changeSex( @Field("userId") String userId, @Field("sex")String sex, @Field("mpassword")String mpassword );

    @GET("http://m.edu-app.example/phone/user/section/list")
    Call<JSONObject> getUserSectionList(@Query("puserId") String userId, @Query("bookId") String bookId);
    
    @GET("http://m.edu-app.example/phone/version/check")
    Call<JSONObject> checkVersion( @Query("version")int versionCode );

    @GET("http://m.edu-app.example/phone/book/res/huiben/list")
    Call<JSONObject> getHuibenResourceList(@Query("sectionId") String sectionId, @Query("bookId") String bookId);

    @GET("http://m.edu-app.example/phone/book/huiben/list")
    Call<JSONObject> getHuibenBookList(@Query("puserId") String userId);

    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/mall/buy/huiben")
    Call<JSONObject> buyHuiben( @Field("puserId") String userId, @Field("bookId") String bookId);

    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/user/section/add")
    Call<JSONObject> addUserSections( @Field("puserId") String userId, @Field("bookId") String bookId, @Field("sectionIds")String sectionIds );

    @GET("http://m.edu-app.example/phone/fav/list")
    Call<JSONObject> getFavoriteList( @Query("pageNo")int pageNo, @Query("pageSize")int pageSize );

    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/fav/video")
    Call<JSONObject> addVideoFavorite( @Field("videoId")String videoId, @Field("type")int type );

    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/fav/remove")
    Call<JSONObject> removeFavorite( @Field("favId")String favId, @Field("type")int type );

    
    @GET("http://m.edu-app.example/phone/book/diandu/list")
    Call<JSONObject> getDianduList(@Query("puserId") String puserId);
    
    @GET("http://m.edu-app.example/phone/lnk/channels")
    Call<JSONObject> getLinkChannels();
    
    @GET("http://m.edu-app.example/phone/lnk/list")
    Call<JSONObject> getLinkList( @Query("channel")int channel, @Query("pageSize")int pageSize, @Query("pageNo")int pageNo );
    
    @GET("http://m.edu-app.example/phone/lnk/post/list")
    Call<JSONObject> getLinkPostList( @Query("topicId")String topicId, @Query("pageSize")int pageSize, @Query("pageNo")int pageNo );

    @GET("http://m.edu-app.example/phone/setting/default")
    Call<JSONObject> getDefaultSettings(@Query("puserId")String puserId);
    
    @GET("http://m.edu-app.example/phone/punchCard/get")
    Call<JSONObject> getPunchCard(@Query("type")int type);
    
    @GET("http://m.edu-app.example/phone/punchCard/nextId")
    Call<JSONObject> getNextPunchCardId();
    
    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/punchCard/add")
    Call<JSONObject> addPunchCard(@Field("id") String id, @Field("type") int type, @Field("content")String content);
    
    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/auth/login")
    Call<JSONObject> login(@Field("username") String username, @Field("password")String password, @Field("type")String userType);
    
    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/auth/loginValidate")
    Call<JSONObject> validateLogin(@Field("username") String username, @Field("password")String password);

    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/auth/AssociatedLogin")
    Call<JSONObject> loginAssociated(@Field("openId") String openId, @Field("nickname")String nickname, @Field("headImgurl")String headImgurl, @Field("gender")String gender, @Field("type")String type);

    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/register/byEmail")
    Call<JSONObject> registerByEmail(@Field("email") String email, @Field("password")String password, @Field("nickname")String nickname, @Field("vfcode")String vfcode);

    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/forgotpassword/checkVerifyCode")
    Call<JSONObject> checkResetVerifyCode(@Field("email") String email, @Field("vfcode")String vfcode);

    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/forgotpassword/reset")
    Call<JSONObject> resetPassword(@Field("newPassword") String password, @Field("opid")String opid);

    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/lnk/post/send")
    Call<JSONObject> sendLinkPost( @Field("topicId")String topicId, @Field("content")String content, @Field("replyId")String replyId);

    @FormUrlEncoded
    @POST("http://m.edu-app.example/phone/lnk/view")
    Call<JSONObject> recordLinkView( @Field("lnkId")String linkId, @Field("dataId")String dataId, @Field("dataType") int dataType);


    @GET("moduleResmat/listQw")
    Call<JSONObject> getResmatListQw(@Query("bookId") String bookId);

    @GET("moduleResmat/sendSingleAttch")
    Call<JSONObject> sendSingleAttachment(@Query("puserId") String puserId, @Query("bookId")String bookId, @Query("resourceId")String resourceId);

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

    @GET("product/list")
    Call<JSONObject> getProductList(@Query("userId")String userId);

    @GET("product/listByType")
    Call<JSONObject> listProductsByType(@Query("typeId")String productType,@Query("userId")String userId,
                                        @Query("pageSize")int pageSize,@Query("pageIndex")int pageIndex);

    @GET("activity/getActivityUserContactInfo")
    Call<JSONObject> getActivityUserContactInfo(@Query("puserId")String userId);

    @GET("product/getExchangeContactInfo")
    Call<JSONObject> getExchangeContactInfo(@Query("userId")String userId, @Query("productId")String productId);

    @FormUrlEncoded
    @POST("product/exchange")
    Call<JSONObject> exchangeProduct(@Field("userId")String userId, @Field("productId")String productId,
                                     @Field("receiver")String receiver, @Field("provinceCode")String provinceCode,
                                     @Field("provinceName")String provinceName, @Field("cityCode")String cityCode,
                                     @Field("cityName")String cityName, @Field("districtCode")String districtCode,
                                     @Field("districtName")String districtName, @Field("address")String address,
                                     @Field("phone")String phone, @Field("note")String note);

    @GET("product/exchangeLog")
    Call<JSONObject> getExchangeLog(@Query("userId")String userId,
                                    @Query("pageSize")int pageSize, @Query("pageIndex")int pageIndex);

    @FormUrlEncoded
    @POST("user/changePass")
    Call<JSONObject> changePassword(@Field("userId")String userId, @Field("oldPass")String oldPass,
                                    @Field("password")String password);

    @GET("systemCheck/sendMsgCode")
    Call<JSONObject> sendVerificationCode(@Query("userPhoneNo")String phone, @Query("codeType")String type);

    @FormUrlEncoded
    @POST("bookDubbing/addDubbingUser")
    Call<JSONObject> addDubbingUser(@Field("puserId")String userId, @Field("resourceId")String resourceId);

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

    @GET("bookDubbing/getDubbingUserContactInfo")
    Call<JSONObject> getDubbingUserContactInfo(@Query("puserId")String userId);

    @FormUrlEncoded
    @POST("bookDubbing/addDubbingUserContactInfo")
    Call<JSONObject> addDubbingUserContactInfo(@Field("puserId")String userId, @Field("name")String name, @Field("phone")String phone,
                                           @Field("provinceCode")String provinceCode, @Field("provinceName")String provinceName,
                                           @Field("cityCode")String cityCode, @Field("cityName")String cityName, @Field("districtCode")String districtCode,
                                           @Field("districtName")String districtName, @Field("address")String address, @Field("guideTeacher")String guideTeacher,
                                           @Field("schoolName")String schoolName, @Field("dubbingId")String dubbingId);

    @FormUrlEncoded
    @POST("bookDubbing/addComment")
    Call<JSONObject> addDubbingComment(@Field("puserId")String userId, @Field("userId")String selectUserId,
                               @Field("resourceId")String resourceId, @Field("star")String star, @Field("content")String content);

    @FormUrlEncoded
    @POST("activity/addComment")
    Call<JSONObject> addActivityComment(@Field("puserId")String userId, @Field("userId")String selectUserId,
                                       @Field("gradeId")String gradeId, @Field("content")String content, @Field("star")String star);

    @GET("bookDubbing/evaluateList")
    Call<JSONObject> getDubbingEvaluateList(@Query("puserId")String userId, @Query("userId")String selectUserId,
                                    @Query("resourceId")String resourceId, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    @FormUrlEncoded
    @POST("bookDubbing/addLikes")
    Call<JSONObject> addDubbingLikes(@Field("puserId")String userId, @Field("userId")String resourceUserId,
                               @Field("resourceId")String resourceId);

    @FormUrlEncoded
    @POST("bookDubbing/addShare")
    Call<JSONObject> addDubbingShare(@Field("puserId")String userId, @Field("userId")String resourceUserId,
                               @Field("resourceId")String resourceId);

    @GET("bookDubbing/getAllDubbingList")
    Call<JSONObject> getAllDubbingList(@Query("puserId")String userId);

    @GET("bookDubbing/list")
    Call<JSONObject> getDubbingList(@Query("puserId")String userId, @Query("bookId")String bookId);

    @GET("bookDubbing/getUserDubbingAudio")
    Call<JSONObject> getUserDubbingAudio(@Query("puserId")String userId, @Query("userId")String selectUserId,
                                    @Query("resourceId")String resourceId);

    @GET("activity/getActivityGrades")
    Call<JSONObject> getActivityGrades(@Query("activityId") String activityId);

    @GET("activity/getActivityUsers")
    Call<JSONObject> getActivityUsers(@Query("puserId")String userId, @Query("gradeId")String gradeId,
                                            @Query("searchKey")String searchKey,  @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    @GET("activity/getUserWorks")
    Call<JSONObject> getActivityUserWorks(@Query("puserId")String userId, @Query("gradeId")String gradeId,
                                            @Query("userId")String selectUserId);

    @GET("activity/getEvaluateList")
    Call<JSONObject> getActivityEvaluateList(@Query("puserId")String userId, @Query("gradeId")String gradeId,
                                            @Query("userId")String selectUserId,  @Query("pageSize") int pageSize, @Query("pageIndexId") int pageIndex);

    @FormUrlEncoded
    @POST("activity/addShare")
    Call<JSONObject> addActivityShare(@Field("puserId")String userId, @Field("gradeId")String resourceId,
                                      @Field("userId")String resourceUserId);

    @FormUrlEncoded
    @POST("activity/addLikes")
    Call<JSONObject> addActivityLikes(@Field("puserId")String userId, @Field("userId")String resourceUserId,
                                      @Field("gradeId")String resourceId);

    @FormUrlEncoded
    @POST("feedback/add")
    Call<JSONObject> addFeedback(@Field("puserId")String userId, @Field("content")String content, @Field("contact")String contact);

    @GET("feedback/getFeedbackList")
    Call<JSONObject> getFeedbackList(@Query("puserId")String userId);

    @GET("clazz/get")
    Call<JSONObject> getClazz(@Query("clazzNo") String clazzNo);

    @GET("clazz/getApplyMemberList")
    Call<JSONObject> getApplyMemberList(@Query("clazzId") String clazzId);

    @GET("clazz/getClazzNotice")
    Call<JSONObject> getClazzNotice(@Query("clazzId") String clazzId);

    @FormUrlEncoded
    @POST("clazz/getStudentApplyStatus")
    Call<JSONObject> getStudentApplyStatus(@Field("clazzNo")String clazzNo, @Field("userId") String userId);

    @FormUrlEncoded
    @POST("clazz/joinClazz")
    Call<JSONObject> joinClazz(@Field("userId")String userId, @Field("studentName") String studentName, @Field("clazzNo") String clazzNo);

    @FormUrlEncoded
    @POST("clazz/create")
    Call<JSONObject> createClazz(@Field("userId")String teacherId, @Field("teacherName") String teacherName,
                                 @Field("clazzName")String clazzName, @Field("schoolName") String schoolName,
                                 @Field("remarks")String remarks);

    @GET("clazz/myclazzList")
    Call<JSONObject> getMyClazzList(@Query("userId") String userId);

    @GET("clazz/clazzMemberList")
    Call<JSONObject> getClazzMembers(@Query("clazzNo") String clazzNo, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    @FormUrlEncoded
    @POST("clazz/publishClazzNotice")
    Call<JSONObject> publishClazzNotice(@Field("userId")String teacherId, @Field("content") String content,
                                 @Field("clazzId")String clazzId);

    @FormUrlEncoded
    @POST("clazz/deleteClazzMember")
    Call<JSONObject> deleteClazzMember(@Field("clazzId")String clazzId, @Field("userIds") String userIds);

    @FormUrlEncoded
    @POST("clazz/modifyClazzInfo")
    Call<JSONObject> modifyClazzInfo(@Field("clazzId")String clazzId, @Field("userId")String userId,
                                     @Field("clazzName")String clazzName, @Field("clazzDesc")String clazzDesc);

    @FormUrlEncoded
    @POST("clazz/dismissClazz")
    Call<JSONObject> dismissClazz(@Field("clazzNo")String clazzNo, @Field("userId") String userId);

    @FormUrlEncoded
    @POST("clazz/cancelApply")
    Call<JSONObject> cancelClazzApply(@Field("clazzId")String clazzId, @Field("userId") String userId);

    @FormUrlEncoded
    @POST("clazz/approveJoinApply")
    Call<JSONObject> approveJoinApply(@Field("studentId")String studentId, @Field("clazzNo")String clazzNo,
                                      @Field("type")String type);

    @GET("homework/getHomeworkList")
    Call<JSONObject> getHomeworkList(@Query("userId")String userId, @Query("clazzId")String clazzId,
                                     @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    @GET("homework/getHomeworkDetail")
    Call<JSONObject> getHomeworkDetail(@Query("userId")String userId, @Query("homeworkId")String homeworkId);

    @GET("homework/getHomeworkReport")
    Call<JSONObject> getHomeworkReport(@Query("homeworkId")String homeworkId, @Query("userId")String studentId);

    @GET("homework/findChallengeDetailList")
    Call<JSONObject> findChallengeDetails(@Query("recordId")String recordId);

    @GET("homework/getHomeworkFinishInfo")
    Call<JSONObject> getHomeworkFinishInfo(@Query("homeworkId")String homeworkId,@Query("clazzId")String clazzId);

    @FormUrlEncoded
    @POST("homework/deleteHomework")
    Call<JSONObject> deleteHomework(@Field("userId")String userId, @Field("homeworkId")String homeworkId,@Field("clazzId")String clazzId);

    @GET("bookDubbing/userList")
    Call<JSONObject> listDubbingUsers(@Query("puserId")String userId, @Query("resourceId")String resourceId,
                                         @Query("searchKey")String searchKey,  @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);


    @GET("bookDubbing/pictureList")
    Call<JSONObject> getDubbingPictures(@Query("puserId")String userId, @Query("resourceId")String resourceId);

    @FormUrlEncoded
    @POST("sentence/updateHits")
    Call<JSONObject> updateSentenceHits(@Field("sentenceId")String sentenceId);

    @GET("bookDubbing/sendCompetitionTable")
    Call<JSONObject> sendCompetitionTable(@Query("userId")String userId, @Query("email")String email);

    @GET("shopBook/getBooks")
    Call<JSONObject> searchShopBooks(@Query("title") String title, @Query("subject") String subject,
                                     @Query("grade") String grade,@Query("version") String version,
                                     @Query("type") String type,@Query("pageSize") int pageSize,
                                     @Query("pageIndex") int pageIndex);

    @FormUrlEncoded
    @POST("appDistribution/update")
    Call<JSONObject> updateAppDistribution(@Field("userId")String userId, @Field("province")String province,
                                           @Field("city")String city,@Field("address")String address,
                                           @Field("appVersion") String appVersion, @Field("phoneName") String phoneName,
                                           @Field("platformName") String platformName,@Field("platformVersion") String platformVersion);

    @FormUrlEncoded
    @POST("user/verifyResetPass")
    Call<JSONObject> verifyResetPassword(@Field("username") String username, @Field("password") String password, @Field("verifyCode") String verifyCode);

    @FormUrlEncoded
    @POST("user/verifyResetManagePass")
    Call<JSONObject> verifyResetManagePassword(@Field("userId") String userId, @Field("password") String password, @Field("phoneNo") String phoneNo, @Field("verifyCode") String verifyCode);

    @FormUrlEncoded
    @POST("user/changeEmail")
    Call<JSONObject> changeEmail(@Field("userId") String userId, @Field("email") String email, @Field("npassword") String npassword);

    @FormUrlEncoded
    @POST("user/changeLoginPhone")
    Call<JSONObject> changeLoginPhone(@Field("puserId") String userId, @Field("newPhone") String newPhone, @Field("password") String password, @Field("verifyCode") String verifyCode);

    @GET("book/list")
    Call<JSONObject> getBookList(@Query("puserId")String userId, @Query("showType")String showType);

    @GET("book/get")
    Call<JSONObject> getBookDetail(@Query("bookId")String bookId, @Query("puserId")String userId);

    @GET("user/getSignInfo")
    Call<JSONObject> getSignInfo(@Query("userId")String userId);

    @GET("dict/getDictInfo")
    Call<JSONObject> getDictInfo(@Query("types")String types);


}
