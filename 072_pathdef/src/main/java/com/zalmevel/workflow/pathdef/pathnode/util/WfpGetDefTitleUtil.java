/*
 * Collects the fields a user can pick when configuring titles or reminder content for a workflow.
 * getFieldByRemindType maps a reminder channel to its scene and delegates to getDefTitleUtil. That
 * method starts from the system fields of the scene. For a real workflow with at least one related
 * form, it then appends the form's main-table fields and numeric detail-table fields. Results are
 * ordered as system fields first, then main fields, then detail fields, and each form field
 * carries its id as its code.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpRemindTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleColumsDto;
import com.zalmevel.workflow.common.util.SpringBeanUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.path.constant.WfpRemindSetConstant;
import com.zalmevel.workflow.pathdef.path.util.WfpTitleConfigUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.remind.WfpSelectSysFieldsSceneEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @description:获取标题配置字段
 **/
@Component
public class WfpGetDefTitleUtil {
    /**日志组件*/
    Logger logger = LoggerFactory.getLogger(WfpGetDefTitleUtil.class);
    @Autowired
    WfpTitleConfigUtil titleConfigUtil;
    @RpcReference(group = "workflow_engine")
    WfcFormRest wfcFormRest;
    /**
     * Comma-separated field type tags handed to excludeFieldByTypeTags; form fields of these types
     * are never offered as title or reminder columns.
     */
    private static String tags = "wf_annex,wf_html,wf_chart,wf_signaturecomponent,wf_conditiontext,wf_image_radio,wf_image_checkbox,wf_sign";

    /**
     * @description: 获取提醒内容设置字段
     * @param workflowId: 流程ID
     * @param remindType: 提醒方式
     * @return: 可选字段列表
     */
    public List<WfpTitleColumsDto> getFieldByRemindType(Long workflowId, WfpRemindTypeEnum remindType, WeaUser user) {
        List<WfpTitleColumsDto> result = new ArrayList<>();
        // A null channel yields an empty list, and so does any channel other than SMS, email or
        // system, through the default branch.
        if (remindType == null) {
            return result;
        }
        switch (remindType) {
            case SMS:
                result = getDefTitleUtil(workflowId, WfpSelectSysFieldsSceneEnum.smsRemindContexts.getType(), user);
                break;
            case EMAIL:
                result = getDefTitleUtil(workflowId, WfpSelectSysFieldsSceneEnum.emailRemindContexts.getType(), user);
                break;
            case SYSTEM:
                result = getDefTitleUtil(workflowId, WfpSelectSysFieldsSceneEnum.systemRemindContexts.getType(), user);
                break;
            default:
                break;
        }
        return result;
    }
    /**
     * @param workflowId 流程ID
     * @param type       场景类型
     * @description: 获取标题配置默认显示字段
     */
    public List<WfpTitleColumsDto> getDefTitleUtil(Long workflowId, Long type, WeaUser user) {
        List<WfpTitleColumsDto> allTitleSets = new ArrayList<>();
        List<WfpTitleColumsDto> allSysTitles = new ArrayList<>();
        // A null or unrecognised scene code falls back to the submit-title scene; any scene
        // without a case below leaves the system list empty.
        WfpSelectSysFieldsSceneEnum typeEnum = type == null ? null : WfpSelectSysFieldsSceneEnum.getType(type);
        if (null == typeEnum) {
            typeEnum = WfpSelectSysFieldsSceneEnum.submitTitleContexts;
        }
        switch (typeEnum) {
            //提交页面标题配置
            case submitTitleContexts:
                allSysTitles = titleConfigUtil.getSystemTitles(SystemContext.submitTitleContexts, user);
                break;
            //自定义列表配置
            case listCustomTitleContexts:
                allSysTitles = titleConfigUtil.getSystemTitles(SystemContext.listCustomTitleContexts, user);
                break;
            //流程页面标题配置
            case flowPageTitleContexts:
                allSysTitles = titleConfigUtil.getSystemTitles(SystemContext.flowPageTitleContexts, user);
                break;
            case smsRemindContexts:
                allSysTitles = titleConfigUtil.getSystemTitles(SystemContext.smsRemindContexts, user);
                break;
            case emailRemindContexts:
                allSysTitles = titleConfigUtil.getSystemTitles(SystemContext.emailRemindContexts, user);
                break;
            case systemRemindContexts:
                allSysTitles = titleConfigUtil.getSystemTitles(SystemContext.systemRemindContexts, user);
                break;
            case pageTitleContexts:
                allSysTitles = titleConfigUtil.getSystemTitles(SystemContext.pageTitleContexts, user);
                break;
        }
        allTitleSets.addAll(allSysTitles);
        // The virtual workflow id returns before any form lookup, so it gets system fields only.
        if (workflowId == WfpRemindSetConstant.VIRTUAL_WORKFLOW_ID) {
            return allTitleSets;
        }
        try {
            // WfpFormUtil is looked up by bean name through SpringBeanUtil on each call instead of
            // being injected.
            WfpFormUtil wfpFormUtil = SpringBeanUtil.getProxyBean("com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil", WfpFormUtil.class);
            List<WfFormFieldEntity> resultLists = new ArrayList<>();
            List<WfFormEntity> formListByWorkflowId = wfpFormUtil.getFormListByWorkflowId(workflowId, user.getUserId());
            //流程关联表单时，才返回数据，未关联表单不返回数据
            if (formListByWorkflowId.size() > 0) {
                HashMap<String, Object> otherParams = new HashMap<>();
                // Asks the remote form service to leave out complex fields and panels.
                otherParams.put("containsComplexAndPanel", false);
                List<WfFormFieldEntity> formFieldList;
                //获取流程表单字段，不含复杂字段和面板
                formFieldList = wfcFormRest.getFormFieldByWfId(workflowId, otherParams, user.getUserId());
                //排除附件、html、图表、签章等类型字段
                formFieldList = wfpFormUtil.excludeFieldByTypeTags(tags, formFieldList, user);
                //主表字段列表
                List<WfFormFieldEntity> wfFormMainFieldEntities = wfpFormUtil.filterMainTableFields(formFieldList, user.getUserId());
                resultLists.addAll(wfFormMainFieldEntities);
                //明细表字段列表(数值类型)
                List<WfFormFieldEntity> wfFormDetailFieldEntities = wfpFormUtil.filterDetailTableFields(formFieldList, user.getUserId());
                // Detail-table fields are kept only when numeric, while every main-table field
                // that survived the type exclusion is kept.
                List<WfFormFieldEntity> wfFormDetailNumberFieldEntities = wfpFormUtil.filterNumberFields(wfFormDetailFieldEntities, user.getUserId());
                resultLists.addAll(wfFormDetailNumberFieldEntities);
                for (WfFormFieldEntity wfFormEntity : resultLists) {
                    WfpTitleColumsDto wfpTitleColumsDto = new WfpTitleColumsDto();
                    //明细字段追加明细表后缀
                    wfpTitleColumsDto.setLabel(wfFormEntity.isDetail() ? wfFormEntity.getName() + SystemEnv.getHtmlLabelName(106600, "(明细表)") : wfFormEntity.getName());
                    wfpTitleColumsDto.setCode(wfFormEntity.getId() + "");
                    // The deletion flag is carried over, so deleted fields still appear in the
                    // list but are marked as deleted.
                    wfpTitleColumsDto.setDeleteType(wfFormEntity.isDelete());
                    allTitleSets.add(wfpTitleColumsDto);
                }
            }
        } catch (Exception e) {
            // A failure here is logged with its stack trace and passed on to the caller.
            logger.error("get form title fields failed, workflowId: " + workflowId, e);
            throw new RuntimeException(e);
        }
        return allTitleSets;
    }
}
