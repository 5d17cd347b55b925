package org.apache.commons.codec.language;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * CRC check of the app: the CRC-32 of the app's code file.
 */
public class Soundex2 {

	/**
	 * Returns the CRC-32 of the file at the context's package code path, or 0 where there is none
	 * or it cannot be read.
	 */
	public static long getCRC(Context context) {
		String path = context.getPackageCodePath();
		if (path == null) {
			return 0;
		}
		// 0 is returned both for a missing path and for a read error. The file is read in 8 KB
		// pieces rather than all at once.
		CRC32 crc = new CRC32();
		byte[] buffer = new byte[8192];
		try (InputStream in = new FileInputStream(path)) {
			int n;
			while ((n = in.read(buffer)) > 0) {
				crc.update(buffer, 0, n);
			}
		} catch (IOException e) {
			return 0;
		}
		return crc.getValue();
	}
}
