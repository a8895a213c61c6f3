/*
 * Maps a numeric request type to a full URL and a POST body. buildUrl picks one of three base URLs
 * by checking the two type tables, appends the path from getActionPath, then joins the
 * CommonParams string with '?' or '&'. buildRequestBody picks the body layout by type and signs
 * all arguments for types in the manman table. ApiRequest calls both with the same arguments and
 * checks isManmanAction again to choose the signed post.
 */
package com.talravo.lightapp.network;

import com.talravo.lightapp.config.ConfigManager;
import com.talravo.lightapp.util.UserSafeUtils;

public class UrlBuilder {
	
	// request types served by the ManmanInterface base url
	private final static int[] legacyActions = new int[] {
		107, 114, 115, 116
	};
		
	// request types served by the signed manman api
	private final static int[] manmanActions = new int[] {
		109, 111, 112, 108, 117, 110, 113, 118, 120, 121,
		122, 123, 124, 126, 127, 125, 128, 129, 130, 131
	};
	
	public UrlBuilder() {

	}

	/**
	 * The path is formatted with the caller's args as varargs: extra arguments are ignored, too
	 * few throw MissingFormatArgumentException, and an unlisted type returns null so the URL gets
	 * no path. For example, type 8 with "abc" gives "search.action?content=abc".
	 */
	public static String getActionPath(int requestType, Object... args) {
		String path = null;
		switch (requestType) {
		case 2:
			path = String.format("navigation.action?columnid=%s&startpage=%s", args);
			break;
		case 3:
			path = "tottype_v2.action";
			break;
		case 4:
			path = String.format("tot1.action?tottype=%s", args);
			break;
		case 5:
			path = String.format("det1.action?tottype=%s&dettype=%s&startpage=%s", args);
			break;
		case 6:
			path = "rankTot.action";
			break;
		case 7:
			path = String.format("rankTotApp.action?tottype=%s&startpage=%s", args);
			break;
		case 8:
			path = String.format("search.action?content=%s", args);
			break;
		case 9:
			// Types 2 and 9 format the same path.
			path = String.format("navigation.action?columnid=%s&startpage=%s", args);
			break;
		case 10:
			path = "serhelp.action";
			break;
		case 11:
			path = String.format("getcomment.action?lgtappid=%s", args);
			break;
		case 12:
			path = String.format("savecomment.action?lgtappid=%s&level=%s&content=%s", args);
			break;
		case 13:
			path = "update.action";
			break;
		case 14:
			path = String.format(
					"appliststrg.action?tottype=%s", args);
			break;
		case 15:
			path = String.format("saveproblem.action?content=%s&type=%s&contact=%s", args);
			break;
		case 16:
			path = String.format("main_v3.action?page=%s",
					args);
			break;
		case 17:
			path = String.format("subject.action?subid=%s",
					args);
			break;
		case 18:
			path = "life_service.action";
			break;
		case 19:
			path = String.format("life_service_list.action?sid=%s",
					args);
			break;
		case 20:
			path = String.format("main_content.action?page=%s", args);
			break;
		case 101:
			path = "applist.action";
			break;
		case 102:
			path = "upload/uploadcrash.action";
			break;
		// Types 103 and 104 share this path, and buildRequestBody sends args[0] as the body for
		// both.
		case 103:
		case 104:
			path = "transform.action";
			break;
		case 105:
			path = "magic_screen.action";
			break;
		case 106:
			path = "update/updateV2.action";
			break;
		case 107:
			path = String.format("liststype.php?url=%s", args);
			break;
		case 108:
			path = "user/get_sms_code";
			break;
		case 109:
			path = "user/user_login_sms_verify";
			break;
		case 110:
			path = "actives/active_list";
			break;
		case 111:
			path = "actives/activity_details";
			break;
		case 112:
			path = "actives/activity_add";
			break;
		case 113:
			path = "user/user_lottery";
			break;
		case 114:
			path = String.format("pushmsg.php?mid=%s", args);
			break;
		case 115:
			path = "recommactivity.php";
			break;
		case 116:
			path = "hitactivity.php";
			break;
		case 117:
			path = "user/user_temp_login";
			break;
		case 118:
			path = "user/event_integral_status";
			break;
		case 120:
			path = "mall/product_list";
			break;	
		case 121:
			path = "mall/exchange_product";
			break;	
		case 122:
			path = "user/event_integral";
			break;
		case 123:
			path = "mall/get_mall_tip";
			break;	
		case 124:
			// Type 124 uses the same path as 118.
			path = "user/event_integral_status";
			break;	
		case 125:
			path = "movie/citylist";
			break;
		case 126:
			path = "movie/cityregions";
			break;	
		case 127:
			path = "movie/cinemanlist";
			break;	
		case 128:
			path = "movie/movies";
			break;	
		case 129:
			path = "movie/movie_info";
			break;	
		case 130:
			path = "movie/cineman_movies";
			break;	
		case 131:
			path = "movie/movie_plays";
			break;	
		default:
			break;
		}
		return path;
	}
	
	public static String buildUrl(int requestType, Object... args) {
		StringBuffer buffer = new StringBuffer();
		// Manman types are tested before legacy ones, so a type listed in both tables would take
		// the manman base.
		if (isManmanAction(requestType)) {
			buffer.append(ConfigManager.serverUrl("https://webapi2.example/manman/index.php/api/v1/"));
		} else if (isLegacyAction(requestType)) {
			buffer.append(ConfigManager.serverUrl("https://webapi2.example/ManmanInterface/"));
		} else {
			buffer.append(ConfigManager.serverUrl("https://webapi.example/LightAppSystem/"));
		}
		buffer.append("");
		String path = getActionPath(requestType, args);
		if (path != null) {
			buffer.append(path);
		}
		// paths that already carry a query string are continued with '&'
		if (buffer.toString().endsWith(".action") || buffer.toString().endsWith(".php") || isManmanAction(requestType)) {
			// For example, type 3 ends with ".action" and gets "?platform=android…", while type 8
			// ends with "content=abc" and gets "&platform=…". Manman paths such as
			// "user/get_sms_code" have no extension, so they rely on the table check.
			buffer.append("?");
		} else {
			buffer.append("&");
		}

		// Every URL gets the same cached CommonParams string.
		buffer.append(CommonParams.getParams());
		return buffer.toString();
	}
	
	public static String buildRequestBody(int requestType, Object... args) {
		StringBuffer buffer = new StringBuffer();
		// Type 101 wraps the first argument as pkglist=…, while 102 to 105 and unlisted non-manman
		// types send args[0] as it is, through String.valueOf, so a null argument becomes "null".
		if (requestType == 101) {
			buffer.append("pkglist=" + args[0]);
		} else if (requestType == 102) {
			buffer.append(args[0]);
		} else if (requestType == 103 || requestType == 104) {
			buffer.append(args[0]);
		} else if (requestType == 105) {
			buffer.append(args[0]);
		} else if (isManmanAction(requestType)) {
			// Manman types sign the whole argument array rather than a single value.
			buffer.append(UserSafeUtils.signParams(args));
		} else {
			buffer.append(args[0]);
		}
		return buffer.toString();
	}

	public static String identity(String url) {
		return url;
	}
	
	private static boolean isLegacyAction(int action) {
		// A linear scan of a small unordered table; isManmanAction works the same way.
		for (int i = 0; i < legacyActions.length; i++) {
			if (action == legacyActions[i]) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isManmanAction(int action) {
		for (int i = 0; i < manmanActions.length; i++) {
			if (action == manmanActions[i]) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the manman base URL without its api/v1/ segment.
	 */
	public static String getManmanBaseUrl() {
		return ConfigManager.serverUrl("https://webapi2.example/manman/index.php/");
	}
	
}
