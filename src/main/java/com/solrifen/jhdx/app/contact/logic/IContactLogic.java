/*
 * Contract for loading the top-level contact list and searching people by keyword.
 */
package com.solrifen.jhdx.app.contact.logic;

public interface IContactLogic {
	void getContactList();

	void getSearchData(String searchMsg);

}
