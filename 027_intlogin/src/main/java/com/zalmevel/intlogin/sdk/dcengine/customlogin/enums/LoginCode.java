/*
 * Maps login outcomes to string status codes: Normal "200", RequestExp "400", ServiceExp "500".
 */
package com.zalmevel.intlogin.sdk.dcengine.customlogin.enums;

public enum LoginCode {
    Normal("200"),
	RequestExp("400"),
    ServiceExp("500");
	
private String code;

    public String getCode() {
        return code;
    }

    private LoginCode(String code) {
        this.code = code;
    }

    /**
     * Changes the code on the single shared constant, so every later getCode call on it sees the
     * new value.
     */
    public void setCode(String code) {
        this.code = code;
    }

}
