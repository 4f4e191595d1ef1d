/*
 * Serves one page of data rule execution logs for a workflow as a table. execute first defaults
 * the paging and date inputs in initParams, then declares the nine columns. It turns the filled
 * filters into a MyBatis-Plus query scoped to the user's tenant and the workflow, and asks the DAO
 * for that page. transObject reshapes each record into a display row, and the table carries those
 * rows with the total and the paging used. The VO is changed in place, so initParams must run
 * before the query and the Page are built.
 */
package com.zalmevel.workflow.core.cmd.flow.flowlog.datarule;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.pathdef.path.addOperation.WfpOperationTriggerModeEnum;
import com.zalmevel.workflow.common.entity.core.flow.log.datarulelog.DataRuleExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.datarulelog.DataRuleExecuteLogShowEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.datarulelog.DataRuleExecuteLogVO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flowlog.DataRuleExecuteLogDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**    
 * 组装流程执行下数据规则日志    
 */
public class GetExecuteLogCmd extends AbstractCommonCommand<WeaTable> {
	/**
	 * Holds the search input; initParams writes defaults and the split date range back into it, so
	 * every later step reads the adjusted values.
	 */
	private DataRuleExecuteLogVO dataRuleExecuteLogVO;
	@Autowired
	DataRuleExecuteLogDao dataRuleExecuteLogDao;

	public GetExecuteLogCmd(DataRuleExecuteLogVO dataRuleExecuteLogVO, WeaUser user) {
		this.dataRuleExecuteLogVO = dataRuleExecuteLogVO;
		this.user = user;
	}

	@Override
	public WeaTable execute(CommandContext commandContext) {
		WeaTable weaTable = new WeaTable();
		// 设置表头
		initParams();
		setColumns(weaTable);
		// 组装查询条件
		QueryWrapper<DataRuleExecuteLogEntity> wrapper = buildQueryWrapper();
		// Current and page size can be unboxed here only because initParams has already replaced
		// nulls with 1 and 10.
		Page<DataRuleExecuteLogEntity> page = new Page<>(dataRuleExecuteLogVO.getCurrent(), dataRuleExecuteLogVO.getPageSize());
		page = dataRuleExecuteLogDao.selectPage(page, wrapper);
		// 转换表格展示
		List<DataRuleExecuteLogShowEntity> DataRuleExecuteLogShowEntities = transObject(page);
		weaTable.setData(DataRuleExecuteLogShowEntities);
		weaTable.setTotal(page.getTotal());
		weaTable.setCurrent(dataRuleExecuteLogVO.getCurrent());
		weaTable.setPageSize(dataRuleExecuteLogVO.getPageSize());
		return weaTable;
	}

	private void initParams(){
		// A null page number becomes 1 and a null page size becomes 10; any non-null value, zero
		// included, is kept.
		dataRuleExecuteLogVO.setCurrent(Optional.ofNullable(dataRuleExecuteLogVO.getCurrent()).orElse(1));
		dataRuleExecuteLogVO.setPageSize(Optional.ofNullable(dataRuleExecuteLogVO.getPageSize()).orElse(10));
		// The first entry of the date range becomes the start and the second the end; an absent or
		// empty list leaves the start and end on the VO as they were.
		if (dataRuleExecuteLogVO.getTriggerDate() != null && !dataRuleExecuteLogVO.getTriggerDate().isEmpty()) {
			dataRuleExecuteLogVO.setStartTime(dataRuleExecuteLogVO.getTriggerDate().get(0));
			dataRuleExecuteLogVO.setEndTime(dataRuleExecuteLogVO.getTriggerDate().get(1));
		}
	}
	
	private void setColumns(WeaTable weaTable){
		// The second argument is the property name on the display row, so it must match a field
		// that transObject fills, such as passConditionCN or successCN.
		weaTable.getColumns().add(new WeaTableColumn(i18n(19591,"审批名称"),"requestName", "15%"));
		weaTable.getColumns().add(new WeaTableColumn(i18n(1914,"发起人"),"requestCreator", "8%"));
		weaTable.getColumns().add(new WeaTableColumn(i18n(58969,"触发规则"),"dataRuleName", "10%"));
		weaTable.getColumns().add(new WeaTableColumn(i18n(70395,"触发方式"),"triggerMode", "12%"));
		weaTable.getColumns().add(new WeaTableColumn(i18n(53551,"触发节点"),"triggerNodeName", "10%"));
		weaTable.getColumns().add(new WeaTableColumn(i18n(53552,"触发时间"),"createTime", "15%"));
		weaTable.getColumns().add(new WeaTableColumn(i18n(88058,"条件校验结果"),"passConditionCN", "10%"));
		weaTable.getColumns().add(new WeaTableColumn(i18n(88059,"触发结果"),"successCN", "8%"));
		weaTable.getColumns().add(new WeaTableColumn(i18n(64980,"失败原因"),"failReason", "12%"));
	}

	private QueryWrapper<DataRuleExecuteLogEntity> buildQueryWrapper() {
		QueryWrapper<DataRuleExecuteLogEntity> wrapper = new QueryWrapper<>();
		// Tenant and workflow conditions are always added; each later condition is added only when
		// its input is non-blank, so an empty filter widens the search.
		wrapper.eq("tenant_key", user.getTenantKey());
		wrapper.eq("workflow_id", dataRuleExecuteLogVO.getWorkflowId());
		if (nonEmptyString(dataRuleExecuteLogVO.getRequestId())) {
			wrapper.eq("request_id", dataRuleExecuteLogVO.getRequestId());
		}
		if (nonEmptyString(dataRuleExecuteLogVO.getRequestName())) {
			// Name inputs are escaped before like, so an underscore, percent sign or backslash
			// typed by the user matches itself instead of acting as a wildcard.
			wrapper.like("request_name", replaceSpecialChar(dataRuleExecuteLogVO.getRequestName()));
		}
		if (nonEmptyString(dataRuleExecuteLogVO.getDataRuleName())) {
			wrapper.like("data_rule_name", replaceSpecialChar(dataRuleExecuteLogVO.getDataRuleName()));
		}
		if (dataRuleExecuteLogVO.getTriggerMode() != null) {
			wrapper.eq("trigger_mode_type", dataRuleExecuteLogVO.getTriggerMode());
		}
		if (nonEmptyString(dataRuleExecuteLogVO.getTriggerNodeName())) {
			wrapper.like("trigger_node_name", replaceSpecialChar(dataRuleExecuteLogVO.getTriggerNodeName()));
		}
		if (nonEmptyString(dataRuleExecuteLogVO.getStartTime())) {
			wrapper.ge("create_time", dataRuleExecuteLogVO.getStartTime());
		}
		if (nonEmptyString( dataRuleExecuteLogVO.getEndTime())) {
			// The end value is a day only, so appending 23:59:59 makes the bound include every
			// record created on that day.
			wrapper.le("create_time", dataRuleExecuteLogVO.getEndTime() + " 23:59:59");
		}
		if (nonEmptyString( dataRuleExecuteLogVO.getSuccess())) {
			wrapper.eq("is_success", dataRuleExecuteLogVO.getSuccess());
		}
		wrapper.orderByDesc("create_time");
		// id breaks ties between rows with the same create time, which keeps the row order stable
		// from one page request to the next.
		wrapper.orderByDesc("id");
		return wrapper;
	}

	private List<DataRuleExecuteLogShowEntity> transObject(Page<DataRuleExecuteLogEntity> page) {
		List<DataRuleExecuteLogShowEntity> list = new ArrayList<DataRuleExecuteLogShowEntity>();
		for (DataRuleExecuteLogEntity dataRuleExecuteLogEntity : page.getRecords()) {
			DataRuleExecuteLogShowEntity dataRuleExecuteLogShowEntity = new DataRuleExecuteLogShowEntity();
			// Same-named properties are copied first; the three setters that follow overwrite
			// triggerMode, createTime and requestCreator with their display forms.
			BeanUtils.copyProperties(dataRuleExecuteLogEntity, dataRuleExecuteLogShowEntity);
			dataRuleExecuteLogShowEntity.setTriggerMode(WfpOperationTriggerModeEnum.getWfpOperationTriggerModeEnum(dataRuleExecuteLogEntity.getTriggerModeType()).getDesc());
			// Every T in the create time text becomes a space, so an ISO-style date-time shows its
			// date and time separated by a space.
			dataRuleExecuteLogShowEntity.setCreateTime(dataRuleExecuteLogEntity.getCreateTime().toString().replaceAll("T", " "));
			dataRuleExecuteLogShowEntity.setRequestCreator(OrgUtil.getIn18User(dataRuleExecuteLogEntity.getRequestCreator()));
			// Pass condition and success are read from the copied row; true selects the positive
			// localized label and false selects the negative one.
			if (dataRuleExecuteLogShowEntity.getPassCondition()) {
				dataRuleExecuteLogShowEntity.setPassConditionCN(i18n(88060,"满足"));
			} else {
				dataRuleExecuteLogShowEntity.setPassConditionCN(i18n(88061,"不满足"));
			}
			if (dataRuleExecuteLogShowEntity.getSuccess()) {
				dataRuleExecuteLogShowEntity.setSuccessCN(i18n(59843,"成功"));
			} else {
				dataRuleExecuteLogShowEntity.setSuccessCN(i18n(59842,"失败"));
			}
			list.add(dataRuleExecuteLogShowEntity);
		}
		return list;
	}

	private boolean nonEmptyString(String temp) {
		// A value that is null or holds only whitespace counts as blank, so it adds no filter.
		return temp != null && !temp.trim().isEmpty();
	}
	//搜索内容转义
	private String replaceSpecialChar(String fromValue){
		// Backslashes are doubled first, so the backslashes added later for _ and % are not
		// doubled again; for example, a_b%c becomes a\_b\%c, and then the surrounding spaces are
		// trimmed.
		return fromValue.replaceAll("\\\\","\\\\\\\\").replaceAll("_","\\\\_").replaceAll("%","\\\\%").trim();
	}
	private String i18n(long id,String defaultVal) {
		return SystemEnv.getHtmlLabelName(id, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(),defaultVal);
	}

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
