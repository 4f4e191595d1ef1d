/*
 * Serializable holder for four boxed Long identifiers, named for a user, a position, a department
 * and a sub-company, each read and written through a plain getter and setter; an id never set
 * reads back as null, not zero.
 */
package com.zalmevel.workflow.common.dto.report;

import java.io.Serializable;

public class WfrHrInfoDTO implements Serializable {
    private Long userId;
    private Long positionId;
    private Long departMentId;
    private Long subCompanyId;


    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * The property keeps the capital M, so bean-based tools see it as departMentId.
     */
    public Long getDepartMentId() {
        return departMentId;
    }

    public void setDepartMentId(Long departMentId) {
        this.departMentId = departMentId;
    }

    public Long getSubCompanyId() {
        return subCompanyId;
    }

    public void setSubCompanyId(Long subCompanyId) {
        this.subCompanyId = subCompanyId;
    }

    public Long getPositionId() {
        return positionId;
    }

    public void setPositionId(Long positionId) {
        this.positionId = positionId;
    }
}
