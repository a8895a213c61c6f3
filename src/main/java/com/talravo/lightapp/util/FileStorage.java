/*
 * Maps string keys such as URLs to files named by the MD5 hex of the key, inside per-region
 * subdirectories of either the app's internal files directory or external storage. init must run
 * before any other call, because every path is built from the static roots it fills; until then
 * those roots are null and paths start with the text "null". Every exists check, read and write
 * rebuilds its path through the same internal-or-external choice and creates the region directory
 * on demand. Data cache entries live internally under dataCache, while splash images and the image
 * cache live on external storage under .manman.
 */
package com.talravo.lightapp.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileStorage 
{
	public static String filesDir;
	public static String externalDir;
	public static String dataParentDir = null;
	
	public static void init(Context context) 
	{
		filesDir = context.getFilesDir().getAbsolutePath();
        dataParentDir = context.getFilesDir().getParent();
        externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Returns filesDir/bindId as an absolute path, creating the directory and any missing parents
	 * when it is absent.
	 */
	private static String internalDirFor(String bindId) 
	{
		String path = filesDir + "/" + bindId;
		File dir = new File(path);
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}	
	
	/**
	 * Same as internalDirFor, but rooted at the external storage directory captured by init.
	 */
	private static String externalDirFor(String bindId) 
	{
		String path = externalDir + "/" + bindId;
		File dir = new File(path);
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}	
	
	/**
	 * Even a pure existence check creates the region directory. Example: key "a" in region
	 * "dataCache/" gives filesDir + "/dataCache/", which File normalises to filesDir/dataCache,
	 * and then "/" plus the MD5 hex of "a" is appended.
	 */
	private static boolean fileExistsIn(String key, String region, boolean extern)
	{
		String path;
		if(extern ==true)
		{
			path = externalDirFor(region) + "/" + CryptoUtils.md5HexOfString(key);
		}else
		{
			path = internalDirFor(region) + "/" + CryptoUtils.md5HexOfString(key);
		}
		
		File dataFile = new File(path);
		return dataFile.exists();
	}
	
	private static boolean fileExistsInCache(String key, String region) 
	{
		return fileExistsIn(key, region, false);
	}
	
	public static boolean dataCacheExists(String url)
	{
		return fileExistsInCache(url, "dataCache/");
	}
	
	private static byte[] readCacheBytes(String key, String region) 
	{
		return readBytesFrom(key, region, false);
	}
	
	/**
	 * Reads the whole file into memory in 1 KB chunks. It returns null both when the file is
	 * absent and when an I/O error occurs, so callers cannot tell those two cases apart.
	 */
	private static byte[] readBytesFrom(String key, String region, boolean extern)
	{
		String path;
		if(extern ==true)
		{
			path = externalDirFor(region) + "/" + CryptoUtils.md5HexOfString(key);
		}else
		{
			path = internalDirFor(region) + "/" + CryptoUtils.md5HexOfString(key);
		}
		File dataFile = new File(path);
		if (dataFile.exists()) 
		{
			FileInputStream fis = null;
			try 
			{
				fis = new FileInputStream(dataFile);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = -1;
				while ((len = fis.read(buffer)) != -1) 
				{
					bos.write(buffer, 0, len);
				}
				fis.close();
				return bos.toByteArray();
			} 
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}   
		}
		return null;	
	}	
	
	/**
	 * Only builds the path; the region directory is created, but the file itself is neither
	 * checked nor created.
	 */
	public static String imageCachePath(String url)
	{
		return externalDirFor(".manman/imageCache/") + "/" + CryptoUtils.md5HexOfString(url);
	}
	
	public static byte[] readSplashImage(String url)
	{
		return readBytesFrom(url,".manman/splashImage", true);
	}
	
	public static boolean deleteSplashImage(String url)
	{
		String path = externalDirFor(".manman/splashImage") + "/" + CryptoUtils.md5HexOfString(url);
		File file = new File(path);
		if(file.exists())
		{
			file.delete();
		}
		return true;
	}
	
	public static byte[] readDataCache(String url) 
	{
		return readCacheBytes(url, "dataCache/");
	}
	
	private static boolean writeCacheFile(String url, byte[] data, String region)
	{
		return writeFileTo(url, data, region, false);	
	}
	
	/**
	 * createNewFile does nothing for an existing file and FileOutputStream then truncates it, so
	 * writing a key replaces any earlier data for that key. Any IOException makes the method
	 * return false.
	 */
	private static boolean writeFileTo(String key, byte[] data, String region, boolean extern) 
	{
		String path;
		if(extern ==true)
		{
			path = externalDirFor(region) + "/" + CryptoUtils.md5HexOfString(key);
		}else
		{
			path = internalDirFor(region) + "/" + CryptoUtils.md5HexOfString(key);
		}
		File dataFile = new File(path);
		try 
		{
			dataFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(dataFile);
			fos.write(data);
			fos.close();
			return true;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		return false;	
	}
	
	public static boolean writeDataCache(String url, byte[] data) 
	{
		return writeCacheFile(url, data, "dataCache/");
	}

	public static boolean writeSplashImage(String url, byte[] data) 
	{
		return writeFileTo(url,data,".manman/splashImage",true);
	}

}
