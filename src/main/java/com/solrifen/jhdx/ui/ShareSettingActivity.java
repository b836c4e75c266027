/*
 * Lets the user bind or unbind three sharing platforms and keeps the server's record and the share
 * SDK's local accounts in step. Each checkbox click goes to changeBinding. Unbinding commits at
 * once, while binding first runs the SDK's authorization and commits with the platform token only
 * after that. Authorization results and server replies all arrive at mHandler, which drops the
 * local account where needed and redraws every checkbox from the SDK's isValid state. The loaded
 * server state arrives through handleStateMessage, and weibos, bindingCBs and WEIBO_NAMES share
 * one index, which is also the weiboType sent to the server.
 */
package com.solrifen.jhdx.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.WeiboActionListener;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.common.FusionMessageType;
import com.solrifen.jhdx.component.http.HttpHelper;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.logic.logic.LogicBuilder;
import com.solrifen.jhdx.logic.logic.itf.IShareSettingLogic;
import com.solrifen.jhdx.util.ShareprefenceUtil;

import java.util.HashMap;

/**
 * 分享设置：新浪微博、腾讯微博、人人网帐号的绑定与解除绑定，绑定信息保存在服务器
 */
public class ShareSettingActivity extends BasicActivity {

	/** 服务器的 weiboType：0 腾讯 1 人人 2 新浪 */
	private static final String[] WEIBO_NAMES = { "TencentWeibo", "Renren", "SinaWeibo" };

	private IShareSettingLogic iShareSettingLogic;

	/**
	 * Filled in onCreate from WEIBO_NAMES, so index i is the same platform as bindingCBs[i] and
	 * weiboType i.
	 */
	private AbstractWeibo[] weibos = new AbstractWeibo[3];

	private CheckBox[] bindingCBs = new CheckBox[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharesetting);
		// The SDK is initialised before getWeibo looks up the accounts, and onDestroy stops it
		// again.
		AbstractWeibo.initSDK(this);
		for (int i = 0; i < weibos.length; i++) {
			weibos[i] = AbstractWeibo.getWeibo(this, WEIBO_NAMES[i]);
		}
		initTitle(getString(R.string.sharesetting_titlename));
		bindingCBs[0] = (CheckBox) findViewById(R.id.sharesetting_tencent);
		bindingCBs[1] = (CheckBox) findViewById(R.id.sharesetting_renren);
		bindingCBs[2] = (CheckBox) findViewById(R.id.sharesetting_sina);
		for (int i = 0; i < bindingCBs.length; i++) {
			// A final copy of i is needed because the anonymous listener cannot capture the
			// changing loop variable.
			final int weiboType = i;
			bindingCBs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeBinding(weiboType, bindingCBs[weiboType].isChecked());
				}
			});
		}
		// iShareSettingLogic is assigned only in initLogic, so that must have run before this
		// call; the dialog closes when GET_SHARE_SUC or GET_SHARE_FAIL arrives.
		showLoadingDialog(getString(R.string.sharesetting_loading));
		iShareSettingLogic.getWeiboMessage();
	}

	/** 按分享SDK帐号库显示各平台的绑定状态 */
	private void showBinding() {
		for (int i = 0; i < bindingCBs.length; i++) {
			// The boxes show the SDK's stored accounts, not the last click, so after any failure a
			// box returns to the real state.
			bindingCBs[i].setChecked(weibos[i].isValid());
		}
	}

	/** 绑定：先到平台授权再提交令牌；解除绑定：直接提交 */
	private void changeBinding(final int weiboType, boolean binding) {
		AbstractWeibo weibo = weibos[weiboType];
		// The click has already toggled the box, so false means the user asked to unbind; this
		// sends binding 0 without contacting the platform.
		if (!binding) {
			commitBinding(weiboType, 0);
			return;
		}
		// The SDK callbacks do not touch views; they post to mHandler so the follow-up runs where
		// the handler's messages are handled.
		weibo.setWeiboActionListener(new WeiboActionListener() {
			@Override
			public void onComplete(AbstractWeibo weibo, int action, HashMap<String, Object> res) {
				// what 1 carries the platform index in arg1, and the handler then commits with
				// binding 1.
				mHandler.obtainMessage(1, weiboType, 0).sendToTarget();
			}

			@Override
			public void onError(AbstractWeibo weibo, int action, Throwable t) {
				// arg1 1 and arg2 weiboType use the layout the handler reads for a failed bind, so
				// the account that authorization made is removed and the box is unchecked.
				mHandler.obtainMessage(FusionMessageType.ShareSettingMsgType.VALID_SHARE_FAIL, 1, weiboType).sendToTarget();
			}

			@Override
			public void onCancel(AbstractWeibo weibo, int action) {
				mHandler.obtainMessage(FusionMessageType.ShareSettingMsgType.VALID_SHARE_FAIL, 1, weiboType).sendToTarget();
			}
		});
		weibo.authorize();
	}

	private void commitBinding(int weiboType, int binding) {
		AbstractWeibo weibo = weibos[weiboType];
		// For example, weiboType 2 with binding 1 gives the base URL plus the saved user, then
		// &weiboType=2&binding=1 and the token appended below; an unbind carries no token.
		String url = HttpHelper.COMMINT_WEIBOMESSAGE_URL + ShareprefenceUtil.getUser(this)
				+ "&weiboType=" + weiboType + "&binding=" + binding;
		if (binding == 1) {
			url = url + "&token=" + weibo.getDb().getToken();
		}
		showLoadingDialog(getString(R.string.sharesetting_saving));
		// The reply goes to mHandler, not through handleStateMessage, and the handler reads its
		// arg1 as the binding flag and arg2 as the platform index.
		iShareSettingLogic.commitWeiboMessage(url, weiboType, binding, mHandler);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 授权成功，提交绑定
				commitBinding(msg.arg1, 1);
				break;
			case FusionMessageType.ShareSettingMsgType.VALID_SHARE_SUC:// 提交成功
				closeLoadingDialog();
				// A confirmed unbind also removes the SDK account, so isValid turns false and the
				// box stays unchecked.
				if (msg.arg1 == 0) {
					weibos[msg.arg2].removeAccount();
				}
				showBinding();
				Toast.makeText(ShareSettingActivity.this, R.string.sharesetting_save_success, Toast.LENGTH_SHORT).show();
				break;
			case FusionMessageType.ShareSettingMsgType.VALID_SHARE_FAIL:// 提交失败
				closeLoadingDialog();
				// A failed bind drops the account that authorization created, while a failed
				// unbind keeps it, so showBinding checks that box again.
				if (msg.arg1 == 1) {
					weibos[msg.arg2].removeAccount();
				}
				showBinding();
				Toast.makeText(ShareSettingActivity.this, R.string.sharesetting_save_fail, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case FusionMessageType.ShareSettingMsgType.GET_SHARE_SUC:// 绑定信息已存入帐号库
			closeLoadingDialog();
			showBinding();
			break;
		case FusionMessageType.ShareSettingMsgType.GET_SHARE_FAIL:
			closeLoadingDialog();
			showBinding();
			Toast.makeText(this, R.string.sharesetting_load_fail, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AbstractWeibo.stopSDK(this);
	}

	@Override
	protected void initLogic() {
		super.initLogic();
		iShareSettingLogic = (IShareSettingLogic) LogicBuilder.getInstance(this)
				.getLogicByInterface(IShareSettingLogic.class);
	}
}
