/*
 * Builds, for the current user, the list of principals whose work they may act on, with the
 * workflows each one covers. It gathers agent entries that name the user or any of the user's
 * part-time identities. It adds assistant-style entries matched through the leaders the user
 * assists, by person, department, job or role. It drops entries whose principal is unknown or
 * departed, expands workflow-type and workflow-id ranges to concrete ids through remote calls, and
 * merges everything into one AgentCreateEntity per principal.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.core.agent.AgentRangeType;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.entity.core.agent.AgentCreateEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentRangeEntity;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.WfcMultiOrgUtil;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 创建委托数据
 */
public class AgentCreateDataCmd extends AbstractAgentCmd<WeaResult<List<AgentCreateEntity>>> {
	Logger logger = LoggerFactory.getLogger(AgentCreateDataCmd.class);
	
	@RpcReference(group = "workflow_engine")
	protected WfpPathRest wfpPathRest;
	
	public AgentCreateDataCmd(WeaUser user) {
		this.user = user;
	}

	@Override
	public WeaResult<List<AgentCreateEntity>> execute(CommandContext commandContext) {
		// Each startWatch call below opens a named segment; the segments are logged only when the
		// total time exceeds one second.
		WfcStopWatch wfcStopWatch = WfcStopWatch.initAndStart("getAgentCreateDataByUser");
		List<AgentCreateEntity> agentCreateEntities = new ArrayList<>();
		
		UserService userService = OrgConfig.getUserService();
		List<Long> partTimeIds = userService.getPartTimeIds(user.getUserId(), user.getTenantKey());
		// The user's own id joins the part-time ids, and distinct removes it if the service
		// already listed it.
		partTimeIds.add(user.getUserId());
		partTimeIds = partTimeIds.stream().distinct().collect(Collectors.toList());
		
		//获取全部委托
		List<AgentEntity> agentCreateList = Optional.ofNullable(agentSetDao.getAgentCreateDataByUser(partTimeIds, currentDateTime, user.getTenantKey())).orElse(new ArrayList<>());
		wfcStopWatch.startWatch("getAssistantPIds");
		//获取我担任这些组织的助理，需要考虑组织的多级关系，正在（没失效的）且有明确被委托人的(返回的结果就是受委托的人是我担任的组织)
		List<Long> leaderIds = userService.getAssistantPIds(user.getTenantKey(), user.getUserId());
		
		// Every id that will need a user record is gathered so that one batch call can load them;
		// any id missed here falls back to getUser later.
		List<Long> allUserIds = new ArrayList<>();
		allUserIds.addAll(partTimeIds);
		allUserIds.addAll(leaderIds);
		if (agentCreateList != null) {
			// Only ordinary entries with a positive principal id add that principal; assistant
			// entries are resolved through the leaders instead.
			List<Long> beAgentUserds = agentCreateList.stream().filter(e1->!BoolTransUtil.toBool(e1.getIsAssistantAgent()) && e1.getUserId() > 0).map(e1->e1.getUserId()).collect(Collectors.toList());
			allUserIds.addAll(beAgentUserds);
		}

		allUserIds = allUserIds.stream().filter(e1->e1 > 0).distinct().collect(Collectors.toList());
		wfcStopWatch.startWatch("getUserList："+allUserIds.size());
		// If the batch returns the same id twice, the first record wins.
		Map<Long, WeaUser> userMap = OrgUtil.getUserList(allUserIds).stream().collect(Collectors.toMap(e1->e1.getUserId(), e1->e1, (e1,e2)->e1));

		// Leaders that cannot be resolved even by a single lookup are left out.
		List<WeaUser> leaderList = leaderIds.stream().map(e1->getUser(userMap, e1)).filter(e1->e1 != null).collect(Collectors.toList());
		Map<Long, List<Long>> userRoleMap = new HashMap<>();
		//新的表（助理委托适用范围）的数据，都是在创建委托的时候一起发起新的接口录入的，所以助理委托与旧的是区分开处理的，此时存在旧数据和新数据赋给了同一个用户
		if (!CollectionUtils.isEmpty(leaderList)) {
			//有些用户已经不在团队了，但是本次使用时会放入其在新表的记录
			//现在leaderList不是真正的被委托人，而是其所属于的组织，后面要判断该人员是不是属于Assistant_beAgent_user
			Map<Long, WeaUser> leaderMap = leaderList.stream().collect(Collectors.toMap(e1->e1.getUserId(), e1->e1, (e1,e2)->e1));
			userMap.putAll(leaderMap);
			// The department and job ids of all resolved leaders, positive and unique, feed the
			// assistant query below.
			List<Long> deptIds = leaderList.stream().map(e1->e1.getDepartMentId()).filter(e1->e1 != null && e1 > 0).distinct().collect(Collectors.toList());
			List<Long> jobIds = leaderList.stream().map(e1->e1.getJobId()).filter(e1->e1 != null && e1 > 0).distinct().collect(Collectors.toList());
			List<Long> roleIds = new ArrayList<>();
			//批量人不容易批量拿角色最方便的做法是循环上面的人员
			for (Long leaderId : leaderIds) {
				wfcStopWatch.startWatch("getUserRoles-" + leaderId);
				WeaUser leaderUser = getUser(userMap, leaderId);
				if (leaderUser == null) {
					continue;
				}
				// When the record found carries the requested id, the leader's own roles are read;
				// otherwise the id is treated as a part-time identity and its part-time roles are
				// read.
				List<WeaRole> userRoles = leaderUser.getUserId().equals(leaderId) ? userService.getUserRoles(leaderId, user.getTenantKey()) : userService.getPartTimeUserRoles(leaderId, user.getTenantKey());
				if (CollectionUtils.isEmpty(userRoles)) {
					continue;
				}
				List<Long> roleIdsTemp = userRoles.stream().map(e1->e1.getRoleId()).filter(e1->e1 != null && e1 > 0).distinct().collect(Collectors.toList());
				// Leaders with no roles get no map entry, so isBelongOrg later receives null for
				// them.
				userRoleMap.put(leaderId, roleIdsTemp);
				roleIds.addAll(roleIdsTemp);
			}
			wfcStopWatch.startWatch("getAssistantAgentCreateDataByUser");
			// Assistant entries that match any of the leaders, or their departments, jobs or
			// roles, are appended to the same list, so both passes below see both kinds of entry.
			List<AgentEntity> assistantAgentCreateList = agentSetDao.getAssistantAgentCreateDataByUser(leaderIds, deptIds, jobIds, roleIds, currentDateTime, user.getTenantKey());
			agentCreateList.addAll(assistantAgentCreateList);
		}
		
		Set<Long> allWorkflowIdSet = new HashSet<>();
		Set<Long> allWorkflowTypeSet = new HashSet<>();
		wfcStopWatch.startWatch("agentCreateList");
		// First pass: an iterator is needed to remove ordinary entries whose principal is unknown
		// or departed, while the ranges of the kept entries are collected for the batched lookups.
		Iterator<AgentEntity> iterator = agentCreateList.iterator();
		while (iterator.hasNext()){
			AgentEntity agentEntity = iterator.next();
			long userIdTemp = agentEntity.getUserId();
		    int isAssistantAgent = agentEntity.getIsAssistantAgent();
			if (BoolTransUtil.toBool(isAssistantAgent)) {
				//现在只把是助理begent_user数据放进来，要验证另外的集合，则要修改这里
			} else {
				WeaUser userTemp = getUser(userMap, userIdTemp);
				boolean operatorIsDeparture = userTemp == null || userTemp.getStatus() == WeaUserStatus.DEPARTURE;
				if (operatorIsDeparture) {
					iterator.remove();
					continue;
				}
			}
			if (agentEntity.getRangeType() == AgentRangeType.WORKFLOW_TYPE.getRangeType()) {
				agentEntity.getAgentRangeEntities().forEach(e -> allWorkflowTypeSet.add(e.getWorkflowtype()));
			} else if (agentEntity.getRangeType() == AgentRangeType.WORKFLOW_ID.getRangeType()) {
				agentEntity.getAgentRangeEntities().forEach(e -> allWorkflowIdSet.add(e.getWorkflowid()));
			}
		}
		
		wfcStopWatch.startWatch("getAllVersionWfIdMap");
		//适用范围为全部流程不用查  key为流程id
		Map<Long, List<Long>> allVersionWfIdMap = new HashMap<>();
		//key为流程类型
		Map<Long, List<WfpBaseInfoEntity>> allVersionWfIdByTypeMap = new HashMap<>();
		// The remote calls are made only when some entry has a range of that kind; a null reply
		// becomes an empty map or list.
		if (!CollectionUtils.isEmpty(allWorkflowIdSet)) {
			allVersionWfIdMap = Optional.ofNullable(wfpPathRest.getAllVersionWfIdMap(new ArrayList<>(allWorkflowIdSet), user.getUserId())).orElse(new HashMap<>());
		}
		wfcStopWatch.startWatch("getAllVersionByTypeId");
		if (!CollectionUtils.isEmpty(allWorkflowTypeSet)) {
			List<WfpBaseInfoEntity> allVersionByTypeList = Optional.ofNullable(wfpPathRest.getAllVersionByTypeId(new ArrayList<>(allWorkflowTypeSet), true, user)).orElse(new ArrayList<>());
			if (!CollectionUtils.isEmpty(allVersionByTypeList)) {
				// Groups the returned workflow records by their type, so each type in a range maps
				// to all of its workflows.
				allVersionWfIdByTypeMap = Optional.ofNullable(allVersionByTypeList.stream().collect(Collectors.groupingBy(WfpBaseInfoEntity::getWorkflowType))).orElse(new HashMap<>());
			}
		}
		
		wfcStopWatch.startWatch("agentCreateList");
		// Second pass: each kept entry is resolved to its principals and its workflow scope, then
		// merged into the result.
		for (AgentEntity agentEntity : agentCreateList) {
			List<Long> beAgentUserIds = new ArrayList<>();
			
		    long userIdTemp = agentEntity.getUserId();
		    int isAssistantAgent = agentEntity.getIsAssistantAgent();
			// An ordinary entry names one principal; an assistant entry applies to every leader
			// that isBelongOrg places inside its assistant target, judged with that leader's
			// roles.
			if (!BoolTransUtil.toBool(isAssistantAgent)) {
				//旧数据，放userId
				beAgentUserIds.add(userIdTemp);
			} else {
				//要把当前用户包含的员工全部组装好，和底下明确受委托人集合求交集
				for (WeaUser weaUser : leaderList) {
					//判断某人是否是指定的用户，可能是按日志或岗位计算的
					boolean belongOrg = WfcMultiOrgUtil.isBelongOrg(agentEntity.getAssistantBeAgentUser(), weaUser, userRoleMap.get(weaUser.getUserId()));
					if (belongOrg) {
						beAgentUserIds.add(weaUser.getUserId());
					}
				}
			}
			Set<Long> workflowTypes = new HashSet<>();
			List<Long> workflowIds = new ArrayList<>();
			List<Long> allVersionWorkflowIds = new ArrayList<>();
			
			// 处理流程类型,所用到的数据库中,字段:workflowtype
			if (agentEntity.getRangeType() == AgentRangeType.WORKFLOW_TYPE.getRangeType()) {
				for (AgentRangeEntity agentRangeEntity : agentEntity.getAgentRangeEntities()) {
					List<WfpBaseInfoEntity> wfpBaseInfoEntities = allVersionWfIdByTypeMap.get(agentRangeEntity.getWorkflowtype());
					if (!CollectionUtils.isEmpty(wfpBaseInfoEntities)) {
						workflowIds.addAll(wfpBaseInfoEntities.stream().map(e1->e1.getId()).distinct().collect(Collectors.toList()));
					}
				}
			}
			// 处理流程的所有版本,所用到的数据库中的字段workflowid
			else if (agentEntity.getRangeType() == AgentRangeType.WORKFLOW_ID.getRangeType()) {
				for (AgentRangeEntity agentRangeEntity : agentEntity.getAgentRangeEntities()) {
					List<Long> workflowIdsTemp = Optional.ofNullable(allVersionWfIdMap.get(agentRangeEntity.getWorkflowid())).orElse(new ArrayList<>());
					if (!CollectionUtils.isEmpty(workflowIdsTemp)) {
						allVersionWorkflowIds.addAll(workflowIdsTemp);
					}
				}
			}
			
			// Entries for the same principal are merged. The list is scanned for an existing
			// result with that id, and the last match wins; a new result is added only if none
			// exists, carrying the main user id when the record has one. For example, two entries
			// for user 5, one ALL and one for workflow 10, give one result with agentAll true plus
			// the versions of 10. Ids are appended without dedupe, so they can repeat.
			for (Long userId : beAgentUserIds) {
				AgentCreateEntity agentCreateEntity = null;
				for (AgentCreateEntity agentCreate : agentCreateEntities) {
					if (agentCreate.getUserId().equals(userId)) {
						agentCreateEntity = agentCreate;
					}
				}
				
				if (agentCreateEntity == null) {
					agentCreateEntity = new AgentCreateEntity(userId);
					WeaUser parttimeJobUser = getUser(userMap, userId);
					if (parttimeJobUser != null && parttimeJobUser.getMainUserId() != null) {
						agentCreateEntity.setMainUserId(parttimeJobUser.getMainUserId());
					}
					
					agentCreateEntities.add(agentCreateEntity);
				}

				// ALL sets a flag instead of listing workflows; the other two kinds add their
				// expanded ids to workflowids.
				if (agentEntity.getRangeType() == AgentRangeType.ALL.getRangeType()) {
					//全部流程
					agentCreateEntity.setAgentAll(true);
				} else if (agentEntity.getRangeType() == AgentRangeType.WORKFLOW_TYPE.getRangeType()) {
					//流程类型 - 流程类型放到前端了，workflowid里面有，这里要护具allVersionWfIdByTypeMap转为workflowid，不是要放到给前端的workflowtypes
					agentCreateEntity.getWorkflowtypes().addAll(workflowTypes);
					//流程类型-流程
					agentCreateEntity.getWorkflowids().addAll(workflowIds);
				} else if (agentEntity.getRangeType() == AgentRangeType.WORKFLOW_ID.getRangeType()) {
					//搜索流程名字包含了多版本
					//流程
					agentCreateEntity.getWorkflowids().addAll(allVersionWorkflowIds);
				}
			}
		}
		wfcStopWatch.stop();
		try {
			// Timing detail is logged only for runs over 1000 ms, cut to its first 1000
			// characters.
			if (wfcStopWatch.getTotalTimeMillis() > 1000) {
				String taskDetail = JSON.toJSONString(wfcStopWatch.getTaskDetailInfo());
				logger.info("{}AgentCreateDataCmd耗时信息：{}", this.user.getUserId(), taskDetail.length() > 1000 ? taskDetail.substring(0, 1000) : taskDetail);
			}
		} catch (Exception e) {
			logger.error("{}AgentCreateDataCmd耗时信息报错：", this.user.getUserId(), e);
		}
		
		return WeaResult.success(agentCreateEntities);
	}
	
	/**
	 * Looks in the shared map first and falls back to a single OrgUtil lookup, storing the answer
	 * so later calls reuse it. A null answer is stored too, but a stored null reads as a miss, so
	 * that id is looked up again on each call.
	 */
	private WeaUser getUser(Map<Long, WeaUser> userMap, long userId) {
		WeaUser weaUser = userMap.get(userId);
		if (weaUser != null) {
			return weaUser;
		}
		weaUser = OrgUtil.getUser(userId);
		userMap.put(userId, weaUser);
		
		return weaUser;
	}
	
}
