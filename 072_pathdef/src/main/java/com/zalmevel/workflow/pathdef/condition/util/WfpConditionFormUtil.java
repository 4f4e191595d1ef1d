/*
 * Finds form fields, field options, forms and workflow ids for the condition module. Most methods
 * build a WfFormFieldCondition or WfFormCondition and send it to the remote form service; a few
 * pass straight through to WfpFormUtil or the relate-form service. getField keeps resolved fields
 * in a per-thread map from FieldThreadContext, so a repeat lookup on the same thread skips the
 * remote call. When no workflow id is given, one is derived from a condition id or key through the
 * condition DAO and a source-specific ConditionServiceManager. listRuleConfigField rewrites field
 * types and date/time layouts, using the static tagMap, so that fields fit condition
 * configuration.
 */
package com.zalmevel.workflow.pathdef.condition.util;

import com.alibaba.fastjson.JSONArray;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.ConditionSpecialConfig;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.condition.context.FieldThreadContext;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserInfo;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.common.entity.MapEntity;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfpConditionFormUtil {

    /**
     * 日志处理
     */
    private static Logger log = LoggerFactory.getLogger(WfpConditionFormUtil.class);

    /**
     * Form helper that getLayoutIdByFormId, getFieldLayoutOptionsByFiledId and
     * filterFieldByTypeTags forward to without change.
     */
    @Autowired
    private WfpFormUtil wfpFormUtil;

    /**
     * 表单对象
     */
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;

    /**
     * Condition DAO, used only by getWfidByConditionId and getWfidByConditionKey to read map
     * entries and map bases within the user's tenant.
     */
    @Autowired
    private ConditionDao dao;

    /**
     * Passes null params, so the lookup is made with the WEA_FORM relate type and no workflow id.
     */
    public WfFormFieldEntity getField(long fieldId, long userId) {
        return getField(fieldId, userId, null);
    }

    /**
     * Resolves the user through OrgUtil, then delegates to the WeaUser overload.
     */
    public WfFormFieldEntity getField(long fieldId, long userId, Map<String, Object> params) {
        return getField(fieldId, OrgUtil.getUser(userId), params);
    }

    /**
     * 获取表单字段
     *
     * @param fieldId
     * @return
     */
    public WfFormFieldEntity getField(long fieldId, WeaUser user, Map<String, Object> params) {

        log.info("fieldId:{}", fieldId);
        // Thread-local cache keyed by field id; a hit returns the stored entity without contacting
        // the form service.
        Map<Long, WfFormFieldEntity> fields = FieldThreadContext.getCurrentThreadField();

        if (fields.containsKey(fieldId)) {
            log.info("缓存获取");
            return fields.get(fieldId);
        }
        log.info("计算获取");
        WfFormFieldCondition condition = new WfFormFieldCondition();
        condition.setFieldId(DataTransUtil.getLongValue(fieldId));

        // Null params, or a workflowForm value that Boolean.parseBoolean reads as true
        // (case-insensitive "true"), means a plain WEA_FORM lookup; otherwise a workflow id is
        // resolved.
        if (params == null || Boolean.parseBoolean(DataTransUtil.null2String(params.get("workflowForm")))) {
            condition.setRelateType(WfpRelateFormType.WEA_FORM);
        } else {

            // -1 stays when nothing resolves; any non-positive result falls back to WEA_FORM
            // below.
            long workflowId = -1;
            if (params.get("workflowId") != null) {
                workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
            } else {
                // Precedence: an explicit workflowId wins, then conditionKey, then conditionId.
                // Example: params {conditionId: 5} goes to getWfidByConditionId(5), which maps 5
                // to a map base id and that to a workflow id.
                if (params.get("conditionId") != null || params.get("conditionKey") != null) {
                    if (params.get("conditionKey") == null) {
                        workflowId = getWfidByConditionId(DataTransUtil.getLongValue(params.get("conditionId")), user);
                    } else {
                        workflowId = getWfidByConditionKey(DataTransUtil.getLongValue(params.get("conditionKey")), user);
                    }

                }
            }

            // Example: a workflowId of 0 or -1 gives a WEA_FORM query; 12 scopes the query to
            // workflow 12 and leaves the relate type unset.
            if (workflowId > 0) {
                condition.setWorkflowId(workflowId);
            } else {
                condition.setRelateType(WfpRelateFormType.WEA_FORM);
            }
        }

        Map<String, Object> otherParams = new HashMap<>();
        // Asks the form service to include complex fields, whose sub-fields are handled after the
        // call.
        otherParams.put("additionComplexField", true);
        condition.setOtherParams(otherParams);
        List<WfFormFieldEntity> formFieldList = wfcFormRest.getFormFieldByCondition(condition, user.getUserId());

        // A null or empty result returns null and caches nothing, so a missing field is queried
        // remotely again on every call.
        if (formFieldList == null || formFieldList.size() == 0) {
            return null;
        } else {
            WfFormFieldEntity fieldEntity = formFieldList.get(0);

            // When the first match has sub-fields, its first sub-field is returned instead; it is
            // cached under its own id, so a later call with the original fieldId finds it in the
            // cache only if both ids are equal.
            if (fieldEntity.getSubFields() != null && fieldEntity.getSubFields().size() > 0) {
                fieldEntity = fieldEntity.getSubFields().get(0);
            }

            fields.put(fieldEntity.getId(), fieldEntity);
            // Stores the updated map back in the thread context so later calls on this thread can
            // find the entry.
            FieldThreadContext.setCurrentField(fields);

            return fieldEntity;
        }
    }

    /**
     * 表单字段下拉框(冗余字段使用
     * 考虑旧流程表单选择
     * @param workflowId 流程ID
     * @param formId     表单ID
     * @param user       用户
     * @return
     */
    public List<WfFormFieldEntity> listRuleConfigField(long workflowId, long formId, WeaUser user) {

        WfFormFieldCondition condition = new WfFormFieldCondition();

        // Defaults to WEA_FORM. With a positive workflowId the query is scoped by workflow and the
        // type is taken from the workflow's first relate form; otherwise it is keyed by formId as
        // WEA_FORM.
        WfpRelateFormType relateType = WfpRelateFormType.WEA_FORM;

        if (workflowId > 0) {
            condition.setWorkflowId(workflowId);
            WfpRelateFormEntity relateForm = this.getRelateFormByWorkflowId(workflowId, user);
            relateType = relateForm.getRelateType();
        } else {
            condition.setRelateKey(formId);
            condition.setRelateType(relateType);
        }

        // The CONDITION_SELECT_UN_SPLIT config is sent in both branches.
        condition.setSpecialConfig(ConditionSpecialConfig.CONDITION_SELECT_UN_SPLIT);
        List<WfFormFieldEntity> newFieldList = new ArrayList<WfFormFieldEntity>();
        // Only non-WEA_FORM fields are filtered and retyped; WEA_FORM fields are returned exactly
        // as the service gives them.
        if (relateType != WfpRelateFormType.WEA_FORM) {
            List<WfFormFieldEntity> fieldList = wfcFormRest.getFormFieldByCondition(condition, user.getUserId());
            for (WfFormFieldEntity field : fieldList) {

                // A field with null tags skips all rewriting and is added unchanged.
                List<WfFieldTypeTag> tags = field.getFieldTags();
                if (tags != null) {
                    // Multi-HRM-condition and textarea fields are dropped from the result.
                    if (tags.contains(WfFieldTypeTag.WF_HRM_MULTI_CONDITION) || tags.contains(WfFieldTypeTag.WF_TEXTAREA)) {
                        continue;
                    }

                    // When the field type is not a known ConditionBrowserType name, the tags are
                    // scanned from last to first, and the first tag found in tagMap sets the type.
                    // Example: tags [WF_TEXT, WF_HRMRESOURCE] give EMPLOYEE, because the scan
                    // starts at the end.
                    if (ConditionBrowserType.getConditionBrowserTypeByName(field.getFieldType()) == null) {
                        boolean haveType = false;
                        boolean select = false;
                        for (int i = tags.size() - 1; i >= 0; i--) {
                            if (!tagMap.containsKey(tags.get(i))) {
                                continue;
                            }
                            ConditionBrowserType browserType = tagMap.get(tags.get(i));
                            field.setFieldType(browserType.getName());
                            haveType = true;
                            select = ConditionBrowserInfo.verifyIsSelect(browserType.getName());
                            break;
                        }

                        // A field whose newly mapped type counts as a select type in
                        // ConditionBrowserInfo is dropped.
                        if (select) {
                            continue;
                        }

                        // If no tag mapped and the field carries WF_BROWSER, it becomes
                        // RELATEBROWSER; otherwise its original type is kept.
                        if (!haveType && tags.contains(WfFieldTypeTag.WF_BROWSER)) {
                            field.setFieldType(ConditionBrowserType.RELATEBROWSER.getName());
                        }

                    } else {
                        // For a field whose type is already known, select types are dropped as
                        // well.
                        if (ConditionBrowserInfo.verifyIsSelect(field.getFieldType())) {
                            continue;
                        }
                        // For a relate browser with a non-empty native type, the type is split on
                        // dots; only exactly three parts are used, the second and third becoming
                        // browserModule and browserType. Example: "a.b.c" gives module b and type
                        // c, while "a.b" adds nothing.
                        if (ConditionBrowserType.getConditionBrowserTypeByName(field.getFieldType()).equals(ConditionBrowserType.RELATEBROWSER) && !"".equals(field.getNativeType())) {
                            String[] tpyeArr = field.getNativeType().split("\\.");
                            if (tpyeArr.length == 3) {
                                // An existing otherParams map is updated in place; otherwise a new
                                // map is attached.
                                if (field.getOtherParams() != null) {
                                    field.getOtherParams().put("browserModule", tpyeArr[1]);
                                    field.getOtherParams().put("browserType", tpyeArr[2]);
                                } else {
                                    Map<String, Object> otherParams = new HashMap<>();
                                    otherParams.put("browserModule", tpyeArr[1]);
                                    otherParams.put("browserType", tpyeArr[2]);
                                    field.setOtherParams(otherParams);
                                }
                            }
                        }
                    }

                    // The format comes from the first match in the order date, time, datetime, so
                    // a field tagged both WF_DATE and WF_TIME gets only the date format.
                    if (tags.contains(WfFieldTypeTag.WF_DATE)) {
                        field.setLayoutDetail("{\"format\":\"yyyy-MM-dd\"}");
                    } else if (tags.contains(WfFieldTypeTag.WF_TIME)) {
                        field.setLayoutDetail("{\"format\":\"HH:mm:ss\"}");
                    } else if (tags.contains(WfFieldTypeTag.WF_DATETIME)) {
                        field.setLayoutDetail("{\"format\":\"yyyy-MM-dd HH:mm\"}");
                    }

                }

                // Every field not skipped above is added, whether or not its type changed.
                newFieldList.add(field);
            }
        } else {
            List<WfFormFieldEntity> fieldList = wfcFormRest.getFormFieldByCondition(condition, user.getUserId());
            newFieldList = fieldList;
        }

        return newFieldList;

    }

    /**
     * Goes from the user's id back through OrgUtil.getUser before the lookup, with null params, so
     * it is a WEA_FORM lookup.
     */
    public WfFormFieldEntity getField(long fieldId, WeaUser user) {
        return getField(fieldId, user.getUserId());
    }

    /**
     * 根据复合id查询子字段
     *
     * @param complexId
     * @param user
     * @return
     */
    public List<WfFormFieldEntity> listFormFieldByComplexId(long complexId, WeaUser user) {
        // Uses CONDITION_COMPLEX_ID under WEA_FORM to list the sub-fields of a complex field;
        // nothing is cached here.
        WfFormFieldCondition condition = new WfFormFieldCondition(WfpRelateFormType.WEA_FORM);
        condition.setFieldId(complexId);
        condition.setSpecialConfig(ConditionSpecialConfig.CONDITION_COMPLEX_ID);
        return wfcFormRest.getFormFieldByCondition(condition, user.getUserId());
    }


    /**
     * 获取表单布局id
     *
     * @param relateKey (表单id)
     * @param userId
     * @return
     */
    public long getLayoutIdByFormId(long relateKey, long userId) {
        return wfpFormUtil.getLayoutIdByFormId(relateKey, userId);
    }


    public JSONArray getFieldLayoutOptionsByFiledId(Long fieldId, WeaUser user) {
        return wfpFormUtil.getFieldLayoutOptionsByFiledId(fieldId, user);
    }


    public List<WfFormFieldEntity> filterFieldByTypeTags(String tags, List<WfFormFieldEntity> fields, long userId) {
        return wfpFormUtil.filterFieldByTypeTags(tags, fields, userId);
    }

    /**
     * 根据明细字段id取明细表id
     *
     * @param fieldid
     * @return
     */
    public WfFormFieldEntity getParentField(long fieldid, WeaUser user) {
        // CONDITION_PARENT_ID asks for the parent field of a detail field; only the first element
        // is returned, and an empty list makes get(0) throw IndexOutOfBoundsException.
        WfFormFieldCondition condition = new WfFormFieldCondition(WfpRelateFormType.WEA_FORM);
        condition.setFieldId(fieldid);
        condition.setSpecialConfig(ConditionSpecialConfig.CONDITION_PARENT_ID);
        return wfcFormRest.getFormFieldByCondition(condition, user.getUserId()).get(0);
    }

    /**
     * 根据字段获取流程所在明细表最大值
     *
     * @param requestId
     * @param detailTableId
     * @param user
     * @return
     */
    public long getDetailDataMaxIndex(long requestId, long detailTableId, WeaUser user) {
        // Forwards to the form service with the user's id; the overload below takes a
        // WfFieldValueCondition instead of request and detail table ids.
        return wfcFormRest.getDetailDataMaxIndex(requestId, detailTableId, user.getUserId());
    }

    public long getDetailDataMaxIndex(WfFieldValueCondition wfFieldValueCondition, WeaUser user) {
        return wfcFormRest.getDetailDataMaxIndex(wfFieldValueCondition, user.getUserId());
    }

    /**
     * 根据流程id查询表单列表
     *
     * @param workflowId
     * @return
     */
    public List<WfFormEntity> getFormListByWorkflowId(long workflowId, Long userId) {
        // Filters forms by workflow id only.
        WfFormCondition condition = new WfFormCondition();
        condition.setWorkflowId(workflowId);
        return wfcFormRest.getFormListByCondition(condition, userId);
    }

    /**
     * 取下拉选项
     *
     * @param fieldId 字段id
     * @param userId
     * @return
     */
    public List<WfFieldOptionEntity> getFieldOptions(long fieldId, long userId) {
        // Passes an empty map because the three-argument version reads params without a null
        // check.
        return this.getFieldOptions(fieldId, userId, new HashMap<>());
    }

    /**
     * 取下拉选项
     *
     * @param fieldId
     * @param userId
     * @return
     */
    public List<WfFieldOptionEntity> getFieldOptions(long fieldId, long userId, Map<String, Object> params) {
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        WfFormFieldCondition condition = new WfFormFieldCondition();
        // Same rule as getField: a positive workflow id scopes the query to that workflow,
        // anything else uses WEA_FORM.
        if (workflowId > 0) {
            condition.setWorkflowId(workflowId);
        } else {
            condition.setRelateType(WfpRelateFormType.WEA_FORM);
        }

        condition.setFieldId(fieldId);
        return wfcFormRest.getFieldOptions(condition, userId);
    }

    public WfpRelateFormEntity getRelateFormByWorkflowId(long workflowId, WeaUser user) {
        // Fetches the relate service through ServiceUtil on each call and returns the workflow's
        // first relate form; listRuleConfigField takes its relate type from this.
        return ServiceUtil.getService(FormRelateServiceImpl.class).getFirstRelateForm(workflowId, user);
    }

    public WfpRelateFormEntity getRelateFormByRelateFormId(long relateFormId, WeaUser user) {
        return ServiceUtil.getService(FormRelateServiceImpl.class).getRelateForm(relateFormId, user);
    }


    /**
     * 字段标签默认与条件类型映射
     */
    public static final Map<WfFieldTypeTag, ConditionBrowserType> tagMap = new HashMap<>();

    static {
        // Default condition type for each field tag, used by listRuleConfigField only when a
        // field's own type is not a known ConditionBrowserType name. It is filled once when the
        // class loads, and both WF_TEXT and WF_STRING map to TEXT.
        tagMap.put(WfFieldTypeTag.WF_TEXT, ConditionBrowserType.TEXT);
        tagMap.put(WfFieldTypeTag.WF_TEXTAREA, ConditionBrowserType.TEXTAREA);
        tagMap.put(WfFieldTypeTag.WF_NUMBER, ConditionBrowserType.NUMBERCOMPONENT);
        tagMap.put(WfFieldTypeTag.WF_EMAIL, ConditionBrowserType.EMAIL);
        tagMap.put(WfFieldTypeTag.WF_MOBILE, ConditionBrowserType.PHONE);
        tagMap.put(WfFieldTypeTag.WF_TELEPHONE, ConditionBrowserType.MOBILE);
        tagMap.put(WfFieldTypeTag.WF_IDCARD, ConditionBrowserType.IDCARD);
        tagMap.put(WfFieldTypeTag.WF_ANNEX, ConditionBrowserType.FILECOMPONENT);
        tagMap.put(WfFieldTypeTag.WF_SINGLE_BOX, ConditionBrowserType.RADIOBOX);
        tagMap.put(WfFieldTypeTag.WF_MULTIPLE_BOX, ConditionBrowserType.CHECKBOX);
        tagMap.put(WfFieldTypeTag.WF_SELECT_MENU, ConditionBrowserType.SELECT);
        tagMap.put(WfFieldTypeTag.WF_SELECT_MULTISTAGE, ConditionBrowserType.COMBOSELECT);
        tagMap.put(WfFieldTypeTag.WF_IMAGE_RADIO, ConditionBrowserType.IMAGERADIOBOX);
        tagMap.put(WfFieldTypeTag.WF_IMAGE_CHECKBOX, ConditionBrowserType.IMAGECHECKBOX);
        tagMap.put(WfFieldTypeTag.WF_TREE, ConditionBrowserType.TREESELECT);
        tagMap.put(WfFieldTypeTag.WF_DATE, ConditionBrowserType.DATECOMPONENT);
        tagMap.put(WfFieldTypeTag.WF_HRMRESOURCE, ConditionBrowserType.EMPLOYEE);
        tagMap.put(WfFieldTypeTag.WF_DEPARTMENT, ConditionBrowserType.DEPARTMENT);
        tagMap.put(WfFieldTypeTag.WF_PROJECT, ConditionBrowserType.MAINLINE);
        tagMap.put(WfFieldTypeTag.WF_TASK, ConditionBrowserType.TASK);
        tagMap.put(WfFieldTypeTag.WF_DOCUMENT, ConditionBrowserType.DOCUMENT);
        tagMap.put(WfFieldTypeTag.WF_APPROVE, ConditionBrowserType.WORKFLOW);
        tagMap.put(WfFieldTypeTag.WF_SCHEDULE, ConditionBrowserType.AGENDACOMPONENT);
        tagMap.put(WfFieldTypeTag.WF_FORM, ConditionBrowserType.FORMCOMPONENT);
        tagMap.put(WfFieldTypeTag.WF_CLIENT, ConditionBrowserType.CUSTOMERCOMPONENT);
        tagMap.put(WfFieldTypeTag.WF_CLUE, ConditionBrowserType.CLUECOMPONENT);
        tagMap.put(WfFieldTypeTag.WF_ORDER, ConditionBrowserType.ORDERCOMPONENT);
        tagMap.put(WfFieldTypeTag.WF_CUSTOMER_CONTACT, ConditionBrowserType.CONTACTCOMPONENT);
        tagMap.put(WfFieldTypeTag.WF_BUSINESS, ConditionBrowserType.CHANCECOMPONENT);
        tagMap.put(WfFieldTypeTag.WF_PRODUCT, ConditionBrowserType.PRODUCTIONCOMPONENT);
        tagMap.put(WfFieldTypeTag.WF_CONTRACT, ConditionBrowserType.CONTRACTCOMPONENT);
        tagMap.put(WfFieldTypeTag.WF_ACTIVE, ConditionBrowserType.ACTIVITYCOMPONENT);
        tagMap.put(WfFieldTypeTag.WF_REPORT, ConditionBrowserType.WORKREPORTCOMPONENT);
        tagMap.put(WfFieldTypeTag.WF_OPPONENT, ConditionBrowserType.COMPETITORCOMPONENT);
        tagMap.put(WfFieldTypeTag.WF_PERFORMANCE, ConditionBrowserType.KPIFLOWCOMPONENT);
        tagMap.put(WfFieldTypeTag.WF_QUOTATION, ConditionBrowserType.QUOTECOMPONENT);
        tagMap.put(WfFieldTypeTag.WF_ATTEND, ConditionBrowserType.ATTENDCOMPONENT);
        tagMap.put(WfFieldTypeTag.WF_DATASOURCE, ConditionBrowserType.DATASOURCE);
        tagMap.put(WfFieldTypeTag.WF_SCORE, ConditionBrowserType.RATY);
        tagMap.put(WfFieldTypeTag.WF_SERIAL_NUMBER, ConditionBrowserType.SERIALNUMBER);
        tagMap.put(WfFieldTypeTag.WF_SPECIAL, ConditionBrowserType.POSITIONCOMPONENT);
        tagMap.put(WfFieldTypeTag.WF_PROGRESS_BAR, ConditionBrowserType.PROGRESSBAR);
        tagMap.put(WfFieldTypeTag.WF_INVOICE, ConditionBrowserType.EINVOICECOMPONENT);
        tagMap.put(WfFieldTypeTag.WF_EBUILDER, ConditionBrowserType.EBUILDER);
        tagMap.put(WfFieldTypeTag.WF_TIME, ConditionBrowserType.TIMECOMPONENT);
        tagMap.put(WfFieldTypeTag.WF_SUB_COMPANY, ConditionBrowserType.SUBCOMPANY);
        tagMap.put(WfFieldTypeTag.WF_ROLE, ConditionBrowserType.ROLE);
        tagMap.put(WfFieldTypeTag.WF_POST, ConditionBrowserType.POSITION);
        tagMap.put(WfFieldTypeTag.WF_BROWSER_RELATE, ConditionBrowserType.RELATEBROWSER);
        tagMap.put(WfFieldTypeTag.WF_MEETING_ROOM, ConditionBrowserType.MEETINGROOM);
        tagMap.put(WfFieldTypeTag.WF_MEETING_TYPE, ConditionBrowserType.MEETINGTYPE);
        tagMap.put(WfFieldTypeTag.WF_DOC_RECEIVE_SEND, ConditionBrowserType.ODOCRECEIVECOMPONENT);
        tagMap.put(WfFieldTypeTag.WF_STRING, ConditionBrowserType.TEXT);

        // Multi-group HRM fields map to the employee-organization condition type.
        tagMap.put(WfFieldTypeTag.WF_HRM_MULTI_GROUP, ConditionBrowserType.EMPLOYEEORGANIZATION);
    }

    /**
     * 通过conditionId获取流程id
     *
     * @param conditionId
     * @return
     */
    public long getWfidByConditionId(long conditionId, WeaUser user) {
        // -1 means no map entry was found.
        long conditionKey = -1;
        QueryWrapper<ConditionBaseEntity> queryWrapper = new QueryWrapper<>();
        // Matches the conditionId within the user's tenant, with delete_type 0; the first entry's
        // map base id serves as the condition key.
        List<MapEntity> maplist = dao.getAllMapList(queryWrapper.eq("conditionId", conditionId).eq("tenant_key", user.getTenantKey()).eq("delete_type", 0));
        if (maplist != null && maplist.size() > 0) {
            conditionKey = maplist.get(0).getMapBaseId();
        }
        // A non-positive key returns -1, which getField treats as no workflow and so falls back to
        // WEA_FORM.
        if (conditionKey > 0) {
            return getWfidByConditionKey(conditionKey, user);
        }

        return -1;
    }

    /**
     * 通过条件key获取流程id
     *
     * @param conditionKey
     * @return
     */
    public long getWfidByConditionKey(long conditionKey, WeaUser user) {
        // Loads the map base for the key within the tenant; its source picks a
        // ConditionServiceManager from the workflow factory, which then returns the workflow id
        // for that source and key.
        MapBaseEntity mapBaseEntity = dao.getConditionMapBaseEntity(conditionKey, user.getTenantKey());
        ConditionServiceManager conditionServiceManager = ConditionServiceFactory4Workflow.getConditionServiceManager(mapBaseEntity.getSource());
        return conditionServiceManager.getWorkflowId(mapBaseEntity.getSource(), conditionKey, user);
    }


}
