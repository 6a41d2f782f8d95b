package com.alvelor.mysdk;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * An expansion file read as a zip.
 */
public class ZipResourceFile {
	private final ZipFile mZip;

	public ZipResourceFile(File file) throws IOException {
		// The zip stays open for as long as this object exists.
		mZip = new ZipFile(file);
	}

	// Throws when the entry is missing, so the caller can report why.
	public InputStream getInputStream(String path) throws IOException {
		// Paths are full entry names inside the zip, e.g. "assets/game37_config".
		ZipEntry entry = mZip.getEntry(path);
		if (entry == null)
			throw new FileNotFoundException(path + " not in " + mZip.getName());
		return mZip.getInputStream(entry);
	}
}
