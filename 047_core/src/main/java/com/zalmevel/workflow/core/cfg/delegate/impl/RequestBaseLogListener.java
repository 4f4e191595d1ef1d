/*
 * Writes a change log for a request's system base fields whenever a request is created, saved or
 * its flow ends. notify fills a TableCompareDataEntity with context: id, user, node, client type
 * and record id. recordRequestBase then compares the before-update base info with the new values
 * for five whitelisted columns of wfc_requestbase, and addLog keeps only the columns that actually
 * differ. The log is sent through WfWeaFormLogService only when at least one field changed.
 * Exceptions are logged, and the listener always returns success.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.workflow.application.form.service.WfWeaFormLogService;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.TableCompareDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 流程基础字段更新日志监听器
 */
@WorkflowRequestListener(flowEvent = {
        WorkflowExeEventType.FLOW_END,
        WorkflowExeEventType.CREATE_END,
        WorkflowExeEventType.SAVE_END
})
public class RequestBaseLogListener implements WorkflowExeListener {
    private static final Logger logger = LoggerFactory.getLogger(RequestBaseLogListener.class);
    // The separator joins security level and validity into a single compared value, so a change to
    // either one is logged; for example, level 3 with validity "abc" becomes "3#abc".
    private static final String SEPARATOR = "#";
    private static final String TABLE_WFC_REQUEST_BASE = "wfc_requestbase";
    private static final String COLUMN_REQUEST_NAME = "requestname";
    private static final String COLUMN_REQUEST_LEVEL = "requestlevel";
    private static final String COLUMN_SEC_LEVEL = "seclevel";
    private static final String COLUMN_REQUEST_MARK = "requestmark";
    private static final String COLUMN_LIMIT_TIME = "limit_time";

    // This is a whitelist of table to columns: addLog ignores any key not in the set for
    // wfc_requestbase, and the static block fills it once with the five logged columns.
    private static Map<String, Set<String>> tableInfoMap = new HashMap<>(4);

    static {
        Set<String> columns = new HashSet<>();
        // The set is stored in the map before it is filled; the later adds still show up because
        // the map holds the same set instance.
        tableInfoMap.put(TABLE_WFC_REQUEST_BASE, columns);
        columns.add(COLUMN_REQUEST_NAME);
        columns.add(COLUMN_REQUEST_LEVEL);
        columns.add(COLUMN_SEC_LEVEL);
        columns.add(COLUMN_REQUEST_MARK);
        columns.add(COLUMN_LIMIT_TIME);
    }

    @Resource
    private WfWeaFormLogService wfWeaFormLogService;

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        if (requestEntity == null) {
            return new WorkflowExeEventListenerResult(true);
        }
        TableCompareDataEntity logEntity = new TableCompareDataEntity();
        Long requestId = requestEntity.getRequestId();
        // The request's own user wins, and the thread's current user from OrgUtil is only used
        // when the request carries none.
        WeaUser user = Optional.ofNullable(requestEntity.getCurrentUser()).orElse(OrgUtil.getCurrentUser());
        Long userId = user.getUserId();
        try {
            // requestEntity is already non-null here, so the Optional default is not reached; an
            // entity of another class throws ClassCastException, which the catch below logs.
            RequestRuntimeDataEntity runtimeEntity = Optional.ofNullable((RequestRuntimeDataEntity)requestEntity).orElse(new RequestRuntimeDataEntity());
            RequestParamDataEntity paramData = Optional.ofNullable(runtimeEntity.getRequestParamData()).orElse(new RequestParamDataEntity());
            // SAVE_END events are dropped unless the operation really was a SAVE, while CREATE_END
            // and FLOW_END go on for any operate type.
            if (requestEntity.getOperateType() !=RequestOperateTypeEnum.SAVE && eventType.getFlowEventType() == WorkflowExeEventType.SAVE_END) {
                return new WorkflowExeEventListenerResult(true);
            }
            logEntity.setId(IdGenerator.generate());
            logEntity.setRequestId(requestEntity.getRequestId());
            logEntity.setSrc(requestEntity.getOperateType());
            logEntity.setOperationType(getOperationType(requestEntity.getOperateType()));
            logEntity.setUserId(userId);
            logEntity.setTime(LocalDateTime.now());
            // Without a current node, the id comes from a fresh WfpNodeEntity instead of failing
            // on null.
            logEntity.setCurrentNodeId(Optional.ofNullable(requestEntity.getUserCurrentNode()).orElse(new WfpNodeEntity()).getId());
            logEntity.setClientType(paramData.getIsMobile() ? "mobile" : "pc");
            logEntity.setRecordId(paramData.getRecordId());
            // With no before-update info, an empty entity stands in, so every field that the new
            // info sets and the empty one leaves null counts as a change, as on creation.
            RequestBaseInfoEntity beforeRequestInfo = Optional.ofNullable(requestEntity.getBeforeUpdateRequestInfo()).orElse(new RequestBaseInfoEntity());
            RequestBaseInfoEntity newRequestInfo = requestEntity.getRequestBaseInfo();
            //填充主表日志数据
            recordRequestBase(tableInfoMap.get(TABLE_WFC_REQUEST_BASE), logEntity, beforeRequestInfo, newRequestInfo, paramData, runtimeEntity);
            // No differing field means no log message is sent at all.
            if (CollectionUtils.isEmpty(logEntity.getData())) {
                return new WorkflowExeEventListenerResult(true);
            }
            // The service returns its own record id, which is logged beside the record id taken
            // from the request parameters.
            Long recordId = wfWeaFormLogService.sendSimpleFormDataLogMessage(logEntity, user);
            logger.info("-----> 系统字段更新日志记录完成：requestId = {},userId = {},sendRecordId = {},receiveRecordId = {}", requestId, userId, recordId, logEntity.getRecordId());
        }catch (Exception e) {
            // The serialized log entity is included so the failed entry can be inspected; the
            // exception is not rethrown.
            logger.error("-----> 保存系统字段更新日志异常：requestId = {},userId = {},logEntity = {}", requestId, userId, JSON.toJSONString(logEntity), e);
        }
        return new WorkflowExeEventListenerResult(true);
    }

    // Compares each of the five base fields, preferring values from this call's parameter or
    // runtime data over the stored base info where those are supplied.
    private void recordRequestBase(Set<String> columns, TableCompareDataEntity logEntity, RequestBaseInfoEntity beforeUpdateRequestInfo, RequestBaseInfoEntity newRequestInfo, RequestParamDataEntity requestParamData, RequestRuntimeDataEntity runtimeDataEntity) {
        if (CollectionUtils.isEmpty(columns)) {
            return;
        }
        addLog(columns, TABLE_WFC_REQUEST_BASE, logEntity, COLUMN_REQUEST_NAME, beforeUpdateRequestInfo.getRequestName(), newRequestInfo.getRequestName(), WfpSysFieldType.REQUEST_NAMEL.getType());
        addLog(columns, TABLE_WFC_REQUEST_BASE, logEntity, COLUMN_REQUEST_LEVEL, beforeUpdateRequestInfo.getRequestLevel(), newRequestInfo.getRequestLevel(), WfpSysFieldType.REQUEST_LEVEL.getType());
        // A security level of 0 in the parameters means none was supplied, so the base-info level
        // is used; for example, param 0 with base level 2 and validity "v" gives the new value
        // "2#v".
        int secLevel = requestParamData.getSecLevel();
        String secValidity = requestParamData.getSecValidity();
        addLog(columns, TABLE_WFC_REQUEST_BASE, logEntity, COLUMN_SEC_LEVEL,
                beforeUpdateRequestInfo.getSecLevel() + SEPARATOR + DataTransUtil.null2String(beforeUpdateRequestInfo.getSecValidity()),
                (secLevel == 0 ? newRequestInfo.getSecLevel() : secLevel) + SEPARATOR + DataTransUtil.null2String(StringUtils.isEmpty(secValidity) ? newRequestInfo.getSecValidity() : secValidity)
                , WfpSysFieldType.SECLEVEL.getType());
        String requestMark = runtimeDataEntity.getRequestMark();
        // A non-empty request mark from runtime data overrides the base-info mark as the new
        // value.
        addLog(columns, TABLE_WFC_REQUEST_BASE, logEntity, COLUMN_REQUEST_MARK, beforeUpdateRequestInfo.getRequestMark(), StringUtils.isEmpty(requestMark) ? newRequestInfo.getRequestMark() : requestMark, WfpSysFieldType.REQUESTMARK.getType());
        addLog(columns, TABLE_WFC_REQUEST_BASE, logEntity, COLUMN_LIMIT_TIME, beforeUpdateRequestInfo.getLimitTime(), newRequestInfo.getLimitTime(), WfpSysFieldType.EXPIRY_TIME.getType());
    }

    // Parses text such as "t1[a, b];t2[c]" into t1 mapped to {a, b} and t2 mapped to {c}. Empty
    // segments and empty brackets like "t[]" are skipped, column names are trimmed, and tables
    // left with no columns are omitted.
    private Map<String, Set<String>> parseTableInfo(String tableStr) {
        HashMap<String, Set<String>> result = new HashMap<>(32);
        if (StringUtils.isEmpty(tableStr)) {
            return result;
        }
        String[] split = tableStr.split(";");
        for (String tableInfo : split) {
            if (StringUtils.isEmpty(tableInfo)) {
                continue;
            }
            int perfIndex = tableInfo.indexOf("[");
            int sufIndex = tableInfo.indexOf("]");
            if (perfIndex + 1 == sufIndex) {
                continue;
            }
            String tableName = tableInfo.substring(0, perfIndex);
            tableInfo = tableInfo.substring(perfIndex + 1, sufIndex);
            String[] columnArr = tableInfo.split(",");
            Set<String> columnList = new HashSet<>();
            for (String column : columnArr) {
                column = column.trim();
                if (StringUtils.isEmpty(column)) {
                    continue;
                }
                columnList.add(column);
            }
            if (columnList.size() > 0) {
                result.put(tableName, columnList);
            }
        }
        return result;
    }

     // A change is logged only for a whitelisted key whose values differ, compared with equals:
     // both null is skipped, and null against a value counts, so old null and new "B" is logged.
     private void addLog(Set<String> columns, String tableName, TableCompareDataEntity logEntity, String key, Object oldValue, Object newValue, Integer field) {
        if (logEntity == null || StringUtils.isEmpty(key)) {
            return;
        }
        if (!columns.contains(key)) {
            return;
        }
        if (oldValue == null && newValue == null) {
            return;
        }
        if (oldValue != null && newValue != null && oldValue.equals(newValue)) {
            return;
        }
        logEntity.addLog(field, tableName, key, oldValue, newValue);
    }

    // Maps the request operate type to the form-log operation type; manual and auto agent both
    // become AGENT, both add-sign variants become ADD_STEP, and both join-sign variants become
    // ADD_OPERATOR.
    private OperationType getOperationType(RequestOperateTypeEnum src) {
        if (src == null) {
            // A missing operate type is treated as a submit.
            return OperationType.SUBMIT;
        }
        switch (src) {
            case SUBMIT:
                return OperationType.SUBMIT;
            case SAVE:
                return OperationType.SAVE;
            case REJECT:
                return OperationType.REJECT;
            case MANUAL_AGENT:
            case AUTO_AGENT:
                return OperationType.AGENT;
            case TURN_TODO:
                return OperationType.TURN_TODO;
            case CONSULTATION:
                return OperationType.REMARK_ADVICE;
            case CONSUL_TURN_TODO:
                return OperationType.REMARK_ADVICE_TURN_TODO;
            case REPLY:
                return OperationType.REPLY;
            case ADD_SIGN:
            case ADD_SIGN_AND_SUBMIT:
                return OperationType.ADD_STEP;
            case JOIN_SIGN:
            case JOIN_SIGN_AND_SUBMIT:
                return OperationType.ADD_OPERATOR;
            default:
                // Any operate type without its own case is logged and then recorded as SUBMIT.
                logger.info("WfWeaFormLogServiceImpl==default SUBMIT  src ={}", src);
                return OperationType.SUBMIT;
        }
    }
}
