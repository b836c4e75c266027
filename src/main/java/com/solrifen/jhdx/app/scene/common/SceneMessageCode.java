/*
 * Groups the integer message codes for the scene screens into three nested interfaces: network
 * requests, the picture pager and photo upload.
 */
package com.solrifen.jhdx.app.scene.common;

/**
 * Within each interface every code is distinct, and the three groups use separate numeric ranges,
 * so a code also identifies its group.
 */
public class SceneMessageCode {

	/** 网络请求 **/
	public interface SceneMsg {
		/** 基本消息 **/
		public static final int BASE_MSG = 4353;
		/** 通用：网络请求失败 **/
		public static final int HTTPERR = 4352;
		/** 获取相机图片 **/
		public static final int GETCAMERAIMG = 4354;
		/** 更多相机图片 **/
		public static final int GETMORECAMERAIMG = 4357;
		/** 相机热门图片 **/
		public static final int GETHOTIMG = 4355;
		/** 相机热门图片错误 **/
		public static final int GETHOTIMG_ERR = 4359;
		/** 我的照片 **/
		public static final int MYPHOTO = 4356;
		/** 我的照片，更多 **/
		public static final int MYPHOTO_MORE = 4358;
	}
	
	/** 相机Pager **/
	public static interface ScenePagerMsg {
		/** 基本消息 **/
		public static final int BASE_MSG = 8449;
		/** 通用：网络请求失败 **/
		public static final int HTTPERR = 8448;
		/** 举报结果 **/
		public static final int JUBAO = 8450;
		/** 点赞结果 **/
		public static final int ZAN = 8451;
		/** 删除我的照片结果 **/
		public static final int DELETE_MYPHOTO = 8452;
		/** 是否能举报、点赞结果 **/
		public static final int ISCANJUBAO = 8453;
	}
	
	/** 上传照片 **/
	public static interface SceneSendphotoMsg {
		/** 基本消息 **/
		public static final int BASE_MSG = 12545;
		/** 发送 **/
		public static final int SEND = 12546;
		/** 发送失败 **/
		public static final int SEND_FAIL = 12547;
	}
	
}
