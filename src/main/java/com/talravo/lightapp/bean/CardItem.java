/*
 * Builds one card from JSON: its title, column id and more flag, a list of LightApp entries built
 * from the ctgdel array, and a Subject when a subject key is present.
 */
package com.talravo.lightapp.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * CardItem class: items in a card
 */
public class CardItem implements Serializable {
    public Subject mSubject = null;

    /** item name */
    public String title;
    /** item id */
    public int columnid;

    public boolean moreflg;

    public String moreTitle;

    public String moreUrl;

    /** item[] */
    public ArrayList<LightApp> items = new ArrayList<LightApp>();

    /**
     * The method is named parserCardItem rather than parser, so the reflective helpers in
     * BeanFactory cannot build a CardItem.
     */
    public static CardItem parserCardItem(JSONObject json) {
        CardItem itemCard = new CardItem();
        try {
            itemCard.title = json.optString("title");
            itemCard.columnid = json.optInt("columnid");
            itemCard.moreflg = json.optBoolean("moreflg");

            // 解析应用item
            JSONArray arr = json.getJSONArray("ctgdel");
            // A missing ctgdel throws before the loop, which leaves items empty and skips the
            // subject, while title, columnid and moreflg are already set.
            int arrLength = arr.length();
            for (int i = 0; i < arrLength; i++) {
                JSONObject obj = arr.getJSONObject(i);
                LightApp lightApp = LightApp.parser(obj);
                itemCard.items.add(lightApp);
            }

            // 解析专题
            if (json.has("subject")) {
                JSONObject mSubjectObj = json.getJSONObject("subject");

                itemCard.mSubject = Subject.parser(mSubjectObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return itemCard;
    }
}
