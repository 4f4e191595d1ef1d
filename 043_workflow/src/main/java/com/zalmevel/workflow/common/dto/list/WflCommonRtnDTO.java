/*
 * Wraps a method's outcome as a success flag, a message and a payload. The static success and fail
 * factories return filled instances, and the setters allow building one by hand.
 */
package com.zalmevel.workflow.common.dto.list;

import java.io.Serializable;

/**
 * 列表模块常用返回dto
 *
 */
public class WflCommonRtnDTO<T> implements Serializable {

    /**操作状态*/
    private Boolean succFlag;

    /**返回消息*/
    private String message;

    /**返回数据*/
    private T rtnData;

    public static <T> WflCommonRtnDTO<T> success(T data) {
        WflCommonRtnDTO<T> commonRtnDTO = new WflCommonRtnDTO<>();
        commonRtnDTO.setSuccFlag(true);
        // Every instance built by success carries this fixed message, so this factory cannot pass
        // custom text.
        commonRtnDTO.setMessage("Method Handling success!!!");
        commonRtnDTO.setRtnData(data);
        return commonRtnDTO;
    }

    public static <T> WflCommonRtnDTO<T> fail(String message) {
        WflCommonRtnDTO<T> commonRtnDTO = new WflCommonRtnDTO<>();
        // No data is set here, so rtnData stays null on failure. The message is stored as given
        // and may be null.
        commonRtnDTO.setSuccFlag(false);
        commonRtnDTO.setMessage(message);
        return commonRtnDTO;
    }

    public Boolean getSuccFlag() {
        return succFlag;
    }

    public void setSuccFlag(Boolean succFlag) {
        this.succFlag = succFlag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getRtnData() {
        return rtnData;
    }

    public void setRtnData(T rtnData) {
        this.rtnData = rtnData;
    }
}
