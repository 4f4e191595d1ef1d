/*
 * Builds one page of a detail table listing the individual logs of a single trigger batch. The
 * query is limited to the user's tenant and the given trigger flag and is paged through the log
 * DAO. The request ids of that page go to the request data service in one call, which returns each
 * request's plan status. Each row then shows the recipient's name, the localized status and,
 * unless the status is EXCLUDE, a delete label.
 */
package com.zalmevel.workflow.core.cmd.plan;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.path.plan.WfpPlanLogRequestStutasEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.plan.WfpPlanLogEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.plan.WfpPlanLogDao;
import com.zalmevel.workflow.core.services.impl.RequestDataServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 类说明：获取计划任务日志Form信息明细
 */
public class GetWfpPlanLogFormDetailCmd extends AbstractCommonCommand<WeaResult<Object>> {

    private long triggerFlag;
    private WeaUser user;
    private int current;
    private int pageSize;

    @Autowired
    private WfpPlanLogDao wfpPlanLogDao;

    public GetWfpPlanLogFormDetailCmd(Map<String, Object> params, WeaUser user) {
        // Paging defaults to page 1 with 10 rows, the same as the summary table.
        this.pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        this.current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        this.triggerFlag = Util.getLongValue(params.get("triggerFlag"));
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {

    	WeaTable planLogTable = new WeaTable();
    	setPlanLogColumn(planLogTable);

    	QueryWrapper<WfpPlanLogEntity> queryWrapper = getQueryWrapper();
    	Page<WfpPlanLogEntity> page = new Page<>(current, pageSize);
    	List<WfpPlanLogEntity> wfpPlanLogFormDatas = wfpPlanLogDao.selectPlanLogFormDetailByPage(queryWrapper, page);
    	
    	// Only the current page's request ids are collected, so the status lookup takes one
    	// service call per page rather than one per row.
    	List<Long> requestList = new ArrayList<Long>();
    	for (WfpPlanLogEntity wfpPlanLogFormData : wfpPlanLogFormDatas) {
    		requestList.add(Long.valueOf(wfpPlanLogFormData.getRequestId()));
		}
 		// 根据请求id获取对应的请求状态
		Map<Long,WfpPlanLogRequestStutasEnum> planLogRequestStutas = ServiceUtil.getService(RequestDataServiceImpl.class)
				.getPlanLogRequestStutas(requestList,user);
    	
    	// The status map is keyed by the same Long request id built from each log, and
    	// setPlanLogDatas uses that id to find each row's status.
    	setPlanLogDatas(planLogTable,wfpPlanLogFormDatas,planLogRequestStutas);
    	
    	planLogTable.setCurrent(current);
    	planLogTable.setPageSize(pageSize);
    	// The total is read after the DAO call, because the paginated query fills it in.
    	planLogTable.setTotal(page.getTotal());
        return WeaResult.success(planLogTable);
    }
    
    /**
	 * 获取查询条件
	 * */
	private QueryWrapper<WfpPlanLogEntity> getQueryWrapper() {
		QueryWrapper<WfpPlanLogEntity> queryWrapper = new QueryWrapper<WfpPlanLogEntity>();
        //租户key
        queryWrapper.eq("tenant_key",user.getTenantKey());
        //批次id
        queryWrapper.eq("trigger_flag",triggerFlag);
        return queryWrapper;
	}

    /**
     * 获取计划任务日志信息表格数据
     * @param planLogTable
     * @param requestStatus 
     */
    private void setPlanLogDatas(WeaTable planLogTable,List<WfpPlanLogEntity> wfpPlanLogFormDatas, Map<Long,WfpPlanLogRequestStutasEnum> requestStatus) {
        List<Map<String,Object>> dataList = new ArrayList<>();
        for (WfpPlanLogEntity wfpPlanLogFormData : wfpPlanLogFormDatas) {
        	Map<String,Object> data = new HashMap<String,Object>();
        	data.put("creator", Util.null2String(wfpPlanLogFormData.getCreator()));
        	WeaUser creator = OrgUtil.getIn18User(wfpPlanLogFormData.getCreator());
			// When OrgUtil returns no user, the name cell is an empty string instead of failing
			// the row.
			data.put("name", creator == null?"":DataTransUtil.null2String(creator.getUserName()));
			WfpPlanLogRequestStutasEnum wfpPlanLogRequestStutasEnum = requestStatus.get(Long.valueOf(wfpPlanLogFormData.getRequestId()));
			// The status label is looked up in the viewer's language, with the enum's description
			// as fallback text.
			data.put("status", SystemEnv.getHtmlLabelName(wfpPlanLogRequestStutasEnum.getLabelid(),user.getLanguageId(),wfpPlanLogRequestStutasEnum.getDesc()));
			// 不包含的情况才允许删除
			if(wfpPlanLogRequestStutasEnum != WfpPlanLogRequestStutasEnum.EXCLUDE) {
				data.put("operator",SystemEnv.getHtmlLabelName(53465, "删除") );
			}
			dataList.add(data);
		}
        planLogTable.setData(dataList);
    }

    /**
     * 设置计划任务日志信息表格列
     * @param planLogTable
     */
    private void  setPlanLogColumn(WeaTable planLogTable) {
    	// The three widths add up to 100%; the operator column stays blank on rows that have no
    	// operator key.
    	planLogTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(65848, "接收人"), "name","30%"));
    	planLogTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(56180,"状态"), "status","30%"));
    	planLogTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(53780,"操作"), "operator","40%"));
    }
}
