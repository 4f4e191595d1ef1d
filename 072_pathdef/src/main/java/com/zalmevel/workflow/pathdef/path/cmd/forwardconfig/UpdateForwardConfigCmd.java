/*
 * Updates a workflow's forward configuration and logs the change with before and after values.
 * execute reads the stored row, stamps the update time on the incoming entity, updates by workflow
 * id and then reads the row again. It passes both snapshots to doWriteLog, which resolves the
 * workflow name and writes an update entry through WfpLogUtil.
 */
package com.zalmevel.workflow.pathdef.path.cmd.forwardconfig;

import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.forwardconfig.WfpForwardConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.dao.forwardconfig.ForwardConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 更新转发设置cmd
 */
public class UpdateForwardConfigCmd extends AbstractCommonCommand<WfpForwardConfigEntity> {

    private WfpForwardConfigEntity wfpForwardConfigEntity;

    @Autowired
    private ForwardConfigDao forwardConfigDao;
    @Autowired
    private BaseInfoDao baseInfoDao;

    public UpdateForwardConfigCmd(WfpForwardConfigEntity wfpForwardConfigEntity, WeaUser user) {
        this.wfpForwardConfigEntity = wfpForwardConfigEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpForwardConfigEntity execute(CommandContext commandContext) {
        if (wfpForwardConfigEntity == null) {
            // A null entity skips both the update and the log, and null is returned.
            return null;
        }
        // Read before the update so the log can show the previous values.
        WfpForwardConfigEntity oldEntity = forwardConfigDao.selectByWorkflowId(wfpForwardConfigEntity.getWorkflowId(), user.getTenantKey());
        wfpForwardConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        // The row is matched by workflow id, so the incoming entity must carry its workflowId.
        forwardConfigDao.updateByWorkflowId(wfpForwardConfigEntity);

        // Re-read after the update so the logged new values are the stored ones rather than the
        // request entity.
        WfpForwardConfigEntity newEntity = forwardConfigDao.selectByWorkflowId(wfpForwardConfigEntity.getWorkflowId(), user.getTenantKey());
        //写日志
        doWriteLog(oldEntity, newEntity);

        // Returns the request entity carrying its new update time, not the re-read row.
        return wfpForwardConfigEntity;
    }

    /**
     * 写操作日志
     */
    private void doWriteLog(WfpForwardConfigEntity oldEntity, WfpForwardConfigEntity newEntity) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_FORWARD_SET);
        //目标对象id/区别对象的唯一键
        logEntity.setTargetId(oldEntity.getWorkflowId() + "");
        //流程名称
        String targetName = "";
        WfpBaseInfoEntity baseInfo = baseInfoDao.getBaseInfo(oldEntity.getWorkflowId(), user.getTenantKey(), ModuleUtil.getModule());
        if (baseInfo != null) {
            // Without a base-info record the target name stays the empty string.
            targetName = baseInfo.getWorkflowName();
        }
        logEntity.setTargetName(targetName);
        //操作类型
        logEntity.setOperateType(WfLogOperateType.UPDATE);

        logEntity.setOldValues(oldEntity);
        logEntity.setNewValues(newEntity);

        WfpLogUtil.writeLog(logEntity, user);
    }
}
