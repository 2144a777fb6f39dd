/*
 * Compresses a file or folder into a zip file at a destination path. zipFolder opens the output
 * stream and hands the source's parent directory and its name to the recursive zipFiles. zipFiles
 * writes a regular file as one entry, writes an empty folder as an entry ending in a separator,
 * and calls itself for each child of a non-empty folder. Exceptions are printed and not rethrown,
 * so callers get no signal and a failed run can leave a partial archive.
 */
package cn.evledex.cloudscanner.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Description :Zip压缩工具类
 **/

public class ZipUtil {
    /**
     * 递归压缩文件夹
     *
     * @param parentPath 父路径
     * @param entryName 待压缩的路径
     * @param zos 压缩流
     */
    private static void zipFiles(String parentPath, String entryName, ZipOutputStream zos) {
        if (zos == null) {
            return;
        }
        try {
            // parentPath always ends with a separator, so plain concatenation forms the full path
            // on disk.
            File entryFile = new File(parentPath + entryName);
            if (entryFile.isFile()) {
                ZipEntry zEntry = new ZipEntry(entryName);
                FileInputStream fis = new FileInputStream(entryFile);
                try {
                    zos.putNextEntry(zEntry);
                    // The file is copied in 4096-byte chunks until read returns -1, and closeEntry
                    // then finishes the entry.
                    byte[] readContent = new byte[4096];
                    int len;
                    while ((len = fis.read(readContent)) != -1) {
                        zos.write(readContent, 0, len);
                    }
                    zos.closeEntry();
                } finally {
                    // The input stream is closed even if writing the entry fails.
                    fis.close();
                }
            } else {
                // 如果文件夹中有内容，下一级递归文件夹
                String fileList[] = entryFile.list();
                // list() returns null for a path that is not a readable directory; reading length
                // then throws, and that is caught and printed below.
                if (fileList.length <= 0) {
                    // 空的文件夹
                    zos.putNextEntry(new ZipEntry(entryName + File.separator));
                    zos.closeEntry();
                }
                for (int i = 0, len = fileList.length; i < len; i++) {
                    // The child's parent path extends the current path with this folder's name and
                    // "/", so recursion walks down the real directory tree.
                    zipFiles(parentPath + entryName + "/", fileList[i], zos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 压缩文件夹
     *
     * @param srcPath 待压缩路径
     * @param dstPathName 目标路径
     */
    public static void zipFolder(String srcPath, String dstPathName) {
        try {
            ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(new File(dstPathName)));
            try {
                File fileCompressed = new File(srcPath);
                zipFiles(fileCompressed.getParent() + File.separator, fileCompressed.getName(), zos);
                // finish writes the archive's closing central directory, and the finally block
                // closes the file stream even when compression fails.
                zos.finish();
            } finally {
                zos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
