package com.common.apiutil.nfc.exception;

/**
 * 读钱包金额错误异常，该异常表示所读到的余额非法
 */
public class ReadWalletMoneyWrongException extends Exception {

}
