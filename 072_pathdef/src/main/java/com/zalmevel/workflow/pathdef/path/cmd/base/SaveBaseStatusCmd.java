/*
 * Sets the status of a batch of workflows in one tenant and module and logs each change. execute
 * first takes a snapshot of the rows and then updates their status. Only when enabling (VALID), it
 * also clears the stop-data flag on every version of those workflows and broadcasts that change
 * over MQ. Finally it reads the rows again and passes the old and new snapshots to the status-log
 * writer. The two reads must come before and after all updates, or the logged differences would be
 * wrong.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.entity.mq.WfMsgTopicEnum;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfChangeBaseInfoMessage;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfChangeEventEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.mq.sender.WfMessageSenderUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.dao.WorkflowVersionInfoDao;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveBaseStatusCmd extends AbstractCommonCommand<Boolean> {
    private static final Logger log = LoggerFactory.getLogger(SaveBaseStatusCmd.class);
    /**
     * Must not be null; an empty list makes execute return false without touching the database.
     */
    private List<Long> workflowIds;
    private WfpBaseStatus baseStatus;
    private ModuleType currentModule;
    /**
     * Timestamp supplied by the caller and passed as the update time to both update calls, so one
     * batch shares a single time.
     */
    private LocalDateTime currentTime;
    @Autowired
    private WorkflowPathUtil workflowPathUtil;
    @Autowired
    private WorkflowVersionInfoDao versionInfoDao;
    @Autowired
    private BaseInfoDao baseInfoDao;
    @Autowired
    private WfMessageSenderUtil messageSenderUtil;

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    public SaveBaseStatusCmd(List<Long> workflowIds, WfpBaseStatus baseStatus, ModuleType currentModule, LocalDateTime currentTime, WeaUser user) {
        this.workflowIds = workflowIds;
        this.baseStatus = baseStatus;
        this.currentModule = currentModule;
        this.currentTime = currentTime;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // False is returned only for an empty list; otherwise the result is true however many rows
        // actually changed.
        if (workflowIds.size() == 0) {
            return false;
        }
        String tenantKey = user.getTenantKey();
        //修改前状态，用于写日志
        List<WfpBaseInfoEntity> oldList = baseInfoDao.getBaseInfoListByIds(workflowIds, tenantKey, currentModule.getType());
        //修改状态
        baseInfoDao.updateStatusByIds(workflowIds, baseStatus.getCode(), tenantKey, currentModule.getType(), currentTime);
        //根据参数处理历史版本
        List<Long> allVersionWfIds = new ArrayList<>();
        // Any status other than VALID skips the version step entirely and goes straight to
        // logging.
        if (baseStatus == WfpBaseStatus.VALID) {
            //启用时，将所有版本的停用数据标记置为0
            allVersionWfIds = versionInfoDao.getAllVersionWfId(workflowIds, tenantKey, currentModule.getType());
            allVersionWfIds.addAll(workflowIds);
            allVersionWfIds = allVersionWfIds.stream().distinct().collect(Collectors.toList());
            if (allVersionWfIds.size() > 0) {
                baseInfoDao.updateAllVersionStopData(allVersionWfIds, 0, tenantKey, currentModule.getType(), currentTime);
                //发送mq消息，广播停用数据变更
                try {
                    // An MQ failure is logged and swallowed, so the status and stop-data updates
                    // stay in effect and execute still returns true.
                    WfChangeBaseInfoMessage pathEventMessage = new WfChangeBaseInfoMessage(user.getUserId(), user.getTenantKey(), ModuleUtil.getModuleType());
                    pathEventMessage.setEvent(WfChangeEventEnum.UPDATE_STOP_FLOW_DATA);
                    pathEventMessage.setStopFlowDataWfIds(allVersionWfIds);
                    pathEventMessage.setStopFlowData(0);
                    messageSenderUtil.broadCast(WfMsgTopicEnum.BASE_INFO_CHANGE, pathEventMessage);
                } catch (Exception e) {
                    log.error("Exception", e);
                }
            }
        }
        //修改状态后，写日志
        List<WfpBaseInfoEntity> newList = baseInfoDao.getBaseInfoListByIds(workflowIds, tenantKey, currentModule.getType());
        // Both lists come from the same ID query, taken before and after the updates, so the log
        // writer can compare each workflow's old and new state.
        workflowPathUtil.doBatchWriteStatusLog(oldList, newList, user);
        return true;
    }

}
