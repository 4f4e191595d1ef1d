/*
 * Inserts a new forward-configuration row for a workflow and records an add entry in the operation
 * log. The constructor stores the entity and the user. execute fills in a generated id, the
 * creator, both timestamps, delete type 0 and the tenant key taken from the user, then inserts the
 * row. It reads the row back by workflow id and tenant and passes it to doWriteLog, which looks up
 * the workflow name and writes the log through WfpLogUtil.
 */
package com.zalmevel.workflow.pathdef.path.cmd.forwardconfig;

import com.zalmevel.common.distribution.genid.IdGenerator;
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
 * 添加转发设置cmd
 */
public class AddForwardConfigCmd extends AbstractCommonCommand<WfpForwardConfigEntity> {

    /**
     * Entity supplied by the caller; execute sets its system fields on this same instance and
     * returns it.
     */
    private WfpForwardConfigEntity wfpForwardConfigEntity;

    @Autowired
    private ForwardConfigDao forwardConfigDao;
    @Autowired
    private BaseInfoDao baseInfoDao;

    public AddForwardConfigCmd(WfpForwardConfigEntity wfpForwardConfigEntity, WeaUser user) {
        this.wfpForwardConfigEntity = wfpForwardConfigEntity;
        // user is an inherited field; execute and doWriteLog read its user id and tenant key, so
        // it must be set before the command runs.
        this.user = user;
    }

    //操作日志处理
    public BizLogContext getLogContext() {
        return null;
    }

    //执行命令的内容，必须实现
    @Override
    public WfpForwardConfigEntity execute(CommandContext commandContext) {
        if (wfpForwardConfigEntity == null) {
            // With a null entity nothing is inserted or logged, and the caller receives null.
            return null;
        }
        //添加业务数据
        //id
        long id = IdGenerator.generate();
        wfpForwardConfigEntity.setId(id);
        wfpForwardConfigEntity.setCreator(user.getUserId());
        wfpForwardConfigEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        wfpForwardConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        wfpForwardConfigEntity.setDeleteType(0);
        wfpForwardConfigEntity.setTenantKey(user.getTenantKey());
        forwardConfigDao.insert(wfpForwardConfigEntity);
        // The log is built from the row as read back from the store rather than from the entity
        // passed in, so it shows what was saved for this workflow and tenant.
        WfpForwardConfigEntity forwardConfigEntity = forwardConfigDao.selectByWorkflowId(wfpForwardConfigEntity.getWorkflowId(), user.getTenantKey());
        // If the read-back finds no row, the insert still stands but no log entry is written.
        if (forwardConfigEntity != null) {
            //写日志
            doWriteLog(forwardConfigEntity);
        }
        return wfpForwardConfigEntity;
    }

    /**
     * 写操作日志
     */
    private void doWriteLog(WfpForwardConfigEntity forwardConfigEntity) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_FORWARD_SET);

        //目标对象id/区别对象的唯一键
        logEntity.setTargetId(forwardConfigEntity.getWorkflowId() + "");
        //流程名称
        String targetName = "";
        WfpBaseInfoEntity baseInfo = baseInfoDao.getBaseInfo(forwardConfigEntity.getWorkflowId(), user.getTenantKey(), ModuleUtil.getModule());
        // A missing base-info record leaves the target name as the empty string and the log is
        // still written.
        if (baseInfo != null) {
            targetName = baseInfo.getWorkflowName();
        }
        logEntity.setTargetName(targetName);
        //操作类型
        logEntity.setOperateType(WfLogOperateType.ADD);

        // An add entry carries only new values; no old values are set.
        logEntity.setNewValues(forwardConfigEntity);

        WfpLogUtil.writeLog(logEntity, user);
    }


}
