/*
 * Builds the node-operator settings form for choosing people through a project-type form field,
 * and fills in the display name of a saved setting. getSettingInfo assembles the form in sequence:
 * a field browser, a select for which project-related people to include, a role browser, and an
 * object-level select. It then adds optional items that depend on inherited flags. It reads state
 * from the parent class (workflowid, formId, isSubCompanySupport, isSuportVirtualId,
 * enableSecurityLevel, isCreate, requestContext), so those must be set before its methods are
 * called. fullOperatorShowInfo resolves a saved setting's object id into a field display name
 * through requestContext.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorObjLevelType;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectFieldItem extends AbstractFieldItem {


    @Override
    public String getType() {
        return null;
    }

    /**
     * Returns a new entity on each call. Form items are appended to getFieldData in a fixed
     * sequence, and each item's helpfulTip holds its setting key: objectId, includeType, levelObj,
     * then objLevelType.
     */
    @Override
    public OperatorSettingEntity getSettingInfo() {
        OperatorSettingEntity entity = new OperatorSettingEntity();
        entity.setType("");
        entity.setName("表单字段-项目");
        WeaFormItem fieldItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setMultiple(false);
        weaBrowserBean.setType("formFieldBrowser");
        weaBrowserBean.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
        Map<String, String> associativeProps = new HashMap<>();
        // The label id is looked up in the current language, and the second argument is the
        // fallback text.
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718l, "请选择"));
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);
         Map<String, Object> selectParams = new HashMap<>();
        // workflowId takes precedence, and formId is sent only when workflowid is negative. For
        // example, workflowid=12 and formId=5 sends only workflowId "12". workflowid=-1 and
        // formId=5 sends only formId "5". workflowid=0 sends neither.
        if (workflowid > 0) {
            selectParams.put("workflowId", DataTransUtil.null2String(workflowid));
        }
       if (workflowid < 0 && formId > 0) {
           selectParams.put("formId", DataTransUtil.null2String(formId));
        }
       // The type tag narrows the browser to fields tagged as project fields, whichever scope key
       // was set above.
       selectParams.put("typeTag", WfFieldTypeTag.WF_PROJECT);

       weaBrowserBean.setCompleteParams(selectParams);
       weaBrowserBean.setHasAdvanceSearch(false);
       weaBrowserBean.setQuickSearchName("fieldName");
       weaBrowserBean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(69455l,"请输入字段名称"));
       // The same selectParams map instance backs the complete, data and destination params, so a
       // later change to one of them shows up in all three.
       weaBrowserBean.setDataParams(selectParams);
       weaBrowserBean.setDestDataParams(selectParams);
       // The configured bean passes through the inherited getBrowserBean, and its result is what
       // gets attached to the form item.
       WeaBrowserBean browserBean = getBrowserBean(weaBrowserBean);
        fieldItem.setBrowserBean(browserBean);
        fieldItem.setHelpfulTip("objectId");
        entity.getFieldData().add(fieldItem);

        // Each option's value is the include type converted to a string, and its label is the
        // localized text with the enum description as fallback.
        WeaFormItem includeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> weaFormOptions = new ArrayList<>();
        WeaFormOption includeOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.PROJECT.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.PROJECT.getLabelId(), OperatorIncludeType.PROJECT.getDesc()));
        weaFormOptions.add(includeOption);
        WeaFormOption managerIncludeOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.PROJECT_MANAGER.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.PROJECT_MANAGER.getLabelId(), OperatorIncludeType.PROJECT_MANAGER.getDesc()));
        weaFormOptions.add(managerIncludeOption);

        // The subcompany option is inserted between the manager and department options only when
        // subcompany support is on. The list therefore has six options when it is off and seven
        // when it is on.
        if (isSubCompanySupport) {
            WeaFormOption subcompanyOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.PROJECT_SUBCOMPANY.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.PROJECT_SUBCOMPANY.getLabelId(), OperatorIncludeType.PROJECT_SUBCOMPANY.getDesc()));
            weaFormOptions.add(subcompanyOption);
        }
        WeaFormOption departmentOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.PROJECT_DEPARTMENT.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.PROJECT_DEPARTMENT.getLabelId(), OperatorIncludeType.PROJECT_DEPARTMENT.getDesc()));
        weaFormOptions.add(departmentOption);
        WeaFormOption joinerOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.PROJECT_JOINER.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.PROJECT_JOINER.getLabelId(), OperatorIncludeType.PROJECT_JOINER.getDesc()));
        weaFormOptions.add(joinerOption);
        WeaFormOption allPersonOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.PROJECT_ALL_PERSON.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.PROJECT_ALL_PERSON.getLabelId(), OperatorIncludeType.PROJECT_ALL_PERSON.getDesc()));
        weaFormOptions.add(allPersonOption);
        WeaFormOption roleOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.PROJECT_ROLE.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.PROJECT_ROLE.getLabelId(), OperatorIncludeType.PROJECT_ROLE.getDesc()));
        weaFormOptions.add(roleOption);
        includeTypeItem.setHelpfulTip("includeType");
        includeTypeItem.setOptions(weaFormOptions);
        // New settings start with the plain project option selected.
        includeTypeItem.setValue(includeOption);
        entity.getFieldData().add(includeTypeItem);

        WeaFormItem levelObjItem = new WeaFormItem(WeaFormItemType.BROWSER);
        // The role browser works in the "project" module and shows system roles in a group tree.
        // Here one params map also serves as both the complete and data params.
        WeaBrowserBean roleBrowserBean = new WeaBrowserBean();
        roleBrowserBean.setMultiple(false);
        roleBrowserBean.setType("customRoleBrowser");
        roleBrowserBean.setModule("project");
        Map<String, Object> params = new HashMap<>();
        params.put("showSysRole", true);
        Map<String, Object> propParams = new HashMap<>();
        propParams.put("showGroupTree", true);
        roleBrowserBean.setCompleteParams(params);
        roleBrowserBean.setDataParams(params);
        roleBrowserBean.setPropParams(propParams);
        Map<String, String> roleAssociativeProps = new HashMap<>();
        roleAssociativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718l, "请选择"));
        roleBrowserBean.setBrowserAssociativeProps(roleAssociativeProps);
        levelObjItem.setBrowserBean(roleBrowserBean);
        // Marked not required, so a setting can be saved without a role.
        levelObjItem.setRequired(false);
        levelObjItem.setHelpfulTip("levelObj");
        entity.getFieldData().add(levelObjItem);
        WeaFormItem objLevelItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> objLevelOptions = new ArrayList<>();
        // Object-level choices are the project itself or its manager. Both are added below in that
        // order.
        WeaFormOption projectSelfOption = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.PROJECT_SELF.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.PROJECT_SELF.getLabelId(), OperatorObjLevelType.PROJECT_SELF.getDesc()));

        WeaFormOption projectManagerOption = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.PROJECT_MANAGER.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.PROJECT_MANAGER.getLabelId(), OperatorObjLevelType.PROJECT_MANAGER.getDesc()));
        objLevelOptions.add(projectSelfOption);
        objLevelOptions.add(projectManagerOption);
        objLevelItem.setOptions(objLevelOptions);
        objLevelItem.setHelpfulTip("objLevelType");
        // Defaults to the manager level rather than the first listed option.
        objLevelItem.setValue(projectManagerOption);
        entity.getFieldData().add(objLevelItem);
        // virtualItem comes from the parent and is appended after the four items above, only when
        // virtual ids are supported.
        if (isSuportVirtualId) {
            entity.getFieldData().add(virtualItem);
        }
        //扩展信息
        if (enableSecurityLevel) {
            // Security level goes into the separate levelData list with its own heading, not into
            // fieldData.
            entity.setLevelName(SystemEnv.getHtmlLabelName(58949l, "安全级别"));
            entity.getLevelData().add(levelItem);
        }
        entity.setExcludeSet(getExcludeItem(isCreate, null));
        // Sign order is set only when isCreate is not "1". Calling equals on the literal means a
        // null isCreate also takes this branch.
        if (!"1".equals(isCreate)) {
            entity.setSignOrder(getSignOrder(null));
        }
        return entity;
    }

    /**
     * When requestContext is null, the setting is returned without an object name. Otherwise the
     * field values stored under the setting's objectId are turned into a display name, and the
     * same instance is returned after that name is set.
     */
    @Override
    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
        if (requestContext != null) {
            List<WfFieldValueEntity> wfFieldValueEntityList = requestContext.get(operatorSet.getObjectId());
            String fieldShowName = getFieldShowName(wfFieldValueEntityList);
            operatorSet.setObjectName(fieldShowName);
        }
        return operatorSet;
    }

    @Override
    public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        // Both branches return the incoming setting unchanged, whatever isShowName and otherInfo
        // hold.
        if (isShowName) {
            return operatorSet;
        }
        return operatorSet;
    }

    /**
     * Appends exactly one placeholder operator (id 0, user type) whose display name describes the
     * chosen project relation. fieldName fills the {0} slot of the localized label. PROJECT_ROLE
     * and any other unlisted include type add nothing. The include type must be non-null, because
     * switching on a null enum throws NullPointerException.
     */
    private void getCreateShowInfo(OperatorSetEntity operatorSet, String fieldName) {

        OperatorIncludeType operatorIncludeType = operatorSet.getIncludeType();

        switch (operatorIncludeType) {
            case PROJECT:
                OperatorInfoEntity operatorInfo = new OperatorInfoEntity(0l, UserType.USER, operatorSet);
                // For example, a field named "Project A" gives the fallback text with "Project A"
                // in place of {0}.
                operatorInfo.setShowName(SystemEnv.getHtmlLabelName(65175l, "{0}的负责人", fieldName));
                operatorSet.getOperatorInfos().add(operatorInfo);
                break;
            case PROJECT_MANAGER:
                OperatorInfoEntity projectManagerInfo = new OperatorInfoEntity(0l, UserType.USER, operatorSet);
                // PROJECT_MANAGER maps to the direct superior of the project's responsible person,
                // not to the responsible person, who is covered by the PROJECT case.
                projectManagerInfo.setShowName(SystemEnv.getHtmlLabelName(65201l, "{0}的负责人的直接上级", fieldName));
                operatorSet.getOperatorInfos().add(projectManagerInfo);
                break;
            case PROJECT_SUBCOMPANY:
                OperatorInfoEntity projectSubcompanyInfo = new OperatorInfoEntity(0l, UserType.USER, operatorSet);
                projectSubcompanyInfo.setShowName(SystemEnv.getHtmlLabelName(65177l, "{0}的负责人的所在分部的人员", fieldName));
                operatorSet.getOperatorInfos().add(projectSubcompanyInfo);
                break;
            case PROJECT_DEPARTMENT:
                OperatorInfoEntity projectDepartmentInfo = new OperatorInfoEntity(0l, UserType.USER, operatorSet);
                projectDepartmentInfo.setShowName(SystemEnv.getHtmlLabelName(65178l, "{0}的负责人的所在部门的人员", fieldName));
                operatorSet.getOperatorInfos().add(projectDepartmentInfo);
                break;
            case PROJECT_JOINER:
                OperatorInfoEntity projectJoinerInfo = new OperatorInfoEntity(0l, UserType.USER, operatorSet);
                projectJoinerInfo.setShowName(SystemEnv.getHtmlLabelName(65202l, "{0}的参与人", fieldName));
                operatorSet.getOperatorInfos().add(projectJoinerInfo);
                break;
            case PROJECT_ALL_PERSON:
                OperatorInfoEntity projectAllPersonInfo = new OperatorInfoEntity(0l, UserType.USER, operatorSet);
                projectAllPersonInfo.setShowName(SystemEnv.getHtmlLabelName(65203l, "{0}的所有相关人员", fieldName));
                operatorSet.getOperatorInfos().add(projectAllPersonInfo);
                break;
        }

    }

    @Override
    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        return null;
    }
}
