package com.zalmevel.workflow.core.api.rest.core4list;

import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.path.addminus.WfpAddMinusOperatorBelongType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestReadEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 流程核心为列表提供的远程接口（用户以 id 传入）
 */
public interface WfCore4ListRest {

    Map<String, Object> getInterventionUsers(Map<String, Object> requestParamData, long userId);

    Map<String, Object> getIntervention(Map<String, Object> requestParamData, long userId);

    boolean sendMsg(Set<Long> receivers, long requestId, long userId, MessageEvent msgEvent, long senderUserId, String msgText, Set<MessageChannelEnum> channelEnums, Map<String, Object> otherParams);

    String getCurrentNodeName(long requestId, long userId);

    Long getCurrentNodeId(long requestId, long userId);

    Map<Long, String> getCurrentNodeName(List<Long> requestIdList, long userId);

    Map<Long, List<WfpNodeBaseEntity>> getCurrentNodeInfo(List<Long> requestIdList, boolean showDelete, long userId);

    Map<Long, LocalDateTime> getUserOvertime(List<Long> requestIdList, long userId);

    boolean verifyForwardRight(Long requestId, long userId);

    boolean dispatch(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap);

    void updateDataRuleLog(long requestId, long workflowId, String requestName, long userId);

    WfFieldValueEntity getWfFieldValue(RequestBaseInfoEntity requestBaseInfoEntity, long requestId, SystemContext sysContext, long workflowId, long userId);

    RequestOperationResultEntity<Map<String, Object>> deleteRightRequest(List<Map<String, Object>> requestParamData, long userId);

    RequestOperationResultEntity doBatchRead(List<RequestReadEntity> requestParam);

    RequestOperationResultEntity doBatchRead(List<RequestReadEntity> requestParam, long userId);

    WfpContextFieldEntity getContextField(long contextId, long userId);

    List<WfpContextFieldEntity> getContextFieldByIds(List<Long> contextIds, long userId);

    List<WfFieldValueEntity> getAllContextValue(long requestId, long userId);

    List<WfFieldValueEntity> getContextValueByContextIds(long requestId, List<Long> contextIds, long userId);

    List<WfFormFieldEntity> getWfFieldList(List<Long> fieldIds, long userId);

    boolean verifyAddMinusRight4Monitor(Long requestId, WfpAddMinusOperatorBelongType addMinusType, long userId);

    Long getLastNodeUserByUser(long requestId, long userId, String tenantKey);

    Long getLatestFlowOperateUser(long requestId, String tenantKey);

    /** 各请求上一节点的操作人：key 为请求 id */
    Map<Long, Long> getLatestFlowOperateUsers(List<Long> requestIds, String tenantKey);

    /** The operate-log record of a request operation (not yet written). */
    com.zalmevel.common.elog.dto.LoggerContext getLoggerContext(Long requestId, String requestName,
            com.zalmevel.workflow.common.constant.core.flow.OperateLogTypeEnum operateLogType, long operatorId, String operateDesc,
            com.zalmevel.common.elog.enums.LinkType linkType, Long linkId);

    /** Writes the operate-log records. */
    boolean writeLog(List<com.zalmevel.common.elog.dto.LoggerContext> loggerContextList);

    /** Marks the requests of another module's (SDK) flows read by the user, in that module. */
    RequestOperationResultEntity doBatchRead4Sdk(List<RequestReadEntity> requestParam, Integer module, Long userId, boolean isSdk);
}
