/*
 * Builds the settings screen data for field rule checks on one workflow node, returned in a
 * WeaResult wrapping a map. A positive sourceType that resolves to SMART_PROCESS takes a short
 * path: it returns only the edit-permission flag and the risk rule browser item. Any other case
 * needs a nonzero nodeId. That path loads the node and its stored check record, then fills one
 * WeaForm through addFormItem, addFromGroup, addFormData and addFromLayout. Last it adds record
 * IDs, rule relation, remark titles, sync-node and risk-rule items and the workflow name. The
 * item, data and layout helpers each branch on the node's robot type and must stay in step,
 * because layout rows name keys the item and data maps are expected to hold.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.comformance.ConformanceSourceType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceBaseEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpConformanceSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 获取节点字段规则校验配置信息
 */
public class GetConformanceSetConfigInfoCmd extends PubConformanceCmd<WeaResult<Object>> {
  /*
    获取流程Id
   */
    private long workflowId;
    /*
    获取节点Id
    */
    private long nodeId;
    /*
       获取数据来源类型
     */
    private ConformanceSourceType sourceType;
    /**
     * Injected collaborators are used only by execute; the constructor reads only params and user.
     */
    @Autowired
    ConformanceSetDao conformanceSetDao;
    @Autowired
    WfpConformanceSetUtil wfpConformanceSetUtil;
    @Autowired
    private PathAuthUtil pathAuthUtil;
    @Autowired
    WfpComInfoUtil wfpComInfoUtil;

    /**
     * Reads the ids from params by turning each value into a string with null2String and then
     * parsing it with getLongValue or getIntValue.
     */
    public GetConformanceSetConfigInfoCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        this.workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
        this.nodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("nodeId")));
        int sourceType = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("sourceType")));
        // Only a positive code is looked up, so a code of 0 or less leaves sourceType null and
        // execute takes the node path.
        if (sourceType > 0) {
            this.sourceType = ConformanceSourceType.getConformanceSourceType(sourceType);
        }
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        // The tenant key scopes the check record lookup and the language-specific remark title
        // lookup below.
        String tenantKey = getTenantKey(user);
        Map<String, Object> apiResult = new HashMap<>();
        //来源是智能流程 判断是否有编辑云图权限
        if (sourceType != null && sourceType == ConformanceSourceType.SMART_PROCESS) {
            // Inside this branch a local user shadows the command's user: it starts as the current
            // session user and is replaced by the user for choseUserId when that id is positive.
            WeaUser user = OrgUtil.getCurrentUser();
            long choseUserId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("choseUserId")));
            if (choseUserId > 0) {
                user = OrgUtil.getUser(choseUserId);
            }
            // Edit permission is judged for this command's workflowId against whichever user was
            // picked above.
            boolean hasEditWorkflowPath = this.pathAuthUtil.judgeAuth(this.workflowId, user);
            //是否有云图编辑权限
            apiResult.put("hasEditWorkflowPath", hasEditWorkflowPath);
            //获取风险规则
            apiResult.put("riskRuleBrowserItem", CommandExecutorUtil.execute(new GetRiskRuleBrowserCmd(user)));
            // Returning here means no node lookup, form or record IDs are produced for this
            // source.
            return WeaResult.success(apiResult);
        }
        //来源是云图权益
        long conformanceId = 0;
        WeaForm conformanceWeaForm = new WeaForm();
        // A nodeId of 0, which also results when the parameter parses to zero, fails before any
        // lookup is made.
        if (nodeId == 0) {
            return WeaResult.fail("参数错误! nodeid:" + nodeId);
        }
        //获取节点实体信息
        NodeBaseService nodeBaseService = getNodeBaseService(this.user);
        // currentNodeBase may be null; addFormItem then treats the node as non-robot, while the
        // layout and data helpers pass a null type to isRobotType.
        WfpNodeBaseEntity currentNodeBase = nodeBaseService.getNodeInfoById(nodeId);
        //规则校验Id  nodeId获取
        ConformanceBaseEntity conformanceBase = conformanceSetDao.getConformanceBaseByNodeId(nodeId, tenantKey);
        // With no stored record, conformanceId stays 0, which later triggers the reserveBaseId
        // entry and the defaults in addFormData.
        if (conformanceBase != null) {
            conformanceId = conformanceBase.getId();
        }
        //字段属性
        addFormItem(conformanceWeaForm, currentNodeBase);
        //字段分组  基本信息
        addFromGroup(conformanceWeaForm);
        //字段数据 从数据库中获取
        addFormData(conformanceWeaForm, currentNodeBase, conformanceBase);
        //字段分布
        addFromLayout(conformanceWeaForm, currentNodeBase);
        //规则配置ID
        apiResult.put("conformanceId", DataTransUtil.null2String(conformanceId));
        //预留的规则配置ID
        if (conformanceId == 0) {
            // A fresh id is returned only when there is no stored record, so an existing record
            // never also gets a reserve id.
            apiResult.put("reserveBaseId", DataTransUtil.null2String(IdGenerator.generate()));
        }
        //规则关系
        apiResult.put("ruleRelation", conformanceBase == null ? 0 : conformanceBase.getRuleRelation());
        //备注或标题
        apiResult.put("remarkAndTitle", conformanceBase == null ? "" : wfpConformanceSetUtil.getRemarkTitle(conformanceBase.getRuleRelation(), DataTransUtil.null2String(conformanceBase.getId()),conformanceBase.getRemarkAndTitle(), true,this.user));
        //备注2
        apiResult.put("remarkOrTitle", conformanceBase == null ? "" : wfpConformanceSetUtil.getRemarkTitle(conformanceBase.getRuleRelation(), DataTransUtil.null2String(conformanceBase.getId()),conformanceBase.getRemarkOrTitle(), true,this.user));
        //上次选中的不合规校验结果消息提示中的备注
        String oldRemarkOrTitle = conformanceBase == null ? "" : (conformanceBase.getRuleRelation() == 0 ? conformanceBase.getRemarkAndTitle() : conformanceBase.getRemarkOrTitle());
        // Both title keys are filled by the same call. Without a record, both fall back to label
        // 99593 in the user's language. With a record, the previous text comes from remarkAndTitle
        // when ruleRelation is 0 and from remarkOrTitle for any other relation.
        apiResult.put("remarkShowTitle", conformanceBase == null ? SystemEnv.getHtmlLabelName(99593, this.user.getLanguageId(), "节点字段规则校验结果如下") : wfpConformanceSetUtil.getLanguageRemarkShowTitle(conformanceBase.getRuleRelation(), DataTransUtil.null2String(conformanceBase.getId()), tenantKey, this.user.getLanguageId(), true, oldRemarkOrTitle,this.user));
        apiResult.put("remarkCurrentShowTitle", conformanceBase == null ? SystemEnv.getHtmlLabelName(99593, this.user.getLanguageId(), "节点字段规则校验结果如下") : wfpConformanceSetUtil.getLanguageRemarkShowTitle(conformanceBase.getRuleRelation(), DataTransUtil.null2String(conformanceBase.getId()), tenantKey, this.user.getLanguageId(), true, oldRemarkOrTitle,this.user));
        //表单国际化中其他参数几种关系设置对象
        if (conformanceBase != null) {
            // With no record, an empty map is stored so the key is present in both cases.
            apiResult.put("remarkShowTitleOtherParams", wfpConformanceSetUtil.getIsSetLocale4FormOtherParam(conformanceBase.getRuleRelation(), DataTransUtil.null2String(conformanceBase.getId()),this.user));
        } else {
            Map<String, Object> otherParams = new HashMap<>();
            apiResult.put("remarkShowTitleOtherParams", otherParams);
        }
        //记录国际化时设置对象的语言ID
        apiResult.put("languageId", DataTransUtil.getIntValue(this.user.getLanguageId()));
        //同步子节点
        apiResult.put("syncNodeItem", CommandExecutorUtil.execute(new GetSyncNodeBrowserItemCmd(this.workflowId, this.nodeId, this.user)));
        // The form carries items, layout and data built by the helpers; addFromGroup adds nothing.
        apiResult.put("formData", conformanceWeaForm);
        //获取风险规则
        apiResult.put("riskRuleBrowserItem", CommandExecutorUtil.execute(new GetRiskRuleBrowserCmd(this.user)));
        // workflowName is added only for a positive workflowId, and it is an empty string when no
        // base info is found.
        if (workflowId > 0) {
            String workflowName = "";
            WfpBaseInfoEntity wfpBaseInfo = wfpComInfoUtil.getWfpBaseComInfo(workflowId, this.user);
            if (wfpBaseInfo != null) {
                workflowName = wfpBaseInfo.getWorkflowName();
            }
            apiResult.put("workflowName", workflowName);
        }
        return WeaResult.success(apiResult);
    }

    //字段分布
    private void addFromLayout(WeaForm weaForm, WfpNodeBaseEntity currentNodeBase) {
        //是否启用节点字段校验
        List<WeaFormLayout> openNodeCheckLayout = new ArrayList<>();
        // The openNodeCheck row is always the first layout row, in group baseGroup, whatever the
        // node type.
        openNodeCheckLayout.add(new WeaFormLayout("openNodeCheckLayout", SystemEnv.getHtmlLabelName(90540, "启用节点字段校验"), "baseGroup", new String[]{"openNodeCheck"}));
        weaForm.getLayout().add(openNodeCheckLayout);
        //根据节点类型，智能流程只显示签字意见显示节点字段校验结果
        WfpNodeType wfpNodeType = currentNodeBase == null ? null : currentNodeBase.getNodeType();
        // This branch mirrors the ones in addFormItem and addFormData. A robot node gets one row,
        // and other nodes get two rows each pairing a switch with its help item.
        if (WfpNodeType.isRobotType(wfpNodeType)) {
            //签字意见显示节点字段校验结果
            List<WeaFormLayout> openNodeCheckRemarkLayout = new ArrayList<>();
            openNodeCheckRemarkLayout.add(new WeaFormLayout("openNodeCheckRemarkLayout", SystemEnv.getHtmlLabelName(97387, "签字意见显示节点字段校验结果"), "baseGroup", new String[]{"openNodeCheckRemark"}));
            weaForm.getLayout().add(openNodeCheckRemarkLayout);
        } else {
            //合规通过时显示校验结果
            List<WeaFormLayout> passPopUpPromptLayout = new ArrayList<>();
            // The row lists passPopUpPromptHelp, which addFormItem registers as a HELP item
            // without a data value.
            passPopUpPromptLayout.add(new WeaFormLayout("passPopUpPromptLayout", SystemEnv.getHtmlLabelName(218873, "校验通过时显示校验结果"), "baseGroup", new String[]{"passPopUpPrompt","passPopUpPromptHelp"}));
            weaForm.getLayout().add(passPopUpPromptLayout);
            //不合规仅提醒时显示校验结果
            List<WeaFormLayout> noPassPromptLayout = new ArrayList<>();
            noPassPromptLayout.add(new WeaFormLayout("noPassPromptLayout", SystemEnv.getHtmlLabelName(218874, "不合规仅提醒时显示校验结果"), "baseGroup", new String[]{"noPassPrompt","noPassPromptHelp"}));
            weaForm.getLayout().add(noPassPromptLayout);
        }
    }

    //字段属性
    private void addFormItem(WeaForm weaForm, WfpNodeBaseEntity currentNodeBase) {
        //是否启用节点字段校验
        WeaFormItem openNodeCheckItem = new WeaFormItem(WeaFormItemType.SWITCH);
        // Item types only; values are put into the form separately by addFormData.
        weaForm.getItems().put("openNodeCheck", openNodeCheckItem);
        //根据节点类型，智能流程只显示签字意见显示节点字段校验结果
        boolean isRebotType = false;
        // A null node leaves isRebotType false, so the pass and no-pass switches are built.
        if (currentNodeBase != null) {
            isRebotType = WfpNodeType.isRobotType(currentNodeBase.getNodeType());
        }
        if (isRebotType) {
            //签字意见显示节点字段校验结果
            WeaFormItem openNodeCheckRemarkItem = new WeaFormItem(WeaFormItemType.SWITCH);
            weaForm.getItems().put("openNodeCheckRemark", openNodeCheckRemarkItem);
        } else {
            //合规通过时显示校验结果
            WeaFormItem passPopUpPromptItem = new WeaFormItem(WeaFormItemType.SWITCH);
            weaForm.getItems().put("passPopUpPrompt", passPopUpPromptItem);
            //合规通过时显示校验结果帮助说明
            WeaFormItem passPopUpPromptHelpItem = new WeaFormItem(WeaFormItemType.HELP);
            weaForm.getItems().put("passPopUpPromptHelp", passPopUpPromptHelpItem);
            //不合规仅提醒时显示校验结果
            WeaFormItem noPassPromptItem = new WeaFormItem(WeaFormItemType.SWITCH);
            weaForm.getItems().put("noPassPrompt", noPassPromptItem);
            //不合规仅提醒时显示校验结果帮助说明
            WeaFormItem noPassPromptHelpItem = new WeaFormItem(WeaFormItemType.HELP);
            weaForm.getItems().put("noPassPromptHelp", noPassPromptHelpItem);
        }
    }

    //字段数据
    private void addFormData(WeaForm weaForm, WfpNodeBaseEntity currentNodeBase, ConformanceBaseEntity conformanceBase) {
        //是否启用节点字段校验
        int openNodeCheck = conformanceBase == null ? 0 : conformanceBase.getOpenNodeCheck();
        // Without a stored record, node checking starts switched off (0).
        weaForm.getData().put("openNodeCheck", openNodeCheck);
        //根据节点类型，智能流程只显示签字意见显示节点字段校验结果
        WfpNodeType wfpNodeType = currentNodeBase == null ? null : currentNodeBase.getNodeType();
        if (WfpNodeType.isRobotType(wfpNodeType)) {
            //签字意见显示节点字段校验结果
            int openNodeCheckRemark = conformanceBase == null ? 1 : conformanceBase.getOpenNodeCheckRemark();
            // Without a record the remark switch defaults to 1, unlike openNodeCheck, which
            // defaults to 0.
            weaForm.getData().put("openNodeCheckRemark", openNodeCheckRemark);
        } else {
            //合规通过时显示校验结果
            int passPopUpPrompt = conformanceBase == null ? 1 : conformanceBase.getPassPopUpPrompt();
            // Both prompt switches default to 1 without a record; the help items get no data
            // entry.
            weaForm.getData().put("passPopUpPrompt", passPopUpPrompt);
            //不合规仅提醒时显示校验结果
            int noPassPrompt = conformanceBase == null ? 1 : conformanceBase.getNoPassPrompt();
            weaForm.getData().put("noPassPrompt", noPassPrompt);
        }
    }

    //字段分组
    private void addFromGroup(WeaForm weaForm) {
        //这里暂时无字段分组
    }

    /**
     * 获取节点基本Service接口
     */
    private NodeBaseService getNodeBaseService(WeaUser user) {
        // The service is looked up through ServiceUtil with the given user on each call rather
        // than injected.
        return (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, user);
    }

}
