/*
 * Measures and clears the app's internal cache directory and, when external storage is mounted,
 * its external cache directory. getTotalCacheSize sums both with the recursive getFolderSize and
 * turns the byte count into text with getFormatSize. clearAllCache walks the same directories with
 * the recursive deleteDir.
 */
package com.weltedex.funko.manager;

import android.content.Context;
import android.os.Environment;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.math.BigDecimal;

public final class CacheDataManager {
    public static String getTotalCacheSize(Context context) {
      long cacheSize = getFolderSize(context.getCacheDir());

      if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        cacheSize += getFolderSize(context.getExternalCacheDir());
      }

      return getFormatSize(cacheSize);


    }
    /**
     * 清除缓存
     */
    public static void clearAllCache(Context context) {
      deleteDir(context.getCacheDir());

      if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        deleteDir(context.getExternalCacheDir());
      }

    }

    /**
     * A null file gives false, and a plain file is deleted directly. For a directory, each child
     * is deleted recursively and false is returned, a value clearAllCache ignores.
     */
    private static boolean deleteDir(File dir) {
      if (dir == null) {
        return false;
      }

      if(!dir.isDirectory()) {
        return dir.delete();
      }

      String[] children = dir.list();

      if (children == null) {
        return false;
      }

      for (String children1 : children) {
        boolean success = deleteDir(new File(dir, children1));
      }

      return false;
    }

  private static long getFolderSize(File file) {
      long size = 0;

      try {
        File[] fileList = file.listFiles();

        // listFiles returns null for a non-directory or on an I/O error, which counts as zero
        // bytes.
        if (fileList == null){
          return 0;
        }

        for (File aFileList : fileList) {
          if (aFileList.isDirectory()) {
            size += getFolderSize(aFileList);
          } else {
            size += aFileList.length();
          }
        }
      } catch (Exception e){
        // Any exception, including a NullPointerException from a null directory, is reported
        // through Bugly's CrashReport, and the size gathered so far is returned.
        CrashReport.postCatchedException(e);
      }

    return size;
  }

  /**
   * Divides by 1024 per step and prints the first unit whose value is below 1024, with two
   * decimals rounded half up. For example, 1536 bytes gives "1.50K" and 3145728 gives "3.00M";
   * anything under 1024 bytes gives "0K".
   */
  public static String getFormatSize(double size) {

      double kilobyte = size / 1024;

      if (kilobyte < 1) {
        return "0K";
      }
      double megabyte = kilobyte / 1024;
      if (megabyte < 1) {
        BigDecimal bigDecimal = new BigDecimal(kilobyte);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
      }

      double gigabyte = megabyte / 1024;
      if (gigabyte < 1){
        BigDecimal decimal = new BigDecimal(megabyte);
        return decimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
      }

      double teraBytes = gigabyte / 1024;
      if (teraBytes < 1){
        BigDecimal decimal = new BigDecimal(gigabyte);
        return decimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
      }

      BigDecimal decimal = new BigDecimal(teraBytes);
      return decimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
  }
}
