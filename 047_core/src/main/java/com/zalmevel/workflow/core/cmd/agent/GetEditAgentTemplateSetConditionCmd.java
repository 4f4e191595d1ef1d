/*
 * Builds the edit form for an existing delegation template and returns it in a success result, or
 * returns a failure with a localized "no permission" label when the template was created by
 * someone else. execute loads the template, stores the current user's part-time jobs in a field,
 * then fills the form in a fixed order: groups, data, items, layout. addFormData must run before
 * addFormItem and addFromLayout, because it overwrites the rangeType and operateType fields with
 * the template's values, and those later steps read them to set required flags, the range browser
 * kind and help tips. The shared allPartTimeJobs list decides whether an identity select item and
 * its layout column are added at all.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.agent.AgentOperateType;
import com.zalmevel.workflow.common.constant.core.agent.AgentOperaterTypeEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentRangeType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.core.agent.AgentTemplateEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaPartTimeJob;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.core.util.agent.AgentSetUtil;
import com.zalmevel.workflow.core.util.agent.UserUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 用于获取编辑委托模板的表单数据
 */
public class GetEditAgentTemplateSetConditionCmd extends AbstractAgentCmd<WeaResult<Object>> {

    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;

    @Autowired
    protected WfDeployUtil wfDeployUtil;

    /**
     * Turns stored range ids into browser display entries; addFormData picks one of its three
     * lookups by range type.
     */
    @Autowired
    private AgentSetUtil agentSetUtil;

    //模板id
    private long agentTemplateId;

    /**
     * The constructor replaces this default with the user's language id. Every localized label
     * lookup in this class pairs it with tenantKey.
     */
    private int languageid = 7;
    private String tenantKey;
    //来自PC端还是mobile端
    private String isFrom;

    // 委托范围
    private int rangeType = AgentRangeType.ALL.getRangeType();
    // 委托操作对象类型
    private int operateType = AgentOperateType.ALL.getOperateType();

    /**
     * Decides which delegator addFormData shows, and whether the delegator field in addFormItem is
     * editable and required or read-only.
     */
    private boolean hasAddRight;

    //兼职岗位信息
    List<WeaPartTimeJob> allPartTimeJobs;

    /**
     * params and user must be non-null, since both are dereferenced here. hasAddRight is unboxed
     * into the primitive field, so a null Boolean throws NullPointerException.
     */
    public GetEditAgentTemplateSetConditionCmd(Map<String, Object> params, Boolean hasAddRight, WeaUser user) {
        this.params = params;
        this.hasAddRight = hasAddRight;
        this.user = user;

        // The raw parameter goes through null2String first, so a missing key does not reach the
        // parser as null. 0 is passed as the fallback id.
        this.agentTemplateId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("agentTemplateId")), 0l);
        this.isFrom = DataTransUtil.null2String(params.get("isFrom"));

        this.tenantKey = user.getTenantKey();
        // The language comes from the user id, not from the request parameters.
        this.languageid = I18nLanguageUtil.getLangId(user.getUserId());

    }

    /**
     * Runs the permission check once, then builds the form. The template is read again inside
     * addFormData, so execute's own copy serves only the creator check.
     */
    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {

        //只能编辑本人创建的委托模板
        AgentTemplateEntity agentTemplateEntity = this.agentTemplateDao.getAgentTemplateById(this.agentTemplateId, this.tenantKey);
        // Rejection needs both an existing template and a creator that differs from the current
        // user id; the form is not built in that case.
        if (agentTemplateEntity != null && agentTemplateEntity.getCreator() != this.user.getUserId()) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(103414L, this.languageid, this.tenantKey, "无权限！"));
        }

        WeaForm editAgentWeaForm = new WeaForm();

        //获取当前用户所有兼职身份
        this.allPartTimeJobs = OrgUtil.getAllPartTimeJob(this.user.getUserId(), this.user.getTenantKey());

        // The order matters: data sets rangeType and operateType, which the item and layout steps
        // depend on.
        addFromGroup(editAgentWeaForm);

        addFormData(editAgentWeaForm);

        addFormItem(editAgentWeaForm);

        addFromLayout(editAgentWeaForm);

        return WeaResult.success(editAgentWeaForm);
    }

    private void addFromGroup(WeaForm weaForm) {
        // The keys "base" and "range" are the group names every layout row in addFromLayout refers
        // to. Inserting at indexes 0 and 1 places them ahead of any groups already in the list.
        weaForm.getGroups().add(0, new WeaFormGroup("base", SystemEnv.getHtmlLabelName(53483L, this.languageid, this.tenantKey, "基本信息")));
        weaForm.getGroups().add(1, new WeaFormGroup("range", SystemEnv.getHtmlLabelName(91975L, this.languageid, this.tenantKey, "委托范围")));
    }

    /**
     * Fills weaForm.getData() with the template's saved values, keyed by the same names the items
     * use, and updates rangeType and operateType as a side effect.
     */
    private void addFormData(WeaForm weaForm) {
        AgentTemplateEntity agentTemplateEntity = this.agentTemplateDao.getAgentTemplateById(this.agentTemplateId, this.tenantKey);
        //name
        weaForm.getData().put("name", DataTransUtil.null2String(agentTemplateEntity.getName()));

        //beAgentUser
        Long beAgentUserId = user.getUserId();
        //当前用户为模板创建人且有兼职时，回填兼职身份
        String beAgentidentity = "";
        // The saved identity is prefilled only when the current user is the template's delegator
        // and has at least one part-time job; otherwise the field stays "". This test uses the
        // current user id, before the hasAddRight override below.
        if (beAgentUserId.longValue() == agentTemplateEntity.getUserId() && this.allPartTimeJobs.size() > 0) {
            beAgentidentity = DataTransUtil.null2String(agentTemplateEntity.getUserRange());
        }
        //有新增权限时，委托人显示模板创建人
        if(this.hasAddRight){
            // With add rights the form shows the template's delegator, who may differ from the
            // current user; without them it shows the current user.
            beAgentUserId = agentTemplateEntity.getUserId();
        }
        // The id is turned into a string because the lookup takes a string of ids.
        List<BrowserDataDto> beAgentUser = UserUtil.getUserBorowserData(beAgentUserId + "", this.user);
        weaForm.getData().put("beAgentUser", beAgentUser);
        weaForm.getData().put("beAgentidentity", beAgentidentity);

        //agentUser
        List<BrowserDataDto> agentUser = UserUtil.getUserBorowserData(agentTemplateEntity.getAgentUserId() + "", this.user);
        weaForm.getData().put("agentUser", agentUser);

        //agentExplain
        weaForm.getData().put("agentExplain", DataTransUtil.null2String(agentTemplateEntity.getAgentExplain()));

        //agentRange
        this.rangeType = agentTemplateEntity.getRangeType();
        // Stored as a string, so the select item receives the same text form as its option values.
        weaForm.getData().put("rangeType", this.rangeType + "");

        // For the "all" range no rangeObject entry is written. Any other value gets an entry; a
        // value matching none of the three branches below writes null.
        if (this.rangeType != AgentRangeType.ALL.getRangeType()) {

            // Parses the saved range objects into ids, then resolves them to display entries with
            // the lookup that matches the range type.
            List<Long> selectIds = AgentSetUtil.valStr2List(agentTemplateEntity.getRangeObjects());
            List<BrowserEntity> rangeObjects = null;
            if (this.rangeType == AgentRangeType.WORKFLOW_TYPE.getRangeType()) {
                rangeObjects = agentSetUtil.getPathTypeBrowserData(selectIds, this.user);
            } else if (this.rangeType == AgentRangeType.WORKFLOW_ID.getRangeType()) {
                rangeObjects = agentSetUtil.getPathBrowserData(selectIds, this.user);
            } else if (this.rangeType == AgentRangeType.NODE_ID.getRangeType()) {
                rangeObjects = agentSetUtil.getPathNodeBrowserData(selectIds, this.user);
            }
            weaForm.getData().put("rangeObject", rangeObjects);
        }

        //isAgentCreate
        weaForm.getData().put("isAgentCreate", agentTemplateEntity.getIsAgentCreate());

        //isAgentCreateSubWf
        weaForm.getData().put("isAgentCreateSubWf", agentTemplateEntity.getIsAgentCreateSubWf());

        //isAgentDeal
        weaForm.getData().put("isAgentDeal", agentTemplateEntity.getIsAgentDeal());

        //operate_type
        operateType = agentTemplateEntity.getOperateType();
        // Like rangeType, this is stored as text, and the field keeps the numeric value for
        // addFormItem.
        weaForm.getData().put("operateType", operateType + "");

        // StringUtils.split treats adjacent commas as one separator and drops empty tokens, so
        // "2,,5" becomes ["2","5"].
        List<String> selectIds = Arrays.stream(StringUtils.split(DataTransUtil.null2String(agentTemplateEntity.getOperateObjects()), ",")).collect(Collectors.toList());
        List<BrowserEntity> operateObjects = getOperateObjectBrowserData(selectIds);
        weaForm.getData().put("operateObject", operateObjects);

        //isAgentPendingWf
        weaForm.getData().put("isAgentPendingWf", agentTemplateEntity.getIsAgentPendingWf());
    }

    /**
     * Defines how each data key is rendered; the map keys must match those in addFormData and the
     * item names in addFromLayout.
     */
    private void addFormItem(WeaForm weaForm) {
        //名称
        WeaFormItem nameItem = new WeaFormItem(WeaFormItemType.INPUT);
        // The maximum length is passed as the text "100", not as a number.
        nameItem.setMaxLength("100");
        nameItem.setRequired(true);
        weaForm.getItems().put("name", nameItem);

        //委托人
        WeaFormItem beAgentUserItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean beAgentUserBrowserBean = new WeaBrowserBean("workflow/core", "resource");
        // Asks the user browser to list part-time identities as well.
        beAgentUserBrowserBean.setCommonParams(Collections.singletonMap("showPartTime", true));
        beAgentUserItem.setBrowserBean(beAgentUserBrowserBean);
        // Without add rights the delegator is fixed to the current user and cannot be edited; with
        // them it becomes a required choice.
        if(!this.hasAddRight){
            beAgentUserItem.setReadOnly(true);
        }else{
            beAgentUserItem.setRequired(true);
        }
        weaForm.getItems().put("beAgentUser", beAgentUserItem);

        //兼职岗位身份
        if (this.allPartTimeJobs.size() > 0) {
            WeaFormItem beAgentidentityItem = new WeaFormItem(WeaFormItemType.SELECT);
            beAgentidentityItem.setOptions(getPartTimeJobOperation());
            //设置额外参数，作为兼职选项参数
            Map<String, Object> otherParams = new HashMap<>();
            // Asks the select to open its options in a dialog rather than an inline list.
            otherParams.put("dropdownType", "dialog");
            beAgentidentityItem.setOtherParams(otherParams);
            weaForm.getItems().put("beAgentidentity", beAgentidentityItem);
        }

        //被委托人
        WeaFormItem agentUserItem = new WeaFormItem(WeaFormItemType.BROWSER);
        // An empty map is attached, so the item has a parameter map even though nothing is put in
        // it.
        Map<String, Object> agentUserOtherParams = new HashMap<>();
        agentUserItem.setOtherParams(agentUserOtherParams);
        agentUserItem.setRequired(true);
        WeaBrowserBean agentUserBrowserBean = new WeaBrowserBean("workflow/core", "resource");
        agentUserBrowserBean.setCommonParams(Collections.singletonMap("showPartTime", true));
        agentUserItem.setBrowserBean(agentUserBrowserBean);
        weaForm.getItems().put("agentUser", agentUserItem);

        //委托说明
        WeaFormItem agentExplainItem = new WeaFormItem(WeaFormItemType.INPUT);
        agentExplainItem.setMaxLength("600");
        weaForm.getItems().put("agentExplain", agentExplainItem);

        //委托类型
        WeaFormItem rangeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        rangeTypeItem.setOptions(AgentRangeType.getAgentRangeOperation(this.languageid, this.tenantKey));
        weaForm.getItems().put("rangeType", rangeTypeItem);

        //委托范围
        WeaFormItem rangeObjectItem = new WeaFormItem(WeaFormItemType.BROWSER);
        // The range browser is mandatory for every type except "all"; this relies on addFormData
        // having already loaded rangeType.
        rangeObjectItem.setRequired(this.rangeType != AgentRangeType.ALL.getRangeType());
        WeaBrowserBean rangeObjectBrowserBean;
        Map<String, Object> rangeObjectCommonParams = new HashMap<>();
        // The else branch covers the node range and every other value, including "all". Only the
        // node tree adds showHistory.
        if (this.rangeType == AgentRangeType.WORKFLOW_TYPE.getRangeType()) {
            rangeObjectBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowPathTypeBrowser");
        } else if (this.rangeType == AgentRangeType.WORKFLOW_ID.getRangeType()) {
            rangeObjectBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowPathBrowser");
        } else {
            rangeObjectBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "nodeTreeBrowser");
            rangeObjectCommonParams.put("showHistory", Boolean.TRUE);
        }
        rangeObjectBrowserBean.setMultiple(true);
        // Every range browser is limited to the company belong type, whichever browser was chosen
        // above.
        rangeObjectCommonParams.put("belongType", WfpBelongType.COMPANY.getCode());
        rangeObjectBrowserBean.setCommonParams(rangeObjectCommonParams);
        rangeObjectItem.setBrowserBean(rangeObjectBrowserBean);
        weaForm.getItems().put("rangeObject", rangeObjectItem);

        //是否允许委托审批发起
        WeaFormItem isAgentCreateItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("isAgentCreate", isAgentCreateItem);

        //是否允许委托发起子流程
        WeaFormItem isAgentCreateSubWfItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("isAgentCreateSubWf", isAgentCreateSubWfItem);

        //是否允许委托审批处理
        WeaFormItem isAgentDealItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("isAgentDeal", isAgentDealItem);

        //委托操作类型
        WeaFormItem operateTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        operateTypeItem.setOptions(AgentOperateType.getAgentOperateOperation(this.languageid, this.tenantKey));
        weaForm.getItems().put("operateType", operateTypeItem);

        //委托操作类型范围
        WeaFormItem operateObjectItem = new WeaFormItem(WeaFormItemType.BROWSER);
        // As with the range, operate objects are required unless the operate type is "all", using
        // the value set in addFormData.
        operateObjectItem.setRequired(this.operateType != AgentOperateType.ALL.getOperateType());
        WeaBrowserBean operateObjectBrowserBean = new WeaBrowserBean("workflow/core", "agentOperateObjectBrowser");
        operateObjectBrowserBean.setMultiple(true);
        operateObjectItem.setBrowserBean(operateObjectBrowserBean);
        weaForm.getItems().put("operateObject", operateObjectItem);

        //是否允许委托已有待办审批
        WeaFormItem isAgentPendingWfItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("isAgentPendingWf", isAgentPendingWfItem);
    }

    /**
     * Each row is a one-element list of WeaFormLayout that names a group and the item keys shown
     * on that row. Rows appear in the order they are added.
     */
    private void addFromLayout(WeaForm weaForm) {
        //模板名称
        List<WeaFormLayout> nameLaypout = new ArrayList<>();
        nameLaypout.add(new WeaFormLayout("nameLaypout",
                SystemEnv.getHtmlLabelName(65496L, this.languageid, this.tenantKey, "模板名称"),
                "base",
                new String[]{"name"}));
        weaForm.getLayout().add(nameLaypout);

        //委托人
        List<WeaFormLayout> beAgentUserLaypout = new ArrayList<>();
        String[] items;
        // The identity select shares the delegator row only when part-time jobs exist, because
        // that item is created under the same condition.
        if (this.allPartTimeJobs.size() > 0) {
            items = new String[]{"beAgentUser", "beAgentidentity"};
        } else {
            items = new String[]{"beAgentUser"};
        }
        WeaFormLayout beAgentUserLaypoutItem = new WeaFormLayout("beAgentUserLaypout",
                SystemEnv.getHtmlLabelName(98879L, this.languageid, this.tenantKey, "委托人"),
                "base", items);
        beAgentUserLaypout.add(beAgentUserLaypoutItem);
        weaForm.getLayout().add(beAgentUserLaypout);

        //被委托人
        List<WeaFormLayout> agentUserLaypout = new ArrayList<>();
        agentUserLaypout.add(new WeaFormLayout("agentUserLaypout",
                SystemEnv.getHtmlLabelName(61083L, this.languageid, this.tenantKey, "被委托人"),
                "base",
                new String[]{"agentUser"}));
        weaForm.getLayout().add(agentUserLaypout);

        //委托说明
        List<WeaFormLayout> agentExplainLaypout = new ArrayList<>();
        agentExplainLaypout.add(new WeaFormLayout("agentExplainLaypout",
                SystemEnv.getHtmlLabelName(92021L, this.languageid, this.tenantKey, "委托说明"),
                "base",
                new String[]{"agentExplain"}));
        weaForm.getLayout().add(agentExplainLaypout);

        //委托范围布局(Mobile端要和委托类型分为两行显示，PC端在同一行)
        if ("mobile".equals(this.isFrom)) {
            List<WeaFormLayout> rangeTypeLaypout = new ArrayList<>();
            WeaFormLayout agentRangeLaypoutItem = new WeaFormLayout("rangeTypeLaypout",
                    SystemEnv.getHtmlLabelName(28894L, this.languageid, this.tenantKey, "委托类型"),
                    "range",
                    new String[]{"rangeType"});
            // The help tip is attached only while the range type is "all".
            if (this.rangeType == AgentRangeType.ALL.getRangeType()) {
                agentRangeLaypoutItem.setHelpTip(SystemEnv.getHtmlLabelName(99302L, this.languageid, this.tenantKey, "仅委托全部团队审批流"));
            }
            rangeTypeLaypout.add(agentRangeLaypoutItem);
            weaForm.getLayout().add(rangeTypeLaypout);

            List<WeaFormLayout> agentRangeLaypout = new ArrayList<>();
            agentRangeLaypout.add(new WeaFormLayout("agentRangeLaypout",
                    SystemEnv.getHtmlLabelName(91975L, this.languageid, this.tenantKey, "委托范围"),
                    "range",
                    new String[]{"rangeObject"}));
            weaForm.getLayout().add(agentRangeLaypout);
        } else {
            List<WeaFormLayout> agentRangeLaypout = new ArrayList<>();
            WeaFormLayout agentRangeLaypoutItem = new WeaFormLayout("agentRangeLaypout",
                    SystemEnv.getHtmlLabelName(28894L, this.languageid, this.tenantKey, "委托类型"),
                    "range",
                    new String[]{"rangeType", "rangeObject"});
            if (this.rangeType == AgentRangeType.ALL.getRangeType()) {
                agentRangeLaypoutItem.setHelpTip(SystemEnv.getHtmlLabelName(99302L, this.languageid, this.tenantKey, "仅委托全部团队审批流"));
            }
            agentRangeLaypout.add(agentRangeLaypoutItem);
            weaForm.getLayout().add(agentRangeLaypout);
        }

        //是否允许委托审批发起
        List<WeaFormLayout> isAgentCreateLaypout = new ArrayList<>();
        isAgentCreateLaypout.add(new WeaFormLayout("isAgentCreateLaypout",
                SystemEnv.getHtmlLabelName(97946L, this.languageid, this.tenantKey, "委托审批发起"),
                "range",
                new String[]{"isAgentCreate"}));
        weaForm.getLayout().add(isAgentCreateLaypout);

        //是否允许委托发起子流程
        List<WeaFormLayout> isAgentCreateSubWfLaypout = new ArrayList<>();
        isAgentCreateSubWfLaypout.add(new WeaFormLayout("isAgentCreateSubWfLaypout",
                SystemEnv.getHtmlLabelName(97947L, this.languageid, this.tenantKey, "委托发起子流程"),
                "range",
                new String[]{"isAgentCreateSubWf"}));
        weaForm.getLayout().add(isAgentCreateSubWfLaypout);

        //是否允许委托审批处理
        List<WeaFormLayout> isAgentDealLaypout = new ArrayList<>();
        isAgentDealLaypout.add(new WeaFormLayout("isAgentDealLaypout",
                SystemEnv.getHtmlLabelName(97948L, this.languageid, this.tenantKey, "委托审批处理"),
                "range",
                new String[]{"isAgentDeal"}));
        weaForm.getLayout().add(isAgentDealLaypout);

        //委托指定操作类型+委托指定操作类型范围
        List<WeaFormLayout> agentOperateLaypout = new ArrayList<>();
        agentOperateLaypout.add(new WeaFormLayout("agentOperateLaypout",
                SystemEnv.getHtmlLabelName(97950L, this.languageid, this.tenantKey, "委托指定操作类型"),
                "range",
                new String[]{"operateType", "operateObject"}));
        weaForm.getLayout().add(agentOperateLaypout);

        //是否允许委托已有待办审批
        List<WeaFormLayout> isAgentPendingWfLaypout = new ArrayList<>();
        isAgentPendingWfLaypout.add(new WeaFormLayout("isAgentPendingWfLaypout",
                SystemEnv.getHtmlLabelName(97949L, this.languageid, this.tenantKey, "委托已有待办审批"),
                "range",
                new String[]{"isAgentPendingWf"}));
        weaForm.getLayout().add(isAgentPendingWfLaypout);

        //label的宽度
        for (List<WeaFormLayout> layouts : weaForm.getLayout()) {
            for (WeaFormLayout layout : layouts) {
                layout.setLabelSpan(9);
            }
        }
    }

    /**
     * Maps each operate type id to a browser entry in input order. Every id is kept; its label is
     * filled in only when the enum recognizes it, so an unknown id such as "99" yields an entry
     * with an id and no content.
     */
    private List<BrowserEntity> getOperateObjectBrowserData(List<String> typeids) {
        List<BrowserEntity> datas = new ArrayList<>();
        for (String typeid : typeids) {
            BrowserEntity browserEntity = new BrowserEntity();
            browserEntity.setDataId(typeid);
            AgentOperaterTypeEnum agentOperaterType = AgentOperaterTypeEnum.getAgentOperaterTypeEnumByid(typeid + "");
            if (agentOperaterType != null) {
                browserEntity.setContent(
                        SystemEnv.getHtmlLabelName(
                                agentOperaterType.getLabelId(),
                                this.languageid,
                                this.tenantKey,
                                agentOperaterType.getDefaultName()
                        )
                );
            }
            datas.add(browserEntity);
        }
        return datas;
    }

    /**
     * 获取兼职岗位选项(全部身份、主岗位身份、兼职信息选项)
     */
    private List<WeaFormOption> getPartTimeJobOperation() {
        // Options are built in a fixed order: "all", then the main identity keyed by the user id,
        // then one option per part-time job keyed by its job id.
        List<WeaFormOption> result = new ArrayList<>();

        //全部身份
        result.add(new WeaFormOption("all", SystemEnv.getHtmlLabelName(124400L, this.languageid, this.tenantKey, "全部身份")));

        // Replaces the shared user field with the translated user, so every later read of
        // this.user in this command sees the translated name.
        this.user = OrgUtil.transI18SingleUser(this.user, this.tenantKey);
        //主岗位信息
        String mainUserMsg = this.user.getUserName();
        WeaDepartMent userDept = OrgUtil.getUserDepartMent(this.user.getUserId());
        // The department is appended only when it exists and its name is non-empty, e.g. user "Li"
        // in department "Sales" gives "Li/Sales"; otherwise the label is just the name.
        if (userDept != null && !"".equals(userDept.getDepartMentName())) {
            mainUserMsg += "/" + userDept.getDepartMentName();
        }
        result.add(new WeaFormOption(DataTransUtil.null2String(this.user.getUserId()), mainUserMsg));

        for (WeaPartTimeJob partTimeJob : this.allPartTimeJobs) {
            //兼职岗位信息
            String partTimeJobMsg = this.user.getUserName();
            // Each non-empty part adds to the label, e.g. position "Clerk" and department "Ops"
            // give "Li(Clerk)/Ops". An empty position gives "Li/Ops".
            if (!"".equals(partTimeJob.getPositionName())) {
                partTimeJobMsg += "(" + partTimeJob.getPositionName() + ")";
            }
            if (!"".equals(partTimeJob.getDepartmentName())) {
                partTimeJobMsg += "/" + partTimeJob.getDepartmentName();
            }
            result.add(new WeaFormOption(DataTransUtil.null2String(partTimeJob.getPartTimeJobId()), partTimeJobMsg));
        }

        return result;
    }

}
