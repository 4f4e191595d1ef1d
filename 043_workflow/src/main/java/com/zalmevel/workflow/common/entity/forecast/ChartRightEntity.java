/*
 * Holds a chart permission verdict with a message; hasRight starts false, so an instance left
 * unset denies access until setHasRight(true) is called.
 */
package com.zalmevel.workflow.common.entity.forecast;

import java.io.Serializable;

public class ChartRightEntity implements Serializable {

    // 是否有权限
    private boolean hasRight;

    private String msg;


    public boolean isHasRight() {
        return hasRight;
    }

    public void setHasRight(boolean hasRight) {
        this.hasRight = hasRight;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
