/*
 * Writes change-log entries for a node's overtime settings and overtime reminders. Each write
 * method first fills the readable description fields of the old and new entities for the current
 * user's language and tenant. It takes the node id from the old value, or else from the new one,
 * and returns false when that id is 0. Otherwise it looks up the node through WfpComInfoUtil and
 * passes WfpLogUtil.writeLog a WfpLogEntity carrying the node id, node name, operation type and
 * both entities. The two fill methods change the given entities in place.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeRemindEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.WeaUserUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfpOvertimeLogUtil {

    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Autowired
    WfpLogUtil wfpLogUtil;

    /**
     * 解析并保存超时设置日志
     */
    public boolean writeOvertimeLog(OvertimeSetEntity oldValue, OvertimeSetEntity newValue, WfLogOperateType wfLogOperateType, WeaUser currentUser){
        // Filling happens before logging so the stored old and new values already carry their
        // descriptions; a null entity or null user is left as is.
        fullOvertimeEntity(oldValue, currentUser);
        fullOvertimeEntity(newValue, currentUser);
        // 0 stands for "no node": it results when both values are null or the chosen value's node
        // id is 0.
        long nodeid = 0;
        if(oldValue != null){
            nodeid = oldValue.getNodeId();
        }else if(newValue != null){
            nodeid = newValue.getNodeId();
        }
        if(nodeid == 0){
            return false;
        }
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeid, currentUser);
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_OVERTIME);
        // nodeid + "" turns the long id into the string target id, e.g. 1024 becomes "1024".
        logEntity.setTargetId(nodeid + "");
        logEntity.setTargetName(nodeBaseEntity.getNodeName());
        logEntity.setOperateType(wfLogOperateType);
        // The node name serves as both the target name and the operation description of the entry.
        logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity);
        return true;
    }

    /**
     * 解析并保存超时提醒日志
     */
    public boolean writeOvertimeReminLog(OvertimeRemindEntity oldValue, OvertimeRemindEntity newValue, WfLogOperateType wfLogOperateType, WeaUser currentUser){
        // Same flow as writeOvertimeLog, differing only in the entity type, the fill method and
        // the NODE_OVERTIME_REMIND small type.
        fullOvertimeRemindEntity(oldValue, currentUser);
        fullOvertimeRemindEntity(newValue, currentUser);
        long nodeid = 0;
        if(oldValue != null){
            nodeid = oldValue.getNodeId();
        }else if(newValue != null){
            nodeid = newValue.getNodeId();
        }
        if(nodeid == 0){
            return false;
        }
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeid, currentUser);
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_OVERTIME_REMIND);
        logEntity.setTargetId(nodeid + "");
        logEntity.setTargetName(nodeBaseEntity.getNodeName());
        logEntity.setOperateType(wfLogOperateType);
        logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity);
        return true;
    }

    /**
     * Builds two duration texts from day, hour and minute fields. Each number is followed by its
     * unit label, looked up for the user's language and tenant with a built-in fallback. For day
     * 1, hour 2 and minute 30 the result is 1, the day label, 2, the hour label, 30, the minute
     * label, joined without separators.
     */
    public void fullOvertimeRemindEntity(OvertimeRemindEntity overtimeRemindEntity, WeaUser currentUser){
        if(overtimeRemindEntity == null || currentUser == null){
            return;
        }
        int languageid = currentUser.getLanguageId();
        String tenantKey = currentUser.getTenantKey();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(overtimeRemindEntity.getRemindDay()).append(SystemEnv.getHtmlLabelName(61590, languageid, tenantKey, "天"))
                .append(overtimeRemindEntity.getRemindHour()).append(SystemEnv.getHtmlLabelName(61591, languageid, tenantKey, "小时"))
                .append(overtimeRemindEntity.getRemindMinute()).append(SystemEnv.getHtmlLabelName(61592, languageid, tenantKey, "分钟"));
        overtimeRemindEntity.setRemindTimeDesc(stringBuilder.toString());
        // Resetting the length reuses the builder so the repeat text does not start with the
        // remind text.
        stringBuilder.setLength(0);
        stringBuilder.append(overtimeRemindEntity.getRepeatDay()).append(SystemEnv.getHtmlLabelName(61590, languageid, tenantKey, "天"))
                .append(overtimeRemindEntity.getRepeatHour()).append(SystemEnv.getHtmlLabelName(61591, languageid, tenantKey, "小时"))
                .append(overtimeRemindEntity.getRepeatMinute()).append(SystemEnv.getHtmlLabelName(61592, languageid, tenantKey, "分钟"));
        overtimeRemindEntity.setRepeatTimeDesc(stringBuilder.toString());
    }

    /**
     * Fills the overtime and flow duration texts, the flow object names and the flow object node
     * name, and returns without changes on a null entity or null user.
     */
    public void fullOvertimeEntity(OvertimeSetEntity overtimeSetEntity, WeaUser currentUser){
        if(overtimeSetEntity == null || currentUser == null){
            return;
        }
        int languageid = currentUser.getLanguageId();
        String tenantKey = currentUser.getTenantKey();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(overtimeSetEntity.getOverTimeDay()).append(SystemEnv.getHtmlLabelName(61590, languageid, tenantKey, "天"))
                .append(overtimeSetEntity.getOverTimeHour()).append(SystemEnv.getHtmlLabelName(61591, languageid, tenantKey, "小时"))
                .append(overtimeSetEntity.getOverTimeMinute()).append(SystemEnv.getHtmlLabelName(61592, languageid, tenantKey, "分钟"));
        overtimeSetEntity.setOvertimeDesc(stringBuilder.toString());
        // Clears the builder so the flow duration text starts empty.
        stringBuilder.setLength(0);
        stringBuilder.append(overtimeSetEntity.getFlowDay()).append(SystemEnv.getHtmlLabelName(61590, languageid, tenantKey, "天"))
                .append(overtimeSetEntity.getFlowHour()).append(SystemEnv.getHtmlLabelName(61591, languageid, tenantKey, "小时"))
                .append(overtimeSetEntity.getFlowMinute()).append(SystemEnv.getHtmlLabelName(61592, languageid, tenantKey, "分钟"));
        overtimeSetEntity.setOvertimeDesc(stringBuilder.toString());
        //设置流转对象名称和指定节点名称
        String flowObjectIds = DataTransUtil.null2String(overtimeSetEntity.getFlowObjectIds());
        String flowObjectNames = "";
        if(!"".equals(flowObjectIds)){
            flowObjectNames = WeaUserUtil.getUserName(flowObjectIds);
        }
        overtimeSetEntity.setFlowObjectNames(flowObjectNames);
        long flowObjectNodeId = overtimeSetEntity.getFlowObjectNodeId();
        String flowObjectNodeName = "";
        // Node id 0 means no target node; a node that cannot be found also leaves the name empty.
        if(flowObjectNodeId != 0){
            WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(flowObjectNodeId, currentUser);
            if(nodeBaseEntity != null){
                flowObjectNodeName = nodeBaseEntity.getNodeName();
            }
        }
        overtimeSetEntity.setFlowObjectNodeName(flowObjectNodeName);
    }

}
