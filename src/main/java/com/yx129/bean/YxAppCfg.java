/*
 * Gives typed access to app settings kept in SharedPreferences: each getter reads one key through
 * the YxCfgManager singleton with a fixed default, and each setter writes that key. No instance
 * fields are held, so every YxAppCfg reads and writes the same stored values, and
 * initSharedPreferences must have run before any setter is used.
 */
package com.yx129.bean;

public class YxAppCfg {

	public final static Boolean IS_DEBUG = true;
	public final static Boolean IS_DEBUG2FILE = false;
	public final static String APP_TEMP_NANE = "app_temp_name.apk";
	public final static String APP_TEMP_DIR = "";

	//以下为SharedPreferences键
	public static String ACCOUNT_TYPE = "account_type";
	/**
	 * These keys are non-final statics, so reassigning one redirects every later read and write to
	 * a different stored entry.
	 */
	public static String IS_FIRST = "isFirst";//是否第一次使用此应用
	public static String BAIDU_KEY = "baidu_key";
	public static String IS_REMEMBER_LOGIN = "is_Rememer_login";
	public static String IS_AUTO_LOGIN = "is_auto_login";
	public static String IS_OPEN_MESSAGE = "is_open_message";
	public static String HOSPITAL_ID = "hospital_id";
	public static String EMAIL = "email";
	public static String ACCOUNT = "account";
	public static String PASSWORD = "password";
	public static String LOGIN_USER_INFO = "login_user_info";
	public static String MESSAGE_QUANTITY = "message_quantity";
	public static String LOGIN_JSON = "login_json";
	public static String ACC_ID = "acc_id";

	/**
	 * Reads with an empty-string default, so the value comes back as a String and the cast holds.
	 */
	private String get(String key) {
		return (String) YxCfgManager.getYxCfgInstance().read(key, "");
	}

	private YxCfgManager getCfgMan() {
		return YxCfgManager.getYxCfgInstance();
	}

	private void set(String key, String string) {
		YxCfgManager.getYxCfgInstance().write(key, string);
	}

	public String getAcc_id() {
		return (String) this.getCfgMan().read(ACC_ID, "");
	}

	public String getAccount() {
		return (String) this.getCfgMan().read(ACCOUNT, "");
	}

	public String getAccountType() {
		return get(ACCOUNT_TYPE);
	}
	
	public String getBaiduKey() {
		return get(BAIDU_KEY);
	}

	public String getEamil() {
		return (String) this.getCfgMan().read(EMAIL, "");
	}

	/**
	 * The Integer default makes read use getInt; if a non-int value is stored under this key, read
	 * catches the failure and 0 comes back.
	 */
	public int getHospitalId() {
		return (Integer) YxCfgManager.getYxCfgInstance().read(HOSPITAL_ID, 0);
	}

	public boolean getIsAutoLogin() {
		return (Boolean) YxCfgManager.getYxCfgInstance().read(IS_AUTO_LOGIN,false);
	}

	/**
	 * Defaults to true, so it reads true until false is written under IS_FIRST.
	 */
	public Boolean getIsFirst() {
		return (Boolean) YxCfgManager.getYxCfgInstance().read(IS_FIRST, true);
	}

	public boolean getIsOpenMessage() {
		return (Boolean) YxCfgManager.getYxCfgInstance().read(IS_OPEN_MESSAGE, false);
	}

	public boolean getIsRememberLogin() {
		return (Boolean) YxCfgManager.getYxCfgInstance().read(IS_REMEMBER_LOGIN, false);
	}
	
	public String getLoginUserInfo() {
		return (String) this.getCfgMan().read(LOGIN_USER_INFO, "");
	}
	
	public int getMessageQuanitity() {
		return (Integer) this.getCfgMan().read(MESSAGE_QUANTITY, 0);
	}

	public String getPassword() {
		return (String) this.getCfgMan().read(PASSWORD, "");
	}

	public void setAcc_id(String acc_id) {
		this.getCfgMan().write(ACC_ID, acc_id);
	}

	public void setAccount(String account) {
		this.getCfgMan().write(ACCOUNT, account);
	}

	public void setAccountType(String accountType) {
		this.set(ACCOUNT_TYPE, accountType);
	}

	public void setBaiduKey(String baiduKey) {
		this.set(BAIDU_KEY, baiduKey);
	}

	public void setEmail(String email) {
		this.getCfgMan().write(EMAIL, email);
	}

	/**
	 * The int is boxed to an Integer, so write stores it with putInt, matching the getInt used by
	 * getHospitalId.
	 */
	public void setHospitalId(int hospitalId) {
		YxCfgManager.getYxCfgInstance().write(HOSPITAL_ID, hospitalId);
	}

	public void setIsAutoLogin(boolean isAutoLogin) {
		YxCfgManager.getYxCfgInstance().write(IS_AUTO_LOGIN, isAutoLogin);
	}

	public void setIsFirst(boolean isFirst) {
		YxCfgManager.getYxCfgInstance().write(IS_FIRST, isFirst);
	}

	public void setIsOpenMessage(boolean isOpenMessage) {
		YxCfgManager.getYxCfgInstance().write(IS_OPEN_MESSAGE, isOpenMessage);
	}

	public void setIsRememberLogin(boolean isRememberLogin) {
		YxCfgManager.getYxCfgInstance().write(IS_REMEMBER_LOGIN, isRememberLogin);
	}

	public void setLoginUserInfo(String loginUserInfo) {
		this.getCfgMan().write(LOGIN_USER_INFO, loginUserInfo);
	}
	
	/**
	 * Stored as an int, which getMessageQuanitity reads back with a 0 default.
	 */
	public void setMessageQuanitity(int quantity) {
		this.getCfgMan().write(MESSAGE_QUANTITY, quantity);
	}

	public void setPassword(String password) {
		this.getCfgMan().write(PASSWORD, password);
	}
}
