/*
 * Holds one process-wide builder that constructs the logic objects with a shared context. Each
 * object is registered under its interface class through the base builder's registerLogic.
 * initLogic delegates to the registration routine, which builds seventeen objects, including the
 * style-2 home logic and the two share logics, and registers each one once.
 */
package com.solrifen.jhdx.logic.logic;

import android.content.Context;

import com.solrifen.jhdx.app.contact.logic.ContactDetailLogic;
import com.solrifen.jhdx.app.contact.logic.ContactDpmLogic;
import com.solrifen.jhdx.app.contact.logic.ContactLogic;
import com.solrifen.jhdx.app.contact.logic.ContactSearchLogic;
import com.solrifen.jhdx.app.contact.logic.IContactDetailLogic;
import com.solrifen.jhdx.app.contact.logic.IContactDpmLogic;
import com.solrifen.jhdx.app.contact.logic.IContactLogic;
import com.solrifen.jhdx.app.contact.logic.IContactSearchLogic;
import com.solrifen.jhdx.framework.logic.BaseLogicBuilder;
import com.solrifen.jhdx.logic.logic.itf.IAppmarketLogic;
import com.solrifen.jhdx.logic.logic.itf.IChangebgLogic;
import com.solrifen.jhdx.logic.logic.itf.IHomeLogic;
import com.solrifen.jhdx.logic.logic.itf.ILoginLogic;
import com.solrifen.jhdx.logic.logic.itf.IMessageLogic;
import com.solrifen.jhdx.logic.logic.itf.IMessageSettingLogic;
import com.solrifen.jhdx.logic.logic.itf.IPersionLogic;
import com.solrifen.jhdx.logic.logic.itf.IPhotolistLogic;
import com.solrifen.jhdx.logic.logic.itf.ISettingLogic;
import com.solrifen.jhdx.logic.logic.itf.IShareSendLogic;
import com.solrifen.jhdx.logic.logic.itf.IShareSettingLogic;
import com.solrifen.jhdx.logic.logic.itf.ISlashLogic;
import com.solrifen.jhdx.logic.logic.itf.Style2_IHomeLogic;

public class LogicBuilder extends BaseLogicBuilder{

	private static final String TAG = "LogicBuilder";
	
	/**
	 * Created lazily by the first getInstance call; later calls return the same builder and ignore
	 * the context they pass.
	 */
	private static LogicBuilder sInstance;
	
	public static LogicBuilder getInstance(Context context){
		if(sInstance == null){
			sInstance = new LogicBuilder(context);
		}
		return sInstance;
	}
	
	/**
	 * Private so that getInstance is the only way to obtain a builder.
	 */
	private LogicBuilder(Context context){
		super(context);
	}
	
	
	@Override
	public void initLogic(Context context) {
		// Uses the context given to this call, which is passed on to every logic constructor.
		registAllLogics(context);
	}
	/**
	 * 注册所有的logic。
	 * 包括：
	 * {@link SlashLogic} ： 启动界面加载逻辑
	 * {@link LoginLogic} ： 登录界面逻辑
	 * {@link HomeLogic} ： 主页加载逻辑
	 * {@link AppmarketLogic} ： 应用市场
	 * {@link SettingLogic} ： 关于我们
	 * {@link PhotolistLogic} ： 相册
	 * {@link ChangebgLogic} ： 更换壁纸
	 * {@link PersionLogic} ： 个人中心
	 * {@link MessageLogic} ： 消息中心
	 * {@link MessageSettingLogic} ： 消息中心-->设置
	 * {@link ContactLogic} ： 通讯录
	 * {@link ContactDpmLogic} ： 组织通讯录
	 * {@link ContactSearchLogic} ： 查询条件
	 * {@link ContactDetailLogic} ： 通讯录详细
	 */
	private void registAllLogics(Context context){
		
		// All objects are constructed before any is registered, so an exception from a constructor
		// leaves nothing from this pass registered.
		SlashLogic slash = new SlashLogic(context);
		LoginLogic login = new LoginLogic(context);
		HomeLogic home = new HomeLogic(context);
		Style2_HomeLogic style2_home = new Style2_HomeLogic(context);
		AppmarketLogic appMarket = new AppmarketLogic(context);
		SettingLogic setting = new SettingLogic(context);
		PhotolistLogic photolist = new PhotolistLogic(context);
		ChangebgLogic changebg = new ChangebgLogic(context);
		PersionLogic persion = new PersionLogic(context);
		MessageLogic message = new MessageLogic(context);
		MessageSettingLogic msgSetting = new MessageSettingLogic(context);
		ContactLogic contact = new ContactLogic(context);
		ContactDpmLogic contactDpm = new ContactDpmLogic(context);
		ContactSearchLogic contactSearch = new ContactSearchLogic(context);
		ContactDetailLogic contactDetail = new ContactDetailLogic(context);
		ShareSettingLogic shareSetting = new ShareSettingLogic(context);
		ShareSendLogic shareSend = new ShareSendLogic(context);
		
		
		// Each key is the interface its instance implements. The style-2 home logic has its own
		// interface key, separate from IHomeLogic, so both home logics are registered side by
		// side.
		registerLogic(ISlashLogic.class, slash);
		registerLogic(ILoginLogic.class, login);
		registerLogic(IHomeLogic.class, home);
		registerLogic(IAppmarketLogic.class, appMarket);
		registerLogic(ISettingLogic.class, setting);
		registerLogic(IPhotolistLogic.class, photolist);
		registerLogic(IChangebgLogic.class, changebg);
		registerLogic(IPersionLogic.class, persion);
		registerLogic(IMessageLogic.class, message);
		registerLogic(Style2_IHomeLogic.class, style2_home);
		registerLogic(IContactLogic.class, contact);
		registerLogic(IContactDpmLogic.class, contactDpm);
		registerLogic(IContactSearchLogic.class, contactSearch);
		registerLogic(IContactDetailLogic.class, contactDetail);
		registerLogic(IMessageSettingLogic.class, msgSetting);
		registerLogic(IShareSettingLogic.class, shareSetting);
		registerLogic(IShareSendLogic.class, shareSend);
	}

	
}
