/*
 * Builds the data for the reminder template editing form for one channel (email, system message or
 * SMS) and one reminder scene (apply, workflow, node or time-limit). Stored templates are loaded
 * for the scene; if there are none, InitRemindContentCmd supplies them. Stored templates get
 * localized content and email title, and outside the apply scene their field placeholders are
 * formatted. A flag gathered along the way decides whether the limit-time field is dropped from
 * the insertable field list. The result map carries "fields", "tableData" and "openPdf".
 */
package com.zalmevel.workflow.pathdef.path.cmd.remindcontent;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpRemindTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.remind.WfpRemindSetSceneEnum;
import com.zalmevel.workflow.common.constant.remind.RemindTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleColumsDto;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.pathdef.todoc.DoGetOpenTodocUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangSetDto;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.constant.WfpRemindSetConstant;
import com.zalmevel.workflow.pathdef.path.dao.remind.WfpRemindContentDao;
import com.zalmevel.workflow.pathdef.path.services.impl.WfpApproveLimitTimeConfigServiceImpl;
import com.zalmevel.workflow.pathdef.path.util.WfpRemindSetUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpTitleConfigUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpGetDefTitleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetRemindContentFormDataCmd extends AbstractCommonCommand<Map<String, Object>> {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    @Autowired
    private WfpRemindContentDao wfpRemindContentDao;
    @Autowired
    WfpGetDefTitleUtil wfpGetDefTitleUtil;
    @Autowired
    WfpTitleConfigUtil wfpTitleConfigUtil;
    @Autowired
    DoGetOpenTodocUtil doGetOpenTodocUtil;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * Matches a bracketed integer, optionally preceded by hyphens, such as "[123]" or "[-5]", and
     * captures the number in group 1; it is handed to formatFieldIdStrs for contents and email
     * titles.
     */
    public static final String strRegex = "\\[(-*[0-9]+)\\]";
    @Autowired
    private WfpRemindSetUtil remindSetUtil;

    /**
     * Stores the request parameters and user in the inherited fields that execute reads.
     */
    public GetRemindContentFormDataCmd(Map<String, Object> map, WeaUser user) {
        this.params = map;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        // Returns null, so this command supplies no business log context.
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // The scene is read from the key "scence"; refId and remindType are only used by the
        // time-limit scene.
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        WfpRemindTypeEnum contentTypeEnum = WfpRemindTypeEnum.getRemindType(DataTransUtil.getIntValue(params.get("contentType")));
        WfpRemindSetSceneEnum sceneEnum = WfpRemindSetSceneEnum.getScene(DataTransUtil.getIntValue(params.get("scence")));
        long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));

        long refId = DataTransUtil.getLongValue(params.get("refId"));
        RemindTypeEnum currentRemindType = RemindTypeEnum.getRemindContentTypeByCode(DataTransUtil.null2String(params.get("remindType")));

        Map<String, Object> results = new HashMap<>();
        // An unrecognized channel or scene returns an empty map with none of the usual keys.
        if (contentTypeEnum == null || sceneEnum == null) {
            return results;
        }
        String tenantKey = this.user.getTenantKey();
        List<WfpRemindContentEntity> list;
        switch (sceneEnum) {
            case APPLY_REMIND:
                // The apply scene reads tenant-wide templates, then swaps in the virtual workflow
                // and node ids. The field lookup, the init command and the history append below
                // all use these ids rather than the requested ones.
                list = wfpRemindContentDao.selectApplyConfig(contentTypeEnum.getType() + "", tenantKey);
                workflowId = WfpRemindSetConstant.VIRTUAL_WORKFLOW_ID;
                nodeId = WfpRemindSetConstant.VIRTUAL_NODE_ID;
                break;
            case WF_REMIND:
                list = this.wfpRemindContentDao.selectByWorkflowIdAndcontentType(workflowId, contentTypeEnum.getType() + "", tenantKey);
                break;
            case WF_NODE_REMIND:
                // 系统内置不查默认模板
                if (WfpRemindTypeEnum.SYSTEM == contentTypeEnum) {
                    return results;
                }
                // Node templates are matched by workflow, node, channel and tenant.
                list = this.wfpRemindContentDao.getContentsByNodeIdAndcontentType(workflowId, nodeId, contentTypeEnum.getType() + "", tenantKey);
                break;
            case WF_LIMIT_TIME_REMIND:
                // Time-limit templates need a positive refId and a resolvable remindType;
                // otherwise an empty map is returned.
                if (refId > 0 && currentRemindType != null) {
                    // Selects rows with delete_type 0 for this tenant, workflow, refId, channel
                    // and remind type, ordered by id ascending so the table order is stable.
                    QueryWrapper<WfpRemindContentEntity> queryWrapper = new QueryWrapper<>();
                    queryWrapper.eq("delete_type", 0);
                    queryWrapper.eq("tenant_key", tenantKey);
                    queryWrapper.eq("workflowid", workflowId);
                    queryWrapper.eq("ref_id", refId);
                    queryWrapper.eq("content_type", contentTypeEnum.getType());
                    queryWrapper.eq("remind_type", DataTransUtil.getIntValue(currentRemindType.getCode()));
                    queryWrapper.orderByAsc("id");
                    list = this.wfpRemindContentDao.selectByCusCondition(null, queryWrapper);
                } else {
                    return results;
                }
                break;
            default:
                // Any other scene starts with an empty list, so the init command below builds its
                // templates.
                list = new ArrayList<>();
                break;
        }
        // The field list is fetched before any pruning; the limit-time entry may be removed from
        // it further down.
        List<WfpTitleColumsDto> fieldByRemindType = wfpGetDefTitleUtil.getFieldByRemindType(workflowId, contentTypeEnum, user);
        // isRemoveLimitTime starts true and only ever becomes false. The limit-time usage check is
        // queried only for the workflow and node scenes.
        boolean isRemoveLimitTime = true;
        boolean isLimitTimeUsed = false;
        if (WfpRemindSetSceneEnum.WF_REMIND == sceneEnum ||
                WfpRemindSetSceneEnum.WF_NODE_REMIND == sceneEnum) {
            isLimitTimeUsed = ServiceUtil.getService(WfpApproveLimitTimeConfigServiceImpl.class).getLimitTimeIsUsed(workflowId, user);
        }
        if (list.isEmpty()) {
            // With no stored rows, default templates are created. In the workflow and node scenes,
            // the limit-time field then stays only if limit time is in use. In the apply scene the
            // flag stays true, so the field is removed.
            list = CommandExecutorUtil.execute(new InitRemindContentCmd(workflowId, contentTypeEnum.getType() + "", DataTransUtil.getLongValue(nodeId), sceneEnum, user, refId, currentRemindType));
            if (WfpRemindSetSceneEnum.WF_REMIND == sceneEnum ||
                    WfpRemindSetSceneEnum.WF_NODE_REMIND == sceneEnum) {
                isRemoveLimitTime = !isLimitTimeUsed;
            }
        } else {
            for (WfpRemindContentEntity entity : list) {
                String contentType = entity.getContentType();
                String content = entity.getContent();
                // Only email, system and SMS have a translation column; any other channel leaves
                // this null and keeps the stored content unchanged.
                WfpMultiLangTableFieldConfEnum tableFieldConfEnum = null;
                if (contentTypeEnum == WfpRemindTypeEnum.EMAIL) {
                    tableFieldConfEnum = WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_email_contentName;
                } else if (contentTypeEnum == WfpRemindTypeEnum.SYSTEM) {
                    tableFieldConfEnum = WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_system_contentName;
                } else if (contentTypeEnum == WfpRemindTypeEnum.SMS) {
                    tableFieldConfEnum = WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_sms_contentName;
                }
                RemindTypeEnum remindTypeEnum = RemindTypeEnum.getRemindContentTypeByCode(entity.getRemindType());
                if (tableFieldConfEnum != null) {
                    String multiContent = wfpMultiLangUtil.getMutiLangValue(tableFieldConfEnum, entity.getId() + "", user.getLanguageId(), user.getTenantKey());
                    // With no translation, a label id is chosen by channel from the entity's own
                    // remind type and resolved for the user's language, falling back to the stored
                    // content. Example: an email row with no translation uses
                    // getDefEmailContentlabeLId of its remind type.
                    if (multiContent == null || multiContent.isEmpty()) {
                        long labelId = -1;
                        switch (tableFieldConfEnum) {
                            case wfp_remind_contentdef_email_contentName:
                                labelId = remindTypeEnum.getDefEmailContentlabeLId();
                                break;
                            case wfp_remind_contentdef_sms_contentName:
                                labelId = remindTypeEnum.getDefSmsContentlabeLId();
                                break;
                            case wfp_remind_contentdef_system_contentName:
                                labelId = remindTypeEnum.getSystemContentLabeLId();
                                break;
                            default:
                                break;
                        }
                        content = SystemEnv.getHtmlLabelName(labelId, user.getLanguageId(), content);
                    } else {
                        content = multiContent;
                    }
                }
                // In the apply scene, one template whose content contains the LIMIT_TIME code in
                // brackets is enough to keep the limit-time field.
                if (WfpRemindSetSceneEnum.APPLY_REMIND == sceneEnum &&
                        DataTransUtil.null2String(content).contains("[" + SystemContext.LIMIT_TIME.getCode() + "]")) {
                    isRemoveLimitTime = false;
                }
                // In the workflow and node scenes, the field is kept if limit time is in use or if
                // any content references it. Since the flag is never reset, one match settles it.
                if ((WfpRemindSetSceneEnum.WF_REMIND == sceneEnum ||
                        WfpRemindSetSceneEnum.WF_NODE_REMIND == sceneEnum) && (
                        isLimitTimeUsed ||
                                (!isLimitTimeUsed && DataTransUtil.null2String(content).contains("[" + SystemContext.LIMIT_TIME.getCode() + "]")))) {
                    isRemoveLimitTime = false;
                }

                // Apply-scene content is left unformatted, matching its use of virtual ids.
                if (sceneEnum != WfpRemindSetSceneEnum.APPLY_REMIND) {
                    content = wfpTitleConfigUtil.formatFieldIdStrs(content, strRegex, this.user);
                }
                entity.setContent(content);
                // This check uses the row's own content type string, while the localization above
                // used the requested channel.
                if (contentType.equals(String.valueOf(WfpRemindTypeEnum.EMAIL.getType()))) {// 邮件
                    String title = entity.getTitle();
                    // The email title follows the same order: translation first, then the remind
                    // type's default title label with the stored title as fallback, then
                    // placeholder formatting outside the apply scene.
                    String multiContent = wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_email_title, entity.getId() + "", user.getLanguageId(), user.getTenantKey());
                    if (multiContent == null || multiContent.isEmpty()) {
                        title = SystemEnv.getHtmlLabelName(remindTypeEnum.getDefEmailTitlelabeLId(), user.getLanguageId(), title);
                    } else {
                        title = multiContent;
                    }
                    if (sceneEnum != WfpRemindSetSceneEnum.APPLY_REMIND) {
                        title = wfpTitleConfigUtil.formatFieldIdStrs(title, strRegex, user);
                    }
                    entity.setTitle(title);
                }
            }
            // History data is appended only to stored lists and never in the time-limit scene;
            // lists from the init command skip this step.
            if(sceneEnum != WfpRemindSetSceneEnum.WF_LIMIT_TIME_REMIND) {
                remindSetUtil.historyDataAppend(list, workflowId, contentTypeEnum, sceneEnum, nodeId, user);
            }
        }
        //申请页面默认不支持截止时间的显示，所以执行一个动态删除操作
        if (WfpRemindSetSceneEnum.APPLY_REMIND == sceneEnum &&
                fieldByRemindType != null && fieldByRemindType.size() > 0 &&
                isRemoveLimitTime) {
            // Matching is by string code, so every field entry whose code equals the LIMIT_TIME
            // code is removed.
            fieldByRemindType.removeIf(sysField -> sysField.getCode().equals(SystemContext.LIMIT_TIME.getCode() + ""));
        }
        //流程页面默认不支持截止时间的显示，所以执行一个动态删除操作
        if ((WfpRemindSetSceneEnum.WF_REMIND == sceneEnum ||
                WfpRemindSetSceneEnum.WF_NODE_REMIND == sceneEnum) &&
                isRemoveLimitTime &&
                fieldByRemindType != null && fieldByRemindType.size() > 0) {
            fieldByRemindType.removeIf(sysField -> sysField.getCode().equals(SystemContext.LIMIT_TIME.getCode() + ""));
        }
        results.put("fields", fieldByRemindType);
        // This pass runs on both stored and initialized lists. It attaches the channel's
        // multi-language DTO, keyed by entity id and holding the current content, and for email a
        // second DTO for the title.
        for (WfpRemindContentEntity entity : list) {
            String content = entity.getContent();
            WfpMultilangSetDto dto;
            Map<String, Object> wfpMultilangCommonParamMap = new HashMap<>();
            if (contentTypeEnum == WfpRemindTypeEnum.EMAIL) {
                wfpMultilangCommonParamMap.put("multiLangEmailCommon", new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_email_contentName, entity.getId() + "", content));
                entity.setMultiLangEmailCommon(wfpMultilangCommonParamMap);

                String title = entity.getTitle();
                dto = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_email_title, entity.getId() + "", title);
                Map<String, Object> wfpMultilangCommonMap = new HashMap<>();
                wfpMultilangCommonMap.put("multiLangEmailTitleCommon", dto);
                entity.setMultiLangEmailTitleCommon(wfpMultilangCommonMap);
            } else if (contentTypeEnum == WfpRemindTypeEnum.SYSTEM) {
                wfpMultilangCommonParamMap.put("multiLangSystemCommon", new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_system_contentName, entity.getId() + "", content));
                entity.setMultiLangSystemCommon(wfpMultilangCommonParamMap);
            } else if (contentTypeEnum == WfpRemindTypeEnum.SMS) {
                wfpMultilangCommonParamMap.put("multiLangSMSCommon", new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_sms_contentName, entity.getId() + "", content));
                entity.setMultiLangSMSCommon(wfpMultilangCommonParamMap);
            }
            // Creation and update times are cleared on each returned row.
            entity.setCreateTime(null);
            entity.setUpdateTime(null);
            RemindTypeEnum remindTypeEnum = RemindTypeEnum.getRemindContentTypeByCode(entity.getRemindType());
            // The remind type's display name is localized, with the enum name as the fallback.
            entity.setRemindTypeName(SystemEnv.getHtmlLabelName(remindTypeEnum.getLabelId(), user.getLanguageId(), remindTypeEnum.getName()));
        }

        results.put("tableData", list);
        // The PDF option starts from the user-level toggle. Outside the apply scene, the
        // workflow's first related form must also exist and report isWeaForm.
        boolean openPdf = doGetOpenTodocUtil.getOpenTodoc(user);
        if (sceneEnum != WfpRemindSetSceneEnum.APPLY_REMIND) {
            WfpRelateFormEntity relateForm = ServiceUtil.getService(FormRelateServiceImpl.class).getFirstRelateForm(workflowId, this.user);
            openPdf = openPdf && relateForm != null && relateForm.isWeaForm();
        }
        results.put("openPdf", openPdf);
        return results;
    }
}
