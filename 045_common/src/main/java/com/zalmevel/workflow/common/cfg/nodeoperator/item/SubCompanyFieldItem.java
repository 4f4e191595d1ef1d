/*
 * Resolves node operators from a form field holding subcompany ids, optionally widening each id to
 * its lower or upper subcompanies, and explains an empty result. getSettingInfo builds the
 * configuration form: a field browser restricted to subcompany fields, and a select of three
 * subcompany include types that defaults to SELF_SUBCOMPANY. Security-level, exclusion and
 * sign-order parts are added as well. getOperator reads the field ids from the inherited
 * requestContext by objectId and widens them through getIncludeSubList. It then asks
 * SubCompService for users within the setting's level range and tenant. If the setting ends with
 * no operators, the ids go into otherInfo and getErrorMessageContent attaches an
 * OperatorErrorEntity to the setting.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubCompanyFieldItem extends AbstractFieldItem {
  /**
   * getErrorMessageContent logs any exception here instead of throwing it.
   */
  static Logger logger = LoggerFactory.getLogger(SubCompanyFieldItem.class);
  @Override
  public String getType() {
    return null;
  }

  @Override
  public OperatorSettingEntity getSettingInfo() {
    OperatorSettingEntity entity = new OperatorSettingEntity();
    entity.setType("");
    entity.setName("表单字段-分部");

    WeaFormItem item = new WeaFormItem(WeaFormItemType.BROWSER);
    WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
    weaBrowserBean.setMultiple(false);
    weaBrowserBean.setType("formFieldBrowser");
    weaBrowserBean.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
    Map<String, String> associativeProps = new HashMap<>();
    associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
    weaBrowserBean.setBrowserAssociativeProps(associativeProps);
    Map<String, Object> selectParams = new HashMap<>();
    // Same scoping as elsewhere: workflowId when workflowid is positive, formId when workflowid is
    // negative and formId is positive.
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
    // The typeTag entry restricts the offered fields to the subcompany field type.
    selectParams.put("typeTag", WfFieldTypeTag.WF_SUB_COMPANY);
    weaBrowserBean.setCompleteParams(selectParams);
    weaBrowserBean.setHasAdvanceSearch(false);
    weaBrowserBean.setQuickSearchName("fieldName");
    weaBrowserBean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(69455, "请输入字段名称"));
    weaBrowserBean.setDataParams(selectParams);
    weaBrowserBean.setDestDataParams(selectParams);
    // The bean returned by the inherited getBrowserBean is the one attached to the item.
    weaBrowserBean = getBrowserBean(weaBrowserBean);
    item.setBrowserBean(weaBrowserBean);
    item.setHelpfulTip("objectId");
    entity.getFieldData().add(item);

    WeaFormItem includeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
    List<WeaFormOption> weaFormOptions = new ArrayList<>();
    // Labels are localized through each include type's label id, with its description as the
    // fallback text.
    WeaFormOption option = new WeaFormOption(DataTransUtil.null2String(
        OperatorIncludeType.SELF_SUBCOMPANY.getIncludeType()),
        SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_SUBCOMPANY.getLabelId(),OperatorIncludeType.SELF_SUBCOMPANY.getDesc()));
    weaFormOptions.add(option);

    WeaFormOption selfSubSubcompanyOption = new WeaFormOption(DataTransUtil.null2String(
        OperatorIncludeType.SELF_SUB_SUBCOMPANY.getIncludeType()),
        SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_SUB_SUBCOMPANY.getLabelId(),OperatorIncludeType.SELF_SUB_SUBCOMPANY.getDesc()));
    weaFormOptions.add(selfSubSubcompanyOption);

    WeaFormOption selfUpSubcompanyOption = new WeaFormOption(DataTransUtil.null2String(
        OperatorIncludeType.SELF_UP_SUBCOMPANY.getIncludeType()),
        SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_UP_SUBCOMPANY.getLabelId(),OperatorIncludeType.SELF_UP_SUBCOMPANY.getDesc()));
    weaFormOptions.add(selfUpSubcompanyOption);
    includeTypeItem.setHelpfulTip("includeType");
    includeTypeItem.setOptions(weaFormOptions);
    // The variable option still refers to SELF_SUBCOMPANY, so that option is preselected; the
    // later options use their own variables.
    includeTypeItem.setValue(option);
    entity.getFieldData().add(includeTypeItem);
    // Security-level inputs appear only when the inherited enableSecurityLevel flag is on;
    // levelItem is inherited too.
    if(enableSecurityLevel){
      entity.setLevelName(SystemEnv.getHtmlLabelName(58949, "安全级别"));
      entity.getLevelData().add(levelItem);
    }
    // The exclusion set is always attached, while sign order is attached only when isCreate is not
    // "1".
    entity.setExcludeSet(getExcludeItem(isCreate,null));
    if (! "1".equals(isCreate)){
      entity.setSignOrder(getSignOrder(null));
    }
    return entity;
  }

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
    if (requestContext == null) {
      return operatorSet;
    }
    Map<Long, List<WfFieldValueEntity>> tableDatas = requestContext;
    List<WfFieldValueEntity> wfFieldValueEntity = tableDatas.get(operatorSet.getObjectId());
    String fieldShowName = getFieldShowName(wfFieldValueEntity);
    // Field values arrive as Long ids; the code below handles both a null and an empty list.
    List<Long> subList   = getFieldValue1(wfFieldValueEntity);

    OperatorIncludeType operatorIncludeType = operatorSet.getIncludeType();
    SubCompService subCompService = OrgConfig.getSubCompService();

    // In show-name mode, a single operator with id 0 labelled with the field name is returned and
    // no users are queried.
    if (isShowName){
      OperatorInfoEntity operatorInfo = new OperatorInfoEntity(0, UserType.USER,operatorSet);
      operatorInfo.setShowName(fieldShowName);
      operatorSet.getOperatorInfos().add(operatorInfo);
      return operatorSet;
    }

    List<Long> weaUserIds = new ArrayList<>();
    List<Long> subCompanyIds = new ArrayList<>();

    // Every field id is kept itself, and SELF_UP or SELF_SUB include types append related ids per
    // field id. Example: field ids [5] with SELF_UP_SUBCOMPANY and superiors 2 and 1 give [5, 2,
    // 1]. Duplicates are not removed.
    if (subList !=null && subList.size()>0){
      boolean operatorOptimizationSubordinate = getOperatorOptimizationSubordinate(otherInfo);
      //放入本包含本身才放入取用户列表中
      subCompanyIds.addAll(subList);
      for (Long subCompanyId : subList){
        // A null include type or SELF_SUBCOMPANY keeps only the field ids. The null check also
        // keeps the switch in getIncludeSubList from running on null.
        if (operatorIncludeType==null || operatorSet.getIncludeType() == OperatorIncludeType.SELF_SUBCOMPANY){
          continue;
        }
        List<Long> subcompanys = getIncludeSubList(operatorSet, subCompanyId, subCompService, operatorOptimizationSubordinate);
        subCompanyIds.addAll(subcompanys);
      }

      // With the optimization flag and SELF_SUB_SUBCOMPANY, getIncludeSubList added no lower ids,
      // so the includes-aware service call has to cover lower subcompanies. Every other case uses
      // the plain call on the collected ids.
      if (operatorOptimizationSubordinate && operatorIncludeType != null && operatorSet.getIncludeType() == OperatorIncludeType.SELF_SUB_SUBCOMPANY){
        weaUserIds.addAll(subCompService.getUserSubsWithIncludesPartUsers(subCompanyIds,operatorSet.getTenantKey(),operatorSet.getMinLevel(),operatorSet.getMaxLevel(),operatorSet.getVirtualId()));
      } else {
        weaUserIds.addAll(subCompService.getUserSubsWithPartUsers(subCompanyIds,operatorSet.getTenantKey(),operatorSet.getMinLevel(),operatorSet.getMaxLevel(),operatorSet.getVirtualId()));
      }
      // Each returned user id becomes one USER operator, in service order.
      for (Long userid : weaUserIds){
        OperatorInfoEntity operatorInfo = new OperatorInfoEntity(userid,UserType.USER,operatorSet);
        operatorSet.getOperatorInfos().add(operatorInfo);
      }

    }
    // Also reached when the field had no ids, in which case subCompanyIds is empty. otherInfo must
    // be a non-null, writable map here.
    if (operatorSet.getOperatorInfos().isEmpty()){
      otherInfo.put("fieldSubList",subList);
      otherInfo.put("subCompanyIds",subCompanyIds);
      getErrorMessageContent(operatorSet,otherInfo);
    }

    return operatorSet;
  }

  /**
   * Overload without the optimization flag, so SELF_SUB_SUBCOMPANY always queries lower
   * subcompanies directly.
   */
  public List<Long> getIncludeSubList(OperatorSetEntity operatorSet, Long subCompanyId,
    SubCompService subCompService) {
    return getIncludeSubList(operatorSet,subCompanyId,subCompService,false);
  }
  public List<Long> getIncludeSubList(OperatorSetEntity operatorSet, Long subCompanyId,
    SubCompService subCompService,boolean operatorOptimizationSubordinate) {
    List<Long> subcompanys = null;
    // A switch on a null enum throws NullPointerException, so callers must check the include type
    // first. Any include type other than the two handled cases returns null.
    switch (operatorSet.getIncludeType()){
      case SELF_SUB_SUBCOMPANY:
        if (operatorOptimizationSubordinate){
          //下级分部由超级接口处理
          subcompanys = new ArrayList<>();
        } else {
          // Each related WeaSubCompany is reduced to its id, keeping the order the service
          // returns.
          subcompanys = subCompService.getSubIncludes(subCompanyId,operatorSet.getTenantKey()).stream().map(WeaSubCompany::getSubCompanyId)
            .collect(Collectors.toList());
        }
        break;
      case SELF_UP_SUBCOMPANY:
        subcompanys = subCompService.getSuperSubs(subCompanyId,operatorSet.getTenantKey()).stream().map(WeaSubCompany::getSubCompanyId)
          .collect(Collectors.toList());
        break;
      default: break;
    }
    return subcompanys;
  }
  /**
   * 三个种类型的错误提示
   */
  @Override
  public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
    // Exceptions are logged and swallowed, so a failure leaves operatorSet without a new error
    // entity. The result is always null; the message is delivered only through operatorSet.
    try {
      OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();

      List<Long> fieldSubList = (List<Long>) otherInfo.get("fieldSubList");
      String fieldShowName = DataTransUtil.null2String(operatorSet.getObjectName());
      // No field value gives a single detail: the field name followed by the no-value tip.
      if (fieldSubList ==null || fieldSubList.isEmpty()) { //值为空的情况  无值
        OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
        //前置提示
        String PreTip = "";
        //后置提示
        String AfterTip = SystemEnv.getHtmlLabelName(64697, "无值");

        operatorErrorEntityDetail.setObjectName(fieldShowName);
        operatorErrorEntityDetail.setPreTips(PreTip);
        operatorErrorEntityDetail.setAfterTips(AfterTip);
        operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
      }else {
        String temp = fieldShowName + " ";
        List<WeaSubCompany> delList = new ArrayList<>();
        List<WeaSubCompany> noOperatorList = new ArrayList<>();
        // Ids that are unknown or not above zero are dropped. deleteType 1 goes to the deleted
        // list. The rest are existing subcompanies that produced no users.
        for(Long subid : fieldSubList){
          WeaSubCompany subCompany = OrgConfig.getSubCompService().getSubCompById(subid);
          if(subCompany != null && subCompany.getSubCompanyId()>0) {
            if (subCompany.getDeleteType() == 1) {
              delList.add(subCompany);
            } else {
              noOperatorList.add(subCompany);
            }
          }
        }
        int delSize = delList.size();
        int noOperatorSize = noOperatorList.size();
        // At most 11 details are written, for i from 0 to 10. The first name is prefixed with the
        // field name, and later ones with a full-width comma. The last detail shown carries the
        // not-exists tip, ending in a semicolon if the second list follows. Example: 12 deleted
        // ids give ten named details, then an eleventh whose name is replaced by the "etc" label.
        for (int i = 0;i<delSize && i<=10;i++) {
          WeaSubCompany weaSubCompany = delList.get(i);
          StringBuilder subName = new StringBuilder(temp);
          OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
          String objName = weaSubCompany.getSubCompanyName();
          String PreTip = "";
          String AfterTip = "";
          subName.append(objName);

          if (i == delSize - 1 || i == 10) {
            if (i == 10){
              subName = new StringBuilder(" ");
              subName.append(SystemEnv.getHtmlLabelName(68898, "等"));
            }
            AfterTip = SystemEnv.getHtmlLabelName(101028, "不存在");
            if (noOperatorSize > 0){
              AfterTip = String.format("%s；",AfterTip);
            }
          }

          operatorErrorEntityDetail.setObjectName(subName.toString());
          operatorErrorEntityDetail.setPreTips(PreTip);
          operatorErrorEntityDetail.setAfterTips(AfterTip);
          temp ="，";
          operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
        }
        // The second list repeats the field name only when no deleted detail came before it;
        // otherwise its first name follows the semicolon without a prefix.
        temp = delSize> 0?"":fieldShowName + " ";
        for(int i =0 ; i < noOperatorSize&&i<=10;i++){
          WeaSubCompany weaSubCompany = noOperatorList.get(i);
          StringBuilder subName = new StringBuilder(temp);
          OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
          String objName = weaSubCompany.getSubCompanyName();
          String PreTip = "";
          String AfterTip = "";
          subName.append(objName);
          // Same 11-detail cap and "etc" replacement as the deleted list; only the closing detail
          // carries a tip.
          if (i == noOperatorSize - 1 || i == 10) {
            if (i == 10){
              subName = new StringBuilder(" ");
              subName.append(SystemEnv.getHtmlLabelName(68898, "等"));
            }
            // With the tenant's security level on, the closing detail copies the min and max
            // levels and splits its wording into a pre tip and an after tip.
            boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(operatorSet.getTenantKey());
            AfterTip = SystemEnv.getHtmlLabelName(100868, "无在职人员");
            if (enableSecurityLevel){
              operatorErrorEntityDetail.setMinLevel(operatorSet.getMinLevel());
              operatorErrorEntityDetail.setMaxLevel(operatorSet.getMaxLevel());
              PreTip = SystemEnv.getHtmlLabelName(100874, "无安全级别");
              AfterTip = SystemEnv.getHtmlLabelName(100875, "的在职人员");
            }
            // The include-type label is added in brackets to the closing detail, except for
            // SELF_DEPARTMENT or no include type.
            if (operatorSet.getIncludeType()!=null && operatorSet.getIncludeType()!=OperatorIncludeType.SELF_DEPARTMENT){
              subName.append("[").append(SystemEnv.getHtmlLabelName(operatorSet.getIncludeType().getLabelId(),operatorSet.getIncludeType().getDesc())).append("]");
            }
          }

          operatorErrorEntityDetail.setObjectName(subName.toString());
          operatorErrorEntityDetail.setPreTips(PreTip);
          operatorErrorEntityDetail.setAfterTips(AfterTip);
          temp ="，";
          operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
        }
      }
      // Group name, order and the fixed error code 123 identify the failing setting; the operator
      // type is shown as the localized form-field label.
      operatorErrorEntity.setGroupName(operatorSet.getGroupName());
      operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
      operatorErrorEntity.setErrorCode(123);
      operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(57960, "表单字段"));

      operatorSet.setOperatorErrorEntity(operatorErrorEntity);

    }catch (Exception e) {
      logger.error(e.toString());
    }
    return null;
  }
}
