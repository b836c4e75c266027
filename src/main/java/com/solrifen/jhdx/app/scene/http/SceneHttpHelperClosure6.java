package com.solrifen.jhdx.app.scene.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solrifen.jhdx.app.scene.common.SceneMessageCode.ScenePagerMsg;
import com.solrifen.jhdx.app.scene.common.SceneParseJson;
import com.solrifen.jhdx.component.http.HttpTask;
import com.solrifen.jhdx.component.http.IHttpResponseListener;

class SceneHttpHelperClosure6 implements IHttpResponseListener{

	private final Handler handler;
	
	SceneHttpHelperClosure6(Handler handler) {
		this.handler=handler;
	}

	@Override
	public void doHttpResponse(final String json) {
		Log.d("SceneHttpHelper", json);
		new Thread(){
			@Override
			public void run() {
				try {
					boolean isSuc = SceneParseJson.deleteMyphoto(json, new SceneParseJson.SceneParseErrListener() {
						@Override
						public void parseErr(String errMessage) {
							Message msg = new Message();
							msg.what = ScenePagerMsg.HTTPERR;
							msg.obj = errMessage;
							handler.sendMessage(msg);
						}
					});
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
