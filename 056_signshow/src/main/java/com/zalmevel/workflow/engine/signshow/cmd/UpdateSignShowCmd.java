/*
 * Updates one sign-show configuration row and, for node-level settings, records an audit log of
 * the change. execute reads the stored row first as a before-image, stamps the update time, and
 * picks a DAO update by the request's scene. It then re-reads the row and, only if the update
 * reported success, passes both snapshots to doWriteLog. The inherited user field supplies the
 * tenant key for every read.
 */
package com.zalmevel.workflow.engine.signshow.cmd;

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
 * 意见显示设置
 *
 */
public class UpdateSignShowCmd extends AbstractCommonCommand<WfpSignShowConfigEntity> {

    /**
     * 实体类
     */
    private WfpSignShowConfigEntity  entity;

    @Autowired
    private SignShowDao             signShowDao;

    @Autowired
    private WfpSignShowUtil            wfpSignShowUtil;

    /**
     * No framework log context is supplied; this command writes its own audit entry in doWriteLog.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * user is a field inherited from AbstractCommonCommand, and its tenant key scopes both
     * selectById calls.
     */
    public UpdateSignShowCmd(WfpSignShowConfigEntity entity, WeaUser user) {
        this.entity = entity;
        this.user = user;
    }

    @Override
    public WfpSignShowConfigEntity execute(CommandContext commandContext) {
        // The before-image must be read before the update. If no row matches the id within the
        // tenant, the method returns null and nothing is written or logged.
        WfpSignShowConfigEntity oldEntity = signShowDao.selectById(entity.getId(), user.getTenantKey());
        if (oldEntity == null) {
            return null;
        }

        // The timestamp is set on the request entity, so it is written by either update call and
        // is also visible in the returned object.
        entity.setUpdateTime(DateTimeUtil.getCurrentDate());
        boolean result = false;
        // 放在场景类型中判断操作
        if (entity.getScene() == WfpSignShowSceneEnum.COMPONENT) {
            result = signShowDao.updateSignAndContentById(entity);
        } else {
            result = signShowDao.updateSignById(entity);
        }
        // The row is re-read so the log shows stored values rather than request values. The
        // re-read happens even when the update returned false.
        WfpSignShowConfigEntity newEntity = signShowDao.selectById(entity.getId(), user.getTenantKey());
        if (result) {
            doWriteLog(oldEntity, newEntity);
        }
        // Returns the request entity with its new update time, not the re-read row.
        return this.entity;
    }

    private void doWriteLog(WfpSignShowConfigEntity oldEntity, WfpSignShowConfigEntity newEntity) {
        // The scene comes from the stored row, so the log decision ignores any scene sent in the
        // request.
        WfpSignShowSceneEnum scene = oldEntity.getScene();
        // 获取工作流流程设置界面节点操作的-意见显示设置
        if (scene!= WfpSignShowSceneEnum.NODE_VIEW_MODE) {
            return;
        }

        // The entry is built only for NODE_VIEW_MODE. Both snapshots get readable view-type and
        // view-content names before they are attached as old and new values.
        WfpLogEntity logEntity = new WfpLogEntity();
        // 设置小日志类型
        logEntity.setSmallType(WfpLogSmallType.NODE_SIGN_SHOW_SET);
        // 对象id
        logEntity.setTargetId(oldEntity.getTargetId() + "");
        // 对象名
        logEntity.setTargetName(wfpSignShowUtil.getNodeNameById(DataTransUtil.getLongValue(oldEntity.getTargetId()), user));
        // 日志操作类型
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        // 查看类型
        oldEntity.setViewTypeLogName(wfpSignShowUtil.getViewTypeLogName(user, oldEntity.getViewType()));
        // 显示内容
        oldEntity.setViewContentsLogName(wfpSignShowUtil.getViewContentLogName(user, oldEntity.getViewContents()));
        // 原data
        logEntity.setOldValues(oldEntity);
        // 查看类型
        newEntity.setViewTypeLogName(wfpSignShowUtil.getViewTypeLogName(user, newEntity.getViewType()));
        // 显示内容
        newEntity.setViewContentsLogName(wfpSignShowUtil.getViewContentLogName(user, newEntity.getViewContents()));
        // new data
        logEntity.setNewValues(newEntity);
        // Runs after both old and new values are set, so one entry holds the full before and after
        // pair.
        WfpLogCommonUtil.writeLog(logEntity);
    }

}
