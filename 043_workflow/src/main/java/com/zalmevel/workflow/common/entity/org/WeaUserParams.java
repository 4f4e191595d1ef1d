/*
 * Holds a single flag saying whether user results use internationalized translation; it stays
 * false until set.
 */
package com.zalmevel.workflow.common.entity.org;

import java.io.Serializable;

public class WeaUserParams implements Serializable {

    /** 是否使用国际化语言翻译 */
    private boolean transIn18;

    public boolean isTransIn18() {
        return transIn18;
    }

    public void setTransIn18(boolean transIn18) {
        this.transIn18 = transIn18;
    }
}
