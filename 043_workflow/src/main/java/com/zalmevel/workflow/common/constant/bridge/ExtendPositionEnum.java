/*
 * Names the extension positions First through Last, each holding the position string that
 * getPosition returns.
 */
package com.zalmevel.workflow.common.constant.bridge;

public enum ExtendPositionEnum {
    First("first"),
    Second("second"),
    Third("third"),
    Last("third");

    private String position;

    ExtendPositionEnum(String position){
        this.position = position;
    }

    public String getPosition(){
        return this.position;
    }
}
