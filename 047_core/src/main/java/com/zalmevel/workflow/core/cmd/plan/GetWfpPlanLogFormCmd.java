/*
 * Builds one page of a summary table of plan task trigger batches for one workflow. The
 * constructor reads the workflow id, optional start and end times and paging values from the
 * request parameters. execute defines the columns and builds a query filtered by tenant, workflow
 * and delete type 0, grouped by creation time and trigger flag. It pages that query through the
 * log DAO and fills one row per group. The page object supplies the total count after the call.
 */
package com.zalmevel.workflow.core.cmd.plan;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.plan.WfpPlanLogDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 类说明：获取计划任务日志Form信息
 */
public class GetWfpPlanLogFormCmd extends AbstractCommonCommand<WeaResult<Object>> {
    private final Logger logger = LoggerFactory.getLogger(GetWfpPlanLogFormCmd.class);
    private long worklfowId;
    private WeaUser user;
    private String startDate;
    private String endDate;
    private int current;
    private int pageSize;

    @Autowired
    private WfpPlanLogDao wfpPlanLogDao;
    
    public GetWfpPlanLogFormCmd(Map<String, Object> params,WeaUser user) {
		// workflowId must be numeric text, because Long.parseLong throws NumberFormatException on
		// anything else.
		this.worklfowId = Long.parseLong(Util.null2String(params.get("workflowId")));
		this.user = user;
		this.startDate = Util.null2String(params.get("startTime"));
        this.endDate = Util.null2String(params.get("endTime"));
        // Paging falls back to page 1 with 10 rows when current or pageSize is absent or not an
        // integer.
        this.pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        this.current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
	}
    
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {

    	WeaTable planLogTable = new WeaTable();
    	setPlanLogColumn(planLogTable);
    	
    	QueryWrapper<Map<String,Object>> queryWrapper = getQueryWrapper();
    	Page<Map<String,Object>> page = new Page<Map<String,Object>>(current, pageSize);
    	List<Map<String,Object>> wfpPlanLogFormDatas = wfpPlanLogDao.selectPlanLogFormByPage(queryWrapper, page);
    	setPlanLogDatas(planLogTable,wfpPlanLogFormDatas);
    	
    	planLogTable.setCurrent(current);
    	planLogTable.setPageSize(pageSize);
    	// page.getTotal is read only after the DAO call, because the paginated query is what fills
    	// in the total.
    	planLogTable.setTotal(page.getTotal());
        return WeaResult.success(planLogTable);
    }
    
    /**
	 * 获取查询条件
	 * */
	private QueryWrapper<Map<String, Object>> getQueryWrapper() {
		QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<Map<String, Object>>();
        //租户key
        queryWrapper.eq("tenant_key",user.getTenantKey());
        //流程id
        queryWrapper.eq("workflowid",worklfowId);
        //未被删除
        queryWrapper.eq("delete_type","0");
        //按创建时间倒序
		queryWrapper.orderByDesc("create_time");
		List<String> timeList = new ArrayList<>();
		// The date range applies only when both ends are non-empty; a single bound on its own is
		// ignored.
		if(!"".equals(startDate) && !"".equals(endDate)){
			timeList.add(startDate);
			timeList.add(endDate);
		}

		if(timeList.size()>1) {
			// fillDate2DateTime turns the two dates into date-time strings and the fields are
			// overwritten, so the range filter below compares against the widened values.
			timeList = DateTimeUtil.fillDate2DateTime(timeList);
			startDate = timeList.get(0);
			endDate = timeList.get(1);
			logger.info("GetWfpPlanLogFormCmd=====RequestListTimeUtil.fillDate2DateTime结果==startDate:"+startDate+"==endDate:"+endDate);
		}

		if (!startDate.equals("") && !endDate.equals("")) {
            String databaseId = DatabaseUtil.getDatabaseId();
            // On Oracle, create_time is formatted into text with to_char so it compares as a
            // string with the date-time bounds; other databases compare the column directly.
            if (databaseId.equals("oracle")) {
                queryWrapper.between("to_char(create_time, 'yyyy-MM-dd HH24:mi:ss')", startDate, endDate);
            } else {
                queryWrapper.between("create_time", startDate, endDate);
            }
        }
        //按触发时间和批次分组
		queryWrapper.groupBy("create_time,trigger_flag");
		return queryWrapper;
	}

    /**
     * 获取计划任务日志信息表格数据
     * @param planLogTable
     */
    private void setPlanLogDatas(WeaTable planLogTable,List<Map<String,Object>> wfpPlanLogFormDatas) {
        List<Map<String,Object>> dataList = new ArrayList<>();
        // The row number restarts at 1 on every page, so it gives the position within the page,
        // not across the whole result.
        int i = 0;
        for (Map<String, Object> wfpPlanLogFormData : wfpPlanLogFormDatas) {
        	Map<String,Object> data = new HashMap<String,Object>();
        	i++;
			data.put("num", i);
			// A new SimpleDateFormat is built for each row; create_time must be a Date or a
			// Number, since format throws IllegalArgumentException for other types.
			data.put("triggerTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(wfpPlanLogFormData.get("create_time")));
			data.put("triggerNum", wfpPlanLogFormData.get("count"));
			data.put("triggerDetail",SystemEnv.getHtmlLabelName(59782,user.getLanguageId(),"查看明细"));
			data.put("operator",SystemEnv.getHtmlLabelName(53459,user.getLanguageId(),"批量删除") );
			// The trigger flag is sent as a string and matches the triggerFlag parameter read by
			// the detail and delete commands.
			data.put("triggerFlag", wfpPlanLogFormData.get("trigger_flag").toString());
			dataList.add(data);
		}
        planLogTable.setData(dataList);
    }

    /**
     * 设置计划任务日志信息表格列
     * @param planLogTable
     */
    private void  setPlanLogColumn(WeaTable planLogTable) {
    	// Five columns of 20% each fill the width; their keys match the keys put into each row
    	// map.
    	planLogTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58989, "序号"), "num","20%"));
    	planLogTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(53552,"触发时间"), "triggerTime","20%"));
    	planLogTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(20346,"发送人数"), "triggerNum","20%"));
        planLogTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(63194,"详情"), "triggerDetail","20%"));
    	planLogTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(53780,"操作"), "operator","20%"));
    }
}
