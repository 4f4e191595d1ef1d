/*
 * Saves only the display-content part of a sign-show configuration and logs the change for
 * node-level settings. execute reads the stored row, stamps the update time, and writes through
 * updateViewContentById whatever the scene. It then re-reads the row and, on success, calls
 * doWriteLog. Unlike the full update, the log values are maps keyed by localized labels holding
 * only the select format and the view contents, not whole entities.
 */
package com.zalmevel.workflow.engine.signshow.cmd;

import com.zalmevel.common.i18n.label.SystemEnv;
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

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 意见显示设置-只保存显示内容
 *
 */
public class UpdateSignShowContentCmd extends AbstractCommonCommand<WfpSignShowConfigEntity> {

    /**
     * 实体类
     */
    private WfpSignShowConfigEntity  entity;

    @Autowired
    private WfpSignShowUtil          wfpSignShowUtil;

    @Autowired
    private SignShowDao              signShowDao;

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * The user field is inherited and its tenant key scopes both lookups by id.
     */
    public UpdateSignShowContentCmd(WfpSignShowConfigEntity entity, WeaUser user) {
        this.entity = entity;
        this.user = user;
    }

    @Override
    public WfpSignShowConfigEntity execute(CommandContext commandContext) {
        // If no row exists for this id in the tenant, the method returns null before any write or
        // log.
        WfpSignShowConfigEntity oldEntity = signShowDao.selectById(entity.getId(), user.getTenantKey());
        if (oldEntity == null) {
            return null;
        }

        entity.setUpdateTime(DateTimeUtil.getCurrentDate());
        // The scene has no effect on the write path: every scene uses the same content-only
        // update.
        boolean result = signShowDao.updateViewContentById(entity);
        // The re-read runs even when the update fails. Its result is used only when result is
        // true.
        WfpSignShowConfigEntity newEntity =signShowDao.selectById(entity.getId(), user.getTenantKey());
        if (result) {
            doWriteLog(oldEntity, newEntity);
        }
        // Returns the request entity with the new update time, not the re-read row.
        return this.entity;
    }

    private void doWriteLog(WfpSignShowConfigEntity oldEntity, WfpSignShowConfigEntity newEntity) {
        // Taken from the stored row, so only rows already in NODE_VIEW_MODE produce a log entry.
        WfpSignShowSceneEnum scene = oldEntity.getScene();
        // 获取工作流流程设置界面节点操作的-意见显示设置
        if (scene!= WfpSignShowSceneEnum.NODE_VIEW_MODE) {
            return;
        }

        // The entry is tagged as a node sign-show update with the UPDATE operation type, and the
        // target id is converted to a string.
        WfpLogEntity logEntity = new WfpLogEntity();
        // 设置小日志类型
        logEntity.setSmallType(WfpLogSmallType.NODE_SIGN_SHOW_SET);
        // 对象id
        logEntity.setTargetId(oldEntity.getTargetId() + "");
        // 对象名
        logEntity.setTargetName(wfpSignShowUtil.getNodeNameById(DataTransUtil.getLongValue(entity.getTargetId()), user));
        // 日志操作类型
        logEntity.setOperateType(WfLogOperateType.UPDATE);

        // Keys are label strings from SystemEnv.getHtmlLabelName, so the logged field names are
        // whatever those lookups return.
        Map<String, Object> oldValues = new HashMap<>();
        // A selectFormat of 0 picks the 56880L label, and any other value picks the 63630L label.
        // For example, 1 or 2 both give the 63630L label.
        String selectModeOld = oldEntity.getSelectFormat() == 0 ? SystemEnv.getHtmlLabelName(56880L, "默认格式") : SystemEnv.getHtmlLabelName(63630L, "自定义格式");
        // 选择格式
        oldValues.put(SystemEnv.getHtmlLabelName(114190L, "显示内容设置-选择格式"), selectModeOld);
        // 显示内容
        oldValues.put(SystemEnv.getHtmlLabelName(114191L, "显示内容设置-显示内容"), wfpSignShowUtil.getViewContentLogName(user, oldEntity.getViewContents()));

        logEntity.setOldValues(oldValues);

        // Built the same way as the old map, so the two maps share keys and line up field by
        // field.
        Map<String, Object> newValues = new HashMap<>();
        String selectModeNew = newEntity.getSelectFormat() == 0 ? SystemEnv.getHtmlLabelName(56880L, "默认格式") : SystemEnv.getHtmlLabelName(63630L, "自定义格式");
        // 选择格式
        newValues.put(SystemEnv.getHtmlLabelName(114190L, "显示内容设置-选择格式"), selectModeNew);
        // 显示内容
        newValues.put(SystemEnv.getHtmlLabelName(114191L, "显示内容设置-显示内容"), wfpSignShowUtil.getViewContentLogName(user, newEntity.getViewContents()));

        logEntity.setNewValues(newValues);
        // Written once, after both maps are attached.
        WfpLogCommonUtil.writeLog(logEntity);
    }

}
