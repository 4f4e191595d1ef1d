/*
 * MyBatis mapper for draft opinion settings and their menu styles at two levels: a global level
 * keyed by tenant, deleteType and sdkModule, and a custom level that also takes a workflow id.
 * Reads return the setting entity or a list of menu style entities. Updates write setting
 * entities, while menu style entities are inserted or updated one at a time.
 */
package com.zalmevel.workflow.engine.pathset.dao.draftopinion;

import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionMenuStyleEntity;
import com.zalmevel.workflow.engine.pathset.entity.draftopinion.DraftOpinionMenuStyleEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @Description
 * WfpDraftOpinionMenuStyleDao
 */
@Mapper
public interface WfpDraftOpinionMenuStyleDao {
    /**
     * Single-row read: null when nothing matches, and TooManyResultsException when more than one
     * row matches the tenant, deleteType and sdkModule.
     */
    WfpDraftOpinionEntity getGlobalDraftOpinionSet(@Param("tenantKey") String tenantKey, @Param("deleteType") int deleteType,@Param("sdkModule") int sdkModule);

    /**
     * 按流程id获取草稿意见设置
     * @param tenantKey
     * @param deleteType
     * @param sdkModule
     * @param wfId
     * @return
     */
    WfpDraftOpinionEntity getCustomDraftOpinionSetByWorkflowId(@Param("tenantKey") String tenantKey, @Param("deleteType") int deleteType ,@Param("sdkModule") int sdkModule, @Param("workflowId") long wfId);

    /**
     * Returns menu styles as DraftOpinionMenuStyleEntity, a different type from the
     * WfpDraftOpinionMenuStyleEntity that the insert and update methods take.
     */
    List<DraftOpinionMenuStyleEntity> getCustomDraftOpinionMenuStyleSetByWorkflowId(@Param("tenantKey") String tenantKey, @Param("deleteType") int deleteType , @Param("sdkModule")  int sdkModule, @Param("workflowId") long wfId);

    List<DraftOpinionMenuStyleEntity> getGlobalDraftOpinionMenuStyleSet(@Param("tenantKey") String tenantKey, @Param("deleteType") int deleteType, @Param("sdkModule") int sdkModule);


    void updateCustomDraftOpinionSet(WfpDraftOpinionEntity wfpDraftOpinionEntity);

    void updateGlobalDraftOpinionSet(WfpDraftOpinionEntity wfpDraftOpinionEntity);

    void insertDraftOpinionMenuStyle(WfpDraftOpinionMenuStyleEntity wfpDraftOpinionEntity);
    void updateDraftOpinionMenuStyleById(WfpDraftOpinionMenuStyleEntity wfpDraftOpinionEntity);

}
