package com.zalmevel.workflow.pathdef.pathnode.dao.conformance;

import java.time.LocalDateTime;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceLogEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 符合度报告设置Mapper
 *
 */
@Mapper
public interface ConformanceSetDao {
    /**
     * 获取节点的规则合并表
     *
     * @param nodeId
     * @param tenantKey
     */
    public ConformanceBaseEntity getConformanceBaseByNodeId(@Param("nodeId") long nodeId,
                                                            @Param("tenantKey") String tenantKey);

    /**
     * 根据规则合并表ID，获取规则合并表
     *
     * @param conformanceId
     * @param tenantKey
     */
    public ConformanceBaseEntity getConformanceBaseById(@Param("conformanceId") long conformanceId,
                                                        @Param("tenantKey") String tenantKey);

    /**
     * 获取规则集数据条数
     *
     * @param conformanceId
     * @param sourceType
     * @param referenceIds
     * @param ruleName
     * @param workflowId
     * @param isUseChose
     * @param userId
     * @param tenantKey
     */
    public Long getConformanceListCountById(@Param("conformanceId") long conformanceId,
                                            @Param("sourceType") int sourceType,
                                            @Param("referenceIds") List<Long> referenceIds,
                                            @Param("ruleName") String ruleName,
                                            @Param("workflowId") long workflowId,
                                            @Param("isShowChoseUser") int isUseChose,
                                            @Param("userId") long userId,
                                            @Param("tenantKey") String tenantKey);


    /**
     * 获取规则集数据
     *
     * @param conformanceId
     * @param startIndex
     * @param pageSize
     * @param sourceType
     * @param referenceIds
     * @param ruleName
     * @param workflowId
     * @param isUseChose
     * @param userId
     * @param tenantKey
     */
    public List<ConformanceSetEntity> getConformanceListPageById(@Param("conformanceId") long conformanceId,
                                                                 @Param("startIndex") int startIndex,
                                                                 @Param("pageSize") int pageSize,
                                                                 @Param("sourceType") int sourceType,
                                                                 @Param("referenceIds") List<Long> referenceIds,
                                                                 @Param("ruleName") String ruleName,
                                                                 @Param("workflowId") long workflowId,
                                                                 @Param("isShowChoseUser") int isUseChose,
                                                                 @Param("userId") long userId,
                                                                 @Param("tenantKey") String tenantKey);

        /**
         * 保存规则合并表数据
         *
         * @param conformanceBase
         */
        public boolean saveConformanceBase(ConformanceBaseEntity conformanceBase);

        /**
         * 批量保存规则合并表数据
         *
         * @param conformanceBaseList
         */
        public boolean batchSaveConformanceBase(@Param("conformanceBaseList") List<ConformanceBaseEntity> conformanceBaseList);

        /**
         * 修改规则合并表数据
         *
         * @param conformanceBase
         */
        public boolean updateConformanceBase(ConformanceBaseEntity conformanceBase);

        /**
         * 批量修改规则合并表数据
         *
         * @param conformanceBaseList
         */
        public boolean batchUpdateConformanceBase(@Param("conformanceBaseList") List<ConformanceBaseEntity> conformanceBaseList);

        /**
         * 批量删除规则合并表数据
         *
         * @param conformanceIdList
         * @param tenantKey
         * @return
         */
        public boolean batchDeleteConformanceBase(@Param("conformanceIdList") List<Long> conformanceIdList,
                                                  @Param("tenantKey") String tenantKey);

        /**
         * 根据CPT规则ID获取规则
         *
         * @param conformanceSetId
         * @param tenantKey
         */
        public ConformanceSetEntity getConformanceSetById(@Param("conformanceSetId") long conformanceSetId,
                                                          @Param("tenantKey") String tenantKey);

        /**
         * 根据CPT规则ID集合获取规则
         *
         * @param ids
         * @param tenantKey
         * @return
         */
        List<ConformanceSetEntity> getConformanceSetByIds(@Param("ids") List<Long> ids,
                                                          @Param("tenantKey") String tenantKey);


        /**
         * 根据CPT规则选择设置ID获取规则
         *
         * @param conditionKey
         * @param tenantKey
         */
        public ConformanceSetEntity getConformanceSetByConditionKey(@Param("conditionKey") long conditionKey,
                                                                    @Param("tenantKey") String tenantKey);

        /**
         * 新增CPT规则
         *
         * @param conformanceSet
         */
        public boolean saveConformanceSet(ConformanceSetEntity conformanceSet);

        /**
         * 批量新增CPT规则
         *
         * @param conformanceSetList
         * @return
         */
        public boolean batchSaveConformanceSet(@Param("conformanceSetList") List<ConformanceSetEntity> conformanceSetList);

        /**
         * 修改CPT规则
         *
         * @param conformanceSet
         */
        public boolean updateConformanceSet(ConformanceSetEntity conformanceSet);

        /**
         * 根据来源ID修改CPT规则名称
         * @param srcId
         * @param ruleName
         * @param tenantKey
         * @return
         */
        public boolean updateConformanceSetNameBySrcId(@Param("srcId") long srcId,@Param("ruleName")String ruleName,@Param("tenantKey") String tenantKey);

        /**
         * 删除CPT规则
         * @param conformanceSetId
         * @param tenantKey
         * @return
         */
        public boolean deleteConformanceSet(@Param("conformanceSetId") long conformanceSetId,
                                            @Param("updateTime") LocalDateTime updateTime,
                                            @Param("tenantKey") String tenantKey);

        /**
         * 批量删除CPT规则数据
         *
         * @param conformanceIdList
         * @param tenantKey
         * @return
         */
        public boolean batchDeleteConformanceSet(@Param("conformanceIdList") List<Long> conformanceIdList,
                                                 @Param("tenantKey") String tenantKey);

        /**
         * 获取规则合并表下所有的CPT规则
         *
         * @param conformanceId
         * @param tenantKey
         */
        public List<ConformanceSetEntity> getConformanceSetByCptBaseId(@Param("conformanceId") long conformanceId,
                                                                       @Param("tenantKey") String tenantKey);

        /**
         * 根据节点ID获取CPT规则的最大排序号
         *
         * @param nodeId
         * @param tenantKey
         * @return
         */
        public Long getMaxConformanceOrderId(@Param("nodeId") long nodeId,
                                             @Param("tenantKey") String tenantKey);

        /**
         * 获取最大排序号
         *
         * @param workflowId
         * @param sourceType
         * @param tenantKey
         * @return
         */
        public Long getMaxConformanceOrderIdByWorkflowId(@Param("workflowId") long workflowId,
                                                         @Param("sourceType") int sourceType,
                                                         @Param("tenantKey") String tenantKey);

        /**
         * 获取最大排序号
         *
         * @param sourceType
         * @param tenantKey
         * @return
         */
        public Long getMaxConformanceOrderIdBySourceType(@Param("sourceType") int sourceType,
                                                         @Param("tenantKey") String tenantKey);

        /**
         * 根据单据ID获取规则
         *
         * @param workflowId
         * @param sourceType
         * @param tenantKey
         */
        public List<ConformanceSetEntity> getConformanceSetByWorkflowId(@Param("workflowId") long workflowId,
                                                                        @Param("sourceType") int sourceType,
                                                                        @Param("tenantKey") String tenantKey);

        /**
         * 根据系统引用ID获取CPT来源关系
         *
         * @param srcId
         * @param tenantKey
         */
        public List<ConformanceSetEntity> getConformanceSrcSetByTenantKey(@Param("srcId") Long srcId,
                                                                          @Param("tenantKey") String tenantKey);

        /**
         * 批量获取风险规则数据
         *
         * @param conformanceSrcSetIdList
         * @param tenantKey
         * @return
         */
        public List<ConformanceSetEntity> getRiskRuleDataByTenantKey(@Param("conformanceSetIdList") List<Long> conformanceSrcSetIdList,
                                                                     @Param("tenantKey") String tenantKey);

        /**
         * 根据条件获取规则设置映射数据
         *
         * @param ew
         * @return
         */
        public List<Map<String, Object>> getRiskRuleMappingMap(@Param("ew") QueryWrapper<Map<String, Object>> ew);

        /**
         * 通过流程请求、节点及规则ID获取符合度日志
         *
         * @param requestId
         * @param nodeId
         * @param cptSetId
         * @param tenantKey
         */
        public ConformanceLogEntity getConformanceLogEntityByRequestNodeCptSetId(@Param("requestId") long requestId,
                                                                                 @Param("nodeId") long nodeId,
                                                                                 @Param("cptSetId") long cptSetId,
                                                                                 @Param("tenantKey") String tenantKey);

        /**
         * 根据业务ID获取规则日志集合
         *
         * @param businessId
         * @param tenantKey
         */
        public List<ConformanceLogEntity> getConformanceLogListByBusinessId(@Param("businessId") long businessId,
                                                                            @Param("tenantKey") String tenantKey);

        /**
         * 保存符合度规则日志
         *
         * @param conformanceLogEntity
         * @return
         */
        public boolean saveConformanceLog(ConformanceLogEntity conformanceLogEntity);

        /**
         * 修改符合度规则日志
         *
         * @param conformanceLog
         * @return
         */
        public boolean updateConformanceLog(ConformanceLogEntity conformanceLog);

        /**
         * 修改符合度规则日志的业务ID
         *
         * @param businessId
         * @param oldBusinessId
         * @param tenantKey
         * @return
         */
        public boolean updateConformanceLogByBusinessId(@Param("businessId") long businessId,
                                                        @Param("oldBusinessId") long oldBusinessId,
                                                        @Param("tenantKey") String tenantKey);


        /**
         * 分页获取系统维护数据
         *
         * @param page
         * @param ew
         * @return
         */
        public Page<ConformanceSetEntity> getRiskRuleListByWrapper(Page<ConformanceSetEntity> page,
                                                                   @Param("ew") QueryWrapper<ConformanceSetEntity> ew);

        /**
         * 根据规则名称获取规则
         *
         * @param conformanceName
         * @param sourceType
         * @param excludeId
         * @param tenantKey
         */
        public List<ConformanceSetEntity> getExistRiskRuleName(@Param("ruleName") String conformanceName,
                                                               @Param("sourceType") int sourceType,
                                                               @Param("conformanceSetId") long excludeId,
                                                               @Param("tenantKey") String tenantKey);

        /**
         * 查询单据的CPT规则
         *
         * @param workflowId
         * @param sourceType
         * @param tenantKey
         * @return
         */
        public List<ConformanceSetEntity> getConformanceSetListByWfIdAndSourceType(@Param("workflowId") long workflowId,
                                                                                   @Param("sourceType") int sourceType,
                                                                                   @Param("tenantKey") String tenantKey);

        /**
         * 根据单据ID及动作ID获取规则合并表数据
         *
         * @param workflowId
         * @param actionId
         * @param tenantKey
         * @return
         */
        public List<ConformanceBaseEntity> getConformanceSetListByWfIdAndActionId(@Param("workflowId") long workflowId,
                                                                                   @Param("actionId") long actionId,
                                                                                   @Param("tenantKey") String tenantKey);

        /** The enabled conformance (CPT) settings of a conformance base. */
        List<ConformanceSetEntity> getEnabledConformanceSetByCptBaseId(@Param("cptBaseId") long cptBaseId, @Param("tenantKey") String tenantKey);
}
