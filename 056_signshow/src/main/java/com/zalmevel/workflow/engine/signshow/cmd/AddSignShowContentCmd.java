/*
 * Inserts a signature-opinion display-content config and logs the content settings for node-scoped
 * configs. execute fills system fields from the current user and time on the caller's entity,
 * inserts it with SignShowDao, and calls doWriteLog only when the insert reports success. Rather
 * than logging the whole entity, doWriteLog records just two labelled values: the chosen format
 * and the readable display contents.
 */
package com.zalmevel.workflow.engine.signshow.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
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
 * 新增签字意见流转日志
 */
public class AddSignShowContentCmd extends AbstractCommonCommand<WfpSignShowConfigEntity> {
    private WfpSignShowConfigEntity entity;
    @Autowired
    private SignShowDao signShowDao;
    @Autowired
    private WfpSignShowUtil wfpSignShowUtil;

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    public AddSignShowContentCmd(WfpSignShowConfigEntity entity, WeaUser user) {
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

        // The caller receives the mutated entity, including its generated id, even when the insert
        // returns false.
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
        if (scene != WfpSignShowSceneEnum.NODE_VIEW_MODE) {
            return;
        }

        WfpLogEntity logEntity = new WfpLogEntity();

        logEntity.setSmallType(WfpLogSmallType.NODE_SIGN_SHOW_SET);
        logEntity.setTargetId(entity.getTargetId() + "");
        // The target id is logged as a string and also converted to long to look up the node name
        // shown in the log.
        logEntity.setTargetName(this.wfpSignShowUtil.getNodeNameById(DataTransUtil.getLongValue(entity.getTargetId()), user));

        logEntity.setOperateType(WfLogOperateType.ADD);
        Map<String, Object> values = new HashMap<>();
        // selectFormat 0 maps to the default-format label and every other value to the
        // custom-format label; for example a stored 1 is logged as custom format. The labels come
        // from SystemEnv, with built-in fallback text.
        String selectMode = entity.getSelectFormat() == 0 ? SystemEnv.getHtmlLabelName(56880L, "默认格式") : SystemEnv.getHtmlLabelName(63630L, "自定义格式");
        values.put(SystemEnv.getHtmlLabelName(114190L, "显示内容设置-选择格式"), selectMode);
        values.put(SystemEnv.getHtmlLabelName(114191L, "显示内容设置-显示内容"), wfpSignShowUtil.getViewContentLogName(user, entity.getViewContents()));
        // The log's new values are this two-entry map keyed by localized labels, not the entity
        // itself.
        logEntity.setNewValues(values);
        WfpLogCommonUtil.writeLog(logEntity);

    }
}
