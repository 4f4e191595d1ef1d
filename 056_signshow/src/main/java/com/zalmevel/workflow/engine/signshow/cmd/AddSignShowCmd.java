/*
 * Inserts a signature-opinion display config and, for node-scoped configs, records an operation
 * log. execute stamps id, tenant, times and creator from the current user onto the caller's
 * entity, inserts it through SignShowDao, and calls doWriteLog only on a successful insert.
 * doWriteLog reloads the row by id and tenant and writes a log entry only when its scene is
 * NODE_VIEW_MODE.
 */
package com.zalmevel.workflow.engine.signshow.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.signshow.WfpSignShowConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.signshow.dao.SignShowDao;
import com.zalmevel.workflow.engine.signshow.util.WfpSignShowUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 新增签字意见流转日志
 */
public class AddSignShowCmd extends AbstractCommonCommand<WfpSignShowConfigEntity> {
    private WfpSignShowConfigEntity entity;
    @Autowired
    private SignShowDao signShowDao;
    @Autowired
    private WfpSignShowUtil wfpSignShowUtil;

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    public AddSignShowCmd(WfpSignShowConfigEntity entity, WeaUser user) {
        this.entity = entity;
        this.user = user;
    }

    @Override
    public WfpSignShowConfigEntity execute(CommandContext commandContext) {
        entity.setId(IdGenerator.generate());
        entity.setDeleteType(0);
        entity.setTenantKey(user.getTenantKey());
        entity.setCreateTime(DateTimeUtil.getCurrentDate());
        entity.setUpdateTime(DateTimeUtil.getCurrentDate());
        entity.setCreator(user.getUserId());
        // The entity is returned whether or not the insert succeeded; result only decides whether
        // a log is attempted.
        boolean result = signShowDao.insert(entity);

        if (result) {
            doWriteLog();
        }

        return entity;
    }

    private void doWriteLog() {
        // 日志
        WfpSignShowConfigEntity entity = signShowDao.selectById(this.entity.getId(), user.getTenantKey());
        if (entity == null) {
            return;
        }
        WfpSignShowSceneEnum scene = entity.getScene();
        // Only the node view-mode scene is logged; any other scene, or a missing row, ends without
        // writing anything.
        if (scene != WfpSignShowSceneEnum.NODE_VIEW_MODE) {
            return;
        }

        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_SIGN_SHOW_SET);
        logEntity.setTargetId(entity.getTargetId() + "");
        logEntity.setTargetName(this.wfpSignShowUtil.getNodeNameById(DataTransUtil.getLongValue(entity.getTargetId()), user));
        // The readable view-type and view-contents names are set on the reloaded copy, not on the
        // entity returned to the caller, and that copy becomes the log's new values.
        entity.setViewTypeLogName(wfpSignShowUtil.getViewTypeLogName(user, entity.getViewType()));
        entity.setViewContentsLogName(wfpSignShowUtil.getViewContentLogName(user, entity.getViewContents()));
        logEntity.setOperateType(WfLogOperateType.ADD);

        logEntity.setNewValues(entity);
        WfpLogCommonUtil.writeLog(logEntity);

    }


}
