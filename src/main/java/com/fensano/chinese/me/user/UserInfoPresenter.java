/*
 * Connects a user-profile screen to a UserRepository. Each public method checks its input where it
 * checks anything, then forwards to the repository with the single shared modelCallback. A failed
 * check stops before any repository call and shows a Chinese prompt instead. Repository results
 * return through that callback, whose save handlers write the new value into the SessionCache user
 * and pass the view a numeric code for the changed field: 0 avatar, 1 nickname, 2 email, 3 phone,
 * 4 sex. Only submitCertification and loadRealInfo call showLoading here, so other requests rely
 * on the view to show the indicator.
 */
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

public class UserInfoPresenter extends ModelViewHolder<UserRepository,UserInfoView> {

    /**
     * Binds a new repository and the given view. Every other method dereferences model and view,
     * so this binding has to happen first.
     */
    public UserInfoPresenter(UserInfoView view){
        bind(new UserRepository(),view);
    }

    /**
     * Loads the user's profile for view.onUserLoaded; the loading indicator is left to the view.
     */
    public void loadUser(String uid) {
        model.loadUser(uid, modelCallback);
    }

    /**
     * One callback instance serves every request. A handler knows which request finished only from
     * the method the repository invokes on it.
     */
    private UserRepository.UserCallback modelCallback = new UserRepository.UserCallback() {
        @Override
        public void onMessage(String msg) {
        }

        @Override
        public void onFailMessage(String message) {
            // A failure message from the repository hides the indicator and shows the text as is.
            view.hideLoading();
            view.showMessage(message);
        }

        @Override
        public void onError(HttpErrorItem error) {
            // Shows the HTTP error's message text, then hides the indicator.
            view.showMessage(error.getMsg());
            view.hideLoading();
        }

        @Override
        public void onNicknameSaved(String name) {
            // Reads the cached user, sets the nickname and stores the user back with setUser so
            // the session copy matches the saved value. Code 1 tells the view the nickname
            // changed.
            view.hideLoading();
            User o = SessionCache.getUser();
            o.setNickName(name);
            SessionCache.setUser(o);
            view.onInfoSaved(1);
        }

        // Stores the new email and reports code 2.
        @Override
        public void onEmailSaved(String mail) {
            view.hideLoading();
            User o = SessionCache.getUser();
            o.setEmail(mail);
            SessionCache.setUser(o);
            view.onInfoSaved(2);
        }

        // Stores the new phone and reports code 3.
        @Override
        public void onPhoneSaved(String phone) {
            view.hideLoading();
            User o = SessionCache.getUser();
            o.setPhone(phone);
            SessionCache.setUser(o);
            view.onInfoSaved(3);
        }

        // Stores the new sex and reports code 4.
        @Override
        public void onSexSaved(String sex) {
            view.hideLoading();
            User o = SessionCache.getUser();
            o.setSex(sex);
            SessionCache.setUser(o);
            view.onInfoSaved(4);
        }

        @Override
        public void onAvatarUrl(String url) {
            // The uploaded avatar's URL is stored as the user's photo, and code 0 reports the
            // avatar change.
            view.hideLoading();
            User o = SessionCache.getUser();
            o.setPhoto(url);
            SessionCache.setUser(o);
            view.onInfoSaved(0);
        }

        // Only point is used. The reward is always shown under eJoinDubbingGame, and then the view
        // is told the submission went through.
        @Override
        public void onPointsGranted(String realname, String sex, String uidnum, String realimginput, String labelId, int point) {
            view.hideLoading();
            view.showPointReward(PointRuleEnum.eJoinDubbingGame , point);
            view.onCertificationSubmitted();
        }

        @Override
        public void onUserLoaded(User user) {
            // Does not call hideLoading, which matches loadUser never showing the indicator.
            view.onUserLoaded(user);
        }

        @Override
        public void onRealInfoLoaded(UserRealItem item) {
            // Result of loadRealInfo for either type. The indicator shown there is hidden before
            // the view receives the item.
            view.hideLoading();
            view.onRealInfoLoaded(item);
        }

        @Override
        public void onAttributesSaved(String phone) {
            // Reached after changePhone. The prompt asks the user to log in with the new phone
            // number, and onPhoneChanged hands that number to the view.
            view.hideLoading();
            view.showMessage("修改成功，请使用新的手机号码登录！");
            view.onPhoneChanged(phone);
        }

        @Override
        public void onPasswordChanged(String pass) {
            view.hideLoading();
            view.showMessage("密码修改成功");
            // The new password is set on the cached user, and that user is passed back to setUser
            // to store the change.
            SessionCache.getUser().setPass(pass);
            SessionCache.setUser(SessionCache.getUser());
            view.onPasswordChanged(pass);
        }
    };

    public void uploadAvatar(String uid, Bitmap bmp){
        // The bitmap is compressed before upload. The returned URL arrives in onAvatarUrl.
        model.uploadAvatar(uid, ImageCompressor.compressBitmap(bmp), modelCallback);
    }
    /**
     * The result comes back through onPasswordChanged, which also stores the new password on the
     * session user.
     */
    public void changePassword(String oldPassword, String newPassword) {
        // Uses the session uid rather than a passed one.
        model.changePassword(SessionCache.getUid(), oldPassword,newPassword,modelCallback);
    }
    public void updateNickname(String uid, String nickname, String password){
        // TextUtils.isEmpty rejects null and "", but a nickname of only spaces passes this check.
        if(TextUtils.isEmpty(nickname)) {
            view.showMessage("请输入昵称");
            return;
        }
        // A non-empty nickname is sent through model.updateNickname.
        model.updateNickname(uid, nickname,password,modelCallback);
    }
    public void updateEmail(String uid, String mail, String password){
        // An address that CommonUtils.isEmail rejects never reaches the repository, and the prompt
        // asks for a valid email.
        if(!CommonUtils.isEmail(mail)) {
            view.showMessage("请输入正确的邮箱地址");
            return;
        }
        // Sent through model.updateEmail only after CommonUtils.isEmail accepts the address.
        model.updateEmail(uid, mail,password,modelCallback);
    }
    public void changePhone(String uid, String phone, String password, String code){
        // Unlike updatePhone, this sends a verification code without any local check. Success
        // arrives in onAttributesSaved, not onPhoneSaved.
        model.updateAttributes(uid,phone,password,code,modelCallback);
    }
    public void updatePhone(String uid, String mobile, String password) {
        if(!CommonUtils.isPhoneNumber(mobile)) {
            view.showMessage("请输入正确的手机号码");
            return;
        }
        // Sent through model.updatePhone only after CommonUtils.isPhoneNumber accepts the number.
        model.updatePhone( uid, mobile, password,modelCallback);
    }
    public void updateSex(String uid,String sex,String password){
        // There is no validation; the values are passed to model.updateSex.
        model.updateSex( uid, sex,password,modelCallback);
    }
    /**
     * Checks run in a fixed order: name, phone, address, province, city, district, school, class.
     * Only the first failure is reported before returning. Values are trimmed only for the checks,
     * and the untrimmed strings are sent. Province, city and district codes and the note are not
     * checked.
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
        // The indicator is shown only after every check passes, so a rejected form never leaves it
        // visible.
        view.showLoading();
        // With i = 0 the data goes to submitRealName. Any other value, such as 1, sends it as a
        // teacher identity.
        if(i==0) {
            model.submitRealName(uid, tv_name, tv_phoneNum, tv_className, tv_schoolName,tv_provinceName,tv_provinceCode,tv_cityName,tv_cityCode,tv_districtName,tv_districtCode,addressDetail,note, modelCallback);
        }
        else{
            model.submitTeacherIdentity(uid,tv_name,tv_phoneNum, tv_className, tv_schoolName,tv_provinceName,tv_provinceCode,tv_cityName,tv_cityCode,tv_districtName,tv_districtCode,addressDetail,note,modelCallback);
        }
    }

    /**
     * type 0 loads real-name info, and any other value loads teacher info. Both requests report
     * through the shared modelCallback.
     */
    public void loadRealInfo(String uid, int type){
        view.showLoading();
        if(type == 0) {
            model.loadRealInfo( uid, modelCallback);
        }else{
            model.loadTeacherInfo( uid, modelCallback);
        }
    }
}
