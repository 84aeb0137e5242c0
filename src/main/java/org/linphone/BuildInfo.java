package org.linphone;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** 
 * This is a class for getting custom build timestamp.
 */
class BuildInfo {
	/**
	 * Both caches use 0 to mean not yet known.
	 */
	private static long installTime = 0;
	private static long dexBuildTime = 0;

	/** 
     * Returns the current system time in the given format.
     * @param format See java.text.SimpleDateFormat for format
     */
    public static String formatCurrentTime(String format) {
    	Calendar c = Calendar.getInstance();
    	return new SimpleDateFormat(format, Locale.getDefault()).format(c.getTime());
    }

    /** 
     * Returns the specified time in the given format.
     * @param format See java.text.SimpleDateFormat for format
     * @param millitime
     * @return String
     */
    public static String formatTime(String format, long millitime) {
    	return new SimpleDateFormat(format, Locale.getDefault()).format(millitime);
    }

	/** 
     * Returns the build time, taken from the classes.dex entry of the APK
     * @param context
     * @return long
     */
    public static long getBuildTime(Context context) {
    	// A positive cached value is returned without opening the APK again.
    	if ( dexBuildTime > 0 ) {
    	    return dexBuildTime;
    	}
    	
    	long buildTime = 0;
        try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
			// The APK at sourceDir is opened as a zip so the timestamp of its classes.dex entry
			// can be read.
			ZipFile apkFile = new ZipFile(info.sourceDir);
			ZipEntry dex = apkFile.getEntry("classes.dex");
			// If the entry is missing, getTime throws on null, the catch swallows it, and 0 is
			// returned.
			buildTime = dex.getTime();
			apkFile.close();
		} catch (Exception e) {
		}
        
        // Returns 0 when the package or the APK cannot be read.
        return buildTime;
    }

    /** 
     * Returns last install time
     * @param context
     * @return long
     */
    public static long getInstallTime(Context context) {
    	// Only a value of 0 triggers a lookup, so a failed lookup is retried on the next call.
    	if ( 0 == installTime ) {
            try {
                PackageInfo packageInfo;
                // Below API 9, PackageInfo has no lastUpdateTime, so the current time is recorded
                // at first call instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    installTime = packageInfo.lastUpdateTime;
                } else {
                    installTime = System.currentTimeMillis();
                }
            } catch (Exception e) {
            }
        }
        return installTime;
    }
}
