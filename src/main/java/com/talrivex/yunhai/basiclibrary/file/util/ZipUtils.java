/*
 * Compresses a file or folder tree into a zip file and extracts a zip file into a folder, using
 * the java.util.zip streams. ZipFolder opens the output and hands each node to the recursive
 * zipFiles, which writes a directory entry per folder and a data entry per file; UnZipFolder walks
 * the entries in stream order and recreates them under the target folder. Both directions move
 * bytes through the shared copy loop, which never closes either stream so that one zip stream can
 * serve many entries.
 */
package com.talrivex.yunhai.basiclibrary.file.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * zip 压缩/解压工具类
 */
public class ZipUtils {

    /**
     * 解压 zip 文件到指定目录，保留其中的目录结构
     *
     * @param zipFileString 要解压的 zip 文件全路径
     * @param outPathString 解压到的目录
     */
    public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
        File outDir = new File(outPathString);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileString))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // The entry name is a relative path joined under outDir, e.g. "docs/a.txt" becomes
                // outDir/docs/a.txt.
                File file = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parent folders are created here because a file entry may come before, or
                    // without, an entry for its folder.
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        // ZipInputStream returns -1 at the end of the current entry, so copy
                        // writes only this entry's bytes; the per-entry output is closed while the
                        // zip stream stays open.
                        copy(in, out);
                    }
                }
                in.closeEntry();
            }
        }
    }

    /**
     * 压缩文件或文件夹(连同文件夹名)为 zip 文件
     *
     * @param srcFileString 要压缩的文件或文件夹全路径
     * @param zipFileString 生成的 zip 文件全路径
     */
    public static void ZipFolder(String srcFileString, String zipFileString) throws Exception {
        File src = new File(srcFileString);
        if (!src.exists()) {
            throw new FileNotFoundException(srcFileString);
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileString))) {
            // The root entry is named after the source itself, e.g. a folder /data/photos yields
            // "photos/" and "photos/a.jpg".
            zipFiles(src, src.getName(), out);
        }
    }

    private static void zipFiles(File file, String entryName, ZipOutputStream out) throws IOException {
        if (file.isDirectory()) {
            // The trailing "/" marks a directory entry, so empty folders survive extraction.
            out.putNextEntry(new ZipEntry(entryName + "/"));
            out.closeEntry();
            for (File child : file.listFiles()) {
                zipFiles(child, entryName + "/" + child.getName(), out);
            }
        } else {
            out.putNextEntry(new ZipEntry(entryName));
            try (InputStream in = new FileInputStream(file)) {
                // copy leaves out open, so the following closeEntry and later entries still write
                // to the same zip stream.
                copy(in, out);
            }
            out.closeEntry();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Bytes move in 8 KB chunks until read returns -1.
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
