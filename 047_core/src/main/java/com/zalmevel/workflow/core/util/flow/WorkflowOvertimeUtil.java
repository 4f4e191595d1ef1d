/*
 * Computes when workflow operators at a node count as overdue, and keeps the data that depends on
 * that deadline in step. The overload chain of getUserOvertime gathers each request's unsubmitted
 * operators, looks up node-level and request-level overtime settings, picks the first
 * rule-matching setting, and keeps the earliest deadline per request. A deadline comes from a form
 * date field, a fixed date-time, or receive time plus a day/hour/minute offset, which may go
 * through the attendance service to skip non-working time. The other methods parse remind strings,
 * filter handler ids, reschedule timer tasks and update planned finish times. Every static method
 * reaches injected beans through the shared overtimeUtil instance.
 */
package com.zalmevel.workflow.core.util.flow;

import com.alibaba.fastjson.JSON;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.api.tenant.TenantModuleType;
import com.zalmevel.teams.attend.remote.RemoteAttend4WorkflowService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.OvertimeIsprocessedEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOverTimeType;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.GetOvertimeSetParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OverTimeApplicationSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cmd.overtime.CalculateRequestMinOvertimeCmd;
import com.zalmevel.workflow.core.constant.daoMethod.WfcDaoMethodEnum;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OvertimeDao;
import com.zalmevel.workflow.core.entity.overtime.HandleTaskEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeApplySetingEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeOperateEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeParamsEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeTaskEntity;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;
import com.zalmevel.workflow.core.job.flow.overtime.HandleTimerTask;
import com.zalmevel.workflow.core.job.flow.overtime.OvertimeBiz;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.list.builddata.services.impl.RequestListBuildDataServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OvertimeSetRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring bean whose static methods read injected services through the static overtimeUtil field,
 * so callers can use them without holding a bean reference.
 */
@Component
public class WorkflowOvertimeUtil {
	private static Logger log = LoggerFactory.getLogger(WorkflowOvertimeUtil.class);

	@Autowired
	private WfcContextUtil wfcContextUtil;
	@Autowired
	private ModulePurchasedUtil modulePurchasedUtil;
	@RpcReference
	private RemoteAttend4WorkflowService remoteAttend4WorkflowService;

	@RpcReference(group = "workflow_engine")
	private OvertimeSetRest overtimeSetRest;
	@RpcReference(group = "workflow_engine")
	private WfpApplySetRest wfpApplySetRest;

	@Autowired
	private OvertimeDao overtimeMapper;
	@Autowired
	private RequestFlowLogUtil flowLogUtil;
	@Autowired
	private OperateDao operateDao;
	@Autowired
	private RequestRuleUtil requestRuleUtil;
	@Autowired
	private RequestCommonUtil requestCommonUtil;

	/**
	 * Starts as a plain instance with no injected fields and is replaced by the Spring-managed
	 * bean in init; a static call made before init hits null services.
	 */
	private static WorkflowOvertimeUtil overtimeUtil = new WorkflowOvertimeUtil();
	@PostConstruct
	public void init() {
		// Publishes the injected bean to the static methods; until this runs, calls such as
		// getOvertime fail on the null modulePurchasedUtil.
		overtimeUtil = this;
	}
	

	/**
	 * Returns a fixed setting built in code, with id 1, open, not skipping working time and a
	 * sentry scan rate of 2 * 60 = 120; nothing is read from storage.
	 */
	public static OverTimeApplicationSetEntity getWorkflowOvertimeSet() {
		OverTimeApplicationSetEntity overTimeApplicationSetEntity = new OverTimeApplicationSetEntity();
		overTimeApplicationSetEntity.setId(1);
		overTimeApplicationSetEntity.setIsOpen(1);
		overTimeApplicationSetEntity.setIsSkipWorkingTime(0);
		overTimeApplicationSetEntity.setSentryScanRate(2 * 60);
		return overTimeApplicationSetEntity;
	}
	/**
	 * 计算走工时的超时时间，目前未实现，固定返回 0
	    * @param beginDateTime
	    * @param endDateTime
	    * @param user
	    * @return long
	 */
	public static long getOverWorkTime(LocalDateTime beginDateTime, LocalDateTime endDateTime, WeaUser user) {
		return 0;
	}
	/**
	 * 计算标准工时的超时时间：开始时间加上 addTime 毫秒
	 * 
	 * @param userid
	 * @param beginDateTime
	 * @param addTime
	 * @return
	 */
	@Deprecated
	public static long getOverTime1(long userid, LocalDateTime beginDateTime, long addTime) {
		long result = 0;
		result = DateTimeUtil.getDateTimeMs(beginDateTime) + addTime;

		return result;
	}
	
	/**
	 * 查询超时时间
	 * @param userId
	 * @param beginDate
	 * @param day
	 * @param hour
	 * @param minute
	 * @return
	 */
	public static long getOvertime(long userId, LocalDateTime beginDate, int day, int hour, int minute, String type, boolean isSkipUnWorkTime) {
		// Delegates with workflowId 0, so the result is the same as calling the full overload
		// directly.
		return getOvertime(0, userId, beginDate, day, hour, minute, type, isSkipUnWorkTime);
	}
	
	/**
	 * 查询超时时间
	 * 
	 * @param userId
	 * @param beginDate
	 * @param day
	 * @param hour
	 * @param minute
	 * @return
	 */
	//无 userid 的无法查询非工作的超时
	public static long getOvertime(long workflowId, long userId, LocalDateTime beginDate, int day, int hour, int minute, String type, boolean isSkipUnWorkTime) {
		// Returns epoch milliseconds. The attendance service is tried first when allowed, and
		// plain calendar arithmetic is the fallback.
		long overtime = 0;
		// A zero offset means the deadline is the begin time itself, so no user lookup or remote
		// call is made.
		if(day == 0 && hour == 0 && minute == 0){
			return DateTimeUtil.getDateTimeMs(beginDate);
		}
		WeaUser user = OrgUtil.getUser(userId);
		// The attendance module must be purchased for the tenant, because only that service knows
		// each employee's working schedule.
		ModulePurchasedEnum  purchasedModule = overtimeUtil.modulePurchasedUtil.isPurchasedModule(TenantModuleType.attend.name(), user);
		// Skipping non-working time needs a real user id; with userId 0 the code goes straight to
		// plain arithmetic, which is what the comment above the method refers to.
		if (isSkipUnWorkTime && userId != 0 && purchasedModule == ModulePurchasedEnum.PURCHASED) {
			//跳过非工作时间
			try {
				//计算是否需要跳过非工作时间
				SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(userId);
				Date date = DateTimeUtil.localDateTimeToDate(beginDate);
				Long overtimeLong = overtimeUtil.remoteAttend4WorkflowService.overtime4Flow(employee, date, day, hour, minute,type);
				// Only a positive remote result is used; null, zero or negative falls through to
				// plain arithmetic.
				if(overtimeLong!=null && overtimeLong>0){
					return overtimeLong;
				}
			} catch (Exception e) {
				// Remote failures are logged at info level and not rethrown, so the caller still
				// gets a calendar-based deadline.
				log.info("获取超时时间报错：{}", e);
			}
		}
		
		// overtime is still 0 here on every path that reaches this line, so this block always
		// runs.
		if (overtime == 0) {
			// Long literals keep the product in long range. Example: day 1, hour 2, minute 30
			// gives (86400 + 7200 + 1800) * 1000 = 95,400,000 ms.
			long addtime = (day * 24L * 3600L + hour * 3600L + minute * 60L) * 1000L;
			// Type "1" counts backwards from beginDate; any other type, including "0" as used in
			// this file, adds the offset.
			if ("1".equals(type)) {
				addtime = -addtime;
			}
			overtime = DateTimeUtil.getDateTimeMs(beginDate) + addtime;
		}

		return overtime;
	}
	
	/**
	 * Reads the tenant's apply settings into two flags: whether overtime is enabled and whether
	 * non-working time is skipped.
	 */
	public static OvertimeApplySetingEntity getOvertimeApplySet(WeaUser user){
		OvertimeApplySetingEntity overtimeApplySetingEntity = new OvertimeApplySetingEntity();
		// A null user id is replaced with 0 on the caller's own WeaUser object before the remote
		// call, so the caller sees that change.
		if(user.getUserId() == null){
			user.setUserId(0L);
		}
		WfpApplyBaseSetEntity baseSetConfig = overtimeUtil.wfpApplySetRest.getBaseSetSimpleConfig(user);
		boolean userOvertime = BoolTransUtil.toBool(baseSetConfig.getUseOverTime());
		boolean skipNonWork = BoolTransUtil.toBool(baseSetConfig.getSkipNonWork());
		overtimeApplySetingEntity.setOpen(userOvertime);
		overtimeApplySetingEntity.setSkipUnWorkTime(skipNonWork);
		return overtimeApplySetingEntity;
	}
	/**
	 * 获取提醒过的时间
	 * 
	 * @param lastRemindDatetimeStr
	 * @return
	 */
	public static Map<Long, String> getLastRemindDatetimeInfo(String lastRemindDatetimeStr) {
		Map<Long, String> hashMap = new HashMap<>();
		if (lastRemindDatetimeStr != null && !"".equals(lastRemindDatetimeStr)) {
			String[] lastRemindDatetimeArr = lastRemindDatetimeStr.split(",");
			for (int i = 0; i < lastRemindDatetimeArr.length; i++) {
				String datetimeStr = DataTransUtil.null2String(lastRemindDatetimeArr[i]).trim();
				if (!"".equals(datetimeStr)) {
					// Only the part between the first and second underscore is kept as the
					// datetime, so anything after a second underscore is dropped.
					String[] datetimeArr = datetimeStr.split("_");
					if (datetimeArr.length >= 2) {
						long id = DataTransUtil.getLongValue(DataTransUtil.null2String(datetimeArr[0]), 0L);
						String datetime = DataTransUtil.null2String(datetimeArr[1]).trim();
						if (id > 0) {
							hashMap.put(id, datetime);
						}
					}
				}
			}
		}
		return hashMap;
	}

	/**
	 * Keeps the input order. isprocessed must contain an entry for every id in idList, because a
	 * missing key unboxes null and throws NullPointerException.
	 */
	public static List<Long> selectNeedHandleId(List<Long> idList, Map<Long, Integer> isprocessed, boolean needHandle) {
		List<Long> handleIdlist = new ArrayList<Long>();
		for (int i = 0; i < idList.size(); i++) {
			long handleid = idList.get(i);
			// Values of zero or below are always selected.
			if (isprocessed.get(handleid) <= 0) {
				handleIdlist.add(handleid);
			} else {
				// A positive value is selected only when needHandle is true and it equals the
				// NO_HANDLE type; every other positive value is skipped.
				if (needHandle && isprocessed.get(handleid) == OvertimeIsprocessedEnum.NO_HANDLE.getType()) {
					handleIdlist.add(handleid);
				}
			}
		}
		return handleIdlist;
	}

	/**
	 * 
	 * @param overtimeTaskEntity
	 * @param handleTaskEntity  含本批次处理超时时间及各处理人的超时时间
	 */
	public static void setNextHandleTask(OvertimeTaskEntity overtimeTaskEntity, HandleTaskEntity handleTaskEntity) {
		// handletime is the moment this batch fires; handletime_map holds each handler's own
		// deadline in ms.
		long handletime = handleTaskEntity.getOvertimeHandleMs();
		Map<Long, Long> handletime_map = handleTaskEntity.getHandle_time();
		List<Long> idlist = handleTaskEntity.getHandle_id();

		for (int i = 0; i < idlist.size(); i++) {
			long id = idlist.get(i);
			// The 10-second margin separates handlers of this batch from later ones. Example: with
			// handletime 1,000,000, a deadline of 1,015,000 exceeds 1,010,000 and triggers, but
			// 1,005,000 does not. Every id must have an entry in the map, or unboxing throws.
			if (handletime_map.get(id) > (handletime + 10000L)) {
				long lastOvertime = handletime_map.get(id);
				// 找到比handtime的时间晚10秒以上的设置时间，则认为是上次的这一批超时人已全部自行提交，
				
				log.info("超时同一批超时人已全部自行提交："
						+ "requestid：" + overtimeTaskEntity.getRequestId() + "   nodeid:" + overtimeTaskEntity.getNodeId() + "   修改下一次超时时间为：" + lastOvertime);
				
				// 需要修改下一个超时时间为lastOvertime
				handleTaskEntity.setOvertimeHandleMs(lastOvertime);
				OvertimeBiz overtimeBiz = OvertimeBiz.getInstance();
				HandleTimerTask handleTimerTask = new HandleTimerTask(lastOvertime);
				handleTimerTask.setOvertimeBiz(overtimeBiz);
				handleTimerTask.setOvertimeTaskEntity(overtimeTaskEntity);
				handleTimerTask.setHandleTaskEntity(handleTaskEntity);
				
				log.info("添加下一批超时处理任务："
						+ "requestid" + overtimeTaskEntity.getRequestId() + "   处理时间点："
						+ DateTimeUtil.parse(lastOvertime));
				
				// Registers the follow-up timer under this request, node and tenant so it fires at
				// lastOvertime.
				overtimeBiz.addOvertimeTask(handleTimerTask, overtimeTaskEntity.getRequestId(),
						overtimeTaskEntity.getNodeId(), overtimeTaskEntity.getTenantKey());

				// 重算最小超时时间(因为本次是同一批次的超时，肯定有人做了流转，需要补一次重算最小超时)
				Map<String, List<OvertimeParamsEntity>> needUpdateMinOvertimeRequest = new HashMap<String, List<OvertimeParamsEntity>>();
				WeaUser oneRequestOperator = overtimeTaskEntity.getOneRequestOperator();
				needUpdateMinOvertimeRequest.put(oneRequestOperator.getTenantKey(),
						Arrays.asList(
								new OvertimeParamsEntity[] { new OvertimeParamsEntity(overtimeTaskEntity.getRequestId(), oneRequestOperator) }));
				// A single request is sent, keyed by the operator's tenant, so
				// CalculateRequestMinOvertimeCmd recomputes the earliest deadline now that some
				// handlers have moved on.
				CommandExecutorUtil.execute(new CalculateRequestMinOvertimeCmd(needUpdateMinOvertimeRequest));
				// Only the first qualifying handler triggers rescheduling; if none is more than 10
				// seconds later, nothing happens.
				return;
			}
		}

	}

	/**
	 * 获取某人的超时信息，注意，requestIdList 及 requestId 需保证租户一致
	 * 
	 * @param requestId
	 * @param currentUser
	 * @return
	 */
	public static LocalDateTime getUserOvertime(Long requestId, WeaUser currentUser) {
		LocalDateTime overtime = null;
		List<Long> requestIdList = new ArrayList<Long>();
		requestIdList.add(requestId);
		// Wraps the single id so the batch version does the work, then picks this request's
		// earliest deadline; the result is null when no deadline could be computed.
		Map<Long, LocalDateTime> overtimeMap = getUserOvertime(requestIdList, currentUser);
		if (overtimeMap == null) {
			return overtime;
		}
		return overtimeMap.get(requestId);
	}
	
	/**
	 * 获取某人的超时信息，注意，requestIdList 及 requestId 需保证租户一致
	 * 
	 * @param requestIdList
	 * @param currentUser
	 * @return
	 */
	public static Map<Long, LocalDateTime> getUserOvertime(List<Long> requestIdList, WeaUser currentUser) {
		// The user only supplies the tenant key; deadlines are computed for all current operators,
		// not for this user alone.
		return getUserOvertime(requestIdList, currentUser.getTenantKey(), false);
	}
	
	/**
	 * 获取某人的超时信息，注意，requestIdList 及 requestId 需保证租户一致
	 * 
	 * @param requestIdList
	 * @param currentUser
	 * @param logbug
	 * @return
	 */
	public static Map<Long, LocalDateTime> getUserOvertime(List<Long> requestIdList, WeaUser currentUser, boolean logbug) {
		return getUserOvertime(requestIdList, currentUser.getTenantKey(), logbug);
	}

	/**
	 * 获取某人的超时信息，注意，requestIdList 及 requestId 需保证租户一致
	 * 
	 * @param requestIdList
	 * @param tenantKey
	 * @return
	 */
	public static Map<Long, LocalDateTime> getUserOvertime(List<Long> requestIdList, String tenantKey) {
		return getUserOvertime(requestIdList, tenantKey, false);
	}
	/**
	 * 获取某人的超时信息，注意，requestIdList 及 requestId 需保证租户一致
	 * 
	 * @param requestIdList
	 * @param tenantKey
	 * @param logbug
	 * @return
	 */
	public static Map<Long, LocalDateTime> getUserOvertime(List<Long> requestIdList, String tenantKey, boolean logbug) {
		// Builds a map from request id to the earliest deadline among the request's unsubmitted
		// operators. Steps are recorded in cmdExecuteLogEntity, which is written out only when
		// logbug is true.
		Map<Long, LocalDateTime> overtimeMap = new HashMap<Long, LocalDateTime>();
		CmdExecuteLogEntity cmdExecuteLogEntity = CmdExecuteLogEntity.init("WorkflowOvertimeUtil");
		cmdExecuteLogEntity.getExeCmdData().put("requestidlist", requestIdList);
		cmdExecuteLogEntity.getExeCmdData().put("tenantKey", tenantKey);
		WeaUser user = new WeaUser();
		user.setTenantKey(tenantKey);
		// Called before the try block, so a failure fetching the apply settings propagates to the
		// caller instead of being caught below.
		OvertimeApplySetingEntity overtimeApplySet = getOvertimeApplySet(user);
		try {
			// The lowercased key is used only to build the overtime-set map keys; the DAO and
			// parameter entity still get the original-case key from user.
			tenantKey = tenantKey.toLowerCase();
			// An empty list and a disabled overtime feature both return an empty map; the log
			// message written is the same in both cases.
			if (requestIdList == null || requestIdList.size() == 0 || !overtimeApplySet.isOpen()) {
				cmdExecuteLogEntity.addExeCmdMsg("requestIdList参数为空");
				return overtimeMap;
			}
			// Selects the recent sharding table before the DAO query; payShardingOvertimeOperate
			// then receives the same ids and result list under the matching DAO method key.
			RequestShardingTableUtil.setKeyWfcSpareType2Recent();
			List<OvertimeOperateEntity> overtimeOperateEntity = overtimeUtil.overtimeMapper.getCurrentNoSumitNodeAndOperatorBatch(requestIdList, user.getTenantKey());
			overtimeUtil.requestCommonUtil.payShardingOvertimeOperate(WfcDaoMethodEnum.OVERTIME_GET_CURRENT_NO_SUBMIT, requestIdList, overtimeOperateEntity, user);
			cmdExecuteLogEntity.getExeCmdData().put("overtimeOperateEntity", overtimeOperateEntity);
			if (overtimeOperateEntity == null || overtimeOperateEntity.size() <= 0) {
				cmdExecuteLogEntity.addExeCmdMsg("获取超时设置为空");
				return overtimeMap;
			}
			// One node id per operator row, so duplicates are possible; the list only tells the
			// settings service which nodes to load.
			List<Long> noderRangeList = new ArrayList<Long>();
			for (OvertimeOperateEntity item : overtimeOperateEntity) {
				noderRangeList.add(item.getNodeId());
			}
			cmdExecuteLogEntity.getExeCmdData().put("noderRangeList", noderRangeList);
			GetOvertimeSetParamEntity paramEntity = new GetOvertimeSetParamEntity(requestIdList, noderRangeList, user.getTenantKey(), false);
			// The returned map is keyed either "nodeid_<node>_<tenant>" for node-wide settings or
			// "requestid_<request>nodeid_<node>_<tenant>" for request-specific ones.
			Map<String, List<OvertimeSetEntity>> overtimeSetData = overtimeUtil.overtimeSetRest.getOvertimeSetByNodeRange(paramEntity);
			cmdExecuteLogEntity.getExeCmdData().put("overtimeSetData", overtimeSetData);
			if (overtimeSetData == null) {
				cmdExecuteLogEntity.addExeCmdMsg("计算超时时间，没有获取到超时设置");
				return overtimeMap;
			}
			Set<String> hadCalculateSet = new HashSet<String>();
			for (OvertimeOperateEntity item : overtimeOperateEntity) {
				long requestid = item.getRequestId();
				long workflowid = item.getWorkflowId();
				long nodeid = item.getNodeId();
				long userid = item.getUserId();

				LocalDateTime receiveDateTime = item.getReceiveDateTime();

				// 如果根据流程节点人已算出来了超时，就不重复算了
				String key = requestid + "_" + nodeid + (overtimeApplySet.isSkipUnWorkTime() ? "_" + userid : "");
				if (hadCalculateSet.contains(key)) {
					continue;
				}
				hadCalculateSet.add(key);
				List<OvertimeSetEntity> wfp_overtime = overtimeSetData.get("nodeid_" + nodeid + "_" + tenantKey);
				List<OvertimeSetEntity> wfpf_overtime = overtimeSetData.get("requestid_" + requestid + "nodeid_" + nodeid + "_" + tenantKey);
				cmdExecuteLogEntity.addExeCmdMsg("获取超时key1：nodeid_" + nodeid + "_" + tenantKey);
				cmdExecuteLogEntity.addExeCmdMsg("获取超时key2：requestid_" + requestid + "nodeid_" + nodeid + "_" + tenantKey);
				if (wfp_overtime == null && wfpf_overtime == null) {
					cmdExecuteLogEntity.addExeCmdMsg("计算超时时间，没有获取到超时设置：");
				}
				// A request-specific setting list fully replaces the node-wide list instead of
				// being merged with it.
				if (wfpf_overtime != null) {
					wfp_overtime = wfpf_overtime;
				}
				// Calls the private overload, which returns null when no setting applies or the
				// calculation fails; such operators are skipped.
				LocalDateTime overtime = getUserOvertime(requestid, workflowid, nodeid, userid, tenantKey, receiveDateTime, wfp_overtime, cmdExecuteLogEntity, overtimeApplySet);
				if (overtime == null) {
					cmdExecuteLogEntity.addExeCmdMsg("计算超时时间为null");
					continue;
				}
				LocalDateTime minDateTime = overtimeMap.get(requestid);
				// Keeps the earliest deadline, so the first operator to become overdue decides the
				// request's overtime.
				if (minDateTime == null || minDateTime.isAfter(overtime)) {
					cmdExecuteLogEntity.addExeCmdMsg("超时时间添加进map");
					overtimeMap.put(requestid, overtime);
				}
			}
			cmdExecuteLogEntity.getExeCmdData().put("overtimeMap", overtimeMap);
		} catch (Exception e) {
			log.info("超时计算失败  msg：" + e.getMessage() + "   requestIdList:" + JSON.toJSONString(requestIdList),e);
			cmdExecuteLogEntity.addExeCmdMsg("超时计算失败  msg：" + e.getMessage());
		}finally {
			if(logbug) {
				// Log entries are written under a random id with an empty WeaUser, only when debug
				// logging was requested.
				overtimeUtil.flowLogUtil.writeLog(new WeaUser(), "getuserovertime", "获取超时时间", new Random().nextLong(), 0, cmdExecuteLogEntity);
			}
		}
		return overtimeMap;
	}

	/**
	 * 获取节点下的超时时间，目前未实现，固定返回 0
	 *
	 * @param requestId
	 * @param workflowId
	 * @param nodeId
	 * @param user
	 * @return
	 */
	public long getRequestNodeOvertime(long requestId, long workflowId, long nodeId, WeaUser user) {
		return 0;
	}

	/**
	 * 计算某个操作人的超时时间
	 * @param requestId
	 * @param workflowId
	 * @param nodeId
	 * @param userId
	 * @param tenantKey
	 * @param receiveDateTime
	 * @param nodeOvertimeList
	 * @param cmdExecuteLogEntity
	 * @param overtimeApplySetingEntity
	 */
	private static LocalDateTime getUserOvertime(long requestId, long workflowId, long nodeId, long userId, String tenantKey, LocalDateTime receiveDateTime, List<OvertimeSetEntity> nodeOvertimeList, CmdExecuteLogEntity cmdExecuteLogEntity,
			OvertimeApplySetingEntity overtimeApplySetingEntity) {
		// Returns null when overtime is closed, no setting list is given, no rule matches, a form
		// field is empty, or an exception occurs.
		LocalDateTime overtime = null;
		cmdExecuteLogEntity.addExeCmdMsg("开始计算超时时间：" +
				"requestid：" + requestId + "  workflowId：" + workflowId + "  nodeId：" + nodeId + "  userId：" + userId
				+ "   receiveDateTime：" + DateTimeUtil.format(receiveDateTime) + "  overtimeset：" + JSON.toJSONString(nodeOvertimeList));
		try {
			if (nodeOvertimeList == null || nodeOvertimeList.size() <= 0 || !overtimeApplySetingEntity.isOpen()) {
				return overtime;
			}
			// Robot operators get the tenant's robot user, because rule checks and form reads need
			// a WeaUser.
			WeaUser user = RobotUtil.isRoboter(userId) ? RobotUtil.getRoboter(tenantKey) : OrgUtil.getUser(userId);
			OvertimeSetEntity nodeOverTime = calculateOvertimeEntity(nodeOvertimeList, requestId, user);
			if (nodeOverTime == null) {
				cmdExecuteLogEntity.addExeCmdMsg("计算超时时间，没有符合条件的超时设置：requestid_" + requestId + "nodeid_" + nodeId);
				return overtime;
			}
			int overTimeType = nodeOverTime.getOverTimeType();
			int timeFieldType = nodeOverTime.getTimeFieldType();
			long dateField = nodeOverTime.getDateField();
			String fixedTime = DataTransUtil.null2String(nodeOverTime.getFixedTime());
			// A missing or shorter-than-"HH:mm" fixed time falls back to end of day.
			if("".equals(fixedTime) || fixedTime.length() < 5) {
				fixedTime = "23:59";
			}
			long timeField = nodeOverTime.getTimeField();
			String dateValue = "";
			int overtimeDay = nodeOverTime.getOverTimeDay();
			int overtimeHour = nodeOverTime.getOverTimeHour();
			int overtimeMinute = nodeOverTime.getOverTimeMinute();

			// Form-field type takes the deadline from the request's own form values, not from
			// receive time.
			if (overTimeType == WfpOverTimeType.ASSIGN_FORM_FIELD.getType()) {
				if (timeFieldType == 1) {// 指定了日期，没指定具体时间
					dateValue = getDateValue(requestId, dateField, 0, user);
					cmdExecuteLogEntity.addExeCmdMsg("获取表单字段超时" +
							"timeFieldType：" + timeFieldType + 
							"  dateField：" + dateField + 
							"  requestId " + requestId + 
							"  dateValue：" + dateValue);
					if("".equals(dateValue)) {
						return null;
					}
					// Assumes getDateValue's "yyyy-MM-dd ..." shape: the first 11 characters are
					// the date plus the space. Example: fixedTime "18:00" gives "<date> 18:00:59";
					// a fixedTime already holding seconds is used as is.
					dateValue =dateValue.substring(0, 11) + (fixedTime.length()<=5 ? (fixedTime + ":59") : fixedTime);
				} else {
					dateValue = getDateValue(requestId, dateField, timeField, user);
					cmdExecuteLogEntity.addExeCmdMsg("获取表单字段超时" +
							"timeFieldType：" + timeFieldType + 
							"  dateField：" + dateField + 
							"  requestId " + requestId + 
							"  dateValue：" + dateValue);
					if("".equals(dateValue)) {
						return null;
					}
				}
				// Other timeFieldType values read a separate time field, and getDateValue supplies
				// seconds when the field has none.
				return DateTimeUtil.parse(dateValue);
			}
			long overtime_millisecond = 0L;
			LocalDateTime overDateTime = nodeOverTime.getOverDateTime();// 指定时间超时处理
			// A fixed date-time in the setting takes precedence over the day/hour/minute offset.
			if (null != overDateTime) {
				overtime_millisecond = DateTimeUtil.getDateTimeMs(overDateTime);
			} else {
				// 按接收时间加上超时天/时/分计算
				overtime_millisecond = WorkflowOvertimeUtil.getOvertime(userId, receiveDateTime, overtimeDay, overtimeHour, overtimeMinute, "0", overtimeApplySetingEntity.isSkipUnWorkTime());
			}
			overtime = DateTimeUtil.parse(overtime_millisecond);
		} catch (Exception e) {
			log.error("err", e);
			log.error("超时计算失败：requestid：" + requestId + " workflowid:" + workflowId + "  nodeid:" + nodeId, e);
			cmdExecuteLogEntity.addExeCmdMsg("超时计算失败：requestid：" + requestId + " workflowid:" + workflowId + "  nodeid:" + nodeId + "  msg:" + e.getMessage());
			return null;
		}
		return overtime;
	}
	
	
	/**
	 * Returns the first setting in list order that applies. A setting with ruleId of zero or below
	 * applies without any rule check, so later entries are never tested. Returns null for a null
	 * or empty list, or when no rule passes.
	 */
	public static OvertimeSetEntity calculateOvertimeEntity(List<OvertimeSetEntity> entityList, long requestId, WeaUser user) {
		if (entityList != null && entityList.size() > 0) {
			for (int i = 0; i < entityList.size(); i++) {
				OvertimeSetEntity entity = entityList.get(i);
				if (entity.getRuleId() <= 0) {
					return entity;
				}
				long ruleid = entity.getRuleId();
				boolean ruleResult = overtimeUtil.requestRuleUtil.verifyRule(requestId, ruleid, user);
				if (ruleResult) {
					return entity;
				}
			}
		}
		return null;
	}

	/**
	 * Returns "yyyy-MM-dd HH:mm:ss"-style text, or "" when the date field is unset, empty or
	 * yields no value.
	 */
	public static String getDateValue(long requestId, long dateField, long timeField, WeaUser user) {

		String dateStr = "";
		String timeStr = "";

		// For a robot the request creator is used instead, since form values are read in a user's
		// context; if the request is not found, the robot user is kept.
		if (RobotUtil.isRoboter(user.getUserId())) {
			RequestBaseInfoEntity requestBaseInfo = overtimeUtil.requestCommonUtil.getRequestByRequestId(requestId, user.getTenantKey());
			if (requestBaseInfo != null) {
				// 机器人时使用流程创建人获取表单字段值
				user = OrgUtil.getUser(requestBaseInfo.getUserId());
			}
		}

		if (dateField > 0) {
			List<WfFieldValueEntity> dateValue = overtimeUtil.wfcContextUtil.getContextValue(requestId, dateField, user);
			if (dateValue != null && dateValue.size() > 0) {
				dateStr = dateValue.get(0).getValue();
			}
		}
		if ("".equals(dateStr)) {
			return "";
		}
		if (timeField > 0) {
			List<WfFieldValueEntity> timeValue = overtimeUtil.wfcContextUtil.getContextValue(requestId, timeField, user);
			if (timeValue != null && timeValue.size() > 0) {
				timeStr = timeValue.get(0).getValue();
			}
		}
		//返回值判断是否含有时分秒， 没有补位  
		String returnFormat = "yyyy-MM-dd";
		// A date value of 13 characters or more already holds a time part, which is kept only when
		// no separate time field is configured.
		if(dateStr.length() >= 13 && timeField <= 0) {
			returnFormat = "yyyy-MM-dd HH:mm:ss";// 日期字段自带时间时保留时分秒
		}
		dateStr = DateTimeUtil.dateFillAndFormatDateStr(dateStr, returnFormat, 1);
		// 未带秒的时间补上59秒
		if(dateStr.length() >= 19) {
			return dateStr;
		}else {
			if ("".equals(timeStr)) {
				// No time field value means end of day.
				return dateStr + " 23:59:59";
			} else {
				// A time longer than "HH:mm" is taken to include seconds. Example: "09:30" becomes
				// "<date> 09:30:59".
				if(timeStr.length() > 5) {
					return dateStr + " " + timeStr;
				}
				return dateStr + " " + timeStr + ":59";
			}
		}
	}

	/**
	 * An empty list does nothing; a null list throws. Operator rows are updated with the current
	 * date first, then the request list data is given the same plan times.
	 */
	public static void updatePlanFinishDateTime(List<OperateEntity> updatePlanFinishDateTimeParams){
		if(updatePlanFinishDateTimeParams.size() > 0){
			overtimeUtil.operateDao.updatePlanFinishDateTime(updatePlanFinishDateTimeParams, DateTimeUtil.getCurrentDate());
			//同步更新列表数据的计划时间
			RequestListBuildDataServiceImpl requestListBuildDataService = ServiceUtil.getService(RequestListBuildDataServiceImpl.class);
			requestListBuildDataService.updatePlanTime(updatePlanFinishDateTimeParams);
		}

	}
	/**
	 * 加载超时规则，调用频率高，建议提供 nodeOvertime_map
	 * @param needFlowRemark 某些地方需要获取流程备注
	 * @return
	 */
	public static OvertimeSetEntity loadOvertimeSetEntity(long requestId, long nodeId, String tenantKey, WeaUser user, Map<String, List<OvertimeSetEntity>> nodeOvertime_map, boolean needFlowRemark) {
		// Without a preloaded map this makes one remote call per invocation, which is why callers
		// are asked to pass nodeOvertime_map.
		if(nodeOvertime_map == null) {
			GetOvertimeSetParamEntity paramEntity = new GetOvertimeSetParamEntity(Arrays.asList(requestId), Arrays.asList(nodeId), user.getTenantKey(), needFlowRemark);
			nodeOvertime_map = overtimeUtil.overtimeSetRest.getOvertimeSetByNodeRange(paramEntity);
		}
		// Map keys carry the lowercased tenant, matching the keys used in getUserOvertime.
		tenantKey = tenantKey.toLowerCase();
		OvertimeSetEntity wfpf_nodeOverTime = calculateOvertimeEntity(nodeOvertime_map.get("requestid_" + requestId + "nodeid_" + nodeId + "_" + tenantKey), requestId, user);//流程的优先节点超时处理
		OvertimeSetEntity nodeOverTime = calculateOvertimeEntity(nodeOvertime_map.get("nodeid_" + nodeId + "_" + tenantKey), requestId, user);//全局的常规超时处理项
		if(nodeOverTime == null && wfpf_nodeOverTime == null){
			return null;
		}
		// A request-level setting alone is used as is. When both exist, the result is a copy of
		// the node-level setting, so the entity held in the map is never changed.
		if(wfpf_nodeOverTime != null) {
			if(nodeOverTime == null) {
				nodeOverTime = wfpf_nodeOverTime;
			} else {
				OvertimeSetEntity newNodeOverTime=new OvertimeSetEntity();
				BeanUtils.copyProperties(nodeOverTime, newNodeOverTime);
				nodeOverTime = newNodeOverTime;
				//超时类型使用流程级超时设置
				nodeOverTime.setOverTimeType(wfpf_nodeOverTime.getOverTimeType());
				//非指定日期的超时相关字段  使用更精细的流程级超时设置
				nodeOverTime.setOverTimeDay(wfpf_nodeOverTime.getOverTimeDay());
				nodeOverTime.setOverTimeHour(wfpf_nodeOverTime.getOverTimeHour());
				nodeOverTime.setOverTimeMinute(wfpf_nodeOverTime.getOverTimeMinute());
			}
		}
		return nodeOverTime;
	}
	
	/**
	 * Combines the setting's unique key with the current node cid using an underscore, so one
	 * setting used at different node cids gets separate keys.
	 */
	public static String makeOvertimeTaskUniqueKey(OvertimeSetEntity overtimeSetEntity, long currentNodeCid) {
		return overtimeSetEntity.getUniqueKey() + "_" + currentNodeCid;
	}
}
