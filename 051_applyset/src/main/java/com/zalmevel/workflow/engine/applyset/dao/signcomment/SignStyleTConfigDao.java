package com.zalmevel.workflow.engine.applyset.dao.signcomment;

import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpSignStyleScopeEntity;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpSignStyleTConfigEntity;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpSignStyleTConfigScopeEntity;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpSignStyleTemplateEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 签字意见样式：模板（wfp_signstyle_template）、应用范围（wfp_signstyle_scope）、样式配置（wfp_signstyle_tconfig）
 */
@Mapper
public interface SignStyleTConfigDao {

    List<WfpSignStyleTemplateEntity> getSignStyleTemplateList(@Param("clientType") int clientType, @Param("tenantKey") String tenantKey);

    List<Integer> getTemplateIdList(@Param("clientType") int clientType, @Param("tenantKey") String tenantKey);

    List<WfpSignStyleScopeEntity> getSignStyleScopeList(@Param("isCustom") int isCustom, @Param("clientType") int clientType,
        @Param("sdkModule") int sdkModule, @Param("tenantKey") String tenantKey);

    WfpSignStyleScopeEntity getSignStyleScopeInfo(@Param("scopeId") long scopeId, @Param("tenantKey") String tenantKey);

    List<WfpSignStyleScopeEntity> getBatchSignStyleScopeInfo(@Param("scopeIds") List<Long> scopeIds, @Param("tenantKey") String tenantKey);

    List<WfpSignStyleScopeEntity> getSignStyleScopeByWfId(@Param("workflowIds") List<Long> workflowIds, @Param("clientType") int clientType,
        @Param("sceneId") int sceneId, @Param("tenantKey") String tenantKey);

    Integer getMaxOrderId(@Param("tenantKey") String tenantKey);

    Long getMultilWfId(@Param("scopeId") long scopeId, @Param("tenantKey") String tenantKey);

    long addSignStyleScope(WfpSignStyleScopeEntity entity);

    long updateSignStyleScope(WfpSignStyleScopeEntity entity);

    long deleteScope(@Param("scopeIds") List<Long> scopeIds, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    List<WfpSignStyleTConfigEntity> getSignStyleTConfigListInfo(@Param("scopeId") long scopeId, @Param("isCustom") int isCustom,
        @Param("clientType") int clientType, @Param("tenantKey") String tenantKey);

    List<WfpSignStyleTConfigEntity> getAllSignStyleConfigListByClientType(@Param("clientType") int clientType, @Param("isCustom") int isCustom,
        @Param("tenantKey") String tenantKey);

    WfpSignStyleTConfigEntity getSignStyleTConfigInfo(@Param("id") long id, @Param("isCustom") int isCustom, @Param("tenantKey") String tenantKey);

    long addSignStyleTConfig(WfpSignStyleTConfigEntity entity);

    long updateSignStyleTConfig(WfpSignStyleTConfigEntity entity);

    long deleteSignStyleTConfig(@Param("configIds") List<Long> configIds, @Param("updateTime") LocalDateTime updateTime,
        @Param("tenantKey") String tenantKey);

    List<Long> getAllWorkflowIds(@Param("sceneId") int sceneId, @Param("tenantKey") String tenantKey);

    List<WfpSignStyleTConfigScopeEntity> getHasSetWorkflowIds(@Param("sceneId") int sceneId, @Param("workflowIds") List<Long> workflowIds,
        @Param("languageId") int languageId, @Param("tenantKey") String tenantKey);

    long deleteHasSetWorkflow(@Param("sceneId") int sceneId, @Param("workflowIds") List<Long> workflowIds,
        @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    long deleteMultiWfId(@Param("multiWfIds") List<Long> multiWfIds, @Param("sceneId") int sceneId,
        @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    List<WfpBaseInfoEntity> getWorkFlowNameByIds(@Param("workflowIds") List<Long> workflowIds, @Param("languageId") int languageId,
        @Param("tenantKey") String tenantKey);
}
