/*
 * Saves the sub-workflow archive setting of one workflow node after a permission check, inserting
 * a row when the node has none and updating it otherwise. When the setting's sync flag is on, the
 * same values are copied to the workflow's other nodes. Nodes that already have a setting are
 * updated, and the rest get new rows in one batch. Every insert and update writes an operation log
 * whose old and new values are entity copies with IDs turned into readable text: workflow name,
 * node name, scope names and reminder labels. The sync helpers all clone the archiveSet field, so
 * it must already hold the saved values when syncAll runs.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import cn.hutool.core.util.StrUtil;

import com.google.common.base.Strings;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSubWfRemindTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSubWfReminderTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfArchiveSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfArchiveSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveArchiveSetCmd extends AbstractCommonCommand<WeaResult<SubWfArchiveSetEntity>> {

    private Logger logger = LoggerFactory.getLogger(SaveArchiveSetCmd.class);

    @Autowired
    SubWfArchiveSetDao subWfArchiveSetDao;

    @Autowired
    NodeBaseDao wfpNodeDao;
    @Autowired
    FreeNodeBaseDao wfpFreeNodeBaseDao;

    @Autowired
    BaseInfoDao wfpBaseInfoDao;

    @Autowired
    SubWfSetDao wfpSubWfSetDao;

    @Autowired
    WfpLogUtil wfpLogUtil;

    @Autowired
    PathAuthUtil pathAuthUtil;

    /**
     * Incoming setting from the caller. execute fills in its id, creator and timestamps, and it is
     * then the template cloned for every synced node.
     */
    private SubWfArchiveSetEntity archiveSet;

    /**
     * The user is kept in the inherited field and supplies the permission check, the log language
     * and, during sync, the tenant key.
     */
    public SaveArchiveSetCmd(SubWfArchiveSetEntity archiveSet, WeaUser user) {
        this.user = user;
        this.archiveSet = archiveSet;
    }

    @Override
    public BizLogContext getLogContext() {
        // No framework log context is returned; this command writes its own operation logs through
        // writeLog.
        return null;
    }

    @Override
    public WeaResult<SubWfArchiveSetEntity> execute(CommandContext commandContext) {
        //判断权限
        if (!pathAuthUtil.judgeAuth(DataTransUtil.getLongValue(archiveSet.getWorkflowId()), user)) {
            // Without edit rights on the workflow the command stops here with a localized failure
            // message, so nothing is saved or logged.
            return WeaResult.fail(SystemEnv.getHtmlLabelName(99458L, "对不起，您暂时没有权限！"));
        }

        //查询原设置
        SubWfArchiveSetEntity oldArchiveSet = subWfArchiveSetDao.getArchiveSet(archiveSet.getWorkflowId(),
                archiveSet.getNodeId(), TenantUtil.getCurrentTenantKey());
        // The lookup by workflow id, node id and current tenant decides between insert and update.
        if (oldArchiveSet == null) {
            //新增
            archiveSet.setId(IdGenerator.generate());
            archiveSet.setCreator(OrgUtil.getCurrentUser().getUserId());
            archiveSet.setCreateTime(LocalDateTime.now());
            archiveSet.setTenantKey(TenantUtil.getCurrentTenantKey());
            subWfArchiveSetDao.addArchiveSet(archiveSet);
            addLog(archiveSet);
        } else {
            // On update only updateTime is set here, so id, creator and createTime are whatever
            // the caller sent. updateLog then compares the stored row with these incoming values.
            archiveSet.setUpdateTime(LocalDateTime.now());
            subWfArchiveSetDao.updateArchiveSet(archiveSet);
            updateLog(oldArchiveSet, archiveSet);
        }

        // Sync runs only after the current node's row is written. Its errors are caught inside
        // syncAll, so the result below is still a success.
        if (archiveSet.getSyncAll()) {
            syncAll();
        }

        // The returned entity carries the id and timestamps filled in above.
        return WeaResult.success(archiveSet);
    }

    /**
     * Builds a display copy of a new setting and logs it as an add. It is used for the node saved
     * in execute and for each row inserted by syncAll. Unlike updateLog, it leaves reminder,
     * remind type and update time out of the logged copy.
     */
    private void addLog(SubWfArchiveSetEntity archiveSet) {
        String workflowId = archiveSet.getWorkflowId();
        String nodeId = archiveSet.getNodeId();
        long longWorkflowId = DataTransUtil.getLongValue(archiveSet.getWorkflowId());
        //获取当前工作流的信息
        WfpBaseInfoEntity wfpBaseInfoEntity = wfpBaseInfoDao.getBaseInfo(longWorkflowId,
                TenantUtil.getCurrentTenantKey(), ModuleUtil.getModule());
        //获取当前节点信息
        WfpNodeBaseEntity nodeBaseEntity = wfpNodeDao.getNodeBaseInfoMultilang(longWorkflowId,
                DataTransUtil.getLongValue(nodeId), TenantUtil.getCurrentTenantKey(), user.getLanguageId());

        SubWfArchiveSetEntity logParams = new SubWfArchiveSetEntity();
        logParams.setId(archiveSet.getId());
        logParams.setWorkflowId(wfpBaseInfoEntity.getWorkflowName());
        // The node name falls back to an empty string when the multilingual lookup finds nothing.
        logParams.setNodeId(nodeBaseEntity == null ? "" : nodeBaseEntity.getNodeName());
        logParams.setCreator(archiveSet.getCreator());
        logParams.setCreateTime(archiveSet.getCreateTime());
        logParams.setMainSubmit(archiveSet.isMainSubmit());
        logParams.setAutoFlow(archiveSet.isAutoFlow());
        logParams.setScope(getTriName(archiveSet.getScope()));
        logParams.setSubSum(archiveSet.isSubSum());

        // A null old value marks the entry as an addition.
        writeLog(null, logParams, WfLogOperateType.ADD, workflowId, nodeId);
    }

    private void updateLog(SubWfArchiveSetEntity oldArchiveSet, SubWfArchiveSetEntity archiveSet) {
        // The whole body is guarded, so a failed lookup or log write is only recorded in the error
        // log and the saved row stands.
        try {
            String workflowId = archiveSet.getWorkflowId();
            String nodeId = archiveSet.getNodeId();
            long longWorkflowId = DataTransUtil.getLongValue(archiveSet.getWorkflowId());
            //获取当前工作流的信息
            WfpBaseInfoEntity wfpBaseInfoEntity = wfpBaseInfoDao.getBaseInfo(longWorkflowId,
                    TenantUtil.getCurrentTenantKey(), ModuleUtil.getModule());
            //获取当前节点信息
            WfpNodeBaseEntity nodeBaseEntity = wfpNodeDao.getNodeBaseInfoMultilang(longWorkflowId,
                    DataTransUtil.getLongValue(nodeId), TenantUtil.getCurrentTenantKey(), user.getLanguageId());

            SubWfArchiveSetEntity oldParams = new SubWfArchiveSetEntity();
            oldParams.setId(oldArchiveSet.getId());
            oldParams.setWorkflowId(wfpBaseInfoEntity.getWorkflowName());
            oldParams.setNodeId(nodeBaseEntity == null ? "" : nodeBaseEntity.getNodeName());
            oldParams.setCreator(oldArchiveSet.getCreator());
            oldParams.setCreateTime(oldArchiveSet.getCreateTime());
            oldParams.setMainSubmit(oldArchiveSet.isMainSubmit());
            oldParams.setAutoFlow(oldArchiveSet.isAutoFlow());
            oldParams.setScope(getTriName(oldArchiveSet.getScope()));
            oldParams.setSubSum(oldArchiveSet.isSubSum());
            oldParams.setUpdateTime(oldArchiveSet.getUpdateTime());
            // Reminder codes and the chosen people in targetValue are rendered as one readable
            // string for the log.
            oldParams.setReminder(getReminderForLog(oldArchiveSet.getReminder(), oldArchiveSet.getTargetValue()));
            oldParams.setRemindType(getReminTypeForLog(oldArchiveSet.getRemindType()));

            SubWfArchiveSetEntity newParams = new SubWfArchiveSetEntity();
            newParams.setId(archiveSet.getId());
            // Falls back to an empty name when the lookup returns nothing. The old-value copy
            // above has this fallback only for the node name.
            newParams.setWorkflowId(wfpBaseInfoEntity == null?"":wfpBaseInfoEntity.getWorkflowName());
            newParams.setNodeId(nodeBaseEntity == null?"":nodeBaseEntity.getNodeName());
            newParams.setCreator(archiveSet.getCreator());
            newParams.setCreateTime(archiveSet.getCreateTime());
            newParams.setMainSubmit(archiveSet.isMainSubmit());
            newParams.setAutoFlow(archiveSet.isAutoFlow());
            newParams.setScope(getTriName(archiveSet.getScope()));
            newParams.setSubSum(archiveSet.isSubSum());
            newParams.setUpdateTime(archiveSet.getUpdateTime());
            newParams.setReminder(getReminderForLog(archiveSet.getReminder(), archiveSet.getTargetValue()));
            newParams.setRemindType(getReminTypeForLog(archiveSet.getRemindType()));

            writeLog(oldParams, newParams, WfLogOperateType.UPDATE, workflowId, nodeId);
        } catch (Exception e) {
            logger.error(e.getMessage());
        }

    }

    /**
     * Turns a comma-separated list of set-detail ids into names, using the id itself where no name
     * is found. Example: "11,12" where 11 has name "A" and 12 has none gives "A" and "12" joined
     * by a comma. The order is the HashSet's, not the input's, and duplicate ids or names appear
     * once.
     */
    private String getTriName(String scope) {
        if (Strings.isNullOrEmpty(scope)) {
            return "";
        }

        Set<String> triNameSet = new HashSet<>();

        String[] scopeArr = scope.split(",");
        for (String id : scopeArr) {
            String triName = wfpSubWfSetDao.getTriNameBySetDetailId(id,TenantUtil.getCurrentTenantKey());
            triNameSet.add(Strings.isNullOrEmpty(triName) ? id : triName);
        }

        return String.join(",",triNameSet);
    }

    /**
     * targetId is the node id and must be numeric, because Long.parseLong throws on anything else.
     * The log entry's target name comes from a fresh node lookup, not from the display copies.
     */
    private void writeLog(SubWfArchiveSetEntity oldValue, SubWfArchiveSetEntity newValue, WfLogOperateType type, String workflowId, String targetId) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_SUBWF);
        logEntity.setTargetId(targetId);
        logEntity.setOperateType(type);

        long triNodeId = Long.parseLong(targetId);

        // The add description is the default and is replaced only when the operate type's code
        // equals UPDATE's.
        String desc = SystemEnv.getHtmlLabelName(74408L, "添加节点子流程设置");
        if (type.getType().equals(WfLogOperateType.UPDATE.getType())) {
            desc = SystemEnv.getHtmlLabelName(74409L, "修改节点子流程设置");
        }

        logEntity.setOperatedesc(desc);

        long wfId = DataTransUtil.getLongValue(workflowId);
        // Free nodes are read through FreeNodeBaseDao without a language, and other nodes through
        // the multilingual node lookup.
        WfpNodeBaseEntity nodeBaseEntity = NodeUtil.isFree(triNodeId) ?
                wfpFreeNodeBaseDao.getNodeBaseInfo(wfId, triNodeId, TenantUtil.getCurrentTenantKey())
                : wfpNodeDao.getNodeBaseInfoMultilang(wfId, triNodeId, TenantUtil.getCurrentTenantKey(), user.getLanguageId());
        logEntity.setTargetName(nodeBaseEntity.getNodeName());

        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);

        WfpLogUtil.writeLog(logEntity);
    }

    //整体同步
    private void syncAll() {
        // Any exception from id parsing, lookups or writes is caught and logged. Rows already
        // updated before the failure are not rolled back by this method.
        try {
            long workflowId = Long.parseLong(archiveSet.getWorkflowId());
            long currentNodeId = Long.parseLong(archiveSet.getNodeId());

            //流程节点
            List<WfpNodeBaseEntity> nodeBases = wfpNodeDao.getNodeBaseInfoByWorkflowid(workflowId,
                    user.getTenantKey(), user.getLanguageId());
            // Ids of all nodes of the workflow, as strings so they can be compared with the node
            // ids of stored settings.
            List<String> nodeIds = nodeBases.stream().map(node -> String.valueOf(node.getId())).collect(Collectors.toList());
            //修改节点id
            List<SubWfArchiveSetEntity> allArchiveSet = subWfArchiveSetDao.getAllArchiveSet(workflowId,
                    currentNodeId, user.getTenantKey());
            // Each existing setting returned for the workflow is overwritten with the current
            // values by syncUpdateParams, which hands back its node id for the exclusion list.
            List<String> updateNodeList = allArchiveSet.stream()
                    .map(set -> syncUpdateParams(set)).collect(Collectors.toList());

            // The current node was already saved in execute, so it is excluded as well. Example:
            // nodes 1, 2, 3 and 4, current node 2, an existing setting on 3: node 3 is updated,
            // and nodes 1 and 4 get new rows.
            updateNodeList.add(String.valueOf(currentNodeId));
            // removeAll compares strings, so a stored node id only matches if it is written
            // exactly like String.valueOf of the long id.
            nodeIds.removeAll(updateNodeList);

            //批量新增节点id
            List<SubWfArchiveSetEntity> syncAddParams = nodeIds.stream().map(nodeId -> syncAddParams(nodeId)).collect(Collectors.toList());
            // All new rows go in one batch insert, and then each gets its own add log entry.
            subWfArchiveSetDao.syncAdd(syncAddParams);
            //写日志
            syncAddParams.forEach(syncAddParam -> addLog(syncAddParam));
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
    }

    /**
     * Clones the template for a node without a setting. The clone gets a new id, that node's id,
     * the current time and the current tenant, and keeps the template's creator.
     */
    private SubWfArchiveSetEntity syncAddParams(String nodeId) {
        SubWfArchiveSetEntity param = (SubWfArchiveSetEntity) archiveSet.clone();
        param.setId(IdGenerator.generate());
        param.setNodeId(DataTransUtil.null2String(nodeId));
        param.setCreateTime(LocalDateTime.now());
        param.setTenantKey(TenantUtil.getCurrentTenantKey());
        return param;
    }

    /**
     * Overwrites one existing setting with the template's values while keeping its row id and node
     * id. It writes the row at once, logs the old row against the new values, and returns the node
     * id.
     */
    private String syncUpdateParams(SubWfArchiveSetEntity set) {
        SubWfArchiveSetEntity updateParams = (SubWfArchiveSetEntity) archiveSet.clone();
        updateParams.setId(set.getId());
        updateParams.setNodeId(DataTransUtil.null2String(set.getNodeId()));
        updateParams.setUpdateTime(LocalDateTime.now());
        updateParams.setTenantKey(user.getTenantKey());
        subWfArchiveSetDao.updateArchiveSet(updateParams);
        //写日志
        updateLog(set, updateParams);
        return set.getNodeId();
    }

    /**
     * 归档配置提醒类型
     *
     * @param remindType 提醒类型ID
     * @return 提醒类型id对应的文字
     */
    public String getReminTypeForLog(String remindType) {
        // Null or empty input is returned unchanged.
        if (StrUtil.isEmpty(remindType)) {
            return remindType;
        } else {
            StringBuffer sb = new StringBuffer();
            // Matching uses indexOf, so a code counts whenever its code string appears anywhere in
            // remindType. Labels are always added in the order system, SMS, email.
            if (remindType.indexOf(WfpSubWfRemindTypeEnum.SYSTEM.getCodeStr()) > -1) {
                sb.append(SystemEnv.getHtmlLabelName(WfpSubWfRemindTypeEnum.SYSTEM.getName(), "系统提醒工作流"));
                sb.append(",");
            }
            if (remindType.indexOf(WfpSubWfRemindTypeEnum.SMS.getCodeStr()) > -1) {
                sb.append(SystemEnv.getHtmlLabelName(WfpSubWfRemindTypeEnum.SMS.getName(), "短信提醒"));
                sb.append(",");
            }
            if (remindType.indexOf(WfpSubWfRemindTypeEnum.EMAIL.getCodeStr()) > -1) {
                sb.append(SystemEnv.getHtmlLabelName(WfpSubWfRemindTypeEnum.EMAIL.getName(), "邮件提醒"));
            }
            // A trailing comma is left when the last label appended was system or SMS, and it is
            // trimmed here.
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ',') {
                sb.deleteCharAt(sb.length() - 1);
            }

            return sb.toString();
        }
    }

    /**
     * 节点归档提醒人员
     *
     * @param reminder 提醒类型的id
     * @return 文字
     */
    public String getReminderForLog(String reminder, String targetValue) {
        if (StrUtil.isEmpty(reminder)) {
            return reminder;
        } else {
            StringBuffer sb = new StringBuffer();
            if (reminder.indexOf(WfpSubWfReminderTypeEnum.OPERATOR.getCodeStr()) > -1) {
                sb.append(SystemEnv.getHtmlLabelName(WfpSubWfReminderTypeEnum.OPERATOR.getName(), "节点操作者本人"));
                sb.append(",");
            }
            if (reminder.indexOf(WfpSubWfReminderTypeEnum.TARGETER.getCodeStr()) > -1) {
                // With an empty targetValue the targeter code adds nothing, so only the operator
                // label, if any, remains.
                if (!StrUtil.isEmpty(targetValue) && !Strings.isNullOrEmpty(targetValue)) {
                    String[] targetValueArr = targetValue.split(",");
                    List<Long> hrmIds = new ArrayList<>();
                    for (String value : targetValueArr) {
                        // Blank entries, for example from "5,,6", are skipped before conversion to
                        // long ids.
                        if (!Strings.isNullOrEmpty(value)) {
                            hrmIds.add(DataTransUtil.getLongValue(value));
                        }
                    }
                    // The name list is appended through List.toString, so the names appear in
                    // brackets, for example "[A, B]" after the operator label and comma.
                    sb.append(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, hrmIds, user.getTenantKey()).stream().map(BrowserDataDto::getName).collect(Collectors.toList()));
                }
            }
            // A trailing comma remains only when the operator label was added and the targeter
            // part added nothing.
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ',') {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        }
    }
}
