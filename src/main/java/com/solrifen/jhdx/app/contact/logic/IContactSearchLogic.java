/*
 * Contract for a contact search driven by a free-text keyword.
 */
package com.solrifen.jhdx.app.contact.logic;

public interface IContactSearchLogic {
	void getSearchData(String searchMsg);
}
