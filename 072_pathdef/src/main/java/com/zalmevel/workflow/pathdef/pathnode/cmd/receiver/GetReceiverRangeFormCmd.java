/*
 * Assembles the add/edit form for a receiver-range entry: its items, default data and grouped
 * layout, for the scene given at construction. The type options and organisation pickers offered
 * depend on the scene and on whether the current tenant supports subcompanies. The security-level
 * item, default and layout group appear only when WfpReceiverRangeUtil reports security levels as
 * enabled. The finished form goes through WfpReceiverRangeUtil.fiterConfig with the scene and
 * user, and callers receive that call's result rather than the local form.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.receiver;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeObjTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpReceiverRangeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取新建、编辑收单范围表单
 */
public class GetReceiverRangeFormCmd extends AbstractCommonCommand<WeaForm> {

    /**
     * 场景
     */
    private ReceiverRangeSceneEnum scene;

    @Autowired
    private WfpReceiverRangeUtil wfpReceiverRangeUtil;

    /**
     * scene must not be null, because execute reads scene.getCode() when it fills the default
     * data.
     */
    public GetReceiverRangeFormCmd(ReceiverRangeSceneEnum scene, WeaUser user) {
        this.scene = scene;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();
        Map<String, WeaFormItem> items = weaForm.getItems();
        // 流程id
        WeaFormItem workflowIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        workflowIdItem.setVisible(false);
        workflowIdItem.setReadOnly(true);
        items.put("workflowId", workflowIdItem);
        // 节点id
        WeaFormItem nodeIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        nodeIdItem.setVisible(false);
        nodeIdItem.setReadOnly(true);
        items.put("nodeId", nodeIdItem);
        // 类型
        WeaFormItem objtypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> objtypeOptions = new ArrayList<>();
        // Only the two assign-flow scenes add the node-operator and creator options. They are
        // placed ahead of the numeric codes, and their values come from ReceiverRangeObjTypeEnum
        // codes rather than literals.
        if (scene == ReceiverRangeSceneEnum.ASSIGN_FLOW || scene == ReceiverRangeSceneEnum.ASSIGN_FLOW_ALONE) {
            // 若场景为指派流程或单独指派，则增加【节点操作者】，【流程发起人】
            objtypeOptions.add(new WeaFormOption(ReceiverRangeObjTypeEnum.NODE_OPERATOR.getCode() + "", SystemEnv.getHtmlLabelName(65268L, "节点操作者")));
            objtypeOptions.add(new WeaFormOption(ReceiverRangeObjTypeEnum.CREATE_USER.getCode() + "", SystemEnv.getHtmlLabelName(62881L, "流程发起人")));
        }
        // Option values are the type codes stored on detail rows. The codes 10 to 15 are the ones
        // GetReceiverRangeDtListCmd branches on for content, security-level range and job
        // information.
        objtypeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(65216L, "本部门")));
        objtypeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(84521L, "直接上级部门")));
        objtypeOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(84522L, "所有上级部门")));
        objtypeOptions.add(new WeaFormOption("3", SystemEnv.getHtmlLabelName(84523L, "下级部门")));
        objtypeOptions.add(new WeaFormOption("4", SystemEnv.getHtmlLabelName(84524L, "所有下级部门")));
        // The subcompany check uses the tenant of OrgUtil.getCurrentUser(), not this.user. The
        // flag is computed once and reused for options, items, defaults and job-level choices.
        boolean subcompanySupport = OrgConfig.getSubCompService().isSubCompanySupport(OrgUtil.getCurrentUser().getTenantKey());
        // Without subcompany support, codes 5 to 9 and 11 are left out, so the list has gaps: for
        // example, 0 to 4, 10, then 12 to 15.
        if (subcompanySupport) {
            // 启用分部时
            objtypeOptions.add(new WeaFormOption("5", SystemEnv.getHtmlLabelName(65219L, "本分部")));
            objtypeOptions.add(new WeaFormOption("6", SystemEnv.getHtmlLabelName(84525L, "直接上级分部")));
            objtypeOptions.add(new WeaFormOption("7", SystemEnv.getHtmlLabelName(84526L, "所有上级分部")));
            objtypeOptions.add(new WeaFormOption("8", SystemEnv.getHtmlLabelName(84527L, "下级分部")));
            objtypeOptions.add(new WeaFormOption("9", SystemEnv.getHtmlLabelName(84528L, "所有下级分部")));
        }
        objtypeOptions.add(new WeaFormOption("10", SystemEnv.getHtmlLabelName(65259L, "指定部门")));
        if (subcompanySupport) {
            objtypeOptions.add(new WeaFormOption("11", SystemEnv.getHtmlLabelName(65260L, "指定分部")));
        }
        objtypeOptions.add(new WeaFormOption("12", SystemEnv.getHtmlLabelName(1060L, "指定人员")));
        objtypeOptions.add(new WeaFormOption("13", SystemEnv.getHtmlLabelName(65261L, "指定角色")));
        objtypeOptions.add(new WeaFormOption("14", SystemEnv.getHtmlLabelName(65262L, "指定岗位")));
        objtypeOptions.add(new WeaFormOption("15", SystemEnv.getHtmlLabelName(58881L, "所有人")));

        objtypeItem.setOptions(objtypeOptions);
        items.put("objtype", objtypeItem);
        // 部门
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        // Every picker here is required and multi-select with advanced search turned off. Only the
        // browser type differs: department, subcompany, resource, role or position.
        WeaFormItem deptItem = new WeaFormItem(WeaFormItemType.BROWSER);
        deptItem.setRequired(true);
        WeaBrowserBean departmentBrowser = new WeaBrowserBean();
        departmentBrowser.setType("department");
        departmentBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        departmentBrowser.setMultiple(true);
        departmentBrowser.setBrowserAssociativeProps(associativeProps);
        departmentBrowser.setHasAdvanceSearch(false);
        deptItem.setBrowserBean(departmentBrowser);
        items.put("dept", deptItem);

        // 分部
        if (subcompanySupport) {
            // The subDept item exists only with subcompany support, in step with option 11 and the
            // conditional empty default set further down.
            WeaFormItem subDeptItem = new WeaFormItem(WeaFormItemType.BROWSER);
            subDeptItem.setRequired(true);
            WeaBrowserBean subDeptBrowser = new WeaBrowserBean();
            subDeptBrowser.setType("subcompany");
            subDeptBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
            subDeptBrowser.setMultiple(true);
            subDeptBrowser.setBrowserAssociativeProps(associativeProps);
            subDeptBrowser.setHasAdvanceSearch(false);
            subDeptItem.setBrowserBean(subDeptBrowser);
            items.put("subDept", subDeptItem);
        }
        // 人员
        WeaFormItem personItem = new WeaFormItem(WeaFormItemType.BROWSER);
        personItem.setRequired(true);
        WeaBrowserBean personBrowser = new WeaBrowserBean();
        personBrowser.setType("resource");
        personBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        personBrowser.setMultiple(true);
        personBrowser.setBrowserAssociativeProps(associativeProps);
        personBrowser.setHasAdvanceSearch(false);
        personItem.setBrowserBean(personBrowser);
        items.put("person", personItem);
        // 角色
        WeaFormItem roleItem = new WeaFormItem(WeaFormItemType.BROWSER);
        roleItem.setRequired(true);
        WeaBrowserBean roleBrowser = new WeaBrowserBean();
        roleBrowser.setType("role");
        roleBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        roleBrowser.setMultiple(true);
        roleBrowser.setBrowserAssociativeProps(associativeProps);
        roleBrowser.setHasAdvanceSearch(false);
        roleItem.setBrowserBean(roleBrowser);
        items.put("role", roleItem);
        // 岗位
        WeaFormItem jobItem = new WeaFormItem(WeaFormItemType.BROWSER);
        jobItem.setRequired(true);
        WeaBrowserBean jobBrowser = new WeaBrowserBean();
        jobBrowser.setType("position");
        jobBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        jobBrowser.setMultiple(true);
        jobBrowser.setBrowserAssociativeProps(associativeProps);
        jobBrowser.setHasAdvanceSearch(false);
        jobItem.setBrowserBean(jobBrowser);
        items.put("job", jobItem);
        // 成员级别
        WeaFormItem rolelevelItem = wfpReceiverRangeUtil.getRolelevelItem(subcompanySupport, user);
        items.put("rolelevel", rolelevelItem);
        // 密级范围
        boolean enableSecurityLevel = wfpReceiverRangeUtil.enableSecurityLevel(user);
        if (enableSecurityLevel) {
            items.put("seclevel", wfpReceiverRangeUtil.getSeclevelItem(user));
        }
        // 岗位级别
        WeaFormItem joblevelItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> joblevelOptions = new ArrayList<>();
        joblevelOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(65222L, "总部")));
        joblevelOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(65259L, "指定部门")));
        if (subcompanySupport) {
            joblevelOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(65260L, "指定分部")));
        }
        joblevelItem.setOptions(joblevelOptions);
        items.put("joblevel", joblevelItem);
        // 岗位级别对应的部门或分部浏览框
        WeaFormItem joblevelBrowserItem = new WeaFormItem(WeaFormItemType.BROWSER);
        items.put("joblevelBrowser", joblevelBrowserItem);
        // 范围关系
        WeaFormItem relationshipItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> relationshipOptions = new ArrayList<>();
        // Relationship code 0 includes and 1 excludes; the default below is "0".
        relationshipOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(58774L, "包含")));
        relationshipOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(58121L, "排除")));
        relationshipItem.setOptions(relationshipOptions);
        items.put("relationship", relationshipItem);

        // 默认值
        Map<String, Object> data = weaForm.getData();
        // The scene code goes into the data even though no item named "scene" is defined.
        data.put("scene", scene.getCode());
        data.put("objtype", "0");
        data.put("dept", new ArrayList<>());
        if (subcompanySupport) {
            data.put("subDept", new ArrayList<>());
        }
        data.put("person", new ArrayList<>());
        data.put("role", new ArrayList<>());
        data.put("job", new ArrayList<>());
        data.put("rolelevel", "0");
        // 初始赋值密级范围
        if (enableSecurityLevel) {
            data.put("seclevel", wfpReceiverRangeUtil.getSecLevelData(user));
        }
        data.put("joblevel", "0");
        data.put("relationship", "0");
        data.put("joblevelBrowser", new ArrayList<>());

        // 分组显示
        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        // 类型
        List<WeaFormLayout> objtypeLayouts = new ArrayList<>();
        WeaFormLayout objtypeLayout = new WeaFormLayout("0", SystemEnv.getHtmlLabelName(53492L, "类型"), new String[]{"objtype"});
        objtypeLayouts.add(objtypeLayout);
        layout.add(objtypeLayouts);
        // 对象
        List<WeaFormLayout> contentLayouts = new ArrayList<>();
        // The object group lists only the dept item, although subDept, person, role and job items
        // are also defined.
        WeaFormLayout contentLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(56359L, "对象"), new String[]{"dept"});
        contentLayouts.add(contentLayout);
        layout.add(contentLayouts);
        // 成员级别
        List<WeaFormLayout> rolelevelLayouts = new ArrayList<>();
        WeaFormLayout rolelevelLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(86497L, "成员级别"), new String[]{"rolelevel"});
        rolelevelLayouts.add(rolelevelLayout);
        layout.add(rolelevelLayouts);
        // 密级范围，不启用密级时，不显示
        if (enableSecurityLevel) {
            layout.add(wfpReceiverRangeUtil.getSecLevelLayouts(user));
        }
        // 岗位级别
        List<WeaFormLayout> joblevelLayouts = new ArrayList<>();
        WeaFormLayout joblevelLayout = new WeaFormLayout("4", SystemEnv.getHtmlLabelName(86498L, "岗位级别"), new String[]{"joblevel", "joblevelBrowser"});
        joblevelLayouts.add(joblevelLayout);
        layout.add(joblevelLayouts);
        // 范围关系
        List<WeaFormLayout> relationshipLayouts = new ArrayList<>();
        WeaFormLayout relationshipLayout = new WeaFormLayout("5", SystemEnv.getHtmlLabelName(84646L, "范围关系"), new String[]{"relationship"});
        relationshipLayouts.add(relationshipLayout);
        layout.add(relationshipLayouts);

        // The adjusted form from fiterConfig is what callers receive, so anything it removes or
        // changes overrides the setup above.
        return wfpReceiverRangeUtil.fiterConfig(weaForm, scene, user);
    }

}
