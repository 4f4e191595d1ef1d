/*
 * Serializable request holder carrying a list of request ids, a nullable permanent-effect flag and
 * a user id, all set and read through plain accessors with no checks.
 */
package com.zalmevel.workflow.common.req.list.operate;

import java.io.Serializable;
import java.util.List;

public class WflOperateNoDisturbReq implements Serializable {
    private List<String> requestIdList;

    private Boolean permanentEffect;

    /**
     * Primitive long, so an unset user id reads as 0, while the boxed Boolean above stays null
     * until set.
     */
    private long userId;

    public List<String> getRequestIdList() {
        return requestIdList;
    }

    public void setRequestIdList(List<String> requestIdList) {
        this.requestIdList = requestIdList;
    }

    public Boolean getPermanentEffect() {
        return permanentEffect;
    }

    public void setPermanentEffect(Boolean permanentEffect) {
        this.permanentEffect = permanentEffect;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
