/*
 * Reads and saves this device's push-message settings on the server: the accept window's begin and
 * end times and an on/off flag. Each method appends the device id from Utility to a fixed URL,
 * sends a GET through HttpTask and parses the reply on a new thread. A parsed settings entity goes
 * out as MESSAGE_SETTING, a successful save as MESSAGE_SETTING_SAVE with a localized success text.
 * Every failure, whether transport, parse or a rejected save, is sent as
 * MESSAGESETTING_HTTP_ONERROR with text. The two save methods use the same endpoint and the same
 * reply handling and differ only in the query parameters they add.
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
import com.solrifen.jhdx.framework.logic.BaseLogic;
import com.solrifen.jhdx.logic.logic.itf.IMessageSettingLogic;
import com.solrifen.jhdx.model.MessageSettingEntity;
import com.solrifen.jhdx.util.Utility;

import org.json.JSONObject;

public class MessageSettingLogic extends BaseLogic implements IMessageSettingLogic{

    private static final String TAG = "MessageSettingLogic";
    /**
     * Context for requests and for the localized success and error strings.
     */
    private Context mContext;

    public MessageSettingLogic(Context context) {
        mContext = context;
    }
    
    @Override
    public void getMessageSetting() {
        String url = HttpHelper.MESSAGESETTING;
        // The device id is appended with no separator, so MESSAGESETTING must already end with the
        // text that comes before the id.
        url +=Utility.getDeviceId(mContext);
        RequestObject obj = new RequestObject(mContext, url, null);
        new HttpTask().start(obj,
                FusionCode.REQUEST_MESSAGESETTING, HttpTask.REQUEST_TYPE_GET,
                new IHttpResponseListener() {
                    @Override
                    public void doHttpResponse(final String json) { // 服务器过来的json串
                        Log.d(TAG, json );
                        // Parsing and sending happen on a new thread rather than in the callback.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObj = new JSONObject(json);
                                    // getJSONObject throws when "jsonp" is missing, which lands in
                                    // the catch. optJSONObject("data") instead returns null, and
                                    // the optString call below then throws a NullPointerException,
                                    // which the same catch handles.
                                    jsonObj = jsonObj.getJSONObject("jsonp");
                                    jsonObj = jsonObj.optJSONObject("data");
                                    MessageSettingEntity msgSettingEntity = new MessageSettingEntity();
                                    // optString yields "" for a missing time field, so the entity
                                    // can hold empty begin or end values.
                                    msgSettingEntity.setTimeBeginaccept(jsonObj.optString("timeBeginaccept"));
                                    msgSettingEntity.setTimeEndaccept(jsonObj.optString("timeEndaccept"));
                                    String flagAccept = jsonObj.optString("flagAccept");
                                    // Only the exact lowercase "on" enables acceptance. "ON",
                                    // "off" and a missing field (optString gives "") all set
                                    // false.
                                    if("on".equals(flagAccept)){
                                        msgSettingEntity.setFlagAccept(true);
                                    }else{
                                        msgSettingEntity.setFlagAccept(false);
                                    }
                                    
                                    sendMessage(FusionMessageType.MessageSettingMsgType.MESSAGE_SETTING,
                                            msgSettingEntity);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Every parse failure is reported with the same generic
                                    // server-exception text, not the exception's message.
                                    sendMessage(FusionMessageType.MESSAGESETTING_HTTP_ONERROR,mContext.getString(R.string.public_server_exception));
                                }
                            }
                        }.start();
                    }

                    @Override
                    public void onError(String errStr) {
                        sendMessage(FusionMessageType.MESSAGESETTING_HTTP_ONERROR, errStr);
                    }
                });
        
    }

    @Override
    public void setMessageSettingTime(String begin, String end) {
        String url = HttpHelper.MESSAGESETTING_SAVE;
        // begin and end are inserted into the query as given. For example, begin "08:00" and end
        // "22:00" append &timeBeginaccept=08:00&timeEndaccept=22:00 after the device id.
        url +=Utility.getDeviceId(mContext)+"&timeBeginaccept="+begin+"&timeEndaccept="+end;
        RequestObject obj = new RequestObject(mContext, url, null);
        new HttpTask().start(obj,
                FusionCode.REQUEST_MESSAGESETTING_SAVE, HttpTask.REQUEST_TYPE_GET,
                new IHttpResponseListener() {
                    @Override
                    public void doHttpResponse(final String json) { // 服务器过来的json串
                        Log.d(TAG, json );
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObj = new JSONObject(json);
                                    // optJSONObject returns null when "jsonp" is absent. The
                                    // getInt call on the next line then throws a
                                    // NullPointerException, which the catch turns into the
                                    // server-exception text.
                                    jsonObj = jsonObj.optJSONObject("jsonp");
                                    // Only checked for presence: getInt throws when status is
                                    // missing or not numeric, which sends the reply to the catch.
                                    jsonObj.getInt("status");
                                    int code = jsonObj.getInt("code");
                                    // getString throws when msg is absent, so a reply without msg
                                    // is treated as a failure even when code is 1.
                                    String msg = jsonObj.getString("msg");
                                    // Only code 1 counts as saved. Any other code is reported with
                                    // the server's msg text.
                                    if(code == 1){//成功
                                        sendMessage(FusionMessageType.MessageSettingMsgType.MESSAGE_SETTING_SAVE,
                                                mContext.getString(R.string.public_alter_success));
                                    }else{//失败
                                        sendMessage(FusionMessageType.MESSAGESETTING_HTTP_ONERROR,msg==null?mContext.getString(R.string.public_server_exception):msg);
                                    }
                                } catch (Exception e) {
                                    // Any parse problem reports the generic server-exception
                                    // string.
                                    sendMessage(FusionMessageType.MESSAGESETTING_HTTP_ONERROR,mContext.getString(R.string.public_server_exception));
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }

                    @Override
                    public void onError(String errStr) {
                        sendMessage(FusionMessageType.MESSAGESETTING_HTTP_ONERROR, errStr);
                    }
                });
        
    }

    @Override
    public void setMessageFlag(boolean isOpen) {
        String url = HttpHelper.MESSAGESETTING_SAVE;
        // Sends "on" or "off", the same values getMessageSetting reads back into the flag.
        url +=Utility.getDeviceId(mContext)+"&flagAccept="+(isOpen?"on":"off");
        RequestObject obj = new RequestObject(mContext, url, null);
        new HttpTask().start(obj,
                FusionCode.REQUEST_MESSAGESETTING_SAVE, HttpTask.REQUEST_TYPE_GET,
                new IHttpResponseListener() {
                    @Override
                    public void doHttpResponse(final String json) { // 服务器过来的json串
                        Log.d(TAG, json );
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObj = new JSONObject(json);
                                    // Reply handling matches setMessageSettingTime: jsonp, status,
                                    // code and msg must all be present, and only code 1 is a
                                    // success.
                                    jsonObj = jsonObj.optJSONObject("jsonp");
                                    jsonObj.getInt("status");
                                    int code = jsonObj.getInt("code");
                                    String msg = jsonObj.getString("msg");
                                    if(code == 1){//成功
                                        sendMessage(FusionMessageType.MessageSettingMsgType.MESSAGE_SETTING_SAVE,
                                                mContext.getString(R.string.public_alter_success));
                                    }else{//失败
                                        // A non-1 code is reported with the server's msg text.
                                        sendMessage(FusionMessageType.MESSAGESETTING_HTTP_ONERROR,msg==null?mContext.getString(R.string.public_server_exception):msg);
                                    }
                                } catch (Exception e) {
                                    sendMessage(FusionMessageType.MESSAGESETTING_HTTP_ONERROR,mContext.getString(R.string.public_server_exception));
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }

                    @Override
                    public void onError(String errStr) {
                        // Transport errors from either save method use the same error type as
                        // reading the settings.
                        sendMessage(FusionMessageType.MESSAGESETTING_HTTP_ONERROR, errStr);
                    }
                });
    }

}
