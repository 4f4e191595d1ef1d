/*
 * Declares the MyBatis mapper for the links of a workflow definition, each tying a source node id
 * to a destination node id. Almost every query is scoped by workflow id, or by a link, node or
 * segment id, plus a tenant key. Writes of a single link pass a WfpNodeLinkEntity whose properties
 * the bound statement reads directly. Methods with several arguments name each one with @Param,
 * and the statement binds by that name. Paged queries take a MyBatis-Plus Page together with a
 * QueryWrapper bound as "ew".
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.link;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.pathdef.global.WfLinkBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 流程路径描述-节点
 */

@Component
@Mapper
public interface NodeLinkDao {

    /**
     * 添加节点库和节点的关系
     */
    long addNodeLinkInfo(WfpNodeLinkEntity nodeLinkEntity);

    /**
     * Filters by both workflow id and node id. The list return allows one node to match several
     * links.
     */
    List<WfpNodeLinkEntity> getNodeLinkInfo(
    	@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    /**
     * This and the two updates below all take the same entity. Which columns each writes depends
     * on its own bound statement, so pick the method by statement and not by which entity fields
     * happen to be set.
     */
    long updateNodeLinkInfo(WfpNodeLinkEntity nodeLinkEntity);

    long updateNodeLinkInfoFormSet(WfpNodeLinkEntity nodeLinkEntity);


    long updateNodeLinkForChart(WfpNodeLinkEntity nodeLinkEntity);

    /**
     * 更新目标节点id
     * @param nodeLinkEntity
     * @return
     */
    long updateLinkDestNodeId(WfpNodeLinkEntity nodeLinkEntity);

    /**
     * 删除节点库和节点/连接线的关系
     */
    long deleteNodeLinkInfo(@Param("workflowId") long workflowId,
    		@Param("linkId") long nodeLinkId,
    		@Param("tenantKey") String tenantKey,
    		@Param("updateTime") LocalDateTime updateTime);

    /***
     * 根据节点id删除连接线
     * @param workflowId
     * @param nodeId
     * @param tenantKey
     * @param updateTime
     * @return
     */
    boolean deleteLinkByNodeId(
    	@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey,
			@Param("updateTime") LocalDateTime updateTime);

    /***
     * 根据节点id查询连接线id
     * @param workflowId
     * @param nodeId
     * @param tenantKey
     * @return
     */
    List<Long> selectLinkByNodeId(
    	@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);


    /**
     * MyBatis turns the affected-row count into a boolean as count > 0. A false result therefore
     * means no row matched, not that the call failed.
     */
    boolean deleteLinkByWorkflowId(
    		@Param("workflowId") long workflowId,
			@Param("tenantKey") String tenantKey,
			@Param("updateTime") LocalDateTime updateTime);

    /**
     * 获取指定流程指定路径
     * @param workflowId 工作流id
     * @param linkId 路径id
     * @param tenantKey
     * @return
     */
    WfpNodeLinkEntity getNodeLinkInfoById(@Param("workflowId") long workflowId, @Param("linkId") long linkId, @Param("tenantKey") String tenantKey);

    /**
     * 获取指定流程的所有路径
     * @param workflowId 工作流id
     * @return
     */
    List<WfpNodeLinkEntity> getNodeLinkInfoByWorkflowid(
    		@Param("workflowId") long workflowId,
			@Param("tenantKey") String tenantKey,
			@Param("langId") int langId);


	/**
	 * 获取指定流程的所有路径
	 * @param workflowId 工作流id
	 * @return
	 */
	List<WfpNodeLinkEntity> getAllNodeLinkInfoByWorkflowid(
			@Param("workflowId") long workflowId,
			@Param("tenantKey") String tenantKey,
			@Param("langId") int langId);

    /**
     * 根据流程类型id和是否为退回节点获取对应的路径
     * @param workflowId 工作流id
     * @param isReject 是否为退回节点 1 是 0 否
     * @param tenantKey
     * @return
     */
    List<WfpNodeLinkEntity> getNodeLinkByWorkflowIdAndIsReject(
    		@Param("workflowId") long workflowId,
    		@Param("isReject") int isReject,
			@Param("tenantKey") String tenantKey
			);

    /**
     * 获取指定源节点的退回路径
     * @param srcNodeId
     * @return
     */
    List<WfpNodeLinkEntity> getRejectLink(
    		@Param("workflowId") long workflowId,
			@Param("srcNodeId") long srcNodeId,
			@Param("tenantKey") String tenantKey
			);

    /**
     * 获取指定目标节点的入路径
     * @param workflowId
     * @param destNodeId
     * @return
     */
    List<WfpNodeLinkEntity> getLinkByDestNodeId(
    		@Param("workflowId") long workflowId,
			@Param("destNodeId") long destNodeId,
			@Param("tenantKey") String tenantKey
			);

    /**
     * Returns a list because nothing in the signature limits a source and destination pair to a
     * single link.
     */
    List<WfpNodeLinkEntity> getLinkBySrcAndDest(
    		@Param("workflowId") long workflowId,
			@Param("srcNodeId") long srcNodeId,
			@Param("destNodeId") long destNodeId,
			@Param("tenantKey") String tenantKey
			);

    /**
     * 获取流程起始节点
     * @param workflowId 流程类型id
     * @param tenantKey
     * @return
     */
    List<WfpNodeLinkEntity> getFirstBranchLinkByWorkflowId(
    		@Param("workflowId") long workflowId,
			@Param("tenantKey") String tenantKey
			);
    

     /**
     * 获取目标节点为分叉结束节点的连接
     * @param workflowId 流程类型id
     * @param tenantKey
     * @return
     */
    List<WfpNodeLinkEntity> getDestIsForkEndLink(
    		@Param("workflowId") long workflowId,
			@Param("tenantKey") String tenantKey
			);

    /**
     * 获取指定目标节点类型的path
     * @param workflowId
     * @param nodeType
     * @param tenantKey
     * @return
     */
    List<WfpNodeLinkEntity> getLinkByDestNodeType(
    		@Param("workflowId") long workflowId,
			@Param("nodeType") WfpNodeType nodeType,
			@Param("tenantKey") String tenantKey
			);

    /**
     * The Page comes first and unannotated so the MyBatis-Plus pagination interceptor, when
     * registered, can add paging and fill in the total. The name "ew" lets the statement splice in
     * the wrapper's conditions.
     */
    List<WfLinkBrowserEntity> getBrowserData(Page<WfLinkBrowserEntity> wfpNodeLinkSourcePage, @Param("ew") QueryWrapper<WfLinkBrowserEntity> wrapper);

    /**
     * Gives a long count for one workflow within one tenant.
     */
    long selectTotalByworkflowId(
    		@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);


    /**
     * 根据连接线id 获取连接线
     *
     * @param linkId
     * @param tenantKey
     * @return
     */
    WfpNodeLinkEntity getLinkById(
            @Param("linkId") long linkId,
            @Param("tenantKey") String tenantKey);

    /**
     * 根据关联条件id获取连接线
     * @param conditionKey
     * @param tenantKey
     * @return
     */
    WfpNodeLinkEntity getLinkByConditionKey(
    		@Param("conditionKey") long conditionKey,
			@Param("tenantKey") String tenantKey);

    /**
     * 更新连接线上的条件
     *
     * @param nodeLinkEntity
     */
    long updateNodeLinkConditionKey(WfpNodeLinkEntity nodeLinkEntity);

    /**
     * The boxed Float can come back null, so check it before unboxing or a NullPointerException
     * follows.
     */
    Float getMinOrderBySrcNodeId(@Param("srcNodeId") long srcNodeId, @Param("tenantKey") String tenantKey);
    
    /**
     * Also a boxed Float, so a null result must be handled before arithmetic on it.
     */
    Float getMaxOrderIdByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * Gives an int count for the workflow and tenant.
     */
    int selectErrLinkDestCountByWorkflowId(
		@Param("workflowId") long workflowId,
		@Param("tenantKey") String tenantKey);
    
    /**
     * Takes only a workflow id with no tenant key, so no tenant value reaches the statement.
     */
    int selectErrTenantKeyCount(
		@Param("workflowId") long workflowId);

	/**
	 * Like the count above, the only value this statement receives is the workflow id.
	 */
	long updateTenantKey(
			@Param("workflowId") long workflowId);

    /**
     * 更新连接线上的角标
     * @param nodeLinkEntity
     * @return
     */
    long updateNodeLinkTipsInfo(WfpNodeLinkEntity nodeLinkEntity);
    
    /**
     * The entity is the parameter object, so the statement reads its name and key properties
     * directly.
     */
    long updateNodeLinkName(WfpNodeLinkEntity nodeLinkEntity);

    /**
     * Paged the same way as getBrowserData, but results map to WfpNodeLinkEntity.
     */
    List<WfpNodeLinkEntity> selectByCondition(Page<WfpNodeLinkEntity> wfpNodeLinkSourcePage, @Param("ew") QueryWrapper<WfpNodeLinkEntity> wrapper);

    /**
     * The tenant key and language id are passed as their own named parameters next to the wrapper,
     * so the statement can use them apart from the wrapper's conditions.
     */
    List<WfpNodeLinkEntity> selectWithMultiLang(Page<WfpNodeLinkEntity> pageInfo, @Param("ew") QueryWrapper<WfpNodeLinkEntity> wrapper,
                                                @Param("tenantKey") String tenantKey, @Param("langId") int currentLangId);

    /**
     * The list is bound as entityList. The boolean is true when at least one row is affected.
     */
    boolean batchInsert(@Param("entityList") List<WfpNodeLinkEntity> entityList);

    /**
     * Scopes the id list by segment id and tenant, and passes one updateTime for the whole batch.
     */
    long deleteByPublicLinkIds(
    		@Param("segmentId") long segmentId,
			@Param("ids") List<Long> ids,
			@Param("tenantKey") String tenantKey,
			@Param("updateTime") LocalDateTime updateTime);

    /**
     * Every entity in the list is written under the same updateTime value.
     */
    boolean batchSortById(
    		@Param("updateTime") LocalDateTime updateTime,
			@Param("entityList") List<WfpNodeLinkEntity> entityList,
			@Param("tenantKey") String tenantKey);

    /**
     * The Java name freeLinkIds is bound as linkIds, so the statement must refer to linkIds.
     */
    long deletePublicSegmentRef(
		@Param("linkIds") List<Long> freeLinkIds,
	    @Param("workflowId") long workflowId,
		@Param("updateTime") LocalDateTime updateTime,
		@Param("tenantKey") String tenantKey);

	/**
	 * A boxed Float; null is possible and must be checked before use.
	 */
	Float selectMaxOrderBySegmentId(
		@Param("workflowId") long workflowId,
		@Param("segmentId") long segmentId,
		@Param("tenantKey") String tenantKey);

    /**
     * Returns only ids, with paging through Page<Long> and filtering through the "ew" wrapper.
     */
    List<Long> selectIdsByCondition(Page<Long> segmentPage, @Param("ew") QueryWrapper<Long> wrapper);

    boolean batchUpdateSrcNodeId(
    	@Param("workflowId")long workflowId,
    	@Param("srcNodeId")long sourceNodePublicId,
    	@Param("tenantKey")String tenantKey,
    	@Param("linkIds")List<Long> ids);

	/**
	 * Mirrors batchUpdateSrcNodeId: destNodePublicId is bound as destNodeId.
	 */
	boolean batchUpdateDestNodeId(
			@Param("workflowId")long workflowId,
			@Param("destNodeId")long destNodePublicId,
			@Param("tenantKey")String tenantKey,
			@Param("linkIds")List<Long> linkIds);

    /**
     * The id list is bound as deleteIds, which differs from the linkIds name used by other batch
     * methods.
     */
    boolean batchDeleteById(
		@Param("deleteIds") List<Long> deleteIds, @Param("tenantKey") String tenantKey,
		@Param("updateTime") LocalDateTime updateTime);

	/**
	 * Applies one tenant key and one updateTime to every entity in the list.
	 */
	boolean batchUpdatePublicInfo(
			@Param("entityList") List<WfpNodeLinkEntity> entityList,
			@Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);
}
