package com.zalmevel.workflow.engine.applyset.dao.base;

import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetExceptionEntity;

import java.time.LocalDateTime;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 流程设计基础设置（wfp_apply_set）
 */
@Mapper
public interface BaseSetDao {

    WfpApplyBaseSetEntity getBaseSetInfo(@Param("sdkModule") int sdkModule, @Param("tenantKey") String tenantKey);

    long addBaseSetInfo(WfpApplyBaseSetEntity entity);

    long updateBaseSetInfo(WfpApplyBaseSetEntity entity);

    Integer getMinPlanScanFrequency(@Param("sdkModule") int sdkModule);

    String getDefCusTitletemplate(@Param("sdkModule") int sdkModule, @Param("tenantKey") String tenantKey);

    Integer getPersonalApproveInfo(@Param("sdkModule") int sdkModule, @Param("tenantKey") String tenantKey);

    Integer getMessageSenderType(@Param("sdkModule") int sdkModule, @Param("tenantKey") String tenantKey);

    long updateMessageSenderType(@Param("messageSenderType") int messageSenderType, @Param("tenantKey") String tenantKey,
        @Param("id") long id, @Param("updateTime") LocalDateTime updateTime);

    WfpApplyBaseSetExceptionEntity getExceptionHandleEntity(@Param("sdkModule") int sdkModule, @Param("tenantKey") String tenantKey);

    long updateExceptionHandle(WfpApplyBaseSetExceptionEntity entity);

    long updateFlowPageTitle(@Param("tenantKey") String tenantKey, @Param("flowPageTitle") String flowPageTitle,
        @Param("updateTime") LocalDateTime updateTime, @Param("sdkModule") int sdkModule);

    long updatePageTitle(@Param("tenantKey") String tenantKey, @Param("pageTitle") String pageTitle,
        @Param("updateTime") LocalDateTime updateTime, @Param("sdkModule") int sdkModule);

    long updateListCustomContent(@Param("tenantKey") String tenantKey, @Param("cusTitletemplate") String cusTitletemplate,
        @Param("sdkModule") int sdkModule);
}
