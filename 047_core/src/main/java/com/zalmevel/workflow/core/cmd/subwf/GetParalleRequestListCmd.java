/*
 * Builds a paged table of the requests that run in parallel with a given request. SubRequestUtil
 * supplies the parallel request records, and their IDs drive a paged DAO query. The page records
 * are deep-copied, enriched with those records and transformed through the list service. After
 * that, workflow names are resolved and archived rows lose their due time. The table is returned
 * with a single view-opinions operation, and a sharding context key is set around the queries and
 * removed in finally.
 */
package com.zalmevel.workflow.core.cmd.subwf;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.base.Strings;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.context.WeaverCommonContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataResolveTimeEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.dao.subrequest.SubRequestDao;
import com.zalmevel.workflow.core.util.flow.SubRequestUtil;
import com.zalmevel.workflow.list.api.rest.list4core.WflRequestListCommonRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 查询并行审批数据的列表数据
 */
public class GetParalleRequestListCmd extends AbstractCommonCommand<WeaResult> {

	private Logger logger =  LoggerFactory.getLogger(this.getClass());
	@Autowired
	SubRequestDao subRequestDao;
	@RpcReference(group = "workflow_engine")
	WfpPathRest wfpPathRest;

	@Autowired
	SubRequestUtil subRequestUtil;

	private String requestId;
	private int current;
	private int pageSize;
	private WeaUser user;

	@RpcReference(group = "workflow_engine")
	WflRequestListCommonRest wflRequestListCommonRest;

	public GetParalleRequestListCmd(String requestId, String current, String pageSize, WeaUser user) {
		this.requestId = requestId;
		// If the paging text is missing or not numeric, the command falls back to page 1 with 10
		// rows.
		this.current = DataTransUtil.getIntValue(current, 1);
		this.pageSize = DataTransUtil.getIntValue(pageSize, 10);
		this.user = user;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}


	@Override
	public WeaResult execute(CommandContext commandContext) {
		if(Strings.isNullOrEmpty(requestId)) {
			return WeaResult.fail("params mainRequestId is empty");
		}

		// If the query below throws, this empty page is what remains, so the table then shows a
		// total of zero.
		Page<RequestListDataVoEntity> page = new Page<>(this.current,this.pageSize);
		// This call sits outside the try, so a failure here is not caught and propagates to the
		// caller.
		List<WeaTableColumnEntity> columns = wflRequestListCommonRest.getRequestUserListColumns(RequestListDimensionEnum.SUBREQUEST, false, true, user.getUserId());

		List<RequestListDataVoEntity> transDatas = new ArrayList<>();
		try {
			ShardingTableUtil.setKeyWfcSpareType2All();
			List<SubRequestInfoEntity> paralleRequestList = subRequestUtil.getParalleRequestList(requestId,user);
			// The sub-request IDs are converted to longs for the ID-based paging query.
			List<Long> paramIds = paralleRequestList.stream().map(d -> DataTransUtil.getLongValue(d.getSubrequestId())).collect(Collectors.toList());
			//按并行请求ID分页查询
			page = subRequestDao.getParalleRequestListByIds(page,paramIds,user.getTenantKey());
			// The transforms below change only this copy, so the original records can still go
			// into the table's data.
			transDatas = deepCopyList(page.getRecords());
			//处理并行审批相关的数据
			transDatas  = subRequestUtil.appendSubRequestInfo(transDatas,paralleRequestList);
			//处理附加值
			transDatas  = wflRequestListCommonRest.transferRequestListData4SubRequest(transDatas, columns,user.getUserId(),new RequestListDataResolveTimeEntity(user),RequestListDimensionEnum.SUBREQUEST);
		} catch (Exception e) {
			// Failures are only logged. transDatas stays empty if the failure came before the copy.
			logger.error("exx:",e);
		}finally{
			// Runs even when the queries fail, so the key set before the queries never outlives
			// this command.
			WeaverCommonContext.getCommonContext().removeKeyWfcSpareType();
		}
		
		// Runs on whatever transDatas holds, including the empty list left by a failure, so the
		// command still returns success.
		transDatas = subRequestUtil.parseWorkflowName(transDatas, user, ModuleUtil.getModuleName());

		transDatas.stream().forEach(entity -> {
			// Archived requests have their due time cleared before display.
			if(RequestFlowStatusEnum.isArchive(entity.getFlowstatus())){
				entity.setLimitTime(null);
			}
		});

		WeaTable weaTable = new WeaTable();
		weaTable.setTableType(WeaTableTypeEnum.NONE);
		weaTable.setPageUid("0c64b450-36a2-4f10-bb4c-182de15e2766");
		weaTable.setColumns(getColumns());
		weaTable.setData(page.getRecords());
		weaTable.setDisplayData(transDatas);
		weaTable.setTotal(page.getTotal());
		weaTable.setCurrent(current);
		weaTable.setPageSize(pageSize);
		weaTable.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
		setOperates(weaTable);
		return WeaResult.success(weaTable);
	}

	/**
	 * 设置相关操作按钮
	 */
	private void setOperates(WeaTable weaTable) {
		// Adds exactly one operation, keyed "viewSet", with a localized label.
		List<WeaTableOperate> operates = new ArrayList<>();
		operates.add(new WeaTableOperate("viewSet", SystemEnv.getHtmlLabelName(100088L,"查看审批意见"), 1, true, true));
		weaTable.setOperates(operates);
	}

	/**
	 * Defines the same seven label-ID columns as the monitor sub-request list. Each label has a
	 * Chinese default text and is bound to the named row field.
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
	 * Copies the list by a serialization round trip, so its elements must be Serializable. On any
	 * failure it logs the error and returns an empty list.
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
		} catch (Exception e) {
			logger.error("err",e);
		}
		
		return dest;
	}

}
