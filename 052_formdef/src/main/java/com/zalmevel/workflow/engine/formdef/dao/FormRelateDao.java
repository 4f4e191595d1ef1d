package com.zalmevel.workflow.engine.formdef.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormRelateCondition;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper for the relations between workflows and forms (wfp_relateform); every call is
 * scoped by tenant key.
 */
@Mapper
public interface FormRelateDao {

    Long addRelateForm(@Param("entity") WfpRelateFormEntity entity, @Param("schema") String schema);

    WfpRelateFormEntity getRelateForm(@Param("relateFormId") long relateFormId, @Param("tenantKey") String tenantKey,
                                      @Param("schema") String schema);

    List<WfpRelateFormEntity> getRelateFormByWorkflowId(@Param("workflowId") long workflowId, @Param("deleteType") int deleteType,
                                                        @Param("tenantKey") String tenantKey, @Param("schema") String schema);

    List<WfpRelateFormEntity> getRelateFormListByWfIdsAndDelType(@Param("workflowIds") List<Long> workflowIds,
                                                                 @Param("deleteTypes") List<Integer> deleteTypes,
                                                                 @Param("tenantKey") String tenantKey);

    List<WfpRelateFormEntity> getRelateFormByIds(@Param("relateFormIds") List<Long> relateFormIds, @Param("workflowId") long workflowId,
                                                 @Param("tenantKey") String tenantKey);

    /**
     * The wrapper's columns carry the alias a (the relate form table).
     */
    List<WfpRelateFormEntity> getRelateFormByWfIdsAndRelateKeys(@Param("ew") QueryWrapper<WfpRelateFormEntity> queryWrapper,
                                                                @Param("tenantKey") String tenantKey);

    WfpRelateFormEntity getRelateFormByWfIdAndRelateKey(@Param("workflowId") long workflowId, @Param("relateKey") long relateKey,
                                                        @Param("tenantKey") String tenantKey, @Param("schema") String schema);

    List<WfpRelateFormEntity> getRelateFormListByCondition(@Param("condition") FormRelateCondition condition);

    List<Long> getRelateFormIdsByRelateKey(@Param("relateKey") long relateKey, @Param("tenantKey") String tenantKey,
                                           @Param("schema") String schema);

    String getRelateFormTypeByRelateKey(@Param("relateKey") long relateKey, @Param("tenantKey") String tenantKey,
                                        @Param("schema") String schema);

    /**
     * Base info (id, status, active workflow id) of the workflows related to the keys.
     */
    List<WfpBaseInfoEntity> getWorkflowIdsByRelateKey(@Param("relateKeys") List<Long> relateKeys, @Param("relateType") String relateType,
                                                      @Param("tenantKey") String tenantKey);

    /**
     * Number of team (company) approval flows related to the key.
     */
    Long isRelateTeamApprovalFlow(@Param("relateKey") long relateKey, @Param("tenantKey") String tenantKey,
                                  @Param("schema") String schema);

    Long deleteRelateForm(@Param("relateFormId") long relateFormId, @Param("deleteType") int deleteType,
                          @Param("tenantKey") String tenantKey, @Param("schema") String schema,
                          @Param("updateTime") LocalDateTime updateTime);

    Long batchUpdateDelState(@Param("condition") FormRelateCondition condition, @Param("updateTime") LocalDateTime updateTime);

    Long updateRelateKeyByWfIdAndRelateType(@Param("workflowId") long workflowId, @Param("relateKey") long relateKey,
                                            @Param("relateType") String relateType, @Param("tenantKey") String tenantKey,
                                            @Param("updateTime") LocalDateTime updateTime);

    /**
     * The first relation of the workflow whose delete type is one of the given ones.
     */
    WfpRelateFormEntity getRelateFormByWorkflowIdAndDeleteType(@Param("workflowId") long workflowId,
                                                               @Param("deleteTypes") List<Integer> deleteTypes,
                                                               @Param("tenantKey") String tenantKey);

    Long getRelateFormIdByWfIdRelateKeyAndRelateType(@Param("workflowId") long workflowId, @Param("relateKey") long relateKey,
                                                     @Param("relateType") String relateType, @Param("tenantKey") String tenantKey,
                                                     @Param("schema") String schema);

    List<WfpRelateFormEntity> getRelateFormByRelateKeyAndType(@Param("relateKey") long relateKey, @Param("relateType") String relateType,
                                                              @Param("tenantKey") String tenantKey);

    /**
     * Number of form range rows (wfp_relateform_range) that reference the key and type.
     */
    long getFormRangeTotal(@Param("relateKey") long relateKey, @Param("relateType") String relateType,
                           @Param("tenantKey") String tenantKey);

    List<WfpRelateFormEntity> getRelateFormByRelateKeys(@Param("relateKeys") List<Long> relateKeys, @Param("relateType") String relateType,
                                                        @Param("tenantKey") String tenantKey);

    /**
     * Ids of the free workflows whose form is chosen from a form range, in the tenant and module.
     */
    List<Long> selectAllFreeAndFormRangeIds(@Param("tenantKey") String tenantKey, @Param("module") int module);
}
