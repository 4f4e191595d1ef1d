/*
 * Resets an email approval setting's title and content to the system default template, either for
 * a workflow's default setting or for one node's setting. execute loads the stored row through the
 * DAO, copies it, clears the PDF and attachment flags, puts in the default title and content, and
 * saves it with the update that matches the mode. It then rebuilds the title and content
 * translations for every active language of the tenant, keeping existing translation ids, and
 * saves them through the multilang service. When the update succeeds, doWriteLog records old and
 * new values, with bracketed field codes shown as field labels.
 */
package com.zalmevel.workflow.engine.pathset.cmd.emailapprove;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.language.entity.Language;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.emailapprove.WfEmailTemplateFieldEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.emailapprove.WfpEmailApproveEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.emailapprove.WfpEmailApproveCongfigDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.multilang.cmd.GetAllMultilangSetCmd;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangSetDto;
import com.zalmevel.workflow.pathdef.multilang.services.WfpMultilangSetService;
import com.zalmevel.workflow.pathdef.multilang.services.impl.WfpMultilangSetServiceImpl;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 重置为默认模板内容
 **/
public class ResetEmailApproveContentCmd extends AbstractCommonCommand<Boolean> {
    /**
     * workflowId and nodeId pick the row to reset; in default mode nodeId plays no part in the
     * lookup, but it is still copied onto the saved entity.
     */
    long workflowId = 0;
    long nodeId = 0;
    //保存为默认内容时为真，保存为节点审批内容设置时为假.默认为假
    boolean isdefault = false;
    /**
     * Filled by Spring field injection, not by the constructor, so it is only usable once the
     * command has been wired.
     */
    @Autowired
    private WfpEmailApproveCongfigDao wfpEmailApproveCongfigDao;
    @Autowired
    WfpComInfoUtil comInfoUtil;
    /**
     * user is inherited from AbstractCommonCommand; every DAO lookup, language list and id below
     * uses its tenant key.
     */
    public ResetEmailApproveContentCmd(long workflowId, long nodeId, boolean isdefault, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.isdefault = isdefault;
        this.user = user;
    }
    @Override
    public Boolean execute(CommandContext commandContext) {
        // Starts as true, so when no stored row exists the command writes nothing and still
        // returns true.
        boolean success = true;
        WfpEmailApproveEntity oldEntity = null;
        if (isdefault) {//默认的
            oldEntity = wfpEmailApproveCongfigDao.getEmailApproveDefaultConfig(workflowId, user.getTenantKey());
        } else {
            oldEntity = wfpEmailApproveCongfigDao.getEmailApproveConfigByNodeId(workflowId, nodeId, user.getTenantKey());
        }
        // Fetched without a language id; its title and content become the values on the main row,
        // while the per-language texts come from the loop below.
        WfpEmailApproveEntity defaultEntity = CommandExecutorUtil.execute(new GetEmailApproveConfigDefaultCmd(user));
        if (null != oldEntity) {
            WfpEmailApproveEntity newEntity = new WfpEmailApproveEntity();
            // Copying the stored row keeps its id, enable flag, node range and other columns, so
            // newEntity.getId() is the existing id that keys the translations.
            BeanUtils.copyProperties(oldEntity, newEntity);
            newEntity.setTenantKey(user.getTenantKey());
            newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        
            newEntity.setWorkflowId(workflowId);
            newEntity.setNodeId(nodeId);
            newEntity.setIsdefault(BoolTransUtil.toInt(isdefault));
            // A reset also turns off sending a PDF, signatures in the PDF and attachments, not
            // just the text.
            newEntity.setSendPdf(BoolTransUtil.toInt(false));
            newEntity.setPdfContainSign(BoolTransUtil.toInt(false));
            newEntity.setSendAttachment(BoolTransUtil.toInt(false));
    
            newEntity.setTitle(defaultEntity.getTitle());
            newEntity.setContent(defaultEntity.getContent());
            if (isdefault) {
                success = wfpEmailApproveCongfigDao.updateDefaultContent(newEntity);
            } else {
                success = wfpEmailApproveCongfigDao.updateContentByNodeId(newEntity);
            }
            WfpMultilangSetService service = (WfpMultilangSetService) ServiceUtil.getService(WfpMultilangSetServiceImpl.class, user);
            //此处重置多语言
            WfpMultilangSetDto titleDto = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_email_approve_email_title, newEntity.getId() + "", defaultEntity.getTitle());
            WfpMultilangSetDto contentDto = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_email_approve_email_content, newEntity.getId() + "", defaultEntity.getContent());
            List<Map<String, Object>> titleDatas = new ArrayList<>();
            List<Map<String, Object>> contentDatas = new ArrayList<>();
            // getMultilangDatas returns null when no translations are stored for this id, which
            // the null checks below handle.
            List<WfpMultiLangSetDto> titleDbList = getMultilangDatas(newEntity.getId(), WfpMultiLangTableFieldConfEnum.wfp_email_approve_email_title, user);
            List<WfpMultiLangSetDto> contentDbList = getMultilangDatas(newEntity.getId(), WfpMultiLangTableFieldConfEnum.wfp_email_approve_email_content, user);
            // Keyed by language id; if two stored rows share a language id, the merge function
            // keeps the first.
            Map<Integer, WfpMultiLangSetDto> titleMap = null == titleDbList ? null : titleDbList.stream().collect(Collectors.toMap(MultilangsetBean::getLangid, bean -> bean, (k1, k2) -> k1));
            Map<Integer, WfpMultiLangSetDto> contentMap = null == contentDbList ? null : contentDbList.stream().collect(Collectors.toMap(MultilangsetBean::getLangid, bean -> bean, (k1, k2) -> k1));
            // Loops over the tenant's active languages taken from the "activeLangs" entry of the
            // returned map.
            List<Language> activelangs = (List<Language>) I18nLanguageUtil.getActiveLangsInfo(user.getTenantKey()).get("activeLangs");
            for (Language lang : activelangs) {
                Integer langid = lang.getLangid();
                // The default template is fetched again for each language, so each row holds that
                // language's default text.
                WfpEmailApproveEntity defEntity = CommandExecutorUtil.execute(new GetEmailApproveConfigDefaultCmd(langid, user));
                Map<String, Object> tMap = new HashMap<>();
                // A language that already has a stored translation keeps that row's id; otherwise
                // a new id is generated, and in both cases the value becomes the default text.
                if (null != titleMap && titleMap.containsKey(langid)) {
                    WfpMultiLangSetDto dto = titleMap.get(langid);
                    tMap.put("id", dto.getId());
                    tMap.put("langid", dto.getLangid());
                    tMap.put("langtype", I18nLanguageUtil.langId2Type(lang.getLangid()));
                    tMap.put("value", defEntity.getTitle());
                } else {
                    tMap.put("id", IdGenerator.generate());
                    tMap.put("langid", lang.getLangid());
                    tMap.put("langtype", I18nLanguageUtil.langId2Type(lang.getLangid()));
                    tMap.put("value", defEntity.getTitle());
                }
                titleDatas.add(tMap);
                Map<String, Object> cMap = new HashMap<>();
                if (null != contentMap && contentMap.containsKey(langid)) {
                    WfpMultiLangSetDto dto = contentMap.get(langid);
                    cMap.put("id", dto.getId());
                    cMap.put("langid", dto.getLangid());
                    cMap.put("langtype", I18nLanguageUtil.langId2Type(lang.getLangid()));
                    cMap.put("value", defEntity.getContent());
                } else {
                    cMap.put("id", IdGenerator.generate());
                    cMap.put("langid", lang.getLangid());
                    cMap.put("langtype", I18nLanguageUtil.langId2Type(lang.getLangid()));
                    cMap.put("value", defEntity.getContent());
                }
                contentDatas.add(cMap);
            }
            // titleDatas and contentDatas each get one entry per active language, so they are
            // always the same size and this test also covers the content save below.
            if (titleDatas.size() > 0) {
                titleDto.setTableData(titleDatas);
                service.saveSet(titleDto);
            }
            if (titleDatas.size() > 0) {
                contentDto.setTableData(contentDatas);
                service.saveSet(contentDto);
            }
            // The translations are saved whatever the update returned; only the log depends on
            // success.
            if (success) {
                doWriteLog(workflowId, newEntity.getNodeId(), oldEntity, newEntity);
            }
        }
        return success;
    }

    
    /**
     * Runs GetAllMultilangSetCmd for the single id and returns that id's list, or null when the
     * result map has no entry for it.
     */
    public List<WfpMultiLangSetDto> getMultilangDatas(Long id, WfpMultiLangTableFieldConfEnum tableFieldConfEnum, WeaUser user) {
        
        Map<Long, List<WfpMultiLangSetDto>> multiLangMap = CommandExecutorUtil.execute(new GetAllMultilangSetCmd(Arrays.asList(id), tableFieldConfEnum, user));
        return multiLangMap.get(id);
    }
    
    /**
     * 写入日志
     * @param workflowId
     * @param nodeId
     * @param oldEntity
     * @param newEntity
     */
    private void doWriteLog(long workflowId, long nodeId, WfpEmailApproveEntity oldEntity, WfpEmailApproveEntity newEntity) {
        // For the default setting the log target is the workflow; for a node setting it becomes
        // the node id, and its name adds the node name from comInfoUtil.
        String targetid = workflowId + "";
        String targetName = "";
        boolean isdefault= BoolTransUtil.toBool(newEntity.getIsdefault());
        if(isdefault){
            targetName = SystemEnv.getHtmlLabelName(106350L, "默认审批内容设置");
        }else{
            targetid = nodeId + "";
            targetName = SystemEnv.getHtmlLabelName(106351L, "审批内容设置")+ " - " + comInfoUtil.getWfpNodeBaseComInfo(nodeId, user).getNodeName();
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_FUNCTION_EMAILAPPROVE);
        logEntity.setTargetId(targetid);
        logEntity.setTargetName(targetName);
        // Logged as ROLLBACK; the ADD branch applies only when no old entity is passed, which
        // execute never does because it logs only for a stored row.
        logEntity.setOperateType(WfLogOperateType.ROLLBACK);
        if (null == oldEntity) {
            logEntity.setOperateType(WfLogOperateType.ADD);
        }
        // Field code to field entity map used by getContentStrs; duplicate codes keep the first
        // field.
        List<WfEmailTemplateFieldEntity> fields = CommandExecutorUtil.execute(new GetEmailTemplateFieldsCmd(workflowId, user));
        Map<String, WfEmailTemplateFieldEntity> codeMap = fields.stream().collect(Collectors.toMap(WfEmailTemplateFieldEntity::getCode, v -> v,
            (o, v) -> o));
        // The copies hold only title, content and the three send flags, so the logged difference
        // covers just those values.
        WfpEmailApproveEntity oldEntityTemp = new WfpEmailApproveEntity();
        if (null != oldEntity) {
            oldEntityTemp.setTitle(getContentStrs(DataTransUtil.null2String(oldEntity.getTitle()), codeMap));
            oldEntityTemp.setContent(getContentStrs(DataTransUtil.null2String(oldEntity.getContent()), codeMap));
            oldEntityTemp.setSendPdf(oldEntity.getSendPdf());
            oldEntityTemp.setPdfContainSign(oldEntity.getPdfContainSign());
            oldEntityTemp.setSendAttachment(oldEntity.getSendAttachment());
        }
        WfpEmailApproveEntity newEntityTemp = new WfpEmailApproveEntity();
        newEntityTemp.setTitle(getContentStrs(DataTransUtil.null2String(newEntity.getTitle()), codeMap));
        newEntityTemp.setContent(getContentStrs(DataTransUtil.null2String(newEntity.getContent()), codeMap));
        newEntityTemp.setSendPdf(newEntity.getSendPdf());
        newEntityTemp.setPdfContainSign(newEntity.getPdfContainSign());
        newEntityTemp.setSendAttachment(newEntity.getSendAttachment());
        
        logEntity.setOldValues(oldEntityTemp);
        logEntity.setNewValues(newEntityTemp);
        WfpLogCommonUtil.writeLog(logEntity, user);

    }
    /**
     * Finds tokens like "[12]" or "[-12]", capturing "12" or "-12". For each code found in
     * codeMap, every bracketed token with that code is replaced by the field's label,
     * and the brackets remain. For example, "[12]" with label "Title" becomes "[Title]".
     */
    private String getContentStrs(String content, Map<String, WfEmailTemplateFieldEntity> codeMap) {
        // The matcher scans the original string, so reassigning content inside the loop does not
        // disturb the scan; a token seen twice is already replaced everywhere by the first
        // String.replace.
        String strRegex = "\\[(-*[0-9]+)\\]";
        // 创建 Pattern 对象
        Pattern replacePattern = Pattern.compile(strRegex);
        // 现在创建 matcher 对象
        Matcher replaceMatcher = replacePattern.matcher(content);

        while (replaceMatcher.find()) {
            String group = replaceMatcher.group(1);
            if (!"".equals(group)) {
                WfEmailTemplateFieldEntity field = codeMap.get(group);
                if (null != field) {
                    content = content.replace("[" + group + "]", "[" + field.getLabel() + "]");
                }
            }
        }
        return content;
    }
    /**
     * No BizLogContext is supplied; the audit entry is written directly by doWriteLog.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }
    
    /**
     * Read-only accessors for the values given to the constructor.
     */
    public long getWorkflowId() {
        return workflowId;
    }
    
    public long getNodeId() {
        return nodeId;
    }
    
    public boolean isIsdefault() {
        return isdefault;
    }
    
}
