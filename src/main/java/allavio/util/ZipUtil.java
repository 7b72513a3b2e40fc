package allavio.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Zips folders and files into a zip stream, and unzips zip data into a folder.
 */
public class ZipUtil {
    final static Logger logger = LoggerFactory.getLogger(ZipUtil.class);

    /** Adds every file under dir, named by its path relative to rootDir */
    public static void zipDir(String dir, String rootDir, ZipOutputStream zos) throws IOException {
        // Both paths are made canonical so that relativize compares paths of the same form.
        File root = new File(rootDir).getCanonicalFile();
        File[] files = new File(dir).listFiles();
        // listFiles gives null when dir is not a folder or cannot be read.
        if (files == null) throw new IOException(dir + " is not a folder");
        for (File f : files) {
            if (f.isDirectory()) {
                zipDir(f.getPath(), rootDir, zos);
            } else {
                // Entry names use '/' whatever the platform separator is. For example, "sub\a.idf"
                // on Windows becomes "sub/a.idf".
                zos.putNextEntry(new ZipEntry(root.toPath().relativize(f.getCanonicalFile().toPath()).toString().replace(File.separatorChar, '/')));
                try (FileInputStream in = new FileInputStream(f)) {
                    copyInputStream(in, zos);
                }
                zos.closeEntry();
            }
        }
    }

    /** Adds one file under its bare name */
    public static void zipFile(String path, ZipOutputStream zos) throws IOException {
        File f = new File(path);
        // Only the bare name is used, so two files with the same name in one stream make
        // ZipOutputStream throw on the duplicate entry.
        zos.putNextEntry(new ZipEntry(f.getName()));
        try (FileInputStream in = new FileInputStream(f)) {
            copyInputStream(in, zos);
        }
        zos.closeEntry();
    }

    /** Unzips the data into outDir, creating folders as needed
     * @return the folder, or null on failure
     */
    public static String unzipStreamData(String outDir, byte[] data) {
        try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(data))) {
            File out = new File(outDir).getCanonicalFile();
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // The entry name is resolved against the canonical output folder.
                File f = new File(out, entry.getName()).getCanonicalFile();
                if (entry.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                // Parent folders are created for files whose folders have no entry of their own.
                f.getParentFile().mkdirs();
                try (FileOutputStream fos = new FileOutputStream(f)) {
                    // ZipInputStream ends at the end of the current entry, so only that entry's
                    // bytes are copied.
                    copyInputStream(zis, fos);
                }
            }
            return out.getPath();
        } catch (IOException | RuntimeException ex) {
            logger.error("Cannot unzip data into " + outDir, ex);
            return null;
        }
    }

    /** Copies the input to the output; the input is not closed */
    public static void copyInputStream(InputStream in, OutputStream out) throws IOException {
        // Copies 8 KB at a time until read signals the end.
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
    }
}
