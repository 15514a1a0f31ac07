/*
 * Integer return codes shared by the API: zero for success, negatives for failures.
 */
package com.common.apiutil;

public class ResultCode {
	public static final int SUCCESS 				= 0;
	public static final int FAIL 					= -1;
	/** @hide */
	private static final int BASE_MONEYBOX_ERR		= 0xf100;
	/**
	 * Same value as FAIL, so both names compare equal.
	 */
	public static final int ERR_UNEXPECT 			= FAIL;
	public static final int ERR_INVALID_PARAM 		= -2;
	public static final int ERR_LOW_POWER 			= -3;
}
