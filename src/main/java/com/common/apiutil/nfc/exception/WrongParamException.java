package com.common.apiutil.nfc.exception;

/**
 * 无效的参数异常，该异常表示传递进SDK的参数是非法的，SDK不会执行任何操作
 */
public class WrongParamException extends Exception{
}
