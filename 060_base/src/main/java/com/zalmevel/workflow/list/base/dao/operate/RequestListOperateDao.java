package com.zalmevel.workflow.list.base.dao.operate;

import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Operator rows (to-do, done and outside-system data) of requests, read in pages of ascending id after maxDataId.
 */
@Mapper
public interface RequestListOperateDao {

    List<RequestListDataVoEntity> findSysTodoOpLogByReqIds(@Param("requestIds") List<Long> requestIds, @Param("maxDataId") Long maxDataId,
                                                           @Param("page") Page page, @Param("tenantKeys") List<String> tenantKeys,
                                                           @Param("userIdList") List<Long> userIdList);

    List<RequestListDataVoEntity> findSysDoneOpLogByReqIds(@Param("requestIds") List<Long> requestIds, @Param("maxDataId") Long maxDataId,
                                                           @Param("page") Page page, @Param("tenantKeys") List<String> tenantKeys,
                                                           @Param("userIdList") List<Long> userIdList);

    List<RequestListDataVoEntity> findIutOpLogByReqIds(@Param("requestIds") List<Long> requestIds, @Param("maxDataId") Long maxDataId,
                                                       @Param("page") Page page, @Param("tenantKeys") List<String> tenantKeys,
                                                       @Param("userIdList") List<Long> userIdList);

    List<RequestListDataVoEntity> findIutOpLogByReqCodes(@Param("requestIds") List<Long> requestIds, @Param("maxDataId") Long maxDataId,
                                                         @Param("page") Page page, @Param("tenantKeys") List<String> tenantKeys,
                                                         @Param("userIdList") List<Long> userIdList);

    /** One page of the operator rows of the requests, by ascending id. */
    List<OperateEntity> findByRequestIdsPage(@Param("page") Page page, @Param("requestIds") List<Long> requestIds, @Param("tenantKey") String tenantKey);

    /** One page of the operator rows of the requests, by ascending id. */
    List<OperateEntity> findOpEntityByRequestIdsWithPage(@Param("requestIds") List<Long> requestIds, @Param("page") Page page, @Param("tenantKey") String tenantKey);

    /** The list rows (request base data) of the requests; onlyValid leaves out deleted ones. */
    List<RequestListDataVoEntity> findVoEntityByRequestIds(@Param("requestIds") List<Long> requestIds, @Param("tenantKey") String tenantKey,
                                                           @Param("onlyValid") boolean onlyValid);

    /** Among the done rows (ids), the requests the user still has an unhandled row on. */
    List<Long> getUserUnOpInDone(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey, @Param("user") WeaUser user);

    /** How many requests the users handled between the two times. */
    Integer countHandleByMe(@Param("userIds") List<Long> userIds, @Param("tenantKey") String tenantKey,
                            @Param("startTime") String startTime, @Param("endTime") String endTime);

    /** How many of the users' rows received between the two times are over their time limit. */
    Integer countOverTime(@Param("userIds") List<Long> userIds, @Param("tenantKey") String tenantKey,
                          @Param("startTime") String startTime, @Param("endTime") String endTime);

    /** How many requests the user created between the two times. */
    Integer getMyFlowCount(@Param("user") WeaUser user, @Param("startTime") String startTime, @Param("endTime") String endTime, @Param("module") int module);

    /** How many requests were rejected (type "rejected": the user's requests sent back; else ones the user sent back). */
    Integer getRejectCount(@Param("user") WeaUser user, @Param("startTime") String startTime, @Param("endTime") String endTime,
                           @Param("type") String type, @Param("module") int module);

    /** The users with an operator row on the node of the request. */
    List<Long> getNodeUser(@Param("nodeId") long nodeId, @Param("requestId") Long requestId, @Param("tenantKey") String tenantKey);
}
