/*
 * Returns a search icon drawable only for channel "10007", and -1 for every other channel.
 */
package com.talravo.lightapp.config;

import com.talravo.lightapp.R;
import com.talravo.lightapp.network.CommonParams;

public class ChannelIconHelper {
	public static int getSearchIcon() {
		if(CommonParams.getChannel().equals("10007")) {
			return R.drawable.baidu_app_search_icon;
		}
		return -1;
	}
}
