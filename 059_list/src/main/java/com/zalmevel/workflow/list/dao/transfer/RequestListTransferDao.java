package com.zalmevel.workflow.list.dao.transfer;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferAgentParamEntity;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferEntity;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferHandleDto;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/** Moving a person's to-do and done requests to another person. */
@Mapper
public interface RequestListTransferDao {

    /** The request ids of the to-do operator rows matching the wrapper. */
    List<Long> selectTodoOperate(@Param(Constants.WRAPPER) Wrapper wrapper);

    /** The request ids of the done operator rows matching the wrapper. */
    List<Long> selectDoneOperate(@Param(Constants.WRAPPER) Wrapper wrapper);

    /** The ids of the requests created by the person matching the wrapper. */
    List<Long> selectCreateNotTransReqIdList(@Param(Constants.WRAPPER) Wrapper wrapper);

    /** The requests where fromUser holds a consultation row (with the remarks) while toUser also has one. */
    List<Long> selectConsultationOperate(@Param("fromUserId") long fromUserId, @Param("toUserId") long toUserId, @Param("tenantKey") String tenantKey,
                                         @Param("requestIds") List<Long> requestIds, @Param("remarks") List<Integer> remarks);

    /** The requests where fromUser handles as the agent of toUser (with the remarks). */
    List<Long> selectAgentOperate(@Param("fromUserId") long fromUserId, @Param("toUserId") long toUserId, @Param("tenantKey") String tenantKey,
                                  @Param("requestIds") List<Long> requestIds, @Param("remarks") List<Integer> remarks);

    List<RequestTransferAgentParamEntity> selectTodoAgentCidRequestIdMap(@Param("fromUserId") Long fromUserId, @Param("toUserId") Long toUserId,
                                                                         @Param("tenantKey") String tenantKey, @Param("requestIds") List<Long> requestIds);

    List<RequestTransferAgentParamEntity> selectDoneAgentCidRequestIdMap(@Param("fromUserId") Long fromUserId, @Param("toUserId") Long toUserId,
                                                                         @Param("tenantKey") String tenantKey, @Param("requestIds") List<Long> requestIds);

    int doTransTodoOperate(@Param("dto") RequestTransferHandleDto dto, @Param("requestIds") List<Long> requestIds, @Param("currentTime") LocalDateTime currentTime);

    int doTransTodoOperate4Transferred(@Param("dto") RequestTransferHandleDto dto, @Param("requestIds") List<Long> requestIds, @Param("currentTime") LocalDateTime currentTime);

    int doTransDoneOperate(@Param("dto") RequestTransferHandleDto dto, @Param("requestIds") List<Long> requestIds, @Param("currentTime") LocalDateTime currentTime);

    int doTransDoneOperate4Transferred(@Param("dto") RequestTransferHandleDto dto, @Param("requestIds") List<Long> requestIds, @Param("currentTime") LocalDateTime currentTime);

    int doTransferDoneProcessUser(@Param("dto") RequestTransferHandleDto dto, @Param("requestIds") List<Long> requestIds, @Param("currentTime") LocalDateTime currentTime);

    /** The done rows of the person to copy (remark = the given one). */
    List<OperateEntity> selectCopyDoneData(@Param("userId") long userId, @Param("tenantKey") String tenantKey,
                                           @Param("requestIds") List<Long> requestIds, @Param("remark") int remark);

    int doCopyDoneOperate(@Param("list") List<OperateEntity> operates);

    int updateRequestBaseTime(@Param("tenantKey") String tenantKey, @Param("requestIds") List<Long> requestIds, @Param("currentTime") LocalDateTime currentTime);

    int batchInsertTransLog(@Param("list") List<RequestTransferEntity> logs);
}
