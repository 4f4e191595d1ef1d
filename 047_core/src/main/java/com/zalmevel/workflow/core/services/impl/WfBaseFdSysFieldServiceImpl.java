/*
 * Serves form business data for workflow system fields. It turns a request's system context
 * values, such as request id, creator, dates and current node, into BusinessValue entries keyed by
 * field key. The public data methods forward to the inherited bridge implementation, and
 * updateBusinessDatas only logs. getBussinessData resolves each key to a scene and its
 * SystemContext, fetches every context value for the request in one batched call, and then fills
 * one BusinessValue per key. Depending on the scene, that value is text, an option, a date, or an
 * organisation option list for the given user.
 */
package com.zalmevel.workflow.core.services.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.biz.BusinessData;
import com.zalmevel.common.form.biz.BusinessDataParam;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.biz.BusinessValue;
import com.zalmevel.common.form.biz.param.BaseBusinessFieldParam;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.workflow.application.form.util.WorkflowCustomComponentUtil;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.bridge.form.workflowfunction.WorkflowBridgeBusinessRestImpl;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.formdef.WfFormSysFieldSceneEnum;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description 易搭表单系统字段服务
 */
@Service("wfBaseFdSysFieldServiceImpl")
public class WfBaseFdSysFieldServiceImpl extends WorkflowBridgeBusinessRestImpl {

    private static Logger logger = LoggerFactory.getLogger(WfBaseFdSysFieldServiceImpl.class);
    // 易搭字段获取
    @Autowired
    private SysContextValueUtil sysContextValueUtil;
    @Autowired
    private WfSecLevelUtil wfSecLevelUtil;
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;
    @Autowired
    private WorkflowCustomComponentUtil workflowCustomComponentUtil;


    /**
     * These overrides add no logic; each forwards to the superclass with the same arguments.
     */
    @Override
    public List<BusinessField> listBusinessField(BaseBusinessFieldParam param) {

        return super.listBusinessField(param);
    }

    @Override
    public BusinessData getBusinessData(BusinessDataParam param) {
        return super.getBusinessData(param);
    }

    @Override
    public List<BusinessData> listBusinessDatas(BusinessDataParam param) {
        return super.listBusinessDatas(param);
    }

    @Override
    public WeaResult updateBusinessData(BusinessDataParam param, BusinessData businessData) {
        return super.updateBusinessData(param, businessData);
    }

    public WeaResult updateBusinessDatas(BusinessDataParam param, List<BusinessData> businessDatas) {
        logger.info("updateBusinessDatas param:{},businessDatas:{}", JSONObject.toJSONString(param), JSONObject.toJSONString(businessDatas));
        // 不执行更新，仅记录日志
        return null;
    }



    /**
     * Duplicate keys are fetched as duplicate contexts, but valueMap keeps one entry per key, so
     * the later value wins. An empty key list yields BusinessData with an empty map after one
     * batch call.
     */
    private BusinessData getBussinessData(long requestId, List<String> valueKeys,WeaUser user) {
        BusinessData businessData = new BusinessData();
        Map<String, BusinessValue> valueMap = new HashMap<>();
        // 获取易搭表单字段值
        List<SystemContext> sysContexts = valueKeys.stream()
                .map(valueKey -> WfFormSysFieldSceneEnum.getFormSysFieldScene(valueKey).getSystemContext())
                .collect(Collectors.toList());
        // One call fetches every needed context, so the loop below does map lookups only, with no
        // per-field query.
        Map<SystemContext, WfFieldValueEntity> wfFieldValueEntityMap = sysContextValueUtil.getMoreSystemContextValue(requestId, sysContexts, user);
        // 构造易搭表单字段值
        for (String fieldKey : valueKeys) {
            // 获取系统上下文
            WfFormSysFieldSceneEnum wfFormSysFieldSceneEnum = WfFormSysFieldSceneEnum.getFormSysFieldScene(fieldKey);
            SystemContext systemContext = wfFormSysFieldSceneEnum.getSystemContext();
            // The org and current-operator cases below never read this entity; they take their
            // values from the user argument.
            WfFieldValueEntity fieldValueEntity = wfFieldValueEntityMap.get(systemContext);
            // 初始化字段值
            BusinessValue businessValue = new BusinessValue();
            // Every key gets a BusinessValue carrying at least its key, even when no case below
            // sets a value.
            businessValue.setValueKey(fieldKey);
            switch (wfFormSysFieldSceneEnum){
                case REQUEST_ID:
                case WORKFLOW_ID:
                case WORKFLOW_NAME:
                case WORKFLOW_DESC:
                case WORKFLOW_TYPE:
                case REQ_REQUEST_NAME:
                case REQUEST_NO:
                case PRINT_COUNT:
                case CREATE_DATE:
                case CREATE_TIME:
                case FINISH_DATE:
                case FINISH_TIME:
                    // These scenes copy the context's display value as plain text.
                    businessValue.setTextValue(fieldValueEntity.getValue());
                    break;
                case CURRENT_NODE:
                    // The current node is stored as text built from the id values, not the display
                    // value.
                    businessValue.setTextValue(fieldValueEntity.getIdValues());
                    break;
                case REQUEST_LEVEL:
                case REQUEST_SECRET_LEVEL:
                case CREATE_USER:
                case CREATE_SUB:
                case CREATE_DEPT:
                case CREATE_JOB:
                case CREATE_RANK:
                case BROWSER_DATA_CREATOR:
                case BROWSER_CURRENT_OPERATER_DEPART:
                case BROWSER_CURRENT_OPERATER_SUB:
                    // The option pairs the context's id values with its display value, for example
                    // id "15" with the creator's name.
                    businessValue.setOptionValue(BusinessValue.createOption(fieldValueEntity.getIdValues(), fieldValueEntity.getValue()));
                    break;
                case BROWSER_CURRENT_OPERATOR:
                    // The option comes from the user argument, not the request context. For
                    // example, user id 15 becomes option id "15" with that user's name.
                    businessValue.setOptionValue(BusinessValue.createOption(user.getUserId()+"", user.getUserName()));
                    break;
                case CREATE_DATETIME:
                case FINISH_DATETIME:
                case FINISH_DATETIME_FORMULA:
                    // The value string is parsed to a LocalDateTime and converted to Date, so its
                    // format must be one DateTimeUtil.parse accepts.
                    businessValue.setDateValue(DateTimeUtil.localDateTimeToDate(DateTimeUtil.parse(fieldValueEntity.getValue())));
                    break;
                case BROWSER_CURRENT_OPERATER_SUB_INCLUDE_SUB:
                    // When the user has no subcompany, no option list is set and the value keeps
                    // only its key.
                    WeaSubCompany currentSubCompany = OrgConfig.getUserService().getUserSubCompany(user.getUserId());
                    if (currentSubCompany != null) {
                        List<BusinessValue> optionValues = new ArrayList<>();
                        // The user's own subcompany comes first, followed by any subcompanies
                        // returned as included under it for the user's tenant.
                        optionValues.add(BusinessValue.createOption(currentSubCompany.getSubCompanyId() + "", currentSubCompany.getSubCompanyName()));
                        // 获取包含的分部
                        List<WeaSubCompany> beLongSubs = OrgConfig.getSubCompService().getSubIncludes(currentSubCompany.getSubCompanyId(), user.getTenantKey());
                        if (beLongSubs != null && !beLongSubs.isEmpty()) {
                            optionValues.addAll(beLongSubs.stream().map(WfBaseFdSysFieldServiceImpl::convertSub).collect(Collectors.toList()));
                        }
                        businessValue.setOptionValues(optionValues);
                    }
                    break;
                case BROWSER_CURRENT_OPERATER_DEPART_INCLUDE_SUB:
                    // This mirrors the subcompany case. The user's own department comes first,
                    // then the departments that getBeLongDeps returns for its id; no tenant key is
                    // passed.
                    WeaDepartMent currentDepartCompany = OrgConfig.getUserService().getUserDepartMent(user.getUserId());
                    if (currentDepartCompany != null) {
                        List<BusinessValue> optionValues = new ArrayList<>();
                        optionValues.add(BusinessValue.createOption(currentDepartCompany.getDepartMentId() + "", currentDepartCompany.getDepartMentName()));
                        // 获取包含的部门
                        List<WeaDepartMent> beLongDeps = OrgConfig.getDepService().getBeLongDeps(Long.valueOf(currentDepartCompany.getDepartMentId()));
                        if (beLongDeps != null && !beLongDeps.isEmpty()) {
                            optionValues.addAll(beLongDeps.stream().map(WfBaseFdSysFieldServiceImpl::convertDep).collect(Collectors.toList()));
                        }
                        businessValue.setOptionValues(optionValues);
                    }
                    break;
                // Scenes not listed here still produce a value that carries only its key.
                default:
                    // 不处理
                    break;
            }
            // 字段值赋值
            valueMap.put(fieldKey,businessValue);
        }

        // 构造数据
        businessData.setValueMap(valueMap);
        return businessData;
    }


    /**
     * The id is turned into a string by concatenation, so option ids are decimal text.
     */
    public static BusinessValue convertDep(WeaDepartMent departMent) {
        return BusinessValue.createOption(departMent.getDepartMentId() + "", departMent.getDepartMentName());
    }

    /**
     * Used for the included-subcompany options, with the same id-to-string rule as convertDep.
     */
    public static BusinessValue convertSub(WeaSubCompany subCompany) {
        return BusinessValue.createOption(subCompany.getSubCompanyId() + "", subCompany.getSubCompanyName());
    }
}
