/*
 * Builds a three-column paged table of active data rules whose trigger source is the workflow's
 * first related form. The source id comes from that form's relate key, or 1 when the workflow has
 * none. One searchRule RPC fetches the requested page, and any RpcException is replaced by an
 * empty page. Only rules with status true become rows, numbered from 1. The total is recounted
 * from the kept rows, so it reflects this page only.
 */
package com.zalmevel.workflow.pathdef.path.cmd.addOpertion;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.datarule.api.WdBaseRest;
import com.zalmevel.workflow.datarule.entity.WdSimpleDataRuleEntity;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetDataRuleListCmd extends AbstractCommonCommand<WeaTable> {
		private static Logger log = LoggerFactory.getLogger(GetDataRuleListCmd.class);
		private long workflowId;

		/**
		 * Page number and size are kept as long but narrowed to int for the RPC.
		 */
		private long current;

		private long pageSize;
		@Autowired
		WfpRelateFormUtil wfpRelateFormUtil;
		@RpcReference(group = "workflow_datarule_engine")
		WdBaseRest wdBaseRest;

		public GetDataRuleListCmd(long current, long workflowId, long pageSize, WeaUser user) {
			this.current = current;
			this.workflowId = workflowId;
			this.pageSize = pageSize;
			this.user = user;
		}

		@Override
		public WeaTable execute(CommandContext commandContext) {
			WeaTable weaTable = new WeaTable();
			// The column keys sequence, triggerSrcForm and triggeredRule must match the keys put
			// into each row map below; widths add up to 100%.
			weaTable.getColumns()
					.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58989L, "序号"),
							"sequence", "15%"));
			weaTable.getColumns()
					.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58990L, "触发来源表"),
							"triggerSrcForm", "35%"));
			weaTable.getColumns()
					.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58991L, "被触发规则"),
							"triggeredRule", "50%"));

			WfpRelateFormEntity firstRelateForm = wfpRelateFormUtil.getFirstRelateForm(workflowId,
					user);
			// Default source id used when no related form is found.
			long sourceId = 1;
			if (firstRelateForm != null) {
				sourceId = firstRelateForm.getRelateKey();
			}
			// A single-element target list holding the source form id.
			List<Long> targetIds = new ArrayList<>();
			targetIds.add(sourceId);
			SimpleEmployee simpleEmployee = OrgUtil.getSimpleEmployeeById(user.getUserId());
			// rest调用 不传authorities
			simpleEmployee.setAuthorities(null);
			Page<WdSimpleDataRuleEntity> dataRulePage=null;
			//REST 异常返回空数据
			try {
				WeaverSentinelContext.setDowngradeType(false);
				// Passes an empty list as the second argument and the single source id as targets.
				dataRulePage = wdBaseRest.searchRule("workflow",
						new ArrayList<>(), targetIds, ((int) current), ((int) pageSize),
						simpleEmployee);
				// 下面的过滤会导致分页total变化 所以重新计数
				dataRulePage.setTotalCount(0L);
			} catch (RpcException e) {
				// Every RpcException falls back to the empty page; the extra log line is written
				// only for no-provider or network failures.
				if (WeaverDubboSentinelUtil.isRpcNoProviderException(e) || WeaverDubboSentinelUtil.isRpcNetWorkException(e)) {
					log.error("dataRuleCommonService.searchRule WeaverDubboSentinel Trigger");
				}
				dataRulePage = new Page<>();
				dataRulePage.setResult(new ArrayList<>());
				dataRulePage.setTotalCount(0L);
			}
			// Either the RPC page's rows or the empty fallback list.
			List<WdSimpleDataRuleEntity> result = dataRulePage.getResult();
			// 过滤掉已经失效的
			List list = new ArrayList<>();
			// Row numbers count kept rows only, e.g. rules [active, inactive, active] give
			// sequences 1 and 2.
			int count = 1;
			for (int i = 0; i < result.size(); i++) {
				WdSimpleDataRuleEntity simpleDataRuleEntity = result.get(i);
				if (simpleDataRuleEntity.getStatus() == true) {
					HashMap<String, Object> map = new HashMap<>();
					map.put("sequence", count++);
					map.put("triggerSrcForm", simpleDataRuleEntity.getSourceFormName());
					map.put("triggeredRule", simpleDataRuleEntity.getName());
					map.put("id", simpleDataRuleEntity.getId() + "");
					// The total grows by one per kept row, so in the example above it ends at 2
					// regardless of the count the service reported.
					dataRulePage.setTotalCount(dataRulePage.getTotalCount()+1L);
					list.add(map);
				}
			}
			weaTable.setData(list);
			// Paging values echo the request, with the recounted total.
			weaTable.setTableType(WeaTableTypeEnum.NONE);
			weaTable.setCurrent(current);
			weaTable.setTotal(dataRulePage.getTotalCount());
			weaTable.setPageSize(pageSize);
			return weaTable;
		}

		@Override
		public BizLogContext getLogContext() {
			// No business-log context is produced.
			return null;
		}

	}
