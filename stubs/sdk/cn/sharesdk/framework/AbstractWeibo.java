// Stand-in for ShareSDK (old Weibo API): the platform base class and the SDK
// registry. initSDK creates the three platforms the app uses (SinaWeibo,
// TencentWeibo, Renren), stopSDK drops them. No real sign-in or posting: share
// hands the listener the platform's answer to the parameters (onComplete with
// the shared fields for a non-blank text, onError otherwise); authorize stores a
// fresh token as a sign-in would and hands the listener onComplete. Account data
// lives in each platform's WeiboDb; isValid tells whether it holds a token.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractWeibo {

	/** SDK的ACTION_AUTHORIZING */
	private static final int ACTION_AUTHORIZING = 1;

	/** SDK的ACTION_SHARE */
	private static final int ACTION_SHARE = 9;

	private static Map<String, AbstractWeibo> sWeibos;

	private final WeiboDb mDb;
	private WeiboActionListener mListener;

	protected AbstractWeibo(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mDb = new WeiboDb(app, getName());
	}

	/** 平台名称, 即getWeibo的name */
	protected abstract String getName();

	public static synchronized void initSDK(Context context) {
		if (sWeibos == null) {
			sWeibos = new LinkedHashMap<String, AbstractWeibo>();
			AbstractWeibo[] weibos = { new SinaWeibo(context), new TencentWeibo(context), new Renren(context) };
			for (AbstractWeibo weibo : weibos) {
				sWeibos.put(weibo.getName(), weibo);
			}
		}
	}

	public static synchronized void stopSDK(Context context) {
		sWeibos = null;
	}

	/** @return 对应平台, SDK未初始化或名称未知时为null */
	public static synchronized AbstractWeibo getWeibo(Context context, String name) {
		return sWeibos == null ? null : sWeibos.get(name);
	}

	public static synchronized AbstractWeibo[] getWeiboList(Context context) {
		return sWeibos == null ? null : sWeibos.values().toArray(new AbstractWeibo[sWeibos.size()]);
	}

	public WeiboDb getDb() {
		return mDb;
	}

	/** 帐号库里有授权令牌 */
	public boolean isValid() {
		String token = mDb.getToken();
		return token != null && token.length() > 0;
	}

	/** 授权: 不连平台, 生成新令牌存入帐号库, 再通知监听器 */
	public void authorize() {
		mDb.putToken(getName() + "-" + java.util.UUID.randomUUID().toString().replace("-", ""));
		if (mListener != null) {
			mListener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
		}
	}

	public void removeAccount() {
		mDb.removeAccount();
	}

	public void setWeiboActionListener(WeiboActionListener listener) {
		mListener = listener;
	}

	public void share(ShareParams params) {
		WeiboActionListener listener = mListener;
		if (listener == null) {
			return;
		}
		if (params == null || params.text == null || params.text.trim().length() == 0) {
			listener.onError(this, ACTION_SHARE, new IllegalArgumentException(getName() + ": text is empty"));
			return;
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		params.toMap(res);
		listener.onComplete(this, ACTION_SHARE, res);
	}

	/** 分享参数; 各平台的ShareParams加上自己的字段 */
	public static abstract class ShareParams {

		public String text;

		protected void toMap(HashMap<String, Object> map) {
			map.put("text", text);
		}
	}
}
