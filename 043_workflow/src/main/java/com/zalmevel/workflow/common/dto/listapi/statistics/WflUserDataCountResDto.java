/*
 * Wraps a list of per-user data count entities as the result of a count request. The no-argument
 * constructor leaves the list null, and the other constructor stores the given list as is.
 */
package com.zalmevel.workflow.common.dto.listapi.statistics;

import com.zalmevel.workflow.common.entity.list.requestlist.statistics.WflUserDataCountEntity;

import java.io.Serializable;
import java.util.List;

/**
 * @describe: TODO DTO
 **/
public class WflUserDataCountResDto implements Serializable {
    private List<WflUserDataCountEntity> dataCountRes;

    public WflUserDataCountResDto() {
    }

    public WflUserDataCountResDto(List<WflUserDataCountEntity> dataCountRes) {
        this.dataCountRes = dataCountRes;
    }

    public List<WflUserDataCountEntity> getDataCountRes() {
        return dataCountRes;
    }

    public void setDataCountRes(List<WflUserDataCountEntity> dataCountRes) {
        this.dataCountRes = dataCountRes;
    }
}
