/*
 * Serializable transfer object carrying a single int flag, allowViewTrend, which is 0 unless set.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.authresp;

import java.io.Serializable;

public class AuthRespSetRpcDTO implements Serializable {

    /** 是否允许查看流程流转 0不允许 1允许 */
    private int allowViewTrend;

    public int getAllowViewTrend() {
        return allowViewTrend;
    }

    public void setAllowViewTrend(int allowViewTrend) {
        this.allowViewTrend = allowViewTrend;
    }
}
