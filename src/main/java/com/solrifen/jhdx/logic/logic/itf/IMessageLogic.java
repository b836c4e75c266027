/*
 * Declares paged and unpaged message fetches; neither returns data to its caller.
 */
package com.solrifen.jhdx.logic.logic.itf;

/**
 * 信息查看的logic层接口
 * 
 */
public interface IMessageLogic {

	/**
	 * 获取分页的信息
	 */
	void getAllMessage(int pageIndex);

	void getMessageList();

}
