/*
 * Declares the MyBatis queries used when flow messages are sent. They read operate logs, done and
 * to-do cids, creator, transfer, annotation and agent details for a request, write send-message
 * and failure logs, and purge old message records. Each argument is bound to the statement by the
 * name in its @Param. Most reads are also scoped by a tenant key.
 */
package com.zalmevel.workflow.list.listener.dao.msg;

import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.OperateLogEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestBuildDataCidEntity;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowSendMsgDetailEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * The first three methods bind the request as "requestid", while the later detail queries bind it
 * as "requestId", so statement text must use the matching name.
 */
@Mapper
public interface RequestFlowSendMsgListenerDao {

    /**
     * 获取待办数据
     * @param requestId
     * @param userId
     * @return
     */
    List<OperateLogEntity> getOperateLog(@Param("requestid") long requestId, @Param("operator") long userId, @Param("operatetype") String operateType,@Param("tenantKey") String tenantKey);

    /**
     * 根据requestId,userId 获取对应的收回日志数据
     *
     * */
    List<OperateLogEntity> getFRAWBACKOperateLog(@Param("requestid") long requestId, @Param("operator") long userId, @Param("tenantKey") String tenantKey);

    /**
     * 获取已办数据
     * @param requestId
     * @param tenantKey
     * @return
     */
    List<RequestBuildDataCidEntity> getCurCids(@Param("requestid") long requestId, @Param("tenantKey") String tenantKey, @Param("userIds") List<Long> userIds, @Param("isNeedDel") boolean isNeedDel);

    /**
     * Returns detail rows for one request, bound only by request id and tenant key.
     */
    List<RequestFlowSendMsgDetailEntity> getDeleteOperateInfo(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    /**
     * 根据requestId 获取创建 主体信息，先不包含，待办，已办信息
     * @param requestId
     * @param tenantKey
     * @return
     */
    List<RequestFlowSendMsgDetailEntity> getCreaterData(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    /**
     * 根据cids 获取节，节点后附加操作人，节点前附加操作人退回数据。
     * @param cids
     * @param tenantKey
     * @return
     */
    List<RequestFlowSendMsgDetailEntity> getOperateInfoByCids(@Param("cids") List<Long> cids, @Param("tenantKey") String tenantKey);

    /**
     * Takes whole lists of request ids and user ids, and isTodo is a boxed Boolean, so callers may
     * pass null rather than true or false.
     */
    List<RequestFlowSendMsgDetailEntity> getTransferDatas(@Param("requestIds") List<Long> requestIds, @Param("userIds") List<Long> userIds, @Param("isTodo") Boolean isTodo, @Param("tenantKey") String tenantKey);

    /**
     * 根据代理流程日志数据获取代理人
     * @param agentcids
     * @return
     */
    List<Map<String,Long>> getBeagentUserIds(@Param("agentcids") List<Long> agentcids);

    /**
     * userId is a boxed Long here, unlike the primitive request id, so callers may pass null.
     */
    List<RequestFlowSendMsgDetailEntity> getCurDatas(@Param("requestId") long requestId, @Param("userId") Long userId, @Param("tenantKey") String tenantKey);

    /**
     * Takes the same three bindings as getCurDatas.
     */
    List<RequestFlowSendMsgDetailEntity> getAnnotation(@Param("requestId") long requestId, @Param("userId") Long userId, @Param("tenantKey") String tenantKey);

    /**
     * 增加日志记录
     * @param id
     * @param requestId
     * @param detailInfo
     */
    @Deprecated
    void addLog(@Param("id") Long id,@Param("requestId") Long requestId,@Param("detailInfo") String detailInfo,@Param("operateType")String operateType,@Param("tenantKey")String tenantKey);

    /**
     * Takes the same insert values as the deprecated overload, plus the creator's user id as a
     * primitive long.
     */
    void addLog(@Param("id") Long id,@Param("requestId") Long requestId,@Param("detailInfo") String detailInfo,@Param("operateType")String operateType,@Param("tenantKey")String tenantKey,@Param("creator")long creator);

    /**
     * Takes the whole WeaUser in place of a tenant key and creator, together with an int fail code
     * and a message text.
     */
    void addFailMsgLog(@Param("id") Long id, @Param("requestId")Long requestId, @Param("detailInfo") String detailInfo, @Param("operateType")String operateType, @Param("failcode") int failCode,@Param("user")WeaUser user,@Param("failMsg") String failMsg);

    /**
     * Returns an int for one request within a tenant.
     */
    int getTestRequest(@Param("requestId") Long requestId,@Param("tenantKey") String tenantKey);

    /**
     * The cutoff is passed as a String under the name lastThirstyDate, next to a LocalDateTime
     * bound as now, and no tenant key is bound.
     */
    void delHistoryMsgRecord(@Param("lastThirstyDate") String lastThirstyDate,@Param("now") LocalDateTime now);
}
