/*
 * Builds a paged table of the sub-requests started from one or more main requests, filtered by
 * module type, for the monitoring view. The DAO supplies the sub-request IDs and SubRequestUtil
 * supplies the page of list rows. The display rows are a serialized deep copy of that page,
 * enriched with sub-request info, the user's list columns and workflow names. A sharding context
 * key is set around the list calls and removed in finally. The table's data holds the raw page
 * records and its display data holds the transformed copy.
 */
package com.zalmevel.workflow.core.cmd.subwf;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.base.Strings;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.context.WeaverCommonContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestInfoEntity;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestListParamEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.dao.subrequest.SubRequestDao;
import com.zalmevel.workflow.core.util.flow.SubRequestUtil;
import com.zalmevel.workflow.list.api.rest.list4core.WflRequestListCommonRest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetMonitorSubRequestListCmd extends AbstractCommonCommand<WeaResult> {
	private static final Logger logger = LoggerFactory.getLogger(GetMonitorSubRequestListCmd.class);
	@Autowired
	SubRequestDao subRequestDao;
	@Autowired
	SubRequestUtil subRequestUtil;
	/**
	 * Comma-separated main request IDs, e.g. "101,102".
	 */
	private String mainRequestIds;
	/**
	 * The first constructor leaves this null.
	 */
	private String moduleType;
	private int current;
	private int pageSize;
	private WeaUser user;

	@RpcReference(group = "workflow_engine")
	WflRequestListCommonRest wflRequestListCommonRest;

	public GetMonitorSubRequestListCmd(String mainRequestIds, String current, String pageSize, WeaUser user) {
		this.mainRequestIds = mainRequestIds;
		// If the paging text is missing or not numeric, the command falls back to page 1 with 10
		// rows.
		this.current = DataTransUtil.getIntValue(current, 1);
		this.pageSize = DataTransUtil.getIntValue(pageSize, 10);
		this.user = user;
	}

	public GetMonitorSubRequestListCmd(SubRequestListParamEntity param, WeaUser user){
		this.mainRequestIds = param.getRequestId();
		this.moduleType = param.getModuleType();
		this.current = DataTransUtil.getIntValue(param.getCurrent(), 1);
		this.pageSize = DataTransUtil.getIntValue(param.getPageSize(), 10);
		this.user = user;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WeaResult execute(CommandContext commandContext) {
		if(Strings.isNullOrEmpty(mainRequestIds)){
			return WeaResult.fail("params requestId is empty");
		}
		// "101,102" gives ["101", "102"]. Parts are not trimmed, so in "101, 102" the second ID
		// keeps its leading space.
		List<String> params = Arrays.asList(mainRequestIds.split(","));

		//检索条件：requestId为主流程Id；subrequestModule=moduleType
		//根据moduleType查询子流程信息
		List<SubRequestInfoEntity> subRequestInfo = subRequestDao.getMonitorSubReqIdByModule(params, moduleType, user.getTenantKey());
		List<String> subRequestId = new ArrayList<>();
		// When nothing matches, the ID list stays empty and is still passed to the page query.
		if(subRequestInfo != null && !subRequestInfo.isEmpty()){
			subRequestId = subRequestInfo.stream().map(e -> e.getSubrequestId()).collect(Collectors.toList());
		}

		List<RequestListDataVoEntity> transDatas = null;
		Page<RequestListDataVoEntity> page = new Page(current, pageSize);
		try{
			// Sets a context key for the list queries; the finally block removes it so it does not
			// carry over to later work on the same thread.
			ShardingTableUtil.setKeyWfcSpareType2All();
			page = subRequestUtil.getSubRequestList(subRequestId, user, page, moduleType);

			// The transforms below change only this copy, so the original records can still go
			// into the table's data.
			transDatas = deepCopyList(page.getRecords());
			transDatas = subRequestUtil.appendSubRequestInfo(transDatas, subRequestInfo);

			List<WeaTableColumnEntity> columns = wflRequestListCommonRest.getRequestUserListColumns(RequestListDimensionEnum.SUBREQUEST, false, true, user.getUserId());
			transDatas = subRequestUtil.transferRequestListData4SubRequest(transDatas, columns, user, moduleType);
	  	}catch (Exception e){
			// Any failure here is only logged; the null check below turns it into a fail result.
			logger.error("GetSubRequestListCmd调用list接口异常---", e);
	  	}finally{
			WeaverCommonContext.getCommonContext().removeKeyWfcSpareType();
	  	}
		// transDatas is still null if an exception was thrown before the copy was assigned.
		if(transDatas == null){
			return WeaResult.fail("query sub request list failed");
		}
		transDatas = subRequestUtil.parseWorkflowName(transDatas, user, moduleType);
		// Every row gets the requested module type as its module name. With the first constructor
		// that name is null.
		transDatas.forEach(d -> d.setModuleName(moduleType));

		WeaTable weaTable = new WeaTable();
		weaTable.setTableType(WeaTableTypeEnum.NONE);
		weaTable.setPageUid("0c64b450-36a2-4f10-bb4c-182de15e2766");
		weaTable.setColumns(getColumns());
		weaTable.setData(page.getRecords());
		weaTable.setDisplayData(transDatas);
		// The total and the paging values come from the page query, not from the transformed rows.
		weaTable.setTotal(page.getTotal());
		weaTable.setCurrent(current);
		weaTable.setPageSize(pageSize);
		weaTable.setModule(ModuleUtil.getWorkflowCoreModuleUrl());

		return WeaResult.success(weaTable);
	}

	/**
	 * Defines seven fixed columns. Each label is looked up through SystemEnv by label ID, with a
	 * Chinese default, and the second argument names the row field that the column shows.
	 */
	private List<WeaTableColumn> getColumns(){
		List<WeaTableColumn> columns = new ArrayList<>();
		WeaTableColumn requestname = new WeaTableColumn(SystemEnv.getHtmlLabelName(1913L, "审批标题"), "requestname", "30%");
		WeaTableColumn workflowname = new WeaTableColumn(SystemEnv.getHtmlLabelName(53771L, "所属审批流"), "workflowname", "20%");
		WeaTableColumn creatername = new WeaTableColumn(SystemEnv.getHtmlLabelName(91349L, "发起人"), "creatername", "10%");
		WeaTableColumn createdatetime = new WeaTableColumn(SystemEnv.getHtmlLabelName(91350L, "发起时间"), "createdatetime", "20%");
		WeaTableColumn currentnode = new WeaTableColumn(SystemEnv.getHtmlLabelName(91348L, "当前节点"), "currentnode", "10%");
		WeaTableColumn flowStaus = new WeaTableColumn(SystemEnv.getHtmlLabelName(27783L, "审批状态"), "flowstatusShow", "10%");
		WeaTableColumn limitTime = new WeaTableColumn(SystemEnv.getHtmlLabelName(237032L, "到期时间"), "limitTime", "10%");

		columns.add(requestname);
		columns.add(workflowname);
		columns.add(creatername);
		columns.add(createdatetime);
		columns.add(currentnode);
		columns.add(flowStaus);
		columns.add(limitTime);

		return columns;
	}

	/**
	 * Copies the list by a Java serialization round trip, so its elements must be Serializable. On
	 * any failure it logs the error and returns an empty list instead of throwing.
	 */
	private <T> List<T> deepCopyList(List<T> src){
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		ObjectOutputStream out = null;
		List<T> dest = new ArrayList<>();
		try {
			out = new ObjectOutputStream(byteOut);
			out.writeObject(src);

			ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
			ObjectInputStream in = new ObjectInputStream(byteIn);
			dest = (List<T>) in.readObject();

		}catch (Exception e){
			logger.error("err", e);
		}
		return dest;
	}
}
