/*
 * Saves the to-do reminder settings for the current user's tenant and module, then keeps a remote
 * reminder task in line with them. execute loads the stored row, or seeds a new one from the
 * defaults command, and opens a manual transaction. Inside it, the request either saves only the
 * message and mail texts or saves the schedule, including a workflow id list kept in the
 * multi-data store under the row's foreign key. It then re-reads the saved config and adds,
 * updates or deletes the remote task. A false remote result rolls everything back. After commit,
 * doWriteLog records an old/new diff, and the result map reports both flags.
 */
package com.zalmevel.workflow.engine.applyset.cmd.todoremind;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpTodoRemindFieldEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.todoremind.WfpTodoRemindConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.todoremind.WfpTodoRemindConfigDao;
import com.zalmevel.workflow.engine.applyset.entity.todoremind.TodoRemindConfigEntity;
import com.zalmevel.workflow.engine.applyset.util.todoremind.FrequencyUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.list.api.rest.remind.WflRequestTodoRemindRest;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

public class SaveTodoRemindConfigCmd extends AbstractCommonCommand<Map<String, Object>> {

    private static Logger log = LoggerFactory.getLogger(SaveTodoRemindConfigCmd.class);

    @Autowired
    private WfpTodoRemindConfigDao wfpTodoRemindConfigDao;

    /**
     * Remote service that holds the scheduled reminder task for a tenant; its boolean replies
     * decide whether the transaction commits.
     */
    @RpcReference(group = "workflow_engine")
    private WflRequestTodoRemindRest wflRequestTodoRemindRest;

    /**
     * Request payload given to the constructor; execute reads it to build the row and doWriteLog
     * reads it again to choose the log branch.
     */
    private TodoRemindConfigEntity entity;

    /**
     * Used with transactionDefinition to begin, commit and roll back the transaction by hand in
     * execute.
     */
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;

    @Autowired
    private TransactionDefinition transactionDefinition;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    /**
     * The user is stored in the inherited field; every lookup and write below is keyed on its
     * tenant key.
     */
    public SaveTodoRemindConfigCmd(TodoRemindConfigEntity entity, WeaUser user) {
        this.entity = entity;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> datas = new HashMap<>();
        WfpTodoRemindConfigEntity newEntity = new WfpTodoRemindConfigEntity();
        newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        newEntity.setTenantKey(user.getTenantKey());
        newEntity.setBelongModule(ModuleUtil.getModule());
        boolean success = true;
        // hasData is true when a stored row already exists; it decides between insert and update
        // and between adding and updating the remote task.
        boolean hasData = true;

        // It stays true when no remote call is made, for example a new config saved closed, so
        // only an explicit false reply blocks the save.
        boolean todoRemindStatus = true;//调用rpc接口 默认值设为true

        WfpTodoRemindConfigEntity oldEntity = wfpTodoRemindConfigDao.getTotoRemindConfig(user.getTenantKey(), ModuleUtil.getModule());
        // With no stored row, the defaults are copied in. The common fields are set again
        // afterwards because copyProperties overwrites those set just above.
        if (null == oldEntity) {
            hasData = false;
            WfpTodoRemindConfigEntity defaultEntity = CommandExecutorUtil.execute(new GetTodoRemindConfigDefaultCmd(user));
            BeanUtils.copyProperties(defaultEntity, newEntity);
            newEntity.setId(IdGenerator.generate());
            newEntity.setCreator(user.getUserId());
            newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            newEntity.setDeleteType(0);
            newEntity.setTenantKey(user.getTenantKey());
            newEntity.setBelongModule(ModuleUtil.getModule());
        }

        TransactionStatus transactionStatus = null;
        try {
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);

            // A src of "msgAndEmailContent" saves only the two texts; any other src saves the
            // schedule fields.
            if ("msgAndEmailContent".equals(DataTransUtil.null2String(entity.getSrc()))) {//短信和邮件内容
                //短信和邮件内容
                String msgContent = DataTransUtil.null2String(entity.getMsgContent());
                String mailContent = DataTransUtil.null2String(entity.getMailContent());
                newEntity.setMsgContent(msgContent);
                newEntity.setMailContent(mailContent);
                // With the sms tab key nothing is written here and success becomes false, so the
                // remote step below is skipped but the transaction still commits and doWriteLog
                // still runs.
                if (null != entity.getTabkey() && "sms".equals(entity.getTabkey())) {//tab页
                    success = false;
                } else {
                    if (!hasData) {
                        success = wfpTodoRemindConfigDao.insertTodoRemindConfig(newEntity);
                    } else {
                        success = wfpTodoRemindConfigDao.updateTodoRemindMsgContent(newEntity);
                    }
                }
            } else {
                String frequency = DataTransUtil.null2String(entity.getFrequency());
                String timeSet = DataTransUtil.null2String(entity.getTimeSet());
                String beginDate = DataTransUtil.null2String(entity.getBeginDate());
                // Type "0" is always added, so messageAlerts is always 1; sms and email follow
                // whether "1" and "2" are present.
                List<String> remindType = null == entity.getRemindType() ? new ArrayList<>() : entity.getRemindType();
                if (!remindType.contains("0")) {
                    remindType.add("0");
                }
                // flowScope is read through its string form with 0 as the fallback. A scope of 0
                // keeps the workflow list empty. Otherwise, for example, wfids [{id:12},{id:0}]
                // leave [12] once ids not above zero are filtered out.
                int flowScope = DataTransUtil.getIntValue(entity.getFlowScope() + "", 0);
                List<Map<String, Object>> wfidDataList = entity.getWfids();
                List<Long> wfidList = new ArrayList<>();
                if (flowScope > 0 && null != wfidDataList) {
                    wfidList = wfidDataList.stream()
                            .map(item -> DataTransUtil.getLongValue(item.get("id")))
                            .filter(item -> item > 0)
                            .collect(Collectors.toList());
                }
                newEntity.setIsOpen(entity.getIsOpen());
                newEntity.setFrequency(frequency);
                // Blank strings leave the date and time as the defaults or stored copy had them.
                // Otherwise beginDate must be ISO year-month-day and timeSet a time such as
                // "09:30"; a bad value throws, which rolls back and reports failure.
                if (!"".equals(beginDate)) {
                    LocalDate date = LocalDate.parse(beginDate);
                    newEntity.setBeginDate(date);
                }
                if (!"".equals(timeSet)) {
                    LocalTime time = LocalTime.parse(timeSet);
                    newEntity.setTimeSet(time);
                }
                newEntity.setWeekdayOnly(entity.getWeekdayOnly());
                newEntity.setMessageAlerts(BoolTransUtil.toInt(remindType.contains("0")));
                newEntity.setSmsAlerts(BoolTransUtil.toInt(remindType.contains("1")));
                newEntity.setEmailAlerts(BoolTransUtil.toInt(remindType.contains("2")));
                newEntity.setFlowScope(flowScope);//流程设置
                // A new row gets a fresh foreign key, and the workflow ids are stored under it
                // before the row that points to it is inserted.
                if (!hasData) {
                    long foreignKey = IdGenerator.generate();
                    MultiDataUtilNew.addData(0L, foreignKey, wfidList, MultiDataSceneEnum.WFP_APPLYSET_TODOREMIND_WFIDS, user);
                    newEntity.setForeignKey(foreignKey);
                    success = wfpTodoRemindConfigDao.insertTodoRemindConfig(newEntity);
                } else {
                    // The existing foreign key is reused; a stored key of zero or less is replaced
                    // by a fresh one so the id list below has a key to live under.
                    newEntity.setForeignKey(oldEntity.getForeignKey());
                    long foreignKey = newEntity.getForeignKey();
                    if (foreignKey <= 0) {
                        foreignKey = IdGenerator.generate();
                        newEntity.setForeignKey(foreignKey);
                    } else {
                        // The old workflow names are resolved before updateData replaces the list,
                        // because afterwards only the new ids remain; the names go into oldEntity
                        // only for the log diff.
                        if (0 != oldEntity.getFlowScope()) {//以前的流程设置 不是 所有的流程
                            List<Long> wfidListTemp = MultiDataUtilNew.getData(foreignKey, MultiDataSceneEnum.WFP_APPLYSET_TODOREMIND_WFIDS, user);
                            List<String> wfnames = new ArrayList<>();
                            for (Long workflowId : wfidListTemp) {
                                WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(workflowId, user);
                                if (null != wfpBaseComInfo) {
                                    wfnames.add(wfpBaseComInfo.getWorkflowName());
                                }
                            }
                            oldEntity.setWfidStr(wfnames.stream().collect(Collectors.joining(",")));
                        }
                    }
                    // This replaces the id list stored under the key with wfidList, which is empty
                    // when flowScope is 0.
                    MultiDataUtilNew.updateData(0L, foreignKey, wfidList, MultiDataSceneEnum.WFP_APPLYSET_TODOREMIND_WFIDS, user);
                    success = wfpTodoRemindConfigDao.updateTodoRemindConfig(newEntity);
                }
            }
            if (success) {
                // The config is re-read after the write and before commit, so the remote service
                // receives the row as it now stands rather than the partly filled newEntity.
                WfpTodoRemindConfigEntity currEntity = CommandExecutorUtil.execute(new GetTodoRemindConfigDataCmd(new HashMap<>(), user));
                try {
                    WeaverSentinelContext.setDowngradeType(false);
                    // A new config only creates a remote task when it is open. An existing one is
                    // updated when open and its task deleted when closed.
                    if (!hasData) {
                        if (BoolTransUtil.toBool(currEntity.getIsOpen())) {
                            todoRemindStatus = wflRequestTodoRemindRest.addRemindTask(user.getTenantKey(), currEntity);//新增
                        }
                    } else {
                        if (BoolTransUtil.toBool(currEntity.getIsOpen())) {
                            todoRemindStatus = wflRequestTodoRemindRest.updateRemindTask(user.getTenantKey(), currEntity);//修改
                        } else {
                            todoRemindStatus = wflRequestTodoRemindRest.delRemindTask(user.getTenantKey());//删除
                        }
                    }
                } catch (RpcException e) {
                    if (WeaverDubboSentinelUtil.isRpcNoProviderException(e) || WeaverDubboSentinelUtil.isRpcNetWorkException(e)) {
                        log.error("wflRequestTodoRemindRest RemindTask WeaverDubboSentinel Trigger");
                    }
                }
            }
            // A remote reply of false turns into an exception so the catch block rolls back the
            // database writes made above.
            if (success && !todoRemindStatus) {
                success = false;
                throw new Exception("wflRequestTodoRemindRest rpc接口返回false 阻止保存");//不保存, 回滚
            }
            // The log is written only after commit, and a failure while logging is just recorded,
            // so it cannot undo the saved config or change success.
            dataSourceTransactionManager.commit(transactionStatus);
            try {
                doWriteLog(oldEntity, newEntity);
            } catch (Exception logEx) {
                log.error(logEx.getMessage(), logEx);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            try {
                if (dataSourceTransactionManager != null && transactionStatus != null) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            } catch (Exception e1) {
                log.error(e.getMessage(), e1);
            }
            success = false;
        }
        datas.put("success", success);
        datas.put("todoRemindStatus", todoRemindStatus);
        return datas;
    }

    /**
     * Builds an operation log entry. The target is the stored row's id, or the new id when none
     * existed; the operation is ADD for a first save and UPDATE otherwise. The old/new values
     * depend on which kind of save the request made.
     */
    private void doWriteLog(WfpTodoRemindConfigEntity oldEntity, WfpTodoRemindConfigEntity newEntity) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.APPLY_REMIND);
        logEntity.setTargetId((null != oldEntity ? oldEntity.getId() : newEntity.getId()) + "");
        logEntity.setTargetName(SystemEnv.getHtmlLabelName(104969L, "待办审批定时提醒"));
        if (null == oldEntity) {
            logEntity.setOperateType(WfLogOperateType.ADD);
        } else {
            logEntity.setOperateType(WfLogOperateType.UPDATE);
        }
        logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(104969L, "待办审批定时提醒"));
        // For a content save, only the changed text is logged, with numeric placeholders turned
        // into readable labels through codeMap.
        if ("msgAndEmailContent".equals(DataTransUtil.null2String(entity.getSrc()))) {//短信和邮件内容
            WfpTodoRemindConfigEntity oldEntityMsg = null;
            WfpTodoRemindConfigEntity newEntityMsg = new WfpTodoRemindConfigEntity();
            //查询label
            Map<String, String> codeMap = new HashMap<>();
            for (WfpTodoRemindFieldEnum e : WfpTodoRemindFieldEnum.getFields()) {//替换占位符
                codeMap.put(e.getCode() + "", SystemEnv.getHtmlLabelName(e.getLabelid(), e.getLabel()));
            }
            // On the sms tab the old text comes from the request's getOldMsgContentLog, since that
            // path writes nothing to the row; on other tabs the old mail text comes from the
            // stored row.
            if (null != entity.getTabkey() && "sms".equals(entity.getTabkey())) {//tab页
                if (null != oldEntity) {
                    oldEntityMsg = new WfpTodoRemindConfigEntity();
                    oldEntityMsg.setMsgContent(getContentStrs(entity.getOldMsgContentLog(), codeMap));
                }
                newEntityMsg.setMsgContent(getContentStrs(entity.getMsgContent(), codeMap));
            } else {
                if (null != oldEntity) {
                    oldEntityMsg = new WfpTodoRemindConfigEntity();
                    oldEntityMsg.setMailContent(getContentStrs(oldEntity.getMailContent(), codeMap));
                }
                newEntityMsg.setMailContent(getContentStrs(newEntity.getMailContent(), codeMap));
            }
            logEntity.setOldValues(oldEntityMsg);
            logEntity.setNewValues(newEntityMsg);
        } else {
            // For a schedule save the texts are cleared so they stay out of the diff, and
            // frequency gets a readable form; this runs after commit, so the cleared fields are
            // not persisted.
            if (null != oldEntity) {
                oldEntity.setMailContent(null);
                oldEntity.setMsgContent(null);
                oldEntity.setFrequencyStr(FrequencyUtil.getFrequencyStr(oldEntity.getFrequency()));
            }
            newEntity.setMailContent(null);
            newEntity.setMsgContent(null);
            newEntity.setFrequencyStr(FrequencyUtil.getFrequencyStr(newEntity.getFrequency()));
            // Workflow names are listed only when a scope other than 0 and a positive foreign key
            // exist, matching how the old names were gathered in execute.
            if (0 != newEntity.getFlowScope() && newEntity.getForeignKey() > 0) {
                List<Long> wfidList = MultiDataUtilNew.getData(newEntity.getForeignKey(), MultiDataSceneEnum.WFP_APPLYSET_TODOREMIND_WFIDS, user);
                List<String> wfnames = new ArrayList<>();
                for (Long workflowId : wfidList) {
                    WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(workflowId, user);
                    wfnames.add(wfpBaseComInfo.getWorkflowName());
                }
                newEntity.setWfidStr(wfnames.stream().collect(Collectors.joining(",")));
            }
            logEntity.setOldValues(oldEntity);
            logEntity.setNewValues(newEntity);
        }
        WfpLogCommonUtil.writeLog(logEntity, user);
    }

    /**
     * Turns placeholders such as "#[3]" or "#[-3]" into label form. With codeMap {"3":"Title"},
     * "Dear #[3]" becomes "Dear #[Title]"; codes missing from the map, and null or empty content,
     * come back unchanged.
     */
    private String getContentStrs(String content, Map<String, String> codeMap) {
        if (null != content && !"".equals(content)) {
            Pattern replacePattern = Pattern.compile("\\#\\[(-*[0-9]+)\\]");//替换
            Matcher replaceMatcher = replacePattern.matcher(content);
            while (replaceMatcher.find()) {
                String group = replaceMatcher.group(1);
                if (!"".equals(group)) {
                    log.info("--------group:{}", group);
                    String label = codeMap.get(group);
                    if (null != label) {
                        // replaceAll swaps every copy of this code at once. The matcher keeps
                        // scanning the original text, so a repeated code later finds nothing left
                        // to replace.
                        content = content.replaceAll("\\#\\[" + group + "\\]", "#[" + label + "]");
                    }
                }
            }
            return content;
        }
        return content;
    }

    /**
     * No BizLogContext is supplied; logging for this command is done by doWriteLog.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
