/*
 * Saves the email-approval title, content and PDF/attachment options for either a workflow's
 * default configuration or one node's configuration, and logs the change. execute loads the stored
 * record chosen by the isdefault flag, layers the request values over a copy of it, and formats
 * the title and content. It then inserts a new record or updates the existing one. Only when the
 * save succeeds does it call doWriteLog. doWriteLog compares old and new values, rendering the
 * stored text through formatField and getContentStrs so that bracketed field codes read as labels.
 */
package com.zalmevel.workflow.engine.pathset.cmd.emailapprove;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.emailapprove.WfEmailTemplateFieldEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.emailapprove.WfpEmailApproveEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.formdef.util.FieldContextUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.emailapprove.WfpEmailApproveCongfigDao;
import com.zalmevel.workflow.engine.pathset.entity.emailapprove.EmailApproveEntity;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command returning whether the save succeeded; user is a field inherited from
 * AbstractCommonCommand and is set by the constructor.
 */
public class SaveEmailApproveContentCmd extends AbstractCommonCommand<Boolean> {
    /**
     * Request data; execute reads it to build the record and doWriteLog reads it for the log's new
     * values.
     */
    EmailApproveEntity entity;
    @Autowired
    private WfpEmailApproveCongfigDao wfpEmailApproveCongfigDao;
    @Autowired
    private FieldContextUtil fieldContextUtil;
    @Autowired
    WfpComInfoUtil comInfoUtil;
    public SaveEmailApproveContentCmd( EmailApproveEntity entity, WeaUser user) {
        this.entity = entity;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        boolean success = false;

        long workflowId = entity.getWorkflowId();
        long nodeId = entity.getNodeId();
        // This one flag picks the lookup, the update method and the log target, so all three stay
        // consistent.
        boolean isdefault = BoolTransUtil.toBool(entity.getIsdefault());

        //原始配置
        WfpEmailApproveEntity oldEntity = null;
        if(isdefault){//默认的
            oldEntity = wfpEmailApproveCongfigDao.getEmailApproveDefaultConfig(workflowId,user.getTenantKey());
        }else{//节点的
            oldEntity = wfpEmailApproveCongfigDao.getEmailApproveConfigByNodeId(workflowId,nodeId,user.getTenantKey());
        }

        //开始组装实体
        WfpEmailApproveEntity newEntity = new WfpEmailApproveEntity();
        // Fields not overwritten below, such as the stored id, keep their saved values so the
        // update call still carries them.
        if(null != oldEntity){//设一次初始值--避免丢值
            BeanUtils.copyProperties(oldEntity,newEntity);
        }

        newEntity.setTenantKey(user.getTenantKey());
        // Creator and create time are replaced on updates as well as inserts.
        newEntity.setCreator(user.getUserId());
        newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        newEntity.setDeleteType(0);
        newEntity.setWorkflowId(workflowId);
        newEntity.setNodeId(nodeId);
        newEntity.setIsdefault(BoolTransUtil.toInt(isdefault));
        // Node records get nodeRange 1; a default record keeps whatever value was copied from the
        // stored one.
        if(!isdefault){
            newEntity.setNodeRange(1);
        }
        newEntity.setTitle(entity.getTitle());
        newEntity.setContent(entity.getContent());
        newEntity.setSendPdf(entity.getSendPdf());
        newEntity.setPdfContainSign(entity.getPdfContainSign());
        newEntity.setSendAttachment(entity.getSendAttachment());
        //处理展示内容
        newEntity.setTitle(fieldContextUtil.formatContext(workflowId,DataTransUtil.null2String(newEntity.getTitle()),"\\[(-*[0-9]+)\\]",user,ContextUsageScene.MAIL_APPROVAL));
        newEntity.setContent(fieldContextUtil.formatContext(workflowId,DataTransUtil.null2String(newEntity.getContent()),"\\[(-*[0-9]+)\\]",user,ContextUsageScene.MAIL_APPROVAL));
        // Insert path, taken only when no stored record exists for this default or node.
        if(null == oldEntity){
            //传入的负数id取其绝对值作为主键
            if(entity.getId()<-1L){
                newEntity.setId(Math.abs(entity.getId()));
            }else{
                newEntity.setId(IdGenerator.generate());
            }
            List<WfpEmailApproveEntity> list = new ArrayList<>();
            list.add(newEntity);
            success =  wfpEmailApproveCongfigDao.batchAdd(list);
        }else{
            // Same default/node split as the lookup, so the update targets the record that was
            // read.
            if(isdefault){
                success =  wfpEmailApproveCongfigDao.updateDefaultContent(newEntity);
            }else{
                success = wfpEmailApproveCongfigDao.updateContentByNodeId(newEntity);
            }
        }
        // The request entity, not newEntity, is passed so the log can use its getTitleLog and
        // getContentLog text.
        if(success){
            doWriteLog(workflowId,nodeId,oldEntity,entity);
        }
        return success;
    }

    private void doWriteLog(long workflowId, long nodeId ,WfpEmailApproveEntity oldEntity, EmailApproveEntity newEntity){
        // The log target is the workflow id for the default setting and is replaced by the node id
        // for node settings.
        String targetid = workflowId+"";
        String targetName = "";
        boolean isdefault = BoolTransUtil.toBool(newEntity.getIsdefault());
        if(isdefault){
            targetName = SystemEnv.getHtmlLabelName(106350L,"默认审批内容设置");
        }else{
            targetid = nodeId+"";
            targetName = SystemEnv.getHtmlLabelName(106351L,"审批内容设置")+" - "+comInfoUtil.getWfpNodeBaseComInfo(nodeId,user).getNodeName();
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_FUNCTION_EMAILAPPROVE);
        logEntity.setTargetId(targetid);
        logEntity.setTargetName(targetName);
        // Starts as UPDATE and switches to ADD when there was no stored record, matching the
        // insert branch in execute.
        logEntity.setOperateType(WfLogOperateType.UPDATE);// 默认更新
        if (null == oldEntity) { // 新建
            logEntity.setOperateType(WfLogOperateType.ADD);
        }

        //处理字段展示--正常查询流程字段
        WfpEmailApproveEntity oldEntityTemp = new WfpEmailApproveEntity();
        // Without a stored record, oldEntityTemp stays an empty entity, so the log shows blank old
        // values.
        if(null != oldEntity){
            String titleTemp = fieldContextUtil.formatField(DataTransUtil.null2String(oldEntity.getTitle()),"\\[(-*[0-9]+)\\]",user);
            String contentTemp = fieldContextUtil.formatField(DataTransUtil.null2String(oldEntity.getContent()),"\\[(-*[0-9]+)\\]",user);

            //流程变量
            List<WfEmailTemplateFieldEntity> fields  = CommandExecutorUtil.execute(new GetEmailTemplateFieldsCmd(workflowId, user));
            // The merge function keeps the first entry when two fields share a code, so
            // Collectors.toMap does not throw on duplicates.
            Map<String,WfEmailTemplateFieldEntity> codeMap = fields.stream().collect(Collectors.toMap(WfEmailTemplateFieldEntity::getCode,v->v,(o,v)->o));
            oldEntityTemp.setTitle(getContentStrs(titleTemp,codeMap));
            oldEntityTemp.setContent(getContentStrs(contentTemp,codeMap));
            oldEntityTemp.setSendPdf(oldEntity.getSendPdf());
            oldEntityTemp.setPdfContainSign(oldEntity.getPdfContainSign());
            oldEntityTemp.setSendAttachment(oldEntity.getSendAttachment());
        }
        // Only the five user-facing settings are logged, not ids, tenant or timestamps.
        WfpEmailApproveEntity newEntityTemp = new WfpEmailApproveEntity();
        newEntityTemp.setTitle(newEntity.getTitleLog());
        newEntityTemp.setContent(newEntity.getContentLog());
        newEntityTemp.setSendPdf(newEntity.getSendPdf());
        newEntityTemp.setPdfContainSign(newEntity.getPdfContainSign());
        newEntityTemp.setSendAttachment(newEntity.getSendAttachment());

        logEntity.setOldValues(oldEntityTemp);
        logEntity.setNewValues(newEntityTemp);
        WfpLogCommonUtil.writeLog(logEntity,user);
    }

    /**
     * Rewrites each [code] whose code is a key of codeMap to [label], leaving other bracketed
     * codes untouched. Example: "Pay [5] now" with code "5" labelled Amount gives "Pay [Amount]
     * now".
     */
    private String getContentStrs(String content, Map<String,WfEmailTemplateFieldEntity> codeMap){
        String strRegex = "\\[(-*[0-9]+)\\]";
        Pattern replacePattern = Pattern.compile(strRegex);
        Matcher replaceMatcher = replacePattern.matcher(content);
        StringBuffer sb = new StringBuffer();
        // Text between matches, including any match that is not replaced, is copied by the next
        // appendReplacement call or by appendTail.
        while (replaceMatcher.find()) {
            String group = replaceMatcher.group(1);
            if(!"".equals(group)){
                WfEmailTemplateFieldEntity field = codeMap.get(group);
                if(null != field){
                    // Only the bracketed match is replaced; the label is taken literally.
                    replaceMatcher.appendReplacement(sb, Matcher.quoteReplacement("[" + field.getLabel() + "]"));
                }
            }
        }
        // Copies everything after the last replaced match, so the whole content is returned even
        // when nothing matched.
        replaceMatcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Returns null; the log record for this save is built and written in doWriteLog instead.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Exposes the request entity passed to the constructor.
     */
    public EmailApproveEntity getEntity() {
        return entity;
    }
}
