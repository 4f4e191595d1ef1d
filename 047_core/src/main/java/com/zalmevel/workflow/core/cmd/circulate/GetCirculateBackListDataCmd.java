/*
 * Builds the paged table of circulate or forward records for one request, according to
 * operateType. execute reads paging and filter values from params, and parseAdSearchParams turns
 * the advanced-search form into an optional QueryWrapper. The same wrapper is passed to two count
 * queries and one page query on CirculateDao. parseData then fills each row's display fields: node
 * name, operator, receivers, formatted time and a batch count. getColumns and setRecordOperateBtns
 * add the headers and row buttons. The injected DAO, list util and remote node service are used
 * directly, so the command needs its dependencies injected before execute runs.
 */
package com.zalmevel.workflow.core.cmd.circulate;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.operator.OperateUserEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.operate.CirculateDao;
import com.zalmevel.workflow.core.entity.operate.CirculateBackDataEntity;
import com.zalmevel.workflow.core.util.agent.RequestAgentUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonListUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取传阅列表数据Cmd
 **/
public class GetCirculateBackListDataCmd extends AbstractCommand<WeaTable> {
	private static Logger logger = LoggerFactory.getLogger(GetCirculateBackListDataCmd.class);

	/**
	 * Chooses between the circulate and forward variants. It sets the page UID, the column labels
	 * and whether buttons are added, and its src value is passed to every DAO query.
	 */
	private RequestOperateTypeEnum operateType;
	@Autowired
	RequestCommonListUtil requestCommonListUtil;
	@Autowired
	CirculateDao circulateDao;
	/**
	 * Remote node service used by parseData to turn node ids into node names.
	 */
	@RpcReference(group = "workflow_engine")
	WfpNodeRest wfpNodeRest;

	/**
	 * Only stores the inputs. All querying happens in execute, which reads pageSize, current,
	 * requestId, workflowId and searchParams from requestParam.
	 */
	public GetCirculateBackListDataCmd(Map<String, Object> requestParam, WeaUser user, RequestOperateTypeEnum operateType) {
		this.params = requestParam;
		this.user = user;
		this.operateType = operateType;
	}

	@Override
	public WeaTable execute(CommandContext commandContext) {


		int pageSize = DataTransUtil.getIntValue(params.get("pageSize"));
		// The current page falls back to 1 when the parameter is missing or not numeric.
		int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
		// Picks one of two fixed page identifiers: one for FORWARD, the other for every other
		// operate type.
		String pageUID = operateType == RequestOperateTypeEnum.FORWARD ? "45b3b290-f57f-4ee8-a275-9a30900c396b" : "7a1257d8-b32a-47f3-afa9-3ef9899d545a";

		//创建表格
		WeaTable weaTable = requestCommonListUtil.initListTable(current, pageSize, pageUID);

		//创建分页对象
		Page page = weaTable.getPage(weaTable.getCurrent(), weaTable.getPageSize());
		// The page query skips its own count because the total is built below from the two count
		// queries and set explicitly.
		page.setSearchCount(false);	//不需要查总条数

		// The result is null when no filter applies, so the DAO calls below then get a null
		// wrapper rather than an empty one.
		QueryWrapper<Map<String, Object>> queryWrapper = parseAdSearchParams();

		long requestId = DataTransUtil.getLongValue(params.get("requestId"));

		int todoCount = circulateDao.countCirculateBackDataTodo(requestId, user.getTenantKey(), user.getUserId(), operateType.getSrc(), queryWrapper);
		int agentCount = circulateDao.countCirculateBackDataAgent(requestId, user.getTenantKey(), user.getUserId(), operateType.getSrc(), queryWrapper);

		int total = todoCount + agentCount;

		// When the total is 0, no page query runs and no columns or data are set, but the total of
		// 0 and the buttons are still applied.
		if (total > 0) {
			//查数据
			List<CirculateBackDataEntity> operates = circulateDao.findCirculateBackData(page, requestId, user.getTenantKey(), user.getUserId(), operateType.getSrc(), queryWrapper);
			//数据处理
			parseData(operates);
			weaTable.setColumns(getColumns());
			weaTable.setData(operates);
		}

		//设置总条数
		weaTable.setTotal(total);

		//设置按钮
		setRecordOperateBtns(weaTable);

		return weaTable;
	}

	//表头
	private List<WeaTableColumn> getColumns() {
		List<WeaTableColumn> columns = new ArrayList<>();
		// Both branches bind the same data keys (nodeName, operateUser, receiveUser, operateDate),
		// which parseData fills. Only the labels change. Widths of 20/30/30/20 percent add up to
		// the full table.
		if (operateType == RequestOperateTypeEnum.CIRCULATE) {
			WeaTableColumn nodeColumn = new WeaTableColumn(
					SystemEnv.getHtmlLabelName(91278L, user.getLanguageId(), user.getTenantKey(), "传阅节点"), "nodeName", "20%");
			WeaTableColumn operateUser = new WeaTableColumn(
					SystemEnv.getHtmlLabelName(91279L, user.getLanguageId(), user.getTenantKey(), "传阅人"), "operateUser", "30%");
			WeaTableColumn operateReceiveUser = new WeaTableColumn(
					SystemEnv.getHtmlLabelName(65848L, user.getLanguageId(), user.getTenantKey(), "接收人"), "receiveUser", "30%");
			WeaTableColumn operateDate = new WeaTableColumn(
					SystemEnv.getHtmlLabelName(91280L, user.getLanguageId(), user.getTenantKey(), "传阅时间"), "operateDate", "20%");

			columns.add(nodeColumn);
			columns.add(operateUser);
			columns.add(operateReceiveUser);
			columns.add(operateDate);
		} else {
			WeaTableColumn nodeColumn = new WeaTableColumn(
					SystemEnv.getHtmlLabelName(84620L, user.getLanguageId(), user.getTenantKey(), "转发节点"), "nodeName", "20%");
			WeaTableColumn forwardUser = new WeaTableColumn(
					SystemEnv.getHtmlLabelName(84621L, user.getLanguageId(), user.getTenantKey(), "转发人"), "operateUser", "30%");
			WeaTableColumn forwardReceiveUser = new WeaTableColumn(
					SystemEnv.getHtmlLabelName(65848L, user.getLanguageId(), user.getTenantKey(), "接收人"), "receiveUser", "30%");
			WeaTableColumn forwardDate = new WeaTableColumn(
					SystemEnv.getHtmlLabelName(84623L, user.getLanguageId(), user.getTenantKey(), "转发时间"), "operateDate", "20%");

			columns.add(nodeColumn);
			columns.add(forwardUser);
			columns.add(forwardReceiveUser);
			columns.add(forwardDate);
		}
		return columns;
	}

	private void parseData(List<CirculateBackDataEntity> operates) {
		// A null or empty page leaves nothing to enrich, which also avoids the remote and
		// batch-count calls.
		if (operates == null || operates.size() == 0) {
			return;
		}

		//把所有节点id查取出来
		List<Long> circulateNodeIds = operates.stream().map(item -> item.getNodeId()).distinct().collect(Collectors.toList());

		// Node names are fetched in one remote call for the distinct node ids on this page instead
		// of once per row.
		Map<Long, WfpNodeBaseEntity> operateNodeMap = wfpNodeRest.getNodeBaseListByNodeIds(circulateNodeIds, user);

		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

		long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
		long requestId = DataTransUtil.getLongValue(params.get("requestId"));

		// Batch counts are keyed by requestLogId. If the result holds the same requestLogId more
		// than once, the later row overwrites the earlier one in the map.
		List<Map<String, Object>> operateBackCountMap = circulateDao.operateBatchBackDataCount(requestId, user.getTenantKey(),
				user.getUserId(), operateType.getSrc());
		Map<Long, Integer> operateBatchCountMap = new HashMap<>();
		operateBackCountMap.stream().forEach(item -> {
			long requestLogId = DataTransUtil.getLongValue(item.get("requestLogId"));
			int count = DataTransUtil.getIntValue(item.get("operateBackCount"));
			operateBatchCountMap.put(requestLogId, count);
		});

		for (int i = 0; i < operates.size(); i++) {
			CirculateBackDataEntity item = operates.get(i);

			// If the batch lookup has no entry for a node, a single-node lookup is made using
			// workflowId, nodeId and requestId. If that also returns null, the name stays an empty
			// string.
			WfpNodeBaseEntity nodeBase = operateNodeMap.get(item.getNodeId());
			String nodeName = "";
			if (nodeBase != null) {
				nodeName = nodeBase.getNodeName();
			} else {
				WfpNodeEntity nodeEntity = wfpNodeRest.buildNodeBaseEntity(
						new WfBaseParamEntity(workflowId, item.getNodeId(), requestId), user);
				if (nodeEntity != null) {
					nodeName = nodeEntity.getNodeName();
				}
			}
			item.setNodeName(nodeName);
			item.setOperateUser(OrgUtil.transI18SingleUser(OrgUtil.getUser(item.getUserId()), user.getTenantKey()).getUserName());
			item.setOperateDate(formatter.format(item.getCirculateDateTime()));
			// A row whose requestLogId has no count entry is given a batch count of 1.
			Integer itemCount = operateBatchCountMap.get(item.getRequestLogId());
			if (itemCount == null) {
				itemCount = 1;
			}

			// Agent names are resolved only for positive ids, so 0 or a negative value means there
			// is no agent and the field is left unset.
			if(item.getOperateBeAgentUserId() > 0) {
				item.setOperateBeAgentUser(OrgUtil.transI18SingleUser(OrgUtil.getUser(item.getOperateBeAgentUserId()), user.getTenantKey()).getUserName());
			}

			// Target users are loaded with a separate query for each row, keyed by the row id, and
			// their names are filled in before being attached.
			List<OperateUserEntity> targetUsers = circulateDao.findTargetUserList(requestId, item.getId(), user.getTenantKey());
			RequestAgentUtil.fullUserName(targetUsers);
			item.setTargetUsers(targetUsers);

			item.setReceiveUser(OrgUtil.transI18SingleUser(OrgUtil.getUser(item.getTargetUserId()), user.getTenantKey()).getUserName());
			if(item.getReceiveAgentUserId() > 0) {
				item.setReceiveAgentUserName(OrgUtil.transI18SingleUser(OrgUtil.getUser(item.getReceiveAgentUserId()), user.getTenantKey()).getUserName());
			}

			item.setOperateBatchBackCount(itemCount);
		}
	}
	//设置表格按钮
	private void setRecordOperateBtns(WeaTable agentTable) {
		// Only the circulate variant gets the two row actions. They are identified by 0 and 1,
		// while forward tables have no operates added.
		if (operateType == RequestOperateTypeEnum.CIRCULATE) {
			agentTable.getOperates().add(new WeaTableOperate(
					SystemEnv.getHtmlLabelName(91923L, user.getLanguageId(), user.getTenantKey(), "收回此条传阅"), 0));
			agentTable.getOperates().add(new WeaTableOperate(
					SystemEnv.getHtmlLabelName(91924L, user.getLanguageId(), user.getTenantKey(), "收回全部传阅"), 1));
		}
	}

	/**
	 * 高级搜索参数解析
	 */
	public QueryWrapper<Map<String, Object>> parseAdSearchParams() {
		// Expects searchParams to hold a type ("and"/"or"), formDatas with the operateDate,
		// operateNode and operateReceiver lists, and an optional quickSearchDatas map. Only the
		// first entry of each list is read.
		Map<String, Object> searchParams = (Map<String, Object>) params.get("searchParams");
		String type = DataTransUtil.null2String(searchParams.get("type"));    //and：与搜索；or：或搜索
		Map<String, Object> formDatas = (Map<String, Object>) searchParams.get("formDatas");
		Map<String, Object> quickSearchDatas = (Map<String, Object>) searchParams.get("quickSearchDatas");
		List<Map<String, Object>> operateDate = (List<Map<String, Object>>) formDatas.get("operateDate");       //传阅时间
		List<Map<String, Object>> operateNode = (List<Map<String, Object>>) formDatas.get("operateNode");       //传阅节点
		List<Map<String, Object>> operateReceiver = (List<Map<String, Object>>) formDatas.get("operateReceiver");  //接收人

		QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<Map<String, Object>>();

		// case1. 传阅时间
		if (operateDate != null && operateDate.size() > 0) {
			// dateContent needs at least two entries, a start day and an end day. It becomes an
			// inclusive range covering the whole of both days. For example, days A and B give
			// receivedatetime >= "A 00:00:00" and <= "B 23:59:59".
			List<String> dateContent = (List<String>) operateDate.get(0).get("dateContent");
			if (dateContent != null && dateContent.size() > 1) {
				// The range is nested so its two bounds stay grouped together when a later
				// condition is joined with or().
				queryWrapper.nested(child -> {
							child.ge("t1.receivedatetime", dateContent.get(0) + " 00:00:00");
							child.le("t1.receivedatetime", dateContent.get(1) + " 23:59:59");
						}
				);
			}
		}

		// case2. 传阅节点
		if (operateNode != null && operateNode.size() > 0) {
			Map<String, Object> operateNodeItem = operateNode.get(0);
			if (operateNodeItem != null) {
				String operateNodeOpt = DataTransUtil.null2String(operateNodeItem.get("operateNodeOpt"));
				List<Long> nodeIds = null;
				// 节点framework(新组件中customParameterName的值)
				List<Map<String, Object>> operateNodeDatas = (List<Map<String, Object>>) operateNodeItem.get("operateNodeDatas");
				if (operateNodeDatas != null && operateNodeDatas.size() > 0) {
					nodeIds = operateNodeDatas.stream().map(item -> DataTransUtil.getLongValue(item.get("id")))
							.collect(Collectors.toList());
				}

				// An or() is inserted only when a condition already exists and type is "or".
				// Otherwise conditions are joined with AND, which is the wrapper's default. This
				// same rule repeats for the receiver and quick-search conditions.
				if (nodeIds != null && nodeIds.size() > 0) {
					// 搜索区域内部关系(and/or)
					if (!queryWrapper.isEmptyOfWhere()) {
						if ("or".equals(type)) {
							queryWrapper.or();
						}
					}

					// Only the exact value "in" gives an IN filter. Any other value, including an
					// empty one, gives NOT IN on the selected ids.
					if ("in".equals(operateNodeOpt)) {
						queryWrapper.in("t.nodeid", nodeIds);
					} else {
						queryWrapper.notIn("t.nodeid", nodeIds);
					}
				}
			}
		}

		// case3. 接收人
		if (operateReceiver != null && operateReceiver.size() > 0) {
			Map<String, Object> operateReceiverItem = operateReceiver.get(0);
			if (operateReceiverItem != null) {
				String operateReceiverOpt = DataTransUtil.null2String(operateReceiverItem.get("operateReceiverOpt"));
				List<Long> receiverIds = null;
				// 接收人framework(新组件中customParameterName的值)
				List<Map<String, Object>> operateReceiverDatas = (List<Map<String, Object>>) operateReceiverItem.get("operateReceiverDatas");
				if (operateReceiverDatas != null && operateReceiverDatas.size() > 0) {
					receiverIds = operateReceiverDatas.stream().map(item -> DataTransUtil.getLongValue(item.get("id")))
							.collect(Collectors.toList());
				}

				if (receiverIds != null && receiverIds.size() > 0) {
					// 搜索区域内部关系(and/or)
					if (!queryWrapper.isEmptyOfWhere()) {
						if ("or".equals(type)) {
							queryWrapper.or();
						}
					}

					if ("in".equals(operateReceiverOpt)) {
						queryWrapper.in("t.target_user_id", receiverIds);
					} else {
						queryWrapper.notIn("t.target_user_id", receiverIds);
					}
				}
			}
		}

		// case4. 接收人模糊搜索
		if (quickSearchDatas != null) {
			String operateReceiverName = DataTransUtil.null2String(quickSearchDatas.get("operateReceiver"));
			if (!"".equals(operateReceiverName)) {
				// 搜索区域内部关系(and/or)
				if (!queryWrapper.isEmptyOfWhere()) {
					if ("or".equals(type)) {
						queryWrapper.or();
					}
				}

				// The column names use the aliases t, t1 and e1 as they stand, so the SQL the
				// wrapper is applied to must define those aliases.
				queryWrapper.like("e1.username", operateReceiverName);
			}
		}
		logger.info("~~~~~~~~~~~~~~~~~~~~~~"+queryWrapper.isEmptyOfWhere()+"~~"+queryWrapper.getSqlSegment());
		// Callers get null instead of an empty wrapper when nothing was added. The count and page
		// queries depend on this to mean that no filter applies.
		if (queryWrapper.isEmptyOfWhere()) {
			return null;
		} else {
			return queryWrapper;
		}
	}
}
