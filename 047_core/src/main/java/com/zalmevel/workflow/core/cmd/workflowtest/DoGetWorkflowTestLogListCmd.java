/*
 * Builds one page of a workflow's test-log list as a checkbox table with a test-time column and a
 * tester column. execute reads the paging values from params, builds a tenant-scoped query with
 * getQueryWrapper, asks WorkflowTestLogDao for the rows of that page, and turns each entity into a
 * map whose keys match the column keys. The params map and user must be set before execute runs,
 * as the two-argument constructor does, because both the paging values and the tenant filter read
 * them.
 */
package com.zalmevel.workflow.core.cmd.workflowtest;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.config.date.format.DateTransformer;
import com.zalmevel.common.i18n.tool.util.Util;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.workflowtest.WorkflowTestLogDao;
import com.zalmevel.workflow.core.entity.workflowtest.WorkflowTestLogEntity;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DoGetWorkflowTestLogListCmd extends AbstractCommonCommand<WeaTable<Map<String, Object>>> {
    private static Logger log = LoggerFactory.getLogger(DoGetWorkflowTestLogListCmd.class);

    /**
     * Request values: execute reads "current" and "pageSize", and the constructor reads
     * "workflowId".
     */
    protected Map<String, Object> params;
    protected Long workflowId;

    @Autowired
    WorkflowTestLogDao workflowTestLogDao;

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaTable<Map<String, Object>> execute(CommandContext commandContext) {
        WeaTable<Map<String, Object>> weaTable = new WeaTable<>();
        // uniqueid
        weaTable.setPageUid("table_wfc_testloglist");
        // The second argument, "testTime" here and "testCreator" below, is the same key put into
        // each result map further down, so the two must be changed together.
        WeaTableColumn testTimeColumn = new WeaTableColumn(SystemEnv.getHtmlLabelName(105502L, "测试时间"), "testTime", "40%");
        WeaTableColumn testCreatorColumn = new WeaTableColumn(SystemEnv.getHtmlLabelName(105503L, "测试人"), "testCreator", "40%");
        weaTable.getColumns().add(testTimeColumn);
        weaTable.getColumns().add(testCreatorColumn);

        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        //获取当前页和页面大小
        int current = Util.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = Util.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);

        // mybatis 分页
        Page<RequestBaseInfoEntity> page = new Page<RequestBaseInfoEntity>(current, pageSize);
        QueryWrapper<Map<String, Object>> queryWrapper = getQueryWrapper();
        // The page object goes into the DAO call together with the query, and the total set on the
        // table below is read from that same object, so this call must come before it.
        List<WorkflowTestLogEntity> workflowTestList = workflowTestLogDao.getWorkflowTestLogList(page, queryWrapper);
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        try {
            if (workflowTestList != null) {
                for (WorkflowTestLogEntity workflowTestLogEntity : workflowTestList) {
                    // Each row also carries "logId", the entity id as a string, which has no
                    // column of its own but stays in the row data.
                    HashMap<String, Object> resultMap = new HashMap<String, Object>();
                    resultMap.put("logId", String.valueOf(workflowTestLogEntity.getId()));
                    resultMap.put("testTime", formatDateTime(workflowTestLogEntity.getCreateTime()));
                    // testCreator holds the whole WeaUser returned for the creator id, not a plain
                    // name.
                    WeaUser creator = OrgUtil.getUser(workflowTestLogEntity.getCreator());
                    resultMap.put("testCreator", creator);
                    result.add(resultMap);
                }
            }
        } catch (Exception e) {
            // An exception in any row ends the loop and is only logged; rows built before it are
            // still returned, while the total below is unaffected.
            log.error("err", e);
        }
        // 分页信息
        long total = page.getTotal();
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        weaTable.setTotal(total);
        // 表格内容
        weaTable.setData(result);
        return weaTable;
    }

    /**
     * Limits rows to the current user's tenant, to rows whose delete_type is 0, and to the
     * workflowId parsed in the constructor.
     */
    private QueryWrapper<Map<String, Object>> getQueryWrapper() {
        // 添加动态查询，租户隔离
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        String tenantKey = user.getTenantKey();
        queryWrapper.eq("tenant_key", tenantKey);
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("workflowId", workflowId);
        return queryWrapper;
    }

    private String formatDateTime(LocalDateTime dateTime) {
        // 定义日期时间格式化器
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // 格式化 LocalDateTime
        return DateTransformer.transforDateFromString(dateTime.format(formatter));
    }


    public DoGetWorkflowTestLogListCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        this.user = user;
    }

    public DoGetWorkflowTestLogListCmd() {
    }
}
