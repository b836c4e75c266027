// Stand-in for ShareSDK (old Weibo API): the Tencent Weibo platform (see AbstractWeibo).
package cn.sharesdk.tencent.weibo;

import android.content.Context;

import cn.sharesdk.framework.AbstractWeibo;

import java.util.HashMap;

public class TencentWeibo extends AbstractWeibo {

	public TencentWeibo(Context context) {
		super(context);
	}

	@Override
	protected String getName() {
		return "TencentWeibo";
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
