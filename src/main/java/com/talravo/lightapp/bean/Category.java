/*
 * Holds one app category, built either from JSON or directly from a title and type through the
 * second constructor, which leaves icon null.
 */
package com.talravo.lightapp.bean;

import org.json.JSONObject;

/**
 * 应用分类类，包含标题、图标与类型
 */
public class Category {
    
	/**
	 * 标题
	 */
    public String title;
    
    /**
	 * 图标URL
	 */
    public String icon;
    
    /**
	 * 分类ID
	 */
    public int type;
    
    public Category() {}
    
    public Category(String title, int type) {
    	this.title = title;
    	this.type = type;
    }
    
    /**
     * 用于从给定的JSON对象中产生Category
     * @param json_obj JSON对象
     * @return Category对象
     */
    public static Category parser(JSONObject json_obj) {
        Category categ = new Category();
        try {
            categ.title = json_obj.optString("title");
            // The icon comes from the "ico" key, and type comes from "tottype", the same name that
            // BeanFactory tag 3 uses for the surrounding array.
            categ.icon = json_obj.optString("ico");
            categ.type = json_obj.optInt("tottype");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categ;
    }
}
