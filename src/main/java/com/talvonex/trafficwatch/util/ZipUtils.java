/*
 * Packs files into and out of zip archives on disk. unzip streams every entry into a destination
 * directory and passes each name through entryFile, so no entry lands outside that directory. zip
 * walks a file or directory recursively through addToZip, naming entries relative to the source's
 * parent. openEntry reads a single entry and listEntries lists the entry names, neither extracting
 * the archive.
 */
package com.talvonex.trafficwatch.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * ZIP文件操作类（不支持针对有密码的zip文件进行操作）
 */
public class ZipUtils {

    /**
     * 解压文件
     * 
     * @param. sZipPathFile 需要解压的文件 (包含路径)
     * @param. sDestPath 解压到的目录
     */
    public static void unzip(String sZipPathFile, String sDestPath)
        throws IOException {
        // 先指定压缩档的位置和档名，建立FileInputStream对象
        FileInputStream fins = new FileInputStream(sZipPathFile);
        // 将fins传入ZipInputStream中
        ZipInputStream zins = new ZipInputStream(fins);
        ZipEntry ze = null;
        byte ch[] = new byte[1024];
        while ((ze = zins.getNextEntry()) != null) {
            String szName = ze.getName();
            Log.i("gwd", "szName===" + szName);
            if (ze.isDirectory()) {
                Log.i("gwd", "zipEntry.isDirectory()===" + ze.isDirectory());

                // Directory names end in a slash, which is dropped here: "logs/" becomes "logs".
                szName = szName.substring(0, szName.length() - 1);
                File fpath = entryFile(sDestPath, szName);
                fpath.mkdirs();
            } else {
                // 解开压缩档里的所有档案
                File file = entryFile(sDestPath, szName);
                // The parent directories are made here, as an archive (such as one zip() makes)
                // need not hold an entry for each of them.
                file.getParentFile().mkdirs();
                // An existing file of the same name is kept, then truncated when the
                // FileOutputStream opens it.
                file.createNewFile();
                // 建立一个新的档案
                FileOutputStream fouts = new FileOutputStream(file);
                int ln;
                // read returns -1 at the end of the current entry, not the end of the archive, so
                // this loop copies exactly one entry.
                while ((ln = zins.read(ch)) != -1) {
                    fouts.write(ch, 0, ln);
                    fouts.flush();
                }
                // 关闭OutputStream
                fouts.close();
            }
        }
        zins.close();
    }

    /**
     * Resolves an entry name under the destination. It throws IOException unless the canonical
     * path is the destination itself or lies inside it, so a name such as "../x" is rejected.
     */
    private static File entryFile(String sDestPath, String szName)
        throws IOException {
        String basePath = new File(sDestPath + File.separator)
            .getCanonicalPath();
        File target = new File(sDestPath + File.separator + szName);
        String targetPath = target.getCanonicalPath();
        // The trailing separator keeps out a sibling with a shared prefix: with base /data/out,
        // the path /data/outside/x fails the startsWith check.
        String prefix = basePath.endsWith(File.separator) ? basePath
            : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: "
                + szName);
        }
        return target;
    }

    /**
     * 压缩文件
     * 
     * @param. sSrc 要压缩的文件或目录
     * @param. sZipFile 要压缩到的文件 (包含绝对路径)
     */
    public static void zip(String sSrc, String sZipFile) throws IOException {
        ZipOutputStream zous = new ZipOutputStream(new FileOutputStream(
            sZipFile));
        File f = new File(sSrc);
        // Entry names start from the source's own name, so zipping /sdcard/logs gives entries such
        // as logs/a.txt.
        String b_name = f.getParent() + File.separator;
        ZipUtils.addToZip(b_name, f.getName(), zous);
        zous.finish();
        zous.close();
    }

    private static void addToZip(String sBasePath, String sFileName,
        ZipOutputStream zous) throws IOException {
        if (zous != null) {
            // sFileName is the path relative to the archive root, and it grows by one segment at
            // each level of recursion.
            File file = new File(sBasePath + sFileName);
            if (file.isFile()) {
                ZipEntry zt = new ZipEntry(sFileName);
                FileInputStream fins = new FileInputStream(file);
                zous.putNextEntry(zt);
                byte[] bt = new byte[4096];
                // Copies the file in 4096-byte chunks into the entry opened just above.
                for (int n; (n = fins.read(bt)) != -1;) {
                    zous.write(bt, 0, n);
                }
                fins.close();
                zous.closeEntry();
            } else {
                String filelist[] = file.list();
                int len = filelist.length;
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        addToZip(sBasePath, sFileName + File.separator
                            + filelist[i], zous);
                    }
                } else { // 空目录
                    // An empty directory still gets an entry ending in a separator, so unzip
                    // recreates it as a directory.
                    ZipEntry zt = new ZipEntry(sFileName + File.separator);
                    zous.putNextEntry(zt);
                    zous.closeEntry();
                }
            }
        }
    }

    /**
     * 单独取出一个文件的输入流,不需要解压整个文件
     * 
     * @param. sZipFile 文件 (包含绝对路径)
     * @param. sEntryName 文件名
     * @return 压缩文件中指定文件的数据
     */
    public static InputStream openEntry(String sZipFile, String sEntryName)
        throws IOException {
        // The archive stays open for as long as the returned stream lives, so the caller must
        // close that stream.
        final ZipFile zipFile = new ZipFile(sZipFile);
        ZipEntry zt = zipFile.getEntry(sEntryName); // 获取指定的ZipEntry
        if (zt == null) {
            // Closed before throwing, because no stream will exist to close it later.
            zipFile.close();
            throw new FileNotFoundException(sEntryName + " is not in " + sZipFile);
        }
        // Closing the returned stream also closes the archive.
        InputStream in = new FilterInputStream(zipFile.getInputStream(zt)) {// 得到一个InputStream
            @Override
            public void close() throws IOException {
                super.close();
                zipFile.close();
            }
        };
        return in;
    }

    /**
     * 返回一个压缩文档的目录
     * 
     * @param. sZipFile 文件 (包含绝对路径)
     * @param. dir 是否返回目录
     * @param. file 是否返回文件
     */
    public static java.util.List listEntries(String sZipFile, boolean dir,
        boolean file) throws IOException {
        // Holds java.io.File objects built from entry names only; they are relative paths and say
        // nothing about what is on disk.
        java.util.List fList = new java.util.ArrayList();
        FileInputStream fins = new FileInputStream(sZipFile);
        ZipInputStream zins = new ZipInputStream(fins);
        ZipEntry ze = null;
        while ((ze = zins.getNextEntry()) != null) {
            String szName = ze.getName();
            if (ze.isDirectory()) {
                if (dir) {
                    // Directory names lose their trailing slash, matching how unzip names
                    // directories.
                    szName = szName.substring(0, szName.length() - 1);
                    File fpath = new File(szName);
                    fList.add(fpath);
                }
            } else {
                File fpath = new File(szName);
                if (file) {
                    fList.add(fpath);
                }
            }
        }
        zins.close();
        return fList;
    }
}
