/*
 * Turns a form field holding comma-separated user ids into node operators, and builds the form
 * used to configure that choice. getSettingInfo builds that form from three items: a single-select
 * field browser scoped by workflow or form id, a role browser item, and a select offering four
 * role include types. At run time, fullOperatorShowInfo and getOperator look up the chosen field's
 * values in the inherited requestContext map, keyed by the setting's objectId. The first stores
 * the field's display name on the setting. The second appends one USER operator per id, or a
 * single placeholder named after the field when isShowName is set.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RolePersonFieldItem extends AbstractFieldItem {

  @Override
  public String getType() {
    return null;
  }

  @Override
  public OperatorSettingEntity getSettingInfo() {
    OperatorSettingEntity entity = new OperatorSettingEntity();
    entity.setType("");
    entity.setName("指定角色");

    WeaFormItem item = new WeaFormItem(WeaFormItemType.BROWSER);
    WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
    weaBrowserBean.setMultiple(false);
    weaBrowserBean.setType("formFieldBrowser");
    weaBrowserBean.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
    Map<String, String> associativeProps = new HashMap<>();
    associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
    weaBrowserBean.setBrowserAssociativeProps(associativeProps);
    Map<String, Object> selectParams = new HashMap<>();
    // A positive workflowid scopes the field browser to that workflow. A negative one falls back
    // to a positive formId. Zero adds neither, so selectParams stays empty.
    if (workflowid > 0) {
      // 流程
      selectParams.put("workflowId", DataTransUtil.null2String(workflowid));
    }
    if (workflowid < 0) {
      if (formId > 0) {
        // 表单建模
        selectParams.put( "formId", DataTransUtil.null2String(formId));
      }

    }
    // The same selectParams map is handed over as completion, data and destination params below.
    weaBrowserBean.setCompleteParams(selectParams);
    weaBrowserBean.setHasAdvanceSearch(false);
    weaBrowserBean.setQuickSearchName("fieldName");
    weaBrowserBean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(69455, "请输入字段名称"));
    weaBrowserBean.setDataParams(selectParams);
    weaBrowserBean.setDestDataParams(selectParams);
    item.setBrowserBean(weaBrowserBean);
    item.setHelpfulTip("objectId");
    entity.getFieldData().add(item);

    WeaFormItem roleIdItem = new WeaFormItem(WeaFormItemType.BROWSER);
    WeaBrowserBaseBean ibrowserBean = new WeaBrowserBaseBean();
    roleIdItem.setHelpfulTip("roleId");
    entity.getFieldData().add(roleIdItem);

    // The four options are added in a fixed order. Each value is the include type's code turned
    // into a string, and each label is the type's plain description rather than a localized label.
    WeaFormItem includeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
    List<WeaFormOption> weaFormOptions = new ArrayList<>();
    WeaFormOption option = new WeaFormOption(
        DataTransUtil.null2String(OperatorIncludeType.ROLE_ALL.getIncludeType()),
        OperatorIncludeType.ROLE_ALL.getDesc());
    weaFormOptions.add(option);

    option = new WeaFormOption(
        DataTransUtil.null2String(OperatorIncludeType.ROLE_SUBCOMPANY.getIncludeType()),
        OperatorIncludeType.ROLE_SUBCOMPANY.getDesc());
    weaFormOptions.add(option);

    option = new WeaFormOption(
        DataTransUtil.null2String(OperatorIncludeType.ROLE_UP_SUBCOMPANY.getIncludeType()),
        OperatorIncludeType.ROLE_UP_SUBCOMPANY.getDesc());
    weaFormOptions.add(option);

    option = new WeaFormOption(
        DataTransUtil.null2String(OperatorIncludeType.ROLE_DEPARTMENT.getIncludeType()),
        OperatorIncludeType.ROLE_DEPARTMENT.getDesc());
    weaFormOptions.add(option);

    includeTypeItem.setHelpfulTip("includeType");
    includeTypeItem.setOptions(weaFormOptions);
    entity.getFieldData().add(includeTypeItem);

    // Sign order is attached unless isCreate is exactly "1"; a null isCreate also gets it.
    if (! "1".equals(isCreate)){
      entity.setSignOrder(getSignOrder(null));
    }
    return entity;
  }

  @Override
  public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
    if (requestContext != null) {
      // A missing objectId key yields a null list, which is passed to getFieldShowName unchanged.
      List<WfFieldValueEntity> wfFieldValueEntityList = requestContext.get(operatorSet.getObjectId());
      String fieldShowName = getFieldShowName(wfFieldValueEntityList);

      operatorSet.setObjectName(fieldShowName);
    }
    return operatorSet;
  }

  @Override
  public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
    return null;
  }

  @Override
  public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
    // Without request data nothing can be resolved, so the setting comes back with no operators
    // added.
    if (requestContext == null) {
      return operatorSet;
    }
    Map<Long, List<WfFieldValueEntity>> tableDatas = requestContext;
    List<WfFieldValueEntity> wfFieldValueEntity = tableDatas.get(operatorSet.getObjectId());
    String fieldShowName = getFieldShowName(wfFieldValueEntity);
    String rolePersonValues = getFieldValue(wfFieldValueEntity);
    
    OrgConfig.getRoleService();
    // In show-name mode, a single operator with id 0 stands in for the field, labelled with its
    // display name, and no ids are parsed.
    if (isShowName){
      OperatorInfoEntity operatorInfo = new OperatorInfoEntity(0, UserType.USER,operatorSet);
      operatorInfo.setShowName(fieldShowName);
      operatorSet.getOperatorInfos().add(operatorInfo);
      return operatorSet;
    }
    List<String> rolePersonList = null;
    // An empty field value, or no entry for the objectId, leaves the list null, so no operators
    // are added.
    if (wfFieldValueEntity != null && !"".equals(rolePersonValues)) {
      rolePersonList = Arrays.asList(rolePersonValues.split(","));
    }

    if (null != rolePersonList && rolePersonList.size() > 0) {
      // Each piece goes through DataTransUtil.getLongValue in field order, with no duplicate
      // removal. Example: "12,34,12" appends USER operators 12, 34 and 12.
      for (String rolePersonId : rolePersonList) {
        OperatorInfoEntity operatorInfo = new OperatorInfoEntity(DataTransUtil.getLongValue(rolePersonId),
            UserType.USER,operatorSet);
        operatorSet.getOperatorInfos().add(operatorInfo);
      }
    }
    return operatorSet;
  }

}
