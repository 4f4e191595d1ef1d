/*
 * Creates the extended settings row for a workflow. It fills in the key, tenant, timestamps,
 * creator and delete flag. When the node range is not ALL, it first saves the selected node list
 * as multi-data and stores the returned key on the entity, so that save must come before the
 * insert. After a successful insert it writes an operation log.
 */
package com.zalmevel.workflow.pathdef.path.cmd.baseext;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.baseext.WfpBaseExtEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.baseext.BaseExtDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class DoAddBaseExtCmd extends AbstractCommonCommand<Boolean> {

    private WfpBaseExtEntity entity;

    @Autowired
    BaseExtDao dao;
    @Autowired
    WfpLogUtil wfpLogUtil;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    public DoAddBaseExtCmd() {
    }

    /**
     * execute changes this entity in place, so afterwards the caller sees the generated id and the
     * stamped fields.
     */
    public DoAddBaseExtCmd(WfpBaseExtEntity entity, WeaUser user) {
        this.entity = entity;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        //主键id
        entity.setId(IdGenerator.generate());
        String currentTenantKey = user.getTenantKey();
        entity.setTenantKey(currentTenantKey);
        entity.setCreateTime(DateTimeUtil.getCurrentDate());
        entity.setUpdateTime(DateTimeUtil.getCurrentDate());
        entity.setCreator(OrgUtil.getCurrentUser().getUserId());
        // A delete type of 0 is what a newly added row carries.
        entity.setDeleteType(0);
        WfpNodeScopeEnum selectOptions = entity.getNodeRangeOptions();
        // A null range or ALL skips the node list and leaves the multi key unset.
        if (selectOptions != null && !selectOptions.equals(WfpNodeScopeEnum.ALL)) {
            long result = MultiDataUtilNew.addData(entity.getWorkflowId(), entity.getSelectNodes(), MultiDataSceneEnum.WFP_FUNCTION_EXT_NODERANGE_NODES, user);
            // A non-positive key means the node list was not saved. The command then returns false
            // before any insert, so no row is written.
            if (result <= 0) {
                return false;
            } else {
                entity.setNodeRangeMultiKey(result);
            }
        }
        boolean inserted = dao.insertSelective(entity) > 0;
        //记录日志
        if (inserted) {
            writeLog(entity, WfLogOperateType.ADD);
        }

        return inserted;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * 记录日志
     * @param wfpBaseExtEntity
     * @param type
     */
    private void writeLog(WfpBaseExtEntity wfpBaseExtEntity, WfLogOperateType type) {
        // Reads the workflow's base info to get its name for the log target.
        WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(wfpBaseExtEntity.getWorkflowId());

        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_FUNCTION_OTHER);
        logEntity.setTargetId(wfpBaseExtEntity.getWorkflowId() + "");
        logEntity.setOperateType(type);
        String desc = "新增其他设置";
        // The Chinese text is the fallback used if label 77079 gives no translation.
        desc = SystemEnv.getHtmlLabelName(77079L,desc);
        logEntity.setOperatedesc(desc);
        logEntity.setTargetName(baseInfoEntity.getWorkflowName());
        // An add has no previous state, so only new values are logged.
        logEntity.setOldValues(null);
        logEntity.setNewValues(wfpBaseExtEntity);
        WfpLogUtil.writeLog(logEntity, user);
    }
}
