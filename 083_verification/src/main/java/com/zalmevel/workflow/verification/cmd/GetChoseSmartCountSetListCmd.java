/*
 * Builds the checkbox table for the count items already chosen under one count base: columns for
 * name and formula, a delete operation, one row per item on the requested page, and per-row
 * permissions. Rows come from the local count table filtered by base, undeleted state and tenant,
 * and a name search through the remote smart-approval service can narrow them further. Paging is
 * done in memory after the query. Display names and formulas are then filled in from count-set
 * details fetched in one remote call for the page's IDs.
 */
package com.zalmevel.workflow.verification.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfcSmartCount;
import com.zalmevel.workflow.common.entity.smart.WfpSmartCountSet;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.api.rest.smartapproval.SmartApprovalRest;
import com.zalmevel.workflow.verification.dao.WfcSmartCountDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 智能统计项 - 获取已选中统计项列表 GetChoseSmartCountSetListCmd
 */
public class GetChoseSmartCountSetListCmd extends PubConformanceCmd<WeaResult<Object>> {
    Logger logger = LoggerFactory.getLogger(GetChoseSmartCountSetListCmd.class);
    private long workflowId;
    private long smartCountSetId;
    private int current;
    private int pageSize;
    private String searchName;

    @Autowired
    private WfcSmartCountDao wfcSmartCountDao;
    @RpcReference(group = "workflow_engine")
    SmartApprovalRest smartApprovalRest;

    public GetChoseSmartCountSetListCmd(Map<String,Object> params,WeaUser user){
        this.user = user;
        this.params = params;
        // Each param is turned into a string before parsing; current and pageSize are parsed with
        // 1 and 10 passed as their defaults.
        this.workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
        this.smartCountSetId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("smartCountSetId")));
        this.current =  DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")),1);
        this.pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")),10);
        this.searchName = DataTransUtil.null2String(params.get("searchName"));
    }
    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        String tenantKey = getTenantKey(user);
        WeaTable smartBaseTable = new WeaTable();
        smartBaseTable.setPageUid("table_SmartProcessCountSet");
        Map<String,Object> customParameters = new HashMap<>();
        smartBaseTable.setTableType(WeaTableTypeEnum.CHECKBOX) ;
        // 列信息
        this.setSmartSetListColumn(smartBaseTable);
        // 操作列
        this.setSmartSetListOperates(smartBaseTable);

        Page<Map<String,Object>> smartBasePage = new Page<>(current,pageSize);
        QueryWrapper<Map<String,Object>> queryWrapper = new QueryWrapper<>();
        // 查询统计项基础表数据
        queryWrapper.eq("countbaseid",smartCountSetId);
        queryWrapper.eq("delete_type",0);
        queryWrapper.eq("tenant_key",tenantKey);
        // When the search returns no IDs the filter is not added, so a name that matches nothing
        // still lists every item of the base rather than none.
        if(!"".equals(searchName)){
            // 搜索关键字
            List<Long> countSetIds = smartApprovalRest.getSmartCountSetBySearchName(workflowId,searchName,user);
            if(countSetIds != null && countSetIds.size() > 0){
                queryWrapper.in("countsetid",countSetIds);
            }
        }
        // Ascending update time fixes the order from which the in-memory paging below takes its
        // slice.
        queryWrapper.orderByAsc("update_time");
        List<WfcSmartCount> smartCountSetList = wfcSmartCountDao.getSmartCountListQueryWrapper(queryWrapper);
        // total is the number of matching rows; only the requested page is listed.
        long total = smartCountSetList != null ? smartCountSetList.size() : 0;
        // Cuts the full result down to one page with clamped bounds. With 25 rows, current 3 and
        // pageSize 10, fromIndex is min(20, 25) = 20 and the end is min(30, 25) = 25, giving the
        // last five rows. A current of 0 or below acts as page 1, a page past the end yields an
        // empty list, and a pageSize of 0 or below skips slicing so every row is listed. The long
        // casts keep (current - 1) * pageSize from overflowing int.
        if(smartCountSetList != null && pageSize > 0){
            int fromIndex = (int) Math.min(Math.max(current - 1, 0) * (long) pageSize, smartCountSetList.size());
            smartCountSetList = smartCountSetList.subList(fromIndex, (int) Math.min((long) fromIndex + pageSize, smartCountSetList.size()));
        }

        // 查询内容数据
        setSmartSetListDatas(smartBaseTable,smartCountSetList);

        // 权限集合
        List<List<Permission>> allOperatesPermission = new ArrayList<>();
        // 多选权限
        List<Permission> checkBoxPermission = new ArrayList<>();

        // Adds one operate entry and one checkbox entry per row, in row order, so both lists line
        // up with the page data; every entry is the same Permission(TRUE, FALSE).
        if(smartCountSetList != null) {
            smartCountSetList.forEach(item -> {
                List<Permission> list = new ArrayList<>();
                list.add(new Permission(Boolean.TRUE, Boolean.FALSE));
                allOperatesPermission.add(list);
                // 多选权限
                Permission permission = new Permission(Boolean.TRUE, Boolean.FALSE);
                checkBoxPermission.add(permission);
            });
        }
        smartBaseTable.setOperatesPermission(allOperatesPermission);
        smartBaseTable.setCheckBoxPermission(checkBoxPermission);

        smartBaseTable.setCurrent(current);
        smartBaseTable.setPageSize(pageSize);
        // Total is the row count before slicing, so the client can work out the page count even
        // though data holds only one page.
        smartBaseTable.setTotal(total);
        smartBaseTable.setCustomParameters(customParameters);
        return WeaResult.success(smartBaseTable);
    }

    /**
     * Turns the page's count rows into table data maps: id, smartBaseId and countSetId come from
     * the row, and countName, functionId and functionName come from the matching remote count set.
     * The count-set details for all rows come from one remote call. A row whose count set is not
     * returned gets empty strings for those three fields, and a null or empty record list sets an
     * empty data list.
     */
    private void setSmartSetListDatas(WeaTable SmartSetTable,List<WfcSmartCount> records){
        List<Map<String, Object>> dataList = new ArrayList<>();
        if(records != null && records.size() > 0) {
            // 获取对应的统计项信息
            List<Long> countSetIds = records.stream().map(WfcSmartCount::getCountSetId).collect(Collectors.toList());
            List<WfpSmartCountSet> wfpSmartCountSetList = new ArrayList<>();
            if(countSetIds != null && countSetIds.size() > 0) {
                // 查询统计项信息
                wfpSmartCountSetList = smartApprovalRest.getSmartCountSetByIds(countSetIds,user);
            }
            for (WfcSmartCount wfcSmartCount : records) {
                Map<String, Object> smartRuleListMap = new HashMap<>();
                smartRuleListMap.put("id", DataTransUtil.null2String(wfcSmartCount.getId()));
                smartRuleListMap.put("smartBaseId", DataTransUtil.null2String(wfcSmartCount.getCountBaseId()));
                // 统计项ID
                long countSetId =  wfcSmartCount.getCountSetId();
                smartRuleListMap.put("countSetId", DataTransUtil.null2String(countSetId));
                WfpSmartCountSet wfpSmartCountSet = getSmartCountSet(wfpSmartCountSetList,countSetId);
                smartRuleListMap.put("countName", DataTransUtil.null2String(wfpSmartCountSet == null ? "" : wfpSmartCountSet.getCountName()));
                smartRuleListMap.put("functionId",DataTransUtil.null2String(wfpSmartCountSet == null ? "" : wfpSmartCountSet.getFunctionId()));
                smartRuleListMap.put("functionName",DataTransUtil.null2String(wfpSmartCountSet == null ? "" : wfpSmartCountSet.getFunctionName()));
                dataList.add(smartRuleListMap);
            }
        }
        SmartSetTable.setData(dataList);
    }

    /**
     * Linear search that returns the first count set whose ID equals countSetId, or null for a
     * null or empty list or no match. It is called once per row, so the work grows with rows times
     * count sets.
     */
    private  WfpSmartCountSet getSmartCountSet(List<WfpSmartCountSet> wfpSmartCountSetList,long countSetId){
        WfpSmartCountSet returnSet = null;
        if(wfpSmartCountSetList != null && wfpSmartCountSetList.size() > 0){
            for (WfpSmartCountSet wfpSmartCountSet : wfpSmartCountSetList) {
                if(wfpSmartCountSet.getId() == countSetId){
                    returnSet =  wfpSmartCountSet;
                    break;
                }
            }
        }
        return returnSet;
    }

    /**
     * Two columns whose widths add up to 100%; each header comes from a label ID paired with
     * Chinese text.
     */
    private void setSmartSetListColumn(WeaTable SmartSetTable){
        SmartSetTable.getColumns().add(new WeaTableColumn(
                SystemEnv.getHtmlLabelName(146849L, "统计项名称"),"countName","40%"));
        SmartSetTable.getColumns().add(new WeaTableColumn(
                SystemEnv.getHtmlLabelName(146851L, "公式"),"functionName","60%"));
    }
    /**
     * A single delete operation; execute gives every row one operate permission entry to go with
     * it.
     */
    private void setSmartSetListOperates(WeaTable SmartSetTable){
        SmartSetTable.getOperates().add(new WeaTableOperate(
                SystemEnv.getHtmlLabelName(53465L,  "删除"), 0));
    }
}
