/*
 * Recomputes the earliest overtime of a batch of requests grouped by tenant and stores only values
 * that changed. For each tenant it removes duplicate request ids, fetches the computed overtime
 * and the stored base info, and compares the stored minimum with the new one as formatted text.
 * Changed requests are written in one batch update, sent as sync messages unless their module is
 * excluded, and then pushed to the request-list service one by one. Returns false only when a
 * failure escapes the per-request list updates.
 */
package com.zalmevel.workflow.core.cmd.overtime;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.OvertimeDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.overtime.OvertimeParamsEntity;
import com.zalmevel.workflow.core.entity.synctable.RequestBaseSyncTransEntity;
import com.zalmevel.workflow.core.util.flow.WorkflowOvertimeUtil;
import com.zalmevel.workflow.core.util.synctable.WfcSyncTableUtil;
import com.zalmevel.workflow.list.builddata.services.impl.RequestListBuildDataServiceImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class CalculateRequestMinOvertimeCmd extends AbstractCommand<Boolean> {
    Logger logger = LoggerFactory.getLogger(CalculateRequestMinOvertimeCmd.class);

    @Autowired
    OvertimeDao overtimeDao;
    @Autowired
    RequestBaseDao requestBaseDao;

    /**
     * Tenant key to request parameters; a request id may repeat within a tenant but is processed
     * once per tenant.
     */
    private Map<String, List<OvertimeParamsEntity>> calculateData;

    /**
     * Stores the map as given; a null map makes execute return true without work.
     */
    public CalculateRequestMinOvertimeCmd(Map<String, List<OvertimeParamsEntity>> calculateData) {
        this.calculateData = calculateData;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        try {
            if (calculateData == null) {
                return true;
            }
            // requestList collects the rows for the batch update, requestMap keeps one parameter
            // entity per request id for the list-service user, and syncTransEntities collects sync
            // messages.
            List<Map<String, Object>> requestList = new ArrayList<>();
            Map<Long, OvertimeParamsEntity> requestMap = new HashMap<>();
            List<RequestBaseSyncTransEntity> syncTransEntities = new ArrayList<>();
            for (String tenantKey : calculateData.keySet()) {
                List<OvertimeParamsEntity> overtimeParamsList = calculateData.get(tenantKey);
                if (overtimeParamsList != null && overtimeParamsList.size() > 0) {
                    List<Long> requestIdList = new ArrayList<>();
                    overtimeP:
                    for (OvertimeParamsEntity overtimeParamsEntity : overtimeParamsList) {
                        // Duplicates are skipped, so the first entity for a request id in a
                        // tenant's list is the one kept.
                        if (requestIdList.contains(overtimeParamsEntity.getRequestId())) {
                            continue overtimeP;
                        }
                        requestIdList.add(overtimeParamsEntity.getRequestId());
                        requestMap.put(overtimeParamsEntity.getRequestId(), overtimeParamsEntity);
                    }
                    Map<Long, LocalDateTime> overtimeMap = WorkflowOvertimeUtil.getUserOvertime(requestIdList, tenantKey);
                    // A tenant whose requests have no base info at all is skipped before any
                    // comparison.
                    List<RequestBaseInfoEntity> requestBaseInfoEntities = requestBaseDao.findByRequestIds(requestIdList, tenantKey);
                    if (CollectionUtils.isEmpty(requestBaseInfoEntities)) {
                        continue;
                    }
                    // If the lookup returns the same request id twice, the merge function keeps
                    // the first entity.
                    Map<Long, RequestBaseInfoEntity> requestBaseInfoMap =
                            requestBaseInfoEntities.stream().collect(Collectors.toMap(e -> e.getRequestId(), e -> e, (e1, e2) -> e1));

                    requestI:
                    for (long requestId : requestIdList) {
                        RequestBaseInfoEntity requestBaseInfo = requestBaseInfoMap.get(requestId);
                        // Requests missing from the base info are skipped, so nothing is written
                        // for them.
                        if (requestBaseInfo == null) {
                            continue requestI;
                        }

                        LocalDateTime minOvertime = requestBaseInfo.getMinOvertime();
                        // Both values are compared as formatted strings, ignoring case; e.g.
                        // identical stored and computed times give equal strings and the request
                        // is skipped.
                        String srcMinOverTime = DataTransUtil.null2String(DateTimeUtil.format(minOvertime));
                        String destMinOverTime = DataTransUtil.null2String(DateTimeUtil.format(overtimeMap.get(requestId)));
                        if (srcMinOverTime.equalsIgnoreCase(destMinOverTime)) {
                            continue requestI;
                        }
                        Map<String, Object> minOvertimeMap = new HashMap<>();
                        minOvertimeMap.put("requestId", requestId);
                        minOvertimeMap.put("tenantKey", tenantKey);
                        minOvertimeMap.put("minOverTime", overtimeMap.get(requestId));
                        // The row is queued before the module check, so excluded modules still get
                        // their database update, only without a sync message.
                        requestList.add(minOvertimeMap);

                        if (WfcSyncTableUtil.unNeedSyncModule.contains(requestBaseInfo.getModule())) {
                            continue requestI;
                        }
                        RequestBaseSyncTransEntity requestBaseSyncTransEntity = new RequestBaseSyncTransEntity(requestId, requestBaseInfo.getWorkflowId(), tenantKey);
                        requestBaseSyncTransEntity.setMinOvertime(overtimeMap.get(requestId));
                        syncTransEntities.add(requestBaseSyncTransEntity);
                    }
                }
            }
            // When no request changed, no update, sync or list call is made.
            if (CollectionUtils.isEmpty(requestList)) {
                return true;
            }
            // One timestamp is used for the whole batch.
            LocalDateTime now = LocalDateTime.now();
            overtimeDao.updateRequestOvertimeBatch(requestList, now);
            WfcSyncTableUtil.sendSyncTableDataMsg(syncTransEntities);

            // The list service is fetched once; its user is set before each call so each update
            // runs as that request's operator.
            RequestListBuildDataServiceImpl requestListBuildDataService = ServiceUtil.getService(RequestListBuildDataServiceImpl.class);
            for (Map<String, Object> requestEntity : requestList) {
                // Each request is updated in its own try block, so one failure is logged and the
                // rest still run; the batch database update has already happened by then.
                try {
                    long requestId = DataTransUtil.getLongValue(requestEntity.get("requestId"));
                    requestListBuildDataService.setUser(requestMap.get(requestId).getOneRequestOperator());
                    requestListBuildDataService.updateMinOverdatetime(requestId, (LocalDateTime) requestEntity.get("minOverTime"));
                } catch (Exception e) {
                    logger.error("err", e);
                    logger.error("更新request最小超时时间调用列表接口报错：" + e.getMessage(), e);
                }

            }
        } catch (Exception e) {
            // Any failure outside the per-request list updates returns false, even if the batch
            // update or sync messages already went out.
            logger.error("err", e);
            logger.error("更新request最小超时时间报错：" + e.getMessage(), e);
            return false;
        }
        return true;
    }
}
