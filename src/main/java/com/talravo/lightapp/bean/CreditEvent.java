/*
 * Parses the result of a credit event, which BeanFactory tag 122 passes in after its signature
 * check, into a user id, error, new-user flag, integral, amount added, comment and success flag.
 */
package com.talravo.lightapp.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class CreditEvent implements Serializable {
	public String uid;
	public int error;
	public int isnewuser;
	public String integral;
	public int integraladd;
	public String comment;
	public int issuccess;
	
	public static CreditEvent paser(String content) {
		CreditEvent creditEvent = new CreditEvent();
		try {
			JSONObject jsonTotal = new JSONObject(content);
			creditEvent.uid = jsonTotal.optString("uid");
			creditEvent.error = jsonTotal.optInt("error");
			// integral is kept as a string, while integraladd, error and issuccess are ints that
			// default to 0.
			creditEvent.integral = jsonTotal.optString("integral");
			creditEvent.isnewuser = jsonTotal.optInt("isnewuser");
			creditEvent.integraladd = jsonTotal.optInt("integraladd");
			creditEvent.comment = jsonTotal.optString("comment");
			creditEvent.issuccess = jsonTotal.optInt("issuccess");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return creditEvent;
	}
}
