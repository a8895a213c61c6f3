package com.talravo.lightapp.bean;

/**
 * Pairs a LightApp with a group number. The no-arg constructor leaves group 0 and lightApp null
 * until set.
 */
public class LightAppTaskObject {
	public int group;
	public LightApp lightApp;
	
	public LightAppTaskObject() {}
	
	public LightAppTaskObject(int group, LightApp object) {
		this.group = group;
		this.lightApp = object;
	}

	/**
	 * @return the group
	 */
	public int getGroup() {
		return group;
	}

	/**
	 * @param group
	 *            the group to set
	 */
	public void setGroup(int group) {
		this.group = group;
	}

	/**
	 * @return the object
	 */
	public LightApp getLightApp() {
		return lightApp;
	}

	/**
	 * @param object
	 *            the object to set
	 */
	public void setLightApp(LightApp object) {
		this.lightApp = object;
	}
	
}
