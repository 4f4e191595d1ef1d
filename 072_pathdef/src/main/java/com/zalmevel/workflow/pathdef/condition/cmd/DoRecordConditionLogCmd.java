/*
 * Writes one path-definition log entry for a change to a condition, using the old and new
 * condition snapshots passed to the constructor. execute calls executeWriteLog and returns true.
 * The entry's source, target and name come from the new snapshot when it is present, otherwise
 * from the old one. Both snapshots are stored as the entry's old and new values. Any exception
 * while building or writing the entry is logged, not thrown.
 */
package com.zalmevel.workflow.pathdef.condition.cmd;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Command holding the before and after condition, the operation type and the acting user; one call
 * to execute writes at most one log entry.
 */
public class DoRecordConditionLogCmd extends AbstractCommonCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(DoRecordConditionLogCmd.class);

    /**
     * Stored as the entry's old values; it also supplies source, target id and name when newObject
     * is null.
     */
    private ConditionBaseEntity oldObject;

    /**
     * Stored as the entry's new values; when non-null it decides the entry's source, target id and
     * name.
     */
    private ConditionBaseEntity newObject;

    private WfLogOperateType type;

    private WeaUser user;

    public DoRecordConditionLogCmd(ConditionBaseEntity oldObject, ConditionBaseEntity newObject, WfLogOperateType type,
                                   WeaUser user) {
        this.oldObject = oldObject;
        this.newObject = newObject;
        this.type = type;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The result is true even when writing failed, because executeWriteLog catches and logs
        // every exception.
        executeWriteLog();
        return true;
    }

    private void executeWriteLog() {
        try {
            ConditionBaseEntity currentValue = new ConditionBaseEntity();
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setOperateType(type);
            // If both snapshots are null, getSource below throws a NullPointerException, the catch
            // logs it and no entry is written.
            if (null != newObject) {
                currentValue = newObject;
            } else {
                currentValue = oldObject;
            }
            ConditionSource source = currentValue.getSource();
            // Only PUBLIC conditions are identified by their own id; every other source is logged
            // under NODELINK_RULE with the id of the element that owns the condition.
            if (source == ConditionSource.PUBLIC) {
                logEntity.setSmallType(WfpLogSmallType.PUBLIC_RULE);
                logEntity.setTargetId(DataTransUtil.null2String(currentValue.getId()));
            } else {
                logEntity.setSmallType(WfpLogSmallType.NODELINK_RULE);
                logEntity.setTargetId(DataTransUtil.null2String(currentValue.getSourceId()));
            }
            String desc = currentValue.getConditionName();
            // The operate description is one fixed label, the same for every operation type.
            logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(63091L, "查看"));
            logEntity.setTargetName(desc);
            logEntity.setOldValues(oldObject);
            logEntity.setNewValues(newObject);
            WfpLogUtil.writeLog(logEntity, user);
        } catch (Exception e) {
            log.error("err", e);
        }
    }

    /**
     * Supplies no business log context; callers get null.
     */
    public BizLogContext getLogContext() {
        return null;
    }

}
