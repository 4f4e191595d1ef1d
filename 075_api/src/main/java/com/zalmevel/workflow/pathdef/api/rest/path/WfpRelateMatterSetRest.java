package com.zalmevel.workflow.pathdef.api.rest.path;

import com.zalmevel.workflow.common.entity.pathdef.applyset.relatematter.WfpRelateMatterSetEntity;

/**
 * 关联事项设置api接口
 *
 */
public interface WfpRelateMatterSetRest {

    /**
     * 根据流程版本id查询创建关联事项设置
     *
     * @param workflowId  流程版本id
     * @param tenantKey
     */
    WfpRelateMatterSetEntity getRelateMatterSetInfo(long workflowId, long tenantKey);

}
