/*
 * Maps MyBatis statements that read, insert and update the apply reminder settings, with each read
 * scoped by tenant and module.
 */
package com.zalmevel.workflow.pathdef.applyset.dao.remind;

import com.zalmevel.workflow.common.entity.pathdef.applyset.remind.WfpApplyRemindSetEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ApplyRemindSetDao {

    WfpApplyRemindSetEntity selectById(@Param("id") long id, @Param("tenantKey") String tenantKey, @Param("sdkModule") int sdkModule);

    int insertSelective(WfpApplyRemindSetEntity applyRemindSetEntity);

    /**
     * Finds the settings by tenant and module alone; this is a single-row result, so two matching
     * rows make MyBatis throw.
     */
    WfpApplyRemindSetEntity selectByTenentKey(@Param("tenantKey") String tenantKey,@Param("sdkModule") int sdkModule);

    boolean updateApplyRemindSet(WfpApplyRemindSetEntity applyRemindSetEntity);
}
