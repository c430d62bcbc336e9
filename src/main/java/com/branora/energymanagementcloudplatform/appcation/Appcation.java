/*
 * Process-wide state shared by all screens: the logged-in user, the static system type and weak
 * references to screens registered for logout. LoginActivity calls setUser and then reads the
 * getters to pick a home screen. SettingActivity calls exit() to finish every still-alive
 * registered screen.
 */
package com.branora.energymanagementcloudplatform.appcation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Application;

import com.branora.energymanagementcloudplatform.bean.A_user;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全局变量:登录用户和打开的界面
 */
public class Appcation extends Application {
	/**
	 * 系统类型,"2"时调用 zzhn 接口
	 */
	public static String type = "1";
	/**
	 * An empty A_user exists before login, so the getters read its fields instead of dereferencing
	 * a null user.
	 */
	private A_user user = new A_user();
	/**
	 * Weak references keep this list from holding closed screens in memory; entries whose activity
	 * has been collected are skipped in exit().
	 */
	private List<WeakReference<Activity>> activitys = new ArrayList<WeakReference<Activity>>();

	@Override
	public void onCreate() {
		super.onCreate();
		// The image loader is configured once per process here, before any screen asks ImageLoader
		// for an image.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * 保存登录用户
	 */
	public void setUser(A_user user) {
		this.user = user;
		// The static type follows the last user passed in and stays "1" until the first login.
		type = String.valueOf(user.System_Type);
	}

	public String getUserid() {
		return String.valueOf(user.User_Id);
	}

	public String getName() {
		return String.valueOf(user.User_Name);
	}

	public String getPassword() {
		return String.valueOf(user.Password);
	}

	public String getPhoto() {
		return String.valueOf(user.User_Photo);
	}

	public String getEmail() {
		return String.valueOf(user.Email);
	}

	public String getTelephone() {
		return String.valueOf(user.Telephone);
	}

	public String getAddress() {
		return String.valueOf(user.Address);
	}

	public String getSystem_Type() {
		return String.valueOf(user.System_Type);
	}

	/**
	 * The value returns as text through String.valueOf, which LoginActivity compares with "1".
	 */
	public String getIsSupervision() {
		return String.valueOf(user.IsSupervision);
	}

	public void addActivity(Activity activity) {
		activitys.add(new WeakReference<Activity>(activity));
	}

	/**
	 * 退出登录:关闭打开的界面
	 */
	public void exit() {
		for (WeakReference<Activity> activity : activitys) {
			if (activity.get() != null) {
				activity.get().finish();
			}
		}
		// The list is cleared after the finish calls, so a later exit() does not visit these
		// screens again.
		activitys.clear();
	}
}
