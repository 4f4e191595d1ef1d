package com.zalmevel.workflow.pathdef.api.rest.type;

import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;

import java.util.List;

/**
 * 审批流类型设置接口
 */
public interface WfpTypeSetRest {

    /** The name of the workflow type. */
    String getTypeName(long typeId, long userId);

    /** One workflow type by id. */
    WfpTypeInfoEntity getWfpTypeInfo(long typeId, long userId);

    /** The workflow types of the given ids. */
    List<WfpTypeInfoEntity> getWfpTypeInfoByIds(List<Long> typeIds, long userId);
}
