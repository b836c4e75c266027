/*
 * Contract for requesting one contact's details by its code.
 */
package com.solrifen.jhdx.app.contact.logic;

public interface IContactDetailLogic {
	void getContactDetail(String userCode);
}
