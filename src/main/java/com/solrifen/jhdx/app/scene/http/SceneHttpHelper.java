/*
 * Builds the campus-scenery HTTP requests and sends the parsed results back to the caller as
 * Handler messages. Each public method builds a GET or upload URL from a static base string,
 * starts an HttpTask or UploadFileTask with its own request code, and hands the response to an
 * IHttpResponseListener. Most listeners parse the JSON on a new Thread through SceneParseJson and
 * then post a Message whose what code comes from SceneMsg, ScenePagerMsg or SceneSendphotoMsg. The
 * URL strings are static state shared by all calls, and resetHttpUrl rebuilds them from
 * HttpHelper.HEAD_URL.
 */
package com.solrifen.jhdx.app.scene.http;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solrifen.jhdx.app.scene.common.SceneMessageCode.SceneMsg;
import com.solrifen.jhdx.app.scene.common.SceneMessageCode.ScenePagerMsg;
import com.solrifen.jhdx.app.scene.common.SceneMessageCode.SceneSendphotoMsg;
import com.solrifen.jhdx.app.scene.common.SceneParseJson;
import com.solrifen.jhdx.app.scene.domain.SceneCameraImgObj;
import com.solrifen.jhdx.component.http.HttpHelper;
import com.solrifen.jhdx.component.http.HttpTask;
import com.solrifen.jhdx.component.http.IHttpResponseListener;
import com.solrifen.jhdx.component.http.RequestObject;
import com.solrifen.jhdx.component.http.upload.UploadFileTask;
import com.solrifen.jhdx.util.Utility;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 
 * @description 校园风景相关的http请求
 *
 */
public class SceneHttpHelper {
    
    /**
     * Log tag for the request URLs and raw JSON responses that most methods write at debug level.
     */
    private static final String TAG = "SceneHttpHelper";
    /**
     * Each request code below is this base plus 1 through 8, so SCENE_REQUEST_CODE_CAMERAIMG is
     * 0x11100002 and SCENE_REQUEST_CODE_ISCANJUBAO is 0x11100009. The code tags the request passed
     * to HttpTask.start or UploadFileTask.upload, so new codes should stay distinct from these.
     */
    private static final int SCENE_REQUEST_CODE_BASE = 0x11100001;
    /**
     * 获得校园镜头列表 请求码
     */
    private static final int SCENE_REQUEST_CODE_CAMERAIMG = SCENE_REQUEST_CODE_BASE + 1;
    /**
     * 获得校园风景热点列表 请求码
     */
    private static final int SCENE_REQUEST_CODE_HOTIMG = SCENE_REQUEST_CODE_BASE + 2;
    /**
     * 举报 请求码
     */
    private static final int SCENE_REQUEST_CODE_JUBAO = SCENE_REQUEST_CODE_BASE + 3;
    
    /**
     * 赞 请求码
     */
    private static final int SCENE_REQUEST_CODE_ZAN = SCENE_REQUEST_CODE_BASE + 4;

    /**
     * 获取我上传的图片 请求吗
     */
    private static final int SCENE_REQUEST_CODE_MYPHOTO = SCENE_REQUEST_CODE_BASE + 5;
    
    /**
     * 删除用户上传图片
     */
    private static final int SCENE_REQUEST_CODE_DELETE_MYPHOTO = SCENE_REQUEST_CODE_BASE + 6;
    /**
     * 上传图片
     */
    private static final int SCENE_REQUEST_CODE_UPLOADPHOTO_MYPHOTO = SCENE_REQUEST_CODE_BASE + 7;
    
    /**
     * 是否可以进行举报
     */
    private static final int SCENE_REQUEST_CODE_ISCANJUBAO = SCENE_REQUEST_CODE_BASE + 8;
    
    /**
     * These URL fields are static but not final. Their initializers read HttpHelper.HEAD_URL only
     * once, when the class is initialised, so a later change to HEAD_URL reaches them only through
     * resetHttpUrl. Fields that end in "=" expect a value to be appended directly.
     */
    private static String SCENE_CAMERAIMG_URL = HttpHelper.HEAD_URL + "sid/schoolViewService/vid/index?pageNo="; // 获得校园镜头URL+curPage
    private static String SCENE_HOTIMG_URL = HttpHelper.HEAD_URL + "sid/schoolViewService/vid/hotList?pageNo="; // 获得热点URL+curPage
    private static String SCENE_JUBAO_URL = HttpHelper.HEAD_URL + "sid/schoolViewService/vid/report"; // 证据举报
    private static String SCENE_ZAN_URL = HttpHelper.HEAD_URL + "sid/schoolViewService/vid/zan"; // 赞URL
    private static String SCENE_MYPHOTO_URL = HttpHelper.HEAD_URL + "sid/schoolViewService/vid/myImgList?pageNo="; // 我的照片URL+curPage
    private static String SCENE_DELETE_MYPHOTO_URL = HttpHelper.HEAD_URL + "sid/schoolViewService/vid/delImages?idImage=";// 删除我上传的照片URL+idImage
    /**
     * Despite its name, this field is the upload endpoint used only by uploadPhoto. Its path sits
     * under manager/ and not under the schoolViewService path the other URLs share.
     */
    private static String SCENE_DELETE_UPLOADPHOTO_URL = HttpHelper.HEAD_URL+"manager/campusScenery/uploadClientImage.do"; // 上传照片
    private static String SCENE_ISCANJUBAO_URL =  HttpHelper.HEAD_URL + "sid/schoolViewService/vid/canZanOrReport"; // 判断是否可以进行举报URL
    
    /**
     * 发送 获得校园镜头的http请求
     * @param mContext
     */
    public static void getCameraimg(final Context mContext, final int curPage, final Handler handler, final boolean isLoadmore, String area, String type) {
        // curPage is appended unencoded, while area and type go through Uri.encode. For example,
        // curPage 2 and area "A B" give "...index?pageNo=2&area=A%20B&type=..." followed by the
        // encoded type.
        final String requestURl = SCENE_CAMERAIMG_URL + curPage+"&area="+Uri.encode(area)+"&type="+Uri.encode(type);
        Log.d(TAG, requestURl);
        // The third argument is null because every parameter travels in the query string, not in a
        // parameter map.
        RequestObject obj = new RequestObject(mContext, requestURl, null);
        (new HttpTask()).start(obj, SCENE_REQUEST_CODE_CAMERAIMG, HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {
            @Override
            public void doHttpResponse(String json) {
                Log.d(TAG, json);
                (new Thread() {
                    @Override
                    public void run() {
                        // Parsing runs on a fresh thread and the result is posted through the
                        // Handler, which delivers it on that Handler's Looper thread. A parse
                        // problem reported through the listener posts HTTPERR with the parser's
                        // message as obj.
                        SceneCameraImgObj sciObj = SceneParseJson.parseCameraimg(json, new SceneParseJson.SceneParseErrListener() {
                            @Override
                            public void parseErr(String errMessage) {
                                Message msg = new Message();
                                msg.what = SceneMsg.HTTPERR;
                                msg.obj = errMessage;
                                handler.sendMessage(msg);
                            }
                        });
                        // A null result posts HTTPERR with no obj, so the receiver has to cope
                        // with a null msg.obj. If the parser has already called parseErr and then
                        // returns null, the handler receives two HTTPERR messages.
                        if(sciObj != null) {
                            // The same SceneCameraImgObj is posted under one of two what codes, so
                            // the receiver can tell a load-more page from a first load.
                            if(isLoadmore) {
                                Message msg = new Message();
                                msg.what = SceneMsg.GETMORECAMERAIMG;
                                msg.obj = sciObj;
                                handler.sendMessage(msg);
                            } else {
                                Message msg = new Message();
                                msg.what = SceneMsg.GETCAMERAIMG;
                                msg.obj = sciObj;
                                handler.sendMessage(msg);
                            }
                        } else {
                            Message msg = new Message();
                            msg.what = SceneMsg.HTTPERR;
                            handler.sendMessage(msg);
                        }
                    }
                }).start();
            }
            @Override
            public void onError(String errStr) {
                // Failures at the transport level reach the handler as HTTPERR with HttpTask's
                // error string as obj.
                Message msg = new Message();
                msg.what = SceneMsg.HTTPERR;
                msg.obj = errStr;
                handler.sendMessage(msg);
            }
        });
    }
    
    /**
     * 发送 获得校园风景热点的http请求
     * @param mContext
     */
    public static void getHotimg(final Context mContext, final int curPage, final Handler handler) {
        // The hot list is paged by pageNo only and takes no area or type filter.
        final String requestURl = SCENE_HOTIMG_URL + curPage;
        RequestObject obj = new RequestObject(mContext, requestURl, null);
        (new HttpTask()).start(obj, SCENE_REQUEST_CODE_HOTIMG, HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {
            @Override
            public void doHttpResponse(String json) {
                (new Thread() {
                    @Override
                    public void run() {
                        // The hot list is parsed with parseCameraimg, so its response has the same
                        // SceneCameraImgObj shape. Its errors are reported as GETHOTIMG_ERR rather
                        // than HTTPERR, which lets this screen keep them apart.
                        SceneCameraImgObj sciObj = SceneParseJson.parseCameraimg(json, new SceneParseJson.SceneParseErrListener() {
                            @Override
                            public void parseErr(String errMessage) {
                                Message msg = new Message();
                                msg.what = SceneMsg.GETHOTIMG_ERR;
                                msg.obj = errMessage;
                                handler.sendMessage(msg);
                            }
                        });
                        // If the parse gives null and parseErr was not called, nothing is posted,
                        // and the handler gets no message for this request.
                        if(sciObj != null) {
                            Message msg = new Message();
                            msg.what = SceneMsg.GETHOTIMG;
                            msg.obj = sciObj;
                            handler.sendMessage(msg);
                        }
                    }
                }).start();
            }
            @Override
            public void onError(String errStr) {
                Message msg = new Message();
                msg.what = SceneMsg.GETHOTIMG_ERR;
                msg.obj = errStr;
                handler.sendMessage(msg);
            }
        });
    }
    
    
    /**
     * 发送 “图片证据举报”的http请求
     * @param mContext
     * @param idImage 图片id
     * @param handler
     */
    public static void jubaoUserImage(final Context mContext, final String idImage, final Handler handler) {
        // regterm carries the device id from Utility.getDeviceId. idImage is appended without
        // encoding, unlike area and type in getCameraimg.
        final String requestURl = SCENE_JUBAO_URL + "?regterm="+ Utility.getDeviceId(mContext)+"&idImage=" + idImage;
        Log.d(TAG, requestURl);
        RequestObject obj = new RequestObject(mContext, requestURl, null);
        (new HttpTask()).start(obj, SCENE_REQUEST_CODE_JUBAO, HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {
            @Override
            public void doHttpResponse(String json) {
                Log.d(TAG, json);
                (new Thread() {
                    @Override
                    public void run() {
                        // The catch turns any exception thrown on the worker thread into HTTPERR
                        // carrying HttpTask.HTTPCONNECT_ERROR_UNKNOWN_STR.
                        try {
                            boolean isSuc = SceneParseJson.jubao(json, new SceneParseJson.SceneParseErrListener() {
                                @Override
                                public void parseErr(String errMessage) {
                                    Message msg = new Message();
                                    msg.what = ScenePagerMsg.HTTPERR;
                                    msg.obj = errMessage;
                                    handler.sendMessage(msg);
                                }
                            });
                            // JUBAO carries no payload. A false result posts only what parseErr
                            // may already have sent.
                            if(isSuc) {
                                Message msg = new Message();
                                msg.what = ScenePagerMsg.JUBAO;
                                handler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.what = ScenePagerMsg.HTTPERR;
                            msg.obj = HttpTask.HTTPCONNECT_ERROR_UNKNOWN_STR;
                            handler.sendMessage(msg);
                        }
                    }
                }).start();
            }
            @Override
            public void onError(String errStr) {
                Message msg = new Message();
                msg.what = ScenePagerMsg.HTTPERR;
                msg.obj = errStr;
                handler.sendMessage(msg);
            }
        });
    }
    
    
    
    /**
     * 发送 “图片证据 赞”的http请求
     * @param mContext
     * @param idImage 图片id
     * @param handler
     */
    public static void zanUserImage(final Context mContext, final String idImage, final Handler handler) {
        // This has the same query shape as the report request: the device id as regterm, plus the
        // raw idImage.
        final String requestURl = SCENE_ZAN_URL + "?regterm="+ Utility.getDeviceId(mContext)+"&idImage=" + idImage;
        Log.d(TAG, requestURl);
        RequestObject obj = new RequestObject(mContext, requestURl, null);
        (new HttpTask()).start(obj, SCENE_REQUEST_CODE_ZAN, HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {
            @Override
            public void doHttpResponse(String json) {
                Log.d(TAG, json);
                (new Thread() {
                    @Override
                    public void run() {
                        try {
                            // zan returns an int count, which is forwarded in arg1 and not as an
                            // object.
                            int count = SceneParseJson.zan(json, new SceneParseJson.SceneParseErrListener() {
                                @Override
                                public void parseErr(String errMessage) {
                                    Message msg = new Message();
                                    msg.what = ScenePagerMsg.HTTPERR;
                                    msg.obj = errMessage;
                                    handler.sendMessage(msg);
                                }
                            });
                            // ZAN is posted whenever zan returns without throwing, even after
                            // parseErr has posted HTTPERR, so the receiver may see both messages
                            // for one response.
                            Message msg = new Message();
                            msg.arg1 = count;
                            msg.what = ScenePagerMsg.ZAN;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.what = ScenePagerMsg.HTTPERR;
                            msg.obj = HttpTask.HTTPCONNECT_ERROR_UNKNOWN_STR;
                            handler.sendMessage(msg);
                        }
                    }
                }).start();
            }
            @Override
            public void onError(String errStr) {
                Message msg = new Message();
                msg.what = ScenePagerMsg.HTTPERR;
                msg.obj = errStr;
                handler.sendMessage(msg);
            }
        });
    }
    
    /**
     * 获取用户上传的图片数据
     * @param mContext
     * @param handler
     * @param isLoadmore 是否是加载更多数据 true=是
     */
    public static void getMyPhoto(final Context mContext, final int curPage, final Handler handler, final boolean isLoadmore) {
        // The list of the user's own photos is paged by pageNo alone, and no device id is added to
        // this URL.
        final String requestURl = SCENE_MYPHOTO_URL+curPage;
        Log.d(TAG, requestURl);
        RequestObject obj = new RequestObject(mContext, requestURl, null);
        (new HttpTask()).start(obj, SCENE_REQUEST_CODE_MYPHOTO, HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {
            @Override
            public void doHttpResponse(String json) {
                (new Thread() {
                    @Override
                    public void run() {
                        // This reuses the camera-image parser, so the user's photos arrive as a
                        // SceneCameraImgObj just like the scenery list.
                        SceneCameraImgObj sciObj = SceneParseJson.parseCameraimg(json, new SceneParseJson.SceneParseErrListener() {
                            @Override
                            public void parseErr(String errMessage) {
                                Message msg = new Message();
                                msg.what = SceneMsg.HTTPERR;
                                msg.obj = errMessage;
                                handler.sendMessage(msg);
                            }
                        });
                        // When the result is null, only a parseErr call produces a message.
                        // Otherwise the handler receives nothing.
                        if(sciObj != null) {
                            Message msg = new Message();
                            // isLoadmore picks MYPHOTO_MORE for later pages and MYPHOTO for a
                            // first load. The payload is the same in both cases.
                            msg.what = isLoadmore==true?SceneMsg.MYPHOTO_MORE:SceneMsg.MYPHOTO;
                            msg.obj = sciObj;
                            handler.sendMessage(msg);
                        }
                    }
                }).start();
            }
            @Override
            public void onError(String errStr) {
                Message msg = new Message();
                msg.what = SceneMsg.HTTPERR;
                msg.obj = errStr;
                handler.sendMessage(msg);
            }
        });
    }
    
    /**
     * 删除 用户上传的的图片数据
     * @param mContext
     * @param idImage
     * @param handler
     */
    public static void deleteMyphoto(final Context mContext,final String idImage, final Handler handler) {
        // idImage is appended unencoded to a URL that already ends in "idImage=". The response is
        // handled by DeleteMyphotoResponseListener, which posts ScenePagerMsg codes.
        final String requestURl = SCENE_DELETE_MYPHOTO_URL+idImage;
        Log.d(TAG, requestURl);
        RequestObject obj = new RequestObject(mContext, requestURl, null);
        (new HttpTask()).start(obj, SCENE_REQUEST_CODE_DELETE_MYPHOTO, HttpTask.REQUEST_TYPE_GET, new DeleteMyphotoResponseListener(handler));
    }
    
    /**
     * 上传本地图片
     * @param mHandler
     * @param mContext
     * @param file
     * @param x
     * @param y
     */
    public static void uploadPhoto(final Handler mHandler, Context mContext, File file, double x, double y,String area,String type,String desc) {
       String uploadURL = null;
       // A negative x or y leaves both xPos and yPos empty. For example, x = -1 and y = 30.5 give
       // "?xPos=&yPos=&fileName=...", and the valid y is dropped too. A coordinate of 0 counts as
       // valid.
       if(x < 0 || y < 0) {
          // fileName is file.getName() appended without encoding, while area, type and desc are
          // each passed through Uri.encode.
          uploadURL = SCENE_DELETE_UPLOADPHOTO_URL+"?xPos="+"&yPos="+"&fileName="+file.getName()+"&area="+Uri.encode(area)+"&type="+Uri.encode(type)+"&desc="+Uri.encode(desc); 
       } else {
           uploadURL = SCENE_DELETE_UPLOADPHOTO_URL+"?xPos="+x+"&yPos="+y+"&fileName="+file.getName()+"&area="+Uri.encode(area)+"&type="+Uri.encode(type)+"&desc="+Uri.encode(desc); 
       }
        // The upload sends an empty parameter map rather than null, and all fields travel in the
        // URL. The file itself is passed separately to UploadFileTask.upload.
        HashMap<String, String> map = new HashMap<String, String>();
        RequestObject obj = new RequestObject(mContext, uploadURL, map);
        (new UploadFileTask()).upload(obj, file, SCENE_REQUEST_CODE_UPLOADPHOTO_MYPHOTO, new IHttpResponseListener() {
            @Override
            public void onError(String errMsg) {
                // The error text is only logged. SEND_FAIL is posted with no obj, so the receiver
                // cannot tell a transport failure from a rejected upload.
                Log.d(TAG, errMsg);
                Message msg = new Message();
                msg.what = SceneSendphotoMsg.SEND_FAIL;
                mHandler.sendMessage(msg);
            }
            @Override
            public void doHttpResponse(String json) {
                Log.d(TAG, json);
                try {
                    // Unlike the GET callbacks, the upload response is parsed directly in the
                    // callback without starting a thread.
                    JSONObject jsonObj = new JSONObject(json);
                    if(jsonObj != null) {
                        // optString returns the string form of the value, so both a JSON boolean
                        // true and the string "true" count as success. A missing key gives an
                        // empty string, which leads to SEND_FAIL.
                        String isSuc = jsonObj.optString("success");
                        if("true".equals(isSuc)) {
                            Message msg = new Message();
                            msg.what = SceneSendphotoMsg.SEND;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = SceneSendphotoMsg.SEND_FAIL;
                            mHandler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    // Malformed JSON, or any other exception while handling the response, also
                    // ends in SEND_FAIL, so the receiver sees one failure code for every failing
                    // case.
                    Message msg = new Message();
                    msg.what = SceneSendphotoMsg.SEND_FAIL;
                    mHandler.sendMessage(msg);
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }
    
    /**
     * This checks with the server before a report is allowed, using the same regterm and idImage
     * query as the report and zan requests. The answer is posted by IsCanJubaoResponseListener.
     */
    public static void isCanjubao(final Context mContext,final Handler mHandler,String imgID) {
        final String requestURL = SCENE_ISCANJUBAO_URL+"?regterm="+Utility.getDeviceId(mContext)+"&idImage="+imgID;
        RequestObject obj = new RequestObject(mContext, requestURL, null);
        (new HttpTask()).start(obj, SCENE_REQUEST_CODE_ISCANJUBAO, HttpTask.REQUEST_TYPE_GET, new IsCanJubaoResponseListener(mHandler));
    }
    
    /**
     * Rebuilds every URL field from the current HttpHelper.HEAD_URL. Call it after HEAD_URL
     * changes, otherwise requests keep going to the base captured at class initialisation. Keep
     * these lines in step with the field initializers above.
     */
    public static void resetHttpUrl() {
        SCENE_CAMERAIMG_URL = HttpHelper.HEAD_URL + "sid/schoolViewService/vid/index?pageNo="; // 获得校园镜头URL+curPage
        SCENE_HOTIMG_URL = HttpHelper.HEAD_URL + "sid/schoolViewService/vid/hotList?pageNo="; // 获得热点URL+curPage
        SCENE_JUBAO_URL = HttpHelper.HEAD_URL + "sid/schoolViewService/vid/report"; // 证据举报
        SCENE_ZAN_URL = HttpHelper.HEAD_URL + "sid/schoolViewService/vid/zan"; // 赞URL
        SCENE_MYPHOTO_URL = HttpHelper.HEAD_URL + "sid/schoolViewService/vid/myImgList?pageNo="; // 我的照片URL+curPage
        SCENE_DELETE_MYPHOTO_URL = HttpHelper.HEAD_URL + "sid/schoolViewService/vid/delImages?idImage=";// 删除我上传的照片URL+idImage
        SCENE_DELETE_UPLOADPHOTO_URL = HttpHelper.HEAD_URL+"manager/campusScenery/uploadClientImage.do"; // 上传照片
        SCENE_ISCANJUBAO_URL =  HttpHelper.HEAD_URL + "sid/schoolViewService/vid/canZanOrReport"; // 判断是否可以进行举报URL
    }

    /**
     * Handles responses to deleteMyphoto. It follows the same worker-thread parse-and-post flow as
     * the inline listeners, holding the caller's Handler in a final field.
     */
    private static class DeleteMyphotoResponseListener implements IHttpResponseListener{

        private final Handler handler;
    
        DeleteMyphotoResponseListener(Handler handler) {
            this.handler=handler;
        }

        @Override
        public void doHttpResponse(final String json) {
            Log.d(TAG, json);
            new Thread(){
                @Override
                public void run() {
                    try {
                        // deleteMyphoto returns whether the server reported success. A parse error
                        // goes out as HTTPERR with the parser's message.
                        boolean isSuc = SceneParseJson.deleteMyphoto(json, new SceneParseJson.SceneParseErrListener() {
                            @Override
                            public void parseErr(String errMessage) {
                                Message msg = new Message();
                                msg.what = ScenePagerMsg.HTTPERR;
                                msg.obj = errMessage;
                                handler.sendMessage(msg);
                            }
                        });
                        // DELETE_MYPHOTO has no payload, so the receiver must already know which
                        // image it asked to delete.
                        if(isSuc){
                            Message msg = new Message();
                            msg.what = ScenePagerMsg.DELETE_MYPHOTO;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = ScenePagerMsg.HTTPERR;
                        msg.obj = HttpTask.HTTPCONNECT_ERROR_UNKNOWN_STR;
                        handler.sendMessage(msg);
                    }
                }
            }.start();
        }

        @Override
        public void onError(String errStr) {
            Message msg = new Message();
            msg.what = ScenePagerMsg.HTTPERR;
            msg.obj = errStr;
            handler.sendMessage(msg);
        }

    }

    /**
     * Handles the isCanjubao response by parsing it on the callback thread and posting the boolean
     * array from SceneParseJson.isCanJuabo as ISCANJUBAO.
     */
    private static class IsCanJubaoResponseListener implements IHttpResponseListener{

        private final Handler handler;
    
        IsCanJubaoResponseListener(Handler handler) {
            this.handler=handler;
        }
    
        /**
         * Transport errors post nothing, so a failed check gives the handler no ISCANJUBAO message
         * at all.
         */
        @Override
        public void onError(String errMsg) {
        }

        @Override
        public void doHttpResponse(String json) {
            Log.d(TAG, json);
            try {
                // The parse-error listener does nothing, so a parse problem shows only through the
                // array returned, or through an exception.
                boolean[] arrBoo = SceneParseJson.isCanJuabo(json, new SceneParseJson.SceneParseErrListener() {
                    @Override
                    public void parseErr(String errMessage) {
                    }
                });
                // ISCANJUBAO is posted with whatever array the parser returned, which may be null.
                // The receiver should check msg.obj before indexing it.
                Message msg = new Message();
                msg.what=ScenePagerMsg.ISCANJUBAO;
                msg.obj=arrBoo;
                handler.sendMessage(msg);
            } catch (Exception e) {
            
            }
        
        }

    }
}
