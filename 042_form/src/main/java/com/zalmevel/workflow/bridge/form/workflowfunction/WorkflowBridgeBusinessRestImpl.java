/*
 * Serves workflow system fields and their values to the form framework, so forms can bind, show
 * and search workflow requests. listBusinessField builds the field catalog: it filters the
 * system-field scenes by tenant settings and the caller's customParam, then appends draft-opinion
 * fields, bridge-service fields and fixed relate fields. getBusinessData and listBusinessDatas
 * turn request ids into value maps, and getRelateDataInfo finds related requests by name or by id.
 * Every public method first turns its module string into a ModuleSource through getModule, then
 * gets the matching service from bridgeFormServiceFactory. The two static converters map
 * department and subcompany entities to option values.
 */
package com.zalmevel.workflow.bridge.form.workflowfunction;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.api.defimpl.biz.BusinessRestImpl;
import com.zalmevel.common.form.biz.BusinessData;
import com.zalmevel.common.form.biz.BusinessDataParam;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.biz.BusinessValue;
import com.zalmevel.common.form.biz.enums.BusinessOrderTypeEnum;
import com.zalmevel.common.form.biz.enums.BusinessScenarioEnum;
import com.zalmevel.common.form.biz.enums.BusinessValueTypeEnum;
import com.zalmevel.common.form.biz.enums.BusinessViewTypeEnum;
import com.zalmevel.common.form.biz.field.BusinessFieldOption;
import com.zalmevel.common.form.biz.field.browser.BusinessBrowserParam;
import com.zalmevel.common.form.biz.param.BaseBusinessFieldParam;
import com.zalmevel.common.form.biz.util.BusinessTool;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.excel.model.SearchRelateEntity;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.setting.fdlinkage.event.FdLinkageEventEnum;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.datasecurity.entity.WeaDSFormOption;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.BridgeFormServiceFactory;
import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.formdef.WfFormSysFieldSceneEnum;
import com.zalmevel.workflow.common.constant.formdesigner.WfFormDesignerEntranceEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.dto.level.WfpLevelDetailPageRpcDto;
import com.zalmevel.workflow.common.dto.pathdef.path.limittime.LimitTimeConfigDto;
import com.zalmevel.workflow.common.entity.bridge.BridgeFieldPermissionParamDto;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdesigner.WfFormDesignerCompConfig;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.LimitTimeConditionsEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.flow.entity.WfcSimpleRequestEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Extends the form framework's BusinessRestImpl and overrides its field-listing, data-lookup and
 * relate-search hooks; the only instance state is the injected services, so no request data is
 * kept between calls.
 */
public class WorkflowBridgeBusinessRestImpl extends BusinessRestImpl {
    private static Logger logger = LoggerFactory.getLogger(WorkflowBridgeBusinessRestImpl.class);

    /**
     * Hands out per-module core and path-definition services; each lookup in this class passes the
     * ModuleSource that getModule resolved.
     */
    @Autowired
    private BridgeFormServiceFactory bridgeFormServiceFactory;

    /**
     * Consulted on every pass of the system-field loop to learn whether the tenant supports
     * subcompanies, which decides whether CREATE_SUB is offered.
     */
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;
    /**
     * Dispatches the field-permission lookup for a bridge service named in customParam.
     */
    @Autowired
    private BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;


    /**
     * Builds the fields a form may bind, in this order: one per WfFormSysFieldSceneEnum value
     * unless a rule below skips it, then any draft-opinion fields, then any bridge-service fields,
     * then five fixed fields.
     */
    @Override
    public List<BusinessField> listBusinessField(BaseBusinessFieldParam param) {
        // An employee id in param replaces the current user; user can still be null, and later
        // steps then use param's tenant key and skip the options that need a user.
        WeaUser user = OrgUtil.getCurrentUser();
        if (param != null && param.getEmployeeId() != null) {
            user = OrgUtil.getUser(param.getEmployeeId());
        }

        // getModule maps null to workflow and throws IllegalArgumentException for a string that
        // matches no ModuleSource, so an unknown module fails before any field is built.
        ModuleSource moduleSource = getModule(param.getModule());

        /**
         * 获取流程字段的来源
         * sourceModule 为PRINT时:流程打印获取相关字段
         */
        String sourceModule = "";
        // customParam may hold sourceModule, workflowId, isDefault, entrance and bridgeService;
        // each key is optional and is read only when present.
        Map<String, Object> customParam = param.getCustomParam();
        if (customParam != null && customParam.containsKey("sourceModule")) {
            sourceModule = DataTransUtil.null2String(customParam.get("sourceModule"));
        }
        // 获取在控件中配置的流程ID
        long workflowId = 0L;
        // workflowId stays 0 unless it is configured; only a positive id triggers the expiry-time
        // check below, and the id is also passed to the draft-opinion lookup.
        if (customParam != null && customParam.containsKey("workflowId")) {
            workflowId = DataTransUtil.getLongValue(customParam.get("workflowId"));
        }

        List<BusinessField> bizField = new ArrayList();

        // Falls back to language 7 when there is no user; the id drives both the label lookup and
        // the default designer configs.
        int languageId = user != null ? user.getLanguageId() : 7;  //默认语言
        logger.info("listBusinessField,languageId:{},tenantKey:{}", languageId, param.getTenantKey());
        // 系统字段默认配置项
        Map<WfFormSysFieldSceneEnum, WfFormDesignerCompConfig> designerSysFieldConfig = WfFormSysFieldSceneEnum.getDesignerSysFieldDefaultConfig(languageId);

        // Each enum value gives at most one field, and each continue below drops that value from
        // the result; the field object is built before the skip checks, so a skipped field is
        // simply discarded.
        for (WfFormSysFieldSceneEnum wfFormSysFieldSceneEnum : WfFormSysFieldSceneEnum.values()) {

            String labelName = SystemEnv.getHtmlLabelName(wfFormSysFieldSceneEnum.getLabelId(), languageId, param.getTenantKey(), "");
            BusinessField businessField = new BusinessField();
            businessField.setName(labelName);
            businessField.setDesc(labelName);
            businessField.setValueKey(wfFormSysFieldSceneEnum.getValueKey());
            businessField.setValueType(wfFormSysFieldSceneEnum.getValueTypeEnum());
            businessField.setViewType(wfFormSysFieldSceneEnum.getViewTypeEnum());
            // Every system field offers only descending order.
            businessField.setScenarioOrders(Arrays.asList(BusinessOrderTypeEnum.DESC));
            businessField.setScenarios(wfFormSysFieldSceneEnum.getBusinessScenarioEnums());

            // The draft-opinion scene is always skipped here; draft-opinion fields reach the
            // result only through the per-workflow lookup after the loop.
            if (wfFormSysFieldSceneEnum == WfFormSysFieldSceneEnum.FLOW_PAGE_DRAFT_OPINION) {
                continue;
            }
            // For example, with workflowId 12 the expiry field is kept only if that workflow's
            // limit-time config exists and its isUsed converts to true; with workflowId 0 this
            // check is not made and the field is kept.
            if (wfFormSysFieldSceneEnum == WfFormSysFieldSceneEnum.EXPIRY_TIME && workflowId > 0) {
                // 获取流程在流程路径中参数渲染中是否设置超期时间
                LimitTimeConditionsEntity conditionsEntity = new LimitTimeConditionsEntity(user != null ? user.getTenantKey() : param.getTenantKey(), 0L, workflowId, false, false);
                LimitTimeConfigDto limitTimeConfig = bridgeFormServiceFactory.getPathDefInstance(moduleSource).getLimitTimeConfigByWorkflowidTenantKey(conditionsEntity);
                if (null == limitTimeConfig || !BoolTransUtil.toBool(limitTimeConfig.getIsUsed())) {
                    continue;
                }
            }
            // Ebuilder cards never get the print-count field.
            if (moduleSource == ModuleSource.ebuildercard && wfFormSysFieldSceneEnum == WfFormSysFieldSceneEnum.PRINT_COUNT) {
                continue;
            }

            //适配print打印的场景，特殊处理分支来源的场景值
            if ("PRINT".equals(sourceModule)) {
                if (wfFormSysFieldSceneEnum == WfFormSysFieldSceneEnum.FLOW_PAGE_COMMENT) {
                    businessField.setScenarios(Arrays.asList(BusinessScenarioEnum.FORM_BUILDER_BUSINESS_COMPONENT));
                } else if (wfFormSysFieldSceneEnum == WfFormSysFieldSceneEnum.FLOW_SIGN_INPUT) {
                    businessField.setScenarios(new ArrayList<>());
                }
            }
            // Secret level is dropped when the tenant has classified protection off; with no user
            // the check is not made and the field stays.
            if (user != null && !(bridgeFormServiceFactory.getCoreInstance(moduleSource).isOpenClassifiedProtection(user.getTenantKey())) && wfFormSysFieldSceneEnum == WfFormSysFieldSceneEnum.REQUEST_SECRET_LEVEL) {
                continue;
            }
            if (user != null) {
                // Without a user this lookup is not made, so CREATE_SUB is kept.
                boolean isSubcompanySupport = hrmConfigSetCache.isSubcompanySupport(user.getTenantKey());
                if (!isSubcompanySupport && wfFormSysFieldSceneEnum == WfFormSysFieldSceneEnum.CREATE_SUB) {
                    continue;
                }
            }

            // Fields usable as data-linkage triggers react to the changeField event only.
            if (businessField.getScenarios().contains(BusinessScenarioEnum.DATA_LINKAGE_TRIGGER)) {//数据关联触发
                List<String> scenarioEvents = new ArrayList<>();
                scenarioEvents.add(FdLinkageEventEnum.changeField.toString());
                businessField.setScenarioEvents(scenarioEvents);
            }

            // Browser fields get a browser param that names the hrm type to open: resource for
            // persons, department, or subcompany. Browser scenes not listed in the switch get a
            // param with neither module nor type set here.
            if (businessField.getViewType() == BusinessViewTypeEnum.BROWSER) {//浏览框
                BusinessBrowserParam businessBrowserParam = new BusinessBrowserParam();
                switch (wfFormSysFieldSceneEnum) {
                    case BROWSER_DATA_CREATOR:
                        businessBrowserParam.setModule("hrm");
                        businessBrowserParam.setType("resource");
                        break;
                    case BROWSER_CURRENT_OPERATOR:
                        businessBrowserParam.setModule("hrm");
                        businessBrowserParam.setType("resource");
                        break;
                    case BROWSER_CURRENT_OPERATER_DEPART:
                        businessBrowserParam.setModule("hrm");
                        businessBrowserParam.setType("department");
                        break;
                    case BROWSER_CURRENT_OPERATER_DEPART_INCLUDE_SUB:
                        businessBrowserParam.setModule("hrm");
                        businessBrowserParam.setType("department");
                        break;
                    case BROWSER_CURRENT_OPERATER_SUB:
                        businessBrowserParam.setModule("hrm");
                        businessBrowserParam.setType("subcompany");
                        break;
                    case BROWSER_CURRENT_OPERATER_SUB_INCLUDE_SUB:
                        businessBrowserParam.setModule("hrm");
                        businessBrowserParam.setType("subcompany");
                        break;
                    case CREATE_DEPT:
                        businessBrowserParam.setModule("hrm");
                        businessBrowserParam.setType("department");
                        break;
                    case CREATE_SUB:
                        businessBrowserParam.setModule("hrm");
                        businessBrowserParam.setType("subcompany");
                        break;
                    case CREATE_USER:
                        businessBrowserParam.setModule("hrm");
                        businessBrowserParam.setType("resource");
                        break;
                    default:
                        break;
                }
                businessField.setScenarioBrowserParam(businessBrowserParam);

            }
            // Business-component fields carry their default designer config as JSON text; a scene
            // missing from the defaults map serializes null.
            if (businessField.getScenarios().contains(BusinessScenarioEnum.FORM_BUILDER_BUSINESS_COMPONENT)) {
                WfFormDesignerCompConfig configMap = designerSysFieldConfig.get(wfFormSysFieldSceneEnum);
                businessField.setScenarioDefConfigParam(JSONObject.toJSONString(configMap));
            }

            //流程紧急程度
            if (wfFormSysFieldSceneEnum == WfFormSysFieldSceneEnum.REQUEST_LEVEL) {
                /**
                 * 根据不同的租户获取不同的配置的大小紧急程度
                 */
                List<BusinessFieldOption> scenarioFieldOptions = new ArrayList<>();
                // 获取业务单类紧急程度
                if (user != null) {
                    List<WfpLevelDetailPageRpcDto> wfpLevelDetailPageRpcDtoList = bridgeFormServiceFactory.getPathDefInstance(moduleSource).getCustomLevelDetailPageList(user);
                    for (WfpLevelDetailPageRpcDto wfpLevelDetailPageRpcDto : wfpLevelDetailPageRpcDtoList) {
                        int code = wfpLevelDetailPageRpcDto.getCode();
                        // Uses the custom name when its text is non-empty and the default name
                        // otherwise; for example, code 2 with a blank custom name becomes option
                        // "2" labelled with the default name.
                        String levelName = !"".equals(DataTransUtil.null2String(wfpLevelDetailPageRpcDto.getCustomName()))? wfpLevelDetailPageRpcDto.getCustomName() : wfpLevelDetailPageRpcDto.getDefaultName();
                        scenarioFieldOptions.add(BusinessFieldOption.createOption(code + "", levelName));
                    }
                }
                businessField.setScenarioFieldOptions(scenarioFieldOptions);

            } else if (wfFormSysFieldSceneEnum == WfFormSysFieldSceneEnum.REQUEST_SECRET_LEVEL) {//流程密级
                List<BusinessFieldOption> scenarioFieldOptions = new ArrayList<>();
                if (user != null) {
                    List<WeaDSFormOption> dsFormOptions = bridgeFormServiceFactory.getCoreInstance(moduleSource).getResourceClassificationOption(user, false);
                    for (WeaDSFormOption dsFormOption : dsFormOptions) {
                        scenarioFieldOptions.add(BusinessFieldOption.createOption(dsFormOption.getId(), dsFormOption.getContent()));
                    }
                }
                businessField.setScenarioFieldOptions(scenarioFieldOptions);
            }

            // Only scenes that passed every skip check reach this add.
            bizField.add(businessField);

        }

        /**
         * 获取流程批注控件对应的业务字段
         * 对应获取的字段需要适配具体使用哪一个流程的字段
         */
        if (moduleSource != ModuleSource.ebuildercard && showDraftOpinion(customParam)) {
            List<BusinessField> draftOpinionWidgets = bridgeFormServiceFactory.getCoreInstance(moduleSource).getDraftOpinionBusinessByWfId(workflowId, user);
            bizField.addAll(draftOpinionWidgets);
        }

        // 桥接服务扩展的字段
        if (moduleSource != ModuleSource.ebuildercard && customParam != null && customParam.containsKey("bridgeService")) {
            String bridgeService = DataTransUtil.null2String(customParam.get("bridgeService"));
            BridgeServiceEnum bridgeServiceEnum = BridgeServiceEnum.getBridge(bridgeService);
            if (bridgeServiceEnum != null) {
                // 获取对应的字段
                BridgeFieldPermissionParamDto permissionParam = new BridgeFieldPermissionParamDto();
                permissionParam.setFormId(param.getFormId());
                permissionParam.setTenantKey(user != null ? user.getTenantKey() : param.getTenantKey());
                // Lookup failures are logged and swallowed, so the rest of the list is still
                // returned; a null or empty result adds nothing.
                try {
                    List<BusinessField> businessFieldPermission = bridgeWfEngineServiceDispatchUtil.getBusinessFieldPermission(bridgeServiceEnum, permissionParam);
                    if (businessFieldPermission != null && businessFieldPermission.size() > 0) {
                        bizField.addAll(businessFieldPermission);
                    }
                } catch (Exception e) {
                    logger.error("getBusinessFieldPermission error", e);
                }
            }
        }
        // The four relate fields below share this one list instance, so a change to one field's
        // scenarios shows in all four.
        List<BusinessScenarioEnum> commonScenarioEnums = FormUtils.newArrayList(BusinessScenarioEnum.BROWSER_DATA_RELATE);

        // 链接标题
        BusinessField name = new BusinessField.Builder()
                .valueKey("name")
                .name(SystemEnv.getHtmlLabelName(113787L, "名称"))
                .desc("name")
                .scenarios(commonScenarioEnums)
                .valueType(BusinessValueTypeEnum.TEXT)
                .viewType(BusinessViewTypeEnum.TEXT)
                .scenarioRelateMatchFields(BusinessTool.relateMatchFieldTexts)
                .build();
        bizField.add(name);

        // 链接提交人
        BusinessField creator = new BusinessField.Builder()
                .valueKey("creator")
                .name(SystemEnv.getHtmlLabelName(113643L, "提交人"))
                .desc("creator")
                .scenarios(commonScenarioEnums)
                .valueType(BusinessValueTypeEnum.LIST)
                .viewType(BusinessViewTypeEnum.BROWSER)
                .scenarioRelateMatchFields(BusinessTool.relateMatchFieldEmployees)
                .build();
        bizField.add(creator);

        // 链接共享人
        BusinessField sharers = new BusinessField.Builder()
                .valueKey("sharers")
                .name(SystemEnv.getHtmlLabelName(113793L, "共享人"))
                .desc("sharers")
                .scenarios(commonScenarioEnums)
                .valueType(BusinessValueTypeEnum.LIST)
                .viewType(BusinessViewTypeEnum.BROWSER)
                .scenarioRelateMatchFields(BusinessTool.relateMatchFieldEmployees)
                .build();
        bizField.add(sharers);

        // 链接提交时间
        BusinessField createTime = new BusinessField.Builder()
                .valueKey("createTime")
                .name(SystemEnv.getHtmlLabelName(112491L, "提交时间"))
                .desc("createTime")
                .scenarios(commonScenarioEnums)
                .valueType(BusinessValueTypeEnum.TEXT)
                .viewType(BusinessViewTypeEnum.DATE)
                .scenarioRelateMatchFields(BusinessTool.relateMatchFieldDates)
                .build();
        bizField.add(createTime);

        // 内容编辑器名称
        BusinessField editorNameField = new BusinessField.Builder()
                .valueKey("name")
                .name(SystemEnv.getHtmlLabelName(284415L, "内容编辑器名称"))
                .desc("editorName")
                .scenarios(FormUtils.newArrayList(BusinessScenarioEnum.BUSINESS_FIELD_DATA))
                .valueType(BusinessValueTypeEnum.TEXT)
                .viewType(BusinessViewTypeEnum.TEXT)
                .build();
        bizField.add(editorNameField);

        return bizField;
    }

    /**
     * Resolves one request's values for the requested keys through getBussinessData; the user
     * comes from param's employee id rather than from the current session.
     */
    @Override
    public BusinessData getBusinessData(BusinessDataParam param) {
        ModuleSource moduleSource = getModule(param.getModule());
        WeaUser user = OrgUtil.getUser(param.getEmployeeId());
        long dataId = DataTransUtil.getLongValue(param.getDataId());
        List<String> valueKeys = param.getValueKeys();
        return this.getBussinessData(dataId, moduleSource, valueKeys, user);
    }

    /**
     * Follows one of two paths: with valueKeys, each dataId gets system-field values; without
     * them, one batch queryRelates call fills the four relate fields.
     */
    @Override
    public List<BusinessData> listBusinessDatas(BusinessDataParam param) {
        ModuleSource moduleSource = getModule(param.getModule());
        WeaUser user = OrgUtil.getUser(param.getEmployeeId());

        List<String> dataIds = param.getDataIds();
        List<String> valueKeys = param.getValueKeys();
        List<BusinessData> businessDataList = new ArrayList<>();
        if (valueKeys != null) {
            // Each id costs one getMoreSystemContextValue call, and each id gets an entry, in the
            // order of dataIds.
            for (String dataId : dataIds) {
                businessDataList.add(this.getBussinessData(DataTransUtil.getLongValue(dataId), moduleSource, valueKeys, user));
            }
        } else {
            // Each id is cast to String and parsed with Long.parseLong, so a non-numeric id throws
            // NumberFormatException here instead of being skipped.
            List<WfcSimpleRequestEntity> requestList = bridgeFormServiceFactory.getCoreInstance(moduleSource)
                    .queryRelates(FormUtils.listObjToList(param.getDataIds(), Long.class, id -> Long.parseLong((String) id)), OrgUtil.transWeaUser2Employee(user));
            if (requestList != null && requestList.size() > 0) {

                // Indexed by request id so the output follows the order of dataIds rather than the
                // query result; if requestList repeats an id, the last entry wins.
                Map<Long, WfcSimpleRequestEntity> dataRelateValueMap = new HashMap<>();
                for (WfcSimpleRequestEntity requestEntity : requestList) {
                    dataRelateValueMap.put(requestEntity.getId(), requestEntity);
                }

                for (String dataId : dataIds) {
                    BusinessData businessData = new BusinessData();
                    businessData.setDataId(dataId);
                    WfcSimpleRequestEntity requestInfo = dataRelateValueMap.get(DataTransUtil.getLongValue(dataId));
                    // Ids with no matching request are left out, so the result can be shorter than
                    // dataIds; for example, ids 5 and 9 with only 5 found give one entry.
                    if (requestInfo != null) {
                        Map<String, BusinessValue> valueMap = new HashMap<>();

                        // 名称
                        valueMap.put("name", BusinessValue.createTextValue("name", requestInfo.getName()));

                        // 创建人
                        SimpleEmployee creator = requestInfo.getCreator();
                        // A missing creator gives an empty list rather than an empty option.
                        valueMap.put("creator", BusinessValue.createBusinessValue("creator", BusinessValueTypeEnum.LIST,
                                Objects.nonNull(creator) ? FormUtils.newArrayList(BusinessValue.createOption(String.valueOf(creator.getId()), creator.getUsername())) : new ArrayList<>()));

                        // 共享人
                        valueMap.put("sharers", BusinessValue.createBusinessValue("sharers", BusinessValueTypeEnum.LIST, FormUtils.listObjToList(requestInfo.getSharers(), BusinessValue.class, sharer -> {
                            SimpleEmployee sharerEmployee = (SimpleEmployee) sharer;
                            return BusinessValue.createOption(String.valueOf(sharerEmployee.getId()), sharerEmployee.getUsername());
                        })));

                        // 创建时间
                        valueMap.put("createTime", BusinessValue.createTextValue("createTime", DateUtil.format(requestInfo.getCreateTime(), "yyyy-MM-dd HH:mm:ss")));

                        businessData.setValueMap(valueMap);
                        // Links the entry to the request's form data record as text.
                        businessData.setFormDataId(DataTransUtil.null2String(requestInfo.getFormData()));

                        businessDataList.add(businessData);
                    }
                }
            }
        }
        return businessDataList;
    }

    @Override
    public WeaResult updateBusinessData(BusinessDataParam param, BusinessData businessData) {

        // 暂不支持修改
        Map<String, BusinessValue> businessValueMap = businessData.getValueMap();
        for (Map.Entry<String, BusinessValue> entry : businessValueMap.entrySet()) {
            SystemContext systemContext = SystemContext.valueOf(entry.getKey());
            switch (systemContext) {
                case REQ_REQUEST_NAME:  //标题
                    BusinessValue businessValue = entry.getValue();
                    businessValue.getTextValue();
                    break;

            }
        }

        return WeaResult.success(true);
    }

    /**
     * Name search makes one selectRelateDataMap call and returns its map as is; id search builds
     * the map here, keyed by relate id, with each count set to 1.
     */
    @Override
    public Map<String, RelateData> getRelateDataInfo(SearchRelateEntity entity, SimpleEmployee employee) {
        ModuleSource moduleSource = getModule(entity.getModule());
        boolean searchByNames = entity.getSearchByNames();
        // 按名称搜索，一次性获取当前数据即可
        if (searchByNames) {
            Set<String> requestNames = new HashSet<>();
            // A null or empty names list leaves the set empty, and the empty set is still passed
            // on.
            if (null != entity.getNames() && entity.getNames().size() > 0) {
                requestNames = new HashSet<>(entity.getNames());
            }
            List<Long> workflowIds = new ArrayList<>();
            // getsFormId is the only workflow filter, so the list holds zero or one id.
            if (null != entity.getsFormId()) {
                workflowIds.add(entity.getsFormId());
            }
            return bridgeFormServiceFactory.getCoreInstance(moduleSource).selectRelateDataMap(requestNames, workflowIds, employee);
        } else {
            // 根据id获取对应的关联数据
            List<Long> ids = entity.getIds();
            // The ids are put into a set, so a repeated id is queried once.
            List<RelateData> relateData = bridgeFormServiceFactory.getCoreInstance(moduleSource).queryRelateDataByIds(new HashSet<>(ids), employee.getEmployeeId(), employee);
            Map<String, RelateData> result = new HashMap<>();
            if (relateData != null && relateData.size() > 0) {
                for (RelateData relateDatum : relateData) {
                    // Each id lookup counts as exactly one match; if relate ids repeat, the last
                    // item wins.
                    relateDatum.setCount(1);
                    result.put(relateDatum.getRelateId(), relateDatum);
                }
            }
            return result;
        }
    }

    private ModuleSource getModule(String module) {
        // Null selects the workflow module, so callers that send no module get workflow behaviour.
        if (null == module) {
            // 默认通过流程的方式进行处理
            return ModuleSource.workflow;
        }
        ModuleSource moduleSource = null;
        // Compares each value's toString with the argument using equals, so the match is exact and
        // case-sensitive; the first match wins.
        for (ModuleSource moduleSourceEnum : ModuleSource.values()) {
            if (moduleSourceEnum.toString().equals(module)) {
                moduleSource = moduleSourceEnum;
                break;
            }
        }
        if (null == moduleSource) {
            throw new IllegalArgumentException("There are no matching modules，param.getModule():" + module);
        }
        return moduleSource;
    }

    /**
     * @param customParam
     * @return boolean
     * @说明 判断是否是默认流程进行获取对应的流程批注
     */
    private boolean showDraftOpinion(Map<String, Object> customParam) {
        // 获取对应的流程批注
        boolean isDefault = true;
        // isDefault starts true; a present key whose null2String text is not exactly "true" makes
        // it false.
        if (customParam != null && customParam.containsKey("isDefault")) {
            isDefault = DataTransUtil.null2String(customParam.get("isDefault")).equals("true");
        }
        // 判断是否是在流程路径的渲染中

        String entrance = WfFormDesignerEntranceEnum.formManager.getEntrance();
        // A missing entrance key keeps the formManager entrance as the default.
        if (customParam != null && customParam.containsKey("entrance")) {
            entrance = DataTransUtil.null2String(customParam.get("entrance"));
        }

        // 是否是流程打印
        boolean isPrint = false;
        // Print mode is on only when sourceModule is exactly "PRINT", the same test
        // listBusinessField uses for its scenario changes.
        if (customParam != null && customParam.containsKey("sourceModule")) {
            isPrint = "PRINT".equals(DataTransUtil.null2String(customParam.get("sourceModule")));
            logger.info("showDraftOpinion: isPrint:{}", isPrint);
        }
        logger.info("showDraftOpinion: isDefault:{} ,entrance:{}", isDefault, entrance);
        // Print mode alone is enough; otherwise the entrance must equal wfpath's entrance and
        // isDefault must be false, so a missing isDefault key outside print mode always gives
        // false.
        return (entrance.equals(WfFormDesignerEntranceEnum.wfpath.getEntrance()) && !isDefault) || isPrint;
    }

    /**
     * @param requestId
     * @param moduleSource
     * @param valueKeys
     * @param user
     * @return com.zalmevel.common.form.biz.BusinessData
     * @说明 根据业务单ID获取业务单据的详细内容
     */
    private BusinessData getBussinessData(long requestId, ModuleSource moduleSource, List<String> valueKeys, WeaUser user) {
        BusinessData businessData = new BusinessData();
        // The data id is the request id's text.
        businessData.setDataId(DataTransUtil.null2String(requestId));
        Map<String, BusinessValue> valueMap = new HashMap<>();
        logger.info("requestId:{},valueKeys:{}", requestId, valueKeys);

        // 获得systemcontext的集合
        List<SystemContext> sysContexts = new ArrayList<>();
        // The first pass collects the system contexts for all known keys, so one
        // getMoreSystemContextValue call fetches every value; keys with no matching scene are
        // logged and skipped.
        for (String valueKey : valueKeys) {
            WfFormSysFieldSceneEnum wfFormSysFieldSceneEnum = WfFormSysFieldSceneEnum.getFormSysFieldScene(valueKey);
            if (wfFormSysFieldSceneEnum == null) {
                logger.error("valueKey:{}没有匹配", valueKey);
                continue;
            }
            sysContexts.add(wfFormSysFieldSceneEnum.getSystemContext());
        }
        // The returned map is keyed by system context and read once per key in the second pass.
        Map<SystemContext, WfFieldValueEntity> wfFieldValueEntityMap = bridgeFormServiceFactory.getCoreInstance(moduleSource).getMoreSystemContextValue(requestId, sysContexts, user);
        // The second pass walks valueKeys again, so every requested key, known or not, gets an
        // entry; an unknown key maps to a BusinessValue that holds only the key.
        for (String fieldKey : valueKeys) {
            WfFormSysFieldSceneEnum wfFormSysFieldSceneEnum = WfFormSysFieldSceneEnum.getFormSysFieldScene(fieldKey);
            BusinessValue businessValue = new BusinessValue();
            businessValue.setValueKey(fieldKey);
            if (wfFormSysFieldSceneEnum == null) {
                valueMap.put(fieldKey, businessValue);
                continue;
            }
            SystemContext systemContext = wfFormSysFieldSceneEnum.getSystemContext();

            WfFieldValueEntity fieldValueEntity = wfFieldValueEntityMap.get(systemContext);

            // The scene decides the value's shape: an option from id values and display value, an
            // option made from the passed user, plain text of the value, text of the id values for
            // CURRENT_NODE, or a date parsed from the value text. Scenes not listed here leave
            // only the key set.
            switch (wfFormSysFieldSceneEnum) {
                case BROWSER_DATA_CREATOR:
                case BROWSER_CURRENT_OPERATER_DEPART:
                case BROWSER_CURRENT_OPERATER_SUB:
                case CREATE_DEPT:
                case CREATE_SUB:
                case CREATE_USER:
                case REQUEST_LEVEL:
                case REQUEST_SECRET_LEVEL:
                case CREATE_JOB:
                case CREATE_RANK:
                    businessValue.setOptionValue(BusinessValue.createOption(fieldValueEntity.getIdValues(), fieldValueEntity.getValue()));
                    break;
                case BROWSER_CURRENT_OPERATOR:
                    // The current operator is taken from the user argument, not from the fetched
                    // map.
                    businessValue.setOptionValue(BusinessValue.createOption(user.getUserId() + "", user.getUserName()));
                    break;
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
                    businessValue.setTextValue(fieldValueEntity.getValue());
                    break;
                case CURRENT_NODE:
                    businessValue.setTextValue(fieldValueEntity.getIdValues());
                    break;
                case CREATE_DATETIME:
                case FINISH_DATETIME:
                case FINISH_DATETIME_FORMULA:
                    // Date-time scenes parse the value text with DateTimeUtil into a LocalDateTime
                    // and then convert it to a Date.
                    businessValue.setDateValue(DateTimeUtil.localDateTimeToDate(DateTimeUtil.parse(fieldValueEntity.getValue())));
                    break;
            }
            valueMap.put(fieldKey, businessValue);
        }
        businessData.setValueMap(valueMap);
        return businessData;
    }


    /**
     * Maps a department to an option with the department id as text and the department name as its
     * label.
     */
    public static BusinessValue convertDep(WeaDepartMent departMent) {
        return BusinessValue.createOption(departMent.getDepartMentId() + "", departMent.getDepartMentName());
    }

    /**
     * Maps a subcompany to an option with the subcompany id as text and the subcompany name as its
     * label.
     */
    public static BusinessValue convertSub(WeaSubCompany subCompany) {
        return BusinessValue.createOption(subCompany.getSubCompanyId() + "", subCompany.getSubCompanyName());
    }

}
