package com.zalmevel.workflow.list.builddata.dao;

import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.dto.list.builddata.WflUpdateBaseInfoConditionDto;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestBuildDataCidEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListAddRequestEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListBuildDataEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListCorrectDataEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListDeleteRequestEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListUpdateBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListUpdateOperateInfoEntity;
import com.zalmevel.workflow.common.entity.list.builddata.WflNeedCorrectReqInfoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface RequestListBuildDataDao {

    /**
     * @param deleteRequest
     * @param currentTime
     * @description 删除request
     * @return: void
     */
	void deleteRequest(@Param("deleteRequest") RequestListDeleteRequestEntity deleteRequest, @Param("currentTime")LocalDateTime currentTime);

    /**
     * 通过条件获取对应todo
     * @param tenantKey
     * @param buildCidList
     * @return
     */
    List<RequestListDataEntity> getBuildCommonTodoDatas(@Param("buildCidList") List<RequestBuildDataCidEntity> buildCidList, @Param("tenantKey")String tenantKey);

    /**
     * 通过cid获取对应数据
     * @param cid
     * @return
     */
    List<RequestListDataEntity> getBuildDatasByCid(@Param("cid") Long cid, @Param("tenantKey")String tenantKey);

    /**
     * 通过条件获取对应done
     * @param tenantKey
     * @param buildCidList
     * @return
     */
    List<RequestListDataEntity> getBuildCommonDoneDatas(@Param("buildCidList") List<RequestBuildDataCidEntity> buildCidList, @Param("tenantKey")String tenantKey);

    /**
     * 新增request
     * @param addRequest
     */
    void addRequest(@Param("addRequest") RequestListAddRequestEntity addRequest);

    /**
     * Void, so the affected row count is not returned to the caller.
     */
    void updateOperateInfo(@Param("updateOperateInfo") RequestListUpdateOperateInfoEntity updateOperateInfo);

    /**
     * The tenant is bound as lower-case "tenantkey", unlike the "tenantKey" used by most methods
     * here, so this statement's SQL must use that spelling.
     */
    void updateSourceUserIdByIds(@Param("sourceUserId") Long sourceUserId, @Param("cidList") List<Long> cidList, @Param("tenantkey") String tenantkey);

    List<WflNeedCorrectReqInfoEntity> getRequestidsWithCorrectCondition(@Param("correctDataEntity") RequestListCorrectDataEntity correctDataEntity);

    /**
     * 获取cid列表
     * @return
     */
    @Deprecated
    List<RequestBuildDataCidEntity> getBuildCidList(@Param("buildDataEntity") RequestListBuildDataEntity buildDataEntity);
    /**
     * The paged counterpart of the deprecated getBuildCidList: the same entity under the same
     * bound name, plus a Page bound as page.
     */
    List<RequestBuildDataCidEntity> getBuildCidListWithPage(@Param("buildDataEntity") RequestListBuildDataEntity buildDataEntity, @Param("page") Page<RequestBuildDataCidEntity> page);

    /**
     * 更新列表基础信息
     * @param updateBaseInfo
     */
    void updateBaseInfo(@Param("updateBaseInfo") RequestListUpdateBaseInfoEntity updateBaseInfo, @Param("conditionDto") WflUpdateBaseInfoConditionDto conditionDto);

    /**
     * Takes user before updateTime, while the batch variants below take updateTime before user.
     * Binding is by name, so the SQL is unaffected, but callers passing arguments by position must
     * follow each signature.
     */
    void updateUserDataToTempOfTodo(@Param("requestId")Long requestId, @Param("userIds") List<Long> userIds,
                                    @Param("deleteType") int deleteType, @Param("user")WeaUser user,@Param("updateTime") LocalDateTime updateTime);
	void batchUpdateUserDataToTempOfTodo(@Param("requestIds")List<Long> requestIds, @Param("userIds") List<Long> userIds,
										 @Param("deleteType") int deleteType, @Param("updateTime") LocalDateTime updateTime, @Param("user")WeaUser user);

	/**
	 * Has the same parameter list as batchUpdateUserDataToTempOfTodo but is a separate statement.
	 */
	void batchUpdateUserDataToTempOfIutTodo(@Param("requestIds")List<Long> requestIds, @Param("userIds") List<Long> userIds,
																								 @Param("deleteType") int deleteType, @Param("updateTime") LocalDateTime updateTime, @Param("user")WeaUser user);

	void updateUserDataToTempOfDone(@Param("requestId")Long requestId, @Param("userIds") List<Long> userIds,
                                    @Param("deleteType") int deleteType, @Param("user")WeaUser user, @Param("updateTime") LocalDateTime updateTime);
	void batchUpdateUserDataToTempOfDone(@Param("requestIds")List<Long> requestIds, @Param("userIds") List<Long> userIds,
										 @Param("deleteType") int deleteType, @Param("updateTime") LocalDateTime updateTime, @Param("user")WeaUser user);
    /**
     * lastCommonTime is passed as a String, and lastFeedbackOperator is a primitive long, so it
     * cannot be null.
     */
    void updateUserDataByOtherOfTodo(@Param("requestId") Long requestId, @Param("lastCommonTime") String lastCommonTime, @Param("lastFeedbackOperator") long lastFeedbackOperator, @Param("user") WeaUser user);
    void updateUserDataByOtherOfDone(@Param("requestId") Long requestId, @Param("lastCommonTime") String lastCommonTime, @Param("lastFeedbackOperator") long lastFeedbackOperator, @Param("user") WeaUser user);

	/**
	 * Takes no tenant key, unlike nearly every other method here.
	 */
	List<String> getAllTenantKey();

	/**
	 * The Java parameter tenantkey is bound as tenantKey. For boolean results like this one,
	 * MyBatis returns true when the statement affected at least one row.
	 */
	boolean updateWfType(@Param("oldTypeId") long oldTypeId, @Param("newTypeId") long newTypeId, @Param("workflowId") Long workflowId, @Param("tenantKey") String tenantkey, @Param("flag") int flag, @Param("updateTime") LocalDateTime updateTime);

	boolean clearMinOverTimeByNodeId(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey, @Param("requestIds") List<Long> requestIds, @Param("currentDate") LocalDateTime currentDate);

	/**
	 * Uses a raw Page type and a primitive request id, so neither the page element type nor a null
	 * id can be expressed.
	 */
	List<Long> selReqIdsByBNodeId(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey, @Param("page") Page page, @Param("requestId") long requestId);

	boolean clearPlanTimeByNodeId(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime, @Param("requestId") long requestId);

	boolean clearPlanTimeByNodeId4Done(@Param("ids") List<Long> ids, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey,
		 @Param("updateTime") LocalDateTime updateTime);

	/**
	 * Page is the first parameter here, while selReqIdsByBNodeId takes it third.
	 */
	List<Long> selReqIdsByBNodeId4PlanTime(@Param("page") Page page, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime, @Param("requestId") long requestId);

	boolean clearMinOverTimeByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

	/**
	 * Takes a single request id and no tenant key, yet returns a list.
	 */
	List<RequestBaseInfoEntity> getRequestInfoBatchByIdsNotTen(@Param("requestId") Long requestId);

	boolean updateWfTypeBatchByWfIds(@Param("wfIds") List<Long> wfIds, @Param("tenantKey") String tenantKey,@Param("newType") Long newType, @Param("tableType") int tableType, @Param("updateTime") LocalDateTime updateTime);

	boolean updateWfTypeByOldType(@Param("oldType") Long oldType, @Param("newType") Long newType, @Param("tenantKey") String tenantKey, @Param("tableType") int tableType, @Param("updateTime") LocalDateTime updateTime);

	/**
	 * The bound names differ from the Java names: cid is bound as agentCid and userId as
	 * agentUserid.
	 */
	List<Long> getBeAgentedCid(@Param("agentCid") Long cid, @Param("agentUserid") Long userId, @Param("tenantKey") String tenantKey);

	/**
	 * isProcessed is bound as lower-case isprocessed; isTodo is passed through as a boolean for
	 * the SQL to use.
	 */
	boolean updateIsProcessedByCid(@Param("cidList") List<Long> cidList, @Param("isprocessed") int isProcessed, @Param("tenantKey") String tenantKey, @Param("isTodo") boolean isTodo);

	/**
	 * Takes only the operate list and the update time, with no tenant key.
	 */
	boolean updatePlanTime(@Param("upParams") List<OperateEntity> upParams,@Param("updateTime") LocalDateTime updateTime );

	boolean updateTodoDeleteTypeByRequestIds(@Param("requestIds") List<Long> requestIds, @Param("deleteType") int deleteType, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

	boolean updateDoneDeleteTypeByRequestIds(@Param("requestIds") List<Long> requestIds, @Param("deleteType") int deleteType, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);
}
