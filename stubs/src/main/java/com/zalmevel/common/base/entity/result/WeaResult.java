// Stand-in for the platform's result wrapper; not this product's code.
package com.zalmevel.common.base.entity.result;

import java.io.Serializable;

/**
 * Result of a call: a code, a message, the data and whether it succeeded.
 */
public class WeaResult<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int SUCCESS_CODE = 200;
    public static final int FAIL_CODE = 500;

    private int code;
    private String msg;
    private T data;
    private boolean status;
    /** second flag of fail(msg, flag) and of the four-value constructor, kept as given */
    private boolean showMsg;

    public WeaResult() {
    }

    public WeaResult(int code, String msg, T data, boolean showMsg) {
        this.code = code;
        this.msg = msg;
        this.data = data;
        this.status = code == SUCCESS_CODE;
        this.showMsg = showMsg;
    }

    public static <T> WeaResult<T> success(T data) {
        WeaResult<T> r = new WeaResult<>();
        r.code = SUCCESS_CODE;
        r.status = true;
        r.data = data;
        return r;
    }

    public static <T> WeaResult<T> success(T data, String msg) {
        WeaResult<T> r = success(data);
        r.msg = msg;
        return r;
    }

    public static <T> WeaResult<T> fail(String msg) {
        WeaResult<T> r = new WeaResult<>();
        r.code = FAIL_CODE;
        r.status = false;
        r.msg = msg;
        return r;
    }

    public static <T> WeaResult<T> fail(String msg, boolean showMsg) {
        WeaResult<T> r = fail(msg);
        r.showMsg = showMsg;
        return r;
    }

    public static <T> WeaResult<T> fail(int code, String msg) {
        WeaResult<T> r = fail(msg);
        r.code = code;
        return r;
    }

    public static <T> WeaResult<T> fail(int code, String msg, boolean showMsg) {
        WeaResult<T> r = fail(code, msg);
        r.showMsg = showMsg;
        return r;
    }

    /** A failure with the code of the enum (its name as message). */
    public static <T> WeaResult<T> fail(com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum codeEnum, boolean showMsg) {
        return fail(codeEnum.getCode(), codeEnum.name(), showMsg);
    }

    public static <T> WeaResult<T> fail(String msg, Throwable e) {
        return fail(msg);
    }

    public int getCode() { return code; }
    public WeaResult<T> setCode(int code) { this.code = code; return this; }
    public String getMsg() { return msg; }
    public WeaResult<T> setMsg(String msg) { this.msg = msg; return this; }
    public T getData() { return data; }
    public WeaResult<T> setData(T data) { this.data = data; return this; }
    public boolean isStatus() { return status; }
    public WeaResult<T> setStatus(boolean status) { this.status = status; return this; }
    public boolean isShowMsg() { return showMsg; }
    public WeaResult<T> setShowMsg(boolean showMsg) { this.showMsg = showMsg; return this; }

    /** Whether the call failed (the opposite of status). */
    public boolean isFail() { return !status; }

    /** A failure with code, message and data. */
    public static <T> WeaResult<T> fail(int code, String msg, T data) {
        WeaResult<T> r = fail(code, msg);
        r.data = data;
        return r;
    }

    /** A failure with the code of the enum (its name as message). */
    public static <T> WeaResult<T> fail(com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum codeEnum) {
        return fail(codeEnum, false);
    }
}
