/*
 * Holds the logged-in user in a static field: set after login, set to null on logout. getInstance
 * lazily makes a singleton, but the user is reached through static methods.
 */
package com.yx129.bean;

/**
 * 当前登录用户
 */
public final class UserManager {

	private static UserManager userManager = null;

	private static User loginUser = null;

	/** 单例模式 */
	private UserManager() {}

	public static UserManager getInstance() {
		if (userManager == null) {
			userManager = new UserManager();
		}
		return userManager;
	}

	public static User getLoginUserInfo() {
		return loginUser;
	}

	public static void setLoginUserInfo(User user) {
		loginUser = user;
	}
}
