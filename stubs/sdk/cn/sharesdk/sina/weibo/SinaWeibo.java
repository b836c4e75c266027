// Stand-in for ShareSDK (old Weibo API): the Sina Weibo platform (see AbstractWeibo).
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.AbstractWeibo;

import java.util.HashMap;

public class SinaWeibo extends AbstractWeibo {

	public SinaWeibo(Context context) {
		super(context);
	}

	@Override
	protected String getName() {
		return "SinaWeibo";
	}

	public static class ShareParams extends AbstractWeibo.ShareParams {

		public String imagePath;

		@Override
		protected void toMap(HashMap<String, Object> map) {
			super.toMap(map);
			if (imagePath != null) {
				map.put("imagePath", imagePath);
			}
		}
	}
}
