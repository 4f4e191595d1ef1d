/*
 * Manages which workflow nodes receive reminders. A requested set of reminder types becomes SMS
 * and email flags on WfpRemindNodeSetEntity records, which are saved through commands run by
 * commandExecutor. An update deletes records by id and then re-adds the same list. Deletes and
 * batch adds each write an operation log entry of type PATH_REMIND, labelled with the workflow's
 * name. Reminder types arrive as strings and are compared with the string form of
 * WfpRemindTypeEnum type values: present gives 1, absent gives 0.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpRemindTypeEnum;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindNodeSetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.cmd.noderemindset.DeleteRemindNodeSetByIdCmd;
import com.zalmevel.workflow.pathdef.path.cmd.noderemindset.DoBatchAddRemindNodeSetCmd;
import com.zalmevel.workflow.pathdef.path.cmd.noderemindset.GetAddRemindNodeSetFormCmd;
import com.zalmevel.workflow.pathdef.path.cmd.noderemindset.GetNodeRemindSetDataCmd;
import com.zalmevel.workflow.pathdef.path.cmd.noderemindset.GetRemindNodeSetByIdsCmd;
import com.zalmevel.workflow.pathdef.path.services.RemindNodeSetService;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.ConvertUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 节点提醒接收设置
 */
public class RemindNodeSetServiceImpl extends WeaService implements RemindNodeSetService {

    /**
     * Supplies the workflow name used as the log target name.
     */
    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Autowired
    WfpLogUtil wfpLogUtil;


    @Override
    public List<WfpRemindNodeSetEntity> getRemindNodeSetConfig(Long workflowId) {
        return commandExecutor.execute(new GetNodeRemindSetDataCmd(workflowId, user));
    }

    @Override
    public Boolean updateRemindNodeSetConfig(List<WfpRemindNodeSetEntity> entityList) {
        // An empty list succeeds without touching storage. A null list throws here, since this
        // method catches nothing.
        if (entityList.isEmpty())
            return true;
        List<Long> idList = entityList.stream().map(t -> t.getId()).collect(Collectors.toList());
        // The stored records with these ids are deleted and the same entities are then inserted
        // again, so the update is a replace. No log entry is written for it.
        Boolean execute = commandExecutor.execute(new DeleteRemindNodeSetByIdCmd(idList, user));
        for (WfpRemindNodeSetEntity wfpRemindNodeSetEntity : entityList) {
            // Each entity needs a non-null reminders list. A list holding only the SMS type string
            // gives smsRemind 1 and emailRemind 0.
            List<String> reminders = wfpRemindNodeSetEntity.getReminders();
            if (reminders.contains(WfpRemindTypeEnum.SMS.getType() + "")) {
                wfpRemindNodeSetEntity.setSmsRemind(1);
            } else {
                wfpRemindNodeSetEntity.setSmsRemind(0);
            }

            if (reminders.contains(WfpRemindTypeEnum.EMAIL.getType() + "")) {
                wfpRemindNodeSetEntity.setEmailRemind(1);
            } else {
                wfpRemindNodeSetEntity.setEmailRemind(0);
            }
        }
        return commandExecutor.execute(new DoBatchAddRemindNodeSetCmd(entityList, user));
    }

    @Override
    public WeaForm getAddRemindNodeSetForm(Long workflowId, String remindType) {
        return commandExecutor.execute(new GetAddRemindNodeSetFormCmd(workflowId, remindType, user));
    }

    @Override
    public Boolean deleteRemindNodeSetById(String id, Long workflowId) {
        // The id argument is a comma-separated list, so "12,15" becomes the ids 12 and 15.
        String[] ids = id.split(",");
        Long[] convert = (Long[]) ConvertUtils.convert(ids, Long.class);
        List<Long> idList = Arrays.asList(convert);


        //日志实体对象
        WfpLogEntity logEntity = new WfpLogEntity();
        WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId, user);
        logEntity.setSmallType(WfpLogSmallType.PATH_REMIND);
        logEntity.setTargetId(workflowId + "");
        logEntity.setTargetName(baseInfoEntity.getWorkflowName());
        logEntity.setOperateType(WfLogOperateType.DELETE);
        // The records are loaded before they are deleted, so the log can hold what is being
        // removed as old values.
        List<WfpRemindNodeSetEntity> setEntityList = commandExecutor.execute(new GetRemindNodeSetByIdsCmd(workflowId, idList, user));
        logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(184616, "删除接收提醒的节点设置"));
        logEntity.setOldValues(setEntityList);
        logEntity.setNewValues(null);
        // The log is written before the delete command runs, so it records the attempt whatever
        // the command returns.
        WfpLogUtil.writeLog(logEntity);
        return commandExecutor.execute(new DeleteRemindNodeSetByIdCmd(idList, user));
    }

    @Override
    public Boolean batchAddRemindNodeSet(Map<String, Object> params) {
        // params carries nodeId and remindType as comma-separated strings, plus ccNoRemind and
        // workflowId.
        String nodeId = DataTransUtil.null2String(params.get("nodeId"));
        String reminders = DataTransUtil.null2String(params.get("remindType"));
        String[] remindType = reminders.split(",");
        List<String> list = Arrays.asList(remindType);
        // ccNoRemind must be an Integer: a null value throws on unboxing and any other type throws
        // ClassCastException.
        int ccNoRemind = (int) params.get("ccNoRemind");
        Long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));

        List<WfpRemindNodeSetEntity> entityList = new ArrayList<WfpRemindNodeSetEntity>();
        // Builds one entity per node id: "4,9" gives two entities sharing the workflow id,
        // ccNoRemind and reminder flags. A blank or non-numeric part, for example from an empty
        // nodeId that splits to [""], makes Long.parseLong throw.
        String[] nodeIds = nodeId.split(",");
        for (String nodeIdStr : nodeIds) {
            WfpRemindNodeSetEntity entity = new WfpRemindNodeSetEntity();
            entity.setNodeId(Long.parseLong(nodeIdStr));
            entity.setWorkflowId(workflowId);
            entity.setCcNoRemind(ccNoRemind);
            if (list.contains(WfpRemindTypeEnum.SMS.getType() + "")) {
                entity.setSmsRemind(1);
            } else {
                entity.setSmsRemind(0);
            }

            if (list.contains(WfpRemindTypeEnum.EMAIL.getType() + "")) {
                entity.setEmailRemind(1);
            } else {
                entity.setEmailRemind(0);
            }
            // Each new record gets the fixed content type "0".
            entity.setRemindContentType("0");
            entityList.add(entity);
        }

        //日志实体对象
        WfpLogEntity logEntity = new WfpLogEntity();
        WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId, user);
        logEntity.setSmallType(WfpLogSmallType.PATH_REMIND);
        logEntity.setTargetId(workflowId + "");
        logEntity.setTargetName(baseInfoEntity.getWorkflowName());
        logEntity.setOperateType(WfLogOperateType.ADD);
        // The new entities are logged before the add command runs, with no old values, since this
        // is an insert.
        logEntity.setNewValues(entityList);
        logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(184617, "新增接收提醒的节点设置"));
        logEntity.setOldValues(null);
        WfpLogUtil.writeLog(logEntity);

        return commandExecutor.execute(new DoBatchAddRemindNodeSetCmd(entityList, user));
    }
}
