/*
 * Supplies the helpers that sub-workflow settings in a workflow path definition need: it reads
 * sub-workflow, archive and node data through DAOs and turns stored ids into id/name display data
 * by calling remote form, org, CRM, document and other services. Many methods branch on
 * isCurrentModule. When the module type is empty or equals the running module they use local DAOs
 * or services; otherwise they forward to the workflow-group or odoc-group RPC stub chosen by
 * getSubWfSetRest or getWfpTypeSetRest. getDiffSubWfTableDatas builds table rows for diff
 * sub-workflow settings, resolving comma-separated diff values according to the diff field's type
 * tags. Other methods build browser beans and creator or merge field options, and keep archive
 * scopes in step when detail rows are deleted.
 */
package com.zalmevel.workflow.pathdef.path.util;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Strings;
import com.zalmevel.calendar.entity.SimpleAgenda;
import com.zalmevel.calendar.service.RemoteAgendaService;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.rest.RemoteBrowserService;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.form.dto.datasource.FormDataTemplateDetailDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.form.api.rest.RemoteDataSourcesService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.odoc.api.entity.standard.OdocReceiveUnit;
import com.zalmevel.odoc.api.rest.receiveUnit.OdocReceiveUnitRemoteService;
import com.zalmevel.project.entity.SimpleMainline;
import com.zalmevel.project.service.RemoteMainlineService;
import com.zalmevel.task.entity.SimpleTask;
import com.zalmevel.task.service.RemoteTaskService;
import com.zalmevel.teams.client.doc.domain.Document;
import com.zalmevel.teams.client.doc.remote.DocClientService;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfCreatorTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTrSourceTypeEnum;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.ConditionSpecialConfig;
import com.zalmevel.workflow.common.entity.formdef.condition.FormRelateCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfArchiveSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.core.api.rest.flow.entity.WfcRequestBaseDataEntity;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.core.api.rest.publicapi.WfcGetRequestDataRest;
import com.zalmevel.workflow.engine.formdef.service.FormRelateService;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.SubWfSetRest;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.FmCopyConfigDto;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.GlobalFormRelateUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.version.CopyDataRuleIdUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfArchiveSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;
import com.zalmevel.workflow.pathdef.pathnode.services.SubWfSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.SubWfSetServiceImpl;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;
import com.zalmevel.workflow.pathdef.util.FieldMappingUtil;
import com.zalmevel.workrelate.performance.api.rest.RemotePerformanceService;
import com.zalmevel.workrelate.plan.api.rest.RemoteWorkrelatePlanService;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfpSubWfSetUtil
{

    /**
     * Map key under which getCreatorFieldInfo stores the comma-joined ids of receive/send unit
     * fields; getUnitFieldKey exposes it so readers of that map use the same key.
     */
    private final String UNIT_FIELDID_KEY = "unitFieldIds";

    /**
     * Map key under which getCreatorFieldInfo stores the comma-joined ids of personnel and
     * employee-share fields; getHrmFieldKey exposes it.
     */
    private final String HRM_FIELDID_KEY = "hrmFieldIds";

    /**
     * Field-type names compared with WfFormFieldEntity.getFieldType() by isEmployeeShareField,
     * isEmployeeScopeField, isEmployeeOrganization and isRelateODoc, so these field kinds are
     * recognised by their type string rather than by a WfFieldTypeTag.
     */
    private final String EMPLOYEE_SHARE = "EmployeeShare";
    private final String EMPLOYEE_SCOPE = "EmployeeScope";
    private final String EMPLOYEE_ORGANIZATION = "EmployeeOrganization";
    private final String RELATEODOC = "RelateODoc";

    @Autowired
    SubWfSetDao subWfSetDao;
    @Autowired
    SubWfArchiveSetDao archiveSetDao;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    WfpRelateFormUtil relateFormUtil;
    @Autowired
    WfpContextUtil wfpContextUtil;
    @Autowired
    WfpFormUtil formUtil;
    @Autowired
    FieldMappingUtil fieldMappingUtil;
    @Autowired
    CopyDataRuleIdUtil copyDataRuleIdUtil;
    @Autowired
    WfDeployUtil deployUtil;
    @Autowired
    WfBrowserDataUtil browserDataUtil;
    @Autowired
    ModulePurchasedUtil modulePurchasedUtil;
    @RpcReference
    OdocReceiveUnitRemoteService odocReceiveUnitRemoteService;
    @RpcReference
    RemoteTaskService remoteTaskService;
    @RpcReference
    RemoteAgendaService remoteAgendaService;
    @RpcReference
    RemoteMainlineService remoteMainlineService;
    /**
     * CRM-group browser service; getBrowserData sends requests here when the module argument is
     * "crm".
     */
    @RpcReference(group = "CRM")
    RemoteBrowserService remoteBrowserService;
    /**
     * Same interface bound to the odoc group; getBrowserData uses it when the module argument is
     * "odoc".
     */
    @RpcReference(group = "odoc")
    RemoteBrowserService odocRemoteBrowserService;
    /**
     * Engine-group form REST; source of field lists and of field lookups by condition for the
     * diff, creator, merge and file-field helpers.
     */
    @RpcReference(group = "workflow_engine")
    WfcFormRest wfcFormRest;
    @RpcReference
    WfcGetRequestDataRest wfcGetRequestDataRest;
    @RpcReference
    DocClientService docClientService;
    @RpcReference
    RemotePerformanceService remotePerformanceService;
    @RpcReference
    RemoteWorkrelatePlanService remoteWorkrelatePlanService;
    @RpcReference
    RemoteDataSourcesService remoteDataSourcesService;
    /**
     * Workflow-group remote sub-workflow REST, returned by getSubWfSetRest only when the module
     * type equals the WORKFLOW entity type name.
     */
    @RpcReference(group = "workflow")
    SubWfSetRest subWfSetRest;
    /**
     * Odoc-group counterpart, returned by getSubWfSetRest for every other non-current module type.
     */
    @RpcReference(group = "odoc")
    SubWfSetRest odocSubWfSetRest;
    /**
     * Workflow-group type REST, chosen by getWfpTypeSetRest for the WORKFLOW module name; the odoc
     * one below serves all other names.
     */
    @RpcReference(group = "workflow")
    WfpTypeSetRest wfpTypeSetRest;
    @RpcReference(group = "odoc")
    WfpTypeSetRest odocWfpTypeSetRest;
    @Autowired
    TypeInfoDao typeInfoDao;
    @Autowired
    GlobalFormRelateUtil globalFormRelateUtil;

    private final Logger logger = LoggerFactory.getLogger(WfpSubWfSetUtil.class);

    //创建人上下文只设置主流程第一个关联表关联的字段定义
    public List<SubWfSetEntity> addFieldContext(List<SubWfSetEntity> subWfSets, WeaUser user)
    {
        //如果为空，直接原样返回
        if (subWfSets == null || subWfSets.isEmpty())
        {
            // Null or empty input is returned as the same reference, so a null list stays null for
            // the caller.
            return subWfSets;
        }
        //给子流程集合字段,增加字段上下文id的值，只有从主流程关联表取值的，才会增加
        for (SubWfSetEntity baseSet : subWfSets)
        {
            // Null entries are skipped but left in the list.
            if (baseSet == null)
            {
                continue;
            }
            // The owning (main) workflow id; the per-detail overload resolves the creator field's
            // context against this workflow's first relate form.
            long workflowId = DataTransUtil.getLongValue(baseSet.getWorkflowId());
            // Each detail row is offered to the per-detail overload, which alone decides whether
            // the row changes.
            List<SubWfDetailSetEntity> detailSets = baseSet.getAllDetailSet();
            for (SubWfDetailSetEntity detailSet : detailSets)
            {
                addFieldContext(workflowId, detailSet, user);
            }
        }
        // Same list instance, changed in place: qualifying detail rows now carry a creator value
        // context id.
        return subWfSets;
    }

    /**
     * Registers a form-field context for a creator field taken from the main request and stores
     * its id on the row. Because it acts only when the creator type is MAIN_REQ_FIELD and the
     * context id is still empty, calling it again on the same row creates no second context.
     * Example: creatorValue "1001" with an empty context id, addFormContext returns 55, and
     * creatorValueCtxId becomes "55".
     */
    public void addFieldContext(long workflowId, SubWfDetailSetEntity detailSet, WeaUser user)
    {
        if (detailSet == null)
        {
            return;
        }
        //只有字段上下文为空，且设置来源为主流程的字段时，才会进行赋值
        if (detailSet.getCreatorType() == WfpSubWfCreatorTypeEnum.MAIN_REQ_FIELD && Strings.isNullOrEmpty(detailSet.getCreatorValueCtxId()))
        {
            // The context is always tied to the main workflow's first relate form, whatever form
            // the creator field may belong to.
            WfpRelateFormEntity relateForm = relateFormUtil.getFirstRelateForm(workflowId, user);
            long relateFormId = relateForm.getId();
            String fieldId = detailSet.getCreatorValue();
            // The creator value holds the field id; SUBWF_SET marks the usage scene of the context
            // being added.
            long createFieldContextId = wfpContextUtil.addFormContext(workflowId, relateFormId, ContextUsageScene.SUBWF_SET, fieldId, user);
            // Only a positive id is stored; zero or a negative result leaves the row without a
            // context id, so a later call will try again.
            if (createFieldContextId > 0)
            {
                detailSet.setCreatorValueCtxId(String.valueOf(createFieldContextId));
            }
            return;
        }
    }

    /**
     * Convenience overload that passes isEnable 1 through to the DAO.
     */
    public Set<Long> getAllSubWorkflowId(long workflowId, WeaUser user) throws Exception
    {
        return getAllSubWorkflowId(workflowId, user, 1);
    }

    /**
     * Convenience overload that passes isEnable 1 through to the DAO.
     */
    public Set<Long> getAllMainWorkflowId(long workflowId, WeaUser user) throws Exception
    {
        return getAllMainWorkflowId(workflowId, user, 1);
    }

    /**
     * 获取子流程所有的子流程ID
     * @param workflowId  主流程ID
     * @return 子流程
     * @throws Exception  异常
     */
    public Set<Long> getAllSubWorkflowId(long workflowId, WeaUser user, int isEnable) throws Exception
    {
        // -1 stands for no workflow; it, a null user or a missing tenant key all fail fast with
        // the same generic checked exception before any query runs.
        if (workflowId == -1L || user == null || Strings.isNullOrEmpty(user.getTenantKey()))
        {
            throw new Exception("params error!");
        }
        // DAO rows are kept only when their module type belongs to the running module (an empty
        // module type counts as current). Their sub-workflow ids are parsed to long, and the Set
        // removes duplicates when several settings point at the same sub-workflow.
        return subWfSetDao.getAllSubWorkflowId(workflowId, user.getTenantKey(), isEnable).stream().filter(d -> isCurrentModule(d.getModuleType())).map(d -> DataTransUtil.getLongValue(d.getSubWfId())).collect(Collectors.toSet());
    }

    /**
     * Mirrors getAllSubWorkflowId with the same checks and module filter, but collects each row's
     * workflowId (the owning workflow) instead of its subWfId.
     */
    public Set<Long> getAllMainWorkflowId(long workflowId, WeaUser user, int isEnable) throws Exception
    {
        if (workflowId == -1L || user == null || Strings.isNullOrEmpty(user.getTenantKey()))
        {
            throw new Exception("params error!");
        }
        return subWfSetDao.getAllMainWorkflowId(workflowId, user.getTenantKey(), isEnable).stream().filter(d -> isCurrentModule(d.getModuleType())).map(d -> DataTransUtil.getLongValue(d.getWorkflowId())).collect(Collectors.toSet());
    }

    /**
     * Same parameter guard, with -1 as the rejected key; the DAO result is returned without module
     * filtering.
     */
    public List<Long> getRefConditionKeyByWorkflowId(long conditionKey, WeaUser user) throws Exception
    {
        if (conditionKey == -1L || user == null || Strings.isNullOrEmpty(user.getTenantKey()))
        {
            throw new Exception("params error!");
        }

        return subWfSetDao.getRefConditionKeyByWorkflowId(conditionKey, user.getTenantKey());
    }

    /**
     * 根据基础信息id，获取差异子流程设置
     * @param baseInfo  基础信息
     * @param user  用户信息
     * @return  差异子流程表格数据
     */
    public List<Map<String, Object>> getDiffSubWfTableDatas(SubWfSetEntity baseInfo, WeaUser user)
    {
        // Resolved once and reused by the project, task, agenda and CRM lookups inside the loop.
        SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(user.getUserId());
        List<Map<String, Object>> datas = new ArrayList<>();
        // Checked before any remote call, so a setting without a diff field costs only the
        // employee lookup.
        if (Strings.isNullOrEmpty(baseInfo.getDiffFieldId())) // 差异字段为空，直接返回
        {
            return datas;
        }

        // The diff field is looked up by its context id within the main workflow, with
        // CALCULATE_COMPLEX_FIELD_RANGE set on the condition. Only the first match is used. With
        // no match formField stays null and every row keeps its raw diff value.
        WfFormFieldCondition condition = new WfFormFieldCondition();
        condition.setContextId(DataTransUtil.getLongValue(baseInfo.getDiffFieldId()));
        condition.setWorkflowId(DataTransUtil.getLongValue(baseInfo.getWorkflowId()));
        condition.setSpecialConfig(ConditionSpecialConfig.CALCULATE_COMPLEX_FIELD_RANGE);
        List<WfFormFieldEntity> formFields = wfcFormRest.getFormFieldByCondition(condition, user.getUserId());
        WfFormFieldEntity formField = null;
        if (!CollectionUtils.isEmpty(formFields))
        {
            formField = formFields.get(0);
        }

        // Diff detail rows are those stored under this setting's id for the user's tenant.
        List<SubWfDetailSetEntity> diffSubwfSetList = subWfSetDao.getDiffSubwfSetList(baseInfo.getId(), user.getTenantKey());
        try
        {
            // Clears the downgrade flag in the sentinel context before the remote calls made for
            // each row.
            WeaverSentinelContext.setDowngradeType(Boolean.FALSE);
            for (SubWfDetailSetEntity diffSubwfSet : diffSubwfSetList)
            {
                // Rows without a module type are stamped with the running module, so
                // formatWorkflowBrowser and the returned map always carry a concrete module.
                if (Strings.isNullOrEmpty(diffSubwfSet.getModuleType()))
                {
                    diffSubwfSet.setModuleType(ModuleUtil.getModuleName());
                }
                //字段可能已经删除，清空差异值
                if (formField != null && formField.isDelete())
                {
                    diffSubwfSet.setDiffFieldValue("");
                }
                // Round-tripping through fastjson turns the entity into a mutable property map,
                // which the steps below overwrite or extend with "diffFieldValue", "isAdd" and
                // "subWfId".
                Map<String, Object> data = JSONObject.parseObject(JSONObject.toJSONString(diffSubwfSet), Map.class);
                // The sub-workflow id becomes browser entities for its module; an empty id gives
                // an empty list.
                List<BrowserEntity> subWfId = formatWorkflowBrowser(diffSubwfSet.getModuleType(), diffSubwfSet.getSubWfId(), user);
                //取出实际值，转换成浏览按钮值
                String diffFieldValue = diffSubwfSet.getDiffFieldValue();
                // Conversion runs only with a value and a known field. Otherwise the map keeps the
                // raw string and gets no "isAdd" key.
                if (!Strings.isNullOrEmpty(diffFieldValue) && formField != null)
                {
                    // One list shared by the branches that append to it. Every matching branch
                    // writes "diffFieldValue", so with several matching tags the last matching
                    // branch in this order decides the stored value.
                    List<Map<String, String>> browserDatas = new ArrayList<>();
                    // The stored value is a comma-separated id list, e.g. "12,34", giving the
                    // strings ["12","34"] and, via getLongValue, valueIds [12, 34]; string ids go
                    // to tree and browser lookups, long ids to the rest.
                    String[] diffFieldValueArr = diffFieldValue.split(",");
                    List<String> diffFieldValues = Arrays.asList(diffFieldValueArr);
                    List<Long> valueIds = diffFieldValues.stream().map(value -> DataTransUtil.getLongValue(value)).collect(Collectors.toList());
                    List<WfFieldTypeTag> fieldTypeTags = formField.getFieldTags();
                    // Option-style fields (single box, multiple box, select menu and multistage
                    // below) return the raw option id strings as an array, with no name lookup.
                    if (fieldTypeTags.contains(WfFieldTypeTag.WF_SINGLE_BOX))
                    {
                        data.put("diffFieldValue", diffFieldValueArr);
                    }
                    if (fieldTypeTags.contains(WfFieldTypeTag.WF_MULTIPLE_BOX))
                    {
                        data.put("diffFieldValue", diffFieldValueArr);
                    }
                    if (fieldTypeTags.contains(WfFieldTypeTag.WF_SELECT_MENU))
                    {
                        data.put("diffFieldValue", diffFieldValueArr);
                    }
                    // 多级联动
                    if (fieldTypeTags.contains(WfFieldTypeTag.WF_SELECT_MULTISTAGE))
                    {
                        data.put("diffFieldValue", diffFieldValueArr);
                    }
                    // Tree fields resolve their option ids through the data template configured on
                    // the diff field, producing one id/name map per template detail returned.
                    if (fieldTypeTags.contains(WfFieldTypeTag.WF_TREE))
                    {
                        List<String> optionId = new ArrayList<>();
                        optionId.addAll(Arrays.asList(diffFieldValue.split(",")));
                        // The template id is read from the context field info's otherParams under
                        // "dataTemplateId", not from formField, and parsed from its string form.
                        WfFormFieldEntity fieldEntity = wfpContextUtil.getContextFieldInfo(DataTransUtil.getLongValue(baseInfo.getDiffFieldId()), user);
                        Map<String, Object> otherParams = fieldEntity.getOtherParams();
                        long templateId = DataTransUtil.getLongValue(DataTransUtil.null2String(otherParams.get("dataTemplateId")));
                        List<FormDataTemplateDetailDto> detailDtos = remoteDataSourcesService.queryDetailsByTemplateIdAndIds(templateId, optionId,
                                OrgUtil.getSimpleEmployeeById(user.getUserId()), null);
                        if (detailDtos != null)
                        {
                            for (FormDataTemplateDetailDto detailDto : detailDtos)
                            {
                                Map<String, String> browserData = new HashMap<>(16);
                                browserData.put("id", detailDto.getId());
                                browserData.put("name", (detailDto != null ? detailDto.getName() : ""));
                                browserDatas.add(browserData);
                            }
                        }
                        data.put("diffFieldValue", browserDatas);
                    }
                    // Personnel tags and the employee share, scope and organization field types
                    // are all treated as user ids and resolved to user names.
                    if (fieldTypeTags.contains(WfFieldTypeTag.WF_HRMRESOURCE) || isEmployeeShareField(formField) || isEmployeeScopeField(formField) || isEmployeeOrganization(formField))
                    {
                        List<WeaUser> users = OrgUtil.getUserList(valueIds);
                        for (WeaUser user1 : users)
                        {
                            Map<String, String> browserData = new HashMap<>(16);
                            browserData.put("id", String.valueOf(user1.getUserId()));
                            browserData.put("name", user1.getUserName());
                            browserDatas.add(browserData);
                        }
                        data.put("diffFieldValue", browserDatas);
                    }
                    // Department ids resolve to department id and name.
                    if (fieldTypeTags.contains(WfFieldTypeTag.WF_DEPARTMENT))
                    {
                        List<WeaDepartMent> depts = OrgUtil.getDepartMentList(valueIds);
                        for (WeaDepartMent dept : depts)
                        {
                            Map<String, String> browserData = new HashMap<>(16);
                            browserData.put("id", String.valueOf(dept.getDepartMentId()));
                            browserData.put("name", dept.getDepartMentName());
                            browserDatas.add(browserData);
                        }
                        data.put("diffFieldValue", browserDatas);
                    }
                    // Sub-company ids resolve through the sub-company service held by OrgConfig.
                    if (fieldTypeTags.contains(WfFieldTypeTag.WF_SUB_COMPANY))
                    {
                        List<WeaSubCompany> subCompany = OrgConfig.getSubCompService().getSubCompByIds(valueIds);
                        for (WeaSubCompany company : subCompany)
                        {
                            Map<String, String> browserData = new HashMap<>(16);
                            browserData.put("id", String.valueOf(company.getSubCompanyId()));
                            browserData.put("name", company.getSubCompanyName());
                            browserDatas.add(browserData);
                        }
                        data.put("diffFieldValue", browserDatas);
                    }
                    // Receive/send unit ids are looked up per tenant through the odoc receive-unit
                    // service.
                    if (fieldTypeTags.contains(WfFieldTypeTag.WF_DOC_RECEIVE_SEND))
                    {
                        List<OdocReceiveUnit> odocReceiveUnit = odocReceiveUnitRemoteService.getReceiveUnitById(valueIds, user.getTenantKey());
                        for (OdocReceiveUnit unit : odocReceiveUnit)
                        {
                            Map<String, String> browserData = new HashMap<>(16);
                            browserData.put("id", String.valueOf(unit.getId()));
                            browserData.put("name", unit.getReceiveUnitName());
                            browserDatas.add(browserData);
                        }
                        data.put("diffFieldValue", browserDatas);
                    }
                    // Project fields resolve to mainlines, queried with the current employee.
                    if (fieldTypeTags.contains(WfFieldTypeTag.WF_PROJECT))
                    {
                        List<SimpleMainline> simpleMainlines = remoteMainlineService.getMainlinesByIds(valueIds, employee);
                        for (SimpleMainline simpleMainline : simpleMainlines)
                        {
                            Map<String, String> browserData = new HashMap<>(16);
                            browserData.put("id", String.valueOf(simpleMainline.getId()));
                            browserData.put("name", simpleMainline.getName());
                            browserDatas.add(browserData);
                        }
                        data.put("diffFieldValue", browserDatas);
                    }
                    // Task fields resolve through the task service's related-item query, with the
                    // current employee.
                    if (fieldTypeTags.contains(WfFieldTypeTag.WF_TASK))
                    {
                        List<SimpleTask> tasks = remoteTaskService.queryRelates(valueIds, employee);
                        for (SimpleTask task : tasks)
                        {
                            Map<String, String> browserData = new HashMap<>(16);
                            browserData.put("id", String.valueOf(task.getId()));
                            browserData.put("name", task.getName());
                            browserDatas.add(browserData);
                        }
                        data.put("diffFieldValue", browserDatas);
                    }
                    // Document ids resolve to document id and name.
                    if (fieldTypeTags.contains(WfFieldTypeTag.WF_DOCUMENT))
                    {
                        List<Document> documents = docClientService.getByIds(valueIds);
                        for (Document document : documents)
                        {
                            Map<String, String> browserData = new HashMap<>(16);
                            browserData.put("id", String.valueOf(document.getId()));
                            browserData.put("name", document.getName());
                            browserDatas.add(browserData);
                        }
                        data.put("diffFieldValue", browserDatas);
                    }
                    // Approval fields hold request ids; the id written out is the request id and
                    // the name is the request name.
                    if (fieldTypeTags.contains(WfFieldTypeTag.WF_APPROVE))
                    {
                        List<WfcRequestBaseDataEntity> requestBaseInfo = wfcGetRequestDataRest.getRequestBaseData(valueIds, user.getTenantKey());
                        for (WfcRequestBaseDataEntity requestBase : requestBaseInfo)
                        {
                            Map<String, String> browserData = new HashMap<>(16);
                            browserData.put("id", String.valueOf(requestBase.getRequestId()));
                            browserData.put("name", requestBase.getRequestName());
                            browserDatas.add(browserData);
                        }
                        data.put("diffFieldValue", browserDatas);
                    }
                    // Schedule fields resolve to agenda items, queried with the current employee.
                    if (fieldTypeTags.contains(WfFieldTypeTag.WF_SCHEDULE))
                    {
                        List<SimpleAgenda> simpleAgendas = remoteAgendaService.getSimpleByIds(valueIds, employee);
                        for (SimpleAgenda simpleAgenda : simpleAgendas)
                        {
                            Map<String, String> browserData = new HashMap<>(16);
                            browserData.put("id", String.valueOf(simpleAgenda.getId()));
                            browserData.put("name", simpleAgenda.getName());
                            browserDatas.add(browserData);
                        }
                        data.put("diffFieldValue", browserDatas);
                    }

                    // CRM-backed tags each name a CRM browser type and pass the string ids. Unlike
                    // the branches above, they replace browserDatas with a fresh list instead of
                    // appending to it.
                    if (fieldTypeTags.contains(WfFieldTypeTag.WF_CLIENT))
                    {
                        browserDatas = getCrmBrowserData("customer", diffFieldValues, employee);
                        data.put("diffFieldValue", browserDatas);
                    }
                    if (fieldTypeTags.contains(WfFieldTypeTag.WF_CLUE))
                    {
                        browserDatas = getCrmBrowserData("clue", diffFieldValues, employee);
                        data.put("diffFieldValue", browserDatas);
                    }
                    if (fieldTypeTags.contains(WfFieldTypeTag.WF_ORDER))
                    {
                        browserDatas = getCrmBrowserData("orderform", diffFieldValues, employee);
                        data.put("diffFieldValue", browserDatas);
                    }
                    if (fieldTypeTags.contains(WfFieldTypeTag.WF_CUSTOMER_CONTACT))
                    {
                        browserDatas = getCrmBrowserData("contact", diffFieldValues, employee);
                        data.put("diffFieldValue", browserDatas);
                    }
                    if (fieldTypeTags.contains(WfFieldTypeTag.WF_BUSINESS))
                    {
                        browserDatas = getCrmBrowserData("saleChance", diffFieldValues, employee);
                        data.put("diffFieldValue", browserDatas);
                    }
                    if (fieldTypeTags.contains(WfFieldTypeTag.WF_PRODUCT))
                    {
                        browserDatas = getCrmBrowserData("production", diffFieldValues, employee);
                        data.put("diffFieldValue", browserDatas);
                    }
                    if (fieldTypeTags.contains(WfFieldTypeTag.WF_CONTRACT))
                    {
                        browserDatas = getCrmBrowserData("contract", diffFieldValues, employee);
                        data.put("diffFieldValue", browserDatas);
                    }
                    if (fieldTypeTags.contains(WfFieldTypeTag.WF_ACTIVE))
                    {
                        browserDatas = getCrmBrowserData("marketactivity", diffFieldValues, employee);
                        data.put("diffFieldValue", browserDatas);
                    }
                    if (fieldTypeTags.contains(WfFieldTypeTag.WF_QUOTATION))
                    {
                        browserDatas = getCrmBrowserData("quote", diffFieldValues, employee);
                        data.put("diffFieldValue", browserDatas);
                    }
                    if (fieldTypeTags.contains(WfFieldTypeTag.WF_OPPONENT))
                    {
                        browserDatas = getCrmBrowserData("competitor", diffFieldValues, employee);
                        data.put("diffFieldValue", browserDatas);
                    }
                    // Performance flow data arrives as maps; "id" and "name" are read by key
                    // through null2String.
                    if (fieldTypeTags.contains(WfFieldTypeTag.WF_PERFORMANCE))
                    {
                        List<Map<String, Object>> flowDataList = remotePerformanceService.getFlowDataList(valueIds, user.getTenantKey());
                        for (Map<String, Object> flowData : flowDataList)
                        {
                            Map<String, String> browserData = new HashMap<>(16);
                            browserData.put("id", DataTransUtil.null2String(flowData.get("id")));
                            browserData.put("name", DataTransUtil.null2String(flowData.get("name")));
                            browserDatas.add(browserData);
                        }
                        data.put("diffFieldValue", browserDatas);
                    }
                    // Work report info arrives as maps, read the same way by the "id" and "name"
                    // keys.
                    if (fieldTypeTags.contains(WfFieldTypeTag.WF_REPORT))
                    {
                        List<Map<String, Object>> workreportInfo = remoteWorkrelatePlanService.getWorkreportInfosByIds(valueIds, user.getTenantKey());
                        for (Map<String, Object> report : workreportInfo)
                        {
                            Map<String, String> browserData = new HashMap<>(16);
                            browserData.put("id", DataTransUtil.null2String(report.get("id")));
                            browserData.put("name", DataTransUtil.null2String(report.get("name")));
                            browserDatas.add(browserData);
                        }
                        data.put("diffFieldValue", browserDatas);
                    }
                    // Attendance fields hold employee ids, resolved per tenant to employee id and
                    // name.
                    if (fieldTypeTags.contains(WfFieldTypeTag.WF_ATTEND))
                    {
                        List<SimpleEmployee> employees = OrgUtil.getSimpleEmployeeListByIds(valueIds, user.getTenantKey());
                        for (SimpleEmployee employee1 : employees)
                        {
                            Map<String, String> browserData = new HashMap<>(16);
                            browserData.put("id", String.valueOf(employee1.getId()));
                            browserData.put("name", employee1.getName());
                            browserDatas.add(browserData);
                        }
                        data.put("diffFieldValue", browserDatas);
                    }
                    if (fieldTypeTags.contains(WfFieldTypeTag.WF_BROWSER_RELATE))
                    {
                    }
                    // Related-odoc fields, recognised by field type string, go through the odoc
                    // browser service with browser type "odocRequest".
                    if (isRelateODoc(formField))
                    {
                        browserDatas = getBrowserData("odoc", "odocRequest", diffFieldValues, employee);
                        data.put("diffFieldValue", browserDatas);
                    }
                    // Set only on rows whose value went through conversion.
                    data.put("isAdd", false);
                }
                // Replaces the raw sub-workflow id from serialization with its browser entity
                // list.
                data.put("subWfId", subWfId);
                datas.add(data);
            }
        }
        catch (RpcException rpcException)
        {
            // An exception aborts the loop. Rows built so far are returned, the failing row and
            // the rows after it are left out, and only the message is logged.
            logger.error(rpcException.getMessage());
        }
        catch (Exception e)
        {
            logger.error(e.getMessage());
        }
        return datas;
    }

    private List<Map<String, String>> getCrmBrowserData(String type, List<String> ids, SimpleEmployee employee)
    {
        // CRM shortcut for getBrowserData with module fixed to "crm".
        return getBrowserData("crm", type, ids, employee);
    }

    /**
     * Sends one BrowserParam carrying the type, module, ids and employee to the browser service
     * for the module. The result map is keyed by browser type, and each entity becomes an
     * id/content map. Example: module "crm", type "customer", ids ["7"] returns [{id:"7",
     * name:<content>}].
     */
    private List<Map<String, String>> getBrowserData(String module, String type, List<String> ids, SimpleEmployee employee)
    {
        List<Map<String, String>> browserDatas = new ArrayList<>();
        BrowserParam param = new BrowserParam();
        param.setBrowserType(type);
        param.setModule(module);
        param.setDataIds(ids);
        param.setUser(employee);
        List<BrowserParam> params = new ArrayList<>();
        params.add(param);
        Map<String, List<BrowserEntity>> browserByParam = null;
        //按模块选择对应的远程浏览服务
        switch (module)
        {
            case "crm":
                browserByParam = remoteBrowserService.queryBrowserByParam(params);
                break;
            case "odoc":
                browserByParam = odocRemoteBrowserService.queryBrowserByParam(params);
                break;
            // Any module other than "crm" or "odoc" makes no remote call and leaves the result
            // null, which returns an empty list below.
            default:
                break;
        }
        if (browserByParam == null)
        {
            return browserDatas;
        }
        List<BrowserEntity> browserEntities = browserByParam.get(type);
        for (BrowserEntity entity : browserEntities)
        {
            Map<String, String> browserData = new HashMap<>(16);
            browserData.put("id", String.valueOf(entity.getId()));
            browserData.put("name", entity.getContent());
            browserDatas.add(browserData);
        }
        return browserDatas;
    }

    public List<SubWfSetEntity> getManualSubWfSetInfo(long workflowId, long nodeId, String tenantKey)
    {
        // Pass-through to the DAO for manual sub-workflow settings of this workflow and node.
        return subWfSetDao.getManualSubWfSetInfo(workflowId, nodeId, tenantKey);
    }

    public List<SubWfSetEntity> getOtherManualSubWfSetInfo(long workflowId, long nodeId, String tenantKey)
    {
        // Pass-through to the DAO for the other manual settings of this workflow and node.
        return subWfSetDao.getOtherManualSubWfSetInfo(workflowId, nodeId, tenantKey);
    }

    public boolean isManualSubWfSetOpen(String subWfSetId, String tenantKey)
    {
        SubWfSetEntity subWfSet = subWfSetDao.getSetById(subWfSetId, tenantKey);
        // A missing setting counts as closed; otherwise the setting's enable flag decides.
        return subWfSet == null ? false : subWfSet.isEnable();
    }

    /**
     * For each sub-workflow detail, takes the sub-workflow's first relate form and maps every
     * field id on it to itself, keyed by the detail's dataRuleId. Example: rule "r1" whose
     * sub-workflow form has fields 10 and 11 yields {"r1": {10:10, 11:11}}. Each relate form is
     * processed once, so a later rule whose sub-workflow shares that form gets no entry.
     */
    public Map<String, Map<Long, Long>> getFieldMaps(Long workflowId, WeaUser user)
    {
        Map<String, Map<Long, Long>> fieldMaps = new HashMap<>(16);
        List<Map<String, String>> sumSubSetDetail = subWfSetDao.getSumSubSetDetail(workflowId, user.getTenantKey());
        logger.info("workflowId:{},sumSubSetDetail:{}", workflowId, JSONObject.toJSON(sumSubSetDetail));
        if (sumSubSetDetail.isEmpty())
        {
            return fieldMaps;
        }
        Iterator<Map<String, String>> iterator = sumSubSetDetail.iterator();
        //同一关联表只处理一次
        Set<String> relateFormIds = new HashSet<>();
        while (iterator.hasNext())
        {
            Map<String, String> subSetDetail = iterator.next();
            logger.info("workflowId:{},subSetDetail:{}", workflowId, JSONObject.toJSON(subSetDetail));
            String dataRuleId = DataTransUtil.null2String(subSetDetail.get("dataRuleId"));
            String subWfId = DataTransUtil.null2String(subSetDetail.get("subWfId"));
            // Details without a sub-workflow id are skipped and never reach the relate-form
            // lookup.
            if (Strings.isNullOrEmpty(subWfId))
            {
                continue;
            }
            WfpRelateFormEntity relateForm = relateFormUtil.getFirstRelateForm(DataTransUtil.getLongValue(subWfId), user);
            // Form ids are tracked as strings and checked before any field fetch, so each shared
            // form is fetched once.
            if (relateFormIds.contains(String.valueOf(relateForm.getId())))
            {
                continue;
            }
            relateFormIds.add(String.valueOf(relateForm.getId()));
            List<WfFormFieldEntity> formFields = wfcFormRest.getFormFieldList(relateForm.getId(), null, user.getUserId());
            logger.info("relateForm:{},formFields:{}", relateForm.getId(), JSONObject.toJSON(formFields));
            Map<Long, Long> fieldMap = new HashMap<>(16);
            for (WfFormFieldEntity field : formFields)
            {
                fieldMap.put(field.getId(), field.getId());
            }
            // Keyed by dataRuleId; a rule id seen twice with different forms keeps the map written
            // last.
            fieldMaps.put(dataRuleId, fieldMap);
        }
        logger.info("fieldMaps:{}", JSONObject.toJSON(fieldMaps));
        return fieldMaps;
    }

    /**
     * Builds the browser for choosing a sub-workflow: company-level workflows whose form types are
     * in SUBFLOWLIMITRELATEFORMTYPE, with advanced search on. The workflow id is carried in the
     * "ebbusinessid" request header.
     */
    public WeaBrowserBean getWorkflowBrowserParams(String tenantkey, String workflowId)
    {
        Map<String, Object> params = new HashMap<>(16);
        params.put("belongType", WfpBelongType.COMPANY.getCode());
        params.put("formTypes", WfBrowserDataUtil.SUBFLOWLIMITRELATEFORMTYPE);
        Map<String, String> associativeProps = new HashMap<>();
        // Placeholder text comes from a localized label looked up by id, with the given text as
        // default.
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "\u8bf7\u9009\u62e9"));
        WeaBrowserBean workflowBrowser = new WeaBrowserBean();
        workflowBrowser.setType("workflowPathBrowser");
        workflowBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        workflowBrowser.setHasAdvanceSearch(true);
        workflowBrowser.setCommonParams(params);
        Map<String, Object> headerParams = new HashMap<>();
        headerParams.put("ebbusinessid", workflowId);
        workflowBrowser.setRequestHeaderParams(headerParams);
        workflowBrowser.setBrowserAssociativeProps(associativeProps);
        return workflowBrowser;
    }

    /**
     * Multi-select node browser of the running module's path-definition URL. The same params map
     * holding workflowId serves as data, complete and dest params, and the id is also sent in the
     * "ebbusinessid" header.
     */
    public WeaBrowserBean getNodeBrowserBean(String workflowId)
    {
        WeaBrowserBean subNodeBrowser = new WeaBrowserBean();
        subNodeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        subNodeBrowser.setType("workflowPathNodeBrowser");
        subNodeBrowser.setMultiple(true);
        subNodeBrowser.setHasAdvanceSearch(true);
        Map<String, Object> params = new HashMap<>();
        params.put("workflowId", workflowId);
        subNodeBrowser.setDataParams(params);
        subNodeBrowser.setCompleteParams(params);
        subNodeBrowser.setDestDataParams(params);
        Map<String, Object> headerParams = new HashMap<>();
        headerParams.put("ebbusinessid", workflowId);
        subNodeBrowser.setRequestHeaderParams(headerParams);
        return subNodeBrowser;
    }

    /**
     * Same node browser, but its module URL comes from the SdkModuleEnum entry for the given
     * module, so nodes of a workflow in another module can be browsed.
     */
    public WeaBrowserBean getNodeBrowserBean(String workflowId, String module)
    {
        String modurlUrl = SdkModuleEnum.getByModule(module).getBrowserModule();
        WeaBrowserBean subNodeBrowser = new WeaBrowserBean();
        subNodeBrowser.setModule(modurlUrl);
        subNodeBrowser.setType("workflowPathNodeBrowser");
        subNodeBrowser.setMultiple(true);
        subNodeBrowser.setHasAdvanceSearch(true);
        Map<String, Object> params = new HashMap<>();
        params.put("workflowId", workflowId);
        subNodeBrowser.setDataParams(params);
        subNodeBrowser.setCompleteParams(params);
        subNodeBrowser.setDestDataParams(params);
        Map<String, Object> headerParams = new HashMap<>();
        headerParams.put("ebbusinessid", workflowId);
        subNodeBrowser.setRequestHeaderParams(headerParams);
        return subNodeBrowser;
    }

    /**
     * Collects the main workflow's personnel fields plus employee-share fields under the hrm key,
     * and its receive/send unit fields under the unit key, each as comma-joined ids. Example:
     * personnel 11 and 12 with share field 15 gives "11,12,15". On any exception the map holds
     * whatever was put so far, possibly nothing.
     */
    public Map<String, Object> getCreatorFieldInfo(String workflowId, WeaUser user)
    {
        Map<String, Object> fieldInfo = new HashMap<>(16);
        try
        {
            List<WfFormFieldEntity> allFields = wfcFormRest.getFormFieldByWfId(DataTransUtil.getLongValue(workflowId), null, user.getUserId());
            List<WfFormFieldEntity> employeeShare = allFields.stream().filter(f -> isEmployeeShareField(f)).collect(Collectors.toList());
            List<WfFormFieldEntity> hrmFields = formUtil.filterFieldByTypeTags(WfFieldTypeTag.WF_HRMRESOURCE.getTag(), allFields, user.getUserId());
            List<WfFormFieldEntity> docFields = formUtil.filterFieldByTypeTags(WfFieldTypeTag.WF_DOC_RECEIVE_SEND.getTag(), allFields, user.getUserId());
            // Share fields are appended after the tag-filtered personnel fields, which fixes the
            // order of the joined ids.
            hrmFields.addAll(employeeShare);
            List<String> hrmFieldIds = hrmFields.stream().map(f -> String.valueOf(f.getId())).collect(Collectors.toList());
            List<String> docFieldIds = docFields.stream().map(f -> String.valueOf(f.getId())).collect(Collectors.toList());
            fieldInfo.put(HRM_FIELDID_KEY, String.join(",", hrmFieldIds));
            fieldInfo.put(UNIT_FIELDID_KEY, String.join(",", docFieldIds));
        }
        catch (Exception e)
        {
            logger.error("err", e);
        }
        return fieldInfo;
    }

    /**
     * Maps field id to field type, keeping only FileComponent, Document and ImageComponent fields,
     * e.g. {"301": "FileComponent"}. An empty field list or any exception yields an empty or
     * partial map.
     */
    public Map<String, Object> getFieldInfoList(String workflowId, WeaUser user)
    {
        Map<String, Object> fieldInfo = new HashMap<>(16);
        try
        {
            WfFormFieldCondition wfFormFieldCondition = new WfFormFieldCondition(DataTransUtil.getLongValue(workflowId));
            List<WfFormFieldEntity> formFields = wfcFormRest.getFormFieldByCondition(wfFormFieldCondition, user.getUserId());
            if (CollectionUtils.isEmpty(formFields))
            {
                return fieldInfo;
            }
            //只保留附件、文档、图片类字段
            for (WfFormFieldEntity formField : formFields)
            {
                String fieldType = formField.getFieldType();
                if (!"FileComponent".equals(fieldType) && !"Document".equals(fieldType) && !"ImageComponent".equals(fieldType))
                {
                    continue;
                }
                fieldInfo.put(String.valueOf(formField.getId()), fieldType);
            }
        }
        catch (Exception e)
        {
            logger.error("GetFieldInfoList Exception:", e);
        }
        return fieldInfo;
    }

    /**
     * Creator candidates are personnel, employee share, scope and organization, then receive/send
     * unit fields, in that order. Deleted fields stay in the list, labelled and disabled, so a
     * saved choice still shows. Exceptions leave a partial list and log only the message.
     */
    public List<WeaFormOption> getCreatorFieldOptions(SubWfSetEntity baseSet, WeaUser user)
    {
        List<WeaFormOption> options = new ArrayList<>();
        try
        {
            List<WfFormFieldEntity> allFields = wfcFormRest.getFormFieldByWfId(DataTransUtil.getLongValue(baseSet.getWorkflowId()), null, user.getUserId());
            List<WfFormFieldEntity> hrmFields = formUtil.filterFieldByTypeTags(WfFieldTypeTag.WF_HRMRESOURCE.getTag(), allFields, user.getUserId());
            List<WfFormFieldEntity> docFields = formUtil.filterFieldByTypeTags(WfFieldTypeTag.WF_DOC_RECEIVE_SEND.getTag(), allFields, user.getUserId());
            List<WfFormFieldEntity> employeeShareField = allFields.stream().filter(f -> isEmployeeShareField(f)).collect(Collectors.toList());
            List<WfFormFieldEntity> employeeScopeField = allFields.stream().filter(f -> isEmployeeScopeField(f)).collect(Collectors.toList());
            List<WfFormFieldEntity> employeeOrganizationField = allFields.stream().filter(f -> isEmployeeOrganization(f)).collect(Collectors.toList());
            hrmFields.addAll(employeeShareField);
            hrmFields.addAll(employeeScopeField);
            hrmFields.addAll(employeeOrganizationField);
            hrmFields.addAll(docFields);
            //明细触发时，只保留主表字段和触发明细表的字段
            if (baseSet.getTriSourceType() == WfpSubWfTrSourceTypeEnum.DETAIL)
            {
                long triSource = DataTransUtil.getLongValue(baseSet.getTriSource());
                // && binds tighter than ||, so this keeps every main-table field plus the detail
                // fields whose table id equals the trigger source.
                hrmFields = hrmFields.stream().filter(f -> f.isDetail() && f.getDetailTableId() == triSource || !f.isDetail()).collect(Collectors.toList());
            }
            for (WfFormFieldEntity field : hrmFields)
            {
                // Deleted fields get a bracketed localized label appended to their name.
                String deleteDesc = field.isDelete() ? String.format("[%s]", SystemEnv.getHtmlLabelName(61087L, "\u5df2\u5220\u9664")) : "";
                String fieldName = String.format("%s%s", field.getName(), deleteDesc);
                WeaFormOption option = new WeaFormOption(DataTransUtil.null2String(field.getId()), fieldName);
                option.setDisabled(field.isDelete());
                options.add(option);
            }
        }
        catch (Exception e)
        {
            logger.error(e.getMessage());
        }
        return options;
    }

    public String getNewDataRuleId(long oldDataRuleId, WeaUser user)
    {
        // Copies the field mapping rule identified by the old id for this user; copyDataRuleId
        // supplies the new id, which is returned as a string.
        FmCopyConfigDto copyDto = new FmCopyConfigDto();
        copyDto.setOldFieldMappingId(oldDataRuleId);
        copyDto.setUser(user);
        return String.valueOf(copyDataRuleIdUtil.copyDataRuleId(copyDto));
    }

    /**
     * Merge field options come from every relate form of the main workflow. Only detail-table
     * fields of the trigger detail table qualify, and video/audio recordings and fields carrying
     * any tag from getFilterTags are excluded. Deleted fields are kept but labelled and disabled.
     */
    public List<WeaFormOption> getMergerFieldOptions(SubWfSetEntity setInfo, WeaUser user)
    {
        List<WfpRelateFormEntity> relateForms = relateFormUtil.getRelateFormList(DataTransUtil.getLongValue(setInfo.getWorkflowId()), user);
        long triSource = DataTransUtil.getLongValue(setInfo.getTriSource());
        List<WfFieldTypeTag> filterTags = getFilterTags();
        String deleteDesc = String.format("[%s]", SystemEnv.getHtmlLabelName(61087L, "\u5df2\u5220\u9664"));
        List<WeaFormOption> mergerFieldOptions = new ArrayList<>();
        for (WfpRelateFormEntity relateForm : relateForms)
        {
            List<WfFormFieldEntity> allFields = formUtil.getFormFieldList(relateForm.getId(), null, user.getUserId());
            List<WfFormFieldEntity> detailFields = formUtil.filterDetailTableFields(allFields, user.getUserId());
            for (WfFormFieldEntity field : detailFields)
            {
                if ("VideoRecord".equalsIgnoreCase(field.getFieldType()) || "AudioRecord".equalsIgnoreCase(field.getFieldType()))
                {
                    continue;
                }
                List<WfFieldTypeTag> fieldTags = field.getFieldTags();
                // A non-empty intersection between the field's tags and the unsupported tags
                // excludes the field.
                List<WfFieldTypeTag> results = filterTags.stream().filter(tag -> fieldTags.contains(tag)).collect(Collectors.toList());
                //排除不支持合并的字段类型及非触发明细表的字段
                if (!results.isEmpty() || field.getDetailTableId() != triSource)
                {
                    continue;
                }
                String fieldName = String.format("%s%s", field.getName(), field.isDelete() ? deleteDesc : "");
                WeaFormOption option = new WeaFormOption(DataTransUtil.null2String(field.getId()), fieldName);
                option.setDisabled(field.isDelete());
                mergerFieldOptions.add(option);
            }
        }
        return mergerFieldOptions;
    }

    /**
     * Resolves one workflow id into browser entities for its module. An empty id returns an empty
     * list without a call, and an empty module type falls back to the running module.
     */
    public List<BrowserEntity> formatWorkflowBrowser(String moduleType, String workflowId, WeaUser user)
    {
        List<BrowserEntity> workflowBrowserDatas = new ArrayList<>();
        if (Strings.isNullOrEmpty(workflowId))
        {
            return workflowBrowserDatas;
        }
        if (Strings.isNullOrEmpty(moduleType))
        {
            moduleType = ModuleUtil.getModuleName();
        }
        List<String> ids = new ArrayList<>();
        ids.add(workflowId);
        Map<String, List<String>> params = new HashMap<>();
        // The request is keyed by module type so the browser util looks the id up in that module's
        // data.
        params.put(moduleType, ids);
        workflowBrowserDatas = browserDataUtil.formatWorkflowBrowser(params, user);
        return workflowBrowserDatas;
    }

    /**
     * Base info comes from the local service for the current module, otherwise from that module's
     * remote REST. Any exception yields an empty entity rather than null.
     */
    public WfpBaseInfoEntity getBaseInfo(long workflowId, String module, WeaUser user)
    {
        WfpBaseInfoEntity baseInfoEntity;
        try
        {
            if (isCurrentModule(module))
            {
                baseInfoEntity = getService().getBaseInfo(workflowId, user).getData();
            }
            else
            {
                baseInfoEntity = getSubWfSetRest(module).getBaseInfo(workflowId, user).getData();
            }
        }
        catch (Exception e)
        {
            baseInfoEntity = new WfpBaseInfoEntity();
            logger.error("err:", e);
        }
        return baseInfoEntity;
    }

    public List<WfpNodeBaseEntity> getNodeBaseInfo(long workflowId, String module, WeaUser user)
    {
        List<WfpNodeBaseEntity> nodeBaseEntities;
        try
        {
            if (isCurrentModule(module))
            {
                // Local nodes are read by tenant and the user's language id.
                nodeBaseEntities = nodeBaseDao.getNodeBaseInfoByWorkflowid(workflowId, user.getTenantKey(), user.getLanguageId());
            }
            else
            {
                nodeBaseEntities = getSubWfSetRest(module).getNodeBaseInfo(workflowId, user).getData();
            }
        }
        catch (Exception e)
        {
            // Failure yields an empty list, so callers can iterate without a null check.
            nodeBaseEntities = new ArrayList<>();
            logger.error("err:", e);
        }
        return nodeBaseEntities;
    }

    /**
     * A null base info returns null, while a lookup failure returns an empty entity. Callers must
     * handle both cases.
     */
    public WfpTypeInfoEntity getWorkflowTypeInfo(WfpBaseInfoEntity baseInfo, WeaUser user, String module)
    {
        WfpTypeInfoEntity wfpTypeInfoEntity = null;
        if (baseInfo == null)
        {
            return wfpTypeInfoEntity;
        }
        try
        {
            if (isCurrentModule(module))
            {
                // Local type info is keyed by the workflow type, tenant and the running module.
                wfpTypeInfoEntity = typeInfoDao.getTypeInfo(baseInfo.getWorkflowType(), user.getTenantKey(), ModuleUtil.getModule());
            }
            else
            {
                WfpTypeSetRest wfSetRest = getWfpTypeSetRest(module);
                wfpTypeInfoEntity = wfSetRest.getWfpTypeInfo(baseInfo.getWorkflowType(), user.getUserId());
            }
        }
        catch (Exception e)
        {
            wfpTypeInfoEntity = new WfpTypeInfoEntity();
            logger.error("err:", e);
        }
        return wfpTypeInfoEntity;
    }

    public List<WfFormEntity> getFormListByWorkflowId(long workflowId, WeaUser user, String module)
    {
        List<WfFormEntity> formEntities = new ArrayList<>();
        // -1 means no workflow and returns an empty list without a lookup; a failure also leaves
        // the list empty.
        if (workflowId == -1L)
        {
            return formEntities;
        }
        try
        {
            if (isCurrentModule(module))
            {
                formEntities = formUtil.getFormListByWorkflowId(workflowId, user.getUserId());
            }
            else
            {
                formEntities = getSubWfSetRest(module).getFormListByWorkflowId(workflowId, user).getData();
            }
        }
        catch (Exception e)
        {
            logger.error("err:", e);
        }
        return formEntities;
    }

    public String getSubWorkflowName(WfpBaseInfoEntity baseInfoEntity, boolean hasMoreModule, String moule)
    {
        // Empty name when there is no base info; the prefix below is added only to a non-empty
        // name.
        String workflowName = baseInfoEntity != null ? baseInfoEntity.getWorkflowName() : "";
        //购买了多个模块时，名称前加上模块名
        if (hasMoreModule && !Strings.isNullOrEmpty(workflowName))
        {
            // An empty module means the running module. Example: name "Leave" with module label
            // "X" becomes "[X]Leave".
            String moduleType = Strings.isNullOrEmpty(moule) ? ModuleUtil.getModuleName() : moule;
            SdkModuleEnum moduleEnum = SdkModuleEnum.getByModule(moduleType);
            String moduleName = SystemEnv.getHtmlLabelName(moduleEnum.getLabelId(), moduleEnum.getModuleName());
            workflowName = "[" + moduleName + "]" + workflowName;
        }
        return workflowName;
    }

    /**
     * -1 answers false. The remote branch has no catch here, so RPC exceptions reach the caller.
     */
    public boolean isNewFormDesignerByWorkflowId(Long workflowId, WeaUser user, String module)
    {
        if (workflowId == -1L)
        {
            return false;
        }
        if (isCurrentModule(module))
        {
            return globalFormRelateUtil.isNewFormDesignerByWorkflowId(workflowId, user);
        }
        return getSubWfSetRest(module).isNewFormDesignerByWorkflowId(workflowId, user);
    }

    public boolean hasMoreModule(WeaUser user)
    {
        List<String> purchaseModule = modulePurchasedUtil.listPurchasedModules(user);
        // True only when the purchased modules list both the ODOC and the WORKFLOW entity type
        // names.
        boolean hasMoreModule = purchaseModule.contains(ModuleType.ODOC.getEntityType().name()) && purchaseModule.contains(ModuleType.WORKFLOW.getEntityType().name());
        return hasMoreModule;
    }

    public List<WfpRelateFormEntity> getRelateFormListByCondition(List<Long> workflowIds, WeaUser user, String module)
    {
        // Relate forms are queried by a condition that holds only the workflow id list.
        FormRelateCondition condition = new FormRelateCondition();
        condition.setWorkflowIds(workflowIds);
        if (isCurrentModule(module))
        {
            // The local form-relate service is obtained per user through ServiceUtil.
            return getFormRelateService(user).getRelateFormListByCondition(condition, user);
        }
        return getSubWfSetRest(module).getRelateFormListByCondition(condition, user).getData();
    }

    public List<BrowserEntity> transformToBrowserData(String browserValue, WfBrowserTypeEnum browserType, WeaUser user, String module)
    {
        if (isCurrentModule(module))
        {
            // Local conversion uses the static browser util; other modules convert through their
            // remote REST.
            return WfBrowserDataUtil.transformToBrowserData(browserValue, browserType, user);
        }
        return getSubWfSetRest(module).transformToBrowserData(browserValue, browserType, user).getData();
    }

    public boolean clearNodeSet(String subSetDetailId, String tenantKey)
    {
        // Clears the flow-to-node setting tied to the detail id and reports true regardless of the
        // DAO result.
        archiveSetDao.clearFlowToNode(subSetDetailId, tenantKey);
        return true;
    }

    /**
     * Removes deleted detail ids from every archive setting's comma-separated scope, then deletes
     * the scope sets tied to those ids. Example: scope "3,5,8" with deleteIds ["5"] becomes "3,8".
     * A null or empty deleteIds returns false with no changes.
     */
    public boolean clearSubSetDetail(Long workflowId, List<String> deleteIds, WeaUser user)
    {
        if (deleteIds == null || deleteIds.isEmpty())
        {
            return false;
        }
        // One timestamp shared by all scope updates and the final delete, so every change from
        // this call carries the same time.
        LocalDateTime updateTime = LocalDateTime.now();
        // Archive settings are read for the workflow with -1 as the node argument, for the user's
        // tenant.
        List<SubWfArchiveSetEntity> allArchiveSet = archiveSetDao.getAllArchiveSet(workflowId, -1L, user.getTenantKey());
        // Settings without a scope have nothing to remove from and are skipped.
        allArchiveSet = allArchiveSet.stream().filter(d -> !Strings.isNullOrEmpty(d.getScope())).collect(Collectors.toList());
        //从归档设置的范围中移除已删除的子流程明细
        for (SubWfArchiveSetEntity archiveSet : allArchiveSet)
        {
            String scope = archiveSet.getScope();
            List<String> subSetDetailIds = Arrays.asList(scope.split(","));
            // Ids are compared as strings, so deleteIds must use the same text form as the stored
            // scope.
            subSetDetailIds = subSetDetailIds.stream().filter(d -> !deleteIds.contains(d)).collect(Collectors.toList());
            archiveSet.setTenantKey(user.getTenantKey());
            archiveSet.setUpdateTime(updateTime);
            archiveSet.setScope(String.join(",", subSetDetailIds));
            // Every scoped setting is rewritten, even when none of its ids were deleted.
            archiveSetDao.updateArchiveSet(archiveSet);
        }
        archiveSetDao.deleteScopeSetBySubDetailId(deleteIds, Timestamp.valueOf(updateTime), user.getTenantKey());
        return true;
    }

    private SubWfSetService getService()
    {
        // Local sub-workflow service looked up through ServiceUtil on each call.
        return (SubWfSetService) ServiceUtil.getService(SubWfSetServiceImpl.class);
    }

    private FormRelateService getFormRelateService(WeaUser user)
    {
        return (FormRelateService) ServiceUtil.getService(FormRelateServiceImpl.class, user);
    }

    public boolean isCurrentModule(String moduleType)
    {
        // A null or empty module type counts as the running module, so data without a module type
        // always takes the local path.
        return Strings.isNullOrEmpty(moduleType) || moduleType.equals(ModuleUtil.getModuleName());
    }

    private SubWfSetRest getSubWfSetRest(String moduleType)
    {
        // Only the exact WORKFLOW entity type name selects the workflow group; any other value,
        // odoc included, goes to the odoc stub.
        if (ModuleType.WORKFLOW.getEntityType().name().equals(moduleType))
        {
            return subWfSetRest;
        }
        return odocSubWfSetRest;
    }

    private WfpTypeSetRest getWfpTypeSetRest(String moduleType)
    {
        // Same routing rule as getSubWfSetRest, applied to the type REST stubs.
        if (ModuleType.WORKFLOW.getEntityType().name().equals(moduleType))
        {
            return wfpTypeSetRest;
        }
        return odocWfpTypeSetRest;
    }

    //不支持作为合并字段的字段类型
    private List<WfFieldTypeTag> getFilterTags()
    {
        // A fresh list per call; callers only test membership against it.
        List<WfFieldTypeTag> filterTags = new ArrayList<>();
        filterTags.add(WfFieldTypeTag.WF_SINGLE_TEXT);
        filterTags.add(WfFieldTypeTag.WF_TEXTAREA);
        filterTags.add(WfFieldTypeTag.WF_ANNEX);
        filterTags.add(WfFieldTypeTag.WF_IMAGE_CHECKBOX);
        filterTags.add(WfFieldTypeTag.WF_IMAGE_RADIO);
        filterTags.add(WfFieldTypeTag.WF_FILE_ANNEX);
        filterTags.add(WfFieldTypeTag.WF_READY_ONLY);
        filterTags.add(WfFieldTypeTag.WF_OPTION_MATRIX);
        filterTags.add(WfFieldTypeTag.WF_EBUILDER);
        filterTags.add(WfFieldTypeTag.WF_PROGRESS_BAR);
        filterTags.add(WfFieldTypeTag.WF_HTML);
        filterTags.add(WfFieldTypeTag.WF_INVOICE);
        filterTags.add(WfFieldTypeTag.WF_CALCULATION);
        filterTags.add(WfFieldTypeTag.WF_SIGN);
        filterTags.add(WfFieldTypeTag.WF_SPECIAL);
        filterTags.add(WfFieldTypeTag.WF_SCORE);
        return filterTags;
    }

    /**
     * Lists the lowercased module types the browser may offer: the running module first, plus odoc
     * when it runs as workflow. Example: workflow gives ["workflow", <odoc name lowercased>]; any
     * other module gives only its own name.
     */
    public List<String> getBrowaserModuleType()
    {
        ModuleType currentModuleType = ModuleUtil.getModuleType();
        EntityType currentModuleName = currentModuleType.getEntityType();
        List<String> moduleTypes = new ArrayList<>();
        moduleTypes.add(currentModuleName.name().toLowerCase());
        switch (currentModuleName)
        {
            case workflow:
                moduleTypes.add(ModuleType.ODOC.getEntityType().name().toLowerCase());
                break;
            default:
                break;
        }
        return moduleTypes;
    }

    public String getUnitFieldKey()
    {
        // Lets callers read the unit-field entry of getCreatorFieldInfo's map without repeating
        // the literal.
        return UNIT_FIELDID_KEY;
    }

    public String getHrmFieldKey()
    {
        // Lets callers read the personnel-field entry of getCreatorFieldInfo's map without
        // repeating the literal.
        return HRM_FIELDID_KEY;
    }

    public boolean isEmployeeShareField(WfFormFieldEntity formField)
    {
        // Equality is called on the constant, so a field with a null type simply answers false.
        return EMPLOYEE_SHARE.equals(formField.getFieldType());
    }

    public boolean isEmployeeScopeField(WfFormFieldEntity formField)
    {
        // Matches employee-scope fields by type string, in the same way as the share check.
        return EMPLOYEE_SCOPE.equals(formField.getFieldType());
    }

    public boolean isEmployeeOrganization(WfFormFieldEntity formField)
    {
        // Matches employee-organization fields by type string.
        return EMPLOYEE_ORGANIZATION.equals(formField.getFieldType());
    }

    public boolean isRelateODoc(WfFormFieldEntity formField)
    {
        // Matches related-odoc fields by type string; getDiffSubWfTableDatas routes these to the
        // odoc browser service.
        return RELATEODOC.equals(formField.getFieldType());
    }

    public boolean isWeaMeeting(WfpRelateFormEntity relateForm)
    {
        // Compares the relate form's type with WEA_MEETING by identity, which is exact for enum
        // constants.
        return WfpRelateFormType.WEA_MEETING == relateForm.getRelateType();
    }
}
