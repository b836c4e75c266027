/*
 * Handles the user's profile: fetching it, uploading a new photo, applying an uploaded photo by
 * file id, and saving a single profile field. Each method starts an HttpTask, or an UploadFileTask
 * for the photo file, and maps the reply to PersionMsgType messages or PERSION_HTTP_ONERROR
 * through BaseLogic. motifyPhoto takes a file id, which uploadPhoto delivers as the payload of
 * NOTIFY_PHOTO_UPLOAD_SUCCESSFULLY. Only the profile fetch parses on a new thread; the other
 * replies are parsed on whatever thread invokes the listener.
 */
package com.solrifen.jhdx.logic.logic;

import android.content.Context;
import android.util.Log;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.common.FusionCode;
import com.solrifen.jhdx.common.FusionMessageType;
import com.solrifen.jhdx.component.http.HttpHelper;
import com.solrifen.jhdx.component.http.HttpTask;
import com.solrifen.jhdx.component.http.IHttpResponseListener;
import com.solrifen.jhdx.component.http.RequestObject;
import com.solrifen.jhdx.component.http.upload.UploadFileTask;
import com.solrifen.jhdx.framework.logic.BaseLogic;
import com.solrifen.jhdx.logic.json.ParseJson;
import com.solrifen.jhdx.logic.logic.itf.IPersionLogic;
import com.solrifen.jhdx.model.PersionEntity;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersionLogic extends BaseLogic implements IPersionLogic{

    private Context mContext;
    /**
     * Log tag used when printing the save reply.
     */
    private String TAG = "PersionLogic";
    
    public PersionLogic(Context context) {
        mContext = context;
    }    
    /**
     * 获取个人展示信息
     */
    public void getPersionMessage() {

        String homeURL = HttpHelper.PERSION_URL;
        RequestObject obj = new RequestObject(mContext, homeURL, null);
        // GET to the fixed profile URL; both success and parse failure are reported from a worker
        // thread.
        new HttpTask().start(obj, FusionCode.REQUEST_PERSION,
                HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {
                    @Override
                    public void onError(final String errStr) {
                        sendMessage(FusionMessageType.PERSION_HTTP_ONERROR, errStr);
                    }

                    @Override
                    public void doHttpResponse(final String json) {// 服务器过来的json串
                        new Thread() {
                            @Override
                            public void run() {
                                // A one-element array lets the anonymous listener replace the
                                // default text. It starts as the generic server-exception string
                                // and holds the parser's error if one is reported.
                                final String[] errMsg = { mContext.getString(R.string.public_server_exception) };
                                PersionEntity persionEntity = ParseJson.parsePersionMessage(json, new ParseJson.ParseJsonListener() {
                                    @Override
                                    public void parseJsonErr(String err) {
                                        errMsg[0] = err;
                                    }
                                });
                                // A null entity means parsing failed, so the stored error text is
                                // sent instead.
                                if (persionEntity != null) {
                                    sendMessage(FusionMessageType.PersionMsgType.PERSION, persionEntity);
                                } else {
                                    sendMessage(FusionMessageType.PERSION_HTTP_ONERROR, errMsg[0]);
                                }
                            }
                        }.start();
                    }
                });
    }
    
    @Override
    public void uploadPhoto(final File f) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The form map is empty, so the upload carries only the file.
        RequestObject obj = new RequestObject(mContext, HttpHelper.PHOTO_UPLOAD_REQUEST, map);
        new UploadFileTask().upload(obj, f, FusionCode.REQUEST_UPLOAD_PHOTO, new IHttpResponseListener() {
            
            @Override
            public void onError(String errMsg) {
                sendMessage(FusionMessageType.PersionMsgType.NOTIFY_PHOTO_UPLOAD_FAILED, errMsg);
            }
            
            @Override
            public void doHttpResponse(String json) {// 服务器过来的json串
                String msg = null;
                String fileId = null;
                JSONObject tempObj = null;
                try {
                    JSONObject responseObj = new JSONObject(json);
                    // Throws JSONException when "data" is absent, sending control to the catch.
                    // getJSONArray then also requires data to be an array whose first element is
                    // an object.
                    responseObj.get("data");
                    tempObj = responseObj.getJSONArray("data").getJSONObject(0);
                    msg = tempObj.getString("msg");
                    fileId = tempObj.getString("fileId");
                    // Success is decided by matching msg against one exact server text. Any other
                    // text, even with a fileId present, reports failure with no payload.
                    if( !"上传成功".equals(msg) ){
                        sendEmptyMessage(FusionMessageType.PersionMsgType.NOTIFY_PHOTO_UPLOAD_FAILED);
                        return;
                    }
                    // The fileId goes out first, then the uploaded local File under
                    // NOTIFY_HOME_PHOTO_CHAGED.
                    sendMessage(FusionMessageType.PersionMsgType.NOTIFY_PHOTO_UPLOAD_SUCCESSFULLY, fileId);
                    sendMessage(FusionMessageType.PersionMsgType.NOTIFY_HOME_PHOTO_CHAGED, f);
                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        // Fallback when the reply lacks the expected data array. A reply of
                        // {"msg":"too large"} has no data, so the failure message carries "too
                        // large"; a missing msg gives "". If the reply is not JSON at all, nothing
                        // is sent.
                        msg = new JSONObject(json).optString("msg");
                        sendMessage(FusionMessageType.PersionMsgType.NOTIFY_PHOTO_UPLOAD_FAILED, msg);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }
    
    @Override
    public void motifyPhoto(String fileId) {
        // The file id is appended directly, so PHOTO_MOTIFY_REQUEST must end ready to take the
        // idFile parameter.
        String requestStr = HttpHelper.PHOTO_MOTIFY_REQUEST + "idFile=" + fileId;

        RequestObject obj = new RequestObject(mContext, requestStr, null);
        new HttpTask().start(obj, FusionCode.REQUEST_PHOTO_MOTIFY, HttpTask.REQUEST_TYPE_GET,
                new IHttpResponseListener() {
                    @Override
                    public void onError(final String errMsg) {
                        sendMessage(FusionMessageType.PersionMsgType.NOTIFY_PHOTO_UPLOAD_FAILED, errMsg);
                    }

                    @Override
                    public void doHttpResponse(final String json) {// 服务器过来的json串
                        try {
                            // getJSONObject throws when "jsonp" is missing, which ends in an
                            // upload-failed message with no payload.
                            JSONObject jsonpObj = new JSONObject(json).getJSONObject("jsonp");
                            // optInt gives 0 when code is missing or not numeric, so those replies
                            // take the failure branch.
                            if (jsonpObj.optInt("code") == 1) {
                                sendEmptyMessage(FusionMessageType.PersionMsgType.NOTIFY_PHOTO_MOTIFY_SUCCESSFULLY);
                            } else {
                                // The payload is null when the server sends no msg.
                                sendMessage(FusionMessageType.PersionMsgType.NOTIFY_PHOTO_UPLOAD_FAILED, jsonpObj.optString("msg", null));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendEmptyMessage(FusionMessageType.PersionMsgType.NOTIFY_PHOTO_UPLOAD_FAILED);
                        }
                    }
                });
    }

    @Override
    public void savePersionMessage(String saveUrl, final String saveWhat, final String saveMessage) {
        RequestObject obj = new RequestObject(mContext, saveUrl, null);
        new HttpTask().start(obj, FusionCode.REQUEST_PERSION_SAVE,
                HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {

                    @Override
                    public void doHttpResponse(final String json) {
                        Log.d(TAG, json);
                        // A null reply sends no message at all.
                        if(json != null ){
                            JSONObject jsonObj;
                            try {
                                jsonObj = new JSONObject(json);
                                JSONObject jsonpObj = jsonObj.optJSONObject("jsonp");
                                // When jsonp is missing, the error payload is the string resource
                                // id, an int, while the status branch sends text. The receiver can
                                // get either type under PERSION_HTTP_ONERROR.
                                if(jsonpObj != null ){
                                    // optString turns a numeric status into text, so both 1 and
                                    // "1" count as success below.
                                    String status = jsonpObj.optString("status");
                                    jsonpObj.optString("code");
                                    Object msg = jsonpObj.optString("msg", null);
                                    // On success the payload is a two-element String array of
                                    // saveWhat then saveMessage. On failure it is the server's
                                    // msg, or the server-exception text when msg is absent.
                                    if ("1".equals(status)) {
                                        // 成功
                                        sendMessage(FusionMessageType.PersionMsgType.PERSION_SAVE, new String[]{saveWhat,saveMessage});
                                    } else {
                                        // 失败
                                        sendMessage(FusionMessageType.PERSION_HTTP_ONERROR, msg == null ? mContext.getString(R.string.public_server_exception) : msg);
                                    }
                                }else{
                                    // 失败
                                    sendMessage(FusionMessageType.PERSION_HTTP_ONERROR, R.string.public_server_exception);
                                }
                            } catch (JSONException e) {
                                // An unparseable reply also sends the resource id rather than
                                // text.
                                e.printStackTrace();
                                // 失败
                                sendMessage(FusionMessageType.PERSION_HTTP_ONERROR, R.string.public_server_exception);
                            }
                        }
                    }
                    @Override
                    public void onError(final String errMsg) {
                        // Transport errors carry the HttpTask error text.
                        sendMessage(FusionMessageType.PERSION_HTTP_ONERROR, errMsg);
                    }
                });
    }
    
    
}
