/*
 * Checked exception that carries only a message, for callers to catch and inspect.
 */
package com.yx129.context;

/**
 * 系统异常类，客户端可catch此类异常，获取详细的YxException信息
 * 
 */
public class YxException extends Exception {

	public YxException(String message) {
		super(message);
	}

}
