/*
 * Builds the list of overtime tasks (reminders and automatic handling) for open workflow requests,
 * either for a single request, a workflow/node scope or a full scan when no scope is given.
 * execute first loads candidate requests through getAllOvertimeRequestInfo and groups each
 * request's operator rows by node with getCurrentOperatorData. For each group it merges the
 * node-level and request-level overtime settings and computes a deadline per operator row. It then
 * derives reminder tasks and immediate or delayed handle tasks from the earliest deadlines. After
 * the scan it clears stored overtime data for the given scope and hands the collected requests,
 * grouped by tenant, to CalculateRequestMinOvertimeCmd so their minimum overtime is recalculated.
 * The scope fields set by the constructors are read throughout, so they must be set before execute
 * runs.
 */
package com.zalmevel.workflow.core.cmd.overtime;

import com.alibaba.fastjson.JSON;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOverTimeRemindType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOverTimeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOvertimeHandleType;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeRemindEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OvertimeDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.overtime.HandleTaskEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeApplySetingEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeOperateEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeParamsEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeTaskEntity;
import com.zalmevel.workflow.core.entity.overtime.RemindTaskEntity;
import com.zalmevel.workflow.core.entity.overtime.WfcOperatorEntity;
import com.zalmevel.workflow.core.util.flow.RequestFlowLogUtil;
import com.zalmevel.workflow.core.util.flow.WorkflowOvertimeUtil;
import com.zalmevel.workflow.list.builddata.services.impl.RequestListBuildDataServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OvertimeSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.net.InetAddress;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 用于获取超时数据和所有可能触发催办或驳回操作的信息
 */
@Deprecated
public class GetOvertimeTaskListCmd extends AbstractCommand<List<OvertimeTaskEntity>> {
	/**
	 * Shared by every instance; all scan progress and errors go through it.
	 */
	private static Logger log = LoggerFactory.getLogger(GetOvertimeTaskListCmd.class);
	/**
	 * 最大催办次数
	 */
	private static final int maxRemindCount = 30;

	/**
	 * 数据库单个sql中In约束最大的行数
	 */
	private static final int sqlInMaxNum = 500;
	/**
	 * Injected by Spring; declared without use in the visible code.
	 */
	@Autowired
	CurrentNodeDao currentNodeDao;

	@Autowired
	RequestBaseDao requestBaseDao;

	/**
	 * Loads operator rows and candidate requests, and clears stored overtime data after a scoped
	 * scan.
	 */
	@Autowired
	OvertimeDao overtimeDao;
	/**
	 * Remote service that returns overtime settings keyed by request/node/tenant strings.
	 */
	@RpcReference(group = "workflow_engine")
	protected OvertimeSetRest overtimeSetRest;
	@RpcReference(group = "workflow_engine")
	protected WfpNodeRest wfpNodeRest;

	/**
	 * Scope filters: 0 means no filter for that dimension. When all three are 0 or less, the run
	 * is a full scan.
	 */
	private long requestId = 0L;
	private long workflowId = 0L;
	private long nodeId = 0L;

	/**
	 * Random value drawn once per execute; written into timing logs and flow logs so the entries
	 * of one run can be matched.
	 */
	private long randomNum = 0L;

	/**
	 * 当前租户key
	 */
	private String tenantKey;
	/**
	 * Taken from OrgConfig in the no-argument constructor, so every constructor path sets it; used
	 * to load the user of each operator row for work-time calculation.
	 */
	private UserService userService;


	@Autowired
	RequestFlowLogUtil flowLogUtil;
	/**
	 * 判断是否是全盘超时扫描
	 *
	 */
	private boolean isLoadAll = false;

	/**
	 * Guards every debug log branch; execute resets it to false at the start of each run.
	 */
	private boolean logBug = false;


	@Override
	public List<OvertimeTaskEntity> execute(CommandContext commandContext) {

		// The inputs are recorded before the -1 normalization below, so the log shows the values
		// exactly as the caller passed them.
		cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getName());
		cmdExecuteLog.getExeCmdData().put("user", user);
		cmdExecuteLog.getExeCmdData().put("requestId", requestId);
		cmdExecuteLog.getExeCmdData().put("workflowId", workflowId);
		cmdExecuteLog.getExeCmdData().put("nodeId", nodeId);

		// A workflow or node id of -1 is treated like 0, i.e. no filter on that dimension.
		workflowId = workflowId == -1 ? 0 : workflowId;
		nodeId = nodeId == -1 ? 0 : nodeId;
		logBug = false;

		if (logBug) {
			log.info("超时扫描开始：" + "requestid：" + requestId + "   workflowid:" + workflowId + "   nodeId:" + nodeId);
		}
		Date startTime = new Date();
		randomNum = new Random().nextLong();
		// Example: new GetOvertimeTaskListCmd() leaves all three ids at 0, so isLoadAll becomes
		// true.
		isLoadAll = requestId <= 0 && workflowId <= 0 && nodeId <= 0;

		// Without a tenant key, the sharding route is pointed at all data sources for this thread;
		// the finally block removes it under the same condition.
		if(tenantKey == null || "".equals(tenantKey)){
			log.info("超时扫描加入全局租户key");
			RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
		}

		if (isLoadAll) {
			cmdExecuteLog.addExeCmdMsg("全盘扫描开始");
		}
		List<OvertimeTaskEntity> overtimeTaskEntityList = new ArrayList<>();
		// Per-tenant cache of the overtime application setting, filled lazily inside the loop and
		// reused for the whole run.
		Map<String, OvertimeApplySetingEntity> applySetingEntityMap = new HashMap<>();

		try {

			// When nothing is returned, the method exits early; the finally block still runs, but
			// the clearing and min-overtime recalculation do not.
			List<OvertimeOperateEntity> allOvertimeRequestInfo = getAllOvertimeRequestInfo();

			if (allOvertimeRequestInfo == null || allOvertimeRequestInfo.size() <= 0) {
				return overtimeTaskEntityList;
			}

			Iterator<OvertimeOperateEntity> requestIdIter = allOvertimeRequestInfo.iterator();
			//需要更新最小超时时间的请求，按租户收集后统一更新
			Map<String, List<OvertimeParamsEntity>> needUpdateMinOvertimeRequest = new HashMap<>();
			while (requestIdIter.hasNext()) {
				OvertimeOperateEntity next = requestIdIter.next();

				//计算不同模块下的超时信息
				int module = next.getModule();
				// An unknown module number falls back to WORKFLOW; the module type is stored in a
				// thread-local context for the calls that follow in this iteration.
				ModuleType moduleType = ModuleType.getModuleType(module);
				moduleType = moduleType == null ? ModuleType.WORKFLOW : moduleType;
				WfThreadLocalContext.setCurrentModuleType(moduleType);
				if (logBug) {
					log.info("超时扫描：" + "requestid：" + requestId + "   moduleType:" + moduleType);
				}

				long requestidTemp = next.getRequestId();
				String tenantKeyTemp = next.getTenantKey();

				Iterator iter = null;
				// A failure while loading the operators of one request is logged and only that
				// request is skipped.
				try {
					Map<String, WfcOperatorEntity> currentOperatorMap = getCurrentOperatorData(requestidTemp, tenantKeyTemp);

					if (currentOperatorMap.size() <= 0) {
						continue;
					}

					iter = currentOperatorMap.entrySet().iterator();
				} catch (Exception e) {
					log.error("err", e);
					log.info("超时扫描获取操作者报错" + e.getMessage(), e);
					continue;
				}


				while (iter.hasNext()) {
					// These locals shadow the command's scope fields, so the error log in the
					// catch below reports the record being processed. The fields keep the command
					// scope, which clearRequestOvertime and writeTimeLog rely on.
					long requestId = 0L;
					long nodeId = 0;
					long workflowId = 0L;
					try {
						Map.Entry<String, WfcOperatorEntity> entry = (Map.Entry) iter.next();
						String key = entry.getKey();
						// Keys built by getCurrentOperatorData look like
						// "co<requestId>_<nodeId>_<workflowId>_<tenantKey>". Dropping the "co"
						// prefix and splitting on "_" gives the four parts in that order.
						key = key.substring(2);
						String[] keys = key.split("_");
						OvertimeTaskEntity overtimeTaskEntity = new OvertimeTaskEntity();

						List<HandleTaskEntity> handleTaskEntityList = new ArrayList<HandleTaskEntity>();   //封装的待执行超时任务（驳回、提交）
						List<RemindTaskEntity> remindTaskEntityList = new ArrayList<RemindTaskEntity>();    //封装的待执行超时任务（催办）
						List<Long> overtimeReminMsList = new ArrayList<Long>();            //封装的提醒毫秒

						requestId = DataTransUtil.getLongValue(keys[0], 0L);
						nodeId = DataTransUtil.getLongValue(keys[1], 0L);
						workflowId = DataTransUtil.getLongValue(keys[2], 0L);
						String tenantKey = DataTransUtil.null2String(keys[3]);


						if (logBug) {
							log.info("流程超时requestid=========" + requestId + "  nodeId:" + nodeId);
						}
						WfcOperatorEntity coe = entry.getValue();

						List<Long> idList = coe.getIdList();
						Map<Long, Long> userIdMap = coe.getUserIdMap();
						Map<Long, Integer> userTypeMap = coe.getUserTypeMap();
						Map<Long, Long> beAgentUserIdMap = coe.getBeAgentUserIdMap();
						Map<Long, Integer> beAgentUserTypeMap = coe.getBeAgentUserTypeMap();
						Map<Long, String> lastRemindDatetimeMaps = coe.getLastRemindDatetimeMap();
						Map<Long, Integer> isProcessedMap = coe.getIsProcessedMap();
						Map<Long, LocalDateTime> receiveDateTimeMap = coe.getReceiveDateTimeMap();
						// Groups with no operator rows cannot produce a deadline and are skipped.
						if (userIdMap.size() == 0 || idList.size() == 0) {
							if (logBug) {
								log.info("超时节点没有处理人，超时处理过滤，requestId：" + requestId);
							}
							continue;
						}

						//计算处理人
						WeaUser oneRequestOperator = null;//一个requestid的任意操作者，用户获取操作者所属租户信息和计算流程超时使用
						// Only the first row's user is checked. User id 0 gets a synthetic WeaUser
						// that carries just the tenant key; any other id is resolved through
						// OrgUtil.
						if (userIdMap.get(idList.get(0)) == 0) {
							oneRequestOperator = new WeaUser();
							oneRequestOperator.setUserId(0L);
							oneRequestOperator.setTenantKey(tenantKey);
							oneRequestOperator.setMainUserId(0L);
						} else {
							oneRequestOperator = OrgUtil.getUser(userIdMap.get(idList.get(0)));
						}
						overtimeTaskEntity.setOneRequestOperator(oneRequestOperator);

						// The application setting is fetched once per tenant. When it is switched
						// off, every group of that tenant is skipped.
						OvertimeApplySetingEntity applySetingEntity = applySetingEntityMap.get(tenantKey);
						if (applySetingEntity == null) {
							applySetingEntity = WorkflowOvertimeUtil.getOvertimeApplySet(oneRequestOperator);
							applySetingEntityMap.put(tenantKey, applySetingEntity);
						}
						if (!applySetingEntity.isOpen()) {
							continue;
						}

						boolean skipUnWorkTime = applySetingEntity.isSkipUnWorkTime();

						Map<Long, Long> handletimeMap = new HashMap<Long, Long>();
						Map<Long, Long> handleWorktimemap = new HashMap<Long, Long>();
						if (logBug) {
							log.info("超时节点id=========" + nodeId);
						}
						List<Long> nodeIdList = new ArrayList<>();
						nodeIdList.add(nodeId);
						// Only one node id is passed, so the result holds at most the
						// request-specific and the node-level entries for this node and tenant.
						Map<String, List<OvertimeSetEntity>>  nodeOvertime_map = overtimeSetRest.getOvertimeSetByNodeRange(nodeIdList,tenantKey);

						// The request-specific key has the form
						// "requestid_<r>nodeid_<n>_<tenant>". The node-level key below has the
						// form "nodeid_<n>_<tenant>".
						OvertimeSetEntity wfpf_nodeOverTime = WorkflowOvertimeUtil.calculateOvertimeEntity(nodeOvertime_map.get("requestid_"+requestId+"nodeid_"+nodeId+"_"+tenantKey), requestId, oneRequestOperator);

						OvertimeSetEntity nodeOverTime = WorkflowOvertimeUtil.calculateOvertimeEntity(nodeOvertime_map.get("nodeid_"+nodeId+"_"+tenantKey), requestId, oneRequestOperator);

						if (nodeOverTime == null && wfpf_nodeOverTime ==  null) {
							if (logBug) {
								log.info("超时扫描：" + "没有符合条件的超时设置,请检查超时设置的条件，以及超时列表项是否为开启状态" + ",requestId" + requestId + "" + "  nodeIdList:{},tenantKey:{}", nodeIdList, tenantKey);
							}
							continue;
						}

						// When both exist, the request-specific setting overrides only the
						// overtime type and the day/hour/minute duration. Reminders, flow handling
						// and form-field settings still come from the node-level entry.
						if(wfpf_nodeOverTime !=null){
							if(nodeOverTime== null){
								nodeOverTime = wfpf_nodeOverTime;
							}else{
								nodeOverTime.setOverTimeType(wfpf_nodeOverTime.getOverTimeType());
								nodeOverTime.setOverTimeDay(wfpf_nodeOverTime.getOverTimeDay());
								nodeOverTime.setOverTimeHour(wfpf_nodeOverTime.getOverTimeHour());
								nodeOverTime.setOverTimeMinute(wfpf_nodeOverTime.getOverTimeMinute());
							}
						}
						overtimeTaskEntity.setId(nodeOverTime.getId());

						//对应超时设置的超时、催办、自动流转
						int isAutoFlow = nodeOverTime.getIsAutoFlow();
						int flowType = nodeOverTime.getFlowType();
						//超时停留时间
						int flowDay = nodeOverTime.getFlowDay();
						int flowHour = nodeOverTime.getFlowHour();
						int flowMinute = nodeOverTime.getFlowMinute();
						//超时处理的目标对象，驳回或提交到指定节点时为目标节点id
						String flowObjectIds = nodeOverTime.getFlowObjectIds();
						// For reject-to-node and submit-to-node handling, the target is the single
						// node id from flowObjectNodeId, replacing the configured object ids.
						if (flowType == WfpOvertimeHandleType.REJECT_TO_NODE.getType() || flowType == WfpOvertimeHandleType.SUBMIT_TO_NODE.getType()) {
							long flowObjectNodeId = nodeOverTime.getFlowObjectNodeId();
							flowObjectIds = flowObjectNodeId + "";
						}
						//超时后操作附言
						String flowRemark = DataTransUtil.null2String(nodeOverTime.getFlowRemark());
						//超时时长
						int overtimeDay = nodeOverTime.getOverTimeDay();
						int overtimeHour = nodeOverTime.getOverTimeHour();
						int overtimeMinute = nodeOverTime.getOverTimeMinute();
						//超时设置公式和时期校验。
						int overTimeType = nodeOverTime.getOverTimeType();
						// An assigned-time setting with day, hour and minute all zero or below
						// and no fixed due time never times out.
						if (overTimeType == WfpOverTimeType.ASSIGN_TIME_OVER.getType() && overtimeDay <= 0 && overtimeHour <= 0 && overtimeMinute <= 0 && nodeOverTime.getOverDateTime() == null) {
							log.info("超时设置没有设置时间，跳过不超时。requestId：" + requestId + "  nodeid：" + nodeId + "  overtimeid:" + nodeOverTime.getId());
							continue;
						}

						// Every group that passes the checks above is queued for the min-overtime
						// recalculation, even if it produces no task later. The contains check
						// keeps one entry per equal parameter object within a tenant.
						List<OvertimeParamsEntity> requestList = needUpdateMinOvertimeRequest.get(tenantKey) == null ? new ArrayList<>() : needUpdateMinOvertimeRequest.get(tenantKey);
						OvertimeParamsEntity overtimeParamsEntity = new OvertimeParamsEntity(requestId, oneRequestOperator);
						if (!requestList.contains(overtimeParamsEntity)) {
							requestList.add(overtimeParamsEntity);
							needUpdateMinOvertimeRequest.put(tenantKey, requestList);
						}


						// The two lists differ only in the flag passed to selectNeedHandleId. The
						// first feeds the immediate handle task and the second the delayed
						// auto-flow task below.
						List<Long> needOvertimeIdList = WorkflowOvertimeUtil.selectNeedHandleId(idList, isProcessedMap, false);
						List<Long> needOvertimeHandleIdList = WorkflowOvertimeUtil.selectNeedHandleId(idList, isProcessedMap, true);
						List<OvertimeRemindEntity> overTimeRemindList = nodeOverTime.getWfpOvertimeRemindEntities();
						overTimeRemindList = overTimeRemindList == null ? new ArrayList<>() : overTimeRemindList;

						// The reminder history passed here is that of the first operator row in
						// its loaded order, before any sorting.
						if (!isNeedOvertime(needOvertimeIdList, needOvertimeHandleIdList, overTimeRemindList, WorkflowOvertimeUtil.getLastRemindDatetimeInfo(lastRemindDatetimeMaps.get(idList.get(0))), isAutoFlow)) {
							log.info("不需要超时，过滤：" + "requestid：" + requestId + "  nodeid：" + nodeId);
							continue;
						}
						//超时时间根据表单字段 和规则计算
						long dateField = nodeOverTime.getDateField();
						long timeField = nodeOverTime.getTimeField();
						int timeFieldType = nodeOverTime.getTimeFieldType();
						String fixedTime = DataTransUtil.null2String(nodeOverTime.getFixedTime());
						// A missing or shorter-than-five-character fixed time falls back to
						// "23:59" for form fields that supply only a date.
						if ("".equals(fixedTime) || fixedTime.length() < 5) {
							fixedTime = "23:59";
						}
						int checkRequired = nodeOverTime.getCheckRequired();

						// 定时处理的到期时间
						LocalDateTime overDateTime = nodeOverTime.getOverDateTime();
						String dateValue = "";
						long overtime_millisecond = 0;
						boolean needOvertime = true;
						// Computes a deadline in epoch milliseconds for each operator row and the
						// matching work-time value from its receive time.
						for (int i = 0; i < idList.size(); i++) {
							long id = idList.get(i);
							long userid = userIdMap.get(id);
							int usertype = userTypeMap.get(id);
							LocalDateTime receiveDateTime = receiveDateTimeMap.get(id);
							WeaUser user_temp = userService.getUserById(userid);
							if (overTimeType == WfpOverTimeType.ASSIGN_FORM_FIELD.getType()) {
								//根据表单字段计算超时
								if (overtime_millisecond != 0) {
									//日期和时间字段需要取交集
									//超时时长这里不做判断了，
									handletimeMap.put(id, overtime_millisecond);
								} else {
									if (!"".equals(dateField)) {
										// timeFieldType 1 reads only the date field and appends
										// the fixed time. Example: fixedTime "18:30" gives the
										// first 11 characters of the date value followed by
										// "18:30:59".
										if (timeFieldType == 1) {
											dateValue = WorkflowOvertimeUtil.getDateValue(requestId, dateField, 0L, oneRequestOperator);
											// An empty date value sets needOvertime to false, and
											// the check after the loop skips the whole group.
											if ("".equals(dateValue)) {
												needOvertime = false;
												log.info("超时设置安表单字段超时，但是时间和日期字段都没选择值（固定时间），不做超时处理。requestId：" + requestId);
												break;
											}
											dateValue = dateValue.substring(0, 11) + (fixedTime.length() <= 5 ? (fixedTime + ":59") : fixedTime);
										} else {
											dateValue = WorkflowOvertimeUtil.getDateValue(requestId, dateField, timeField, oneRequestOperator);
											if ("".equals(dateValue)) {
												needOvertime = false;
												log.info("超时设置安表单字段超时，但是时间和日期字段都没选择值，不做超时处理。requestId：" + requestId);
												break;
											}
										}
									}
									LocalDateTime d2 = null;
									try {
										d2 = DateTimeUtil.parse(dateValue);
									} catch (Exception e) {
										// An unparsable date disables overtime for the whole
										// record, like an empty form value.
										needOvertime = false;
										log.info("超时设置按表单字段超时，但是日期值无法解析，不做超时处理。requestId：" + requestId);
										break;
									}
									// Saved in overtime_millisecond, so the next rows take the
									// reuse branch above.
									overtime_millisecond = DateTimeUtil.getDateTimeMs(d2);
									if (logBug) {
										log.info("timeFieldType:" + timeFieldType + "fixedTime:" + fixedTime);
										log.info("设置超时日期dateField:" + dateField + " 设置超时时间timeField:" + timeField + "  根据表单超时字段查到的超时时间点：" + overtime_millisecond);
									}
								}
								handletimeMap.put(id, overtime_millisecond);
								handleWorktimemap.put(idList.get(i), WorkflowOvertimeUtil.getOverWorkTime(receiveDateTime, DateTimeUtil.parse(overtime_millisecond), user_temp));
								//超时时间根据规则计算

							} else {
								// Example: 1 day, 2 hours and 30 minutes gives (86400 + 7200 +
								// 1800) * 1000 = 95,400,000 ms. The 24L/3600L factors keep the sum
								// in long arithmetic.
								long addtime = ((overtimeDay * 24L * 3600L) + (overtimeHour * 3600L) + (overtimeMinute * 60L)) * 1000L;
								if (null != overDateTime) {
									addtime = DateTimeUtil.getDateTimeMs(overDateTime) - DateTimeUtil.getDateTimeMs(receiveDateTime);
									if (addtime < 0) {
										addtime = 0;
									}
								}
								// With a fixed due time, the deadline is that time, or the receive
								// time if that is later. Otherwise it is the receive time plus the
								// configured duration, skipping non-working time when the tenant
								// setting asks for it.
								if (null != overDateTime) {
									overtime_millisecond = DateTimeUtil.getDateTimeMs(receiveDateTime) + addtime;
								} else {
									// The "0" mode adds the duration after the receive time.
									// Reminder calculation below uses "1" to count backwards from
									// the deadline.
									overtime_millisecond = WorkflowOvertimeUtil.getOvertime(userid, receiveDateTime, overtimeDay, overtimeHour, overtimeMinute, "0", skipUnWorkTime);
								}
								handletimeMap.put(id, overtime_millisecond);
								handleWorktimemap.put(idList.get(i), WorkflowOvertimeUtil.getOverWorkTime(receiveDateTime, DateTimeUtil.parse(overtime_millisecond), user_temp));
							}
						}
						if (!needOvertime) {
							continue;
						}

						// Sorts all three id lists by deadline, earliest first, so index 0 of each
						// list is the earliest row. handletimeMap must hold an entry for every id
						// in them.
						order_asc(handletimeMap, idList);
						order_asc(handletimeMap, needOvertimeIdList);
						order_asc(handletimeMap, needOvertimeHandleIdList);
						overtimeTaskEntity.setOvertimeMap(handletimeMap);

						int listIndex = 0;
						//以最早超时的记录为准
						long remindCid = idList.get(0);
						long userid = userIdMap.get(remindCid);
						overtime_millisecond = handletimeMap.get(remindCid);
						//获取该记录催办的时间信息
						Map<Long, String> lastRemindDatetimeMap = WorkflowOvertimeUtil.getLastRemindDatetimeInfo(lastRemindDatetimeMaps.get(remindCid));
						String lastRemindDatetimeStr = lastRemindDatetimeMaps.get(remindCid);
						int remindCount = 0;
						if (lastRemindDatetimeStr != null && !"".equals(lastRemindDatetimeStr)) {
							// The stored reminder history is a comma-separated string; e.g. three
							// entries give a count of 3. No reminders are generated once 30
							// entries exist.
							remindCount = lastRemindDatetimeStr.split(",").length;
						}
						if (remindCount < maxRemindCount) {
							for (listIndex = 0; listIndex < overTimeRemindList.size(); listIndex++) {
								long remindtime_millisecond = 0L;
								OvertimeRemindEntity remindSettings = overTimeRemindList.get(listIndex);
								int remindtype = remindSettings.getRemindType();
								int remindday = remindSettings.getRemindDay();
								int remindhour = remindSettings.getRemindHour();
								int remindminute = remindSettings.getRemindMinute();
								int repeatremind = remindSettings.getRepeatRemind();
								boolean hasLastRemind = false;
								LocalDateTime lastRemindlocalDatetime;
								long lastRemindDatetime_millisecond;

								long id = remindSettings.getId();
								long oldRemindid = remindSettings.getOldRemindId();

								// Reminder settings without a positive id are ignored.
								if (id <= 0) {
									continue;
								} else {
									// Reminder history is looked up by the current reminder id
									// first, then by oldRemindId when nothing is found.
									String lastRemindDatetime = lastRemindDatetimeMap.get(id) == null ? "" : lastRemindDatetimeMap.get(id);
									if ("".equals(lastRemindDatetime)) {
										//未取到时按旧提醒id查找
										lastRemindDatetime = lastRemindDatetimeMap.get(oldRemindid) == null ? "" : lastRemindDatetimeMap.get(oldRemindid);
									}
									LocalDateTime overDateTime_temp = DateTimeUtil.parse(overtime_millisecond);
									String overtime_tring = DateTimeUtil.format(overDateTime_temp);

									if (remindtype == WfpOverTimeRemindType.REMIND_BEFORE_OVERTIME.getType()) {
										//超时前提醒
										remindtime_millisecond = WorkflowOvertimeUtil.getOvertime(userid, overDateTime_temp, remindday, remindhour, remindminute, "1", skipUnWorkTime);
										if (logBug) {
											log.info("超时前提醒参数：userid===" + userid + "  overtime_tring===:" + overtime_tring + "===addtime===" + (-((remindday * 24L * 3600L) + (remindhour * 3600L) + (remindminute * 60L)) * 1000L) + "  remindtime_millisecond:" + remindtime_millisecond);
										}
									} else if (remindtype == WfpOverTimeRemindType.REMIND_AFTER_OVERTIME.getType()) {
										//超时后提醒
										remindtime_millisecond = WorkflowOvertimeUtil.getOvertime(userid, overDateTime_temp, remindday, remindhour, remindminute, "0", skipUnWorkTime);
										if (logBug) {
											log.info("超时后提醒参数：userid===" + userid + "  overtime_tring===:" + overtime_tring + "===addtime===" + (((remindday * 24L * 3600L) + (remindhour * 3600L) + (remindminute * 60L)) * 1000L) + "  remindtime_millisecond:" + remindtime_millisecond);
										}
									} else {
										//其他提醒类型不处理
										continue;
									}
									if (logBug) {
										log.info("超时提醒参数：requestId===" + requestId + "  remindid===:" + id + "===lastreminddatetime===" + lastRemindDatetimeMaps.get(remindCid) + "  lastRemindDatetime:" + lastRemindDatetime);
									}
									if (!"".equals(lastRemindDatetime)) {
										hasLastRemind = true;
										//重复提醒
										if (repeatremind == 1) {
											int repeatday = remindSettings.getRepeatDay();
											int repeathour = remindSettings.getRepeatHour();
											int repeatminute = remindSettings.getRepeatMinute();
											long repeatMilliSecond = ((repeatday * 24L * 3600L) + (repeathour * 3600L) + (repeatminute * 60L)) * 1000L;

											// A repeating reminder with a zero or negative
											// interval is dropped for this run.
											if (repeatMilliSecond <= 0) {
												log.info("重复提醒重复时间小于等于0，跳过：userid===" + userid + "  overtime_tring===:" + lastRemindDatetime + "===addtime===" + (repeatMilliSecond) + "  remindtime_millisecond:" + remindtime_millisecond);
												continue;
											}
											lastRemindlocalDatetime = DateTimeUtil.parse(lastRemindDatetime);
											lastRemindDatetime_millisecond = DateTimeUtil.getDateTimeMs(lastRemindlocalDatetime);
											//如果最后催办时间晚于 提醒时间，则提醒时间为最后一次 催办时间 + （repeatday,repeathour,repeatminute）  否则直接为计算出来的二次催办时间
											if (remindtime_millisecond <= lastRemindDatetime_millisecond) {
												remindtime_millisecond = WorkflowOvertimeUtil.getOvertime(userid, lastRemindlocalDatetime, repeatday, repeathour, repeatminute, "0", skipUnWorkTime);
											}
											if (logBug) {
												log.info("重复提醒时间参数：userid===" + userid + "  overtime_tring===:" + lastRemindDatetime + "===addtime===" + (repeatMilliSecond) + "  remindtime_millisecond:" + remindtime_millisecond);
											}
										}
									}
								}
								// Because && binds tighter than ||, a setting is skipped either
								// when it was already sent and does not repeat, or when it is a
								// before-overtime reminder that was already sent and whose next
								// time falls after the deadline.
								if ((hasLastRemind && (repeatremind == 0)) ||
										//如果不是重复催办，只能进行一次催办
										(remindtype == WfpOverTimeRemindType.REMIND_BEFORE_OVERTIME.getType()) && (hasLastRemind) && (remindtime_millisecond > (overtime_millisecond))
								) {
									continue;
								}

								overtimeReminMsList.add(remindtime_millisecond);
								RemindTaskEntity remindEntity = new RemindTaskEntity(remindSettings);
								remindEntity.setOvertimeRmindMs(remindtime_millisecond);
								remindEntity.setLastRemindDateTime(lastRemindDatetimeMaps.get(remindCid));
								remindEntity.setRemindCid(remindCid);
								remindTaskEntityList.add(remindEntity);
							}
						}

						//处理超时
						long overtimeHandleDelayMs = ((flowDay * 24L * 3600L) + (flowHour * 3600L) + (flowMinute * 60L)) * 1000L;

						// The immediate (non-delayed) handle task takes the earliest deadline
						// among the rows that still need overtime handling.
						if (needOvertimeIdList.size() > 0) {
							long handleId = needOvertimeIdList.get(0);
							overtime_millisecond = handletimeMap.get(handleId);
							HandleTaskEntity handleTaskEntity = new HandleTaskEntity(false, overtime_millisecond, needOvertimeIdList, handletimeMap, handleWorktimemap, flowType, flowObjectIds, flowRemark, checkRequired);
							handleTaskEntity.setOperators(getOperators(handleTaskEntity.getHandle_id(), userIdMap, userTypeMap, beAgentUserIdMap));
							handleTaskEntityList.add(handleTaskEntity);
						}
						if (logBug) {
							log.info("超时处理requestid" + requestId + "   needOvertimeIdList.size()：" + needOvertimeIdList.size() + "  needOvertimeHandleIdList.size()：" + needOvertimeHandleIdList.size());
						}
						// The delayed task exists only when automatic flow is enabled. With no
						// delay it shares the same deadline map object as the immediate task.
						if (needOvertimeHandleIdList.size() > 0 && isAutoFlow == 1) {                //需要超时处理
							Map<Long, Long> delayHandTimeMap = handletimeMap;
							if (overtimeHandleDelayMs > 0) {
								delayHandTimeMap = getDelayOvertimeMap(handletimeMap, userIdMap, flowDay, flowHour, flowMinute, "0", skipUnWorkTime);
							}
							long handleId = needOvertimeHandleIdList.get(0);
							overtime_millisecond = delayHandTimeMap.get(handleId);
							HandleTaskEntity delayHandleTaskEntity = new HandleTaskEntity(true, overtime_millisecond, needOvertimeHandleIdList, delayHandTimeMap, handleWorktimemap, flowType, flowObjectIds, flowRemark, checkRequired);
							delayHandleTaskEntity.setOperators(getOperators(delayHandleTaskEntity.getHandle_id(), userIdMap, userTypeMap, beAgentUserIdMap));
							handleTaskEntityList.add(delayHandleTaskEntity);
						}
						// Groups that yield neither reminders nor handle tasks are left out of the
						// result.
						if (handleTaskEntityList.size() == 0 && remindTaskEntityList.size() == 0) {
							continue;
						}

						overtimeTaskEntity.setWorkflowId(workflowId);
						overtimeTaskEntity.setRequestId(requestId);
						overtimeTaskEntity.setNodeId(nodeId);
						overtimeTaskEntity.setCurrentIdList(idList);
						overtimeTaskEntity.setUserIdMap(userIdMap);
						overtimeTaskEntity.setHandleTaskEntities(handleTaskEntityList);
						overtimeTaskEntity.setRemindTaskEntities(remindTaskEntityList);
						overtimeTaskEntity.setTenantKey(tenantKey);
						overtimeTaskEntity.setModuleType(moduleType);
						overtimeTaskEntityList.add(overtimeTaskEntity);
					} catch (Exception e) {
						log.error("err", e);
						log.info("超时计算出错：requestId：" + requestId + "  nodeId:" + nodeId, e);
					}
				}
			}

			// Runs after every group is processed, and before the per-tenant min-overtime
			// recalculation below.
			clearRequestOvertime();

			// 按租户更新请求的最小超时时间
			CommandExecutorUtil.execute(new CalculateRequestMinOvertimeCmd(needUpdateMinOvertimeRequest));
			if (logBug) {
				log.info("超时处理requestid" + requestId + "   overtimeTaskEntityList.size()：" + overtimeTaskEntityList.size());
			}
			Date endTime = new Date();
			writeTimeLog(startTime, endTime, "整个任务耗时");
		} catch (Exception e) {
			log.error("err", e);
			log.info("超时扫描报错requestid：" + requestId + "   nodeid：" + nodeId + "  msg:" + e.getMessage(), e);
			// A full scan records the error in the command execution log; a scoped run writes a
			// flow-log entry tagged with randomNum.
			if (isLoadAll) {
				cmdExecuteLog.addExeCmdMsg("超时扫描报错requestid：" + requestId + "   nodeid：" + nodeId + "  msg:" + e.getMessage());
			} else {
				flowLogUtil.writeLog(user, "scanovertimeerror", "超时扫描报错", randomNum, 0L, "超时扫描报错requestid：" + requestId + "   nodeid：" + nodeId + "  msg:" + e.getMessage());
			}
		} finally {
			// Mirrors the condition that set the all-data-source route, so the thread-local route
			// is removed only when this command set it.
			if(tenantKey == null || "".equals(tenantKey)){
				RouteDSThreadLocal.getRouteThreadLocal().remove();
			}
			// Only full scans log the total, host address and host name, then persist the whole
			// execution log as one flow-log entry.
			if (isLoadAll) {
				cmdExecuteLog.addExeCmdMsg(" 超时总数：" + overtimeTaskEntityList.size());
				try {
					InetAddress addr = InetAddress.getLocalHost();
					cmdExecuteLog.getExeCmdData().put("HostAddress", addr.getHostAddress());
					cmdExecuteLog.getExeCmdData().put("HostName", addr.getHostName());
				} catch (Exception e) {
					cmdExecuteLog.addExeCmdMsg("获取ip报错");
				}
				try {
					log.info("全盘扫描耗时日志：{}", JSON.toJSONString(cmdExecuteLog));
				} catch (Exception e) {
					log.info("全盘扫描耗时日志打印报错", e);
				}
				cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
				flowLogUtil.writeLog(user, "scanallovertime", "超时全盘扫描", randomNum, 0L, cmdExecuteLog, true);
			}
		}
		return overtimeTaskEntityList;
	}


	/**
	 * Returns true as soon as there are rows needing overtime or delayed handling. Otherwise it
	 * returns true if any reminder setting has never been sent (no history under its id) or is
	 * repeating, and false when there are no reminder settings.
	 */
	private boolean isNeedOvertime(List<Long> needOvertimeIdList, List<Long> needOvertimeHandleIdList,
								   List<OvertimeRemindEntity> overTimeRemindList, Map<Long, String> lastRemindDatetimeMap, int isAutoFlow) {
		if (null != needOvertimeIdList && needOvertimeIdList.size() > 0) {
			return true;
		}
		if (null != needOvertimeHandleIdList && needOvertimeHandleIdList.size() > 0) {
			return true;
		}
		if (null != overTimeRemindList && overTimeRemindList.size() > 0) {
			for (OvertimeRemindEntity remindEntity : overTimeRemindList) {
				if ("".equals(DataTransUtil.null2String(lastRemindDatetimeMap.get(remindEntity.getId())))) {
					return true;
				}
				if (remindEntity.getRepeatRemind() == 1) {
					return true;
				}
			}
		}
		return false;
	}



	/**
	 * Groups the request's operator rows by node, workflow and lowercased tenant key, using
	 * "co<requestId>_<nodeId>_<workflowId>_<tenant>". Each group's lists and maps are indexed by
	 * the operator row id, and its minOverTime comes from the first row of that group. An empty
	 * result means no rows were found.
	 */
	public Map<String, WfcOperatorEntity> getCurrentOperatorData(long requestId, String tenantKey) {
		Map<String, WfcOperatorEntity> currentDate = new HashMap<String, WfcOperatorEntity>();
		List<OvertimeOperateEntity> overtimeOperateEntityList = overtimeDao.getOperatorDataByRequestId(requestId, tenantKey);
		if (overtimeOperateEntityList == null || overtimeOperateEntityList.size() <= 0) {
			// The nodeId in this message is the command's scope field, not a value from the rows.
			log.info("设置超时,没查出符合条件的operate数据  requestId:" + requestId + "  nodeId:" + nodeId);
			return new HashMap<String, WfcOperatorEntity>();
		}
		for (OvertimeOperateEntity overtimeOperateEntity : overtimeOperateEntityList) {
			long id = overtimeOperateEntity.getId();
			long nodeId = overtimeOperateEntity.getNodeId();
			long workflowId = overtimeOperateEntity.getWorkflowId();
			tenantKey = tenantKey.toLowerCase();

			WfcOperatorEntity wfcOperator = currentDate.get("co" + requestId + "_" + nodeId + "_" + workflowId + "_" + tenantKey);
			if (currentDate.get("co" + requestId + "_" + nodeId + "_" + workflowId + "_" + tenantKey) == null) {
				wfcOperator = new WfcOperatorEntity();
				wfcOperator.setMinOverTime(overtimeOperateEntity.getMinOverTime());
			}

			List<Long> idlist = wfcOperator.getIdList() == null ? new ArrayList<Long>() : wfcOperator.getIdList();
			Map<Long, Long> userIdMap = wfcOperator.getUserIdMap() == null ? new HashMap<Long, Long>() : wfcOperator.getUserIdMap();
			Map<Long, Integer> userTypeMap = wfcOperator.getUserTypeMap() == null ? new HashMap<Long, Integer>() : wfcOperator.getUserTypeMap();
			Map<Long, Long> beAgentUserIdMap = wfcOperator.getBeAgentUserIdMap() == null ? new HashMap<Long, Long>() : wfcOperator.getBeAgentUserIdMap();
			Map<Long, Integer> beAgentUserTypeMap = wfcOperator.getBeAgentUserTypeMap() == null ? new HashMap<Long, Integer>() : wfcOperator.getBeAgentUserTypeMap();
			Map<Long, LocalDateTime> receiveDateTimeMap = wfcOperator.getReceiveDateTimeMap() == null ? new HashMap<Long, LocalDateTime>() : wfcOperator.getReceiveDateTimeMap();
			Map<Long, Integer> isProcessedMap = wfcOperator.getIsProcessedMap() == null ? new HashMap<Long, Integer>() : wfcOperator.getIsProcessedMap();
			Map<Long, String> lastRemindDatetimeMap = wfcOperator.getLastRemindDatetimeMap() == null ? new HashMap<Long, String>() : wfcOperator.getLastRemindDatetimeMap();
			// Rows keep their query order in idList; execute later sorts a copy of this order by
			// deadline.
			idlist.add(overtimeOperateEntity.getId());
			userIdMap.put(id, overtimeOperateEntity.getUserId());
			userTypeMap.put(id, overtimeOperateEntity.getUserType());
			beAgentUserIdMap.put(id, overtimeOperateEntity.getBeAgentUserId());
			beAgentUserTypeMap.put(id, overtimeOperateEntity.getBeAgentUserType());
			receiveDateTimeMap.put(id, overtimeOperateEntity.getReceiveDateTime());
			isProcessedMap.put(id, overtimeOperateEntity.getIsProcessed());
			lastRemindDatetimeMap.put(id, overtimeOperateEntity.getLastRemindDateTime());

			wfcOperator.setIdList(idlist);
			wfcOperator.setUserIdMap(userIdMap);
			wfcOperator.setUserTypeMap(userTypeMap);
			wfcOperator.setBeAgentUserIdMap(beAgentUserIdMap);
			wfcOperator.setBeAgentUserTypeMap(beAgentUserTypeMap);
			wfcOperator.setReceiveDateTimeMap(receiveDateTimeMap);
			wfcOperator.setIsProcessedMap(isProcessedMap);
			wfcOperator.setLastRemindDatetimeMap(lastRemindDatetimeMap);
			currentDate.put("co" + requestId + "_" + nodeId + "_" + workflowId + "_" + tenantKey, wfcOperator);
		}
		Date operatorEndDate = new Date();
		return currentDate;
	}


	/**
	 * Returns 0 when either date is missing; otherwise the elapsed milliseconds.
	 */
	private long getTimeInterval(Date startDate, Date endDate) {
		if (startDate != null && endDate != null) {
			return endDate.getTime() - startDate.getTime();
		}
		return 0L;
	}

	/**
	 * The scope label is chosen by nodeId first, then requestId, and otherwise reads as a full
	 * scan; the run key ends the line.
	 */
	private void writeTimeLog(Date startDate, Date endDate, String desc) {
		StringBuffer logstr = new StringBuffer();
		logstr.append("(" + desc + ")");
		if (nodeId > 0) {
			logstr.append("计算单个节点超时requestid:" + requestId + "  workflowid:" + workflowId + "  nodeid:" + nodeId + "  tenantKey:" + tenantKey);
		} else if (requestId > 0) {
			logstr.append("计算单个流程超时requestid:" + requestId + "  workflowid:" + workflowId + "  nodeid:" + nodeId + "  tenantKey:" + tenantKey);
		} else {
			logstr.append("计算所有流程");

		}
		logstr.append("  耗时（毫秒）" + getTimeInterval(startDate, endDate));

		logstr.append("   key:" + randomNum);
		log.info(logstr.toString());
	}


	/**
	 * Clears only for a scoped run with a tenant key. A request scope clears by request (and
	 * node); a node scope without a request clears by node. A full scan or a run without a tenant
	 * key clears nothing.
	 */
	private void clearRequestOvertime() {
		RequestListBuildDataServiceImpl requestListBuildDataService = ServiceUtil.getService(RequestListBuildDataServiceImpl.class);

		if (requestId != 0 && !"".equals(DataTransUtil.null2String(tenantKey))) {
			overtimeDao.clearRequestOvertimeByRequestId(requestId, nodeId, tenantKey, LocalDateTime.now());
			overtimeDao.clearRequestOperateOvertimeByRequestId(requestId, nodeId, tenantKey, LocalDateTime.now());
			requestListBuildDataService.clearRequestOvertime(0L, requestId, tenantKey);
		}

		if (requestId == 0 && !"".equals(DataTransUtil.null2String(tenantKey)) && nodeId != 0) {
			overtimeDao.clearRequestOvertimeByNodeId(nodeId, tenantKey, LocalDateTime.now());
			overtimeDao.clearRequestOperateOvertimeByNodeId(nodeId, tenantKey, LocalDateTime.now());
			requestListBuildDataService.clearRequestOvertime(nodeId, 0L, tenantKey);
		}
	}

	//按超时时间升序排列
	private static void order_asc(Map<Long, Long> handletimeMap, List<Long> idList) {
		int length = idList.size();
		for (int i = 0; i < length - 1; i++) {
			long min = handletimeMap.get(idList.get(i));
			int index = i;
			for (int j = i + 1; j < length; j++) {
				long temp = handletimeMap.get(idList.get(j));
				if (temp < min) {
					min = temp;
					index = j;
				}
			}
			if (i != index) {
				long temp = idList.get(i);
				long temp1 = idList.get(index);
				idList.set(i, temp1);
				idList.set(index, temp);
			}
		}
	}


	/**
	 * Builds one operator entry per row id. When a be-agent user id is set, that user becomes the
	 * operator and the row's own user is recorded as the agent. Example: row user 7 with be-agent
	 * 3 gives userId 3, agentUserId 7 and isAgent true.
	 */
	private Map<Long, OperatorInfoEntity> getOperators(List<Long> handldIdList, Map<Long, Long> userIdMap, Map<Long, Integer> userTypeMap, Map<Long, Long> beAgentUserIdMap) {
		Map<Long, OperatorInfoEntity> operators = new HashMap<Long, OperatorInfoEntity>();
		for (int i = 0; i < handldIdList.size(); i++) {
			long id = handldIdList.get(i);
			long beAgentUserId = beAgentUserIdMap.get(id);
			boolean isAgent = beAgentUserId > 0;
			long userId = isAgent ? beAgentUserId : userIdMap.get(id);
			long agentUserId = isAgent ? userIdMap.get(id) : 0;
			operators.put(id, new OperatorInfoEntity(userId, UserType.getUserType(userTypeMap.get(id)), agentUserId, isAgent));
		}
		return operators;

	}


	/**
	 * Returns a new map in which each deadline is moved forward by the flow delay. The input map
	 * is left unchanged, so the immediate task keeps the original deadlines.
	 */
	private Map<Long, Long> getDelayOvertimeMap(Map<Long, Long> handleTimeMap, Map<Long, Long> userIdMap, int flowDay, int flowHour, int flowMinute, String type, boolean isSkipUnWorkTime) {
		Map<Long, Long> delayHandTimeMap = new HashMap<Long, Long>();
		Set<Long> keySet = handleTimeMap.keySet();
		for (Long key : keySet) {
			long userId = userIdMap.get(key);
			LocalDateTime dateTime = DateTimeUtil.parse(handleTimeMap.get(key));
			delayHandTimeMap.put(key, WorkflowOvertimeUtil.getOvertime(userId, dateTime, flowDay, flowHour, flowMinute, type, isSkipUnWorkTime));
		}
		return delayHandTimeMap;
	}


	/**
	 * 获取所有超时的流程
	 */

	public List<OvertimeOperateEntity> getAllOvertimeRequestInfo() {
		Date startTime = new Date();
		//查询全量数据
		List<OvertimeOperateEntity> requestInfos = new ArrayList<>();
		if(requestId > 0){
			RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, tenantKey);
			if (requestBaseInfoEntity != null && !requestBaseInfoEntity.isTest()) {
				OvertimeOperateEntity overtimeOperateEntity = new OvertimeOperateEntity();
				overtimeOperateEntity.setRequestId(requestId);
				overtimeOperateEntity.setTenantKey(tenantKey);
				overtimeOperateEntity.setModule(requestBaseInfoEntity.getModule());
				requestInfos.add(overtimeOperateEntity);
			}

			if(logBug){
				log.info("{}getAllOvertimeRequestInfo,tenantKey:{}",requestId,tenantKey);
			}
		}else {
			// Only requests newer than six months before now are considered in a non-request scan.
			LocalDateTime cstartDate = DateTimeUtil.getCurrentDate().minusMonths(6);
			requestInfos = overtimeDao.getAllOvertimeRequestIdNew(requestId, nodeId, tenantKey, cstartDate);
			if (!requestInfos.isEmpty()) {
				requestInfos = requestInfos.stream().filter(
								item -> item.getFlowstatus() != 0
										|| (item.getFlowstatus() == 0 && !TriggerSourceEnum.getDraftDefaultTriggerSource().contains(TriggerSourceEnum.getTriggerSource(item.getTriggerSource())))
						)
						.collect(Collectors.toList());
			}

			if (logBug) {
				List<String> allTenantKeys = requestInfos.stream().map(item -> item.getTenantKey()).distinct().collect(Collectors.toList());
				List<Long> allRequestIds = requestInfos.stream().map(item -> item.getRequestId()).distinct().collect(Collectors.toList());
				log.info("{}计算半年内的超时{},isloadall{},allTenantKeys:{}", requestId, tenantKey, isLoadAll, allTenantKeys);
				log.info("{}计算半年内的超时{},isloadall{},allRequestIds:{}", requestId, tenantKey, isLoadAll, allRequestIds);
			}
			Date endTime = new Date();
			writeTimeLog(startTime, endTime, "查询所有超时流程的requestid数据");
			if (isLoadAll) {
				cmdExecuteLog.addExeCmdMsg("getAllOvertimeRequestInfo查询所有数据耗时：" + getTimeInterval(startTime, endTime) + "  size:" + requestInfos.size());
			}
		}
		return requestInfos;
	}

	/**
	 * A command built this way has all scope ids at 0 and no tenant key, so execute runs a full
	 * scan across all data sources.
	 */
	public GetOvertimeTaskListCmd() {
		this.userService = OrgConfig.getUserService();
	}

	/**
	 * Scopes the scan to a workflow and node within one tenant; -1 for workflow or node means no
	 * filter on that dimension.
	 */
	public GetOvertimeTaskListCmd(long workflowId, long nodeId, String tenantKey) {
		this();
		this.workflowId = workflowId;
		this.nodeId = nodeId;
		this.tenantKey = tenantKey;
	}

	/**
	 * Adds a request id; when it is positive, getAllOvertimeRequestInfo loads only that request.
	 */
	public GetOvertimeTaskListCmd(long requestId, long workflowId, long nodeId, String tenantKey) {
		this(workflowId, nodeId, tenantKey);
		this.requestId = requestId;
	}

}
