package com.zalmevel.workflow.pathdef.pathnode.dao.link;

import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 流程路径描述-节点，非范围接口
 */

@Mapper
public interface FreeNodeLinkDao {

	/**
	 * 添加节点库和节点的关系
	 */
	long addNodeLinkInfo(WfpNodeLinkEntity nodeLinkEntity);

	/**
	 * 批量插入顺序路径
	 * 
	 * @param wfpNodeLinkEntityList
	 */
	long batchAddLinkInfo(@Param("wfpNodeLinkEntityList") List<WfpNodeLinkEntity> wfpNodeLinkEntityList);

	/**
	 * Looks up by nodeId and tenantKey only, with no requestId or workflowId, so the result can
	 * hold links from more than one request.
	 */
	List<WfpNodeLinkEntity> getNodeLinkInfo(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

	long updateNodeLinkInfo(WfpNodeLinkEntity nodeLinkEntity);

	/**
	 * 批量覆盖路径
	 * 
	 * @param nodeLinkEntityList
	 * @return
	 */
	boolean updateLinkBatch(List<WfpNodeLinkEntity> nodeLinkEntityList);

	/**
	 * 更新目标节点id
	 * 
	 * @param nodeLinkEntity
	 * @return
	 */
	long updateLinkDestNodeId(WfpNodeLinkEntity nodeLinkEntity);

	/**
	 * 删除节点库和节点/连接线的关系
	 */
	long deleteNodeLinkInfo(
			@Param("workflowId") long workflowId,
			@Param("linkId") long nodeLinkId,
			@Param("tenantKey") String tenantKey,
			@Param("updateTime") LocalDateTime updateTime);

	/**
	 * This interface keys free links by requestId, where NodeLinkDao keys links by workflowId.
	 */
	long deleteNodeLinkByRequestId(
			@Param("requestId") long requestId,
			@Param("tenantKey") String tenantKey,
			@Param("updateTime") LocalDateTime updateTime);

	/**
	 * 通过节点id批量删除节点库/连接线
	 * 
	 * @param requestId
	 * @param nodeIds
	 * @param tenantKey
	 * @param updateTime
	 * @return
	 */
	long deleteNodeLinkByRequestIdAndSrcNodeIds(
		@Param("requestId") long requestId,
		@Param("nodeIds") List<Long> nodeIds,
		@Param("tenantKey") String tenantKey,
		@Param("updateTime") LocalDateTime updateTime);
	
	/**
	 * No workflowId is passed despite the name. The statement gets only linkId (bound from
	 * nodeLinkId), requestId, tenantKey and updateTime.
	 */
	long deleteNodeLinkInfoByWorkflowIdAndLinkIdAndRequestId(
			@Param("linkId") long nodeLinkId,
			@Param("requestId") long requestId,
			@Param("tenantKey") String tenantKey,
			@Param("updateTime") LocalDateTime updateTime);

	/**
	 * Matches on link ids and tenantKey alone, with no requestId to narrow the rows.
	 */
	long batchDeleteLinks(
			@Param("linkIds") List<Long> linkIds,
			@Param("tenantKey") String tenantKey,
			@Param("updateTime") LocalDateTime updateTime);

	/***
	 * 根据节点id删除连接线
	 * 
	 * @param requestId
	 * @param nodeIds
	 * @param tenantKey
	 * @param updateTime
	 * @return
	 */
	long deletByNodeId(
			@Param("requestId") long requestId,
			@Param("nodeIds") List<Long> nodeIds,
			@Param("tenantKey") String tenantKey,
			@Param("updateTime") LocalDateTime updateTime);

	/**
	 * 获取指定流程指定路径
	 * 
	 * @param workflowId 工作流id
	 * @param linkId     路径id
	 * @param tenantKey
	 * @return
	 */
	WfpNodeLinkEntity getNodeLinkInfoById(
			@Param("workflowId") long workflowId,
			@Param("linkId") long linkId,
			@Param("tenantKey") String tenantKey);

	/**
	 * 根据请求id和是否为退回节点获取对应的路径
	 * 
	 * @param requestId 请求id
	 * @param isReject   是否为退回节点 1 是 0 否
	 * @param tenantKey
	 * @return
	 */
	List<WfpNodeLinkEntity> getNodeLinkByRequestIdAndIsReject(
			@Param("requestId") long requestId,
			@Param("isReject") int isReject,
			@Param("tenantKey") String tenantKey);

	/**
	 * 根据流程类型id和是否为退回节点获取对应的路径
	 * 
	 * @param workflowId 工作流id
	 * @param isReject   是否为退回节点 1 是 0 否
	 * @param tenantKey
	 * @return
	 */
	List<WfpNodeLinkEntity> getNodeLinkByWorkflowIdAndIsReject(
			@Param("workflowId") long workflowId,
			@Param("isReject") int isReject,
			@Param("tenantKey") String tenantKey);


	/**
	 * 根据起始节点获取出路径
	 * 节点类型为条件判断时，条件节点本身和分支出节点的nodeLink都需要携带
	 * @param workflowId
	 * @param srcNodeId
	 * @param requestId
	 * @param tenantKey
	 * @return
	 */
	List<WfpNodeLinkEntity> getFreeLinkBySrcNode(
			@Param("workflowId") long workflowId,
			@Param("srcNodeId") long srcNodeId,
			@Param("requestId") long requestId,
			@Param("tenantKey") String tenantKey);


	/**
	 * Unlike getFreeLinkBySrcNode, no workflowId is passed. Rows are found by destNodeId,
	 * requestId and tenantKey.
	 */
	List<WfpNodeLinkEntity> getFreeLinkByDestNode(
			@Param("destNodeId") long destNodeId,
			@Param("requestId") long requestId,
			@Param("tenantKey") String tenantKey);

	/**
	 * 获取流程起始节点
	 * 
	 * @param workflowId 流程类型id
	 * @param tenantKey
	 * @return
	 */
	List<WfpNodeLinkEntity> getFirstBranchLinkByWorkflowId(
			@Param("workflowId") long workflowId,
			@Param("tenantKey") String tenantKey
			);

	/**
	 * 获取流程起始节点
	 * 
	 * @param requestId 请求id
	 * @param tenantKey
	 * @return
	 */
	List<WfpNodeLinkEntity> getFirstBranchLinkByRequestId(
			@Param("requestId") long requestId,
			@Param("tenantKey") String tenantKey);


	/**
	 * 获取指定目标节点类型的path
	 * 
	 * @param requestId
	 * @param nodeType
	 * @param tenantKey
	 * @param dataSrc
	 * @return
	 */
	List<WfpNodeLinkEntity> getLinkByDestNodeType(
			@Param("requestId") long requestId,
			@Param("nodeType")
			WfpNodeType nodeType,
			@Param("tenantKey") String tenantKey,
			@Param("dataSrc") DataSrcEnum dataSrc);

	/***
	 * 根据请求id获取连接线
	 * 
	 * @param requestId
	 * @param tenantKey
	 * @return
	 */
	List<WfpNodeLinkEntity> getLinkByRequestId(
			@Param("requestId") long requestId,
			@Param("tenantKey") String tenantKey);

	/***
	 * 根据请求id获取表单库连接线
	 * 
	 * @param requestId
	 * @param tenantKey
	 * @return
	 */
	List<WfpNodeLinkEntity> getEtLinkByRequestId(
			@Param("requestId") long requestId,
			@Param("tenantKey") String tenantKey);
	
	/***
	 * 根据请求id获取已删除的连接线
	 * 
	 * @param requestId
	 * @param tenantKey
	 * @return
	 */
	List<WfpNodeLinkEntity> getDeleteLinkByRequestId(
			@Param("requestId")long requestId, @Param("tenantKey") String tenantKey);

	/**
	 * 根据请求id和驳回状态获取连接线
	 * 
	 * @param requestId
	 * @param isReject
	 * @param tenantKey
	 * @return
	 */
	List<WfpNodeLinkEntity> getLinkByRequestIdAndIsReject(
			@Param("requestId") long requestId,
			@Param("isReject") int isReject,
			@Param("tenantKey") String tenantKey);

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
	 *
	 * @param conditionKey
	 * @param tenantKey
	 * @return
	 */
	WfpNodeLinkEntity getLinkByConditionKey(
			@Param("conditionKey") long conditionKey,
			@Param("tenantKey") String tenantKey);

	/**
	 * Returns a plain int count, so a result of zero rows reads as 0.
	 */
	int selectErrLinkDestCountByRequestId(
			@Param("requestId") long requestId,
			@Param("tenantKey") String tenantKey);

	/**
	 * Takes a scheme string instead of tenantKey. It pairs with updateTenantKey below, which takes
	 * the same requestId and scheme.
	 */
	int selectErrTenantKeyCount(
			@Param("requestId") long requestId,
			@Param("scheme") String scheme);

	/**
	 * Returns the affected row count for this requestId and scheme.
	 */
	long updateTenantKey(
			@Param("requestId") long requestId,
			@Param("scheme") String scheme);

	/**
	 * requestId is a boxed Long here, so null reaches the SQL as a null parameter. The primitive
	 * long used elsewhere cannot carry null. A boolean return is true when MyBatis reports at
	 * least one updated row.
	 */
	boolean updateLinkDeleteType(
			@Param("requestId") Long requestId,
			@Param("linkIds") List<Long> linkIds,
			@Param("oldDeleteType") int oldDeleteType,
			@Param("newDeleteType") int newDeleteType,
			@Param("tenantKey") String tenantKey,
			@Param("updateTime") LocalDateTime updateTime);


}
