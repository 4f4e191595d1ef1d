/*
 * Reports a check's outcome as a valid flag plus the task entity that may be used. The flag starts
 * false and the entity null, and setting one does not change the other, so callers set both.
 */
package com.zalmevel.workflow.common.dto.list.builddata.stop;

import com.zalmevel.workflow.common.entity.list.builddata.stop.WflBuildStopDataTaskEntity;

import java.io.Serializable;

public class WflBuildStopDataCheckRes implements Serializable {

    /**
     * 校验是否通过
     */
    private boolean valid;

    /**
     * 可以用的数据实体
     */
    private WflBuildStopDataTaskEntity validTaskEntity;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public WflBuildStopDataTaskEntity getValidTaskEntity() {
        return validTaskEntity;
    }

    public void setValidTaskEntity(WflBuildStopDataTaskEntity validTaskEntity) {
        this.validTaskEntity = validTaskEntity;
    }

    /**
     * Embeds validTaskEntity through its own toString, or prints null when it is unset.
     */
    @Override
    public String toString() {
        return "WflBuildStopDataCheckRes{" +
                "valid=" + valid +
                ", validTaskEntity=" + validTaskEntity +
                '}';
    }
}
