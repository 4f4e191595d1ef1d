/*
 * MyBatis mapper for workflow node base records. It covers inserts, single and list lookups by
 * workflow, node id, type or attribute, updates to order, group, branch-start, tenant and
 * short-name fields, deletes stamped with an update time, and paged searches. MyBatis binds each
 * method to a statement of the same name. The @Param names are the placeholders those statements
 * reference, so renaming one changes the binding, not just the Java name. Most calls are scoped by
 * tenantKey, and many take langId. Deleted nodes can still be read through
 * getDeletedNodeListByNodeIds and getAllNodeBaseContainDel.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.pathdef.global.WfNodeBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeShowTitleEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface NodeBaseDao {
    long addNodeBaseInfo(WfpNodeBaseEntity wfpNodeBaseEntity);

    /**
     * 添加结束节点信息
     * @param wfpNodeBaseEntity
     * @return
     */
    long addNodeBaseInfoForAppendEnd(WfpNodeBaseEntity wfpNodeBaseEntity);

    /**
     * Returns a boxed Float, which can be null, so callers must check it before unboxing.
     */
    Float getMaxOrderIdByWorkflowId(@Param("workflowId")long workflowId, @Param("tenantKey")String tenantKey);

    /**
     * The Java name wfpNodeBaseEntityList is bound as entityList; the statement sees only the
     * annotated name.
     */
    public long batchAddNodeInfo(@Param("entityList") List<WfpNodeBaseEntity> wfpNodeBaseEntityList);

    WfpNodeBaseEntity getNodeBaseInfo(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);
    /**
     * Same keys as getNodeBaseInfo plus langId.
     */
    WfpNodeBaseEntity getNodeBaseInfoMultilang(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey, @Param("langId") int langId);

    /**
     * The Java parameter nodeIdList is bound as nodeIds.
     */
    List<WfpNodeBaseEntity> getNodeListByNodeIds(@Param("nodeIds") List<Long> nodeIdList, @Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey, @Param("langId") int langId);

    List<WfpNodeBaseEntity> getDeletedNodeListByNodeIds(@Param("nodeIds") List<Long> nodeIds, @Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey, @Param("langId") int langId);

    long updateNodeBaseInfo(WfpNodeBaseEntity wfpNodeBaseEntity);

    long updateNodeBaseInfoForm(WfpNodeBaseEntity wfpNodeBaseEntity);

    /**
     * orderId is a float, the same type family that getMaxOrderIdByWorkflowId returns.
     */
    long updateNodeOrder(@Param("nodeId") long nodeId, @Param("orderId") float orderId, @Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * The list is bound as wfpNodeBaseEntityList, and tenantKey is passed separately rather than
     * read from each entity.
     */
    boolean updateNodeBatch(@Param("wfpNodeBaseEntityList") List<WfpNodeBaseEntity> wfpNodeBaseEntityList, @Param("tenantKey") String tenantKey);

    boolean updateBranchStartNodeId(@Param("wfpNodeBaseEntityList") List<WfpNodeBaseEntity> wfpNodeBaseEntityList, @Param("tenantKey") String tenantKey);
    /**
     * Map form of the branch-start update; the Long-to-Long entries are bound as nodeMap.
     */
    boolean updateBranchStartNodeIdForMap(@Param("nodeMap") Map<Long, Long> nodeMap, @Param("tenantKey") String tenantKey);

    /**
     * The Java argument lastTime is bound as updateTime.
     */
    long deleteNodeBaseInfo(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey,@Param("updateTime") LocalDateTime lastTime );

    /**
     * Deletes only the given node ids that belong to workflowId; the update time is bound as
     * updateTime.
     */
    long batchDeleteNodeByWorkflowIdAndNodeIds(@Param("workflowId") long workflowId, @Param("nodeIds") List<Long> nodeIds, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime lastTime);

    /**
     * Unlike batchDeleteNodeByWorkflowIdAndNodeIds, this variant has no workflow filter.
     */
    long batchDeleteNodeBase(@Param("nodeIds") List<Long> nodeIds, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime lastTime);

    /**
     * Takes the same parameters as getAllNodeBaseInfoByWorkflowid but is bound to a separate
     * statement.
     */
    List<WfpNodeBaseEntity> getNodeBaseInfoByWorkflowid(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey, @Param("langId") int langId);

    List<WfpNodeBaseEntity> getAllNodeBaseInfoByWorkflowid(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey, @Param("langId") int langId);

    /**
     * nodeType is passed as a raw int, not as the WfpNodeType enum.
     */
    List<WfpNodeBaseEntity> getNodeBaseInfoByWorkflowIdAndNodeType(@Param("workflowId") long workflowId, @Param("nodeType") int nodeType, @Param("tenantKey") String tenantKey, @Param("langId") int langId);

    List<WfpNodeBaseEntity> getNodeByWorkflowIdAndNodeAttr(@Param("workflowId") long workflowId, @Param("nodeAttr") int nodeAttr, @Param("tenantKey") String tenantKey, @Param("langId") int langId);

    /**
     * 分页获取流程节点BO
     * @param page
     * @param queryWrapper
     * @return
     */
    List<WfpNodeBaseEntity> getNodeListPageByWorkflowId(Page<WfpNodeBaseEntity> page, @Param("ew") QueryWrapper<WfpNodeBaseEntity> queryWrapper);

    /**
     * 获取 转发节点 <=> 混合节点
     * @param workflowId
     * @param middleNodeId
     * @param tenantKey
     * @param langId
     * @return
     */
    List<WfpNodeBaseEntity> getForkMiddleByNodeId(@Param("workflowId") long workflowId, @Param("middleNodeId") long middleNodeId, @Param("tenantKey") String tenantKey, @Param("langId") int langId);
    /**
     * 获取 转发节点前的分支起始节点  混合节点的转发结束节点
     * @param workflowId
     * @param middleNodeId
     * @param tenantKey
     * @param langId
     * @return
     */
    List<WfpNodeBaseEntity> getForkStartAndForkEndByNodeId(@Param("workflowId") long workflowId, @Param("middleNodeId") long middleNodeId, @Param("tenantKey") String tenantKey, @Param("langId") int langId);

    /**
     * Takes only workflowId, with no tenantKey parameter.
     */
    long selectTotalByworkflowId(@Param("workflowId") long workflowId);

    /**
     * The Page first argument lets the MyBatis-Plus pagination interceptor page the query. The
     * wrapper is bound as "ew", the alias MyBatis-Plus uses for wrapper SQL segments.
     */
    List<WfNodeBrowserEntity> getBrowserData(Page<WfNodeBrowserEntity> page, @Param("ew") QueryWrapper<WfNodeBrowserEntity> queryWrapper);

    /**
     * 获取所有节点Id
     * @param workflowId ：流程Id
     * @param tenantKey ：租户Key
     * @return
     */
    List<Long> getNodeIdsByWorkflowId(@Param("workflowId")long workflowId, @Param("tenantKey")String tenantKey);

    /**
     * 获取干线内的所有经过节点
     * @param workflowId
     * @param tenantKey
     * @return
     */
    List<Long> getTrunkNodeIdsByWorkflowId(@Param("workflowId")long workflowId, @Param("tenantKey")String tenantKey);

    /**
     * 查询节点名称是否存在
     * @param workflowId 流程ID
     * @param nodeId 节点ID，用于查重时排除当前数据
     * @param nodeName 节点名称
     * @param tenantKey
     * @return 指定的节点名称的数量
     */
    Integer selectCountByWorkflowIdAndNodeName(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("nodeName") String nodeName, @Param("tenantKey") String tenantKey);

    /**
     * Returns a primitive int count, which is zero when nothing matches.
     */
    int getNotCalBranchStartNodeCount(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    int getNotCalGroupIdNodeCount(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    WfpNodeBaseEntity getNodeBaseInfoById(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey, @Param("langId") int langId);

    /**
     * Returns only ids, keyed by node id and tenant, without workflowId or langId.
     */
    List<Long> getCanRejectNodeId(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    /**
     * The group id placeholder is the lowercase groupid.
     */
    boolean updateNodeGroupId(@Param("nodeIds") List<Long> nodeIds, @Param("groupid") long groupid, @Param("tenantKey") String tenantKey);
    /**
     * Takes only a node id, tenant and language, with no workflowId.
     */
    WfpNodeBaseEntity getForkEndNodeByForkStart(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey, @Param("langId") int langId);

    /**
     * Takes only workflowId and no tenantKey.
     */
    int selectNodeErrTenantKeyCount(@Param("workflowId") long workflowId);

    /**
     * Takes only workflowId; which tenant key gets written is up to the statement.
     */
    long updateNodeTenantKey(@Param("workflowId")long workflowId);

    /**
     * 获取干线或分支内的所有经过节点的ID
     * @param queryWrapper
     * @return
     */
    List<Long> getRangeNodeIds(@Param("ew") QueryWrapper<Map<String, Object>> queryWrapper);

    /**
     * 获取流程下所有的节点，包括删除的节点
     * @param workflowId
     * @param tenantKey
     * @return
     */
    List<WfpNodeBaseEntity> getAllNodeBaseContainDel(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey, @Param("langId") int langId);

    /**
     * Reads the show-title entity rather than the full node base entity.
     */
    WfpNodeShowTitleEntity getNodeShowTitle(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey,@Param("langId") int langId);

    long updateNodeShowTitle(WfpNodeShowTitleEntity wfpNodeShowTitleEntity);

    /**
     * 更新多语言相关的节点信息
     * @param wfpNodeBaseEntity
     * @return
     */
    long updateNodeNameForMultilang(WfpNodeBaseEntity wfpNodeBaseEntity);

    /**
     * 获取拒绝节点候选项
     * @param page
     * @param queryWrapper
     * @return
     */
    List<Long> findCanSelectNodesList(Page<Long> page, @Param("ew") QueryWrapper<Map<String, Object>> queryWrapper,@Param("requestId")  long requestId,
                                      @Param("workflowId") long workflowId, @Param("tenantKey")  String tenantKey);

    @Deprecated
    List<WfpNodeBaseEntity> selectNodeByCondition(@Param("ew") QueryWrapper<Map<String, Object>> queryWrapper);

    /**
     * 检索条件为节点ID的结果集
     * @param queryWrapper
     * @return
     */
    List<Long> searchNodeIdByName(@Param("ew") QueryWrapper<Map<String, Object>> queryWrapper, @Param("langId") int langId, @Param("tenantKey") String tenantKey);

    /**
     * 关联多语言表查询节点
     *
     * @param pageInfo
     * @return
     */
    List<WfpNodeBaseEntity> searchNodeJoinMultiLangByCondition(Page<WfpNodeBaseEntity> pageInfo, @Param("ew") QueryWrapper<WfpNodeBaseEntity> queryWrapper,@Param("langId")int langId, @Param("tenantKey")String tenantKey);
    /**
     * Same page and wrapper shape as searchNodeJoinMultiLangByCondition, but without langId or
     * tenantKey.
     */
    List<WfpNodeBaseEntity> searchNodeByCondition(Page<WfpNodeBaseEntity> pageInfo, @Param("ew") QueryWrapper<WfpNodeBaseEntity> queryWrapper);

    /**
     * The Java parameter groupId is bound as the lowercase groupid.
     */
    boolean updateNodeGroupIdByWorkflowId(@Param("workflowId")long workflowId, @Param("groupid")long groupId, @Param("tenantKey")String tenantKey, @Param("updateTime")LocalDateTime updateTime);

    /**
     * The placeholder is the lowercase branchstartnodeid.
     */
    boolean updateNodeBranchStartByWorkflowId(@Param("workflowId")long workflowId,@Param("branchstartnodeid")long branchstartnodeid,
                                              @Param("tenantKey")String tenantKey, @Param("updateTime")LocalDateTime updateTime );

    /**
     * The list is bound as entityList, with one tenant key and update time shared by all rows.
     */
    boolean batchUpdatePublicInfo(@Param("entityList")List<WfpNodeBaseEntity> wfpNodeBaseEntities, @Param("tenantKey")String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 查询混合节点数量
     * @param workflowId
     * @param tenantKey
     * @return
     */
    int getForkNodeCount(@Param("workflowId") long workflowId,@Param("tenantKey")String tenantKey);

    /**
     * 获取这批流程中是否存在混合节点
     * @param workflowIds
     * @param tenantKey
     * @return
     */
    List<Long> getHasForkNodeByWorkflowIds(@Param("workflowIds")List<Long> workflowIds, @Param("tenantKey")String tenantKey);

    /**
     * 查询全部都有节点的workflowIds：选中范围：不是删除态，没有进行转发开始节点的标识计算 -》 查询是否是转发开始节点的那一部分
     * @param tenantKey
     * @return
     */
    List<Long> getNotCalBranchStartForkStartWf(@Param("tenantKey")String tenantKey);

    /**
     * 查询选中范围：没有计算分支的组别
     * @param tenantKey
     * @return
     */
    List<Long> getNotCalGroupIdWf(@Param("tenantKey")String tenantKey);

    /**
     * Returns raw column maps rather than entities, scoped only by tenantKey.
     */
    List<Map<String, Object>> selectAllNoShortName(@Param("tenantKey") String tenantKey);
    boolean batchUpdateShortName(@Param("updateTime")LocalDateTime updateTime,@Param("entityList")List<WfpNodeBaseEntity> wfpNodeBaseEntities,@Param("tenantKey") String tenantKey);

}
