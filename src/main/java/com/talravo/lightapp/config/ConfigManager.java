package com.talravo.lightapp.config;

import android.content.Context;
import android.text.TextUtils;

import com.talravo.lightapp.MyApplication;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Lazily created singleton; the properties are read once in the constructor, so later changes to
 * config.txt are not seen.
 */
public class ConfigManager {
	private static ConfigManager instance = null;
	private Properties properties;
	private Context context;
	
	public ConfigManager() {
		properties = new Properties();
		// MyApplication.appContext must already be set before the first getInstance() call.
		context = MyApplication.appContext;
		loadConfigFile();
	}
	
	public static ConfigManager getInstance() {
		if(instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}
	
	/**
	 * Until StartupThread has copied config.txt into the files directory, the shipped asset is read
	 * instead; with neither, every getter falls back to its default.
	 */
	private void loadConfigFile() {
		FileInputStream inputStream;
		try {
			inputStream = context.openFileInput("config.txt");
			if(inputStream != null) {
				properties.load(inputStream);
			}
			inputStream.close();
		} catch (FileNotFoundException e) {
			try {
				properties.load(context.getAssets().open("config.txt"));
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the exact value "off" turns native search off for every channel. Otherwise the channel
	 * is looked up as a substring of the native_search_channel text.
	 */
	public boolean isNativeSearchAllowed(String channel) {
		if("off".equals(properties.getProperty("native_search_enable", "on"))) {
			return false;
		}
		
		String noSearch_channels = properties.getProperty("native_search_channel", "");
		if(!TextUtils.isEmpty(noSearch_channels)) {
			if(noSearch_channels.indexOf(channel) != -1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Swaps the scheme, host and port of an address the code names for the server_base value
	 * (scheme://host:port), keeping the path and query. Without the key the address stays.
	 */
	public static String serverUrl(String url) {
		String base = getInstance().properties.getProperty("server_base", "");
		if(TextUtils.isEmpty(base)) {
			return url;
		}
		return base + url.substring(url.indexOf('/', url.indexOf("://") + 3));
	}

    /**
     * The light apps the player shows in landscape: ids separated by commas, none without the key.
     */
    public String[] getLandscapeAppIds() {
        String ids = properties.getProperty("landscape_app_ids", "");
        return TextUtils.isEmpty(ids) ? new String[0] : ids.split(",");
    }

    /**
     * Splits on commas without trimming, so "1,2" gives {"1","2"}. Returns null when the key is
     * absent or empty.
     */
    public String[] getAppstoreLevels() {
        String validLevels = properties.getProperty("native_appstore_level", "");

        if(!TextUtils.isEmpty(validLevels)) {
            return validLevels.split(",");
        }
        return null;
    }
}
