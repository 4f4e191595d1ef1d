/*
 * MyBatis mapper for the tenant's list of workflows enabled for smart adaptation. It reads the
 * list, saves a batch, and deletes entries by update time and tenant.
 */
package com.zalmevel.workflow.pathdef.smartprocess.dao;

import com.zalmevel.workflow.common.entity.smart.WfpSmartWorkflowSetEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WfpSmartWorkflowSetDao {

    /**
     * 获取智能适配启用流程列表
     * @param tenantKey
     * @return
     */
    List<WfpSmartWorkflowSetEntity> getWfpSmartWorkflowSetList(@Param("tenantKey") String tenantKey);

    /**
     * Saves the whole list in one call; the statement refers to the list by the name
     * wfpSmartWorkflowSets.
     */
    boolean batchSaveSmartWorkflowSet(@Param("wfpSmartWorkflowSets") List<WfpSmartWorkflowSetEntity> wfpSmartWorkflowSets);
    /**
     * 删除智能适配启用流程列表
     * @param updateTime
     * @param tenantKey
     * @return
     */
    boolean deleteSmartWorkflowSet(@Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

}
