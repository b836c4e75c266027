/*
 * Runs the start screen. It applies the saved language and server address, shows the saved
 * background image and asks the logic layer to copy scripts and fetch a background, then either
 * logs in with saved credentials or goes straight to home. Login and connection results come back
 * through handleStateMessage. A connection error opens the address dialog; its confirm path
 * retries autoLogin and its cancel path enters home as guest. enterHome starts home by its action
 * and finishes this screen.
 */
package com.solrifen.jhdx.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.common.FusionMessageType;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.logic.logic.LogicBuilder;
import com.solrifen.jhdx.logic.logic.itf.ISlashLogic;
import com.solrifen.jhdx.model.LoginEntity;
import com.solrifen.jhdx.util.ShareprefenceUtil;
import com.solrifen.jhdx.util.Utility;

import java.util.Locale;

/**
 * 启动界面：应用保存的服务器地址，显示启动图片，复制JS文件，获取启动图片，
 * 有保存的用户名和密码时自动登录，然后进入主页；服务器无法访问时让用户设置服务器地址
 */
public class SlashActivity extends BasicActivity implements BasicActivity.slashHttpsetIF {

	private ISlashLogic iSlashLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 应用语言设置中保存的语言
		String lanFlag = getSharedPreferences("lanFlag", Context.MODE_PRIVATE).getString("lanFlag", null);
		// Any other value, including null when nothing is saved, keeps the device locale; the
		// update runs before setContentView so the layout's strings come from the chosen locale.
		if ("english".equals(lanFlag) || "chinese".equals(lanFlag)) {
			Resources resources = getApplicationContext().getResources();
			Configuration config = resources.getConfiguration();
			config.locale = "english".equals(lanFlag) ? Locale.ENGLISH : Locale.CHINESE;
			resources.updateConfiguration(config, resources.getDisplayMetrics());
		}
		setContentView(R.layout.slash);

		// -1 is the default when the extra is absent; any other value is taken as a notification
		// id and that notification is cancelled.
		int msgid = getIntent().getIntExtra("msgidclear", -1);
		if (msgid != -1) {
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(msgid);
		}

		String httpURL = ShareprefenceUtil.getHttpURL(this);
		// ipHttpURL and resetHttpURL belong to BasicActivity; with no saved address this step is
		// skipped.
		if (httpURL != null && !"".equals(httpURL)) {
			ipHttpURL = httpURL;
			resetHttpURL();
		}

		String bgPath = ShareprefenceUtil.getSlashBgPath(this);
		// A missing or empty path keeps the layout's own image.
		if (bgPath != null && !"".equals(bgPath)) {
			((ImageView) findViewById(R.id.slash_bg)).setImageBitmap(BitmapFactory.decodeFile(bgPath));
		}

		iSlashLogic.copyJsToSD();
		iSlashLogic.getBackground(imgLoader, ShareprefenceUtil.getSlashBgTime(this));
		autoLogin();
	}

	private void autoLogin() {
		String userName = ShareprefenceUtil.getLoginUserName(this);
		String passWord = ShareprefenceUtil.getLoginPassword(this);
		// Both saved values must be non-empty; otherwise no login is requested and home opens at
		// once.
		if (userName != null && passWord != null && !"".equals(userName) && !"".equals(passWord)) {
			iSlashLogic.autoLogin(userName, passWord, Utility.getDeviceId(this), Utility.getProvidersName(this),
					getscreen(), getAppVersionName(this), getNet(this), "android");
		} else {
			enterHome();
		}
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case FusionMessageType.SlashMsgType.AUTOLOGIN_SUC:
			LoginEntity loginEntity = (LoginEntity) msg.obj;
			// A null entity or a false status counts as a failed login and the session falls back
			// to the guest user; in both cases home opens next.
			if (loginEntity != null && loginEntity.isStatus()) {
				// The shown name is the guest string when the reply has no user entity, while the
				// session user is always the saved login name.
				ShareprefenceUtil.setUserName(this, (loginEntity.getUserEntity() == null ? getString(R.string.Login_guest)
						: loginEntity.getUserEntity().getUserName()));
				ShareprefenceUtil.setUser(this, ShareprefenceUtil.getLoginUserName(this));
			} else {
				ShareprefenceUtil.setUser(this, "guest");
			}
			enterHome();
			break;
		case FusionMessageType.SLASH_HTTP_ONERROR:
			// The dialog's outcome comes back through httpsetSuccess or httpsetCanel.
			showChangeIPDialog(this);
			break;
		default:
			break;
		}
	}

	/** 新地址可用：用新地址重新自动登录 */
	@Override
	public void httpsetSuccess() {
		autoLogin();
	}

	@Override
	public void httpsetCanel() {
		ShareprefenceUtil.setUser(this, "guest");
		enterHome();
	}

	private void enterHome() {
		// Stops a second start of home when this screen is already finishing.
		if (isFinishing()) {
			return;
		}
		startActivity(new Intent("com.solrifen.jhdx.action.Enter_HomeActivity"));
		finish();
	}

	@Override
	protected void initLogic() {
		super.initLogic();
		iSlashLogic = (ISlashLogic) LogicBuilder.getInstance(this).getLogicByInterface(ISlashLogic.class);
	}
}
