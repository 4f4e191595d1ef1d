/*
 * Updates a batch of remind node settings and writes an audit log entry for each setting whose
 * stored values actually changed. The settings are read by id before and after the update through
 * GetRemindNodeSetByIdsCmd, so the log compares what the store holds rather than the incoming
 * objects. Before the write, each entity's SMS and email flags are rebuilt from its reminders
 * list. doWriteLog then pairs the old and new rows by id.
 */
package com.zalmevel.workflow.pathdef.path.cmd.noderemindset;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpRemindTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindNodeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.dao.remind.WfpRemindNodeSetDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class BatchUpdateRemindNodeSetCmd extends AbstractCommonCommand<Boolean> {
    @Autowired
    WfpRemindNodeSetDao wfpRemindNodeSetDao;

    /**
     * Settings to update, supplied by the caller; execute overwrites their flags and update time
     * in place.
     */
    private List<WfpRemindNodeSetEntity> entityList;
    @Autowired
    private WfpComInfoUtil comInfoUtil;

    public BatchUpdateRemindNodeSetCmd(List<WfpRemindNodeSetEntity> entityList,
                                       WeaUser user) {
        this.entityList = entityList;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // An empty or null batch is rejected with false before any read or write happens.
        if (entityList == null || entityList.size() == 0) {
            return false;
        }
        //获取更新前的数据
        long workflowId = entityList.get(0).getWorkflowId();
        // Both lookups use the first entity's workflow id together with every id in the batch.
        List<Long> ids = entityList.stream().map(item -> item.getId()).collect(Collectors.toList());
        // Snapshot taken before the update so doWriteLog has the previous values to compare
        // against.
        List<WfpRemindNodeSetEntity> oldList = CommandExecutorUtil.execute(new GetRemindNodeSetByIdsCmd(workflowId, ids, user));


        for (WfpRemindNodeSetEntity wfpRemindNodeSetEntity : entityList) {
            // The flags are rebuilt from the reminders strings on every call. For example, a list
            // holding only the SMS type string yields smsRemind 1 and emailRemind 0, and an empty
            // list clears both flags.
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
            wfpRemindNodeSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        }
        wfpRemindNodeSetDao.batchUpdateById(DateTimeUtil.getCurrentDate(), entityList, user.getTenantKey());

        // Re-read after the write so the logged new values are exactly what the store now holds.
        List<WfpRemindNodeSetEntity> newList = CommandExecutorUtil.execute(new GetRemindNodeSetByIdsCmd(workflowId, ids, user));

        doWriteLog(workflowId, oldList, newList);
        return true;
    }


    private void doWriteLog(long workflowId, List<WfpRemindNodeSetEntity> oldList, List<WfpRemindNodeSetEntity> newList) {
        // The same label is used as the target name for every log entry of this batch.
        String targetName = SystemEnv.getHtmlLabelName(90796L, "接收提醒的节点设置");
        Map<Long, WfpRemindNodeSetEntity> newValueMap = new HashMap<>();
        for (WfpRemindNodeSetEntity newEntity : newList) {
            newValueMap.put(newEntity.getId(), newEntity);
        }
        for (WfpRemindNodeSetEntity oldEntity : oldList) {
            WfpRemindNodeSetEntity newEntity = newValueMap.get(oldEntity.getId());
            // Rows missing from the re-read are skipped and not logged.
            if (newEntity == null) {
                continue;
            }
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setSmallType(WfpLogSmallType.PATH_REMIND);
            logEntity.setTargetId(workflowId + "");
            logEntity.setTargetName(targetName);
            logEntity.setOperateType(WfLogOperateType.UPDATE);
            // The node name is copied onto both sides so it appears in the log but can never count
            // as a difference.
            WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(newEntity.getNodeId(), user);
            String nodeName = nodeBaseEntity == null ? "" : nodeBaseEntity.getNodeName();
            oldEntity.setNodeName(nodeName);
            newEntity.setNodeName(nodeName);
            logEntity.setOldValues(oldEntity);
            logEntity.setNewValues(newEntity);

            // Both entities are serialized to JSON with updateTime excluded. If the two strings
            // match, only the timestamp changed, and no log entry is written.
            SimplePropertyPreFilter filter = new SimplePropertyPreFilter(new String[0]);
            filter.getExcludes().add("updateTime");
            if (JSONObject.toJSONString(oldEntity, filter, new SerializerFeature[0])
                    .equals(JSONObject.toJSONString(newEntity, filter, new SerializerFeature[0]))) {
                continue;
            }
            WfpLogUtil.writeLog(logEntity, user);
        }
    }
}
