/*
 * Extends WflScheduleDto with the user id, the no-disturb setting id and the advanced workflow
 * relation id, so it can be passed anywhere a WflScheduleDto is expected.
 */
package com.zalmevel.workflow.common.dto.list.nodisturb;

import com.zalmevel.workflow.common.dto.list.schedule.WflScheduleDto;

import java.io.Serializable;

public class WflNoDisturbRemindDto extends WflScheduleDto implements Serializable {

    /**
     * Its own fixed serialVersionUID governs the serialized compatibility of this subclass.
     */
    private static final long serialVersionUID = 7581482851712377994L;

    private Long userId;

    private Long noDisturbId;

    private Long advRWfId;


    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getNoDisturbId() {
        return noDisturbId;
    }

    public void setNoDisturbId(Long noDisturbId) {
        this.noDisturbId = noDisturbId;
    }

    public Long getAdvRWfId() {
        return advRWfId;
    }

    public void setAdvRWfId(Long advRWfId) {
        this.advRWfId = advRWfId;
    }
}
