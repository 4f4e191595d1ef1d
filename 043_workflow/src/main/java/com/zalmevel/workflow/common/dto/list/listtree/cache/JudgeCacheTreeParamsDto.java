/*
 * Bundles the two inputs used to decide whether a cached tree is still valid: the list dimension
 * and the main list parameter entity. Both start null, and the setters store references without
 * copying.
 */
package com.zalmevel.workflow.common.dto.list.listtree.cache;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;

import java.io.Serializable;

/**
 * title: 判断缓存树有效性参数
 *
 */
public class JudgeCacheTreeParamsDto implements Serializable {

    /**
     * 流程维度
     */
    private RequestListDimensionEnum dimension;

    /**
     * 流程列表主要入参
     */
    private RequestListParamVoEntity listParamVoEntity;

    public RequestListDimensionEnum getDimension() {
        return dimension;
    }

    public void setDimension(RequestListDimensionEnum dimension) {
        this.dimension = dimension;
    }

    /**
     * Returns the stored entity reference, so changes made through it are visible to every holder
     * of this object.
     */
    public RequestListParamVoEntity getListParamVoEntity() {
        return listParamVoEntity;
    }

    public void setListParamVoEntity(RequestListParamVoEntity listParamVoEntity) {
        this.listParamVoEntity = listParamVoEntity;
    }
}
