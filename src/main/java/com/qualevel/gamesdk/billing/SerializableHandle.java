package com.qualevel.gamesdk.billing;

/**
 * Saves a Serializable object as the file folder/name.
 */
public class SerializableHandle {

	public static boolean saveSerialzableObject(String folder, String name, Object object) {
		// Passes the object through and returns whatever FileUtils reports.
		return FileUtils.saveDataToFile(folder, name, object);
	}
}
