/*
 * Groups the inputs for building a cache tree configuration: the owner user ids, the iut setting
 * entity and the list dimension. There is only the implicit constructor, so every field starts
 * null and the caller fills each one through its setter. The id list is held by reference.
 */
package com.zalmevel.workflow.common.dto.list.listtree.cache;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;

import java.io.Serializable;
import java.util.List;

public class GenerateCacheTreeConfigParamsDto implements Serializable {


    /**
     * 所属人userId集合
     */
    private List<Long> belongToUserIds;

    /**
     * iut设置
     */
    private RequestIutSettingEntity iutSetting;

    /**
     * 维度
     */
    private RequestListDimensionEnum dimension;

    /**
     * Returns the same list that was set, or null if nothing was set.
     */
    public List<Long> getBelongToUserIds() {
        return belongToUserIds;
    }

    public void setBelongToUserIds(List<Long> belongToUserIds) {
        this.belongToUserIds = belongToUserIds;
    }

    public RequestIutSettingEntity getIutSetting() {
        return iutSetting;
    }

    public void setIutSetting(RequestIutSettingEntity iutSetting) {
        this.iutSetting = iutSetting;
    }

    public RequestListDimensionEnum getDimension() {
        return dimension;
    }

    public void setDimension(RequestListDimensionEnum dimension) {
        this.dimension = dimension;
    }
}
