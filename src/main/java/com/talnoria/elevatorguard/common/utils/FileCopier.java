/*
 * Copies, or moves, the files of one directory tree into another by recursing into each
 * subdirectory and streaming each file through a 1 KB buffer. Both methods create the target
 * directory first. Both report false on the first unreadable or missing file, or on any exception.
 */
package com.talnoria.elevatorguard.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileCopier {
	
	public boolean copyFolder(String oldPath, String newPath) {

		try {
			File dir = new File(newPath);
			// The "&&" order means mkdirs runs only when the target is missing. The method fails
			// only if creating it also fails.
			if (!dir.exists() && !dir.mkdirs()) {
				Logger.warn("--Method--", "copyFolder: cannot create directory.");
				return false;
			}
			File a = new File(oldPath);
			// If oldPath is not a listable directory, list() returns null. The length access then
			// throws, and the catch below returns false.
			String[] file = a.list();
			File temp = null;
			
			for (int i = 0; i < file.length; i++) {
				if (oldPath.endsWith(File.separator)) {
					temp = new File(oldPath + file[i]);
				} else {
					temp = new File(oldPath + File.separator + file[i]);
				}
				
				// This stops the method from copying the destination into itself when it lies
				// inside the source. For example, oldPath "/a" and newPath "/a/b" produce temp
				// "/a/b", which is skipped.
				if (newPath.equals(temp.getPath())) {
					continue;
				}
				
				// The recursive call builds its own target directory before copying that subtree.
				if (temp.isDirectory()) {
					copyFolder(oldPath + "/" + file[i], newPath + "/"+ file[i]);
				}
				else {
					if (! temp.exists()) {
						Logger.warn("--Method--", "copyFolder:  oldFile not exist.");
						return false;
					}
					if (! temp.isFile()) { 
						Logger.warn("--Method--", "copyFolder:  oldFile not file.");
						return false;
					} 
					if (! temp.canRead()) { 
						 Logger.warn("--Method--", "copyFolder:  oldFile cannot read."); 
						return false;
					} 
	
					// FileOutputStream truncates any existing file of the same name.
					// Try-with-resources closes both streams even if read or write throws.
					try (FileInputStream input = new FileInputStream(temp); 
							FileOutputStream  output = new FileOutputStream(newPath + "/" + (temp.getName()))) { 
						byte[] b = new byte[1024]; 
						int len;  
						
						while ( (len = input.read(b)) !=  -1) {
							output.write(b, 0, len);     
						} 
						
						output.flush();       
					}
				}
			}
		} catch (Exception e) { 
			e.printStackTrace(); 
			return false;
		} 
		
		return true;
	}
	 
	public boolean moveFolder(String oldPath, String newPath) {
		
		try {
			File dir = new File(newPath);
			if (!dir.exists() && !dir.mkdirs()) {
				Logger.warn("--Method--", "copyFolder: cannot create directory.");
				return false;
			}
			File a = new File(oldPath);
			String[] file = a.list();
			File temp = null;
			
			for (int i = 0; i < file.length; i++) {
				if (oldPath.endsWith(File.separator)) {
					temp = new File(oldPath + file[i]);
				} else {
					temp = new File(oldPath + File.separator + file[i]);
				}
				
				if (newPath.equals(temp.getPath())) {
					continue;
				}

				if (temp.isDirectory()) {
					moveFolder(oldPath + "/" + file[i], newPath + "/"+ file[i]);
				}
				else {
					if (! temp.exists()) {
						Logger.warn("--Method--", "copyFolder:  oldFile not exist.");
						return false;
					}

					if (! temp.isFile()) { 
						Logger.warn("--Method--", "copyFolder:  oldFile not file.");
						return false;
					} 
					
					if (! temp.canRead()) { 
						Logger.warn("--Method--", "copyFolder:  oldFile cannot read.");
						return false;
					} 
					
					try (FileInputStream input = new FileInputStream(temp); 
							FileOutputStream  output = new FileOutputStream(newPath + "/" + (temp.getName()))) { 
						byte[] b = new byte[1024]; 
						int len;  
						
						while (( len = input.read(b)) !=  -1) {
							output.write(b, 0, len);     
						}
						
						output.flush();   
					}
					// The delete runs only after the try block has closed both streams on the
					// source. Only files are removed; the source directories stay in place.
					temp.delete(); 
				}
			}
		} catch (Exception e) { 
			e.printStackTrace(); 
			return false;
		}
		
		return true;
	}
}
