/*
 * Holds at most one custom dialog in a static field shared by all callers. showCustomDialog closes
 * any dialog already shown, then inflates custom_dialog with the given title and text. It routes
 * the confirm button to the caller's listener and makes cancel close the dialog and clear the
 * field; closeCustomDialog does the same from outside.
 */
package com.solrifen.jhdx.app.campusmap.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrifen.jhdx.R;

public class CapusmapConstant {

	
	
	private static Dialog customDialog = null;

	/**
	 *  自定义 dialog 
	 */
	public static void showCustomDialog(Context context, String title, String text , View.OnClickListener onclick) {

		closeCustomDialog();
		if (customDialog == null) {
			customDialog = new Dialog(context, R.style.custom_dialog_style);
			customDialog.setContentView(R.layout.custom_dialog);
			
			TextView titleTV = (TextView) customDialog.findViewById(R.id.custom_dialog_title);
			TextView contentTV = (TextView) customDialog.findViewById(R.id.custom_dialog_content);
			Button okBtn = (Button) customDialog.findViewById(R.id.custom_dialog_surebtn);
			Button cancelBtn = (Button) customDialog.findViewById(R.id.custom_dialog_cancelbtn);
			
			// Nothing here dismisses the dialog on confirm; the listener or closeCustomDialog has
			// to.
			okBtn.setOnClickListener(onclick);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					customDialog.cancel();
					
					customDialog = null;
				}
			});
			
			if (title != null) {
				titleTV.setText(title);
			}else {
				titleTV.setText("");
			}
			contentTV.setText("" + text);
		}

		customDialog.show();

	}
	
	public static void closeCustomDialog() {
		if (customDialog != null) {
			customDialog.cancel();
			
			customDialog = null;
		}
	}
}
