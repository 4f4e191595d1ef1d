/*
 * Collects the requests an overtime scan should check, as OvertimeOperateEntity rows. It drops any
 * whose request id appears in the already-handled list given to the constructor. With a positive
 * request id in the running data it checks only that request; otherwise it pages through the
 * overtime DAO for all requests, by node or by workflow. In both paths, drafts with a default
 * draft trigger source are left out.
 */
package com.zalmevel.workflow.core.cmd.overtime.scan;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.cfg.masterslave.MasterSlaveDatabaseUtil;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OvertimeDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.overtime.OvertimeOperateEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeRuningDataEntity;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetAllOvertimeRequestInfoCmd extends AbstractOvertimeCommonCmd<List<OvertimeOperateEntity>> {

    Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    OvertimeDao overtimeDao;

    List<OvertimeOperateEntity> alreadyOvertimeRequestInfo;

    /**
     * 这个地方需要知道超时执行过的requestid
     *
     * @param runningData
     */
    public GetAllOvertimeRequestInfoCmd(OvertimeRuningDataEntity runningData, List<OvertimeOperateEntity> alreadyOvertimeRequestInfo) {
        super(runningData);
        this.alreadyOvertimeRequestInfo = alreadyOvertimeRequestInfo;
    }

    @Override
    public List<OvertimeOperateEntity> execute(CommandContext commandContext) {
        long requestId = runningData.getRequestId();
        try {
            // Multi-request scans read from the slave database. The finally block undoes this
            // under the same condition, so a single-request lookup never changes that routing.
            if (requestId <= 0) {
                MasterSlaveDatabaseUtil.switchSlave();
            }
            List<OvertimeOperateEntity> allOvertimeRequestInfo = this.getAllOvertimeRequestInfo();
            if (alreadyOvertimeRequestInfo != null && alreadyOvertimeRequestInfo.size() > 0) {
                Set<Long> ids = alreadyOvertimeRequestInfo.stream()
                        .map(e -> e.getRequestId()).distinct().collect(Collectors.toSet());
                // removeIf changes the returned list itself and matches on request id only.
                allOvertimeRequestInfo.removeIf((e1) -> ids.contains(e1.getRequestId()));
                return allOvertimeRequestInfo;
            } else {
                return allOvertimeRequestInfo;
            }
        } catch (Exception e) {
            // Any failure is logged with the tenant key and returned as null, not as an empty
            // list, so callers must check for null.
            logger.error("{}GetAllOvertimeRequestInfoCmd-err", runningData.getTenantKey(), e);
            return null;
        } finally {
            if (requestId <= 0) {
                MasterSlaveDatabaseUtil.removeMasterSlave();
            }
        }

    }

    public List<OvertimeOperateEntity> getAllOvertimeRequestInfo(){
        //流程
        long workflowId = runningData.getWorkflowId();
        long requestId = runningData.getRequestId();
        long nodeId = runningData.getNodeId();
        String tenantKey = runningData.getTenantKey();
        List<OvertimeOperateEntity> requestInfos = new ArrayList<>();
        if(requestId > 0){
            RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, tenantKey);
            // A missing base record, a test request or a draft with a default trigger source all
            // produce an empty list.
            if (requestBaseInfoEntity == null || requestBaseInfoEntity.isTest()
                    || (requestBaseInfoEntity.getFlowStatus() == RequestFlowStatusEnum.DRAFT && TriggerSourceEnum.getDraftDefaultTriggerSource().contains(requestBaseInfoEntity.getTriggerSource()))) {
                //草稿不处理
            } else {
                OvertimeOperateEntity overtimeOperateEntity = new OvertimeOperateEntity();
                overtimeOperateEntity.setRequestId(requestId);
                overtimeOperateEntity.setTenantKey(tenantKey);
                overtimeOperateEntity.setModule(requestBaseInfoEntity.getModule());
                requestInfos.add(overtimeOperateEntity);
            }
            // Single-request mode returns here with zero or one entry and never pages.
            return requestInfos;
        }
        LocalDateTime cstartDate = runningData.getStartDateTime();
        // Pages of 10,000 rows, up to 100 pages, cap a scan at 1,000,000 rows.
        // setSearchCount(false) skips the count query, and the loop stops at the first empty page.
        final int pageSize = 10000;
        int maxCount = 100;
        for(int current = 1; current <= maxCount; current ++){
            Page<OvertimeOperateEntity> page = new Page<OvertimeOperateEntity>(current, pageSize);
            page.setSearchCount(false);
            List<OvertimeOperateEntity> requestInfoTemp;
            // loadAll takes precedence over nodeId. A nodeId of 0 or less falls back to the
            // workflow query.
            if(runningData.isLoadAll()) {
                requestInfoTemp = overtimeDao.getAllOvertimeRequestIdNew(page, requestId, nodeId, tenantKey, cstartDate);
            } else {
                //获取按节点超时
                if (nodeId > 0) {
                    //根据节点获取
                    requestInfoTemp = overtimeDao.getOvertimeRequestIdByNode(page, nodeId, tenantKey, cstartDate);
                } else {
                    //根据流程获取
                    requestInfoTemp = overtimeDao.getOvertimeRequestIdByWorkflowId(page, workflowId, tenantKey, cstartDate);
                }
            }

            if(CollectionUtils.isEmpty(requestInfoTemp)){
                break;
            }
            requestInfos.addAll(requestInfoTemp);
        }

        if(!requestInfos.isEmpty()){
            //草稿状态且为默认触发来源的不处理
            requestInfos = requestInfos.stream().filter(item -> item.getFlowstatus() != 0
                    || (item.getFlowstatus() == 0 && !TriggerSourceEnum.getDraftDefaultTriggerSource().contains(TriggerSourceEnum.getTriggerSource(item.getTriggerSource())))).collect(Collectors.toList());
        }
        return requestInfos;
    }

}
