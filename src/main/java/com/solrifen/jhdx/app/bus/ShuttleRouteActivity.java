/*
 * Shows one bus's departure times as radio buttons, with the stops for the chosen time in a list
 * below. onCreate requests the time list, and doHttpResponse tells the two replies apart by the
 * request ID in param[1]. parseTimes checks the first time and requests its stops. Each later
 * click on a time requests that time's stops, and parseStops hands them to the adapter. One lazily
 * built progress dialog is shown before each request and dismissed on each reply.
 */
package com.solrifen.jhdx.app.bus;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.jhdx.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 班车线路 - 某班车的发车时间及所选时间的各站点
 */
public class ShuttleRouteActivity extends Activity implements IHttpResponse {
	private static final String TAG = "ShuttleRouteActivity";

	/**
	 * Built once by requestDataDialogShow and reused for every request; it is cancelable, so the
	 * user can close it while a reply is pending.
	 */
	private Dialog dialog;
	/**
	 * Read from the launching intent's "busid" extra and sent with both requests.
	 */
	private String busid;
	private List<String> mTimeList = new ArrayList<String>();
	private List<ShuttleRouteModel> mRouteList = new ArrayList<ShuttleRouteModel>();
	private RadioGroup mTimeGroup;
	private ListView mStopLv;
	private ShuttleRouteAdapter mRouteAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_shuttle_route_layout);

		busid = getIntent().getStringExtra("busid");

		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(R.string.busroute_title);
		Button backBtn = (Button) findViewById(R.id.title_leftbtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		mTimeGroup = (RadioGroup) findViewById(R.id.shuttle_route_times);
		mStopLv = (ListView) findViewById(R.id.shuttle_route_stops_lv);
		mRouteAdapter = new ShuttleRouteAdapter(this);
		mStopLv.setAdapter(mRouteAdapter);

		// 先取发车时间表，再取所选时间的站点
		requestDataDialogShow();
		BusHttpHelper.getBusHomeTimelist(this, busid);
	}

	private void requestDataDialogShow() {
		if (dialog == null) {
			ProgressDialog loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage(getString(R.string.public_data_handle));
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(true);
			dialog = loadingDialog;
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 取某个发车时间的站点
	 */
	private void requestStops(String staTime) {
		// staTime is null when the reply had no times; the value is passed on unchanged.
		requestDataDialogShow();
		BusHttpHelper.getBusDetailsInfo(this, busid, staTime);
	}

	@Override
	public void doHttpResponse(Object... param) {
		// Dismissed before the result is checked, so the dialog goes away on failure as well as on
		// success.
		if (dialog != null) {
			dialog.dismiss();
		}
		if (param[0] == null) {
			Toast.makeText(this, R.string.public_getmessage_fail, 3).show();
			return;
		}
		try {
			// The payload sits at data.data. If either level is missing, optJSONObject returns
			// null and the next call throws, which the catch turns into the failure toast. Replies
			// with any other request ID are ignored.
			int requestID = (Integer) param[1];
			JSONObject jo = ((JSONObject) param[0]).optJSONObject("data")
					.optJSONObject("data");
			if (requestID == BusHttpHelper.REQUEST_GET_BUS_TIMELIST) {
				parseTimes(jo.optJSONArray("times"));
			} else if (requestID == BusHttpHelper.REQUEST_GET_BUS_DETAILS) {
				parseStops(jo.optJSONArray("stops"));
			}
		} catch (Exception e) {
			Log.e(TAG, "e --->" + e.getMessage());
			Toast.makeText(this, R.string.public_getmessage_fail, 3).show();
		}
	}

	@Override
	public void doHttpCanceled(Object... param) {

	}

	/**
	 * Clears the old times and buttons first, so a repeated reply does not leave duplicates.
	 */
	private void parseTimes(JSONArray times) {
		mTimeList.clear();
		mTimeGroup.removeAllViews();
		// An empty or missing list still loads stops, with null as the time.
		if (times == null || times.length() == 0) {
			// 没有时间表：取不带时间的站点
			requestStops(null);
			return;
		}
		for (int i = 0; i < times.length(); i++) {
			final String staTime = times.optString(i);
			mTimeList.add(staTime);
			RadioButton rb = new RadioButton(this);
			// IDs start at 1, so time index i maps to button ID i+1. Example: two times give
			// buttons 1 and 2, and check(1) below selects the first.
			rb.setId(i + 1);
			rb.setText(staTime);
			// A click listener rather than a check-change listener, so pressing the already
			// checked time sends the request again.
			rb.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					requestStops(staTime);
				}
			});
			mTimeGroup.addView(rb);
		}
		// check(1) does not fire the click listener, so the first time's stops are requested
		// explicitly.
		mTimeGroup.check(1);
		requestStops(mTimeList.get(0));
	}

	private void parseStops(JSONArray stops) {
		mRouteList = new ArrayList<ShuttleRouteModel>();
		// A null array leaves the new list empty, so the list view clears and a no-data toast
		// appears.
		if (stops == null) {
			Toast.makeText(this, R.string.public_data_no, 3).show();
		} else {
			for (int i = 0; i < stops.length(); i++) {
				JSONObject jstop = stops.optJSONObject(i);
				ShuttleRouteModel s = new ShuttleRouteModel();
				s.setStopName(jstop.optString("nameStop"));
				String stopTime = jstop.optString("timeStop");
				// A literal "null" string in the reply is shown as blank.
				s.setStopTime("null".equals(stopTime) ? "" : stopTime);
				mRouteList.add(s);
			}
		}
		mRouteAdapter.setDataList(mRouteList);
		mRouteAdapter.notifyDataSetChanged();
	}

	private static class RouteHolder {
		TextView stopTime;
		TextView stopName;
	}

	private class ShuttleRouteAdapter extends BaseAdapter {
		private Context context;
		private List<ShuttleRouteModel> list = new ArrayList<ShuttleRouteModel>();

		public ShuttleRouteAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Stores the reference, not a copy; notifyDataSetChanged must follow for the list to
		 * redraw.
		 */
		public void setDataList(List<ShuttleRouteModel> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ShuttleRouteModel model = list.get(position);
			RouteHolder holder;
			// Each row is inflated once and then recycled, and the holder in its tag saves
			// repeating findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.bus_shuttle_route_item, null);
				holder = new RouteHolder();
				holder.stopTime = (TextView) convertView
						.findViewById(R.id.route_stop_time);
				holder.stopName = (TextView) convertView
						.findViewById(R.id.route_stop_name);
				convertView.setTag(holder);
			} else {
				holder = (RouteHolder) convertView.getTag();
			}
			holder.stopTime.setText(model.getStopTime());
			holder.stopName.setText(model.getStopName());
			return convertView;
		}
	}
}
