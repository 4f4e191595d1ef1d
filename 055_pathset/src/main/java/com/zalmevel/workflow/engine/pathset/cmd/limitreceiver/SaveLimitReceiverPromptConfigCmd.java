/*
 * Saves the prompt shown when a node exceeds its receiver limit, either the remind-only text or
 * the prohibit-operation text, and logs the change. execute loads the stored row for the workflow,
 * tenant and module. If none exists it inserts a new row; a non-global request seeds that row from
 * the row stored under workflow id -99. If one exists it updates a copy of it. Only the prompt
 * named by the DTO's type changes. After a successful write, doWriteLog records just that prompt,
 * old and new. getContentStrs turns bracketed numbers into the localized "max receivers" label.
 */
package com.zalmevel.workflow.engine.pathset.cmd.limitreceiver;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.limitreceiver.WfpLimitReceiverEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.limitreceiver.WfpLimitReceiverDao;
import com.zalmevel.workflow.engine.pathset.dto.limitreceiver.WfpLimitReceiverDTO;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;

import java.time.LocalDateTime;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程-超过接收人数量限制时提示语保存命令
 *
 */
public class SaveLimitReceiverPromptConfigCmd extends AbstractCommonCommand<Boolean> {
    /**
     * Supplies workflow id, row id, global flag, prompt type ("0" or "1") and the prompt content.
     */
    private WfpLimitReceiverDTO wfpLimitReceiverDTO;

    @Autowired
    WfpLimitReceiverDao wfpLimitReceiverDao;

    /**
     * String codes matched against the DTO's type; any other type value saves the row with neither
     * prompt changed.
     */
    private final String REMIND_ONLY = "0";
    private final String PROHIBIT_OPERATION = "1";

    public SaveLimitReceiverPromptConfigCmd(WfpLimitReceiverDTO wfpLimitReceiverDTO, WeaUser user) {
        this.wfpLimitReceiverDTO = wfpLimitReceiverDTO;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        WfpLimitReceiverEntity oldEntity = wfpLimitReceiverDao.getByWorkflowIdAndModule(wfpLimitReceiverDTO.getWorkflowId(),
                user.getTenantKey(), ModuleUtil.getModule());
        // Stays empty for a global request; a non-global one replaces it below.
        WfpLimitReceiverEntity newEntity = new WfpLimitReceiverEntity();
        LocalDateTime nowTime = DateTimeUtil.getCurrentDate();
        boolean success;

        if (oldEntity == null) {
            //原来不存在局限性接收配置的，就要新增一条记录
            if(!BoolTransUtil.toBool(wfpLimitReceiverDTO.getIsGlobal())) { //重置为全局配置后，第一次点击流程配置，因为没有流程设置，因此肯定要先查全局配置
                // The fetched row's other fields, such as handling method and node key, are kept
                // and carried into the inserted row.
                newEntity = wfpLimitReceiverDao.getByWorkflowIdAndModule(-99L, user.getTenantKey(), ModuleUtil.getModule());
                if(newEntity == null) { //如果全局配置数据也不存在 则新建流程配置
                    newEntity = new WfpLimitReceiverEntity();
                }
            }
            // The id, workflow, flag and audit fields overwrite any values taken from the fetched
            // row.
            newEntity.setId(wfpLimitReceiverDTO.getId());
            newEntity.setWorkflowId(wfpLimitReceiverDTO.getWorkflowId());
            newEntity.setIsGlobal(wfpLimitReceiverDTO.getIsGlobal());
            newEntity.setCreateTime(nowTime);
            newEntity.setUpdateTime(nowTime);
            newEntity.setCreator(user.getUserId());
            newEntity.setDeleteType(0);
            newEntity.setTenantKey(user.getTenantKey());
            if(REMIND_ONLY.equals(wfpLimitReceiverDTO.getType())){
                newEntity.setRemindPrompt(wfpLimitReceiverDTO.getContent());
            }else if(PROHIBIT_OPERATION.equals(wfpLimitReceiverDTO.getType())){
                newEntity.setForbidPrompt(wfpLimitReceiverDTO.getContent());
            }
            newEntity.setSdkModule(ModuleUtil.getModule());
            // Success means the insert reported at least one affected row.
            success = wfpLimitReceiverDao.insert(newEntity) > 0;
        }
        else {
            //原来已存在局限性接收配置的，就只要更新这一条数据
            BeanUtils.copyProperties(oldEntity, newEntity);
            newEntity.setUpdateTime(nowTime);
            newEntity.setTenantKey(user.getTenantKey());

            if(REMIND_ONLY.equals(wfpLimitReceiverDTO.getType())){
                newEntity.setRemindPrompt(wfpLimitReceiverDTO.getContent());
            }else if(PROHIBIT_OPERATION.equals(wfpLimitReceiverDTO.getType())){
                newEntity.setForbidPrompt(wfpLimitReceiverDTO.getContent());
            }
            success = wfpLimitReceiverDao.update(newEntity) > 0;
        }
        // No log is written when the DAO reports no affected rows, and execute returns that same
        // outcome.
        if(success){ //更新成功后 保存日志
            doWriteLog(oldEntity,newEntity,BoolTransUtil.toBool(wfpLimitReceiverDTO.getIsGlobal()));
        }

        return success;
    }

    private void doWriteLog(WfpLimitReceiverEntity oldEntity,WfpLimitReceiverEntity newEntity,boolean isGlobal){
        WfpLogEntity logEntity = new WfpLogEntity();
        String type = DataTransUtil.null2String(wfpLimitReceiverDTO.getType());
        String targetid = DataTransUtil.null2String(newEntity.getWorkflowId());
        // Kept as the target name when the type is neither code.
        String targetName = SystemEnv.getHtmlLabelName(218146, "超过限制后的处理方式提示语设置");
        if(isGlobal){
            logEntity.setSmallType(WfpLogSmallType.APPLY_LIMIT_RECEIVER);
        }else{
            logEntity.setSmallType(WfpLogSmallType.PATH_FUNCTION_LIMIT_RECEIVER);
        }

        if(REMIND_ONLY.equals(type)){
            targetName = SystemEnv.getHtmlLabelName(218149, "超过限制后仅提醒提示语设置");
        }else if(PROHIBIT_OPERATION.equals(type)){
            targetName = SystemEnv.getHtmlLabelName(218150, "超过限制后禁止操作提示语设置");
        }

        logEntity.setTargetId(targetid);
        logEntity.setTargetName(targetName);
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        if(null == oldEntity){
            logEntity.setOperateType(WfLogOperateType.ADD);
        }
        // Log entities hold only the edited prompt, so the log shows only that field; with no
        // stored row the old side stays empty.
        WfpLimitReceiverEntity oldEntityTemp = new WfpLimitReceiverEntity();
        if(null != oldEntity){
            if(REMIND_ONLY.equals(type)){
                String remindPrompt = DataTransUtil.null2String(oldEntity.getRemindPrompt());
                // Stored numbers in brackets are shown as the label text in the log.
                oldEntityTemp.setRemindPrompt(getContentStrs(remindPrompt));
            }else if(PROHIBIT_OPERATION.equals(type)){
                String forbidPrompt = DataTransUtil.null2String(oldEntity.getForbidPrompt());
                oldEntityTemp.setForbidPrompt(getContentStrs(forbidPrompt));
            }
        }
        WfpLimitReceiverEntity newEntityTemp = new WfpLimitReceiverEntity();
        if(REMIND_ONLY.equals(type)){
            String remindPrompt = DataTransUtil.null2String(newEntity.getRemindPrompt());
            newEntityTemp.setRemindPrompt(getContentStrs(remindPrompt));
        }else if(PROHIBIT_OPERATION.equals(type)){
            String forbidPrompt = DataTransUtil.null2String(newEntity.getForbidPrompt());
            newEntityTemp.setForbidPrompt(getContentStrs(forbidPrompt));
        }
        logEntity.setOldValues(oldEntityTemp);
        logEntity.setNewValues(newEntityTemp);
        //保存日志
        WfpLogCommonUtil.writeLog(logEntity,user);
    }

    /**
     * 处理内容，将[数字]格式中的数字替换成“接收人最大数量”的多语文本
     */
    private String getContentStrs(String content){
        // Matches "[" then optional hyphens and digits then "]", so "[5]" and "[-5]" match but
        // "[abc]" does not.
        String strRegex = "\\[(-*[0-9]+)\\]";
        Pattern replacePattern = Pattern.compile(strRegex);
        String label = SystemEnv.getHtmlLabelName(217577, "接收人最大数量");
        Matcher replaceMatcher = replacePattern.matcher(content);
        StringBuffer sb = new StringBuffer();
        while (replaceMatcher.find()){
            String group = replaceMatcher.group(1);
            if(!"".equals(group)){
                // Only the matched bracketed number is swapped for the label text. For "限制为：[5]"
                // the result is "限制为：[接收人最大数量]". The matcher keeps scanning
                // the original string.
                replaceMatcher.appendReplacement(sb, Matcher.quoteReplacement("[" + label + "]"));
            }
        }
        // Copies text after the last match; with no match the content is returned unchanged.
        replaceMatcher.appendTail(sb);
        content = sb.toString();
        return content;
    }
}
