/*
 * Handles settings actions: a version check against the server, clearing the local cache directory
 * and logging this device out. The version check and logout are GETs through HttpTask, and cache
 * clearing runs on a new thread. Results go out through BaseLogic as SettingMsgType messages, and
 * failures as SETTING_HTTP_ONERROR with a text payload.
 */
package com.solrifen.jhdx.logic.logic;

import android.content.Context;
import android.util.Log;

import com.solrifen.jhdx.common.FusionCode;
import com.solrifen.jhdx.common.FusionMessageType;
import com.solrifen.jhdx.component.http.HttpHelper;
import com.solrifen.jhdx.component.http.HttpTask;
import com.solrifen.jhdx.component.http.IHttpResponseListener;
import com.solrifen.jhdx.component.http.RequestObject;
import com.solrifen.jhdx.framework.logic.BaseLogic;
import com.solrifen.jhdx.logic.json.ParseJson;
import com.solrifen.jhdx.logic.logic.itf.ISettingLogic;
import com.solrifen.jhdx.model.CheckVersionModel;
import com.solrifen.jhdx.util.MyConstant;
import com.solrifen.jhdx.util.Utility;

import org.json.JSONException;

public class SettingLogic extends BaseLogic implements ISettingLogic {

    private Context mContext;
    private static final String TAG = "SettingLogic";

    public SettingLogic(Context context) {
        mContext = context;
    }

    /**
     * 检查版本接口
     */
    public void getVersion(String versionName) {

        // versionName is appended directly, so CHECK_VERSION_URL must end where the version value
        // belongs.
        String checkURL = new StringBuilder(HttpHelper.CHECK_VERSION_URL)
                .append(versionName).toString();

        RequestObject obj = new RequestObject(mContext, checkURL, null);

        new HttpTask().start(obj, FusionCode.REQUEST_CHECK_VERSION,
                HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {

                    @Override
                    public void doHttpResponse(final String json) {
                        Log.d(TAG, json);
                        try {
                            // Parsed on the callback's thread. A JSONException is reported as the
                            // generic HttpTask unknown-error text rather than the exception
                            // message; other exceptions are not caught here.
                            CheckVersionModel checkVerionModel = ParseJson
                                    .getcheckVersionJson(json);
                            sendMessage(FusionMessageType.SettingMsgType.VERSION,
                                    checkVerionModel);
                        } catch (JSONException e) {
                            Log.e(TAG, "getVersionData e--> " + e.getMessage());
                            e.printStackTrace();
                            sendMessage(FusionMessageType.SETTING_HTTP_ONERROR, HttpTask.HTTPCONNECT_ERROR_UNKNOWN_STR);
                        }
                    }

                    @Override
                    public void onError(final String errStr) {
                        sendMessage(FusionMessageType.SETTING_HTTP_ONERROR, errStr);
                    }
                });
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        new Thread() {
            public void run() {

                try {
                    // Waits one second before deleting.
                    sleep(1000);
                    Utility.clearFiles(MyConstant.CACHE_PATH);

                    // CLEARCACHE is also sent from the catch, so this message alone does not tell
                    // the receiver whether the files were removed.
                    sendEmptyMessage(FusionMessageType.SettingMsgType.CLEARCACHE);
                } catch (Exception e) {
                    Log.e(TAG, "clearCache e--> " + e.getMessage());
                    sendEmptyMessage(FusionMessageType.SettingMsgType.CLEARCACHE);
                }

            }
        }.start();
    }

    /**
     * 注销接口
     */
    public void logout() {

        // The logout request identifies the device by its device id as the token, with a fixed
        // userAgent=android.
        String logoutURL = new StringBuilder(HttpHelper.LOGOUT_URL)
                .append("?token=")
                .append(Utility.getDeviceId(mContext))
                .append("&userAgent=android").toString();

        RequestObject obj = new RequestObject(mContext, logoutURL, null);

        new HttpTask().start(obj, FusionCode.REQUEST_LOGOUT,
                HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {

                    @Override
                    public void doHttpResponse(final String json) {
                        Log.d(TAG, json);
                        // Parsing runs on a new thread rather than in the callback.
                        new Thread() {

                            @Override
                            public void run() {
                                // A parse error is reported by the listener itself as
                                // SETTING_HTTP_ONERROR. If getLogout returns false without calling
                                // the listener, no message is sent at all.
                                boolean logoutSuc = ParseJson.getLogout(json,
                                        new ParseJson.ParseJsonListener() {
                                            @Override
                                            public void parseJsonErr(String err) {
                                                sendMessage(
                                                        FusionMessageType.SETTING_HTTP_ONERROR,
                                                        err);
                                            }
                                        });
                                if (logoutSuc) {
                                    // Sent only when getLogout reports success; no payload is
                                    // attached.
                                    sendEmptyMessage(FusionMessageType.SettingMsgType.LOGOUT);
                                }
                            }
                        }.start();
                    }

                    @Override
                    public void onError(final String errStr) {
                        sendMessage(FusionMessageType.SETTING_HTTP_ONERROR, errStr);
                    }

                });
    }

}
