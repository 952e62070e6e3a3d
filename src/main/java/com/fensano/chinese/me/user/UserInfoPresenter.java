package com.fensano.chinese.me.user;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.model.User;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.image.ImageCompressor;
import com.fensano.chinese.point.model.PointRuleEnum;

/**
 * Routes user-profile edits to UserRepository and copies each successful change into the
 * SessionCache user before notifying the view.
 */
public class UserInfoPresenter extends ModelViewHolder<UserRepository,UserInfoView> {

    public UserInfoPresenter(UserInfoView view){
        bind(new UserRepository(),view);
    }

    /**
     * Shared by every request below. Each save callback writes one field on the cached user and
     * calls onInfoSaved with a code: 0 photo, 1 nickname, 2 email, 3 phone, 4 sex.
     */
    /**
     * Loads the user's profile for view.onUserLoaded; the loading indicator is left to the view.
     */
    public void loadUser(String uid) {
        model.loadUser(uid, modelCallback);
    }

    private UserRepository.UserCallback modelCallback = new UserRepository.UserCallback() {
        @Override
        public void onMessage(String msg) {
        }

        @Override
        public void onFailMessage(String message) {
            view.hideLoading();
            view.showMessage(message);
        }

        @Override
        public void onError(HttpErrorItem error) {
            view.showMessage(error.getMsg());
            view.hideLoading();
        }

        @Override
        public void onResult(String name) {
            view.hideLoading();
            User o = SessionCache.getUser();
            o.setNickName(name);
            SessionCache.setUser(o);
            view.onInfoSaved(1);
        }

        // onPhoneBound stores its argument as the email and reports code 2.
        @Override
        public void onPhoneBound(String mail) {
            view.hideLoading();
            User o = SessionCache.getUser();
            o.setEmail(mail);
            SessionCache.setUser(o);
            view.onInfoSaved(2);
        }

        // onGenderSaved stores its argument as the phone and reports code 3.
        @Override
        public void onGenderSaved(String phone) {
            view.hideLoading();
            User o = SessionCache.getUser();
            o.setPhone(phone);
            SessionCache.setUser(o);
            view.onInfoSaved(3);
        }

        // onNicknameSaved stores its argument as the sex and reports code 4.
        @Override
        public void onNicknameSaved(String sex_base) {
            view.hideLoading();
            User o = SessionCache.getUser();
            o.setSex(sex_base);
            SessionCache.setUser(o);
            view.onInfoSaved(4);
        }

        @Override
        public void onAvatarUrl(String url) {
            view.hideLoading();
            User o = SessionCache.getUser();
            o.setPhoto(url);
            SessionCache.setUser(o);
            view.onInfoSaved(0);
        }

        // Only coins is used. The reward is always shown under eJoinDubbingGame, and then the view
        // reloads its data.
        @Override
        public void onPointsGranted(String study, String cash, String game, String hours, String videos, int coins) {
            view.hideLoading();
            view.showPointReward(PointRuleEnum.eJoinDubbingGame , coins);
            view.tryLoadData();
        }

        @Override
        public void onUserLoaded(User user) {
            view.onUserLoaded(user);
        }

        @Override
        public void onRealInfoLoaded(UserRealItem item) {
            view.hideLoading();
            view.onRealInfoLoaded(item);
        }

        // The cached user is left unchanged here; the new phone only goes to view.onPhoneChanged.
        @Override
        public void onAttributesSaved(String phone) {
            view.hideLoading();
            view.showMessage("修改成功，请使用新的手机号码登录！");
            view.onPhoneChanged(phone);
        }

        @Override
        public void onPasswordChanged(String pass) {
            view.hideLoading();
            view.showMessage("密码修改成功");
            // The cached user is changed in place and then passed back to setUser.
            SessionCache.getUser().setPass(pass);
            SessionCache.setUser(SessionCache.getUser());
            // The new password is handed to view.onNicknameSaved.
            view.onNicknameSaved(pass);
        }
    };

    /**
     * The bitmap is compressed before upload, and no loading indicator is shown for this request.
     */
    public void uploadAvatar(String uid, Bitmap bmp){
        model.uploadAvatar(uid, ImageCompressor.compressBitmap(bmp), modelCallback);
    }
    public void submitRealName(String name, String sex) {
        // Uses the session uid rather than a passed one, and sends name and sex through
        // model.changePassword.
        model.changePassword(SessionCache.getUid(), name,sex,modelCallback);
    }
    public void updateNickname(String uid, String nickname, String type){
        // TextUtils.isEmpty treats null and "" as missing, but whitespace-only nicknames pass.
        if(TextUtils.isEmpty(nickname)) {
            view.showMessage("请输入昵称");
            return;
        }
        // A non-empty nickname is sent through model.getVerifyCode.
        model.getVerifyCode(uid, nickname,type,modelCallback);
    }
    public void updateEmail(String uid, String mail, String token){
        if(!CommonUtils.isEmail(mail)) {
            view.showMessage("请输入正确的邮箱地址");
            return;
        }
        // Sent through model.updatePhone only after CommonUtils.isEmail accepts the address.
        model.updatePhone(uid, mail,token,modelCallback);
    }
    public void changePassword(String phone, String verify, String pass, String token){
        // There are no client-side checks here; every value is passed to model.updateAttributes.
        model.updateAttributes(phone,verify,pass,token,modelCallback);
    }
    public void updatePhone(String uid, String mobile, String code) {
        if(!CommonUtils.isPhoneNumber(mobile)) {
            view.showMessage("请输入正确的手机号码");
            return;
        }
        // Sent through model.updateGender only after CommonUtils.isPhoneNumber accepts the number.
        model.updateGender( uid, mobile, code,modelCallback);
    }
    public void updateSex(String uid,String sex,String type){
        // There is no validation; the values are passed to model.updateNickname.
        model.updateNickname( uid, sex,type,modelCallback);
    }
    /**
     * Checks run in order: name, phone, address, province, city, district, school, class. The
     * first failure shows its prompt and returns. Each text field is trimmed, so all must be
     * non-null, and whitespace-only counts as empty. Region codes and note are not checked.
     */
    public void submitCertification(String uid,String tv_name,String tv_phoneNum, String tv_className, String tv_schoolName, String tv_provinceName, String tv_provinceCode, String tv_cityName, String tv_cityCode, String tv_districtName, String tv_districtCode, String addressDetail, String note,int i) {
        if(TextUtils.isEmpty(tv_name.trim())){
            view.showMessage("请输入姓名");
            return;
        }
        if(!CommonUtils.isPhoneNumber(tv_phoneNum)){
            view.showMessage("请输入正确的电话号码");
            return;
        }
        if(TextUtils.isEmpty(addressDetail.trim())){
            view.showMessage("请输入地址");
            return;
        }
       else if(TextUtils.isEmpty(tv_provinceName.trim())){
            view.showMessage("请选择省份");
            return;
        }
        else if(TextUtils.isEmpty(tv_cityName.trim())){
            view.showMessage("请选择城市");
            return;
        }
        else if(TextUtils.isEmpty(tv_districtName.trim())){
            view.showMessage("请选择地区");
            return;
        }
        else if(TextUtils.isEmpty(tv_schoolName.trim())){
            view.showMessage("请填写学校");
            return;
        }
        else if(TextUtils.isEmpty(tv_className.trim())){
            view.showMessage("请填写老师");
            return;
        }
        // Loading is shown only after every check passes.
        view.showLoading();
        // 0 submits real-name data; any other value submits teacher identity.
        if(i==0) {
            model.submitRealName(uid, tv_name, tv_phoneNum, tv_className, tv_schoolName,tv_provinceName,tv_provinceCode,tv_cityName,tv_cityCode,tv_districtName,tv_districtCode,addressDetail,note, modelCallback);
        }
        else{
            model.submitTeacherIdentity(uid,tv_name,tv_phoneNum, tv_className, tv_schoolName,tv_provinceName,tv_provinceCode,tv_cityName,tv_cityCode,tv_districtName,tv_districtCode,addressDetail,note,modelCallback);
        }
    }

    /**
     * type 0 loads real info and anything else loads teacher info. Both answer through
     * onRealInfoLoaded.
     */
    public void submitWork(String uid, int type){
        view.showLoading();
        if(type == 0) {
            model.loadRealInfo( uid, modelCallback);
        }else{
            model.loadTeacherInfo( uid, modelCallback);
        }
    }
}
