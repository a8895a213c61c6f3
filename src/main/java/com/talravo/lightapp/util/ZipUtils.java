/*
 * Writes a file or a whole directory tree into a zip archive at dst, with addToZip recursing
 * through directories. Entry names are relative to the source's parent, so zipping /sdcard/logs
 * that holds a.txt produces the entry logs/a.txt.
 */
package com.talravo.lightapp.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
	public static void zipFile(String src, String dst) throws IOException {
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(dst));
		
		File file = new File(src);
		addToZip(file.getParent() + File.separator, 
				file.getName(), zos);
		
		zos.finish();
		zos.close();
	}
	
	private static void addToZip(String path, String entryPath, 
			ZipOutputStream zos) throws IOException {
		if(zos == null) 
			return;
		
		File file = new File(path + entryPath);
		if(file.isFile()) {
			ZipEntry entry = new ZipEntry(entryPath);
			FileInputStream fis = new FileInputStream(file);
			zos.putNextEntry(entry);
			byte []buffer = new byte[4096];
			
			int count;
			while((count = fis.read(buffer)) != -1) {
				zos.write(buffer, 0, count);
			}
			fis.close();
			zos.closeEntry();
		} else {
			String[] dirFiles = file.list();
			// list returns null for an unreadable directory or a path that doesn't exist, and that
			// is reported as an IOException.
			if(dirFiles == null)
				throw new IOException("Cannot read " + file.getPath());
			// An empty directory still gets an entry whose name ends in a separator, such as
			// logs/, so it is kept in the archive.
			if(dirFiles.length <= 0) {
				String dirName = entryPath + File.separator;
				ZipEntry entry = new ZipEntry(dirName);
				zos.putNextEntry(entry);
				zos.closeEntry();
			}
			
			for(String temp : dirFiles) {
				addToZip(path, entryPath + File.separator + temp, zos);
			}
		}
	}
	
}
