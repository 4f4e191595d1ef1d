/*
 * Default export data source that pages through a list by reflectively calling the service method
 * the list type enum names, passing the request's list parameters. Header columns are captured
 * from the first page whose display data is non-null, so getExcelTableColumn returns null until
 * getListDataRow has fetched one. For the monitor list type it also reshapes columns, redirecting
 * urgency to its title field and dropping the sub-request status column. It also enriches rows
 * with pending-operator names and a workflow version label. The total row count comes from the
 * request rather than from a query.
 */
package com.zalmevel.workflow.list.manager.export.data;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.ReflectUtil;

import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.dto.unoperator.UnOperatorResDto;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.req.list.export.WflExportReq;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.constant.WflExportListTypeEnum;
import com.zalmevel.workflow.list.manager.export.WflExportBasicData;
import com.zalmevel.workflow.unoperator.service.impl.RequestUnOperatorServiceImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * 默认导出的数据类
 */
public class WflExportDefaultData extends WflExportBasicData<WflExportReq, List<Map<String,Object>>> {

    /**
     * Filled lazily by transTableColumn and reused for all later pages; it also decides which
     * monitor-list enrichments apply to rows.
     */
    private List<WeaTableColumnEntity> tableColumnList;

    public WflExportDefaultData(WflExportReq wflExportReq, WeaUser weaUser, WflExportListTypeEnum wflExportListTypeEnum) {
        super(wflExportReq, weaUser, wflExportListTypeEnum);
    }

    @Override
    public long getListDataSize() {
        // The count is read from the request's list total, narrowed to int and widened back to
        // long; a null total would throw.
        return this.paramsObj.getListTotal().intValue();
    }

    @Override
    public List<WeaTableColumnEntity> getExcelTableColumn() {
        return this.tableColumnList;
    }

    /**
     * An empty Optional means the service returned no table or no display data; a present Optional
     * holding an empty list means a page with zero rows.
     */
    @Override
    public Optional<List<Map<String,Object>>> getListDataRow(int pageNum, int pageSize, boolean fastPagination, long fastStartId) {
        // 初始化service
        WeaService service = ServiceUtil.getService(this.wflExportListTypeEnum.getServiceClass(), this.weaUser);
        // 获取请求参数
        RequestListParamVoEntity requestListParamVoEntity = this.paramsObj.getRequestListParamVoEntity();
        // The request's parameter entity is modified in place, so every page call overwrites
        // current and pageSize on the same object.
        requestListParamVoEntity.setCurrent(WflCommonUtil.parseLong(pageNum));
        requestListParamVoEntity.setPageSize(WflCommonUtil.parseLong(pageSize));
        // 获取列表数据
        WeaTableEntity weaTableEntity = (WeaTableEntity)
                ReflectUtil.invoke(service, this.wflExportListTypeEnum.getFunctionName(), requestListParamVoEntity);
        // 解析返回数据
        if (Objects.isNull(weaTableEntity) || Objects.isNull(weaTableEntity.getDisplayData()))
            return Optional.empty();
        // Columns are resolved before rows because transDisplayData reads tableColumnList to
        // decide which enrichments apply.
        transTableColumn(weaTableEntity);
        return transDisplayData(weaTableEntity);
    }

    private void transTableColumn(WeaTableEntity weaTableEntity){
        // Runs only while no columns are held, so the first page with columns fixes the header for
        // the whole export; if a page's column list is empty, the next page tries again.
        if (ObjectUtil.isEmpty(this.tableColumnList)) {
            this.tableColumnList = weaTableEntity.getColumns();
            if (this.wflExportListTypeEnum == WflExportListTypeEnum.List_MONITOR_MAIN) {
                // If two columns share a dataIndex, the first one is kept. The list rebuilt from
                // values() follows the service's column order.
                Map<String, WeaTableColumnEntity> tableColumnEntityMap = this.tableColumnList.stream().collect(
                        Collectors.toMap(WeaTableColumn::getDataIndex, item -> item, (e1, e2) -> e1, LinkedHashMap::new)
                );
                // 处理紧急程度
                if (tableColumnEntityMap.containsKey(RequestListSystemColumnEnum.REQUESTLEVEL.getDataIndex())){
                    WeaTableColumnEntity requestLevelShowColumn = tableColumnEntityMap.get(RequestListSystemColumnEnum.REQUESTLEVEL.getDataIndex());
                    // Only a visible urgency column is redirected to the requestlevelTitle field;
                    // the entity is changed in place and stays in the map under its old key.
                    if (!requestLevelShowColumn.isListHide())
                        requestLevelShowColumn.setDataIndex("requestlevelTitle");
                }

                if (tableColumnEntityMap.containsKey(RequestListSystemColumnEnum.SUBREQSTATUS.getDataIndex())) {
                    // The sub-request status column is dropped from the export header entirely.
                    tableColumnEntityMap.remove(RequestListSystemColumnEnum.SUBREQSTATUS.getDataIndex());
                }
                this.tableColumnList = tableColumnEntityMap.values().stream().collect(Collectors.toList());
            }
        }
    }

    private Optional<List<Map<String,Object>>> transDisplayData(WeaTableEntity weaTableEntity){
        // 初始化返回结果
        List<Map<String, Object>> transDisplayDataRtnList = new ArrayList<>();
        // 解析结果
        if (weaTableEntity == null || weaTableEntity.getDisplayData().size() <= 0)
            return Optional.ofNullable(transDisplayDataRtnList);
        transDisplayDataRtnList = weaTableEntity.getDisplayData();
        // 请求列表，针对特殊列进行处理
        if (this.wflExportListTypeEnum == WflExportListTypeEnum.List_MONITOR_MAIN){
            // 针对待办人进行处理
            Optional<WeaTableColumnEntity> hasUnOperatorsColumn = this.tableColumnList.stream()
                    .filter(item -> !item.isListHide() && StringUtils.equals(item.getDataIndex(), RequestListSystemColumnEnum.UNOPERATORS.getDataIndex()))
                    .findFirst();
            if (hasUnOperatorsColumn.isPresent()) {
                // Distinct request ids from this page are gathered so pending operators are
                // fetched in one batch call per page rather than per row.
                List<Long> requestIds = transDisplayDataRtnList.stream()
                        .map(item -> WflCommonUtil.parseLong(item.get("requestId")))
                        .distinct()
                        .collect(Collectors.toList());
                // Casting through Object lets this compile whatever static type getService
                // declares.
                RequestUnOperatorServiceImpl requestUnOperatorService = (RequestUnOperatorServiceImpl) (Object) ServiceUtil.getService(
                        RequestUnOperatorServiceImpl.class,
                        this.weaUser
                );
                Map<String, UnOperatorResDto> unOperatorMapObj = requestUnOperatorService.getUnOperator(requestIds, 100, true, null, false);
                transDisplayDataRtnList = transDisplayDataRtnList.stream()
                        .map(item -> {
                            // The result map is keyed by the request id as a string, so the id
                            // goes through ObjectUtil.toString before lookup; rows with no entry
                            // get an empty string.
                            UnOperatorResDto unOperatorResDto = unOperatorMapObj.get(ObjectUtil.toString(item.get("requestId")));
                            item.put(RequestListSystemColumnEnum.UNOPERATORS.getDataIndex(), ObjectUtil.isNotEmpty(unOperatorResDto)? unOperatorResDto.getUnOperatorName():"");
                            // Rows are changed in place, and the mapping returns the same map
                            // objects.
                            return item;
                        }).collect(Collectors.toList());
            }
            // 针对流程名称进行处理，加版本号
            Optional<WeaTableColumnEntity> hasWorkflowNameColumn = this.tableColumnList.stream()
                    .filter(item -> !item.isListHide() && StringUtils.equals(item.getDataIndex(), RequestListSystemColumnEnum.WORKFLOWNAME.getDataIndex()))
                    .findFirst();
            if (hasWorkflowNameColumn.isPresent()) {
                transDisplayDataRtnList = transDisplayDataRtnList.stream()
                        .map(item -> {
                            // A row without wfVersion is treated as version 1.
                            String wfVersion = item.containsKey("wfVersion") ? ObjectUtil.toString(item.get("wfVersion")) : "1";
                            String wfVersionStr = "";
                            // Checks run in order. belongType 0 wins and always shows the active
                            // label with version 1; a missing or unparsable belongType becomes -1.
                            // Otherwise activeWf false gives the history label and activeWf true
                            // the active label, both with the row's version. A row with neither
                            // key gets no suffix.
                            if (item.containsKey("belongType") && ObjectUtil.equal(WflCommonUtil.parseInt(item.get("belongType"), -1), 0)) {
                                wfVersionStr = SystemEnv.getHtmlLabelName(
                                        136438L,
                                        weaUser.getLanguageId(), weaUser.getTenantKey(),
                                        "【活动版本V{0}】",
                                        new String[]{"1"}
                                );
                            } else if (item.containsKey("activeWf") && !WflCommonUtil.parseBoolean(item.get("activeWf"))) {
                                // For example, a row with workflowName "Leave", activeWf false and
                                // wfVersion 3 gets label 136424 with argument "3"; if the default
                                // text shown is used, the name becomes "Leave【历史版本V3】".
                                wfVersionStr = SystemEnv.getHtmlLabelName(
                                        136424L,
                                        weaUser.getLanguageId(), weaUser.getTenantKey(),
                                        "【历史版本V{0}】",
                                        new String[]{wfVersion}
                                );
                            } else if (item.containsKey("activeWf") && WflCommonUtil.parseBoolean(item.get("activeWf"))) {
                                wfVersionStr = SystemEnv.getHtmlLabelName(
                                        136438L,
                                        weaUser.getLanguageId(), weaUser.getTenantKey(),
                                        "【活动版本V{0}】",
                                        new String[]{wfVersion}
                                );
                            }
                            if (StringUtils.isNotEmpty(wfVersionStr)) {
                                // The label is appended to the existing name by string
                                // concatenation.
                                item.put(RequestListSystemColumnEnum.WORKFLOWNAME.getDataIndex(), item.get(RequestListSystemColumnEnum.WORKFLOWNAME.getDataIndex()) + wfVersionStr);
                            }
                            return item;
                        }).collect(Collectors.toList());
            }
        }
        // Enriched pages and zero-row pages both come back as a present Optional.
        return Optional.ofNullable(transDisplayDataRtnList);
    }
}
