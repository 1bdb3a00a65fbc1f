/*
 * Unpacks downloaded zip archives into the folder that holds them, one entry at a time through a
 * shared buffer, and deletes the archive once every entry is written.
 */
package com.naver.linewebtoon.common.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * A downloaded zip file is unpacked beside itself and then removed; any other file stays as
     * it is. Entries pointing outside the directory are refused.
     */
    public static void processDownloadedFile(String downloadUrl, String fileName) throws IOException {
        File file = new File(fileName);
        if (!file.getName().toLowerCase().endsWith(".zip")) {
            return;
        }
        File dir = file.getParentFile();
        // The trailing separator makes the prefix check below match only paths inside this folder,
        // e.g. "/d/a.png" under "/d/".
        String dirPath = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            // If any entry throws, the method stops early and the archive is not deleted.
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(dirPath)) {
                    throw new IOException("zip entry outside its directory: " + entry.getName() + " from " + downloadUrl);
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                    // ZipInputStream.read returns -1 at the end of the current entry, so copy
                    // writes one entry only.
                    copy(zip, os, buffer);
                }
            }
        }
        // Reached only after every entry is written.
        file.delete();
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
