/*
 * Sends a raw server response to the right parser according to its request tag, and holds the
 * generic helpers that most tags use. For a list tag, createModel picks a JSON key and a model
 * class, and parserListObject then looks up that class's static parser(JSONObject) by reflection
 * and calls it on each array element. Tags 109, 110, 117, 122 and 123 first pass content through
 * UserSafeUtils.verifySign and parse the string it returns. Every helper prints and swallows its
 * exceptions, so it returns an empty, partial, zero, false or null result instead of throwing.
 */
package com.talravo.lightapp.bean;

import com.talravo.lightapp.util.UserSafeUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeanFactory {
    private static final String TAG = "ModelFactory";

    /**
     * The result type depends on the tag: ArrayList<Object> for list tags, ArrayList<String> for
     * 10, Boolean for 12 and 15, Integer for 102 and 108, and whatever the named parser returns
     * for the rest. An unlisted tag such as 1 or 13 returns content unchanged, because result
     * starts as that String, so callers must cast to match the tag.
     */
    public static Object createModel(int tag, String content) {
        Object result = content;
        switch (tag) {
        case 2:
            result = parserListObject(content, "navigation", LightApp.class);
            break;

        case 3:
            // For {"tottype":[{"title":"Games","ico":"g.png","tottype":4}]} this yields a
            // one-element list holding a Category with title Games, icon g.png and type 4.
            result = parserListObject(content, "tottype", Category.class);
            break;
        case 4:
            result = parserListObject(content, "det", MenuType.class);
            break;
        case 5:
            result = parserListObject(content, "det1", LightApp.class);
            break;
        case 6:
            result = parserListObject(content, "tottype", MenuType.class);
            break;
        case 7:
            result = parserListObject(content, "ranktot", LightApp.class);
            break;
        case 9:
            // Tag 9 is parsed exactly like tag 2.
            result = parserListObject(content, "navigation", LightApp.class);
            break;
        case 8:
            result = SearchResult.parserContent(content);
            break;

        case 10:
            result = parserStringArray(content, "serhelp", "sername");
            break;

        case 11:
            result = parserListObject(content, "comment", Reply.class);
            break;
        case 12:
            result = parserResponseState(content, "savecomment");
            break;
        case 14:
            result = parserListObject(content, "appliststr", LightApp.class);
            break;
        case 15:
            result = parserResponseState(content, "saveproblem");
            break;
        case 17:
            result = parserListObject(content, "subject", Subject.class);
            break;
        case 19:
            result = Secondary.parser(content);
            break;
        case 121:
            result = ExchanResult.paser(content);
            break;
            
        case 101:
            result = parserListObject(content, "applist",
                    Category.class);
            break;
        case 102:
            result = parserResponseIntState(content, "result");
            break;
        case 103:
            result = parserListObject(content, "transform", CloudDesktopItem.class);
            break;
        case 105:
        	result = parserListObject(content, "screen", SplashImage.class);
            break;
        case 106:
        	result = parserListObject(content, "updateV2", UpdateItem.class);
            break;
        case 107:
        	result = RecommendLightApp.parser(content);
            break;
        case 108:
        	result = getCode(content);
            break;  
        case 16:
        case 20:
        	result = MainPageV2.parseMainPage(content);
        	break;  
        case 109:
        case 117:
        	// Tags 109 and 117 each pass their own tag to verifySign, and UserInfo.parser receives
        	// the string that verifySign returns, not content.
        	String rejson35 = UserSafeUtils.verifySign(UserInfo.class, content, tag);
        	result = UserInfo.parser(rejson35);
        	break;
        case 110:
        	String rejson40 = UserSafeUtils.verifySign(ActionCenterTotal.class, content, 110);
        	result = ActionCenterTotal.parser(rejson40);
        	break;
        case 111:
        	result = DetailActivityItem.parser(content);
        	break;
        	
        case 112:
        	result = DetailReceive.parser(content);
        	break;
        case 113:
        	result = LotteryRewards.parser(content);
        	break;
        case 114:
        	result = PushItem.parser(content);
        	break;
        case 115:
        	result = NotifyItem.paser(content);
        	break;
        case 116:
        	result = parserListObject(content, "hitactivity", HitActivity.class);
        	break;	
        case 120:
        	result = MarketItem.parser(content);
        	break;
        case 122:
        	String rejson55 = UserSafeUtils.verifySign(CreditEvent.class, content, tag);
        	result = CreditEvent.paser(rejson55);
        	break;
        case 123:
        	String rejson56 = UserSafeUtils.verifySign(TipItem.class, content, tag);
        	result = TipItem.parser(rejson56);
        	break;
        case 124:
        	result = CreditBar.parser(content);
        	break;
        case 125:
        	result = CityItem.paser(content);
        	break;
        case 126:
        	result = RegionList.paser(content);
        	break;
        case 127:
        	result = CinemaTotal.parser(content);
        	break;
        case 128:
        	result = FilmTotal.parser(content);
        	break;
        case 129:
        	result = MovieDetail.paser(content);
        	break;
        case 130:
        	result = CinemaDetailsTotal.parser(content);
        	break;
        case 131:
        	result = CinemaDetailsInfo.parser(content);
        	break;
        default:
            break;
        }
        return result;
    }
    /*
     *请求所产生的状态信息
     */
    private static int getCode(String content) {
		// The code stays 0 when content is not JSON, and optInt also gives 0 for a missing or
		// non-numeric status, so these cases look the same as a real status of 0.
		int code = 0;
		try {
			JSONObject object = new JSONObject(content);
			code = object.optInt("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}
    
    /**
     * Works like parserListObject, except that content is a bare JSON array rather than an object
     * holding one; for example, [{"title":"A"}] with Category.class gives one Category.
     */
    public static ArrayList<Object> parserListArr(String content,
            Class<?> clazz) {
        ArrayList<Object> idx = new ArrayList<Object>();
        try {
            JSONArray array = new JSONArray(content);

            int arrayLength = array.length();
            // getDeclaredMethod finds only a parser(JSONObject) declared on clazz itself, and
            // invoke with a null target needs that method to be static. A class without such a
            // method, such as CardItem, whose method is parserCardItem, lands in the catch and
            // yields an empty list.
            Method method = clazz.getDeclaredMethod("parser", JSONObject.class);
            clazz.getFields();

            for (int i = 0; i < arrayLength; i++) {
                // If element i fails, the elements before it stay in the list and the rest are
                // dropped.
                idx.add(method.invoke(null, array.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return idx;
    }

    /**
     * Reads the array stored under token and parses each element, in order, with the static
     * parser(JSONObject) of clazz. A missing token or non-JSON content gives an empty list, and a
     * failing element keeps only the elements before it.
     */
    @SuppressWarnings("rawtypes")
    public static ArrayList<Object> parserListObject(String content,
            String token, Class clazz) {
        ArrayList<Object> idx = new ArrayList<Object>();
        try {
            JSONObject data = new JSONObject(content);
            JSONArray array = data.getJSONArray(token);
            
            int arrayLength = array.length();
            Method method = clazz.getDeclaredMethod("parser", JSONObject.class);

            for (int i = 0; i < arrayLength; i++) {
                idx.add(method.invoke(null, array.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return idx;
    }

    /**
     * Collects one string field from each object in a named array:
     * {"serhelp":[{"sername":"a"},{"sername":"b"}]} gives ["a","b"]. An element without elementTag
     * stops the loop but keeps the strings already added.
     */
    public static ArrayList<String> parserStringArray(String content,
            String arrayName, String elementTag) {
        ArrayList<String> tokens = new ArrayList<String>();

        try {
            JSONObject jobj = new JSONObject(content);
            JSONArray arrs = jobj.getJSONArray(arrayName);

            for (int i = 0; i < arrs.length(); i++) {
                jobj = arrs.getJSONObject(i);
                String token = jobj.getString(elementTag);

                tokens.add(token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tokens;
    }

    /**
     * getBoolean accepts a boolean or the strings "true" and "false" in any case. Any other value,
     * a missing tag or invalid JSON leaves the result false.
     */
    public static boolean parserResponseState(String content, String tag) {
        boolean state = false;

        try {
            JSONObject jobj = new JSONObject(content);
            state = jobj.getBoolean(tag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return state;
    }
    
    /**
     * getInt also converts numeric strings such as "3", and any failure returns 0.
     */
    public static int parserResponseIntState(String content, String tag) {
    	int state = 0;
    	try {
    		JSONObject jsonObject = new JSONObject(content);
    		state = jsonObject.getInt(tag);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return state;
    }

    /**
     * Parses only the first element of the tag array. An empty or missing array returns null, and
     * so does a class without a static parser(JSONObject).
     */
    public static Object parserSingleObject(String content, String tag,
            Class<?> clazz) {
        Object modelObject = null;

        try {
            JSONObject jobj = new JSONObject(content);

            JSONArray arrs = jobj.getJSONArray(tag);

            JSONObject itemObj = arrs.getJSONObject(0);
            Method parser = clazz.getDeclaredMethod("parser", JSONObject.class);

            modelObject = parser.invoke(null, itemObj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelObject;
    }
    
    
}
