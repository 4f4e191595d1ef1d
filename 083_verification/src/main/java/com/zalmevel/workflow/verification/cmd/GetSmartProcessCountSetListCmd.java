/*
 * Serves one page of a user's smart process count configuration list as a checkbox table. The
 * constructor parses request parameters into filter fields. execute validates the user id,
 * registers columns and row operations, and builds a MyBatis-Plus QueryWrapper from the name,
 * date, workflow, deletion and tenant filters. It then loads all matching count bases through
 * WfcSmartCountDao, slices out the page in memory, and fills one row per base with the workflow
 * name, form table name, count item number and last update time. Workflow names come from the
 * workflow_engine path RPC, which is used both to turn a name keyword into workflow ids and to
 * label rows.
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
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.smart.WfcSmartCount;
import com.zalmevel.workflow.common.entity.smart.WfcSmartCountBase;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.verification.dao.WfcSmartCountDao;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetSmartProcessCountSetListCmd extends PubConformanceCmd<WeaResult<Object>> {
    Logger logger = LoggerFactory.getLogger(GetSmartProcessCountSetListCmd.class);

    /**
     * A value of 0 makes execute fail; a negative value means the calling user.
     */
    private long userId;
    /**
     * 1-based page number, default 1, paired with pageSize (default 10) for the in-memory slice in
     * execute.
     */
    private int current;
    private int pageSize;
    private String workflowName;
    private String searchWorkflowId;
    /**
     * startDate and endDate are empty strings when no updateTime was given; execute applies each
     * non-empty one as a bound on its own.
     */
    private String startDate;
    private String endDate;
    /**
     * Exact workflow filter, applied only for values above 0 and in addition to searchWorkflowId.
     */
    private long workflowId;

    @Autowired
    private WfcSmartCountDao wfcSmartCountDao;

    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;

    public GetSmartProcessCountSetListCmd(Map<String, Object> params, WeaUser user) {
        super();
        this.user = user;
        this.params = params;
        this.userId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userId")));
        this.current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        this.pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);

        this.workflowName = DataTransUtil.null2String(params.get("workflowName"));
        this.searchWorkflowId = DataTransUtil.null2String(params.get("searchWorkflowId"));

        // The null2String form only tests whether updateTime is present; the value itself must be
        // a list of at least two strings, start then end, or the cast and get calls throw.
        String updateTime = DataTransUtil.null2String(params.get("updateTime"));
        if (!"".equals(updateTime)) {
            List<String> updateTimeList = (List<String>) params.get("updateTime");
            this.startDate = DataTransUtil.null2String(updateTimeList.get(0));
            this.endDate = DataTransUtil.null2String(updateTimeList.get(1));
        } else {
            this.startDate = "";
            this.endDate = "";
        }


        this.workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        // Rejected before any query, and the failure message echoes the value.
        if (userId == 0) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(66129l, "参数错误") + " userId:" + userId);
        }
        String tenantKey = getTenantKey(user);
        WeaTable smartBaseTable = new WeaTable();
        smartBaseTable.setPageUid("table_SmartProcessCountSet");
        Map<String, Object> customParameters = new HashMap<>();
        smartBaseTable.setTableType(WeaTableTypeEnum.CHECKBOX);

        setConformanceSetListColumn(smartBaseTable);
        setConformanceSetListOperates(smartBaseTable);

        //分页
        Page page = new Page(current, pageSize);
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        // Negative ids fall back to the calling user, e.g. -1 lists the current user's own count
        // bases.
        long searchUserId = userId < 0 ? user.getUserId() : userId;
        queryWrapper.eq("userId", searchUserId);

        if (!StringUtils.isEmpty(workflowName)) {
            // The keyword can only be matched against names held by the path service, so all of
            // this user's count bases are loaded first to learn which workflow ids to look up.
            List<WfcSmartCountBase> allSmartCountBases = wfcSmartCountDao.getAllSmartCountBaseListByUserId(searchUserId, tenantKey);

            if (!StringUtils.isEmpty(workflowName)) {
                //流程名称
                fliterWorkflowName(queryWrapper, allSmartCountBases);
            }
        }

        String databaseId = DatabaseUtil.getDatabaseId();

        // Each given bound is applied on its own. On Oracle, update_time is turned into a
        // 'yyyy-MM-dd HH24:mi' string so the bounds compare as text at minute precision; other
        // databases compare the column directly.
        if (!startDate.equals("") && !endDate.equals("")) {
            //最后修改时间
            if (databaseId.equals("oracle")) {
                queryWrapper.between("to_char(update_time, 'yyyy-MM-dd HH24:mi')", startDate, endDate);
            } else {
                queryWrapper.between("update_time", startDate, endDate);
            }
        } else if (!startDate.equals("") && endDate.equals("")) {
            if (databaseId.equals("oracle")) {
                queryWrapper.ge("to_char(update_time, 'yyyy-MM-dd HH24:mi')", startDate);
            } else {
                queryWrapper.ge("update_time", startDate);
            }
        } else if (startDate.equals("") && !endDate.equals("")) {
            if (databaseId.equals("oracle")) {
                queryWrapper.le("to_char(update_time, 'yyyy-MM-dd HH24:mi')", endDate);
            } else {
                queryWrapper.le("update_time", endDate);
            }
        }

        // When both workflowId and searchWorkflowId are positive, both equalities apply, so
        // differing values return no rows.
        if (workflowId > 0) {
            queryWrapper.eq("workflowid", workflowId);
        }

        if (DataTransUtil.getLongValue(searchWorkflowId) > 0) {
            queryWrapper.eq("workflowid", DataTransUtil.getLongValue(searchWorkflowId));
        }

        // Limits the query to undeleted rows of the caller's tenant; ordering by workflow and then
        // update time fixes which rows land on each page.
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("tenant_key", tenantKey);
        queryWrapper.orderByAsc(new String[]{"workflowid", "update_time"});

        // The DAO returns every matching row and paging happens in memory below, so total is the
        // full match count, not the page size.
        List<WfcSmartCountBase> smartCountBaseList = wfcSmartCountDao.getSmartProcessCountBaseListQueryWrapper(queryWrapper);
        long total = smartCountBaseList != null ? smartCountBaseList.size() : 0L;
        // With pageSize 0 or below, the whole list is returned unsliced.
        if (smartCountBaseList != null && pageSize > 0) {
            // Example: current 3, pageSize 10 and total 25 give fromIndex 20 and toIndex 25;
            // current 5 gives 25 and 25, an empty page. A current below 1 is treated as 1, and the
            // long arithmetic keeps large page numbers from overflowing before the clamp.
            int fromIndex = (int) Math.min(Math.max(current - 1, 0) * (long) pageSize, total);
            int toIndex = (int) Math.min((long) fromIndex + pageSize, total);
            smartCountBaseList = new ArrayList<>(smartCountBaseList.subList(fromIndex, toIndex));
        }

        setConformanceSetListDatas(smartBaseTable, smartCountBaseList);

        // Builds one permission list per row, its three entries in the same order as the edit,
        // view-count-items and delete operates registered earlier, plus one checkbox permission
        // per row. These lists must stay aligned with the row data.
        List<List<Permission>> allOperatesPermission = new ArrayList<>();
        List<Permission> checkBoxPermission = new ArrayList<>();
        if (smartCountBaseList != null) {
            smartCountBaseList.forEach(item -> {
                List<Permission> list = new ArrayList<>();
                //添加编辑按钮
                list.add(new Permission(Boolean.TRUE, Boolean.FALSE));
                //添加查看统计项按钮
                list.add(new Permission(Boolean.TRUE, Boolean.FALSE));
                //添加删除按钮
                list.add(new Permission(Boolean.TRUE, Boolean.FALSE));
                allOperatesPermission.add(list);

                Permission permission = new Permission(Boolean.TRUE, Boolean.FALSE);
                checkBoxPermission.add(permission);
            });
        }

        smartBaseTable.setOperatesPermission(allOperatesPermission);
        smartBaseTable.setCheckBoxPermission(checkBoxPermission);

        // current and pageSize echo the request values, not the clamped indexes used for slicing.
        smartBaseTable.setCurrent(current);
        smartBaseTable.setPageSize(pageSize);
        smartBaseTable.setTotal(total);
        smartBaseTable.setCustomParameters(customParameters);
        return WeaResult.success(smartBaseTable);
    }

    /**
     * Narrows the query to workflows whose name contains the keyword. When none match, a
     * workflowId equality on -9999 is added so the query finds nothing. When the user has no count
     * bases, no condition is added.
     */
    private void fliterWorkflowName(QueryWrapper<Map<String, Object>> queryWrapper, List<WfcSmartCountBase> allSmartCountBases) {
        if (allSmartCountBases != null && allSmartCountBases.size() > 0) {
            List<Long> allWorkflowIds = allSmartCountBases.stream().map(WfcSmartCountBase::getWorkflowId).distinct().collect(Collectors.toList());

            List<WfpBaseInfoEntity> wfpBaseInfoEntityList = wfpPathRest.getBaseInfoByIdS(allWorkflowIds, user.getUserId());
            //获取符合条件的记录
            List<WfpBaseInfoEntity> baseInfoSearchList = filterWorkflowNameDatas(wfpBaseInfoEntityList, workflowName);

            if (baseInfoSearchList != null && baseInfoSearchList.size() > 0) {
                List<Long> smartWorkflowIdList = baseInfoSearchList.stream().map(WfpBaseInfoEntity::getId).collect(Collectors.toList());

                if (smartWorkflowIdList != null && smartWorkflowIdList.size() > 0) {
                    queryWrapper.in("workflowId", smartWorkflowIdList);
                }
            } else {
                //无数据，让查询不出数据
                queryWrapper.eq("workflowId", -9999);
            }
        }
    }

    /**
     * 根据 关键字 过滤 流程名称(workflowName)
     */
    private List<WfpBaseInfoEntity> filterWorkflowNameDatas(List<WfpBaseInfoEntity> datas, String workflowNameRender) {
        // Only the single keyword is used, so the size checks always pass. Names are matched by
        // case-sensitive substring, and entries with empty names never match.
        List<String> workflowNameSearch = new ArrayList<>();
        workflowNameSearch.add(workflowNameRender);
        if (workflowNameSearch.size() > 0) {
            List<WfpBaseInfoEntity> newDatas = new ArrayList<>();
            for (WfpBaseInfoEntity data : datas) {
                String workflowName = DataTransUtil.null2String(data.getWorkflowName());
                boolean canPass = false;
                if (workflowNameSearch.size() > 0) {
                    String name = workflowNameSearch.get(0);
                    if ("".equals(workflowName)) {
                        continue;
                    }
                    if (workflowName.contains(name)) {
                        canPass = true;
                    } else {
                        continue;
                    }

                    if (canPass) {
                        newDatas.add(data);
                    }
                } else {
                    newDatas.add(data);
                }
            }
            return newDatas;
        }

        return datas;
    }

    //设置 统计项 列表 数据
    private void setConformanceSetListDatas(WeaTable conformanceSetTable, List<WfcSmartCountBase> records) {

        List<Map<String, Object>> dataList = new ArrayList<>();

        // Workflow base info is fetched once for the distinct workflow ids of all rows, then
        // looked up per row.
        List<Long> allWorkflowIds = records.stream().map(WfcSmartCountBase::getWorkflowId).distinct().collect(Collectors.toList());
        List<WfpBaseInfoEntity> wfpBaseInfoEntityList = wfpPathRest.getBaseInfoByIdS(allWorkflowIds, user.getUserId());

        for (WfcSmartCountBase wfcSmartCountBase : records) {
            Map<String, Object> smartBaseListMap = new HashMap<>();
            long smartCountBaseId = wfcSmartCountBase.getId();
            smartBaseListMap.put("id", DataTransUtil.null2String(smartCountBaseId));
            long workflowId = wfcSmartCountBase.getWorkflowId();
            smartBaseListMap.put("workflowId", DataTransUtil.null2String(workflowId));

            WfpBaseInfoEntity wfpBaseInfoEntity = getWfpBaseInfoEntity(wfpBaseInfoEntityList, workflowId);
            // Builds e.g. "Leave(V2)" when versionId is 2. There is no suffix for versionId 0 or
            // below, and the name is empty when the path service returned no entry for the
            // workflow.
            StringBuffer workflowName = new StringBuffer();
            if (wfpBaseInfoEntity != null) {
                workflowName.append(wfpBaseInfoEntity.getWorkflowName());
                int versionId = wfpBaseInfoEntity.getVersionId();
                if (versionId > 0) {
                    workflowName.append("(V");
                    workflowName.append(versionId);
                    workflowName.append(")");
                }
            }

            smartBaseListMap.put("workflowName", DataTransUtil.null2String(workflowName));

            // Runs one GetTableNameByWorkflowIdCmd and one count query per row, so the cost grows
            // with page size.
            String tableName = getTableName(workflowId);
            smartBaseListMap.put("tableName", tableName);

            // viewCountList is the number of count items under this base, or 0 when none are
            // found.
            List<WfcSmartCount> wfcSmartCounts = wfcSmartCountDao.getSmartCountListByBaseId(smartCountBaseId, getTenantKey(user));
            int viewCountList = 0;
            if (wfcSmartCounts != null && wfcSmartCounts.size() > 0) {
                viewCountList = wfcSmartCounts.size();
            }

            smartBaseListMap.put("viewCountList", viewCountList);

            wfcSmartCountBase.getUpdateTime();
            // A null update time is shown as an empty string.
            String formattedUpdateTime = wfcSmartCountBase.getUpdateTime() == null ? "" : wfcSmartCountBase.getUpdateTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            smartBaseListMap.put("updateTime", formattedUpdateTime);

            dataList.add(smartBaseListMap);
        }

        conformanceSetTable.setData(dataList);
    }

    private String getTableName(long workflowId) {
        return CommandExecutorUtil.execute(new GetTableNameByWorkflowIdCmd(workflowId, user));
    }

    /**
     * Linear search that returns the first entry whose id equals workflowId, or null when the list
     * is null, empty or has no match.
     */
    private WfpBaseInfoEntity getWfpBaseInfoEntity(List<WfpBaseInfoEntity> wfpBaseInfoEntityList, long workflowId) {
        WfpBaseInfoEntity wfpBaseInfoEntity = null;
        if (wfpBaseInfoEntityList != null && wfpBaseInfoEntityList.size() > 0) {
            for (WfpBaseInfoEntity baseInfo : wfpBaseInfoEntityList) {
                if (baseInfo.getId() == workflowId) {
                    wfpBaseInfoEntity = baseInfo;
                    break;
                }
            }
        }
        return wfpBaseInfoEntity;
    }

    //设置 统计项  列表 栏目
    private void setConformanceSetListColumn(WeaTable conformanceSetTable) {
        // Column keys must match the map keys written in setConformanceSetListDatas; the widths
        // add up to 100%.
        conformanceSetTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(55572L, "审批流名称"), "workflowName", "35%"));
        conformanceSetTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(53779L, "对应表单"), "tableName", "32%"));
        conformanceSetTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(146852l, "统计项"), "viewCountList", "15%"));
        conformanceSetTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(107034, "最后修改时间"), "updateTime", "18%"));

    }

    //设置 统计项 列表 按钮
    private void setConformanceSetListOperates(WeaTable conformanceSetTable) {
        // Operate indexes 0, 1 and 2 line up with the three per-row permissions built in execute.
        conformanceSetTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(53461, "编辑"), 0));
        conformanceSetTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(146853l, "查看统计项"), 1));
        conformanceSetTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(53465, "删除"), 2));
    }
}
