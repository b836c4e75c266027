/*
 * Lets the user edit a short text, preview the pictures passed in the intent, and post the text to
 * one or more of the SinaWeibo, TencentWeibo and Renren platforms through the ShareSDK
 * AbstractWeibo API. onCreate starts the SDK and looks up the three platform objects, findView
 * wires the title's share button, and initView fills the text box, the live character counter and
 * the photo grid. The share button checks the network and the length, then sendShare adds one
 * WeiboFlag per chosen platform to shareFlagList and calls share. Each platform's onComplete or
 * onError marks its flag finished and posts to mHandler, which calls checkShareSuc. checkShareSuc
 * waits until every flag has finished, then either closes the screen or shows a per-platform
 * result dialog; the adapter's downloads feed shareImagePath, which sendShare attaches, and finish
 * deletes the cached picture.
 */
package com.solrifen.jhdx.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.WeiboActionListener;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.common.FusionMessageType;
import com.solrifen.jhdx.component.http.FileManager;
import com.solrifen.jhdx.component.http.FileManager.downloadListener;
import com.solrifen.jhdx.component.http.HttpHelper;
import com.solrifen.jhdx.component.http.HttpTask;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.logic.logic.LogicBuilder;
import com.solrifen.jhdx.logic.logic.itf.IShareSendLogic;
import com.solrifen.jhdx.util.MyConstant;
import com.solrifen.jhdx.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分享 发送activity
 */
public class ShareSendActivity extends BasicActivity {

	private static final String TAG = "ShareSendActivity";

	/**
	 * Upper limit on share text length; the counter shows MAX_INPUT minus the current length, so
	 * 95 typed characters show -5.
	 */
	private static final int MAX_INPUT = 90;

	/**
	 * Appended to the message when the download box is checked, and used as Renren's title link.
	 */
	private static final String SHARE_DOWNLOADURL = "http://m.app.example";

	/**
	 * SINA_FLAG, TENCENT_FLAG and RENREN_FLAG travel in msg.arg1 of failure messages, so the
	 * handler can tell which platform failed.
	 */
	private static final int SINA_FLAG = 101;

	private static final int TENCENT_FLAG = 102;

	private static final int RENREN_FLAG = 103;

	/**
	 * Fixed file name under MyConstant.CACHE_PHOTO_PATH for the left-slot picture download; finish
	 * deletes this file.
	 */
	private static final String SHARE_IMG_SAVENAME = "shareimg.png";

	private IShareSendLogic issLogic;

	/**
	 * Platform handles, looked up by name in onCreate after initSDK and reused for every send.
	 */
	private AbstractWeibo sinaWeibo;

	private AbstractWeibo qqWeibo;

	private AbstractWeibo renrenWeibo;

	private EditText mEditText;

	private TextView title;

	/**
	 * Counter of characters left before MAX_INPUT, kept current by the TextWatcher in initView.
	 */
	private TextView remmaindNumber;

	private CheckBox downloadCheckBox;

	private CheckBox sinaIV;

	private CheckBox qqIV;

	private CheckBox renrenIV;

	/**
	 * List from the "picList" extra; PhotoAdapter keeps this same list object, so its delete
	 * buttons also shrink what sendShare reads for Renren's image.
	 */
	private List<String> photourlList;

	private ListView photoLV;

	private PhotoAdapter photoAdapter;

	/**
	 * Local path of the most recent successful picture download, or null; the left delete button
	 * and a failed left download reset it, and sendShare attaches it when not null.
	 */
	private String shareImagePath;

	/**
	 * Result dialog from showShareFailDialog; the confirm button cancels it and sets it back to
	 * null.
	 */
	private Dialog shareFailDialog;

	/**
	 * One flag per platform chosen in the current send; sendShare clears it first, and
	 * checkShareSuc and showShareFailDialog read it.
	 */
	private List<WeiboFlag> shareFlagList = new ArrayList<WeiboFlag>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_to);
		// initSDK has to run before getWeibo below; onDestroy pairs it with stopSDK.
		AbstractWeibo.initSDK(this);
		sinaWeibo = AbstractWeibo.getWeibo(this, "SinaWeibo");
		qqWeibo = AbstractWeibo.getWeibo(this, "TencentWeibo");
		renrenWeibo = AbstractWeibo.getWeibo(this, "Renren");
		// findView must run before initView, which uses the views found here, and picList must be
		// read before initView builds the adapter.
		findView();
		photourlList = getIntent().getStringArrayListExtra("picList");
		initView();
	}

	private void findView() {
		// The title defaults to the fixed text unless the "weiboTitle" extra is present and
		// non-empty; getExtras() is assumed non-null here and in sendShare.
		String titleText = "分享";
		if (getIntent().getExtras().getString("weiboTitle") != null
				&& !getIntent().getExtras().getString("weiboTitle").equals(""))
			titleText = getIntent().getExtras().getString("weiboTitle");
		initTitle(titleText, R.drawable.bt_share, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no network only a toast is shown; otherwise a text longer than MAX_INPUT is
				// refused and anything up to exactly 90 characters goes to sendShare.
				if (Utility.CheckNetwork(ShareSendActivity.this)) {
					int textLenth = 0;
					// If reading the text throws, the length stays 0 and the check passes.
					try {
						textLenth = mEditText.getText().toString().length();
					} catch (Exception e) {
					}
					Log.d(TAG, "textLenth: " + textLenth);
					if (textLenth > MAX_INPUT) {
						Toast.makeText(ShareSendActivity.this,
								R.string.sharesend_content_max,
								Toast.LENGTH_SHORT).show();
					} else {
						sendShare();
					}
				} else
					Toast.makeText(ShareSendActivity.this,
							HttpTask.HTTPCONNECT_ERROR_NONETWORK_STR,
							Toast.LENGTH_SHORT).show();
			}
		});
		mEditText = (EditText) findViewById(R.id.share_to_inputbox);
		remmaindNumber = (TextView) findViewById(R.id.share_to_remaindnumber);
		downloadCheckBox = (CheckBox) findViewById(R.id.share_to_download_checkbox);
		// Checked by default, so the download line is appended unless the user unchecks it.
		downloadCheckBox.setChecked(true);
		photoLV = (ListView) findViewById(R.id.share_to_photolist);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AbstractWeibo.stopSDK(this);
	}

	private void initView() {
		String newsTitle = getIntent().getStringExtra("newsTitle");
		if (newsTitle != null) {
			mEditText.setText(newsTitle);
		}
		// The counter and colour are set once for the prefilled title, and the cursor is put after
		// its last character.
		int curEditLenth = mEditText.getText().toString().length();
		remmaindNumber.setText("" + (MAX_INPUT - curEditLenth));
		setRemaindNumberColor(curEditLenth);
		mEditText.setSelection(curEditLenth);
		mEditText.addTextChangedListener(new TextWatcher() {

			// Holds the sequence passed to beforeTextChanged; it stays null until the first edit,
			// and afterTextChanged does nothing while it is null.
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				temp = arg0;
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (temp != null) {
					// The counter is refreshed after each change from temp's length, and its
					// colour follows the same length.
					remmaindNumber.setText("" + (MAX_INPUT - temp.length()));
					setRemaindNumberColor(temp.length());
				}
			}
		});
		photoAdapter = new PhotoAdapter(photourlList);
		photoLV.setAdapter(photoAdapter);
	}

	private void setRemaindNumberColor(int textLenth) {
		// Red only when the length is strictly above MAX_INPUT; a 90-character text stays black.
		if (textLenth > MAX_INPUT) {
			remmaindNumber.setTextColor(Color.RED);
		} else {
			remmaindNumber.setTextColor(Color.BLACK);
		}
	}

	/**
	 * Created during field initialisation, so it handles messages on the thread that built the
	 * activity; the share listeners post here so checkShareSuc and the dialogs run there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message closes the loading dialog first, whatever its type.
			closeLoadingDialog();
			switch (msg.what) {
			case FusionMessageType.ShareSendMsgType.VALID_SHARE_SUC:// 成功
				Toast.makeText(ShareSendActivity.this,
						R.string.ShareSend_auth_success, Toast.LENGTH_SHORT)
						.show();
				break;

			// A failed platform shows a toast picked from msg.arg1, then the combined result is
			// checked the same way as a success.
			case FusionMessageType.ShareSendMsgType.VALID_SHARE_FAIL:// error
				Toast.makeText(ShareSendActivity.this,
						2131099949 + msg.arg1,
						Toast.LENGTH_SHORT).show();
				checkShareSuc();
				break;
			case FusionMessageType.ShareSendMsgType.SHARE_MESSAGE_SEND:// do checksucc
				checkShareSuc();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 检查是否分享成功
	 */
	private void checkShareSuc() {
		// The loop returns early while any flag is still unfinished, so the toast or dialog
		// appears only after the last platform answers. Example: with Sina and Renren chosen, a
		// Sina success returns early; a later Renren error finishes both, so isAllSuc is false and
		// the dialog is shown. A platform that only gets onCancel never sets isOver, so this keeps
		// returning early. An empty list skips the loop and counts as success.
		closeLoadingDialog();
		boolean isAllSuc = true;
		int iLen = shareFlagList.size();
		for (int i = 0; i < iLen; i++) {
			WeiboFlag wbFlag = shareFlagList.get(i);
			if (!wbFlag.isOver()) {
				// 还有平台没有返回结果，等它返回
				return;
			}
			if (!wbFlag.shareFlag) {
				isAllSuc = false;
			}
		}
		Log.d(TAG, "isAllSuc: " + isAllSuc);
		if (isAllSuc) {
			Toast.makeText(this, R.string.ShareSend_share_success,
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			showShareFailDialog();
		}
	}

	private void showShareFailDialog() {
		shareFailDialog = null;
		// findViewById on the dialog works only after setContentView, so the icons are looked up
		// after the layout is set.
		shareFailDialog = new Dialog(this, R.style.custom_dialog_style);
		shareFailDialog.setContentView(R.layout.sharefail_dialog);
		shareFailDialog.show();
		ImageView sinaIV = (ImageView) shareFailDialog
				.findViewById(R.id.sharefail_dialog_sinaicon);
		ImageView qqIV = (ImageView) shareFailDialog
				.findViewById(R.id.sharefail_dialog_qqicon);
		ImageView renrenIV = (ImageView) shareFailDialog
				.findViewById(R.id.sharefail_dialog_renrenicon);
		Button sureBtn = (Button) shareFailDialog
				.findViewById(R.id.sharefail_dialog_surebtn);
		// Flags are matched by the same resource strings sendShare stored as names; a success
		// shows the select icon and a failure the close icon, while a platform not in the list
		// keeps the layout's icon.
		int iLen = shareFlagList.size();
		for (int i = 0; i < iLen; i++) {
			WeiboFlag wbFlag = shareFlagList.get(i);
			if (WeiboFlag.sinaName(this).equals(wbFlag.getName())) {
				if (wbFlag.isShareFlag()) {
					sinaIV.setBackgroundResource(R.drawable.ic_fabu_select);
				} else {
					sinaIV.setBackgroundResource(R.drawable.bt_close_normal);
				}
			}

			else if (WeiboFlag.qqName(this).equals(wbFlag.getName())) {
				if (wbFlag.isShareFlag()) {
					qqIV.setBackgroundResource(R.drawable.ic_fabu_select);
				} else {
					qqIV.setBackgroundResource(R.drawable.bt_close_normal);
				}
			}

			else if (WeiboFlag.renrenName(this).equals(wbFlag.getName())) {
				if (wbFlag.isShareFlag()) {
					renrenIV.setBackgroundResource(R.drawable.ic_fabu_select);
				} else {
					renrenIV.setBackgroundResource(R.drawable.bt_close_normal);
				}
			}
		}
		sureBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shareFailDialog != null) {
					shareFailDialog.cancel();
					shareFailDialog = null;
				}
			}
		});
	}

	/**
	 * 分享
	 */
	@SuppressWarnings("deprecation")
	private void sendShare() {
		// Nothing is sent if "weiboTitle" is missing; the platforms are chosen by which name
		// markers that title contains, so one title can select several of them.
		if (getIntent().getExtras().getString("weiboTitle") != null) {
			boolean isShareTosina = getIntent().getExtras()
					.getString("weiboTitle").contains("新浪");
			boolean isShareToQQ = getIntent().getExtras()
					.getString("weiboTitle").contains("腾讯");
			boolean isShareToRenRen = getIntent().getExtras()
					.getString("weiboTitle").contains("人人");
			String sendMessage = mEditText.getText().toString();
			// An empty text shows a prompt and returns before the loading dialog or any flags are
			// created.
			if (sendMessage == null || sendMessage.length() == 0) {
				Toast.makeText(this, R.string.ShareSend_share_input,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 在分享内容后面增加下载客户端地址
			if (downloadCheckBox.isChecked())
				sendMessage = sendMessage + "\n,我们的客户端下载地址: "
						+ SHARE_DOWNLOADURL;
			// The loading dialog stays up until mHandler receives a message; shareFlagList is
			// cleared so flags from an earlier send cannot hold up checkShareSuc.
			showLoadingDialog(getResources().getString(R.string.ShareSend_share_ing));
			shareFlagList.clear();
			if (isShareTosina) {
				// The flag is added to the list before share is called, and starts as not finished
				// and not successful, so checkShareSuc waits for this platform.
				final WeiboFlag weiboFlag = new WeiboFlag();
				weiboFlag.setName(WeiboFlag.sinaName(this));
				weiboFlag.setShareFlag(false);
				shareFlagList.add(weiboFlag);
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.text = sendMessage;
				if (shareImagePath != null)
					sp.imagePath = shareImagePath;
				// 微博分享监听器
				sinaWeibo.setWeiboActionListener(new WeiboActionListener() {
					@Override
					public void onComplete(AbstractWeibo arg0, int arg1,
							HashMap<String, Object> arg2) {
						weiboFlag.setShareFlag(true);
						weiboFlag.setOver(true);
						Message msg = new Message();
						msg.what = FusionMessageType.ShareSendMsgType.SHARE_MESSAGE_SEND;
						msg.obj = R.string.ShareSend_sina;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onError(AbstractWeibo arg0, int arg1,
							Throwable arg2) {
						Log.e(TAG, "sinaWeibo onError --> " + arg2.toString());
						weiboFlag.setShareFlag(false);
						weiboFlag.setOver(true);
						Message msg = new Message();
						msg.arg1 = SINA_FLAG;
						msg.what = FusionMessageType.ShareSendMsgType.VALID_SHARE_FAIL;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onCancel(AbstractWeibo arg0, int arg1) {
						// 取消了操作
					}
				});
				sinaWeibo.share(sp);
			}
			if (isShareToQQ) {
				// Same flow as the Sina block, but with the Tencent name, listener and failure
				// code.
				final WeiboFlag weiboFlag = new WeiboFlag();
				weiboFlag.setName(WeiboFlag.qqName(this));
				weiboFlag.setShareFlag(false);
				shareFlagList.add(weiboFlag);
				TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
				sp.text = sendMessage;
				if (shareImagePath != null)
					sp.imagePath = shareImagePath;
				// 微博分享监听器
				qqWeibo.setWeiboActionListener(new WeiboActionListener() {
					@Override
					public void onComplete(AbstractWeibo arg0, int arg1,
							HashMap<String, Object> arg2) {
						weiboFlag.setShareFlag(true);
						weiboFlag.setOver(true);
						Message msg = new Message();
						msg.what = FusionMessageType.ShareSendMsgType.SHARE_MESSAGE_SEND;
						msg.obj = R.string.ShareSend_tencent;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onError(AbstractWeibo arg0, int arg1,
							Throwable arg2) {
						Log.e(TAG, "qqWeibo onError --> " + arg2.toString());
						weiboFlag.setShareFlag(false);
						weiboFlag.setOver(true);
						Message msg = new Message();
						msg.arg1 = TENCENT_FLAG;
						msg.what = FusionMessageType.ShareSendMsgType.VALID_SHARE_FAIL;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onCancel(AbstractWeibo arg0, int arg1) {
						// 取消了操作
					}
				});
				qqWeibo.share(sp);
			}
			if (isShareToRenRen) {
				// Same flow again, but Renren's parameters also carry a title, a comment and the
				// link; its picture goes as a URL built from the first list entry, not as the
				// local file.
				final WeiboFlag weiboFlag = new WeiboFlag();
				weiboFlag.setName(WeiboFlag.renrenName(this));
				weiboFlag.setShareFlag(false);
				shareFlagList.add(weiboFlag);
				Renren.ShareParams sp = new Renren.ShareParams();
				sp.text = sendMessage;
				sp.title = getResources().getString(R.string.ShareSend_title);
				sp.comment = getResources().getString(
						R.string.ShareSend_renren);
				sp.titleUrl = SHARE_DOWNLOADURL;
				if (shareImagePath != null)
					sp.imageUrl = HttpHelper.HEAD_URL + photourlList.get(0);
				renrenWeibo.setWeiboActionListener(new WeiboActionListener() {
					@Override
					public void onComplete(AbstractWeibo arg0, int arg1,
							HashMap<String, Object> arg2) {
						weiboFlag.setShareFlag(true);
						weiboFlag.setOver(true);
						Message msg = new Message();
						msg.what = FusionMessageType.ShareSendMsgType.SHARE_MESSAGE_SEND;
						msg.obj = R.string.ShareSend_renrensite;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onError(AbstractWeibo arg0, int arg1,
							Throwable arg2) {
						Log.e(TAG, "renrenWeibo onError --> " + arg2.toString());
						weiboFlag.setShareFlag(false);
						weiboFlag.setOver(true);
						Message msg = new Message();
						msg.arg1 = RENREN_FLAG;
						msg.what = FusionMessageType.ShareSendMsgType.VALID_SHARE_FAIL;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onCancel(AbstractWeibo arg0, int arg1) {
						// 取消了操作
					}
				});
				renrenWeibo.share(sp);
			}
		}
	}

	/**
	 * Shows pictures three per row; row p holds list indices 3p, 3p+1 and 3p+2, and slots past the
	 * end of the list are hidden.
	 */
	private class PhotoAdapter extends BaseAdapter {

		private List<String> picList;

		/**
		 * Taken from the enclosing activity when the adapter is built in initView.
		 */
		private LayoutInflater inflater = getLayoutInflater();

		public PhotoAdapter(List<String> photourlList) {
			super();
			picList = photourlList;
		}

		@Override
		public int getCount() {
			// A null list gives 0 rows; fewer than 3 pictures, including none, give one row;
			// otherwise rows round up, so 7 pictures give 7/3 + 1 = 3 rows.
			int count = 0;
			if (picList != null) {
				int photoNumber = picList.size();
				if (photoNumber < 3) {
					count = 1;
				} else if (photoNumber % 3 == 0) {
					count = photoNumber / 3;
				} else {
					count = photoNumber / 3 + 1;
				}
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.sharesend_photo, null);
			}
			RelativeLayout leftLayout = (RelativeLayout) convertView
					.findViewById(R.id.sharesend_photo_leftlayout);
			RelativeLayout midLayout = (RelativeLayout) convertView
					.findViewById(R.id.sharesend_photo_midlayout);
			RelativeLayout rightLayout = (RelativeLayout) convertView
					.findViewById(R.id.sharesend_photo_rightlayout);

			ImageView leftIV = (ImageView) convertView
					.findViewById(R.id.sharesend_photo_leftimg);
			ImageView midIV = (ImageView) convertView
					.findViewById(R.id.sharesend_photo_midimg);
			ImageView rightIV = (ImageView) convertView
					.findViewById(R.id.sharesend_photo_rightimg);

			ImageButton leftBtn = (ImageButton) convertView
					.findViewById(R.id.sharesend_photo_leftdelectbtn);
			ImageButton midBtn = (ImageButton) convertView
					.findViewById(R.id.sharesend_photo_middeletebtn);
			ImageButton rightBtn = (ImageButton) convertView
					.findViewById(R.id.sharesend_photo_rightdeletebtn);

			// Example: row 2 with 7 pictures shows index 6 and hides the middle and right slots,
			// since 7 and 8 are not below 7.
			int picNumber = picList.size();
			if (position * 3 < picNumber) {
				leftLayout.setVisibility(View.VISIBLE);
				String leftImageURL;
				// Only the left slot accepts full http addresses as they are; the middle and right
				// slots always prefix HttpHelper.HEAD_URL.
				if (picList.get(position * 3).startsWith("http"))
					leftImageURL = picList.get(position * 3);
				else
					leftImageURL = HttpHelper.HEAD_URL
							+ picList.get(position * 3);
				imgLoader.displayImage(leftImageURL, leftIV,
						new DisplayImageOptions.Builder().showStubImage(R.drawable.default_loading_pic).build());
				final long timeStamp = System.currentTimeMillis();
				// A download starts on every bind of a visible slot; the left slot saves under
				// SHARE_IMG_SAVENAME, and whichever download succeeds last sets shareImagePath.
				FileManager.getInstance().downLoadFile(ShareSendActivity.this,
						leftImageURL, MyConstant.CACHE_PHOTO_PATH,
						SHARE_IMG_SAVENAME, new downloadListener() {

							@Override
							public void downloading() {

							}

							@Override
							public void downloadSuccess() {
								Log.d(TAG, "downloadSuccess ");
								shareImagePath = MyConstant.CACHE_PHOTO_PATH
										+ "/" + SHARE_IMG_SAVENAME;
							}

							@Override
							public void downloadErr() {
								shareImagePath = null;
							}
						});
				// The index is captured when the row is bound; after removal notifyDataSetChanged
				// rebinds, so later pictures shift left into the freed slot.
				leftBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clearing the path stops sendShare from attaching a picture until another
						// download succeeds.
						shareImagePath = null;
						picList.remove(position * 3);
						notifyDataSetChanged();
					}
				});
			} else {
				leftLayout.setVisibility(View.INVISIBLE);
			}
			if (position * 3 + 1 < picNumber) {
				midLayout.setVisibility(View.VISIBLE);
				final String midImageURL = HttpHelper.HEAD_URL
						+ picList.get(position * 3 + 1);
				imgLoader.displayImage(midImageURL, midIV,
						new DisplayImageOptions.Builder().showStubImage(R.drawable.default_loading_pic).build());
				// The middle slot uses its URL as the saved file name and as the path suffix
				// stored in shareImagePath.
				FileManager.getInstance().downLoadFile(ShareSendActivity.this,
						midImageURL, MyConstant.CACHE_PHOTO_PATH, midImageURL,
						new downloadListener() {

							@Override
							public void downloading() {
								Log.d(TAG, "downloading ");
							}

							@Override
							public void downloadSuccess() {
								Log.d(TAG, "downloadSuccess " + midImageURL);
								shareImagePath = MyConstant.CACHE_PHOTO_PATH
										+ "/" + midImageURL;
							}

							@Override
							public void downloadErr() {
								Log.d(TAG, "downloadErr ");
							}
						});
				midBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d(TAG, "midBtn: " + position * 3 + "1");
						picList.remove(position * 3 + 1);
						notifyDataSetChanged();
					}
				});
			} else {
				midLayout.setVisibility(View.INVISIBLE);
			}
			if (position * 3 + 2 < picNumber) {
				rightLayout.setVisibility(View.VISIBLE);
				// 下载图片
				final String rightImageURL = HttpHelper.HEAD_URL
						+ picList.get(position * 3 + 2);
				imgLoader.displayImage(rightImageURL, rightIV,
						new DisplayImageOptions.Builder().showStubImage(R.drawable.default_loading_pic).build());
				// The right slot follows the middle slot's scheme; a failed download leaves
				// shareImagePath unchanged.
				FileManager.getInstance().downLoadFile(ShareSendActivity.this,
						rightImageURL, MyConstant.CACHE_PHOTO_PATH,
						rightImageURL, new downloadListener() {

							@Override
							public void downloading() {
							}

							@Override
							public void downloadSuccess() {
								Log.d(TAG, "downloadSuccess " + rightImageURL);
								shareImagePath = MyConstant.CACHE_PHOTO_PATH
										+ "/" + rightImageURL;
							}

							@Override
							public void downloadErr() {

							}
						});
				rightBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d(TAG, "rightBtn: " + position * 3 + "2");
						picList.remove(position * 3 + 2);
						notifyDataSetChanged();
					}
				});
			} else {
				rightLayout.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * 分享微博标志
	 */
	private static class WeiboFlag {

		/**
		 * The names are read from resources on each call, so the names stored by sendShare and
		 * compared in showShareFailDialog come from the same strings.
		 */
		static String sinaName(Context context) {
			return context.getResources().getString(R.string.ShareSend_sina);
		}

		static String qqName(Context context) {
			return context.getResources().getString(R.string.ShareSend_tencent);
		}

		static String renrenName(Context context) {
			return context.getResources().getString(
					R.string.ShareSend_renrensite);
		}

		/**
		 * True once the platform has answered by onComplete or onError; shareFlag then says which.
		 */
		private boolean isOver;

		private String name;

		private boolean shareFlag;

		public boolean isOver() {
			return isOver;
		}

		public void setOver(boolean isOver) {
			this.isOver = isOver;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isShareFlag() {
			return shareFlag;
		}

		public void setShareFlag(boolean shareFlag) {
			this.shareFlag = shareFlag;
		}
	}

	@Override
	public void onBackPressed() {
		Log.d(TAG, "onBackPressed");
		// finish is also called directly, so the override below, with its cache cleanup, runs when
		// the user goes back.
		super.onBackPressed();
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// 删除缓存的图片
		try {
			// Only the fixed-name file is deleted; any failure is logged so finish itself never
			// throws from the cleanup.
			File shareImgFile = new File(MyConstant.CACHE_PHOTO_PATH + "/"
					+ SHARE_IMG_SAVENAME);
			if (shareImgFile != null && shareImgFile.exists()) {
				Log.d(TAG, "shareImgFile != null && shareImgFile.exists()");
				shareImgFile.delete();
			}
		} catch (Exception e) {
			Log.e(TAG, "finish e---> " + e.getMessage());
		}
	}

	@Override
	protected void initLogic() {
		super.initLogic();
		// Fetches the share logic implementation from LogicBuilder by its interface and keeps it
		// in issLogic.
		issLogic = (IShareSendLogic) LogicBuilder.getInstance(this)
				.getLogicByInterface(IShareSendLogic.class);
	}
}
