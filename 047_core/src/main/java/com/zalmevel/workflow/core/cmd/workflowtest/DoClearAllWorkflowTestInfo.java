/*
 * Clears every test request the current user may manage, together with the matching test log
 * entries, within the user's tenant. execute first runs getQueryWrapper with no workflow
 * restriction to list the test workflows that match the caller's filters. It then narrows that
 * list by the user's workflow authority and the tenant's detach setting. A second getQueryWrapper
 * call, given the surviving workflow ids, fetches the request rows, which are deleted through the
 * runtime service before the test log is cleared. Both query builds read the shared params map,
 * and the first one rewrites its date entries in place.
 */
package com.zalmevel.workflow.core.cmd.workflowtest;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.workflowtest.WorkflowTestInfoDao;
import com.zalmevel.workflow.core.dao.workflowtest.WorkflowTestLogDao;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class DoClearAllWorkflowTestInfo extends AbstractCommonCommand<Map<String, Object>>{

	@Autowired
	WorkflowTestLogDao workflowTestLogDao;
	
	@Autowired
	WorkflowTestInfoDao workflowTestInfoDao;
	
	@RpcReference(group = "workflow_engine")
	WfpPathRest wfpPathRest;
	
	@Autowired
	private AuthDetachManager authDetachManager;
	
	@Autowired
	AuthorityService authorityService;
	
	/**
	 * Filter values keyed by searchType, name, creator, workflowId, workflowType and
	 * createDateTime; never null after construction.
	 */
	private Map<String, Object> params;
	
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		// Stays empty on success; on any exception the caught exception is stored under
		// "Exception" and returned rather than thrown.
		Map<String,Object> result = new HashMap<String,Object>();
		try {
			// An empty list adds no workflowid condition, so this lists test workflows matched
			// only by tenant, the not-deleted and test flags, and the params filters.
			QueryWrapper<Map<String,Object>> queryWrapper = getQueryWrapper(new ArrayList<Long>());
			//查出所有的测试流程
			List<Long> allTestWorkflowIds = workflowTestInfoDao.getAllTestWorkflowIds(queryWrapper);
			
			List<Long> hasAuthWorkflowIds = wfpPathRest.getHasAuthWorkflowIds(user.getUserId());
			// Keeps only workflows that are both authorised for the user and among the test
			// workflows; hasAuthWorkflowIds is modified in place.
			hasAuthWorkflowIds.retainAll(allTestWorkflowIds);

			// Widens the authorised test workflows to every version of them in the tenant.
			List<Long> allVersionWfId1 = wfpPathRest.getAllVersionWfId(hasAuthWorkflowIds, user.getTenantKey());
			boolean detachable = authDetachManager.isDetachable(user.getTenantKey(), ModuleType.WORKFLOW);
			// With detach on, the result is the test workflows found among those versions plus the
			// ids returned for company-level edit permission; removeAll before addAll keeps a
			// returned id from appearing twice when it already survived retainAll.
			if(detachable) {
				Map<String, Object> otherParams = new HashMap<String, Object>();
				otherParams.put("checkDetachable", true);
				otherParams.put("permissionCode", WorkflowPermissionCode.PATH_MANAGE_EDIT.getId());
				otherParams.put("status", "1,2,5");
				otherParams.put("workflowIds", allTestWorkflowIds);
				// Asks for company-owned workflows with the path edit permission, statuses 1, 2
				// and 5, limited to the test workflow ids.
				List<WfpBaseInfoEntity> baseInfoBy = wfpPathRest.getBaseInfoByBelongType(WfpBelongType.COMPANY,user.getUserId(),otherParams);
				List<Long> collect = baseInfoBy.stream().map(WfpBaseInfoEntity::getId).collect(Collectors.toList());
				allTestWorkflowIds.retainAll(allVersionWfId1);
				allTestWorkflowIds.removeAll(collect);
				allTestWorkflowIds.addAll(collect);
			} else {
				boolean hasEditMenuAuth = authorityService.checkPermissionSet(WorkflowPermissionCode.PATH_MANAGE_EDIT.getCode(), WorkflowPermissionCode.PATH_MANAGE_EDIT.getSubCode(),user.getUserId());
				// Without the edit permission the user is limited to the authorised versions; with
				// it, every test workflow found above is kept.
				if(!hasEditMenuAuth) {
					allTestWorkflowIds = allVersionWfId1;
				}
			}
			
			//查询出用户对应权限下的所有测试流文件列表
			List<RequestBaseInfoEntity> allTestRequestBaseInfo = null;
			// The guard matters: an empty list would make getQueryWrapper drop the workflowid
			// condition and match every test request in the tenant.
			if(!allTestWorkflowIds.isEmpty()) {
				queryWrapper = getQueryWrapper(allTestWorkflowIds);
				allTestRequestBaseInfo = workflowTestInfoDao.getAllTestRequestBaseInfoNoPage(queryWrapper);
			}
			List<Long> requestIds = null;
			if(allTestRequestBaseInfo != null) {
				requestIds = allTestRequestBaseInfo.stream().map(RequestBaseInfoEntity::getRequestId).collect(Collectors.toList());
			}
			
			// Normalises "no requests" to null, so the delete below is skipped and the log clear
			// receives null rather than an empty list.
			if(requestIds != null && requestIds.isEmpty()) {
				requestIds = null;
			}
			
			// Taken before the delete and passed to the log clear.
			LocalDateTime now = LocalDateTime.now();
			if(requestIds != null && !requestIds.isEmpty()) {
				Map<String, Object> param = new HashMap<>();
				// Joins the ids with commas, for example 11 and 12 give "11,12".
				StringBuilder reqIds = new StringBuilder();
				String separator = "";
				for (Long requestid : requestIds) {
					reqIds.append(separator).append(requestid);
					separator = ",";
				}
				param.put("requestIds", reqIds.toString());
				// Same deleteType and isNoCheck values that DoDeleteWorkflowTestLogInfoCmd passes.
				param.put("deleteType", 1);
				param.put("isNoCheck", 1);
				RequestRuntimeService runtimeService = (RequestRuntimeService) ServiceUtil.getService(RequestRuntimeServiceImpl.class,user);
				runtimeService.deleteRequest(param);
			}
			// Runs even when requestIds is null.
			workflowTestLogDao.clearAllWorkflowTestLogInfo(now, requestIds, user.getTenantKey());
		} catch (Exception e) {
			result.put("Exception", e);
		}
		return result;
	}
	
	/**
	 * Builds the condition for non-deleted test request rows in the user's tenant. A non-empty
	 * wfids restricts workflowid. The params filters are then added either all joined by AND, or,
	 * when searchType is "or", all joined by OR inside one group.
	 */
	private QueryWrapper<Map<String,Object>> getQueryWrapper(List<Long> wfids) {
		QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<Map<String, Object>>();
		
		String tenantKey = user.getTenantKey();
		queryWrapper.eq("tenant_key", tenantKey);
		queryWrapper.eq("delete_type", 0);
		queryWrapper.eq("istest", 1);
		//数据权限
		if(!wfids.isEmpty()) {
			queryWrapper.in("workflowid", wfids);
		}
		
		String searchType= DataTransUtil.null2String(params.get("searchType"));
		String name = DataTransUtil.null2String(params.get("name"));
		List<Long> creator = getIdsByList((List<Map<String, Object>>) params.get("creator"));
		List<Long> workflowid = getIdsByList((List<Map<String, Object>>) params.get("workflowId"));
		// Widens the selected workflows to all their versions; getIdsByList returns a mutable
		// list, so addAll works.
		workflowid.addAll(wfpPathRest.getAllVersionWfId(workflowid,user.getTenantKey()));
		List<Long> workflowType = getIdsByList((List<Map<String, Object>>) params.get("workflowType"));
		// -1 selects workflows without a type: 0 and null are added, and the null later adds an IS
		// NULL clause because SQL IN never matches NULL.
		if(workflowType.contains(-1L)) {
			workflowType.add(0L);
			workflowType.add(null);
		}
		// Expected as [start] or [start, end] in yyyy-MM-dd form; a missing entry or an empty
		// string means no bound on that side.
		List<String> dateContent = (List<String>)params.get("createDateTime");
		
		if(CollectionUtils.isEmpty(dateContent)) {
			dateContent = Arrays.asList("","");
		}
	
		// Suffixes are appended only in the first, unrestricted build. set writes them into the
		// list held in params, so the second build from execute already sees the full timestamps
		// and must not append again. For example, ["d1","d2"] becomes ["d1 00:00:00","d2
		// 23:59:59"].
		if(wfids.isEmpty()) {
			if(dateContent.size()==1) {
				dateContent.set(0,"".equals(dateContent.get(0))?dateContent.get(0):dateContent.get(0) + " 00:00:00");
			}
			if(dateContent.size()>=2) {
				dateContent.set(0,"".equals(dateContent.get(0))?dateContent.get(0):dateContent.get(0) + " 00:00:00");
				dateContent.set(1,"".equals(dateContent.get(1))?dateContent.get(1):dateContent.get(1) + " 23:59:59");
			}
		}
		
		// Pads a single start date to two entries so get(1) below is safe; this copy is local and
		// leaves params unchanged.
		if(dateContent.size()==1) {
			dateContent = Arrays.asList(dateContent.get(0), "");
		}

		DateTimeFormatter fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		//有一个满足即为真
		if("or".equals(searchType)) {
			List<String> finalDateContent = dateContent;
			// Opens one bracketed group that starts with istest = 1 and ORs in each filter that
			// was given.
			queryWrapper.and(wrapper->{
				wrapper.eq("istest",1);
				if(name != null && !"".equals(name)) {
					wrapper.like("requestname",name).or().like("requestmark",name);
				}
				if(!creator.isEmpty()) {
					wrapper.or().in("creator",creator);
				}
				if(!workflowid.isEmpty()) {
					wrapper.or().in("workflowid",workflowid);
				}
				if(!workflowType.isEmpty()) {
					wrapper.or().in("workflowtype",workflowType);
					if(workflowType.contains(null)) {
						wrapper.or().isNull("workflowtype");
					}
				}
				if(!"".equals(finalDateContent.get(0))) {
					if(!"".equals(finalDateContent.get(1))) {
						// Nested so that both bounds must hold together instead of becoming two
						// separate OR alternatives.
						wrapper.or(wrapper1->{
							QueryWrapper wrapper2 = wrapper1.ge("createdatetime",LocalDateTime.parse(finalDateContent.get(0), fmt)).le("createdatetime",LocalDateTime.parse(finalDateContent.get(1), fmt));
						});
					}else {
						wrapper.or().ge("createdatetime",LocalDateTime.parse(finalDateContent.get(0),fmt));
					}
				}else {
					if(!"".equals(finalDateContent.get(1))) {
						wrapper.or().le("createdatetime",LocalDateTime.parse(finalDateContent.get(1),fmt));
					}
				}
			});
		} else {
			if(name != null && !"".equals(name)) {
				// Grouped so the OR between request name and mark stays inside the surrounding AND
				// conditions.
				queryWrapper.and(wrapper->{
					wrapper.like("requestname",name).or().like("requestmark",name);
				});
			}
			if(creator!=null && !creator.isEmpty()) {
				queryWrapper.in("creator",creator);
			}
			if(workflowid!=null && !workflowid.isEmpty()) {
				queryWrapper.in("workflowid",workflowid);
			}
			if(workflowType!=null && !workflowType.isEmpty()) {
				// Grouped so the IS NULL alternative only widens the type filter.
				queryWrapper.and(wrapper->{
					wrapper.in("workflowType",workflowType);
					if(workflowType.contains(null)) {
						wrapper.or().isNull("workflowType");
					}
				});
			}
			if(!"".equals(dateContent.get(0))) {
				queryWrapper.ge("createdatetime",LocalDateTime.parse(dateContent.get(0),fmt));
			}
			if(!"".equals(dateContent.get(1))) {
				queryWrapper.le("createdatetime",LocalDateTime.parse(dateContent.get(1),fmt));
			}
		}
		return queryWrapper;
	}
	
	/**
	 * Reads each map's "id" through DataTransUtil.getLongValue; a null input gives an empty list,
	 * which callers may extend.
	 */
	private List<Long> getIdsByList(List<Map<String, Object>> ObjList){
		List<Long> result = new ArrayList<>();
		if(ObjList != null) {
			for (Map<String, Object> objMap : ObjList) {
				result.add(DataTransUtil.getLongValue(objMap.get("id")));
			}
		}
		return result;
	}

	public DoClearAllWorkflowTestInfo( WeaUser user, Map<String,Object> params){
		this.user = user;
		// A null params becomes an empty map, so getQueryWrapper can call get without null checks.
		this.params = params==null?new HashMap<String,Object>():params;
	}
}
