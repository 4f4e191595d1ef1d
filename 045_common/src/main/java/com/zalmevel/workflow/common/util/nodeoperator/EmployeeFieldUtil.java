/*
 * Expands workflow field values that name people or organisational units into concrete user ids
 * for a node's operators. Both resolve methods read the tenant's security-level range from the
 * user service, narrowed by the operator set's own bounds when levels are enabled, then sort each
 * field value's typed entries into per-type id lists and expand them through the department,
 * sub-company, group, role, position and user services. Results either become OperatorInfoEntity
 * rows on the given operator set or fill a user-id-to-type map, depending on whether an operator
 * set is passed. filterByLevel trims fetched user lists to the level range, and every expansion
 * appends its timing and count to the caller's StringBuffer.
 */
package com.zalmevel.workflow.common.util.nodeoperator;

import com.zalmevel.workflow.common.cfg.nodeoperator.config.OperatorConfig;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.cfg.org.service.GroupService;
import com.zalmevel.workflow.common.cfg.org.service.JobService;
import com.zalmevel.workflow.common.cfg.org.service.RoleService;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorEmployeeOrganizationType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorEmployeeScopeType;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Holds only static helpers with no fields; each resolve call fetches its services from OrgConfig
 * afresh, so nothing is shared between calls.
 */
public class EmployeeFieldUtil {
	/**
	 * 根据字段信息解析获取到经办人信息
	 */
	public static Map<Long, UserType> resolveEmployeeScope(List<WfFieldValueEntity> wfFieldEntities, StringBuffer groupLogger, String tenantKey, OperatorSetEntity operatorSet){
		// Invalid input yields a new empty map and leaves operatorSet untouched; a null
		// groupLogger counts as invalid because every branch below appends to it.
		if(wfFieldEntities == null || wfFieldEntities.isEmpty() || groupLogger == null||tenantKey==null||"".equals(tenantKey)){
			return new HashMap<>();
		}
		// Only filled when operatorSet is null; in operator-set mode it is returned empty and the
		// results live in operatorSet.getOperatorInfos() instead.
		Map<Long, UserType> userIdTypeMap = new HashMap<>();

		DepartMentService departMentService = OrgConfig.getDepService();
		GroupService groupService = OrgConfig.getGroupService();
		RoleService roleService = OrgConfig.getRoleService();
		JobService jobService = OrgConfig.getJobService();
		UserService userService = OrgConfig.getUserService();
		SubCompService subCompService = OrgConfig.getSubCompService();
		// The switch only controls the in-memory filterByLevel calls and the operator-set override
		// below; the tenant bounds are still passed to the department, sub-company and all-user
		// queries when levels are disabled.
		boolean enableSecurityLevel = userService.getEnableSecurityLevel(tenantKey);
		//等保设置的最大最小密级
		int minLevel = userService.getAllowMinLevel(tenantKey);
		int maxLevel = userService.getAllowMaxLevel(tenantKey);
		// Each bound falls back independently. With a tenant range of 10 to 90, an operator set
		// with min "30" and no max gives 30 to 90.
		if(enableSecurityLevel && operatorSet != null){
			//开启密级未设值使用系统设置
			minLevel = operatorSet.getMinLevel()==null?minLevel:DataTransUtil.getIntValue(operatorSet.getMinLevel());
			maxLevel = operatorSet.getMaxLevel()==null?maxLevel:DataTransUtil.getIntValue(operatorSet.getMaxLevel());
		}
		// The lists are rebuilt for every field entry so ids from one entry are never tagged with
		// another entry's row.
		for(WfFieldValueEntity wfFieldEntity: wfFieldEntities){
			List<Long> deptList = new LinkedList<>();
			// 类型：分部  查询到分部下所有用户
			List<Long> subcompanytList = new LinkedList<>();
			// 类型：组织（包含分部与部门情况）
			List<Long> organizationList = new LinkedList<>();
			List<Long> groupList = new LinkedList<>();
			// 类型：role
			List<Long> roleList = new LinkedList<>();
			//岗位
			List<Long> positionList = new LinkedList<>();
			//all标识
			boolean useAll = false;
			List<Long> userList = new LinkedList<>();
			List<Long> userInList = new LinkedList<>();
			List<Long> userOutList = new LinkedList<>();
			// 用户组、岗位下的人员
			List<WeaUser> weaUserList = new LinkedList<>();
			// Null entries are skipped after the lists are allocated, so they add nothing to
			// either output.
			if(wfFieldEntity==null){continue;}
			// The detail row data id is used as the row key, falling back to the row index when it
			// is negative; this key becomes the detail id of every operator row built from this
			// entry.
			long row = DataTransUtil.getLongValue(wfFieldEntity.getDetailRowDataId());
			if(row<0){
				row = DataTransUtil.getLongValue(wfFieldEntity.getRowIndex());
			}
			List<Map<String, String>> valueObjs = wfFieldEntity.getValueObj();
			if(valueObjs!=null && !valueObjs.isEmpty()){
				for(Map<String, String> subItem : valueObjs){
					if(subItem == null){continue;}
					String type = DataTransUtil.null2String(subItem.get("type"));
					// The id is parsed before the type is checked; entries whose type is empty or
					// not recognised by the enum are dropped.
					Long id = DataTransUtil.getLongValue(subItem.get("id"));
					if(type==null || "".equals(type)){continue;}
					OperatorEmployeeScopeType operatorEmployeeScopeType = OperatorEmployeeScopeType.getObjTypeEnum(type);
					if(operatorEmployeeScopeType==null){continue;}
					switch(operatorEmployeeScopeType) {
						case ALL:
							// ALL only sets a flag, so any id on that entry is ignored and the
							// all-user query runs once per field entry however many ALL items it
							// holds.
							useAll = true;
							break;
						case USER:
							userList.add(id);
							break;
						// External ids skip any lookup and level filtering and are later recorded
						// as CUSTOM as they stand.
						case EXTERNAL:
							userOutList.add(id);
							break;
						// Ids of this type go straight into the internal list and are recorded as
						// USER without a lookup or level filter.
						case EMPLOYEEMANAGER:
							userInList.add(id);
							break;
						case DEPT:
							deptList.add(id);
							break;
						case SUBCOMPANY:
							subcompanytList.add(id);
							break;
						case ORGANIZATION:
							organizationList.add(id);
							break;
						case GROUP:
							groupList.add(id);
							break;
						case ROLE:
							roleList.add(id);
							break;
						case POSITION:
							positionList.add(id);
							break;
					}
				}
			}
			// Department ids are first grouped by virtual id, then each group is expanded in one
			// call that receives the level bounds; the size delta measures only what this branch
			// added, for the log.
			if(!deptList.isEmpty()){
				long startTime = System.currentTimeMillis();
				int size = userInList.size();
				Map<Long, List<Long>> deptMap = departMentService
						.getVirtualGroupByDeptIds(deptList, tenantKey);
				Set<Long> set = deptMap.keySet();
				for (Iterator<Long> it = set.iterator(); it.hasNext();) {
					Long virtualId = it.next();
					userInList.addAll(departMentService.getDepUserIdListWithPartUsers(deptMap.get(virtualId),
							tenantKey, minLevel,
							maxLevel, virtualId));
				}
				size = userInList.size() - size;
				groupLogger.append("dept类型获取userid耗时:" + (System.currentTimeMillis() - startTime) + ",size:" + size + ";");
			}

			// Sub-company ids are grouped with the same department-service call as departments,
			// but each group is expanded through the sub-company service.
			if(!subcompanytList.isEmpty()){
				long startTime = System.currentTimeMillis();
				int size = userInList.size();
				Map<Long, List<Long>> subcompanyMap = departMentService
						.getVirtualGroupByDeptIds(subcompanytList, tenantKey);
				Set<Long> set = subcompanyMap.keySet();
				for (Iterator<Long> it = set.iterator(); it.hasNext();) {
					Long virtualId = it.next();
					userInList.addAll(subCompService.getUserSubsWithPartUsers(subcompanyMap.get(virtualId),
							tenantKey, minLevel, maxLevel, virtualId));
				}
				size = userInList.size() - size;
				groupLogger.append("dept类型获取userid耗时:" + (System.currentTimeMillis() - startTime)+",size:"+size+";");
			}

			// Mixed organisation ids are split into sub-companies and departments, then expanded
			// along the same two paths. For ids 5 and 7 where only 5 is a sub-company, 5 goes
			// through the sub-company service and 7 through the department service.
			if(!organizationList.isEmpty()){
				long startTime = System.currentTimeMillis();
				int size = userInList.size();
				List<Long> deptListTemp = new LinkedList<>();
				List<Long> subcompanytListTemp = new LinkedList<>();
				for(Long id : organizationList){
					// One classification call per id, so cost grows with the number of
					// organisation ids.
					if(departMentService.isSubCompanyByDepId(id)){
						subcompanytListTemp.add(id);
					}else{
						deptListTemp.add(id);
					}
				}
				if(!subcompanytListTemp.isEmpty()){
					Map<Long, List<Long>> subcompanytListTempMap = departMentService
							.getVirtualGroupByDeptIds(subcompanytListTemp, tenantKey);
					Set<Long> set = subcompanytListTempMap.keySet();
					for (Iterator<Long> it = set.iterator(); it.hasNext();) {
						Long virtualId = it.next();
						userInList.addAll(subCompService.getUserSubsWithPartUsers(subcompanytListTempMap.get(virtualId),
								tenantKey, minLevel, maxLevel, virtualId));
					}
				}
				if(!deptListTemp.isEmpty()){
					Map<Long, List<Long>> deptListTempMap = departMentService
							.getVirtualGroupByDeptIds(deptListTemp, tenantKey);
					Set<Long> set = deptListTempMap.keySet();
					for (Iterator<Long> it = set.iterator(); it.hasNext();) {
						Long virtualId = it.next();
						userInList.addAll(departMentService.getDepUserIdListWithPartUsers(deptListTempMap.get(virtualId),
								tenantKey, minLevel,
								maxLevel, virtualId));
					}
				}
				size = userInList.size() - size;
				groupLogger.append("organization类型获取userid耗时:" + (System.currentTimeMillis() - startTime)+",size:"+size+";");
			}
			// Groups and positions return user objects rather than ids, so they are collected in
			// weaUserList and level-filtered in memory; timing is logged per id.
			if(!groupList.isEmpty()){
				for(Long id : groupList){
					long startTime = System.currentTimeMillis();
					int size = weaUserList.size();
					List<WeaUser> groupUsers = groupService.getGroupUsers(id);
					// filterByLevel removes entries in place with removeIf, so the list returned
					// by the group service must be modifiable.
					filterByLevel(enableSecurityLevel, minLevel, maxLevel, groupUsers);
					weaUserList.addAll(groupUsers);
					size = weaUserList.size() - size;
					groupLogger.append("group类型获取userid耗时:" + (System.currentTimeMillis() - startTime)+",size:"+size+";");
				}
			}

			// Role members come back as ids, are turned into user objects so their levels can be
			// checked, and only the surviving ids are kept.
			if(!roleList.isEmpty()){
				for(Long id : roleList){
					long startTime = System.currentTimeMillis();
					int size = userInList.size();
					List<Long> roleAllUserWithPartUsers = roleService.getRoleAllUserWithPartUsers(id, tenantKey);
					List<WeaUser> roleUsers = OrgUtil.getUserList(roleAllUserWithPartUsers);
					filterByLevel(enableSecurityLevel, minLevel, maxLevel, roleUsers);
					// A role with no members, or whose members were all filtered out, adds nothing
					// but still logs a size of 0.
					if(roleUsers != null && !roleUsers.isEmpty()){
						List<Long> roleUserIds = roleUsers.stream().map(WeaUser::getUserId).collect(Collectors.toList());
						userInList.addAll(roleUserIds);
					}
					size = userInList.size() - size;
					groupLogger.append("role类型获取userid耗时:" + (System.currentTimeMillis() - startTime)+",size:"+size+";");
				}
			}
			if(!positionList.isEmpty()){
				for(Long id : positionList){
					long startTime = System.currentTimeMillis();
					int size = weaUserList.size();
					List<WeaUser> jobUsers = jobService.getJobUsers(id);
					filterByLevel(enableSecurityLevel, minLevel, maxLevel, jobUsers);
					weaUserList.addAll(jobUsers);
					size = weaUserList.size() - size;
					groupLogger.append("position类型获取userid耗时:" + (System.currentTimeMillis() - startTime)+",size:"+size+";");
				}
			}

			// The all-user query replaces the lower bound with the configured hook value but keeps
			// maxLevel. With minLevel 30 and a configured value "10", it asks for users from 10 to
			// maxLevel.
			if(useAll) {
				long startTime = System.currentTimeMillis();
				int size = userInList.size();
				int hookMinLevel = getAllUserMinSeclevelByConfig(minLevel);
				groupLogger.append("allUserMinSeclevelHook minLevel = " + minLevel + " hookMinLevel = " + hookMinLevel );
				List<Long> allInUser = userService.getAllInUserIncludeParttime(tenantKey,  hookMinLevel, maxLevel);
				userInList.addAll(allInUser);
				size = userInList.size() - size;
				groupLogger.append("all类型获取userid耗时:" + (System.currentTimeMillis() - startTime) + ",size:" + size + ";");
			}
			// Operator-set mode: every resolved user becomes a new OperatorInfoEntity tied to this
			// row and appended to the set's list, with no deduplication, so a user reached through
			// two routes gets two rows.
			if(operatorSet!=null){
				long startTime = System.currentTimeMillis();
				if(!userList.isEmpty()){
					// Explicit users are looked up to learn their type; users dropped by the level
					// filter get no row.
					List<WeaUser> weaUsers = userService.getUserListByIds(userList);
					filterByLevel(enableSecurityLevel, minLevel, maxLevel, weaUsers);
					for(WeaUser user : weaUsers){
						if(user == null || user.getUserId()==null){continue;}
						UserType userType = null;
						// An EXTERNAL user becomes CUSTOM; every other type becomes USER.
						switch(user.getType()){
						case EXTERNAL:
							userType = UserType.CUSTOM;
							break;
						default:
							userType = UserType.USER;
						}
						OperatorInfoEntity operatorInfoEntity = new OperatorInfoEntity(user.getUserId(),userType,operatorSet);
						operatorInfoEntity.setDetailId(row);
						operatorSet.getOperatorInfos().add(operatorInfoEntity);
					}
				}
				// The logged size is the number of requested ids, not the number of rows actually
				// added.
				groupLogger.append("b2:userList:"+(System.currentTimeMillis()-startTime)+",size:"+userList.size()+";");
				startTime = System.currentTimeMillis();
				// Ids expanded from units and roles and users from groups and positions are all
				// recorded as USER; null ids are skipped.
				if(!userInList.isEmpty() || !weaUserList.isEmpty()){
					for(Long userId : userInList){
						if(userId == null){continue;}
						OperatorInfoEntity operatorInfoEntity = new OperatorInfoEntity(userId,UserType.USER,operatorSet);
						operatorInfoEntity.setDetailId(row);
						operatorSet.getOperatorInfos().add(operatorInfoEntity);
					}
					for(WeaUser user : weaUserList){
						if(user == null || user.getUserId() == null){continue;}
						OperatorInfoEntity operatorInfoEntity = new OperatorInfoEntity(user.getUserId(),UserType.USER,operatorSet);
						operatorInfoEntity.setDetailId(row);
						operatorSet.getOperatorInfos().add(operatorInfoEntity);
					}
				}
				groupLogger.append("b2:userInList-weaUserList:"+(System.currentTimeMillis()-startTime)+",size:"+(userInList.size()+weaUserList.size())+";");
				startTime = System.currentTimeMillis();
				// External ids become CUSTOM rows without checking that the user exists.
				if(!userOutList.isEmpty()){
					for(Long userId : userOutList){
						if(userId == null){continue;}
						OperatorInfoEntity operatorInfoEntity = new OperatorInfoEntity(userId,UserType.CUSTOM,operatorSet);
						operatorInfoEntity.setDetailId(row);
						operatorSet.getOperatorInfos().add(operatorInfoEntity);
					}
				}
				groupLogger.append("b2:userOutList:"+(System.currentTimeMillis()-startTime)+",size:"+userOutList.size()+";");
			}else{
				long startTime = System.currentTimeMillis();
				if(!userList.isEmpty()){
					List<WeaUser> weaUsers = userService.getUserListByIds(userList);
					filterByLevel(enableSecurityLevel, minLevel, maxLevel, weaUsers);
					for(WeaUser user : weaUsers){
						UserType userType = null;
						switch(user.getType()){
						case EXTERNAL:
							userType = UserType.CUSTOM;
							break;
						default:
							userType = UserType.USER;
						}
						userIdTypeMap.put(user.getUserId(), userType);
					}
				}
				groupLogger.append("b2:userList:"+(System.currentTimeMillis()-startTime)+",size:"+userList.size()+";");
				startTime = System.currentTimeMillis();
				if(!userInList.isEmpty() || !weaUserList.isEmpty()){
					for(Long userId : userInList){
						userIdTypeMap.put(userId, UserType.USER);
					}
					for(WeaUser user : weaUserList){
						userIdTypeMap.put(user.getUserId(), UserType.USER);
					}
				}
				groupLogger.append("b2:userInList-weaUserList:"+(System.currentTimeMillis()-startTime)+",size:"+(userInList.size()+weaUserList.size())+";");
				startTime = System.currentTimeMillis();
				if(!userOutList.isEmpty()){
					for(Long userId : userOutList){
						userIdTypeMap.put(userId, UserType.CUSTOM);
					}
				}
				groupLogger.append("b2:userOutList:"+(System.currentTimeMillis()-startTime)+",size:"+userOutList.size()+";");
			}




		}
		// The map holds users merged across all field entries, in map mode only.
		return userIdTypeMap;
	}

	/**
	 * 根据字段信息解析获取到经办人信息
	 */
	public static Map<Long, UserType> resolveEmployeeOrganization(List<WfFieldValueEntity> wfFieldEntities, StringBuffer groupLogger, String tenantKey, OperatorSetEntity operatorSet){
		if(wfFieldEntities == null || wfFieldEntities.isEmpty() || groupLogger == null||tenantKey==null||"".equals(tenantKey)){
			return new HashMap<>();
		}
		Map<Long, UserType> userIdTypeMap = new HashMap<>();
		DepartMentService departMentService = OrgConfig.getDepService();
		GroupService groupService = OrgConfig.getGroupService();
		UserService userService = OrgConfig.getUserService();
		SubCompService subCompService = OrgConfig.getSubCompService();
		boolean enableSecurityLevel = userService.getEnableSecurityLevel(tenantKey);
		//等保设置的最大最小密级
		int minLevel = userService.getAllowMinLevel(tenantKey);
		int maxLevel = userService.getAllowMaxLevel(tenantKey);
		// Same override as in resolveEmployeeScope: each bound from the operator set replaces the
		// tenant bound only when levels are enabled and that bound is set.
		if(enableSecurityLevel && operatorSet != null){
			//开启密级未设值使用系统设置
			minLevel = operatorSet.getMinLevel()==null?minLevel:DataTransUtil.getIntValue(operatorSet.getMinLevel());
			maxLevel = operatorSet.getMaxLevel()==null?maxLevel:DataTransUtil.getIntValue(operatorSet.getMaxLevel());
		}
		for(WfFieldValueEntity wfFieldEntity: wfFieldEntities){
			List<Long> departmentList = new LinkedList<>();
			List<Long> subcompanyList = new LinkedList<>();
			List<Long> channelList = new LinkedList<>();
			List<Long> userList = new LinkedList<>();
			List<Long> userInList = new LinkedList<>();
			List<WeaUser> weaUserList = new LinkedList<>();
			if(wfFieldEntity==null){continue;}
			// Row key chosen as in resolveEmployeeScope: detail row data id, or the row index when
			// that is negative.
			long row = DataTransUtil.getLongValue(wfFieldEntity.getDetailRowDataId());
			if(row<0){
				row = DataTransUtil.getLongValue(wfFieldEntity.getRowIndex());
			}
			List<Map<String, String>> valueObjs = wfFieldEntity.getValueObj();
			if(valueObjs!=null && !valueObjs.isEmpty()){
				for(Map<String, String> subItem : valueObjs){
					if(subItem == null){continue;}
					String type = DataTransUtil.null2String(subItem.get("type"));
					Long id = DataTransUtil.getLongValue(subItem.get("id"));
					if(type==null || "".equals(type)){continue;}
					OperatorEmployeeOrganizationType operatorEmployeeOrganizationType = OperatorEmployeeOrganizationType.getObjTypeEnum(type);
					if(operatorEmployeeOrganizationType==null){continue;}
					switch(operatorEmployeeOrganizationType) {
						// RESOURCE ids are individual users and go through the typed lookup below.
						case RESOURCE:
							userList.add(id);
							break;
						case DEPARTMENT:
							departmentList.add(id);
							break;
						case SUBCOMPANY:
							subcompanyList.add(id);
							break;
						// Channel ids are expanded as groups through the group service.
						case CHANNEL:
							channelList.add(id);
							break;
					}
				}
			}
			// Department expansion matches resolveEmployeeScope: grouped by virtual id, then one
			// level-bounded query per group.
			if(!departmentList.isEmpty()){
				long startTime = System.currentTimeMillis();
				int size = userInList.size();
				Map<Long, List<Long>> departmentMap = departMentService
						.getVirtualGroupByDeptIds(departmentList, tenantKey);
				Set<Long> set = departmentMap.keySet();
				for (Iterator<Long> it = set.iterator(); it.hasNext();) {
					Long virtualId = it.next();
					userInList.addAll(departMentService.getDepUserIdListWithPartUsers(departmentMap.get(virtualId),
							tenantKey, minLevel,
							maxLevel, virtualId));
				}
				size = userInList.size() - size;
				groupLogger.append("department类型获取userid耗时:" + (System.currentTimeMillis() - startTime) + ",size:" + size + ";");
			}


			// Sub-company ids are grouped through the department service and expanded through the
			// sub-company service.
			if(!subcompanyList.isEmpty()){
				long startTime = System.currentTimeMillis();
				int size = userInList.size();
				Map<Long, List<Long>> subcompanyMap = departMentService
						.getVirtualGroupByDeptIds(subcompanyList, tenantKey);
				Set<Long> set = subcompanyMap.keySet();
				for (Iterator<Long> it = set.iterator(); it.hasNext();) {
					Long virtualId = it.next();
					userInList.addAll(subCompService.getUserSubsWithPartUsers(subcompanyMap.get(virtualId),
							tenantKey, minLevel, maxLevel, virtualId));
				}
				size = userInList.size() - size;
				groupLogger.append("subcompany类型获取userid耗时:" + (System.currentTimeMillis() - startTime) + ",size:" + size + ";");
			}

			if(!channelList.isEmpty()){
				for(Long id : channelList){
					long startTime = System.currentTimeMillis();
					int size = weaUserList.size();
					// The returned list is filtered in place before being merged.
					List<WeaUser> groupUsers = groupService.getGroupUsers(id);
					filterByLevel(enableSecurityLevel, minLevel, maxLevel, groupUsers);
					weaUserList.addAll(groupUsers);
					size = weaUserList.size() - size;
					groupLogger.append("channel类型获取userid耗时:" + (System.currentTimeMillis() - startTime) + ",size:" + size + ";");
				}
			}
			// Operator-set mode appends one row per resolved user for this row key, without
			// deduplication.
			if(operatorSet!=null){
				long startTime = System.currentTimeMillis();
				if(!userList.isEmpty()){
					List<WeaUser> weaUsers = userService.getUserListByIds(userList);
					filterByLevel(enableSecurityLevel, minLevel, maxLevel, weaUsers);
					// Users removed by the level filter or lacking an id produce no row.
					for(WeaUser user : weaUsers){
						if(user == null || user.getUserId()==null){continue;}
						UserType userType = null;
						switch(user.getType()){
							case EXTERNAL:
								userType = UserType.CUSTOM;
								break;
							default:
								userType = UserType.USER;
						}
						OperatorInfoEntity operatorInfoEntity = new OperatorInfoEntity(user.getUserId(),userType,operatorSet);
						operatorInfoEntity.setDetailId(row);
						operatorSet.getOperatorInfos().add(operatorInfoEntity);
					}
				}
				groupLogger.append("b2:userList:"+(System.currentTimeMillis()-startTime)+",size:"+userList.size()+";");
				startTime = System.currentTimeMillis();
				if(!userInList.isEmpty() || !weaUserList.isEmpty()){
					for(Long userId : userInList){
						if(userId == null){continue;}
						OperatorInfoEntity operatorInfoEntity = new OperatorInfoEntity(userId,UserType.USER,operatorSet);
						operatorInfoEntity.setDetailId(row);
						operatorSet.getOperatorInfos().add(operatorInfoEntity);
					}
					for(WeaUser user : weaUserList){
						if(user == null || user.getUserId() == null){continue;}
						OperatorInfoEntity operatorInfoEntity = new OperatorInfoEntity(user.getUserId(),UserType.USER,operatorSet);
						operatorInfoEntity.setDetailId(row);
						operatorSet.getOperatorInfos().add(operatorInfoEntity);
					}
				}
				groupLogger.append("b2:userInList-weaUserList:"+(System.currentTimeMillis()-startTime)+",size:"+(userInList.size()+weaUserList.size())+";");
			}else{
				long startTime = System.currentTimeMillis();
				if(userList.size() > 0){
					List<WeaUser> weaUsers = userService.getUserListByIds(userList);
					filterByLevel(enableSecurityLevel, minLevel, maxLevel, weaUsers);
					for(WeaUser user : weaUsers){
						UserType userType = null;
						switch(user.getType()){
							case EXTERNAL:
								userType = UserType.CUSTOM;
								break;
							default:
								userType = UserType.USER;
						}
						userIdTypeMap.put(user.getUserId(), userType);
					}
				}
				groupLogger.append("b2:userList:"+(System.currentTimeMillis()-startTime)+",size:"+userList.size()+";");
				startTime = System.currentTimeMillis();
				if(userInList.size() > 0 || weaUserList.size() > 0){
					for(Long userId : userInList){
						userIdTypeMap.put(userId, UserType.USER);
					}
					for(WeaUser user : weaUserList){
						userIdTypeMap.put(user.getUserId(), UserType.USER);
					}
				}
				groupLogger.append("b2:userInList-weaUserList:"+(System.currentTimeMillis()-startTime)+",size:"+(userInList.size()+weaUserList.size())+";");
			}
		}
		// Empty when an operator set was passed, since its rows carry the results instead.
		return userIdTypeMap;
	}
	/**
	 * Returns the configured all-user minimum when a config exists and its value is not an empty
	 * string, otherwise the minLevel passed in.
	 */
	public static int getAllUserMinSeclevelByConfig(int minLevel){
		OperatorConfig operatorConfig = OperatorConfig.getOperatorConfig();
		//有配置hookMinLavel用hookMinLavel，未配置用minLevel
		if(operatorConfig==null || "".equals(operatorConfig.getAllUserMinlevel())){
			return minLevel;
		}else{
			return DataTransUtil.getIntValue(operatorConfig.getAllUserMinlevel());
		}
	}
	/**
	 * Applies the range regardless of the security-level switch; kept only for existing callers of
	 * this signature.
	 */
	@Deprecated
	public static void filterByLevel(int minLevel, int maxLevel, List<WeaUser> userList){
		if(userList!=null){
			// Both bounds are inclusive: with a range of 30 to 90, levels 30 and 90 are kept while
			// 29 and 91 are removed.
			userList.removeIf(o -> DataTransUtil.getIntValue(o.getSecLevel()) < minLevel || o.getSecLevel() > maxLevel);
		}
	}

	/**
	 * Does nothing when levels are disabled or the list is null; otherwise removes out-of-range
	 * users from the caller's list in place, keeping both bounds inclusive.
	 */
	public static void filterByLevel(boolean enableSecurityLevel, int minLevel, int maxLevel, List<WeaUser> userList){
		if(enableSecurityLevel && userList!=null){
			userList.removeIf(o -> DataTransUtil.getIntValue(o.getSecLevel()) < minLevel || o.getSecLevel() > maxLevel);
		}
	}
}
