package com.mileria.manager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Garde des objets (sérialisation Java) dans le stockage propre de l'application
 */
public class CacheManager {

	/**
	 * The path is files dir / folder / name. TeleCommandeManager.context must be set before any
	 * call.
	 */
	private static File getFile(String folder, String name) {
		return new File(new File(TeleCommandeManager.context.getFilesDir(), folder), name);
	}

	public static void createCacheObject(Object object, String folder, String name) {
		File file = getFile(folder, name);
		// Creates the folder on the first write. Its result is ignored, so a failure shows up as
		// an exception below.
		file.getParentFile().mkdirs();
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			try {
				out.writeObject(object);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return l'objet gardé, null s'il n'y en a pas ou s'il est illisible
	 */
	public static Object loadCacheObject(String folder, String name) {
		File file = getFile(folder, name);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				// A class that no longer matches the stored data makes this throw, which gives
				// null.
				return new ObjectInputStream(in).readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
