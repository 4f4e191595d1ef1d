/*
 * Builds a checkbox table of the users who referenced one smart count set and when they did, paged
 * in memory. getData loads every non-deleted mapping row for the countSetId and tenant and turns
 * each into a userName and createTime row. It then records the full count and cuts the list down
 * to the requested page. The permission and total steps read what getData leaves in the shared
 * datas and total fields.
 */
package com.zalmevel.workflow.verification.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfcSmartCountBase;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.verification.dao.WfcSmartCountDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetSmartCountMappingCmd extends PubConformanceCmd<WeaTable> {
	Logger logger = LoggerFactory.getLogger(GetSmartCountMappingCmd.class);
	/**
	 * Request parameters; current, pageSize and countSetId are read from it.
	 */
	private Map<String, Object> params;
	private String tenantKey;
	private WeaUser user;
	private WeaTable weaTable = new WeaTable();
	private long total;
	private List<WfcSmartCountBase> riskCountMappingList;
	private List<Map<String, Object>> datas;
	@Autowired
	WfcSmartCountDao wfcSmartCountDao;

	public GetSmartCountMappingCmd(Map<String, Object> params, WeaUser user){
		this.params = params;
		this.tenantKey = user.getTenantKey();
		this.user = user;
	}

	@Override
	public WeaTable execute(CommandContext commandContext) {
		// Order matters here: getCheckBoxPermission sizes its list from the paged datas, and
		// getTotal reads total, and getData sets both.
		this.getColumns();
		this.getData();
		this.getOperates();
		this.getDisplayData();
		this.getCheckBoxPermission();
		this.getOperatesPermission();
		this.getTotal();
		weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
		weaTable.setPageUid("table_SmartCountMapping");
		return weaTable;
	}

	/**
	 * 处理列表的列
	 */
	private void getColumns() {
		weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(148112, "引用人员"), "userName", "50%"));
		weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(148113, "引用时间"), "createTime", "50%"));
	}

	/**
	 * 获取列表数据
	 */
	private void getData() {
		// The page number and page size come from params, with 1 and 10 given as the defaults.
		int current = DataTransUtil.getIntValue(DataTransUtil.null2String(this.params.get("current")), 1);
		int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(this.params.get("pageSize")), 10);
		String countSetId =  DataTransUtil.null2String(this.params.get("countSetId"));
		Page pageInfo = new Page(current, pageSize);
		QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<Map<String, Object>>();
		// Every matching row is loaded with no paging in the query; paging is applied to the list
		// below.
		queryWrapper.eq("countsetid", countSetId);
		queryWrapper.eq("delete_type", 0);
		queryWrapper.eq("tenant_key", tenantKey);
		riskCountMappingList = wfcSmartCountDao.getSmartCountBaseListQueryWrapper(queryWrapper, this.tenantKey);
		datas = new ArrayList<Map<String, Object>>();
		if(riskCountMappingList != null && riskCountMappingList.size() > 0) {
			for(WfcSmartCountBase wfcSmartCountBase : riskCountMappingList) {
				Map<String, Object> riskRuleMap = new HashMap<String, Object>();
				String userName = "";
				long userId = DataTransUtil.getLongValue(wfcSmartCountBase.getUserId());
				// userName stays empty when the user id is not positive or no user is found for
				// it.
				if(userId > 0) {
					WeaUser approveUser = OrgUtil.getIn18User(userId);
					if(approveUser != null) {
						userName = DataTransUtil.null2String(approveUser.getUserName());
					}
				}
				riskRuleMap.put("userName", userName);
				String createTime = DataTransUtil.null2String(DateTimeUtil.format(wfcSmartCountBase.getCreateTime()));
				riskRuleMap.put("createTime", createTime);
				datas.add(riskRuleMap);
			}
		}
		//获取总数
		total = datas.size();
		//设置分页，超出范围的页返回空列表
		int fromIndex = Math.max(0, Math.min((current-1)*pageSize, datas.size()));
		// With 25 rows and pageSize 10, page 3 gives fromIndex 20 and, since 30 > 25, rows 20 to
		// 24. Page 5 gives fromIndex 25 and an empty list, and page 0 gives fromIndex 0 and end
		// max(0,0), also empty. total still reports 25 in every case.
		if(current*pageSize > datas.size()){
			datas = datas.subList(fromIndex,datas.size());
		} else {
			datas = datas.subList(fromIndex,Math.max(fromIndex, current*pageSize));
		}
		weaTable.setData(datas);
		weaTable.setCurrent(current);
		weaTable.setPageSize(pageSize);
	}

	/**
	 * 获取操作
	 */
	private void getOperates() {

	}

	/**
	 * 获取前端展示参数
	 */
	private void getDisplayData() {

	}

	/**
	 * 获取多选按钮，单元格禁用
	 */
	private void getCheckBoxPermission() {
		List<Permission> checkBoxPermission = new ArrayList<>();
		// Adds one permission per row on the current page, so this must run after getData has
		// paged datas.
		for (Map<String, Object> data : datas) {
			Permission permission = new Permission(Boolean.FALSE,
					Boolean.FALSE);
			checkBoxPermission.add(permission);
		}
		weaTable.setCheckBoxPermission(checkBoxPermission);
	}

	/**
	 * 获取列表行的操作禁用，单元格禁用
	 */
	private void getOperatesPermission() {
		// Left as an empty list, with no per-row operation permissions.
		List<List<Permission>> operatesPermissions = new ArrayList<>();
		weaTable.setOperatesPermission(operatesPermissions);
	}

	/**
	 * 获取总数
	 */
	private void getTotal() {
		weaTable.setTotal(total);
	}
}
