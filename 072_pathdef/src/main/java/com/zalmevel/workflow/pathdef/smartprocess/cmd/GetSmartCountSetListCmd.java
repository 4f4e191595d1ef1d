/*
 * Builds the paged table of smart-process statistic items ("count sets") for one workflow and
 * returns it wrapped in a success result. execute first adds the columns and row buttons, then
 * queries the items of the current tenant, then fills the rows, then adds per-row permissions. The
 * showAddChoseSmart flag is read by all three builders: when it is 1 the table is a picker, so the
 * reference column, the edit/delete buttons and their permissions are left out, and items listed
 * in choseSmartReferenceIds are excluded.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.excel.formula.api.entity.ExpressFormula;
import com.zalmevel.excel.formula.api.rest.RemoteExcelformulaService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.smart.WfpSmartCountSet;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartCountSetDao;
import com.zalmevel.workflow.pathdef.smartprocess.util.WfpSmartRuleSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取智能流程统计项
 */
public class GetSmartCountSetListCmd extends PubSmartProcessCmd<WeaResult<Object>> {

    Logger logger = LoggerFactory.getLogger(GetSmartCountSetListCmd.class);

    /**
     * Optional filter: when non-empty it becomes a SQL LIKE on countname.
     */
    private String countName;

    private long workflowId;

    private int current;

    private int pageSize;

    /**
     * Read in the constructor and checked by execute and both table builders, so the columns,
     * operates and permissions always agree on the mode.
     */
    private int showAddChoseSmart; // 1：选择统计项模式，不显示操作按钮和查看引用列

    @Autowired
    private WfpSmartCountSetDao wfpSmartCountSetDao;

    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;

    @RpcReference
    RemoteExcelformulaService remoteExcelformulaService;

    @Autowired
    WfpSmartRuleSetUtil wfpSmartRuleSetUtil;

    public GetSmartCountSetListCmd(Map<String, Object> params, WeaUser user) {
        this.user = user;
        this.params = params;
        this.countName = DataTransUtil.null2String(params.get("countName"));
        this.workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
        // current and pageSize fall back to 1 and 10 when the parameter is missing or cannot be
        // read as an int; both are echoed back on the table.
        this.current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        this.pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        this.showAddChoseSmart = DataTransUtil.getIntValue(params.get("showAddChoseSmart"));
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        // Only negative ids are rejected here; an id of 0 still reaches the query.
        if (workflowId < 0) {
            return WeaResult.fail("参数错误！ workflowId:" + workflowId);
        }
        // Every query below is scoped to this tenant key, so items of other tenants never appear.
        String tenantKey = this.getTenantKey(user);

        WeaTable smartCountTable = new WeaTable();
        //设置标识id
        smartCountTable.setPageUid("table_SmartProcessCountSet");
        Map<String, Object> customParameters = new HashMap<>();
        //设置高级列表“checkbox”类型
        smartCountTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        //设置列表列
        setSmartCountSetListColumn(smartCountTable);
        setSmartCountSetListOperates(smartCountTable);
        //数据查询
        Page<Map<String, Object>> page = new Page<>(current, pageSize);
        //查询条件组装
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        if (!StringUtils.isEmpty(countName)) {
            queryWrapper.like("countname", countName);
        }
        queryWrapper.eq("workflowid", workflowId);
        // 只查询未删除的数据
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("tenant_key", tenantKey);
        if (showAddChoseSmart == 1) {
            // Ids of items already chosen by the caller; when the list is non-empty they are
            // removed with NOT IN, so the picker offers only items not yet picked.
            List<String> choseSmartReferenceIds = (List<String>) params.get("choseSmartReferenceIds");
            if (choseSmartReferenceIds != null && choseSmartReferenceIds.size() > 0) {
                queryWrapper.notIn("id", choseSmartReferenceIds);
            }
        }
        // Rows come back oldest first, so newly created items appear at the end.
        queryWrapper.orderByAsc("create_time");
        List<WfpSmartCountSet> smartCountSetList = wfpSmartCountSetDao.getSmartCountSetListQueryWrapper(queryWrapper);
        //总条数
        long total = smartCountSetList != null ? smartCountSetList.size() : 0;
        //设置列表数据
        this.setSmartCountSetListDatas(smartCountTable, smartCountSetList);

        // 是否可以编辑、删除、checkbox
        List<List<Permission>> allOperatesPermission = new ArrayList<>();
        List<Permission> checkBoxPermission = new ArrayList<>();
        if (smartCountSetList != null) {
            // Builds one entry per row, in row order, so index i of each permission list belongs
            // to data row i.
            smartCountSetList.forEach(item -> {
                List<Permission> list = new ArrayList<>();
                // Two entries per row, one for each operate added in setSmartCountSetListOperates
                // (edit at index 0, delete at index 1).
                list.add(new Permission(Boolean.TRUE, Boolean.FALSE));
                list.add(new Permission(Boolean.TRUE, Boolean.FALSE));
                // In picker mode no operates exist, so the operate-permission list stays empty
                // while the checkbox list still gets one entry per row.
                if (showAddChoseSmart != 1) {
                    allOperatesPermission.add(list);
                }
                Permission permission = new Permission(Boolean.TRUE, Boolean.FALSE);
                checkBoxPermission.add(permission);
            });
        }

        smartCountTable.setOperatesPermission(allOperatesPermission);
        smartCountTable.setCheckBoxPermission(checkBoxPermission);
        smartCountTable.setCurrent(current);
        smartCountTable.setPageSize(pageSize);
        smartCountTable.setTotal(total);
        // customParameters is still the empty map created at the start.
        smartCountTable.setCustomParameters(customParameters);
        return WeaResult.success(smartCountTable);
    }

    /**
     * 设置列表渲染的数据
     *
     * @param conformanceSetTable
     */
    private void setSmartCountSetListDatas(WeaTable conformanceSetTable, List<WfpSmartCountSet> records) {
        // Turns each record into a row map keyed by the column fields plus id, workflowId and
        // functionId. The ids are sent as strings.
        List<Map<String, Object>> dataList = new ArrayList<>();
        if (records != null && records.size() > 0) {
            // Function ids are gathered first so that every formula on the page is fetched in a
            // single remote call rather than one call per row.
            List<Long> functionIds = records.stream().map(WfpSmartCountSet::getFunctionId).collect(Collectors.toList());
            // functionName
            List<ExpressFormula> expressFormulaList = new ArrayList<>();
            if (functionIds != null && functionIds.size() > 0) {
                expressFormulaList = remoteExcelformulaService.queryByIds(functionIds, user.getTenantKey());
            }

            // Workflow base info, unlike the formulas, is looked up once for each record.
            for (WfpSmartCountSet wfpSmartCountSet : records) {
                Map<String, Object> smartCountSetListMap = new HashMap<>();
                smartCountSetListMap.put("id", DataTransUtil.null2String(wfpSmartCountSet.getId()));
                long workflowId = wfpSmartCountSet.getWorkflowId();
                smartCountSetListMap.put("workflowId", DataTransUtil.null2String(workflowId));
                WfpBaseInfoEntity wfpBaseInfoEntity = wfpComInfoUtil.getWfpBaseComInfo(workflowId, user);
                StringBuffer workflowName = new StringBuffer();
                // The name stays empty when no base info is found. A positive version adds a
                // suffix: name "Leave" with versionId 2 gives "Leave(V2)", while versionId 0
                // leaves "Leave".
                if (wfpBaseInfoEntity != null) {
                    workflowName.append(wfpBaseInfoEntity.getWorkflowName());
                    int versionId = wfpBaseInfoEntity.getVersionId();
                    if (versionId > 0) {
                        workflowName.append("(V");
                        workflowName.append(versionId);
                        workflowName.append(")");
                    }
                }
                smartCountSetListMap.put("workflowName", DataTransUtil.null2String(workflowName));
                smartCountSetListMap.put("countName", DataTransUtil.null2String(wfpSmartCountSet.getCountName()));
                long functionId = DataTransUtil.getLongValue(wfpSmartCountSet.getFunctionId());
                smartCountSetListMap.put("functionId", functionId + "");
                // Resolves the formula name from the list fetched above instead of calling the
                // remote service again.
                String functionName = wfpSmartRuleSetUtil.getFunctionName(expressFormulaList, functionId);
                smartCountSetListMap.put("functionName", functionName);
                dataList.add(smartCountSetListMap);
            }
        }

        // Setting the data with an empty list when there are no records keeps the table's data
        // non-null.
        conformanceSetTable.setData(dataList);
    }

    /**
     * 设置列表列属性
     *
     * @param conformanceSetTable
     */
    private void setSmartCountSetListColumn(WeaTable conformanceSetTable) {
        //设置列
        conformanceSetTable.getColumns().add(
                new WeaTableColumn(SystemEnv.getHtmlLabelName(146849, "统计项名称"), "countName", "30%"));
        // In normal mode the widths 30%, 55% and 15% add up to 100%. In picker mode only the first
        // two columns remain.
        conformanceSetTable.getColumns().add(
                new WeaTableColumn(SystemEnv.getHtmlLabelName(146851, "公式"), "functionName", "55%"));
        if (showAddChoseSmart != 1) {
            conformanceSetTable.getColumns().add(
                    new WeaTableColumn(SystemEnv.getHtmlLabelName(58947, "查看引用"), "viewReference", "15%"));
        }

    }

    /**
     * 设置列表操作按钮属性
     *
     * @param conformanceSetTable
     */
    private void setSmartCountSetListOperates(WeaTable conformanceSetTable) {
        // The second argument (0, 1) gives each button's position, which must match the order of
        // the per-row permissions built in execute.
        if (showAddChoseSmart != 1) {
            //编辑
            conformanceSetTable.getOperates().add(
                    new WeaTableOperate(SystemEnv.getHtmlLabelName(53461, "编辑"), 0));
            //删除
            conformanceSetTable.getOperates().add(
                    new WeaTableOperate(SystemEnv.getHtmlLabelName(53465, "删除"), 1));
        }
    }

}
