/*
 * Reads tasks from the remote task service and turns them into workflow task objects and id lists
 * for operator resolution. The conversion groups a task's share entries by share type, taking the
 * creator and owner from the first entry of their type and the shared people from all sharer
 * entries. Sharers are split into internal ids, expanded from users, departments, groups or the
 * whole tenant, and external ids, returned in a map under the keys "inner" and "external". The
 * creator and owner lookups return -1, and the role and sharer lookups return empty collections,
 * when the task or data is absent.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.project.entity.share.ProjectEntryType;
import com.zalmevel.project.entity.share.ProjectShareEntry;
import com.zalmevel.project.entity.share.ProjectShareType;
import com.zalmevel.task.entity.SimpleTask;
import com.zalmevel.task.service.RemoteTaskService;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.entity.org.WeaTask;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class WfpTaskFieldOperatorUtil {

    /**
     * Instance logger, used only for tracing share entry types.
     */
    Logger logger = LoggerFactory.getLogger(WfpTaskFieldOperatorUtil.class);

    /**
     * Remote task client with a 3000 ms timeout and one retry; unlike the project helper, its
     * exceptions are not caught here.
     */
    @RpcReference(timeout = 3000, retries = 1)
    RemoteTaskService remoteTaskService;

    /**
     * 通过任务id获取任务
     */
    public WeaTask getTaskById(long taskId,String tenantKey) {
        // The tenant key is not sent to the task lookup; it is used only when sharers are expanded
        // to all tenant users.
        SimpleTask simpleTask = remoteTaskService.get(taskId);
        return trans2WeaTask(simpleTask, tenantKey);
    }

    public WeaTask trans2WeaTask(SimpleTask simpleTask, String tenantKey) {
        WeaTask weaTask = new WeaTask();
         // A null task yields an empty WeaTask rather than null, so callers must check its fields.
         if (simpleTask!=null){
             weaTask.setTaskId(DataTransUtil.getLongValue(simpleTask.getId()));
             weaTask.setTaskName(DataTransUtil.null2String(simpleTask.getName()));
             weaTask.setDelete_type(simpleTask.isDelete()?1:0);
             weaTask.setTenant_key(DataTransUtil.null2String(simpleTask.getTenantKey()));
             List<ProjectShareEntry> shareEntrys = simpleTask.getShareEntrys();
             if (shareEntrys!=null && !shareEntrys.isEmpty()){
                 // Grouping by share type lets each type be handled once; every entry needs a
                 // non-null share type, since groupingBy rejects null keys.
                 Map<ProjectShareType, List<ProjectShareEntry>> shareEntryMap = shareEntrys.stream().collect(Collectors.groupingBy(ProjectShareEntry::getShareType));
                 Set<ProjectShareType> projectShareTypes = shareEntryMap.keySet();
                 for (ProjectShareType projectShareType : projectShareTypes) {
                         switch (projectShareType){
                             case creater: {
                                 List<ProjectShareEntry> projectShareEntries = shareEntryMap.get(projectShareType);
                                 if (projectShareEntries!=null && !projectShareEntries.isEmpty()){
                                     // Only the first creator entry is used; its sid becomes the
                                     // creator id.
                                     Long sid = DataTransUtil.getLongValue(projectShareEntries.get(0).getSid());
                                     weaTask.setCreator(sid);
                                 }
                             }
                               break;
                             // The owner comes from the first primary share entry here, while
                             // getTaskOwner reads the task's manager instead.
                             case primary: {
                                 List<ProjectShareEntry> projectShareEntries = shareEntryMap.get(projectShareType);
                                 if (projectShareEntries!=null && !projectShareEntries.isEmpty()){
                                     Long sid = DataTransUtil.getLongValue(projectShareEntries.get(0).getSid());
                                     weaTask.setOwner(sid);
                                 }
                             }
                                 break;
                             case sharer: {
                                     List<ProjectShareEntry> projectShareEntries = shareEntryMap.get(projectShareType);
                                     // The sharer map is non-empty whenever entries exist, so
                                     // sharers are set even when both lists are empty.
                                     Map<String, List<Long>> taskShareder = getTaskShareder(projectShareEntries, tenantKey);
                                     if (!taskShareder.isEmpty()){
                                         List<Long> inner = taskShareder.get("inner");
                                         List<Long> external = taskShareder.get("external");
                                         // Internal ids come first, then external ids, in one
                                         // list; duplicates are kept, for example a user listed
                                         // directly and through a department.
                                         List<Long> shareder = new ArrayList<>();
                                         if (inner!=null && !inner.isEmpty()){
                                             shareder.addAll(inner);
                                         }
                                         if (external!=null && !external.isEmpty()){
                                             shareder.addAll(external);
                                         }
                                         weaTask.setShareder(shareder);
                                     }
                             }
                              default: break;
                         }
                 }
             }
         }
        return weaTask;
    }

    /**
     * 获取任务的创建人
     */
    public long getTaskCreator(long taskId) {
        // Returns -1 when the task or its creator is missing; exceptions from the remote call are
        // not caught.
        SimpleTask simpleTask = remoteTaskService.get(taskId);
        if (simpleTask != null && simpleTask.getCreator() != null) {
            return simpleTask.getCreator().getId();
        }
        return -1;
    }

    /**
     * 获取任务负责人
     */
    public long getTaskOwner(long taskId) {
        SimpleTask simpleTask = remoteTaskService.get(taskId);
        // Owner here means the task's manager; -1 signals a missing task or manager.
        if (simpleTask != null && simpleTask.getManager() != null) {
            return simpleTask.getManager().getId();
        }
        return -1;
    }

    /**
     * 获取人员范围(内部 外部)
     */
    public Map<String, List<Long>> getTaskShareder(long taskId, String tenantKey) {
        SimpleTask simpleTask = remoteTaskService.get(taskId);
        if (simpleTask != null) {
            List<ProjectShareEntry> shareEntrys = simpleTask.getShareEntrys();
            if (shareEntrys != null && !shareEntrys.isEmpty()) {
                // Only sharer-type entries are expanded; creator and primary entries are ignored.
                List<ProjectShareEntry> Shareder = shareEntrys.stream().filter(o -> o.getShareType() == ProjectShareType.sharer).collect(Collectors.toList());
                return getTaskShareder(Shareder, tenantKey);
            }
        }
        // An empty map, not a map with empty lists, signals a missing task or no share entries.
        return new HashMap<>();
    }

    /**
     * 获取人员范围(内部 外部)
     */
    public Map<String, List<Long>> getTaskShareder(List<ProjectShareEntry> projectShareEntries, String tenantKey) {
        // Once the input list is non-empty, both keys are present, even if their lists end up
        // empty.
        Map<String, List<Long>> result = new HashMap<>();
        if (projectShareEntries != null && !projectShareEntries.isEmpty()) {
            //筛选内部人员
            List<Long> innerSharers = new ArrayList<>();
            //筛选外部人员
            List<Long> externalSharers = new ArrayList<>();
            for (ProjectShareEntry projectShareEntry : projectShareEntries) {
                ProjectEntryType entryType = projectShareEntry.getEntryType();
                // Entries without an entry type are skipped rather than failing the whole
                // expansion.
                if (entryType == null) {
                    continue;
                }
                logger.info("hjt===>getTaskShareder==>entryType:"+entryType );
                switch (entryType) {
                    // Example: entries (user 5) and (external 9) give {"inner": [5], "external":
                    // [9]}.
                    case user: {
                        innerSharers.add(DataTransUtil.getLongValue(projectShareEntry.getSid()));
                        break;
                    }
                    case department: {
                        // A department entry adds every user id the department service returns for
                        // that department id.
                        List<WeaUser> depUsers = OrgConfig.getDepService().getDepUsers(DataTransUtil.getLongValue(projectShareEntry.getSid()));
                        if (depUsers!=null && !depUsers.isEmpty()){
                            innerSharers.addAll(depUsers.stream().map(WeaUser::getUserId).collect(Collectors.toList()));
                        }
                        break;
                    }
                    case group: {
                        List<WeaUser> groupUsers = OrgConfig.getGroupService().getGroupUsers(DataTransUtil.getLongValue(projectShareEntry.getSid()));
                        if (groupUsers!=null && !groupUsers.isEmpty()){
                            innerSharers.addAll(groupUsers.stream().map(WeaUser::getUserId).collect(Collectors.toList()));
                        }
                        break;
                    }
                    case all: {
                        // The "all" entry adds every internal user of the tenant, passing null for
                        // both filter arguments.
                        List<Long> allInUser = OrgConfig.getUserService().getAllInUser(tenantKey,null,null);
                        if (allInUser!=null && !allInUser.isEmpty()){
                            innerSharers.addAll(allInUser);
                        }
                        break;
                    }
                    case external: {
                        // External entries keep their raw sid and are never expanded.
                        externalSharers.add(DataTransUtil.getLongValue(projectShareEntry.getSid()));
                        break;
                    }
                }
            }
            result.put("inner", innerSharers);
            result.put("external", externalSharers);
        }
        return result;
    }

    public Map<Long, String> getAllRoles(String tenantKey) {
        Map<Long, String> roleMap = new HashMap<>();
        // Each role row maps its "id" to its "name"; a repeated id keeps the last name read.
        List<Map<String, Object>> roles = remoteTaskService.listAllTaskCustomRoles(tenantKey);
        for (Map<String, Object> role : roles) {
            roleMap.put(DataTransUtil.getLongValue(role.get("id")), DataTransUtil.null2String(role.get("name")));
        }
        return roleMap;
    }

    public List<Long> getRoleUsersById(long roleId, long taskId, String tenantKey) {
        // Returns the ids of employees holding the given custom role on the task, or an empty list
        // when there are none.
        List<SimpleEmployee> roleUsers = remoteTaskService.getCustomRoleInfoByTaskIdAndCustomRoleId(taskId, roleId, tenantKey);
        if (roleUsers != null && !roleUsers.isEmpty()) {
            return roleUsers.stream().map(IdEntity::getId).collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

}
