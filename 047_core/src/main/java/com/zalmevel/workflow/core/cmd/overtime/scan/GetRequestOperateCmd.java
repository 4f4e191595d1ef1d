/*
 * Groups the current operator rows of one request into one WfcOperatorEntity per key of the form
 * requestId_nodeId_workflowId_tenantKey, with the tenant key lower-cased. Each entity holds the
 * operator row ids in the order the DAO returns them. It also holds maps from row id to user id,
 * user type, agent user id and type, receive time, processed flag and last remind time.
 * InitOvertimeTempDataCmd splits these keys on underscores to recover the four parts, so the order
 * of parts here must stay in step with it. A request with no operator rows yields an empty map
 * after a log entry.
 */
package com.zalmevel.workflow.core.cmd.overtime.scan;

import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OvertimeDao;
import com.zalmevel.workflow.core.entity.overtime.OvertimeOperateEntity;
import com.zalmevel.workflow.core.entity.overtime.WfcOperatorEntity;
import com.zalmevel.workflow.core.util.overtime.log.OvertimeLogUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetRequestOperateCmd extends AbstractCommand<Map<String,WfcOperatorEntity>>{
    
    private Logger logger = LoggerFactory.getLogger(GetRequestOperateCmd.class);
    @Autowired
    OvertimeDao overtimeDao;
    
    /**
     * Source of the request id and tenant key used by execute; only those two values are read from
     * it.
     */
    private OvertimeOperateEntity overtimeOperateEntity;
    
    public GetRequestOperateCmd(OvertimeOperateEntity overtimeOperateEntity) {
        super();
        this.overtimeOperateEntity = overtimeOperateEntity;
    }

    @Override
    public Map<String, WfcOperatorEntity> execute(CommandContext commandContext) {
        return getCurrentOperatorData(overtimeOperateEntity.getRequestId(), overtimeOperateEntity.getTenantKey());
    }
    
    /**
     *  按 requestId_nodeId_workflowId_tenantKey 汇总当前操作者数据
     *  userid
     *  usertype
     *  isProcessed 表示是否处理过
     * lastRemindTime 上一次提醒时间
     * @param requestId
     * @param tenantKey
     */
    public Map<String,WfcOperatorEntity> getCurrentOperatorData(long requestId, String tenantKey) {
        Map<String,WfcOperatorEntity> currentDate = new HashMap<>();
        List<OvertimeOperateEntity> overtimeOperateEntityList = overtimeDao.getOperatorDataByRequestId(requestId, tenantKey);
        // A null or empty DAO result gives a fresh empty map, so callers get an empty map rather
        // than null.
        if(overtimeOperateEntityList == null || overtimeOperateEntityList.size()<=0) {
            OvertimeLogUtil.logInfo("超时扫描：requestid:{},设置超时,没查出符合条件的operate数据" + "tenantKey:{}", requestId,tenantKey);
            return new HashMap<>();
        }
        for (OvertimeOperateEntity overtimeOperateEntity : overtimeOperateEntityList) {
            long id = overtimeOperateEntity.getId();
            long nodeId = overtimeOperateEntity.getNodeId();
            long workflowId = overtimeOperateEntity.getWorkflowId();
            tenantKey = tenantKey.toLowerCase();
            WfcOperatorEntity wfcOperator = currentDate.get(requestId+"_"+nodeId+"_"+workflowId+"_"+tenantKey);
            // The first row seen for a key creates the entity, and only that row sets the minimum
            // overtime; later rows in the same group add to the maps but leave it unchanged. For
            // example, request 100 with rows 11 and 12, both on node 5 of workflow 7 with tenant
            // "T", share key "100_5_7_t", giving id list [11, 12] and a minimum overtime taken
            // from row 11.
            if(currentDate.get(requestId+"_"+nodeId+"_"+workflowId+"_"+tenantKey) ==null) {
                wfcOperator = new WfcOperatorEntity();
                wfcOperator.setMinOverTime(overtimeOperateEntity.getMinOverTime());
            }
            // Each collection is created on first use and then reused, so every row of a group
            // lands in the same list and maps.
            List<Long> idlist = wfcOperator.getIdList() == null ? new ArrayList<>() : wfcOperator.getIdList();
            Map<Long, Long> userIdMap = wfcOperator.getUserIdMap() == null ? new HashMap<>() : wfcOperator.getUserIdMap();
            Map<Long, Integer> userTypeMap = wfcOperator.getUserTypeMap() == null ? new HashMap<>() : wfcOperator.getUserTypeMap();
            Map<Long, Long> beAgentUserIdMap = wfcOperator.getBeAgentUserIdMap() == null ? new HashMap<>() : wfcOperator.getBeAgentUserIdMap();
            Map<Long, Integer> beAgentUserTypeMap = wfcOperator.getBeAgentUserTypeMap() == null ? new HashMap<>() : wfcOperator.getBeAgentUserTypeMap();
            Map<Long, LocalDateTime> receiveDateTimeMap = wfcOperator.getReceiveDateTimeMap() == null ? new HashMap<>() : wfcOperator.getReceiveDateTimeMap();
            Map<Long, Integer> isProcessedMap = wfcOperator.getIsProcessedMap() ==null? new HashMap<>() : wfcOperator.getIsProcessedMap();
            Map<Long, String> lastRemindDatetimeMap = wfcOperator.getLastRemindDatetimeMap() ==null? new HashMap<>() : wfcOperator.getLastRemindDatetimeMap();
            
            idlist.add(overtimeOperateEntity.getId());
            // Maps are keyed by operator row id, so a repeated id overwrites its earlier values
            // while the id list keeps both entries.
            userIdMap.put(id, overtimeOperateEntity.getUserId());
            userTypeMap.put(id, overtimeOperateEntity.getUserType());
            beAgentUserIdMap.put(id, overtimeOperateEntity.getBeAgentUserId());
            beAgentUserTypeMap.put(id, overtimeOperateEntity.getBeAgentUserType());
            receiveDateTimeMap.put(id, overtimeOperateEntity.getReceiveDateTime());
            isProcessedMap.put(id,overtimeOperateEntity.getIsProcessed());
            lastRemindDatetimeMap.put(id, overtimeOperateEntity.getLastRemindDateTime());
            wfcOperator.setIdList(idlist);
            wfcOperator.setUserIdMap(userIdMap);
            wfcOperator.setUserTypeMap(userTypeMap);
            wfcOperator.setBeAgentUserIdMap(beAgentUserIdMap);
            wfcOperator.setBeAgentUserTypeMap(beAgentUserTypeMap);
            wfcOperator.setReceiveDateTimeMap(receiveDateTimeMap);
            wfcOperator.setIsProcessedMap(isProcessedMap);
            wfcOperator.setLastRemindDatetimeMap(lastRemindDatetimeMap);
            currentDate.put(requestId+"_"+nodeId+"_"+workflowId+"_"+tenantKey, wfcOperator);
        }
        Date endTime = new Date();
        return currentDate;
    }
    
}
