/*
 * Static helpers that create, delete, read, write, list and measure files and folders given full
 * local paths. Deleting and measuring both walk a folder tree through the private recursive
 * helpers delete and sizeOf, which treat anything listFiles cannot list as a leaf. Text is written
 * and read as UTF-8, and fileReaderStr reads through fileReaderByte before decoding. Most failures
 * surface as IOException or FileNotFoundException, while deleteFile, isFile and isFold report only
 * through their return value.
 */
package com.talrivex.yunhai.basiclibrary.file.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 文件及文件夹操作工具类，路径均为全路径
 */
public class FileUtil {

    /**
     * 创建文件，父目录不存在时一并创建；文件已存在时保持原样
     */
    public static void createFile(String filePath) throws IOException {
        File file = new File(filePath);
        File parent = file.getParentFile();
        // parent is null when the path has no directory part, e.g. "a.txt"; the result of mkdirs
        // is not checked, so a parent that cannot be made shows up as the createNewFile failure
        // below.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // exists() is also true for a folder at this path, so that case returns without creating
        // anything and without throwing.
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("创建文件失败:" + filePath);
        }
    }

    /**
     * 删除文件，是文件夹时连同其内容一起删除
     *
     * @return 删除后是否已不存在
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // delete ignores failures on single entries, so success is judged afterwards by whether
        // the path still exists.
        delete(file);
        return !file.exists();
    }

    /**
     * 将字符串(UTF-8)写入文件，覆盖原内容
     */
    public static void fileWriter(String filePath, String content) throws IOException {
        // FileOutputStream truncates an existing file and does not create missing parent folders,
        // so the parent must already exist.
        try (OutputStream out = new FileOutputStream(filePath)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * 以字符串(UTF-8)读出文件内容
     */
    public static String fileReaderStr(String filePath) throws IOException {
        return new String(fileReaderByte(filePath), StandardCharsets.UTF_8);
    }

    /**
     * 以字节读出文件内容
     */
    public static byte[] fileReaderByte(String filePath) throws IOException {
        return Files.readAllBytes(new File(filePath).toPath());
    }

    /**
     * 文件是否存在(文件夹不算)
     */
    public static boolean isFile(String filePath) {
        return new File(filePath).isFile();
    }

    /**
     * 创建文件夹(含各级父目录)
     */
    public static void createFold(String foldPath) throws IOException {
        File fold = new File(foldPath);
        // mkdirs returns false when the folder already exists, so the isDirectory check keeps an
        // existing folder from counting as a failure.
        if (!fold.mkdirs() && !fold.isDirectory()) {
            throw new IOException("创建文件夹失败:" + foldPath);
        }
    }

    /**
     * 删除文件夹及其中的全部内容
     */
    public static void deleteFold(String foldPath) throws IOException {
        File fold = new File(foldPath);
        if (!fold.isDirectory()) {
            throw new FileNotFoundException(foldPath);
        }
        delete(fold);
        if (fold.exists()) {
            throw new IOException("删除文件夹失败:" + foldPath);
        }
    }

    /**
     * 文件夹是否存在
     */
    public static boolean isFold(String foldPath) {
        return new File(foldPath).isDirectory();
    }

    /**
     * 获取文件夹下所有文件(含子文件夹)的名称，按名称排序
     */
    public static List<String> getFilesAllName(String foldPath) throws IOException {
        // listFiles returns null both for a path that is not a folder and for an I/O error, and
        // both are reported as FileNotFoundException.
        File[] files = new File(foldPath).listFiles();
        if (files == null) {
            throw new FileNotFoundException(foldPath);
        }
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        // Names sort in natural String order, which is case-sensitive: "B.txt" comes before
        // "a.txt".
        Collections.sort(names);
        return names;
    }

    /**
     * 读取文件或文件夹(其下全部文件之和)的大小
     *
     * @param sizeType 单位 1:B 2:KB 3:MB 4:GB
     * @return 保留两位小数的大小，如 "1.50"
     */
    public static String readFileSize(String filePath, int sizeType) throws IOException {
        File file = new File(filePath);
        if (!file.exists()) {
            throw new FileNotFoundException(filePath);
        }
        BigDecimal size = BigDecimal.valueOf(sizeOf(file));
        // The divisor is 1024 to the power sizeType - 1, e.g. sizeType 3 gives 1048576; a sizeType
        // below 1 makes the exponent negative and pow throws ArithmeticException.
        BigDecimal unit = BigDecimal.valueOf(1024).pow(sizeType - 1);
        // Two decimals with HALF_UP, e.g. 1572864 bytes at sizeType 3 gives "1.50"; toPlainString
        // keeps the result out of exponent notation.
        return size.divide(unit, 2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Sums sizes recursively: listFiles is null for a regular file, whose length is returned, and
     * an empty folder adds up to 0.
     */
    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /**
     * Children are deleted first because File.delete fails on a folder that is not empty.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
