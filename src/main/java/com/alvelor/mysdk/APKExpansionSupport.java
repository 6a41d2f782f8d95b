package com.alvelor.mysdk;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Finds the app's expansion files in its OBB folder.
 */
public class APKExpansionSupport {
	/**
	 * The main expansion file "main.<mainVersion>.<package>.obb" read as a zip, or null when it
	 * is missing. No patch file is used.
	 */
	public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
		// For mainVersion 2 the name is main.2.<package>.obb. patchVersion is not read.
		File obb = new File(ctx.getObbDir(), "main." + mainVersion + "." + ctx.getPackageName() + ".obb");
		// A missing file and a directory both give null.
		if (!obb.isFile())
			return null;
		return new ZipResourceFile(obb);
	}
}
