/*
 * Builds the empty form used to define an operator range entry. It has a type selector, one
 * multi-select browser for each kind of object, role level and position level selectors, and
 * optional security level fields. Which options and fields appear depends on two flags: whether
 * the tenant supports subcompanies, and whether security levels are enabled. The same flags gate
 * the items, their default data and the layout, so the three stay in step. The defaults select the
 * department type with no selections.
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

public class GetOperatorRangeFormCmd extends AbstractCommonCommand<WeaForm> {
  private ReceiverRangeSceneEnum scene;
  @Autowired
  private WfpReceiverRangeUtil wfpReceiverRangeUtil;

  public GetOperatorRangeFormCmd(ReceiverRangeSceneEnum scene, WeaUser user) {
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

    // workflowId and nodeId are hidden, read-only inputs that get no default value in the form
    // data.
    WeaFormItem workflowIdItem = new WeaFormItem(WeaFormItemType.INPUT);
    workflowIdItem.setVisible(Boolean.FALSE);
    workflowIdItem.setReadOnly(Boolean.TRUE);
    items.put("workflowId", workflowIdItem);

    WeaFormItem nodeIdItem = new WeaFormItem(WeaFormItemType.INPUT);
    nodeIdItem.setVisible(Boolean.FALSE);
    nodeIdItem.setReadOnly(Boolean.TRUE);
    items.put("nodeId", nodeIdItem);


    WeaFormItem objtypeItem = new WeaFormItem(WeaFormItemType.SELECT);
    List<WeaFormOption> objtypeOptions = new ArrayList<>();
    // Option values 10 to 15 are the objtype codes stored for each range. Option 11 is offered
    // only when subcompanies are supported, so without it the list goes straight from 10 to 12.
    objtypeOptions.add(new WeaFormOption("10", SystemEnv.getHtmlLabelName(65259, "指定部门")));
    // Subcompany support is read once, from the tenant of OrgUtil.getCurrentUser(). It is then
    // reused for the type option, the subDept browser and its default value, and the role level
    // and position level options.
    boolean subcompanySupport = OrgConfig.getSubCompService().isSubCompanySupport(OrgUtil.getCurrentUser().getTenantKey());
    if (subcompanySupport) {
      objtypeOptions.add(new WeaFormOption("11", SystemEnv.getHtmlLabelName(65260, "指定分部")));
    }
    objtypeOptions.add(new WeaFormOption("12", SystemEnv.getHtmlLabelName(1060, "指定人员")));
    objtypeOptions.add(new WeaFormOption("13", SystemEnv.getHtmlLabelName(65261, "指定角色")));
    objtypeOptions.add(new WeaFormOption("14", SystemEnv.getHtmlLabelName(65262, "指定岗位")));
    objtypeOptions.add(new WeaFormOption("15", SystemEnv.getHtmlLabelName(58881, "所有人")));
    objtypeItem.setOptions(objtypeOptions);
    items.put("objtype", objtypeItem);

    // One placeholder map instance is shared by every browser below, so changing it changes all of
    // them.
    Map<String, String> associativeProps = new HashMap<>();
    associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));

    // Every browser item is required and multi-select, has no advanced search, and opens in the
    // workflow path definition module; only the browser type differs between them.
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

    // The subcompany browser exists only with subcompany support, matching the conditional option
    // 11.
    if (subcompanySupport) {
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

    // Role level values are 1 for department, 2 for subcompany when supported, and 0 for
    // headquarters; the default set in the data is 0.
    WeaFormItem rolelevelItem = new WeaFormItem(WeaFormItemType.SELECT);
    List<WeaFormOption> rolelevelOptions = new ArrayList<>();
    rolelevelOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(58719, "部门")));
    if (subcompanySupport) {
      rolelevelOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(58721, "分部")));
    }
    rolelevelOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(65222, "总部")));
    rolelevelItem.setOptions(rolelevelOptions);
    items.put("rolelevel", rolelevelItem);
    
    // When security levels are enabled, the item, its default data and its layout row all come
    // from WfpReceiverRangeUtil. When they are disabled, none of the three is added.
    boolean enableSecurityLevel = wfpReceiverRangeUtil.enableSecurityLevel(this.user);
	if(enableSecurityLevel){
	  items.put("seclevel", wfpReceiverRangeUtil.getSeclevelItem(this.user));
	}
    
    
    // Position level offers 0 for headquarters, 1 for department and 2 for subcompany when
    // supported, and defaults to 0. joblevelBrowser is a bare browser item with no bean or options
    // set here.
    WeaFormItem joblevelItem = new WeaFormItem(WeaFormItemType.SELECT);
    List<WeaFormOption> joblevelOptions = new ArrayList<>();
    joblevelOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(65222, "总部")));
    joblevelOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(65259, "指定部门")));
    if (subcompanySupport) {
      joblevelOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(65260, "指定分部")));
    }
    joblevelItem.setOptions(joblevelOptions);
    items.put("joblevel", joblevelItem);

    WeaFormItem joblevelBrowserItem = new WeaFormItem(WeaFormItemType.BROWSER);
    items.put("joblevelBrowser", joblevelBrowserItem);


    // In the default values, objtype 10 matches the dept field shown in the object row. Each
    // browser starts with an empty list, so the form opens with no selections.
    Map<String, Object> data = weaForm.getData();
    data.put("objtype", "10");
    data.put("dept", new ArrayList<>());
    if (subcompanySupport) {
      data.put("subDept", new ArrayList<>());
    }
    data.put("person", new ArrayList<>());
    data.put("role", new ArrayList<>());
    data.put("job", new ArrayList<>());
    data.put("rolelevel", "0");
    if(enableSecurityLevel) {
      data.put("seclevel", wfpReceiverRangeUtil.getSecLevelData(this.user));
    }
    data.put("joblevel", "0");
    data.put("joblevelBrowser", new ArrayList<>());

    // Layout rows are added in a fixed order: type, object, role level, the optional security
    // level row, then position level. The last row groups joblevel and joblevelBrowser under one
    // label.
    List<List<WeaFormLayout>> layout = weaForm.getLayout();
    List<WeaFormLayout> objtypeLayouts = new ArrayList<>();
    WeaFormLayout objtypeLayout = new WeaFormLayout("0", SystemEnv.getHtmlLabelName(53492, "类型"), new String[]{"objtype"});
    objtypeLayouts.add(objtypeLayout);
    layout.add(objtypeLayouts);

    List<WeaFormLayout> contentLayouts = new ArrayList<>();
    // The object row names only dept, the field for the default type 10.
    WeaFormLayout contentLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(56359, "对象"), new String[]{"dept"});
    contentLayouts.add(contentLayout);
    layout.add(contentLayouts);

    List<WeaFormLayout> rolelevelLayouts = new ArrayList<>();
    WeaFormLayout rolelevelLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(86497, "成员级别"), new String[]{"rolelevel"});
    rolelevelLayouts.add(rolelevelLayout);
    layout.add(rolelevelLayouts);
    
    if(enableSecurityLevel){
      layout.add(wfpReceiverRangeUtil.getSecLevelLayouts(this.user));
    }

    List<WeaFormLayout> joblevelLayouts = new ArrayList<>();
    WeaFormLayout joblevelLayout = new WeaFormLayout("4", SystemEnv.getHtmlLabelName(86498, "岗位级别"), new String[]{"joblevel", "joblevelBrowser"});
    joblevelLayouts.add(joblevelLayout);
    layout.add(joblevelLayouts);


    return weaForm;
  }
}
