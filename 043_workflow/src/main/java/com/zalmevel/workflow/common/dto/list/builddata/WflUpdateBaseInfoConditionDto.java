/*
 * Holds one optional update condition, a user master id, which stays null until set; a set value
 * limits updating to that user.
 */
package com.zalmevel.workflow.common.dto.list.builddata;

import java.io.Serializable;

public class WflUpdateBaseInfoConditionDto implements Serializable {
    /**
     * 如果指定，那么会只更新这一个用户的数据
     */
    private Long userMasterId;

    public Long getUserMasterId() {
        return userMasterId;
    }

    public void setUserMasterId(Long userMasterId) {
        this.userMasterId = userMasterId;
    }
}
