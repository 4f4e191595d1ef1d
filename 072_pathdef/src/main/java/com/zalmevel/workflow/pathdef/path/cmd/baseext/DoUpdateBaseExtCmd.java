/*
 * Updates a workflow's extended settings row by primary key, stamping the tenant and update time.
 * It also records an operation log with the old and new entities. Only the three-argument
 * constructor sets the old entity; with the two-argument one, the logged old values are null.
 */
package com.zalmevel.workflow.pathdef.path.cmd.baseext;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.baseext.WfpBaseExtEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.dao.baseext.BaseExtDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class DoUpdateBaseExtCmd extends AbstractCommonCommand<Boolean> {

    private WfpBaseExtEntity entity;
    private WfpBaseExtEntity wfpBaseExtEntityOld;

    @Autowired
    BaseExtDao dao;
    @Autowired
    WfpLogUtil wfpLogUtil;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    public DoUpdateBaseExtCmd() {
    }

    public DoUpdateBaseExtCmd(WfpBaseExtEntity entity, WeaUser user) {
        this.entity = entity;
        this.user = user;
    }

    public DoUpdateBaseExtCmd(WfpBaseExtEntity entity, WfpBaseExtEntity wfpBaseExtEntityOld, WeaUser user) {
        this.entity = entity;
        this.wfpBaseExtEntityOld = wfpBaseExtEntityOld;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        String currentTenantKey = user.getTenantKey();
        // The tenant comes from the user and overwrites any tenant already on the incoming entity.
        entity.setTenantKey(currentTenantKey);
        entity.setUpdateTime(DateTimeUtil.getCurrentDate());
        //记录日志
        writeLog(entity, wfpBaseExtEntityOld, WfLogOperateType.UPDATE);
        // Returns true when the update affected at least one row.
        return dao.updateByPrimaryKeySelective(entity) > 0;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * 记录日志
     * @param newWfpBaseExtEntity
     * @param oldWfpBaseExtEntity
     * @param type
     */
    private void writeLog(WfpBaseExtEntity newWfpBaseExtEntity, WfpBaseExtEntity oldWfpBaseExtEntity, WfLogOperateType type) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_FUNCTION_OTHER);
        logEntity.setTargetId(newWfpBaseExtEntity.getWorkflowId() + "");
        logEntity.setOperateType(type);
        String desc = "修改其他设置";
        // Label 77077 is looked up, with the Chinese text as the fallback.
        desc = SystemEnv.getHtmlLabelName(77077L,desc);
        logEntity.setOperatedesc(desc);
        // The workflow's base info must be found here, because its name is read on the next step.
        WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(newWfpBaseExtEntity.getWorkflowId());

        logEntity.setTargetName(baseInfoEntity.getWorkflowName());
        logEntity.setOldValues(oldWfpBaseExtEntity);
        logEntity.setNewValues(newWfpBaseExtEntity);
        logEntity.setTargetName(desc);
        WfpLogUtil.writeLog(logEntity, user);
    }
}
