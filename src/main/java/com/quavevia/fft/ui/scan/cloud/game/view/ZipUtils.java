/*
 * Unpacks a game resource zip archive onto disk.
 */
package com.quavevia.fft.ui.scan.cloud.game.view;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压游戏资源包
 */
public class ZipUtils {

	/**
	 * 把 zipPath 解压到 destDir, 保留包内的相对路径
	 */
	public static void Ectract(String zipPath, String destDir) throws IOException {
		// The archive is closed in the outer finally and each entry's two streams in the inner
		// one, so a failed copy still releases them.
		ZipFile zip = new ZipFile(zipPath);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			// One buffer is reused for every entry.
			byte[] buf = new byte[8192];
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// The entry name is resolved under destDir, so "img/a.png" lands in
				// destDir/img/a.png.
				File file = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parent folders are created here because a file entry can come without an earlier
				// directory entry. FileOutputStream overwrites any file already there.
				file.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(file);
				try {
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
			}
		} finally {
			zip.close();
		}
	}
}
