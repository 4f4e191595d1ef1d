/*
 * Tags a login result as ADDRESS "0" or APP "1"; setCode changes that shared constant for every
 * caller.
 */
package com.zalmevel.intlogin.sdk.dcengine.customlogin.enums;

public enum LoginType {

    ADDRESS("0"),
	APP("1");

private String code;

    public String getCode() {
        return code;
    }

    private LoginType(String code) {
        this.code = code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
