package com.solrifen.jhdx.logic.logic;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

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

public class LoginLogic extends BaseLogic implements ILoginLogic {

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
        String loginURL = new StringBuilder(HttpHelper.LOGIN_URL)
                .append("?user=").append(userName)
                .append("&psw=").append(pwd)
                .append("&token=").append(deviceID)
                .append("&operator=").append(operator)
                .append("&resolution=").append(resolution)
                .append("&numVersion=").append(numVersion)
                .append("&net=").append(net)
                .append("&userAgent=").append(userAgent)
                .append("&device=").append(Utility.getDeviceModel())
                .append("&returnType=android")
                .append("&clientId=").append(ShareprefenceUtil.getGexin_clientId(mContext)).toString();
        
        RequestObject obj = new RequestObject(mContext, loginURL, null);

        new HttpTask().start(obj, 1048586,
                HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {
                    @Override
                    public void doHttpResponse(final String json) { // 服务器过来的json串
                        new Thread() {
            
                            @Override
                            public void run() {
                                LoginEntity loginEntity = ParseJson.parseLoginJson(mContext, json, new ParseJson.ParseJsonListener() {
                                    @Override
                                    public void parseJsonErr(String err) {
                        
                                    }
                                });
                                if (loginEntity != null) {
                                    boolean status = loginEntity.isStatus();
                                    if (status) {
                                        loginEntity.getUserEntity();
                                        ShareprefenceUtil.setLoginUserName(mContext, userName);
                                        ShareprefenceUtil.setLoginPassword(mContext, pwd);
                                    }
                                }
                                sendMessage(8388610, loginEntity);
                            }
                        }.start();
                    }

                    @Override
                    public void onError(String errStr) {
                        sendMessage(-1048584, errStr);
                    }
                });
    }

    public void unZip() {
        new Thread() {
            public void run() {
                Looper.prepare();
                @SuppressWarnings("unused")
                Message msg = new Message();
                try {
                    String zipFileString = (MyConstant.JS_ZIP_PATH + "/"
                            + "jsDownloadFile" + ".zip");

                    String outPathString = (MyConstant.JS_ZIP_PATH);
                    FileManager.getInstance();
                    FileManager.unZipFolder(zipFileString,
                            outPathString);
                    sendEmptyMessage(3);
                } catch (Exception e) {
                    sendMessage(0, e.getMessage());
                    e.printStackTrace();
                }
                Looper.loop();
            }
        }.start();
    }

    public void downLoadFile(ProgressBar mProgressBar, TextView mProgressTV) {

    }
}
