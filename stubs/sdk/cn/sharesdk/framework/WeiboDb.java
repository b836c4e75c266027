// Stand-in for ShareSDK (old Weibo API): the account store of one platform
// (token, secret, expiry, weibo id), kept in SharedPreferences
// "cn_sharesdk_weibodb_<platform>".
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class WeiboDb {

	private final SharedPreferences mPrefs;

	WeiboDb(Context context, String platformName) {
		mPrefs = context.getSharedPreferences("cn_sharesdk_weibodb_" + platformName, Context.MODE_PRIVATE);
	}

	public void putToken(String token) {
		mPrefs.edit().putString("token", token).commit();
	}

	public String getToken() {
		return mPrefs.getString("token", null);
	}

	public void putTokenSecret(String secret) {
		mPrefs.edit().putString("secret", secret).commit();
	}

	/** @param expiresIn 有效期(秒), 同时记下过期时刻 */
	public void putExpiresIn(long expiresIn) {
		mPrefs.edit().putLong("expiresIn", expiresIn)
				.putLong("expiresTime", System.currentTimeMillis() + expiresIn * 1000).commit();
	}

	public void putWeiboId(String weiboId) {
		mPrefs.edit().putString("weibo", weiboId).commit();
	}

	void removeAccount() {
		mPrefs.edit().clear().commit();
	}
}
