/*
 * Lets a user sign in with a user name and password. The login logic sends the request along with
 * device ID, network operator name, screen, app version and network details, and the answer comes
 * back later as a message to handleStateMessage. checkLoginMessage calls through iLoginLogic,
 * which only initLogic assigns. On success the screen closes, the home screen opens and the
 * display name and typed account are saved in shared preferences; on failure a toast shows the
 * server message or a fallback text. A user name saved by an earlier login is filled in at start.
 */
package com.solrifen.jhdx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.common.FusionMessageType;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.logic.logic.LogicBuilder;
import com.solrifen.jhdx.logic.logic.itf.ILoginLogic;
import com.solrifen.jhdx.model.LoginEntity;
import com.solrifen.jhdx.util.ShareprefenceUtil;
import com.solrifen.jhdx.util.Utility;

/**
 * 登陆Activity
 */
public class LoginActivity extends BasicActivity {
	/** 标题Text */
	private TextView titleTV;
	/** 返回按钮 */
	private Button leftBtn;
	/** 右边按钮 */
	private Button rightBtn;
	/** 用户名输入框 */
	private EditText userNameET;
	/** 密码输入框 */
	private EditText pwdET;
	/** 登陆按钮 */
	private Button loginBtn; 
	
	/**
	 * Assigned only in initLogic; checkLoginMessage uses it with no null check.
	 */
	private ILoginLogic iLoginLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.login);
		// Must run before initView, which writes into userNameET and pwdET and attaches the
		// listener to loginBtn.
		findView();
		initView();
		
	}
	
	private void findView() {
		initTitle(getString(R.string.login_titlename));
		userNameET = (EditText)findViewById(R.id.login_userID);
		pwdET = (EditText)findViewById(R.id.login_pwd);
		loginBtn = (Button)findViewById(R.id.login_loginbtn);
	}
	
	/**
	 * 初始化View
	 */
	private void initView() {
		
		String userName = ShareprefenceUtil.getLoginUserName(this);
		// When a name was saved earlier it is filled in and focus moves to the password, so the
		// user only has to type that.
		if (null != userName && userName.length() > 0) {
			userNameET.setText(userName);
			pwdET.requestFocus();
		}
		loginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkLoginMessage();
			}
		});
	}
	
	/**
	 * 检测登陆信息
	 */
	
	private void checkLoginMessage() {

		
		String usernameStr = userNameET.getText().toString();
		String pwdStr = pwdET.getText().toString();
		// The empty check below runs on the values returned by Utility.replaceBlank, not on the
		// raw field text; the null tests cover that helper returning null.
		usernameStr = Utility.replaceBlank(usernameStr);
		pwdStr = Utility.replaceBlank(pwdStr);
		if(usernameStr == null || usernameStr.equals("") || pwdStr == null || pwdStr.equals("")){
			Toast.makeText(this, R.string.Login_account_password, Toast.LENGTH_SHORT).show();
			return;
		}
		// Closed again in handleStateMessage, which closes it for every message it receives.
		showLoadingDialog(getResources().getString(R.string.Login_login_ing));
		iLoginLogic.login(usernameStr, pwdStr,Utility.getDeviceId(this),Utility.getProvidersName(this) ,
				getscreen(), getAppVersionName(this), getNet(this),"android");
		
	}
	
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		
		// Runs before the switch, so the dialog closes for errors, results and unrelated messages
		// alike.
		closeLoadingDialog();
		
		switch (msg.what) {
		case FusionMessageType.LOGIN_HTTP_ONERROR:
			// For a transport error the payload is cast to String and shown as is.
			Toast.makeText(this, (String)msg.obj, Toast.LENGTH_LONG).show();
			break;
		case FusionMessageType.LoginMsgType.LOGIN:
			LoginEntity loginEntity = (LoginEntity)msg.obj;

			
			if(null != loginEntity) {
				
				if (loginEntity.isStatus()) {

					// finish comes before starting the home screen; the overridden finish below
					// also plays the slide-down exit animation.
					finish();
					Intent intent = new Intent("com.solrifen.jhdx.action.Enter_HomeActivity"); 
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					
					// When the result carries no user entity, the guest label is stored as the
					// display name instead.
					ShareprefenceUtil.setUserName(this,(loginEntity.getUserEntity() == null ? (getResources().getString(R.string.Login_guest)) : loginEntity.getUserEntity().getUserName())); //缓存用户名到share配置文件中
					// Stores the raw field text, not the stripped value sent to login; the message
					// screens look up their per-user data through ShareprefenceUtil.getUser.
					ShareprefenceUtil.setUser(this, userNameET.getText().toString());
					
					
				} else {
					
					String errMsg = loginEntity.getMsg();
					// A null or empty server message falls back to the generic failure text.
					if (null == errMsg || "".equals(errMsg)) {
						errMsg = getResources().getString(R.string.Login_login_fail);
					}
					Toast.makeText(this, errMsg, Toast.LENGTH_LONG).show();
				}
							
			} else { // 登陆失败

				// A null result gets its own failure text, separate from a login the server
				// rejected.
				Toast.makeText(this, R.string.Login_loginfail, Toast.LENGTH_LONG).show();
			}
			
			break;
		default:
			break;
		}
	
	}
	
	@Override
	protected void initLogic() {
		super.initLogic();
		iLoginLogic = (ILoginLogic)LogicBuilder.getInstance(this).getLogicByInterface(ILoginLogic.class);
		
	}
	
	@Override
	public void finish() {
		super.finish();
		
		// Passing 0 as the enter animation leaves only this screen's slide-down exit.
		this.overridePendingTransition(0, R.anim.slide_down_out);
	}
}
