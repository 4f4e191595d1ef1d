/*
 * Writes one path-definition log entry for a change to a condition map base, always with the small
 * type NODELINK_RULE. The newer snapshot, or the old one when the new is null, picks a
 * ConditionServiceManager through ConditionServiceFactory4Workflow by its source. That manager's
 * workflow info for the map base supplies the target name, and the snapshot's sourceId becomes the
 * target id. Failures are logged and execute still returns true.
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
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Command holding the before and after map base, the operation type and the acting user.
 */
public class DoRecordMapBaseLogCmd extends AbstractCommonCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(DoRecordMapBaseLogCmd.class);

    private MapBaseEntity oldObject;

    private MapBaseEntity newObject;

    private WfLogOperateType type;

    private WeaUser user;

    /**
     * Reassigned on every executeWriteLog call, so it holds the manager for the source that was
     * logged last.
     */
    ConditionServiceManager conditionSourceTrans;

    public DoRecordMapBaseLogCmd(MapBaseEntity oldObject, MapBaseEntity newObject, WfLogOperateType type,
                                 WeaUser user) {
        this.oldObject = oldObject;
        this.newObject = newObject;
        this.type = type;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        executeWriteLog();
        return true;
    }

    private void executeWriteLog() {
        try {
            MapBaseEntity currentValue = new MapBaseEntity();
            WfpLogEntity logEntity = new WfpLogEntity();
            // The small type is fixed here, whatever the map base's source.
            logEntity.setSmallType(WfpLogSmallType.NODELINK_RULE);

            logEntity.setOperateType(type);
            // The new snapshot wins when present; if both are null, getSource throws, the catch
            // logs it and nothing is written.
            if (null != newObject) {
                currentValue = newObject;
            } else {
                currentValue = oldObject;
            }
            // Stays empty when the manager returns no info map, so the entry is then written with
            // an empty target name.
            String sourceName = "";
            				// The manager is chosen by source and then queried with that same
            				// source and the map base's own id.
            				conditionSourceTrans=ConditionServiceFactory4Workflow.getConditionServiceManager(currentValue.getSource());
				Map<String, Object> conditionInfo = conditionSourceTrans.getWorkflowInfo(currentValue.getSource(),currentValue.getId(), user);
				if(conditionInfo!=null) {
					sourceName=DataTransUtil.null2String(conditionInfo.get("sourceName"));
				}
            logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(63091L, "查看"));
            logEntity.setTargetName(sourceName);
            // The target id is the owning element's sourceId, while the name above came from a
            // lookup keyed by the map base id.
            logEntity.setTargetId(DataTransUtil.null2String(currentValue.getSourceId()));
            // Both snapshots are stored as given, so one of them may be null.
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
