package com.common.callback;

/**
 * 输入事件监听 (韦根输入、门磁输入)
 */
public interface IInputListener {
    /**
     * @param inputType 输入类型, CommonConstants.InputType 的值
     * @param inputData 输入数据
     */
    void onInput(String inputType, String inputData);
}
