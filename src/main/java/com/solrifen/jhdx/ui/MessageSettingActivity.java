/*
 * Shows and edits the user's message-push setting. onCreate shows a loading dialog and asks
 * iMsgSettingLogic for the current setting, so initLogic must already have assigned that field.
 * The reply reaches handleStateMessage, which fills the screen through initView. Tapping the
 * on/off row flips msgFlag and sends it to the logic. The save reply then redraws the switch
 * through setMsgBtn, which also decides whether the time row can be tapped. The time row opens a
 * two-wheel dialog over the hourly labels, and a valid range is sent to the logic and shown as
 * begin-end text.
 */
package com.solrifen.jhdx.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.common.FusionMessageType;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.logic.logic.LogicBuilder;
import com.solrifen.jhdx.logic.logic.itf.IMessageSettingLogic;
import com.solrifen.jhdx.model.MessageSettingEntity;
import com.solrifen.jhdx.ui.widget.wheelview.ArrayWheelAdapter;
import com.solrifen.jhdx.ui.widget.wheelview.WheelView;

/**
 * 消息设置Activity
 */
public class MessageSettingActivity extends BasicActivity {
	
	private static final String TAG = "MessageSettingActivity";
	/**
	 * Joins the start and end labels for display, so "8:00" and "21:00" become "8:00-21:00".
	 */
	private static final String TIME_SUB = "-"; 

	private ImageView msgBtn;
	private TextView timeareaTV;
	private LinearLayout msgBtnLayout;
	private LinearLayout msgTimeLayout;
	
	private IMessageSettingLogic iMsgSettingLogic;
	
	/** 当前状态是否处于点亮 */
	private boolean msgFlag = false;	
	/** 时间显示 */
	private static final String[] arrStrTime = { "0:00", "1:00", "2:00", "3:00", "4:00", "5:00", "6:00"
		, "7:00", "8:00", "9:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00"
		, "17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00"};
	/** 时间值 */
	private static final int[] arrIntTime = { 0, 1, 2, 3, 4, 5, 6
		, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16
		, 17, 18, 19, 20, 21, 22, 23};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_setting);
		findView();
		// The dialog stays up until handleStateMessage closes it; the answer to getMessageSetting
		// comes back as MESSAGE_SETTING.
		showLoadingDialog(getResources().getString(R.string.MessageSetting_data_upload));
		iMsgSettingLogic.getMessageSetting();
	}
	
	/** 
	 * 查找控件
	 */
	private void findView() {
		initTitle(getString(R.string.message_setting_titlename));
		msgBtn = (ImageView) findViewById(R.id.message_setting_msgbtn);
		msgBtnLayout = (LinearLayout) findViewById(R.id.message_setting_msgbtnlayout);
		msgTimeLayout = (LinearLayout) findViewById(R.id.message_setting_msgtimelayout);
		timeareaTV = (TextView) findViewById(R.id.message_setting_timearea);
	}
	/**
	 * 获取消息设置的信息，并在点击消息按钮后，保存
	 */
	private void initView(MessageSettingEntity msgSettingEntity) {
		// With a null entity no listeners are attached, so neither row reacts to taps and the text
		// keeps its layout value.
		if(msgSettingEntity != null){
			//设置flag，即是否开启消息推送功能
			msgFlag = msgSettingEntity.isFlagAccept();
			//开始时间和结束时间为空时使用默认值
			String starttime = "8:00";
			// A null or empty begin time keeps the default 8:00, and the end time falls back to
			// 21:00 the same way; begin "" with end "22:00" shows 8:00-22:00.
			if(!(msgSettingEntity.getTimeBeginaccept() == null || msgSettingEntity.getTimeBeginaccept().equals(""))){
				starttime = msgSettingEntity.getTimeBeginaccept();
			}
			String endTime = "21:00";
			if(!(msgSettingEntity.getTimeEndaccept() == null || msgSettingEntity.getTimeEndaccept().equals(""))){
				endTime = msgSettingEntity.getTimeEndaccept();
			}
			timeareaTV.setText(starttime + TIME_SUB + endTime);
			//设置点击事件
			msgBtnLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Only the local flag flips here; the switch image changes when the
					// MESSAGE_SETTING_SAVE reply calls setMsgBtn.
					msgFlag = !msgFlag;
					iMsgSettingLogic.setMessageFlag(msgFlag);
				}
			});
			msgTimeLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					showWheelView();
				}
			});
			// 挂上点击监听会让行变为可点，之后再按开关状态设置
			setMsgBtn();
		}
	}
	
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		// Every reply closes the loading dialog before its type is checked, including errors and
		// codes this switch does not handle.
		closeLoadingDialog();
		switch(msg.what){
			case FusionMessageType.MessageSettingMsgType.MESSAGE_SETTING:	
				MessageSettingEntity msgSettingEntity = (MessageSettingEntity)msg.obj;
				initView(msgSettingEntity);
				break;
			case FusionMessageType.MessageSettingMsgType.MESSAGE_SETTING_SAVE:	
				// The save reply carries a ready-made message string, which is shown as is.
				String s = (String)msg.obj;
				Toast.makeText(this, s, Toast.LENGTH_LONG).show();
				setMsgBtn();
				break;
			case FusionMessageType.MESSAGESETTING_HTTP_ONERROR:
				Toast.makeText(this, (String)msg.obj, Toast.LENGTH_LONG).show();
				break;
		}
	}
	/** 
	 * 设置消息按钮状态和时间的可选择状态
	 */
	private void setMsgBtn(){
		if(msgFlag){
			msgBtn.setBackgroundResource(R.drawable.bt_on);
			// While the switch is off the time row ignores taps, so the wheel dialog can only open
			// with messages enabled.
			msgTimeLayout.setClickable(true);
			msgTimeLayout.setBackgroundResource(R.drawable.list_down);
		} else{
			msgBtn.setBackgroundResource(R.drawable.bt_off);
			msgTimeLayout.setClickable(false);
			msgTimeLayout.setBackgroundResource(R.drawable.list_down_unclick);
		}
	}
	
	/**
	 * 显示滚轮选择时间段
	 */
	private void showWheelView(){
		final Dialog dialog = new Dialog(this, R.style.custom_dialog_style);
		dialog.setContentView(R.layout.wheelview);
		final WheelView wheelViewBegin = (WheelView) dialog.findViewById(R.id.wheelview_begin);
		final WheelView wheelViewEnd = (WheelView) dialog.findViewById(R.id.wheelview_end);
		Button okBtn = (Button) dialog.findViewById(R.id.wheelview_okbtn);
		Button cancelBtn = (Button) dialog.findViewById(R.id.wheelview_cancelbtn);
		// One adapter feeds both wheels, so each wheel's current item is an index into arrStrTime,
		// and index i is hour i.
		final ArrayWheelAdapter<String> wheelAdapter = 
				new ArrayWheelAdapter<String>(arrStrTime, arrStrTime.length);		
		wheelViewBegin.setAdapter(wheelAdapter);
		wheelViewEnd.setAdapter(wheelAdapter);
		wheelViewBegin.TEXT_SIZE = 30;
		wheelViewEnd.TEXT_SIZE = 30;
		dialog.show();
		okBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				int beginIndex = wheelViewBegin.getCurrentItem();
				int endIndex = wheelViewEnd.getCurrentItem();
				// Equal indices are rejected too and the dialog stays open; begin 8 with end 21
				// passes and sends "8:00" and "21:00".
				if(endIndex <= beginIndex){
					//结束时间不晚于开始时间
					Toast.makeText(MessageSettingActivity.this, R.string.MessageSetting_end_begin, 
							Toast.LENGTH_SHORT).show();
				} else{
					//选择了有效的时间范围
					dialog.cancel();
					iMsgSettingLogic.setMessageSettingTime(
							arrStrTime[beginIndex], arrStrTime[endIndex]);	
					// The shown range is updated right away, without waiting for a reply.
					timeareaTV.setText(arrStrTime[beginIndex] + TIME_SUB 
							+ arrStrTime[endIndex]);
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				if(dialog != null){
					dialog.cancel();
				}
			}
		});
	}
	@Override
	protected void initLogic() {
		super.initLogic();
		// All three requests on this screen go through the object fetched here for
		// IMessageSettingLogic.
		iMsgSettingLogic = (IMessageSettingLogic) LogicBuilder.getInstance(this).getLogicByInterface(
				IMessageSettingLogic.class);
	}	
}
