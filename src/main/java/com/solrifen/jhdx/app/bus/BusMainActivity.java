/*
 * Shows the shuttle bus departures for one of three time slots (morning, afternoon, night) as a
 * numbered list. It fetches them through BusHttpHelper and receives the reply in doHttpResponse. A
 * reply is parsed into ShuttleListModel rows in mListList, and the outcome is posted to mHandler
 * as a message code, so adapter updates and toasts run on the Handler's thread. The field time
 * records the slot last selected: tab clicks fetch only when the slot changes, and a row tap opens
 * ShuttleRouteActivity with that slot and the row's bus id. Without a network, a retry layout
 * replaces the list.
 */
package com.solrifen.jhdx.app.bus;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.common.FusionCode;
import com.solrifen.jhdx.component.http.HttpTask;
import com.solrifen.jhdx.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 班车首页 - 首页班车车次
 */
public class BusMainActivity extends Activity implements View.OnClickListener,
		IHttpResponse {
	private static final String TAG = "ShuttleListActivity";

	private Dialog dialog;
	/**
	 * Static so getShuttleListContext can hand out the most recently created instance; it is set
	 * first thing in onCreate.
	 */
	private static Context mContext;
	private List<ShuttleRouteModel> mRouteList;
	/**
	 * Rows of the current slot; once message 1 is handled the adapter holds this same list object,
	 * so row taps index into what is displayed.
	 */
	private List<ShuttleListModel> mListList = new ArrayList<ShuttleListModel>();
	private RadioGroup mShuttleTab;
	private RadioButton mShuttleMorningBtn, mShuttleAfternoonBtn,
			mShuttleNightBtn;
	private ListView mShuttlePreviewLv;

	// 网络错误显示布局
	private LinearLayout contentLayout;
	private LinearLayout networkerrLayout;

	private ShuttleListAdapter mListAdapter;
	/**
	 * Starts as morning to match the morning button checked in initView and the morning request
	 * made by initData.
	 */
	private String time = FusionCode.SHUTTLE_LINE_MORNING;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_shuttle_list_layout);

		contentLayout = (LinearLayout) findViewById(R.id.shuttle_content_layout);
		networkerrLayout = (LinearLayout) findViewById(R.id.network_error_layout);

		// initView runs before the network check so the title and buttons work even when the error
		// layout is shown.
		initView();
		if (Utility.CheckNetwork(this)) {
			showContentLayout();
			initData();
		} else {
			showNetworkErrLayout();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 设置title
		TextView title = (TextView) findViewById(R.id.title_text);
		// The title comes from the launching Intent's "name" extra; a missing or empty extra falls
		// back to the default string.
		String titleName = getIntent().getStringExtra("name");
		if (titleName != null && titleName.length() > 0) {
			title.setText(titleName);
		} else {
			title.setText(R.string.busmain_tvw_trip);
		}

		Button backBtn = (Button) findViewById(R.id.title_leftbtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		// 跳转到集团车信息页面
		Button info = (Button) findViewById(R.id.title_rightbtn);
		info.setVisibility(View.VISIBLE);
		info.setBackgroundResource(R.drawable.btn1);
		info.setText(R.string.busmain_btn_info);

		info.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(mContext, CarshowActivity.class);
				startActivity(i);
			}
		});

		mShuttleMorningBtn = (RadioButton) findViewById(R.id.shuttle_morning);
		mShuttleAfternoonBtn = (RadioButton) findViewById(R.id.shuttle_afternoon);
		mShuttleNightBtn = (RadioButton) findViewById(R.id.shuttle_night);

		mShuttlePreviewLv = (ListView) findViewById(R.id.shuttle_perview_lv);

		mShuttleMorningBtn.setOnClickListener(this);
		mShuttleAfternoonBtn.setOnClickListener(this);
		mShuttleNightBtn.setOnClickListener(this);

		// setChecked does not fire the click listener, so no request is made here; initData issues
		// the first one.
		mShuttleMorningBtn.setChecked(true); // 默认选择上午
		mListAdapter = new ShuttleListAdapter(this);
		mShuttlePreviewLv.setAdapter(mListAdapter);

		mShuttlePreviewLv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();

						intent.setClass(BusMainActivity.this,
								ShuttleRouteActivity.class);
						// time is the slot selected at tap time, and position indexes mListList,
						// which matches the adapter's list once message 1 has been handled.
						intent.putExtra("time", time);
						intent.putExtra("busid", mListList.get(position)
								.getShuttleId());
						startActivity(intent);
					}
				});
	}

	/**
	 * Creates the progress dialog once and reuses it afterwards; doHttpResponse dismisses it.
	 */
	private void requestDataDialogShow() {
		if (dialog == null) {
			dialog = onCreateDialog(getString(R.string.public_data_handle));
			dialog.show();
		} else if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	private Dialog onCreateDialog(String msg) {
		ProgressDialog loadingDialog = new ProgressDialog(BusMainActivity.this);
		loadingDialog.setMessage(msg);
		loadingDialog.setIndeterminate(true);
		// Cancelable, so the user can close it with Back while the request is pending.
		loadingDialog.setCancelable(true);
		return loadingDialog;
	}

	private void initData() {
		requestDataDialogShow();

		// Always asks for morning, matching the initial value of time.
		BusHttpHelper.getBusHomeInfo(this, FusionCode.SHUTTLE_LINE_MORNING);
	}

	public static Context getShuttleListContext() {
		return mContext;
	}

	/**
	 * 判断网络是否连接
	 */
	private boolean checkNetwork(Context contex) {
		// True only when an active network exists and reports itself available; no active network
		// gives false.
		boolean flag = false;
		ConnectivityManager cwjManager = (ConnectivityManager) contex
				.getSystemService(Activity.CONNECTIVITY_SERVICE);
		if (cwjManager.getActiveNetworkInfo() != null)
			flag = cwjManager.getActiveNetworkInfo().isAvailable();
		return flag;
	}

	@Override
	public void onClick(View v) {

		// With no network, the error view is shown and time is left unchanged, so the newly
		// checked tab still differs from time and tapping it later fetches.
		if (!checkNetwork(mContext)) {
			showNetworkErrLayout();
		} else {
			switch (v.getId()) {
			case R.id.shuttle_morning:
				// Only a change of slot triggers a request; tapping the current tab again does
				// nothing. For example, with time at morning, tapping afternoon fetches afternoon
				// and then sets time to afternoon.
				if (!time.equals(FusionCode.SHUTTLE_LINE_MORNING)) {
					BusHttpHelper.getBusHomeInfo(this, FusionCode.SHUTTLE_LINE_MORNING);
					requestDataDialogShow();
				}
				time = FusionCode.SHUTTLE_LINE_MORNING;
				break;
			case R.id.shuttle_afternoon:
				if (!time.equals(FusionCode.SHUTTLE_LINE_AFTERNOON)) {
					BusHttpHelper.getBusHomeInfo(this, FusionCode.SHUTTLE_LINE_AFTERNOON);
					requestDataDialogShow();
				}
				time = FusionCode.SHUTTLE_LINE_AFTERNOON;
				break;
			case R.id.shuttle_night:
				if (!time.equals(FusionCode.SHUTTLE_LINE_NIGHT)) {
					BusHttpHelper.getBusHomeInfo(this, FusionCode.SHUTTLE_LINE_NIGHT);
					requestDataDialogShow();
				}
				time = FusionCode.SHUTTLE_LINE_NIGHT;
				break;
			}
		}
	}

	@Override
	public void doHttpResponse(Object... param) {
		// The dialog is dismissed before any outcome is handled, whether the reply succeeded or
		// failed.
		if (dialog != null) {
			dialog.dismiss();
		}
		// param[0] is the parsed JSON reply and is null on failure; failure clears the list
		// through message -1.
		if (param[0] == null) {
			mHandler.sendEmptyMessage(-1);
		} else {
			try {

				// param[1] is the request id, and only id 1 is parsed. A wrong type or a missing
				// data object throws and becomes message -2, which keeps the old rows.
				int requestID = (Integer) param[1];
				if (requestID == 1) {
					parseBusmainJson((JSONObject) param[0]);
				}

			} catch (Exception e) {
				Log.e(TAG, "e --->" + e.getMessage());
				mHandler.sendEmptyMessage(-2);
			}

		}
	}

	@Override
	public void doHttpCanceled(Object... param) {

	}

	private void parseBusmainJson(JSONObject json) {
		// Expects the rows under data.data.buses.
		JSONObject jo = json.optJSONObject("data").optJSONObject("data");
		JSONArray jsonarray = jo.optJSONArray("buses");
		// The adapter may still hold the old list object, so clearing it empties the displayed
		// data as well; the new list reaches the adapter only through message 1.
		mListList.clear();
		mListList = new ArrayList<ShuttleListModel>();
		// A missing buses array sends -3 for the no-data toast. Message 1 below still runs with
		// the empty list, so the screen is cleared too.
		if (jsonarray == null) {
			mHandler.sendEmptyMessage(-3);
		} else {

			for (int i = 0; i < jsonarray.length(); i++) {
				ShuttleListModel s = new ShuttleListModel();
				JSONObject japp = jsonarray.optJSONObject(i);

				s.setShuttleStartTime(japp.optString("timeStart"));
				s.setShuttleId(japp.optString("idBus"));

				String remark = japp.optString("remark");
				// optString turns a JSON null into the text "null", so that text is treated like
				// an empty remark. A remark such as "Gate 3" becomes a newline, the remark label,
				// then "Gate 3".
				if (remark == null || remark.length() <= 0
						|| "null".equals(remark)) {
					remark = "";
				} else {
					remark = "\n" + getString(R.string.busmain_remark) + remark;
				}

				// The preview is the start-place label and address, a newline, the route label and
				// lines, then any remark; an address or lines value of "null" becomes empty.
				String addStart = getString(R.string.busmain_place_begin)
						+ (japp.optString("addrStart") != null
								&& !japp.optString("addrStart").trim()
										.equals("null") ? japp.optString(
								"addrStart").trim() : "") + "\n";

				s.setShuttlePerview(addStart
						+ getString(R.string.busmain_bus_route)
						+ (japp.optString("lines") != null
								&& !japp.optString("lines").equals("null") ? japp
								.optString("lines") : "") + remark);
				s.setShuttleName(japp.optString("nameBus"));
				mListList.add(s);
			}
		}

		// Sent on every path that reaches here, including the missing-array case.
		mHandler.sendEmptyMessage(1);

	}

	/**
	 * Created during construction on the main thread, so its messages are handled there: 1 shows
	 * mListList, -1 clears it and reports failure, -2 reports failure and keeps the old rows, -3
	 * reports no data.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mListAdapter.setDataList(mListList);
				mListAdapter.notifyDataSetChanged();
				break;
			case -1:
				mListList.clear();
				mListAdapter.setDataList(mListList);
				mListAdapter.notifyDataSetChanged();
				Toast.makeText(mContext, R.string.public_getmessage_fail,
						3).show();
				break;
			case -2:
				Toast.makeText(mContext, R.string.public_getmessage_fail,
						3).show();
				break;
			case -3:
				Toast.makeText(mContext, R.string.public_data_no,
						3).show();
				break;

			}
		}

	};

	/**
	 * Cached on each row view with setTag, so recycled rows skip the findViewById lookups.
	 */
	private static class ShuttleHolder {
		TextView listNumber;
		TextView shuttleLineName;
		TextView startTime;
		TextView shuttleStations;
		String shuttleId;
	}

	private class ShuttleListAdapter extends BaseAdapter {
		private Context context;
		private List<ShuttleListModel> list = new ArrayList<ShuttleListModel>();

		public ShuttleListAdapter(Context context) {
			this.context = context;
		}

		public void setDataList(List<ShuttleListModel> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ShuttleListModel model = list.get(position);
			ShuttleHolder holder;
			// A null convertView means a fresh row, which is inflated and given a new holder;
			// otherwise the recycled view's holder is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.bus_shuttle_list_item, null);
				holder = new ShuttleHolder();
				holder.listNumber = (TextView) convertView
						.findViewById(R.id.list_number);
				holder.shuttleLineName = (TextView) convertView
						.findViewById(R.id.shuttle_line_name);
				holder.startTime = (TextView) convertView
						.findViewById(R.id.startTime);
				holder.shuttleStations = (TextView) convertView
						.findViewById(R.id.shuttle_stations);
				convertView.setTag(holder);
			} else {
				holder = (ShuttleHolder) convertView.getTag();
			}

			holder.shuttleId = model.getShuttleId();
			// Numbering is 1-based: position 0 shows "1".
			holder.listNumber.setText(String.valueOf(position + 1));
			holder.shuttleLineName.setText(model.getShuttleName());
			holder.startTime.setText(model.getShuttleStartTime());
			holder.shuttleStations.setText(model.getShuttlePerview());
			return convertView;
		}
	}

	private void showContentLayout() {
		contentLayout.setVisibility(View.VISIBLE);
		networkerrLayout.setVisibility(View.GONE);
	}

	private void showNetworkErrLayout() {
		Toast.makeText(mContext,
				HttpTask.HTTPCONNECT_ERROR_NONETWORK_STR,
				3).show();
		contentLayout.setVisibility(View.GONE);
		networkerrLayout.setVisibility(View.VISIBLE);
		// The retry image re-checks the network and, when connected, shows the list and repeats
		// the morning request from initData.
		networkerrLayout.findViewById(R.id.network_error_layout_img)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (Utility.CheckNetwork(BusMainActivity.this)) {
							showContentLayout();
							initData();
						} else {
							Toast.makeText(
									BusMainActivity.this,
									HttpTask.HTTPCONNECT_ERROR_NONETWORK_STR,
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

}
