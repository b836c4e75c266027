/*
 * Contract for loading the departments under a given parent ID.
 */
package com.solrifen.jhdx.app.contact.logic;

public interface IContactDpmLogic {
	void getContactDpmList(String areaID);
}
