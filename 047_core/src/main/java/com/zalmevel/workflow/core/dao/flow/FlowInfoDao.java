/*
 * Declares the MyBatis mapper for request flow-info records, which hold a request's moves from a
 * node to a destination node, and for two derived views of them: FlowOperationEntity operators and
 * FlowPathEntity paths. Most methods take a requestId and a tenantKey. The quoted @Param names are
 * the keys the mapped SQL reads, so a Java parameter can be renamed freely but changing a quoted
 * name breaks the binding. The interface keeps no state, and the writers and readers share only
 * the stored rows.
 */
package com.zalmevel.workflow.core.dao.flow;


import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.et.FlowOperationEntity;
import com.zalmevel.workflow.common.entity.core.flow.et.FlowPathEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis generates a proxy for this interface and routes each call to the mapped statement whose
 * id matches the method name. A method with no matching statement fails with a BindingException
 * when it is called, not at startup.
 */
@Mapper
public interface FlowInfoDao {
	
	
	/**
	 * 批量插入
	 */
	int batchInsert(List<RequestFlowInfoEntity> list);

    /**
     * The ids arrive as a String[] rather than a list, so callers holding numeric ids must convert
     * them first. Both deleteType and preDeleteType are passed through to the SQL, and the int
     * result is the number of rows the update touched, 0 when nothing matches.
     */
    int updateDelTypeByRequestId(@Param("requestId") long requestId, @Param("ids") String[] ids, @Param("updateTime") LocalDateTime updateTime, @Param("deleteType") int deleteType, @Param("tenantKey") String tenantKey, @Param("preDeleteType") int preDeleteType);

    /**
     * 获取最后一次到达该节点的节点
     * @param requestId
     * @param destNodeId
     * @param tenantKey
     * @return
     */
    List<RequestFlowInfoEntity> getNodeIdByDestNodeId(@Param("requestId") long requestId, @Param("destNodeId") long destNodeId, @Param("operateDateTime") LocalDateTime operateDateTime, @Param("tenantKey") String tenantKey);
    
    /**
     * 获取节点对应的destnodeid
     * @param requestId
     * @param nodeId
     * @param tenantKey
     * @return
     */
    List<RequestFlowInfoEntity> getDestNodeIdByNodeId(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    /**
     * 获取到达该节点的所有记录
     * 应用在驳回时，防止多路驳回的数据出错
     * @param requestId
     * @param destNodeId
     * @param fromOperateLogId
     * @param tenantKey
     * @return
     */
    List<RequestFlowInfoEntity> findByDestNodeAndOperateLogId(@Param("requestId") long requestId,
                                                              @Param("destNodeId") long destNodeId,
                                                              @Param("fromOperateLogId") long fromOperateLogId,
                                                              @Param("tenantKey") String tenantKey);
    
    /**
     * 获取该流程id的所有经过记录
     * @param requestId
     * @param tenantKey
     * @return
     */
    List<RequestFlowInfoEntity> findAllInfoByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    /**
     * 获取该流程id的所有经过记录，根据
     * @param requestId
     * @param tenantKey
     * @param startDateTime
     * @return
     */
    List<RequestFlowInfoEntity> findAllInfoByRequestIdAndTime(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("startDateTime") LocalDateTime startDateTime);
    
    
    /**
     * Takes the same two keys as findAllInfoByRequestId and returns the same entity type. Callers
     * can swap one for the other, apart from whatever row order each mapped statement applies.
     */
    List<RequestFlowInfoEntity> findAllInfoByRequestIdReverseOrder(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    
    /**
     * 获取流程在某一节点和操作类型的流程信息
     * 返回时间最靠前的一条
     * @param requestId
     * @param nodeId
     * @param operateType
     * @param tenantKey
     * @return
     */
    List<RequestFlowInfoEntity> findFlowInfoByRequestNodeId(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("operateType") String operateType, @Param("tenantKey") String tenantKey);
    
    
    /**
     * 获取最后进入该节点的记录
     * @param requestId
     * @param destNodeId
     * @param tenantKey
     * @return
     */
    RequestFlowInfoEntity findFlowInfoByDestNode(@Param("requestId") long requestId, @Param("destNodeId") long destNodeId, @Param("tenantKey") String tenantKey);

    /**
     * 获取最后进入所有动作记录
     * @param requestId
     * @param destNodeId
     * @param tenantKey
     * @param operateDateTime
     * @return
     */
    List<RequestFlowInfoEntity> getAllInfoByDestNodeId(@Param("requestId") long requestId, @Param("destNodeId") long destNodeId, @Param("tenantKey") String tenantKey, @Param("operateDateTime") LocalDateTime operateDateTime);
    
    /**
     * 获取各分支的到达记录，根据最大时间最小时间进行筛选
     * @param requestId
     * @param destNodeId
     * @param tenantKey
     * @return
     */
    List<RequestFlowInfoEntity> getAllInfoByDestNodeIdAndTime(@Param("requestId") long requestId, @Param("destNodeId") long destNodeId, @Param("tenantKey") String tenantKey, @Param("maxDateTime") LocalDateTime maxDateTime, @Param("minDateTime") LocalDateTime minDateTime);

    
    /**
     * 获取所有已驳回的流程记录
     * @param requestId
     * @param tenantKey
     * @return
     */
    List<RequestFlowInfoEntity> getAllRejectFlowInfo(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);


    /**
     * Returns a single value. MyBatis gives null when no row matches and throws
     * TooManyResultsException when the statement yields two or more rows, so the SQL must reduce
     * the result to one value.
     */
    LocalDateTime findFirstArriveNodeTime(@Param("requestId") long requestId, @Param("destNodeId") long destNodeId, @Param("tenantKey") String tenantKey);

    /**
     * The dataSrc code is bound as a plain int. The return value is the affected-row count, so 0
     * means no record of that source existed for the request.
     */
    int deleteFlowInfoByDataSrc(@Param("requestId") long requestId, @Param("dataSrc") int dataSrc, @Param("tenantKey") String tenantKey);

    /**
     * 查询所有提交、分合流节点的流运处理人
     * @param requestId
     * @param tenantKey
     * @return
     */
    List<FlowOperationEntity> getEtFlowOperationData(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);


    /**
     * 获取指定节点的运行处理人
     * @param requestId
     * @param nodeId
     * @param tenantKey
     * @return
     */
    List<FlowOperationEntity> getEtOprateFlowOperationData(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

	
	/**
	 * 获取指定节点的运行处理人;部分流转方式重提去获取批次的用户
	 * @param requestId
	 * @param nodeId
	 * @param tenantKey
	 * @return
	 */
	List<FlowOperationEntity> getEtOprateFlowOperationDataByEndNode(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

	

    /**
     * 获取该流程流转路径
     * @param requestId
     * @param tenantKey
     * @return
     */
    List<FlowPathEntity> getEtFlowPathData(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    /**
     * 获取操作批次中最后一条记录
     * @param requestId
     * @param tenantKey
     * @return
     */
    List<RequestFlowInfoEntity> getLastOperateFlowInfo(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    /**
     * The nodeIds list is bound under that key so the statement can iterate it. As with every List
     * return type here, MyBatis returns an empty list rather than null when nothing matches.
     */
    List<RequestFlowInfoEntity> getLastOperateFlowInfoByRequestId(@Param("requestId") long requestId,@Param("nodeIds") List<Long> nodeIds, @Param("tenantKey")String tenantKey);

    /**
     * This is a single-row lookup keyed by startNodeId rather than destNodeId. It returns null on
     * no match and throws TooManyResultsException on two or more rows.
     */
    RequestFlowInfoEntity getNodeLastOperateFlowInfo(@Param("requestId")long requestId,@Param("startNodeId") long startNodeId, @Param("tenantKey")String tenantKey);

    /**
     * 获取整个流转的最新一条记录
     * @param requestId
     * @param tenantKey
     * @return
     */
    RequestFlowInfoEntity getRequestLastFlowInfo(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

	/**
	 * Unlike the queries around it, this one has no requestId and is keyed only by the current
	 * node and tenant. Its result is a bare String, null when no row matches.
	 */
	String findETRejectSubmitType(@Param("currentNodeId") long currentNodeId, @Param("tenantKey") String tenantKey);

	//查找最近的该流程在该节点的操作数据（用户可能存在监控或指引流转）
    RequestFlowInfoEntity findUserFlowInfoByUserAndNode(@Param("requestId") long requestId,@Param("userId") Long userId, @Param("nodeId") long nodeId,@Param("tenantKey")String tenantKey);

	/**
	 * The userId is a boxed Long, so a null id is bound as a SQL null instead of failing with an
	 * unboxing error at the call. Unlike findUserFlowInfoByUserAndNode above, it takes no node
	 * filter.
	 */
	RequestFlowInfoEntity findUserFlowInfoByUser(@Param("requestId")long requestId, @Param("userId") Long userId,@Param("tenantKey") String tenantKey);

    /**
     * The timestamp key is spelled operateDatetime, with a lowercase t, not operateDateTime as in
     * the other methods, so the mapped SQL must use this exact spelling.
     */
    RequestFlowInfoEntity findWithDrawFlowInfoByTime(@Param("requestId")long requestId,@Param("operateDatetime") LocalDateTime operateDatetime, @Param("userId")Long userId,@Param("tenantKey") String tenantKey);

	/**
	 * Returns node ids instead of entities, one Long per result row. A List keeps duplicates, so
	 * the same node id can appear twice unless the SQL removes it.
	 */
	List<Long> selectPreSubmitNodeByTargetNode(@Param("requestId")long requestId,@Param("targetNodeId") long targetNodeId,@Param("tenantKey") String tenantKey);

	/**
	 * 根据节点创建时间+节点ID获取阶段运行处理人
	 * @param requestId
	 * @param nodeId
	 * @param receiveDatetime
	 * @param tenantKey
	 * @return
	 */
	List<RequestFlowInfoEntity> findFlowInfoByNodeAndTime(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("receiveDatetime") LocalDateTime receiveDatetime, @Param("tenantKey") String tenantKey);
	List<Long> listFindDestNode4Forecast(RequestFlowInfoEntity requestFlowInfoEntity);

	/**
	 * 根据驳回到的节点获取最后一条驳回数据
	 * @param requestId
	 * @param destNodeId
	 * @param tenantKey
	 */
    RequestFlowInfoEntity findLastRejectFlowInfo(@Param("requestId") long requestId,@Param("destNodeId") long destNodeId,@Param("tenantKey") String tenantKey);

    /**
     * This is the counterpart of findLastRejectFlowInfo keyed by lastNodeId instead of destNodeId.
     * It is a single-row result, null when no reject record matches.
     */
    RequestFlowInfoEntity findLastRejectFlowInfoByLastNodeId(@Param("requestId") long requestId,@Param("lastNodeId") long lastNodeId,@Param("tenantKey") String tenantKey);

    /**
     * 查找对应的驳回数据
     * @param requestId
     * @param srcNodeId 驳回节点
     * @param destNodeId 退回节点
     * @param tenantKey
     * @return
     */
    Integer findRecordBySrcNodeAndDestNode(@Param("requestId") long requestId,@Param("srcNodeId") long srcNodeId,@Param("destNodeId") long destNodeId,@Param("tenantKey") String tenantKey);

    /**
     * Takes the same two keys as getRequestLastFlowInfo and likewise returns one entity or null.
     * Which row counts as newest is decided by its own mapped statement.
     */
    RequestFlowInfoEntity findNewestInfo(@Param("requestId") long requestId,@Param("tenantKey")String tenantKey);

	/**
	 * 查询到执行强制收回的操作记录
	 * @param requestId
	 * @param destNodeId
	 * @param tenantKey
	 * @return
	 */
	RequestFlowInfoEntity findAllFlowInfoByDestNode(@Param("requestId") long requestId,@Param("destNodeId") long destNodeId,@Param("tenantKey") String tenantKey);

	/**
	 * This query spans several requests in one call. The Java parameter is named id, but the SQL
	 * sees the list as requestIds, and that quoted name must stay in step with the mapping.
	 */
	List<RequestFlowInfoEntity> findAllFlowInfoByRequestIds(@Param("requestIds") List<Long> id, @Param("tenantKey")String tenantKey);

	/**
	 * The operate-log id is bound as formOperateLogId, which is a different key from the
	 * fromOperateLogId used by findByDestNodeAndOperateLogId, so each statement must use its own
	 * spelling. It also takes an operateDateTime and returns at most one row.
	 */
	RequestFlowInfoEntity findFlowInfoByDestNodeAndOperateLogId(@Param("requestId") long requestId,

																  @Param("destNodeId") long destNodeId,
																  @Param("formOperateLogId") long formOperateLogId, @Param("operateDateTime")LocalDateTime operateDateTime,
																  @Param("tenantKey") String tenantKey);

    /**
     * Fetches specific flow-info rows by id but still requires the owning requestId, so ids from
     * another request match nothing.
     */
    List<RequestFlowInfoEntity> findByIds(@Param("requestId") long requestId, @Param("flowInfoIds") List<Long> flowInfoIds, @Param("tenantKey") String tenantKey);
    /**
     * Uses exactly the same keys (requestId, id, tenantKey, localDateTime, p4) as the methods of
     * the same name in ForkInfoDao, OneByOneHrmDao and OperateConsulDao, so one set of arguments
     * can be passed to each. The result is the affected-row count.
     */
    int delAddDataByOperateLogId(@Param("requestId") long requestId, @Param("id") long id, @Param("tenantKey") String tenantKey, @Param("localDateTime") LocalDateTime localDateTime, @Param("p4") int p4);
    /**
     * The list key is batchNumbers even though the method name speaks of operate log ids, and the
     * mapped SQL must read it as batchNumbers.
     */
    List<RequestFlowInfoEntity> findByOperateLogIds(@Param("requestId") long requestId, @Param("batchNumbers") List<Long> batchNumbers, @Param("tenantKey") String tenantKey);
    /**
     * Shares its requestId, id and tenantKey keys with delAddDataByOperateLogId, so both can be
     * driven by the same values. It returns only the matching ids, not the entities.
     */
    List<Long> findAddDataIdByOperateLogId(@Param("requestId") long requestId, @Param("id") long id, @Param("tenantKey") String tenantKey);

}
