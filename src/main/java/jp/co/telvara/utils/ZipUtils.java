/*
 * Packs the listed files into one zip archive, copying each byte by byte into an entry named by
 * its last path component; the archive is closed even if a file fails.
 */
package jp.co.telvara.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	public static void zip(String zipFile, String[] files) throws FileNotFoundException, IOException {
		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
		try {
			for (int i = 0; i < files.length; i++) {
				BufferedInputStream is = new BufferedInputStream(new FileInputStream(files[i]));
				try {
					// Only the base name is kept, so a/x.txt and b/x.txt collide and
					// ZipOutputStream rejects the second.
					ZipEntry entry = new ZipEntry(new File(files[i]).getName());
					zos.putNextEntry(entry);

					int len = 0;
					while ((len = is.read()) != -1){
						zos.write(len);
					}
				} finally {
					is.close();
				}
				zos.closeEntry();
			}
		} finally {
			zos.close();
		}
	}
}
