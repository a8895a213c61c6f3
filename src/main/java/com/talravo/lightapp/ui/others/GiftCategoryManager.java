/*
 * Process-wide holder of the gift categories, read from the gift_category.json asset and parsed
 * with BeanFactory model 3. getCategories caches the parsed list and reorders it so recently used
 * types come first. markCategoryUsed appends a type to the gift_category preference and marks the
 * cache stale, so the next getCategories call re-reads and re-sorts.
 */
package com.talravo.lightapp.ui.others;

import android.content.Context;
import android.text.TextUtils;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.bean.BeanFactory;
import com.talravo.lightapp.bean.Category;
import com.talravo.lightapp.data.prefs.AppPrefs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class GiftCategoryManager {

    private Context context;
    private ArrayList<Category> categories = null;
    private boolean cacheStale = true;

    static GiftCategoryManager instance;
    public static GiftCategoryManager getInstance(Context context) {
        // Created by the first caller; context arguments from later calls are ignored.
        if (instance == null) {
            instance = new GiftCategoryManager(context);
        }

        return instance;
    }

    private GiftCategoryManager(Context context) {
        this.context = context;
    }

    public ArrayList<Category> getCategories() {
        if ((cacheStale) || (categories == null)) {
            try {
                InputStream is = MyApplication.getContext().getAssets().open("gift_category.json");
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                is.close();
                categories = (ArrayList<Category>) BeanFactory.createModel(3,
                        new String(os.toByteArray()));
                sortByRecentUse();
            } catch (Exception ignored) {
            }
            cacheStale = false;
        }

        return categories;
    }

    public void markCategoryUsed(Category category) {
        String value = AppPrefs.getString("gift_category", null);
        if(TextUtils.isEmpty(value)){
            value = String.valueOf(category.type);
        }else {
            // Types are joined with #, and duplicates are kept; e.g. using 3, 7 and then 3 stores
            // 3#7#3.
            value += "#";
            value += String.valueOf(category.type);
        }
        AppPrefs.putString("gift_category", value);
        cacheStale=true;
    }

    // moves recently used categories to the front, the last used one first
    private void sortByRecentUse() {
        String value = AppPrefs.getString("gift_category", null);
        if(!TextUtils.isEmpty(value)){
            // Each listed type is moved to the front in turn; e.g. history 3#7 applied to [1, 3,
            // 7] gives [3, 1, 7] and then [7, 3, 1].
            String[] ids = value.split("#");
            for (String id : ids) {
                int position = indexOfType(id);
                if(position!=-1){
                    Category category= categories.remove(position);
                    categories.add(0, category);
                }
            }
        }
    }

    private int indexOfType(String id){
        // A non-numeric id throws NumberFormatException, which getCategories catches.
        int type = Integer.parseInt(id);
        for(int i=0;i<categories.size();i++){
            if (categories.get(i).type==type){
                return i;
            }
        }
        return -1;
    }
}
