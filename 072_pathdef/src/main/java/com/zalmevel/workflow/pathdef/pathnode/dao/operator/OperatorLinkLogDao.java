/*
 * MyBatis mapper for operator link log rows tied to a request log. It inserts them singly or in
 * batches, reads them by request log id (optionally narrowed by group), stamps reply times, reads
 * a node index or row count, and deletes by ids or by a cut-off time. Most reads are scoped by
 * tenantKey.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.operator;

import com.zalmevel.workflow.common.entity.nodeoperator.OperatorLinkLogEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * workflowBase_Operator链路操作人日志dao类
 *
 */
@Mapper
public interface OperatorLinkLogDao{
	/**
	 * The list is bound as operatorLinkLogEntityList, which the mapped batch SQL must iterate by
	 * that name.
	 */
	public boolean batchInsert(@Param("operatorLinkLogEntityList") List<OperatorLinkLogEntity> operatorLinkLogEntityList);

	public boolean insertOne(@Param("operatorLinkLogEntity") OperatorLinkLogEntity operatorLinkLogEntity);

	public List<OperatorLinkLogEntity> getLinkLogByLogId(@Param("requestLogId") long requestLogId,@Param("tenantKey") String tenantKey);

	/**
	 * Narrows the request log's rows further by both groupId and groupDtId within the tenant.
	 */
	public List<OperatorLinkLogEntity> getLinkLogByLogIdAndGroupId(@Param("requestLogId")long requestLogId,@Param("groupId") long groupId,  @Param("groupDtId")long groupDtId,
																   @Param("tenantKey")String tenantKey);

	/**
	 * 批量操作人日志改变回复时间
	 * @param operatorLinkLogList
	 * @param now
	 * @return
	 */
	boolean batchUpdateLinkLogOperatorSet(@Param("linkLogList") List<OperatorLinkLogEntity> operatorLinkLogList, @Param("now") LocalDateTime now);

	/**
	 * Single-row form of the batch update above; the entity is bound as linkLog and the timestamp
	 * as now.
	 */
	public boolean updateLinkLogOperatorSet(@Param("linkLog") OperatorLinkLogEntity operatorLinkLogEntity, @Param("now") LocalDateTime now);

	/**
	 * 根据请求id查询当前流程的节点序号
	 * @param requestLogId
	 * @return
	 */
	public Integer getNodeIndexByLogId(@Param("requestLogId")long requestLogId, @Param("nodeId")long nodeId,@Param("tenantKey")String tenantKey);

	/**
	 * Same lookup as above, plus a list of link types bound as linkLogTypes; the Integer return
	 * may be null when nothing matches.
	 */
	public Integer getNodeIndexExceptTypeByLogId(@Param("requestLogId")long requestLogId, @Param("nodeId")long nodeId, @Param("tenantKey")String tenantKey,
												 @Param("linkLogTypes")List<Integer> linkTypes);

	/**
	 * The primitive int return gives a row count for the request log, so no null check is needed.
	 */
	public int getLinkLogSizeByLogId(@Param("requestLogId")long requestLogId,@Param("tenantKey")String tenantKey);

	/**
	 * The int return is the affected-row count MyBatis reports for the ids bound as ids.
	 */
	int batchDelOperatorLinKLogByIds(@Param("ids") List<Long> toDel, @Param("now") LocalDateTime now, @Param("tenantKey") String tenantKey);

	/**
	 * Takes no tenantKey, only a cut-off time, a deleteType and the time bound as updateTime.
	 */
	boolean delOperatorLinkLogByDateTime(@Param("dateTime") LocalDateTime deleteToTime, @Param("deleteType") int deleteType, @Param("updateTime") LocalDateTime nowTime);
}
