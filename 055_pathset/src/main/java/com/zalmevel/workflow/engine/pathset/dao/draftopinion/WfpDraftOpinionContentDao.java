package com.zalmevel.workflow.engine.pathset.dao.draftopinion;

import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @Description
 * WfpDraftOpinionContentDao
 */
@Mapper
public interface WfpDraftOpinionContentDao {

    /**
     * 统一设置-管理端-草稿意见显示内容
     * @param tenantKey
     * @param deleteType
     * @param sdkModule
     */
    String getGlobalDraftOpinionDisplayContent(@Param("tenantKey")String tenantKey, @Param("deleteType") int deleteType, @Param("sdkModule") int sdkModule);


    /**
     * 流程-管理端-草稿意见显示内容
     * @param tenantKey
     * @param deleteType
     * @param sdkModule
     * @param wfId
     */
    String getCustomDraftOpinionDisplayContent(@Param("tenantKey")String tenantKey, @Param("deleteType") int deleteType,@Param("sdkModule") int sdkModule, @Param("workflowId") long wfId);

    /**
     * 流程-终端-更新草稿意见插件内容
     * @param wfpDraftOpinionEntity
     */
    void updateCustomDraftOpinionContentByWorkflowId(WfpDraftOpinionEntity wfpDraftOpinionEntity);

    /**
     * 统一设置-终端-更新草稿意见插件内容
     * @param wfpDraftOpinionEntity
     */
    void updateGlobalDraftOpinionContent(WfpDraftOpinionEntity wfpDraftOpinionEntity);
}
