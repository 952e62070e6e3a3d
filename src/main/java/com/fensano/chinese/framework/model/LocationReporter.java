package com.fensano.chinese.framework.model;

import android.content.Context;
import android.os.Build;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fensano.chinese.App;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.utils.CommonUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the device's city, district and address to the server at most once per calendar day; the
 * "UPDATE_LOCATION_DATE" preference records the last day that succeeded.
 */
public class LocationReporter extends ServerUrls {
    private static LocationReporter instance = null;
    private Context context;
    // 百度定位客户端
    private LocationClient locationClient = null;

    public LocationReporter(Context context) {
        this.context = context;
    }

    public void start() {
        startLocation();
    }

    private void startLocation() {
        // A new client and listener are built on each call, bound to the application context
        // rather than the constructor's context. Options are set before the client's final call.
        locationClient = new LocationClient(App.getAppContext());
        //设置定位回调监听
        LocationListener listener = new LocationListener();
        locationClient.registerLocationListener(listener);
        setLocationOption();
        locationClient.start();
    }

    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //bd09ll：百度经纬度坐标
        option.setCoorType("bd09ll");
        option.setNeedAddress(true);
        option.setOpenGps(true);
        option.setNeedLocationDescribe(false);
        option.setNeedPoiList(false);
        locationClient.setLocOption(option);
    }

    public class LocationListener implements BDLocationListener {
        //定位回调
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            //表示定位结束
            locationClient.stop();

            String city = bdLocation.getAddress().city;
            String district = bdLocation.getAddress().district;
            String address = bdLocation.getAddrStr();

            // Upload proceeds when at least one of the three strings is non-empty.
            if (city.length() > 0 || district.length() > 0 || address.length() > 0) {
                String lastUploadDate = CommonUtils.getString(App.getAppContext(), "UPDATE_LOCATION_DATE", "");
                String todayDate = CommonUtils.formatDate(Calendar.getInstance().getTime(), "yyyy-MM-dd");

                // Both sides are "yyyy-MM-dd" strings, so any earlier day, or a missing value,
                // lets the upload go ahead.
                if (lastUploadDate.equals(todayDate)) return;  // 当天位置已上传过

                uploadLocation(city, district, address);
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    //上传位置
    private void uploadLocation(String city, String district, String address) {

        // A missing session uid is sent as an empty string.
        String uid = SessionCache.getUid() != null ? SessionCache.getUid() : "";
        ApiClient.getInstance().createService().updateAppDistribution(uid, city, district, address, CommonUtils.getVersionName(context),
            Build.MODEL, "android", Build.VERSION.RELEASE)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel callModel) throws JSONException {
                        // The date is stored only here. onFail and onError leave it unchanged, so
                        // the next location callback the same day tries again.
                        String todayDate = CommonUtils.formatDate(Calendar.getInstance().getTime(), "yyyy-MM-dd");

                        CommonUtils.putString(App.getAppContext(), "UPDATE_LOCATION_DATE", todayDate);
                    }

                    @Override
                    public void onFail(BaseCallModel callModel) {

                    }

                    @Override
                    public void onError(String error) {

                    }
                });
    }
}
