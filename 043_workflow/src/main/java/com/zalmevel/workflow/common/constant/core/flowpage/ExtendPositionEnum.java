/*
 * Maps four extension positions to the lowercase position strings that getPosition returns.
 */
package com.zalmevel.workflow.common.constant.core.flowpage;

public enum ExtendPositionEnum {

    First("first"),
    Second("second"),
    Third("third"),
    Last("third");

    private String position;

    ExtendPositionEnum(String position) {
        this.position = position;
    }

    public String getPosition() {
        return position;
    }
}
