/*
 * Carries the list of WflApplaySetEntity objects sent to save application settings. The list field
 * is package-private, is stored by reference, stays null until set, and is not validated here.
 */
package com.zalmevel.workflow.common.dto.list.applayset;

import com.zalmevel.workflow.common.entity.list.applayset.WflApplaySetEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 保存应用设置的参数实体DTO
 */
public class WflSaveApplaySetParamsDto implements Serializable {

    private static final long serialVersionUID = 7955555009983299607L;

    /**
     * 应用设置对象列表（WflApplaySetEntity）
     */
    List<WflApplaySetEntity> applaySets;

    public List<WflApplaySetEntity> getApplaySets() {
        return applaySets;
    }

    public void setApplaySets(List<WflApplaySetEntity> applaySets) {
        this.applaySets = applaySets;
    }
}
