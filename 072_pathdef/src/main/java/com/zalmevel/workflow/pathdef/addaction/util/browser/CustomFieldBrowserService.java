/*
 * Backs a browser dialog for picking a workflow form field ("customField" type), optionally
 * narrowed to one kind of value. getAllData builds the full candidate list each time. It starts
 * with fixed system entries, appends form fields fetched over RPC, then filters them by search
 * text, detail-table scope and parameter type. getBrowserData cuts one page out of that list, and
 * getTotal counts it. A flag can make the same pass return the distinct detail tables instead of
 * fields.
 */
package com.zalmevel.workflow.pathdef.addaction.util.browser;

import cn.hutool.core.convert.Convert;

import com.google.common.collect.Lists;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@WeaBrowserTypeLink(
        type = "customField"
)
public class CustomFieldBrowserService extends AbstractWeaBrowserBaseService {
    /**
     * Only used to log a failure while reading the quick-search value in getAllData.
     */
    private static Logger log = LoggerFactory.getLogger(CustomFieldBrowserService.class);
    int size = 0;
    /**
     * Remote form service used both to fetch a form's fields and to narrow them by type tag; each
     * call times out after 3000 ms and is retried once.
     */
    @RpcReference(
            group = "workflow_engine",
            timeout = 3000,
            retries = 1
    )
    WfcFormRest wfcFormRest;

    public CustomFieldBrowserService() {
    }

    /**
     * Sets up the dialog with a localized title, a width of 700 and no advanced search. The
     * quick-search key "fieldName" is the key getAllData reads from quickSearchDatas when no
     * searchValue is sent.
     */
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        HashMap<Object, Object> dialogPropsParams = new HashMap();
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(53596L, "选择字段"));
        dialogPropsParams.put("width", 700);
        bean.setBrowserDialogProps(dialogPropsParams);
        bean.setHasAdvanceSearch(false);
        bean.setQuickSearchName("fieldName");
        return bean;
    }

    /**
     * Pages in memory over the full result of getAllData, with defaults of page 1 and 10 rows. For
     * example, with 23 entries, current=3 and pageSize=10, fromIndex is 20; 30 exceeds 23, so the
     * page is entries 20 to 22.
     */
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        Map<String, Object> result = new HashMap();
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        List data = this.getAllData(params);
        // a page past the end yields an empty list
        int fromIndex = Math.min((current - 1) * pageSize, data.size());
        // When the page's end would pass the list's end, the end is cut to the list size so
        // subList stays in range.
        if (current * pageSize > data.size()) {
            data = data.subList(fromIndex, data.size());
        } else {
            data = data.subList(fromIndex, current * pageSize);
        }

        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, data);
        // Every page carries the same single-column template that shows each entry's "name".
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, getTemplate());
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return result;
    }

    /**
     * Builds the two system entries offered for ordinary lookups, request id then form data id.
     * Both carry fixed ids ending in 1 and 2 and a number tag, so numeric parameter filters can
     * keep them.
     */
    private List initDatas() {
        List<WfFormFieldEntity> data = new ArrayList();
        WfFormFieldEntity formDataId = new WfFormFieldEntity();
        WfFormFieldEntity requestId = new WfFormFieldEntity();
        requestId.setId(100000000000000001L);
        requestId.setName(SystemEnv.getHtmlLabelName(252966L, "requestId（系统）"));
        requestId.setFieldTags(Lists.newArrayList(new WfFieldTypeTag[]{WfFieldTypeTag.WF_NUMBER}));
        formDataId.setId(100000000000000002L);
        formDataId.setName(SystemEnv.getHtmlLabelName(252967L, "表单数据Id（系统）"));
        formDataId.setFieldTags(Lists.newArrayList(new WfFieldTypeTag[]{WfFieldTypeTag.WF_NUMBER}));
        data.add(requestId);
        data.add(formDataId);
        return data;
    }

    /**
     * Builds the system entries for operator lookups, all tagged as numbers. Eight always appear,
     * with ids ending in 1 to 6, 8 and 10. The sub-company entries (ids ending in 7 and 9) are
     * added only when the current user's tenant supports sub-companies, so they come last.
     */
    private List initOperatorDatas() {
        List<WfFormFieldEntity> data = new ArrayList();
        Boolean subCompanySupport = OrgConfig.getSubCompService().isSubCompanySupport(OrgUtil.getCurrentUser().getTenantKey());
        WfFormFieldEntity requestId = new WfFormFieldEntity();
        requestId.setId(100000000000000001L);
        requestId.setName(SystemEnv.getHtmlLabelName(252966L, "requestId（系统）"));
        requestId.setFieldTags(Lists.newArrayList(new WfFieldTypeTag[]{WfFieldTypeTag.WF_NUMBER}));
        data.add(requestId);
        WfFormFieldEntity formDataId = new WfFormFieldEntity();
        formDataId.setId(100000000000000002L);
        formDataId.setName(SystemEnv.getHtmlLabelName(252967L, "表单数据Id（系统）"));
        formDataId.setFieldTags(Lists.newArrayList(new WfFieldTypeTag[]{WfFieldTypeTag.WF_NUMBER}));
        data.add(formDataId);
        WfFormFieldEntity workflowId = new WfFormFieldEntity();
        workflowId.setId(100000000000000003L);
        workflowId.setName(SystemEnv.getHtmlLabelName(284674L, "工作流Id（系统）"));
        workflowId.setFieldTags(Lists.newArrayList(new WfFieldTypeTag[]{WfFieldTypeTag.WF_NUMBER}));
        data.add(workflowId);
        WfFormFieldEntity currentNodeId = new WfFormFieldEntity();
        currentNodeId.setId(100000000000000004L);
        currentNodeId.setName(SystemEnv.getHtmlLabelName(284675L, "当前节点Id（系统）"));
        currentNodeId.setFieldTags(Lists.newArrayList(new WfFieldTypeTag[]{WfFieldTypeTag.WF_NUMBER}));
        data.add(currentNodeId);
        WfFormFieldEntity creator = new WfFormFieldEntity();
        creator.setId(100000000000000005L);
        creator.setName(SystemEnv.getHtmlLabelName(284676L, "发起人（系统）"));
        creator.setFieldTags(Lists.newArrayList(new WfFieldTypeTag[]{WfFieldTypeTag.WF_NUMBER}));
        data.add(creator);
        WfFormFieldEntity creatorDepartMentId = new WfFormFieldEntity();
        creatorDepartMentId.setId(100000000000000006L);
        creatorDepartMentId.setName(SystemEnv.getHtmlLabelName(274954L, "发起人部门（系统）"));
        creatorDepartMentId.setFieldTags(Lists.newArrayList(new WfFieldTypeTag[]{WfFieldTypeTag.WF_NUMBER}));
        data.add(creatorDepartMentId);
        WfFormFieldEntity curOperator = new WfFormFieldEntity();
        curOperator.setId(100000000000000008L);
        curOperator.setName(SystemEnv.getHtmlLabelName(284677L, "当前操作人（系统）"));
        curOperator.setFieldTags(Lists.newArrayList(new WfFieldTypeTag[]{WfFieldTypeTag.WF_NUMBER}));
        data.add(curOperator);
        WfFormFieldEntity curOperatorDepartMentId = new WfFormFieldEntity();
        curOperatorDepartMentId.setId(100000000000000010L);
        curOperatorDepartMentId.setName(SystemEnv.getHtmlLabelName(284679L, "操作人部门（系统）"));
        curOperatorDepartMentId.setFieldTags(Lists.newArrayList(new WfFieldTypeTag[]{WfFieldTypeTag.WF_NUMBER}));
        data.add(curOperatorDepartMentId);
        // Ids 7 and 9 sit after 10 in the list because they are appended only inside this branch.
        if (subCompanySupport) {
            WfFormFieldEntity creatorSubComId = new WfFormFieldEntity();
            creatorSubComId.setId(100000000000000007L);
            creatorSubComId.setName(SystemEnv.getHtmlLabelName(274955L, "发起人分部（系统）"));
            creatorSubComId.setFieldTags(Lists.newArrayList(new WfFieldTypeTag[]{WfFieldTypeTag.WF_NUMBER}));
            data.add(creatorSubComId);
            WfFormFieldEntity curOperatorSubComId = new WfFormFieldEntity();
            curOperatorSubComId.setId(100000000000000009L);
            curOperatorSubComId.setName(SystemEnv.getHtmlLabelName(284678L, "操作人分部（系统）"));
            curOperatorSubComId.setFieldTags(Lists.newArrayList(new WfFieldTypeTag[]{WfFieldTypeTag.WF_NUMBER}));
            data.add(curOperatorSubComId);
        }

        return data;
    }

    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) throws Exception {
        return null;
    }

    /**
     * Runs the whole getAllData pass again, remote fetch included, and counts the entries before
     * any paging.
     */
    public int getTotal(Map<String, Object> params) throws Exception {
        return this.getAllData(params).size();
    }

    public Map<String, Object> getPermissions(Map<String, Object> params) throws Exception {
        return null;
    }

    public Map<String, Object> getBrowserLeftData(Map<String, Object> params) throws Exception {
        return null;
    }

    /**
     * Describes one row layout, theme col1_row1, whose only shown key is "name"; it matches both
     * field entities and the detail-table maps from getAllData.
     */
    public static Map<String, Object> getTemplate() {
        HashMap<String, Object> defaultMap = new HashMap<String, Object>();
        ArrayList<String> dataKeys = new ArrayList<String>();
        dataKeys.add("name");
        defaultMap.put("theme", "col1_row1");
        defaultMap.put("dataKeys", dataKeys);
        HashMap<String, Object> templateMap = new HashMap<String, Object>();
        templateMap.put("default", defaultMap);
        return templateMap;
    }

    /**
     * Autocomplete gives the same paged result as a normal browse with the same parameters.
     */
    public Map<String, Object> browserAutoComplete(Map<String, Object> map) throws Exception {
        return this.getBrowserData(map);
    }

    /**
     * Returns a raw list of either field entities or detail-table maps, chosen by the detailTable
     * flag. Each call starts from fresh system entries, so the name suffixes added below do not
     * build up across calls on those entries.
     */
    private List getAllData(Map<String, Object> params) {
        List data = new ArrayList();
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        boolean detailTable = Boolean.parseBoolean(DataTransUtil.null2String(params.get("detailTable")));
        long detailTableId = DataTransUtil.getLongValue(params.get("detailTableId"));
        String paramType = DataTransUtil.null2String(params.get("paramType"));
        String fieldName = DataTransUtil.null2String(params.get("searchValue"));
        long formId = DataTransUtil.getLongValue(params.get("formId"));
        String formType = DataTransUtil.null2String(params.get("formType"));

        try {
            // The explicit searchValue takes precedence, and the quick-search box's value is used
            // only when searchValue is empty.
            if ("".equals(fieldName)) {
                Object quickSearchObj = params.get("quickSearchDatas");
                if (quickSearchObj instanceof Map) {
                    fieldName = DataTransUtil.null2String(((Map)quickSearchObj).get("fieldName"));
                }
            }
        } catch (Exception e) {
            log.error("err", e);
        }

        String type = DataTransUtil.null2String(params.get("customFieldType"));
        List<WfFormFieldEntity> datas = new ArrayList();
        // Any customFieldType other than "operator", in any letter case, gets the short system
        // list.
        if (!"operator".equalsIgnoreCase(type)) {
            datas = this.initDatas();
        } else {
            datas = this.initOperatorDatas();
        }

        List<Map<String, Object>> detailTableList = new ArrayList();
        List<String> detailTableIdList = new ArrayList();
        WfFormFieldCondition condition = new WfFormFieldCondition();
        condition.setWorkflowId(workflowId);
        // With a workflow id of -1 or below, fields are looked up by form: formId becomes the
        // relate key, and formType picks the form kind, with WEA_FORM used when the type is not
        // recognized.
        if (workflowId <= -1L) {
            condition.setRelateKey(formId);
            WfpRelateFormType relateFormType = WfpRelateFormType.getRelateType(formType);
            if (relateFormType == null) {
                relateFormType = WfpRelateFormType.WEA_FORM;
            }

            condition.setRelateType(relateFormType);
        }

        List<WfFormFieldEntity> fieldDatas = this.wfcFormRest.getFormFieldByCondition(condition, OrgUtil.getCurrentUser().getUserId());
        if (fieldDatas != null) {
            // Fetched fields go after the system entries, so the system entries head the
            // main-field part of the result.
            datas.addAll(fieldDatas);
        }

        if (datas == null) {
            datas = new ArrayList();
        } else {
            List<WfFormFieldEntity> formFieldEntityList = new ArrayList<>();
            for (WfFormFieldEntity formField : datas) {
                if (formField != null && !formField.isDelete()) {
                    // Detail tables are collected before the name and table filters, so the table
                    // list holds every distinct table among the non-deleted fields, whatever the
                    // search text or detailTableId. Ids are compared as strings to drop
                    // duplicates.
                    if (formField.isDetail()) {
                        String detailId = DataTransUtil.null2String(formField.getDetailTableId());
                        if (!detailTableIdList.contains(detailId)) {
                            Map<String, Object> detailMap = new HashMap();
                            if (formField.getOtherParams() instanceof Map) {
                                detailMap.put("name", formField.getOtherParams().get("subFormName"));
                            }

                            detailMap.put("id", detailId);
                            detailTableList.add(detailMap);
                            detailTableIdList.add(detailId);
                        }
                    }

                    // An empty fieldName matches every named field. Main fields always pass the
                    // table checks. Detail fields are dropped when detailTableId is negative, kept
                    // from every table when it is 0, and kept only from the matching table when it
                    // is positive. For example, detailTableId=42 keeps main fields plus the detail
                    // fields of table 42.
                    if (formField.getName() != null && formField.getName().contains(fieldName) && (!formField.isDetail() || detailTableId >= 0L) && (!formField.isDetail() || detailTableId <= 0L || formField.getDetailTableId() == detailTableId)) {
                        // A detail field's name gets its sub-form name in brackets, such as
                        // "Amount(Items)". The entity is changed in place, so the same object
                        // shows that name from here on.
                        if (formField.isDetail() && formField.getOtherParams() != null && formField.getOtherParams() instanceof Map && StringUtils.isNotBlank(Convert.toStr(formField.getOtherParams().get("subFormName"), ""))) {
                            String name = formField.getName() + "(" + Convert.toStr(formField.getOtherParams().get("subFormName"), "") + ")";
                            formField.setName(name);
                        }

                        formFieldEntityList.add(formField);
                    }
                }
            }

            // False sorts before true, and List.sort keeps equal elements in their order, so main
            // fields (system entries first) come before detail fields and each group keeps the
            // order it had.
            formFieldEntityList.sort(Comparator.comparing(WfFormFieldEntity::isDetail));
            // "string" needs no narrowing. "int" and "double" keep number fields, "boolean" keeps
            // switch fields, "date" and "datetime" keep date fields, and "time" keeps time fields.
            // An empty or unrecognized paramType leaves the list as it is.
            if (!"string".equals(paramType)) {
                if (!"int".equals(paramType) && !"double".equals(paramType)) {
                    if ("boolean".equals(paramType)) {
                        formFieldEntityList = this.wfcFormRest.filterFieldByTypeTags(WfFieldTypeTag.WF_SWITCH.getTag(), formFieldEntityList, OrgUtil.getCurrentUser().getUserId());
                    } else if (!"date".equals(paramType) && !"datetime".equals(paramType)) {
                        if ("time".equals(paramType)) {
                            formFieldEntityList = this.wfcFormRest.filterFieldByTypeTags(WfFieldTypeTag.WF_TIME.getTag(), formFieldEntityList, OrgUtil.getCurrentUser().getUserId());
                        }
                    } else {
                        formFieldEntityList = this.wfcFormRest.filterFieldByTypeTags(WfFieldTypeTag.WF_DATE.getTag(), formFieldEntityList, OrgUtil.getCurrentUser().getUserId());
                    }
                } else {
                    formFieldEntityList = this.wfcFormRest.filterNumberFields(formFieldEntityList, OrgUtil.getCurrentUser().getUserId());
                }
            }

            datas = formFieldEntityList;
        }

        // In table mode the result is the detail-table maps, each with "id" and possibly "name",
        // and the filtered fields are not returned.
        if (detailTable) {
            data.addAll(detailTableList);
        } else {
            data.addAll(datas);
        }

        return data;
    }
}
