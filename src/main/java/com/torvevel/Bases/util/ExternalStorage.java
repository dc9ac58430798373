package com.torvevel.Bases.util;

import android.os.Environment;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the writable storage roots: "sdCard" is the primary external storage, "externalSdCard" a
 * removable card mounted under /storage when there is one.
 */
public class ExternalStorage {
	public static Map<String, File> getAllStorageLocations() {
		Map<String, File> map = new LinkedHashMap<>();
		File primary = Environment.getExternalStorageDirectory();
		if (primary != null) map.put("sdCard", primary);
		File[] roots = new File("/storage").listFiles();
		if (roots != null) {
			for (File f : roots) {
				String n = f.getName();
				if (n.equals("emulated") || n.equals("self") || n.equals("sdcard0")) continue;
				if (primary != null && f.getAbsolutePath().equals(primary.getAbsolutePath())) continue;
				if (f.isDirectory() && f.canWrite()) {
					map.put("externalSdCard", f);
					break;
				}
			}
		}
		return map;
	}
}
