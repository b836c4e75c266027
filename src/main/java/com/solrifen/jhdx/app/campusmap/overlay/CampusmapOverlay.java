/*
 * Shows campus points as tappable markers on a Baidu MapView. Tapping a marker builds a popup
 * bitmap from an inflated view holding the item's snippet and shows it at the item's point.
 * Tapping that popup opens CampusDetailActivity with the item's title as the "id" extra. Any map
 * tap first closes the current popup, and at most one popup and its bitmap are kept at a time.
 */
package com.solrifen.jhdx.app.campusmap.overlay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.campusmap.CampusDetailActivity;

import java.util.ArrayList;

public class CampusmapOverlay extends ItemizedOverlay<OverlayItem>{

	private static final String TAG = "CampusmapOverlay";
	private ArrayList<OverlayItem> itemList;
	private MapView mapView;
	private Context context;
	private PopupOverlay popOverlay;
	private Bitmap popBitmap;
	public CampusmapOverlay(Context context,Drawable marker,MapView mapview){
		super(marker,mapview);
		this.context = context;
		this.mapView = mapview;
		// The item list is taken once here; onTap(int) and the popup click look items up in it by
		// index.
		itemList = getAllItem();
	}
	
	@Override
	public boolean onTap(GeoPoint pt, MapView mapView) {
		// Closing before delegating lets a tap on empty map dismiss the popup, while super.onTap
		// decides whether a marker was hit.
		if(popOverlay!=null){
			popOverlay.hidePop();
			popOverlay = null;
		}
		Log.d(TAG, "onTap---> " + super.onTap(pt, mapView));
		return super.onTap(pt, mapView);
	}

	@Override
	protected boolean onTap(int index) {
		//显示出消息描述
		final OverlayItem item = itemList.get(index);
		GeoPoint pt = item.getPoint();
		showPopOverlay(pt, index);
		Log.d(TAG, "index: " + index +" snippet: " + item.getSnippet() + " title: " + item.getTitle());
		return super.onTap(index);
	}
	
	/**
	 * 显示出对应点的消息
	 * @param pt
	 * @param index
	 */
	private void showPopOverlay(GeoPoint pt,final int index){
		if(popOverlay!=null){
			popOverlay.hidePop();
			popOverlay = null;
		}
		// The previous bitmap is recycled before a new one is made, so only the current popup's
		// bitmap stays allocated.
		if(popBitmap!=null){
			popBitmap.recycle();
			popBitmap =null;
		}
		
		popOverlay = new PopupOverlay(mapView, new PopupClickListener() {
			
			@Override
			public void onClickedPopup(int popIndex) {
				Intent intent = new Intent();
				// Uses the index captured when this popup was built, not popIndex.
				intent.putExtra("id", itemList.get(index).getTitle());
				intent.setClass(context, CampusDetailActivity.class);
				context.startActivity(intent);
			}
		});
		
		View popview = LayoutInflater.from(context).inflate(R.layout.campusmap_popview, null);
		TextView popTV =  (TextView)popview.findViewById(R.id.campusmap_popview_text);
		popTV.setText(itemList.get(index).getSnippet());
		popBitmap = convertViewToBitmap(popview);
		popOverlay.showPopup(popBitmap, pt, 32);
	}
	
	public Bitmap convertViewToBitmap(View view){
	     // UNSPECIFIED specs let the inflated, unattached view take its natural size; without
	     // measure and layout it would be zero-sized and give no usable bitmap.
	     view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	     view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	     view.buildDrawingCache();
	     Bitmap bitmap = view.getDrawingCache();
	     return bitmap;
  }
	public void hidePopOverlay(){
		if(popOverlay!=null){
			popOverlay.hidePop();
			popOverlay = null;
		}
	}

}
