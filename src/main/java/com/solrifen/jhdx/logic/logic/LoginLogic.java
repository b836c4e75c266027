/*
 * Logs the user in by POSTing credentials and device details to the login endpoint, parses the
 * reply on a worker thread and reports the outcome through BaseLogic's sendMessage. On a
 * successful login the user name and password are written to shared preferences before the LOGIN
 * message is sent. It can also unpack a downloaded script archive on its own thread. The Context
 * given to the constructor is used for every request, preference read and parse.
 */
package com.solrifen.jhdx.logic.logic;

import android.content.Context;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrifen.jhdx.common.FusionCode;
import com.solrifen.jhdx.common.FusionMessageType;
import com.solrifen.jhdx.component.http.FileManager;
import com.solrifen.jhdx.component.http.HttpHelper;
import com.solrifen.jhdx.component.http.HttpTask;
import com.solrifen.jhdx.component.http.IHttpResponseListener;
import com.solrifen.jhdx.component.http.RequestObject;
import com.solrifen.jhdx.framework.logic.BaseLogic;
import com.solrifen.jhdx.logic.json.ParseJson;
import com.solrifen.jhdx.logic.logic.itf.ILoginLogic;
import com.solrifen.jhdx.model.LoginEntity;
import com.solrifen.jhdx.util.MyConstant;
import com.solrifen.jhdx.util.ShareprefenceUtil;
import com.solrifen.jhdx.util.Utility;

import java.util.HashMap;

public class LoginLogic extends BaseLogic implements ILoginLogic {

    /**
     * Context passed to RequestObject, ParseJson and ShareprefenceUtil for the whole life of this
     * object.
     */
    private Context mContext;

    public LoginLogic(Context context) {
        mContext = context;
    }

    /**
     * 登录校验接口
     */
    public void login(final String userName, final String pwd,
            String deviceID, String operator, String resolution,
            String numVersion, String net, String userAgent) {
        // Keys are the form field names the login endpoint receives. Device model, the fixed
        // "android" return type and the push client id from preferences are added here rather than
        // by the caller.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user", userName);
        params.put("psw", pwd);
        params.put("token", deviceID);
        params.put("operator", operator);
        params.put("resolution", resolution);
        params.put("numVersion", numVersion);
        params.put("net", net);
        params.put("userAgent", userAgent);
        params.put("device", Utility.getDeviceModel());
        params.put("returnType", "android");
        params.put("clientId", ShareprefenceUtil.getGexin_clientId(mContext));
        
        RequestObject obj = new RequestObject(mContext, HttpHelper.LOGIN_URL, params);

        // Sent as a POST under REQUEST_LOGIN; exactly one of the two listener methods below
        // reports the outcome.
        new HttpTask().start(obj, FusionCode.REQUEST_LOGIN,
                HttpTask.REQUEST_TYPE_POST, new IHttpResponseListener() {
                    @Override
                    public void doHttpResponse(final String json) { // 服务器过来的json串
                        // Parsing moves off the callback's thread onto a new thread before any
                        // result is sent.
                        new Thread() {
            
                            @Override
                            public void run() {
                                // The error listener does nothing, so a reply that fails to parse
                                // shows up only as a null loginEntity.
                                LoginEntity loginEntity = ParseJson.parseLoginJson(mContext, json, new ParseJson.ParseJsonListener() {
                                    @Override
                                    public void parseJsonErr(String err) {
                        
                                    }
                                });
                                // Credentials are stored only when an entity was parsed and its
                                // status is true; otherwise preferences keep their previous
                                // values.
                                if (loginEntity != null) {
                                    boolean status = loginEntity.isStatus();
                                    if (status) {
                                        loginEntity.getUserEntity();
                                        ShareprefenceUtil.setLoginUserName(mContext, userName);
                                        ShareprefenceUtil.setLoginPassword(mContext, pwd);
                                    }
                                }
                                // Sent in every case, with a null payload when parsing failed, so
                                // the receiver must treat null as a failed login.
                                sendMessage(FusionMessageType.LoginMsgType.LOGIN, loginEntity);
                            }
                        }.start();
                    }

                    @Override
                    public void onError(String errStr) {
                        // Transport failures use a separate message type and carry error text
                        // rather than a LoginEntity.
                        sendMessage(FusionMessageType.LOGIN_HTTP_ONERROR, errStr);
                    }
                });
    }

    /**
     * Extracts JS_ZIP_PATH/jsDownloadFile.zip into JS_ZIP_PATH itself on a new thread.
     */
    public void unZip() {
        new Thread() {
            public void run() {
                // Gives this thread its own Looper; Looper.loop() at the end keeps the thread in
                // its message loop after the result is sent, until that looper is quit.
                Looper.prepare();
                try {
                    String zipFileString = MyConstant.JS_ZIP_PATH + "/"
                            + "jsDownloadFile" + ".zip";

                    FileManager.getInstance().unZipFolder(zipFileString,
                            MyConstant.JS_ZIP_PATH);
                    // Reached only when unZipFolder returns without throwing.
                    sendEmptyMessage(FusionMessageType.SlashMsgType.UNRAR_SUC);
                } catch (Exception e) {
                    // Any exception becomes UNRAR_FAIL with its message, which may be null.
                    sendMessage(FusionMessageType.SlashMsgType.UNRAR_FAIL, e.getMessage());
                    e.printStackTrace();
                }
                Looper.loop();
            }
        }.start();
    }

    public void downLoadFile(ProgressBar mProgressBar, TextView mProgressTV) {

    }
}
