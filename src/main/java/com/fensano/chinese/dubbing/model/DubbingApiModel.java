/*
 * Sends the dubbing screens' requests through ApiClient's service and turns each asynchronous
 * reply into one call on a DubbingApiListener. Every method enqueues one call with an
 * HttpCallback. Its onSuccess parses the payload with fastjson. Server refusals (onFail) and
 * transport errors (onError) pass a text to onFailMessage, except likeUser's onFail, which reaches
 * onLikeFailed. Values a caller needs to match a reply to its request, such as a like id or an
 * upload order, are captured as final parameters and echoed back. The class declares no fields, so
 * nothing is kept between calls.
 */
package com.fensano.chinese.dubbing.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.utils.CommonUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;

/**
 * Wraps the dubbing service calls. Each response goes to exactly one DubbingApiListener method.
 * Server refusals and transport errors both end in onFailure, except for a refused like, which
 * goes to onLikeFailed.
 */
public class DubbingApiModel extends HttpCallbackFactory {
    /**
     * Loads the picture list. A reply without obj is reported as a failure with the noData string
     * resource, not as an empty list. Otherwise the obj text is reparsed with fastjson and split
     * into the isShowSysAudio flag and the pictureList array.
     */
    public void loadPictureList(String token, String uid, final DubbingApiListener listener){
        ApiClient.getInstance().createService().getPictureList(token,uid).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) {
                if(model.obj == null){
                    listener.onFailMessage(CommonUtils.getStringRes(R.string.noData));
                }else{
                    JSONObject data = JSON.parseObject(model.obj.toString());
                    // getBoolean returns a boxed Boolean that is unboxed here, so the payload must
                    // contain isShowSysAudio or this line throws.
                    boolean isShowSysAudio = data.getBoolean("isShowSysAudio");
                    List<KanTuPeiYinPictureItem> pictures = JSON.parseArray(data.getString("pictureList"),KanTuPeiYinPictureItem.class);
                    listener.onPicturesLoaded(isShowSysAudio,pictures);
                }
            }

            @Override
            public void onFail(BaseCallModel model) {
                listener.onFailMessage(model.msg);
            }

            @Override
            public void onError(String errorInfo) {
                listener.onFailMessage(errorInfo);
            }
        });
    }

    /**
     * Requests one page of users filtered by name. The name is URL-encoded as UTF-8 before it
     * reaches the service, so "a b" is sent as "a+b". A null name throws before any request is
     * made.
     */
    public void loadUserList(String token,String resourceId,String name,int pageSize,int pageIndex, final DubbingApiListener listener){
        try {
            String nickName = URLEncoder.encode(name,"UTF-8");
            ApiClient.getInstance().createService().getUserList(token,resourceId,nickName,pageSize,pageIndex)
                    .enqueue(new HttpCallback<org.json.JSONObject>() {
                @Override
                public void onSuccess(BaseCallModel model) {
                    // The paging data is read from attributes, not obj. Without attributes, the
                    // reply counts as an empty result (zero totals, null self, empty list) rather
                    // than a failure.
                    if(model.attributes != null) {
                        JSONObject attributes = JSON.parseObject(model.attributes.toString());
                        int total = attributes.getIntValue("total");
                        int totalPage = attributes.getIntValue("totalPage");
                        List<KanTuPeiYinUserItem> userItems = JSON.parseArray(attributes.getString("dataList"), KanTuPeiYinUserItem.class);
                        KanTuPeiYinUserItem selfItem = JSON.parseObject(attributes.getString("self"),KanTuPeiYinUserItem.class);
                        listener.onUserListLoaded(total,totalPage,selfItem,userItems);
                    }else{
                        listener.onUserListLoaded(0,0,null,new ArrayList<KanTuPeiYinUserItem>());
                    }
                }

                @Override
                public void onFail(BaseCallModel model) {
                    listener.onFailMessage(model.msg);
                }

                @Override
                public void onError(String errorInfo) {
                    listener.onFailMessage(errorInfo);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            listener.onFailMessage(e.getMessage());
        }
    }

    /**
     * Sends the request through the service's removeItem call. The id is not sent to the server;
     * it is only captured so onLiked and onLikeFailed can name the row the reply belongs to.
     */
    public void likeUser(final int id, String token, String userId,final String resourceId,final DubbingApiListener listener){
        ApiClient.getInstance().createService().removeItem(token,userId,resourceId).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
                listener.onLiked(id);
            }

            @Override
            public void onFail(BaseCallModel model) {
                // A refused like carries the id, so the caller can restore that row. A transport
                // error below goes to onFailure without the id.
                listener.onLikeFailed(id,model.msg);
            }

            @Override
            public void onError(String errorInfo) {
                listener.onFailMessage(errorInfo);
            }
        });
    }

    /**
     * On success the server's msg is passed to onMessage. This is the only request in the class
     * whose success path uses the message text.
     */
    public void submitFeedback(String token, String resourceId, String content, final DubbingApiListener listener){
        ApiClient.getInstance().createService().submitFeedback(token,resourceId,content).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
                listener.onMessage(model.msg);
            }

            @Override
            public void onFail(BaseCallModel model) {
                listener.onFailMessage(model.msg);
            }

            @Override
            public void onError(String errorInfo) {
                listener.onFailMessage(errorInfo);
            }
        });
    }

    /**
     * Loads a user's audios together with the isSubmit flag. A reply without obj is reported as
     * success with isSubmit false and a null list, so listeners must accept a null list.
     */
    public void loadUserAudioList(String token, String uid, String resourceId, final DubbingApiListener listener){
        ApiClient.getInstance().createService().getUserAudioList(token,uid,resourceId).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
                if(model.obj != null) {
                    JSONObject data = JSON.parseObject(model.obj.toString());
                    List<KanTuPeiYinUserAudioItem> audios = JSON.parseArray(data.getString("userAudioList"), KanTuPeiYinUserAudioItem.class);
                    // As with isShowSysAudio, the Boolean is unboxed, so a reply with obj must
                    // include isSubmit.
                    boolean isSubmit = data.getBoolean("isSubmit");
                    listener.onUserAudiosLoaded(isSubmit,audios);
                }else{
                    listener.onUserAudiosLoaded(false,null);
                }
            }

            @Override
            public void onFail(BaseCallModel model) {
                listener.onFailMessage(model.msg);
            }

            @Override
            public void onError(String errorInfo) {
                listener.onFailMessage(errorInfo);
            }
        });
    }

    /**
     * Uploads one file as a multipart part named fileInput, using the file's own name as the part
     * filename. order is not sent; it is echoed into onUploaded so the caller can tell which of
     * several overlapping uploads finished. The reply's mp3File and pictureId fields become
     * audioPath and pictureUrl.
     */
    public void uploadAudio(final int order,String token, String userId, File audio, final DubbingApiListener listener){
        // A RequestBody built from a File reads the file when the request is written, so the file
        // must still exist when the call runs.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), audio);
        MultipartBody.Part body = MultipartBody.Part.createFormData("fileInput", audio.getName(), requestFile);
        ApiClient.getInstance().createService().uploadAudio(token,userId,body).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
                JSONObject data = JSON.parseObject( model.obj.toString());
                String filePath = data.getString("mp3File");
                String pictureUrl = data.getString("pictureId");
                listener.onUploaded(order,filePath,pictureUrl);
            }

            @Override
            public void onFail(BaseCallModel model) {
                listener.onFailMessage(model.msg);
            }

            @Override
            public void onError(String errorInfo) {
                listener.onFailMessage(errorInfo);
            }
        });
    }

    /**
     * The success body is ignored, and onWorkSubmitted carries no data.
     */
    public void submitWork(String token, String id, final DubbingApiListener listener){
        ApiClient.getInstance().createService().submitWork(token,id).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
                listener.onWorkSubmitted();
            }

            @Override
            public void onFail(BaseCallModel model) {
                listener.onFailMessage(model.msg);
            }

            @Override
            public void onError(String errorInfo) {
                listener.onFailMessage(errorInfo);
            }
        });
    }

    /**
     * onMessage, onFailMessage and onError are not declared here; they come from ErrorCallback.
     * This class invokes only onMessage and onFailMessage of those three.
     */
    public interface DubbingApiListener extends ErrorCallback{
        void onPicturesLoaded(boolean isShowAudio,List<KanTuPeiYinPictureItem> pictureItems);

        void onUserAudiosLoaded(boolean isSubmit,List<KanTuPeiYinUserAudioItem> audioItems);

        void onUserListLoaded(int total,int totalPage, KanTuPeiYinUserItem self, List<KanTuPeiYinUserItem> users);

        void onWorkSubmitted();

        void onLiked(int id);

        void onLikeFailed(int id,String msg);

        void onUploaded(int order, String audioPath, String pictureUrl);
    }
}
