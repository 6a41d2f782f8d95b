/*
 * Stores Java-serialized objects as individual files under a folder, and reads, deletes or
 * bulk-loads them back. Each single-file path is built as folder + "/" + name, so saving, reading
 * and deleting the same pair address the same file. getAllFileFromFolder reads through
 * readDataFromFile. I/O errors come back as false or null rather than as exceptions.
 */
package com.qualevel.gamesdk.billing;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class FileUtils {
	public static final String SLASH = "/";// 斜杠

	/**
	 * Needs a path with a parent directory, which the folder/name paths here always have; missing
	 * parents are created first. Returns true whenever createNewFile runs without IOException,
	 * including when the file was already there.
	 */
	public static boolean createObjectFile(File file) {
		boolean flag = false;
		try {
			File parentFile = file.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			file.createNewFile();
			flag = true;
		} catch (IOException e) {
			flag = false;
		}
		return flag;

	}

	/**
	 * 存储数据到文件中
	 * 
	 * @param folderName
	 *            目录名
	 * @param objectName
	 *            目标文件名
	 * @param data
	 *            数据
	 * @return 是否存储成功
	 */
	public static boolean saveDataToFile(String folderName, String objectName, Object data) {
		boolean flag = false;
		// Save, read and delete all join folder and name with "/", so they hit the same file.
		String fullName = new StringBuilder().append(folderName).append(SLASH).append(objectName).toString();
		File file = new File(fullName);
		if (!TextUtils.isEmpty(folderName) && !TextUtils.isEmpty(objectName)) {
			// FileOutputStream truncates an existing file, so a save replaces the earlier object
			// rather than appending to it.
			if (file.exists() || createObjectFile(file)) {
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					ObjectOutputStream oos = new ObjectOutputStream(fos);
					// data must be Serializable; otherwise writeObject throws
					// NotSerializableException, an IOException, and the method returns false.
					oos.writeObject(data);
					oos.close();
					fos.close();
					flag = true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// closes the file when writing failed before the close calls above
					try {
						fos.close();
					} catch (Exception exception) {
					}
				}
			}
		}
		return flag;
	}


	public static Object readDataFromFile(String folderName, String objectName) {
		Object result = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		// Returns null for an empty folder or name, a missing file, an unreadable stream, or a
		// stored class that is not on the classpath.
		if (!TextUtils.isEmpty(folderName) && !TextUtils.isEmpty(objectName)) {
			// "dir" and "dir/" both give "dir/a.bin" for "a.bin".
			String fullName = folderName + SLASH + objectName;
			File file = new File(fullName);
			if (file.exists()) {
				try {
					fis = new FileInputStream(file);
					ois = new ObjectInputStream(fis);
					result = ois.readObject();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						fis.close();
						ois.close();
					} catch (Exception exception) {
					}
				}
			}
		}
		return result;
	}


	public static boolean delFileFromFolder(String folderName, String objectName) {
		boolean flag = false;
		if (!TextUtils.isEmpty(folderName) && !TextUtils.isEmpty(objectName)) {
			String fullName = new StringBuilder().append(folderName).append(SLASH).append(objectName).toString();
			File file = new File(fullName);
			if (!file.exists()) {
				return flag;
			}
			// The delete() result is not checked, so true only means the file existed when it was
			// tested.
			file.delete();
			flag = true;
		}
		return flag;
	}

	/**
	 * 获取folder目录下的所有文件
	 *
	 * @param folderName
	 *            文件目录
	 * @return 文件集合
	 */
	public static <E> HashMap<String, E> getAllFileFromFolder(String folderName) {
		HashMap<String, E> map = new HashMap<String, E>();
		File folder = new File(folderName);
		// listFiles() returns null when the folder does not exist or is not a directory.
		File[] files = folder.listFiles();
		if (files == null) {
			return map;
		}
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			// Only regular files are read; subdirectories are skipped, and a file whose read
			// yields null leaves no entry.
			if (file.isFile() && file.exists()) {
				Object data = readDataFromFile(folderName, file.getName());
				if(data!=null){
					// The cast to E is unchecked, so a stored object of another type fails only
					// where the caller uses it as E.
					@SuppressWarnings("unchecked")
					E record = (E) data;
					map.put(file.getName(), record);
				}
			}
		}
		return map;
	}

}
