/*
 * Turns a request browser's form filter parameters into search conditions, sort orders and table
 * columns for a search-backed request list, then fills form field values into result rows.
 * handleFormFilterData does work only when browserParam holds "formParam". It asks
 * FilterFormDataService for the parsed filter and lets RequestBrowserServiceEsAssist add
 * conditions to searchEntity. It optionally builds orders and columns, returning them with a
 * resolved form id in a RequestBrowserFormFilterVoEntity. handleFilterColumn also records the
 * non-system columns on that entity, and handleFormFieldColumn takes such form-field columns plus
 * a form id and copies each request's form data into rows by field id.
 */
package com.zalmevel.workflow.list.cmd.browser.es.handler;

import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.form.stat.column.FieldColumn;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.common.form.stat.filter.FilterFormDataService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.security.json.JSON;
import com.zalmevel.esearch.search.api.entity.quicksearch.docsearch.DocSearchSearchEntity;
import com.zalmevel.esearch.search.api.enums.QueryConditionRelationEnum;
import com.zalmevel.workflow.common.constant.list.browser.RequestBrowserSystemFieldEnum;
import com.zalmevel.workflow.common.entity.list.browser.RequestBrowserFormFilterVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListFormDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.cmd.browser.RequestBrowserServiceAssist;
import com.zalmevel.workflow.list.cmd.browser.es.RequestBrowserServiceEsAssist;
import com.zalmevel.workflow.list.util.RequestListDataUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RequestBrowserEsFilterFormHandler {
    @Autowired
    private RequestBrowserServiceAssist browserServiceAssist ;

    @Autowired
    private RequestBrowserServiceEsAssist browserServiceEsAssist;
    @Autowired
    protected FilterFormDataService filterFormDataService;

    /**
     * handleOrder and handleColumn switch off the sort and column steps only; without formParam,
     * or if parsing yields null, the result has a null form id and empty order and column lists.
     */
    public <T> RequestBrowserFormFilterVoEntity handleFormFilterData(Map<String, Object> browserParam,
                                                                     DocSearchSearchEntity searchEntity,
                                                                     WeaUser currentUser,
                                                                     String tableAlias,
                                                                     boolean handleOrder,
                                                                     boolean handleColumn) {
        RequestBrowserFormFilterVoEntity browserFormFilterVoEntity = new RequestBrowserFormFilterVoEntity();
        boolean isMobile = false;
        if (browserParam.containsKey("isMobile")) {
            // When present, isMobile must be a Boolean, since it is cast and unboxed directly;
            // true suppresses column building.
            isMobile = (boolean) browserParam.get("isMobile");
        }
        Long formId = null;
        //处理明细排序
        List<RequestListOrderEntity> orderList = new ArrayList<>();
        //处理表格字段
        List<WeaTableColumn> weaTableColumns = new ArrayList<>();
        if (browserParam.containsKey("formParam")) {
            // The parsed filter is built from the whole browser parameter map and the current
            // user's employee record.
            FilterFormDataSearchParam filterFormDataStatParam = filterFormDataService.findFilterFormDataSearchParam(browserParam, browserServiceAssist.getCurrentEmployee(currentUser));
            if (filterFormDataStatParam != null) {
                if(filterFormDataStatParam.getFormParam() != null){
                    formId = filterFormDataStatParam.getFormParam().getFormId();
                }
                //排序
                if (handleOrder) {
                    List<FilterFormDataParam> orderFormDatas = filterFormDataStatParam.getOrderFormDataList();
                    orderList = browserServiceAssist.getFormParamOrder(orderFormDatas, tableAlias);
                }
                //过滤条件
                List<FilterFormDataParam> filterFormDatas = filterFormDataStatParam.getFilterFormDataList();
                browserFormFilterVoEntity.setFilterFormDataParamList(filterFormDatas);
                Map<String, Object> filterDataParam = filterFormDataStatParam.getParams();
                // Filter conditions go onto searchEntity whenever the parsed filter exists,
                // independent of both flags.
                browserServiceEsAssist.handleFormDataFilter(searchEntity, filterDataParam, tableAlias);
                //字段
                if (handleColumn) {
                    List<FieldColumn> columnFields = filterFormDataStatParam.getColumnFields();
                    // Columns are built only on non-mobile requests with a non-null field list.
                    if (columnFields != null && !isMobile) {
                        List<WeaTableColumn> filterColumnList = handleFilterColumn(columnFields, browserFormFilterVoEntity,
                                currentUser);
                        if (filterColumnList.size() > 0) {
                            // A hidden id column is placed first, and only when at least one
                            // filter column exists, so each row keeps the "id" that
                            // handleFormFieldColumn later reads.
                            WeaTableColumn idColumn = new WeaTableColumn("id", "id");
                            idColumn.setHide(true);
                            weaTableColumns.add(idColumn);
                            weaTableColumns.addAll(filterColumnList);
                        }
                    }
                }

                // Fallback: read formId straight from the formParam JSON, e.g. {"formId":"123"}
                // gives 123 through getLongValue.
                if(formId == null){
                    String formParamsStr = DataTransUtil.null2String(browserParam.get("formParam"));
                    Map map = JSON.parseJsonStringToObject(formParamsStr, Map.class);
                    formId = DataTransUtil.getLongValue(map.get("formId"));
                }

                // A form id derived from the search's MUST conditions wins over both earlier
                // sources when it is non-null; precedence is this id, then the parsed filter's
                // form, then the raw JSON.
                Long sFormId = browserServiceEsAssist.handleFormId(browserParam, searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST), currentUser);
                if(sFormId != null){
                    formId = sFormId;
                }
            }
        }
        browserFormFilterVoEntity.setFormId(formId);
        browserFormFilterVoEntity.setOrderList(orderList);
        browserFormFilterVoEntity.setWeaTableColumnList(weaTableColumns);
        return browserFormFilterVoEntity;
    }

    private List<WeaTableColumn> handleFilterColumn(List<FieldColumn> columnFields, RequestBrowserFormFilterVoEntity requestBrowserFormFilterVoEntity, WeaUser user) {
        // Null input yields an empty list and leaves the entity's form field columns untouched.
        if (columnFields == null) {
            return Collections.emptyList();
        }
        // 表单字段
        List<WeaTableColumn> formFieldWeaTableColumnList = new ArrayList<>();
        List<WeaTableColumn> weaTableColumnList = new ArrayList<>(columnFields.size());
        for (FieldColumn fieldColumn : columnFields) {
            // Each column is matched to a system field by its dataIndex. System fields get a
            // localized title and the enum's column name. All others keep their own title and
            // dataIndex and are also recorded as form field columns.
            RequestBrowserSystemFieldEnum sysField = RequestBrowserSystemFieldEnum.getSysFieldByKey(fieldColumn.getDataIndex());
            if (sysField != null) {
                // The label is resolved with the user's language only, with the enum title as
                // fallback.
                weaTableColumnList.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(sysField.getLabelId().longValue(), user.getLanguageId(), sysField.getTitle()), sysField.getColumnName()));
            } else {
                weaTableColumnList.add(new WeaTableColumn(fieldColumn.getTitle(), fieldColumn.getDataIndex()));
                formFieldWeaTableColumnList.add(new WeaTableColumn(fieldColumn.getTitle(), fieldColumn.getDataIndex()));
            }
        }
        // Always set, even when empty, so a previous value on the entity is replaced.
        requestBrowserFormFilterVoEntity.setFormFieldWeaTableColumnList(formFieldWeaTableColumnList);
        return weaTableColumnList;
    }

    /**
     * 处理表单自定义字段
     */
    public void handleFormFieldColumn(List<Long> requestIdList, List<Map<String, Object>> browserDataList, List<WeaTableColumn> formFieldColumns, WeaUser user, Long formId) {
        // Does nothing when there are no form field columns, no rows or no form id.
        if (!CollectionUtils.isEmpty(formFieldColumns) && !CollectionUtils.isEmpty(browserDataList) && formId != null) {
            // Column dataIndex values are form field ids as strings, parsed to Long below to look
            // them up in each request's form data.
            List<String> fieldIdList = formFieldColumns.stream().map(WeaTableColumn::getDataIndex).collect(Collectors.toList());
            List<RequestListFormDataEntity> formFieldValue = RequestListDataUtil.getFormFieldValueByFormId(requestIdList, formId, user);
            Map<Long, RequestListFormDataEntity> formFieldValueMap = formFieldValue.stream()
                    .collect(Collectors.toMap(RequestListFormDataEntity::getRequestid, item -> item, (key1, key2) -> key1));
            for (Map<String, Object> browserData : browserDataList) {
                // Rows are matched to form data by their "id" value parsed as a Long; rows with no
                // matching request are left unchanged.
                Long requestId = DataTransUtil.getLongValue(browserData.get("id"));
                RequestListFormDataEntity requestListFormDataEntity = formFieldValueMap.get(requestId);
                if (requestListFormDataEntity != null) {
                    Map<Long, Object> formDatas = requestListFormDataEntity.getFormDatas();
                    if (formDatas != null) {
                        for (String fieldId : fieldIdList) {
                            // A field missing from formDatas puts null into the row, replacing any
                            // value already under that key; e.g. field id "1001" reads formDatas
                            // key 1001L.
                            browserData.put(fieldId, formDatas.get(DataTransUtil.getLongValue(fieldId)));
                        }
                    }
                }
            }
        }
    }
}
