/*
 * Serializable record of a native app's package name, parsed from the "pkgname" key.
 */
package com.talravo.lightapp.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class NativeAppItem implements Serializable {

	private static final long serialVersionUID = -7042513498548002103L;
	
	public String pkgName;
	public String	name;

	public String getPkgName() {
		return pkgName;
	}

	public String getName() {
		return name;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public static NativeAppItem parser(JSONObject jo){
		NativeAppItem item = new NativeAppItem();
		try{
			// Only the package name is parsed; name stays null unless setName is called.
			item.pkgName = jo.optString("pkgname");
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return item;
	}

}
