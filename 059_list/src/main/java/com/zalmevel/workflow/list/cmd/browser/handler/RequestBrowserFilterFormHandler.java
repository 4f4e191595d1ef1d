/*
 * Translates the form filter settings in a browser request into query conditions, sort orders and
 * table columns, and later copies form field values into the result rows. handleFormFilterData
 * resolves the filter search param, applies its filters to the caller's QueryWrapper in place, and
 * collects orders, columns and a form id into a result entity. While building columns,
 * handleFilterColumn stores the form-field-only columns on that entity. After the query runs,
 * handleFormFieldColumn takes those columns and the form id and fills each row map with values
 * keyed by field id, so it depends on handleFormFilterData having run first.
 */
package com.zalmevel.workflow.list.cmd.browser.handler;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.form.stat.column.FieldColumn;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.common.form.stat.filter.FilterFormDataService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.security.json.JSON;
import com.zalmevel.workflow.common.constant.list.browser.RequestBrowserSystemFieldEnum;
import com.zalmevel.workflow.common.entity.list.browser.RequestBrowserFormFilterVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListFormDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.cmd.browser.RequestBrowserServiceAssist;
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
public class RequestBrowserFilterFormHandler {
    @Autowired
    private RequestBrowserServiceAssist browserServiceAssist;
    @Autowired
    protected FilterFormDataService filterFormDataService;

    /**
     * Without a "formParam" key nothing is resolved, and the entity comes back with a null form id
     * and empty order and column lists. handleOrder and handleColumn let callers skip sorting or
     * column building.
     */
    public <T> RequestBrowserFormFilterVoEntity handleFormFilterData(Map<String, Object> browserParam, QueryWrapper<T> queryWrapper, WeaUser currentUser, String tableAlias, boolean handleOrder, boolean handleColumn) {
        RequestBrowserFormFilterVoEntity browserFormFilterVoEntity = new RequestBrowserFormFilterVoEntity();
        // isMobile defaults to false; when it is true, no columns are built.
        boolean isMobile=false;
        if (browserParam.containsKey("isMobile")) {
            isMobile = (boolean) browserParam.get("isMobile");
        }
        Long formId = null;
        List<RequestListOrderEntity> orderList = new ArrayList<>();
        //获取自定义列表设置的列表字段作为查询开页面的查询字段
        List<WeaTableColumn> weaTableColumns = new ArrayList<>();
        if (browserParam.containsKey("formParam")) {
            FilterFormDataSearchParam filterFormDataStatParam = filterFormDataService.findFilterFormDataSearchParam(browserParam, browserServiceAssist.getCurrentEmployee(currentUser));
            if (filterFormDataStatParam != null) {
                //获取表单Id
                if (filterFormDataStatParam.getFormParam() != null) {
                    formId = filterFormDataStatParam.getFormParam().getFormId();
                }
                if (handleOrder) {
                    //获取表单排序字段
                    List<FilterFormDataParam> orderFormDatas = filterFormDataStatParam.getOrderFormDataList();
                    // Sort orders are built from the form's order data, passing tableAlias through
                    // to the assist class.
                    orderList = browserServiceAssist.getFormParamOrder(orderFormDatas, tableAlias);
                }
                //查询表单字段数据的筛选参数
                List<FilterFormDataParam> filterFormDatas = filterFormDataStatParam.getFilterFormDataList();
                browserFormFilterVoEntity.setFilterFormDataParamList(filterFormDatas);
                //处理表单数据的查询筛选
                Map<String, Object> filterDataParam = filterFormDataStatParam.getParams();
                // The filter conditions are added to the caller's queryWrapper, which is changed
                // in place.
                browserServiceAssist.handleFormDataFilter(queryWrapper, filterDataParam, tableAlias);
                //获取表单需要展示的列
                if (handleColumn) {
                    List<FieldColumn> columnFields = filterFormDataStatParam.getColumnFields();
                    if (columnFields != null && !isMobile) {
                        //处理查询列显示
                        List<WeaTableColumn> filterColumnList = handleFilterColumn(columnFields, browserFormFilterVoEntity, currentUser);
                        // A hidden "id" column is prepended only when at least one filter column
                        // exists. Otherwise the column list stays empty.
                        if (filterColumnList.size() > 0) {
                            WeaTableColumn idColumn = new WeaTableColumn("id", "id");
                            idColumn.setHide(true);
                            weaTableColumns.add(idColumn);
                            weaTableColumns.addAll(filterColumnList);
                        }
                    }
                }
                // When the search param has no form id, it is read directly from the formParam
                // JSON string.
                if (formId == null) {
                    String formParamsStr = DataTransUtil.null2String(browserParam.get("formParam"));
                    Map map = JSON.parseJsonStringToObject(formParamsStr, Map.class);
                    formId = DataTransUtil.getLongValue(map.get("formId"));
                }

                // A non-null form id from handleFormId overrides any id found above; that call
                // also receives the queryWrapper.
                Long sFormId=browserServiceAssist.handleFormId(browserParam,queryWrapper,currentUser);
                if (sFormId != null) {
                    formId = sFormId;
                }
            }
        }
        browserFormFilterVoEntity.setFormId(formId);
        browserFormFilterVoEntity.setOrderList(orderList);
        browserFormFilterVoEntity.setWeaTableColumnList(weaTableColumns);
        return browserFormFilterVoEntity;
    }

    /**
     * Every column goes into the returned list in its original order. System fields get a
     * localized title and their mapped column name, and only non-system fields are also stored on
     * the entity as form-field columns. Example: dataIndexes [a system key, "101"] return two
     * columns, while the entity holds only the "101" column.
     */
    private List<WeaTableColumn> handleFilterColumn(List<FieldColumn> columnFields, RequestBrowserFormFilterVoEntity requestBrowserFormFilterVoEntity, WeaUser user) {
        if (columnFields == null) {
            return Collections.emptyList();
        }
        List<WeaTableColumn> formFieldWeaTableColumnList = new ArrayList<>();
        List<WeaTableColumn> weaTableColumnList = new ArrayList<>(columnFields.size());
        for (FieldColumn fieldColumn : columnFields) {
            RequestBrowserSystemFieldEnum sysField = RequestBrowserSystemFieldEnum.getSysFieldByKey(fieldColumn.getDataIndex());
            if (sysField != null) {
                //处理名称
                weaTableColumnList.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(sysField.getLabelId(), user.getLanguageId(), sysField.getTitle()), sysField.getColumnName()));
                continue;
            } else {
                weaTableColumnList.add(new WeaTableColumn(fieldColumn.getTitle(), fieldColumn.getDataIndex()));
                formFieldWeaTableColumnList.add(new WeaTableColumn(fieldColumn.getTitle(), fieldColumn.getDataIndex()));
            }
        }
        requestBrowserFormFilterVoEntity.setFormFieldWeaTableColumnList(formFieldWeaTableColumnList);
        return weaTableColumnList;
    }

    public void handleFormFieldColumn(List<Long> requestIdList, List<Map<String, Object>> browserDataList, List<WeaTableColumn> formFieldColumns, WeaUser user, Long formId) {
        // Does nothing for empty columns, empty rows or a null form id, so rows keep their values.
        if (CollectionUtils.isEmpty(formFieldColumns) || CollectionUtils.isEmpty(browserDataList) || formId == null) {
            return;
        }
        List<String> fieldIdList = formFieldColumns.stream().map(WeaTableColumn::getDataIndex).collect(Collectors.toList());
        List<RequestListFormDataEntity> formFieldValue = RequestListDataUtil.getFormFieldValueByFormId(requestIdList, formId, user);
        // Values are keyed by request id; if a request id appears twice, the first entry is kept.
        Map<Long, RequestListFormDataEntity> formFieldValueMap = formFieldValue.stream().collect(Collectors.toMap(RequestListFormDataEntity::getRequestid, item -> item, (key1, key2) -> key1));
        for (Map<String, Object> browserData : browserDataList) {
            // Each row's "id" is matched to a request id, and rows with no form data are left
            // unchanged.
            Long requestId = DataTransUtil.getLongValue(browserData.get("id"));
            RequestListFormDataEntity requestListFormDataEntity = formFieldValueMap.get(requestId);
            if (requestListFormDataEntity != null) {
                Map<Long, Object> formDatas = requestListFormDataEntity.getFormDatas();
                if (formDatas != null) {
                    for (String fieldId : fieldIdList) {
                        // The string field id is turned into a Long key, so column "101" reads
                        // formDatas.get(101L). A field with no value writes null into the row.
                        browserData.put(fieldId, formDatas.get(DataTransUtil.getLongValue(fieldId)));
                    }
                }
            }
        }
    }
}
