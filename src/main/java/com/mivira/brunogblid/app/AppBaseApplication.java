/*
 * When the process starts, this class caches the package name, version code and version name in
 * static fields for lookup across the app. It then logs in again once after an upgrade. Until
 * onCreate runs, or if the package lookup fails, the getters return the initial values: version 0,
 * name "unknown" and the fixed package string.
 */
package com.mivira.brunogblid.app;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.mivira.brunogblid.Utils.SharedPreferenceHandler;
import com.mivira.brunogblid.network.UpdateUserAuthenticationLoader;

public class AppBaseApplication extends Application {
	public static final String TAG = AppBaseApplication.class.getSimpleName();
	
	private static int sVersionNumber;
    private static String sVersionName = "unknown";
    private static String sPackageName = "com.cgpandteknofolk.brunogblid";
	 
	public static int getsVersionNumber() {
		return sVersionNumber;
	}

	public static String getsVersionName() {
		return sVersionName;
	}

	public static String getsPackageName() {
		return sPackageName;
	}

	public static String getTag() {
		return TAG;
	}

	/**
	 * Returns the same field as getsVersionNumber, and getVersionName matches getsVersionName, so
	 * each getter pair can be used in place of the other.
	 */
	public static int getVersionNumber() {
		return sVersionNumber;
	}


	public static String getVersionName() {
		return sVersionName;
	}
	
	
		
	@Override
	public void onCreate() {
		super.onCreate();
		
		try {
			sPackageName = getPackageName();
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),0);
			if (packageInfo != null) {
				sVersionNumber = packageInfo.versionCode;
                sVersionName = packageInfo.versionName;
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG , "", e);
		}
		
		
		// The relogin check runs even when the version lookup above failed, because the catch
		// block only logs.
		checkIsUpgradedAndReloginIfYes();
	}
	
	
	/**
	 * Helper method.
	 * If the upgrade flag is not set yet, logs in again,
	 * so that no new login is needed after the application is upgraded from a previous version.
	 */
	private void checkIsUpgradedAndReloginIfYes() {
		
		// The flag is set only after a relogin succeeds, so a failed attempt leaves it false and
		// the login is tried again on the next process start.
		if (SharedPreferenceHandler.getUpgradeFlag(this) == false) {

			new UpdateUserAuthenticationLoader(new UpdateUserAuthenticationLoader.OnLoadUserAuthenticaton() {
				
				@Override
				public void onLoadFinished(boolean completed) {
					if (completed) {
						// if re-login completed
						SharedPreferenceHandler.setUpgradeFlag(AppBaseApplication.this, true);
					}					
				}
			}, AppBaseApplication.this).execute();
		}
	}
}
