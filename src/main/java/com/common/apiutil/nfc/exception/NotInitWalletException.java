package com.common.apiutil.nfc.exception;

/**
 * 钱包未初始化异常，表示所读取到的钱包未被初始化，既没有设置钱包最大金额也没有设置密码
 */
public class NotInitWalletException extends Exception {

}
