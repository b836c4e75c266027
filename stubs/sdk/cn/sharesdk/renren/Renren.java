// Stand-in for ShareSDK (old Weibo API): the Renren platform (see AbstractWeibo).
package cn.sharesdk.renren;

import android.content.Context;

import cn.sharesdk.framework.AbstractWeibo;

import java.util.HashMap;

public class Renren extends AbstractWeibo {

	public Renren(Context context) {
		super(context);
	}

	@Override
	protected String getName() {
		return "Renren";
	}

	public static class ShareParams extends AbstractWeibo.ShareParams {

		public String title;
		public String comment;
		public String titleUrl;
		public String imageUrl;

		@Override
		protected void toMap(HashMap<String, Object> map) {
			super.toMap(map);
			map.put("title", title);
			map.put("comment", comment);
			map.put("titleUrl", titleUrl);
			if (imageUrl != null) {
				map.put("imageUrl", imageUrl);
			}
		}
	}
}
