/*
 * Holds no state and one method that does nothing when called.
 */
package com.talravo.lightapp.service;

public class EmptyHelper {

	public void doNothing() {
	}

}
