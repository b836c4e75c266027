/*
 * Two-wheel picker dialog, one wheel for areas and one for categories, built only through Builder
 * because the constructor is private. create inflates the layout, fills both wheels from the lists
 * given to the Builder and wires the two buttons. getSekectString joins the current names of both
 * wheels with "|".
 */
package com.solrifen.jhdx.ui.widget.wheeltext;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.scene.domain.categoryEntity;

import java.util.List;

/**
 * 校区|分类 双滚轮选择框
 */
public class DatePickWheelDialog extends Dialog {

	private WheelTextView zoneWheel;//校区
	private WheelTextView typeWheel;//分类

	private DatePickWheelDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 选中的 "校区名|分类名"
	 */
	public String getSekectString() {
		// For example, area "A" and category "B" give "A|B".
		return zoneWheel.getCurrentName() + "|" + typeWheel.getCurrentName();
	}

	public WheelTextView getZone() {
		return zoneWheel;
	}

	public WheelTextView getType() {
		return typeWheel;
	}

	public static class Builder {
		private Context context;
		private int theme;
		private List<categoryEntity> categories;
		private List<categoryEntity> areas;
		private String positiveText, negativeText;
		private View.OnClickListener positiveListener, negativeListener;

		/**
		 * The lists are kept by reference and read only when create runs.
		 */
		public Builder(Context context, int theme, List<categoryEntity> categories, List<categoryEntity> areas) {
			this.context = context;
			this.theme = theme;
			this.categories = categories;
			this.areas = areas;
		}

		public Builder setPositiveButton(String text, View.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		/** listener 为 null 时点击关闭对话框 */
		public Builder setNegativeButton(String text, View.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public DatePickWheelDialog create() {
			final DatePickWheelDialog dialog = new DatePickWheelDialog(context, theme);
			dialog.setContentView(R.layout.wheeltext_dialog);
			// The wheels are looked up after setContentView, because findViewById searches the
			// inflated layout.
			dialog.zoneWheel = (WheelTextView) dialog.findViewById(R.id.wheeltext_zone);
			dialog.typeWheel = (WheelTextView) dialog.findViewById(R.id.wheeltext_type);
			dialog.zoneWheel.setItems(areas);
			dialog.typeWheel.setItems(categories);
			Button okBtn = (Button) dialog.findViewById(R.id.wheeltext_okbtn);
			Button cancelBtn = (Button) dialog.findViewById(R.id.wheeltext_cancelbtn);
			okBtn.setText(positiveText);
			// Unlike the cancel button, no default is supplied here; the listener is used as
			// given, null included.
			okBtn.setOnClickListener(positiveListener);
			cancelBtn.setText(negativeText);
			if (negativeListener != null) {
				cancelBtn.setOnClickListener(negativeListener);
			} else {
				cancelBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// dialog is final so this listener can capture it.
						dialog.dismiss();
					}
				});
			}
			return dialog;
		}
	}
}
