/*
 * Holds shared-preference file names and keys for the school identity type and company code and
 * name, plus a helper that loads the illegal-characters message. Only static members are used;
 * nothing here relies on it being an Activity.
 */
package com.solrifen.jhdx.app.contact.common;

import android.app.Activity;
import android.content.Context;

import com.solrifen.jhdx.R;

/**
 * 定义通讯录中的常量
 */
public class ContactFusionConfig extends Activity{
	
	/**
	 * ContactSearchActivity reads the int under TYPESCHOOL_SP_TYPE from this file, with -1 as the
	 * default.
	 */
	public static final String TYPESCHOOL_SP = "typeschool_sp";//存储学校身份
	public static final String TYPESCHOOL_SP_TYPE = "typeschool_sp_type";//存储学校身份类型key
	public static final String CONTACT_HEADER_DPM_CODE = "-1";
	public static final String COMPANY_SP = "company_SP";//存储公司codeCompany和nameCompany
	public static final String COMPANY_SP_NUMBER = "companySP_number";//存储公司代号
	public static final String COMPANY_SP_NAME = "companySP_name";//存储公司名称

	
	/**
	 * 
	 *  Title:getIllegalCharsText<br>
	 *  Description:非法字符 
	 *  @param context
	 *  @return
	 */
	public static String getIllegalCharsText(Context context){
		
		// Needs any Context with resources; the search screen passes itself.
		return context.getResources().getString(R.string.ContactFusionConfig_illegality_chars);
	}
}
