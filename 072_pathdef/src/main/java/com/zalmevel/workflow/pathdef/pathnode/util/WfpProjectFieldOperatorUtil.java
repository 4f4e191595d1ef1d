/*
 * Resolves people and details of a project for workflow operators by calling the remote mainline
 * service and turning its answers into workflow user and project objects. The lookups for the
 * manager, the participants and all members each send a one-element id list, merge every non-empty
 * employee list in the reply, and log and swallow remote failures. The participant and all-member
 * lookups then keep only users inside a security-level range when the tenant enables security
 * levels. The role lookups send a query type that depends on the operator level and virtual id,
 * and map the reply to users or to a role name.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.util.JsonUtil;
import com.zalmevel.project.entity.SimpleMainline;
import com.zalmevel.project.entity.share.ProjectShareType;
import com.zalmevel.project.service.RemoteMainlineService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorObjLevelType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorVirtualType;
import com.zalmevel.workflow.common.entity.org.WeaProject;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class WfpProjectFieldOperatorUtil {

    private static Logger log = LoggerFactory.getLogger(WfpProjectFieldOperatorUtil.class);

    /**
     * Remote mainline client shared by every method here: each call times out after 3000 ms and is
     * retried once, and most callers catch its exceptions so that a failure yields an empty or
     * default result.
     */
    @RpcReference(timeout = 3000, retries = 1)
    private RemoteMainlineService remoteMainlineService;

    /**
     * 获取项目负责人
     *
     * @param projectId 项目id
     */
    public WeaUser getProjectUserManager(long projectId, String tenantKey) {
        // Filled from the remote reply; it stays empty when the call fails, returns null or
        // returns only empty lists, which makes the method return null.
        List<SimpleEmployee> emps = new ArrayList<>();
        List<Long> targetIds = new ArrayList<Long>();
        targetIds.add(projectId);
        try {
            // Asks only for primary-share employees of this one project; the reply is a map from
            // project id to employees.
            Map<Long, List<SimpleEmployee>> mapeEntitys = remoteMainlineService.queryMainlineEmployees(ProjectShareType.primary, targetIds, tenantKey);
            if (mapeEntitys != null && mapeEntitys.size() > 0) {
                Iterator iterator = mapeEntitys.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Long, List<SimpleEmployee>> entry = (Map.Entry<Long, List<SimpleEmployee>>) iterator.next();
                    if (entry.getValue() != null && entry.getValue().size() > 0) {
                        emps.addAll(entry.getValue());
                    }
                }
            }
        } catch (Exception e) {
            log.error("qzm=========getProjectUserManager 失败", e);
        }
        WeaUser weaUser = null;
        // Only the first collected employee becomes the manager, so with several primary employees
        // the result follows the map's iteration order and the list order.
        if (emps.size() > 0) {
            weaUser = OrgUtil.transSimpleEmployee2WeaUser(emps.get(0));
        }
        return weaUser;
    }

    /**
     * 获取项目参与人
     */
    public List<WeaUser> getProjectUserJoin(long projectId, Integer minLevel, Integer maxLevel, String tenantKey) {
        List<Long> targetIds = new ArrayList<Long>();
        targetIds.add(projectId);
        List<SimpleEmployee> emps = new ArrayList<>();
        try {
            // Same merge as the manager lookup, but for participant-share employees, and all of
            // them are kept.
            Map<Long, List<SimpleEmployee>> mapeEntitys = remoteMainlineService.queryMainlineEmployees(ProjectShareType.participants, targetIds, tenantKey);
            if (mapeEntitys != null && mapeEntitys.size() > 0) {
                Iterator iterator = mapeEntitys.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Long, List<SimpleEmployee>> entry = (Map.Entry<Long, List<SimpleEmployee>>) iterator.next();
                    if (entry.getValue() != null && entry.getValue().size() > 0) {
                        emps.addAll(entry.getValue());
                    }
                }
            }
        } catch (Exception e) {
            log.error("qzm===========getProjectUserJoin 失败", e);
        }
        List<WeaUser> userList = OrgUtil.transSimpleEmployeeList2WeaUser(emps);

        // Without tenant security levels the converted list is returned unfiltered, and the level
        // arguments are ignored.
        boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(tenantKey);
        if (enableSecurityLevel) {
            // A null bound falls back to the tenant's allowed minimum or maximum, so a caller can
            // fix one bound and leave the other to the tenant settings.
            if (minLevel == null) {
                minLevel = OrgConfig.getUserService().getAllowMinLevel(tenantKey);
            }
            if (maxLevel == null) {
                maxLevel = OrgConfig.getUserService().getAllowMaxLevel(tenantKey);
            }
            // The lambda needs effectively final copies because minLevel and maxLevel may have
            // been reassigned above.
            Integer finalMinLevel = minLevel;
            Integer finalMaxLevel = maxLevel;
            userList = userList.stream().filter(o -> {
                // Both bounds are inclusive: with min 10 and max 50, users at levels 10 and 50
                // stay and a user at level 60 is dropped.
                if (DataTransUtil.getIntValue(o.getSecLevel()) >= finalMinLevel && DataTransUtil.getIntValue(o.getSecLevel()) <= finalMaxLevel) {
                    return true;
                } else {
                    return false;
                }
            }).collect(Collectors.toList());
        }
        return userList;
    }

    /**
     * 获取项目所有人员
     */
    public List<WeaUser> getPrjectAllUser(long projectId, Integer minLevel, Integer maxLevel, String tenantKey) {
        List<Long> targetIds = new ArrayList<Long>();
        targetIds.add(projectId);
        List<SimpleEmployee> emps = new ArrayList<>();
        try {
            // Passes null instead of a share type, so the set of employees returned depends on how
            // the remote service treats a missing type; the filtering below matches the
            // participant lookup.
            Map<Long, List<SimpleEmployee>> mapeEntitys = remoteMainlineService.queryMainlineEmployees(null, targetIds, tenantKey);
            if (mapeEntitys != null && mapeEntitys.size() > 0) {
                Iterator iterator = mapeEntitys.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Long, List<SimpleEmployee>> entry = (Map.Entry<Long, List<SimpleEmployee>>) iterator.next();
                    if (entry.getValue() != null && entry.getValue().size() > 0) {
                        emps.addAll(entry.getValue());
                    }
                }
            }
        } catch (Exception e) {
            log.error("qzm=======getPrjectAllUser 失败", e);
        }

        List<WeaUser> userList = OrgUtil.transSimpleEmployeeList2WeaUser(emps);
        boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(tenantKey);
        if (enableSecurityLevel) {
            if (minLevel == null) {
                minLevel = OrgConfig.getUserService().getAllowMinLevel(tenantKey);
            }
            if (maxLevel == null) {
                maxLevel = OrgConfig.getUserService().getAllowMaxLevel(tenantKey);
            }

            Integer finalMinLevel = minLevel;
            Integer finalMaxLevel = maxLevel;
            userList = userList.stream().filter(o -> {
                if (DataTransUtil.getIntValue(o.getSecLevel()) >= finalMinLevel && DataTransUtil.getIntValue(o.getSecLevel()) <= finalMaxLevel) {
                    return true;
                } else {
                    return false;
                }
            }).collect(Collectors.toList());
        }
        return userList;
    }

    /**
     * 通过项目id获取项目
     */
    public WeaProject getProjectById(long projectId) {
        // Unlike the other lookups this call is not wrapped in try/catch, so remote exceptions
        // reach the caller; the current employee is sent along with the id.
        SimpleMainline simpleMainline = remoteMainlineService.queryMainlineBack(projectId, OrgUtil.getCurrentSimpleEmployee());
        return transSimpleMainline2WeaProject(simpleMainline);
    }

    public boolean isOpenProjectOrganizationVirtual(String tenantKey){
        // Stays false unless the remote service answers code 200 with a non-null value, so
        // failures and empty answers read as "not open".
        boolean result = false;
        try {
            WeaResult<Boolean> booleanWeaResult = remoteMainlineService.queryProjectOrganizationOpenStatus(tenantKey);
            if (booleanWeaResult.getCode() == 200 && booleanWeaResult.getData() != null){
                result = booleanWeaResult.getData();
            }
        } catch (Exception e) {
            // No-provider and network exceptions get an extra, labelled log line before the
            // generic one; the caller still gets false.
            if ( WeaverDubboSentinelUtil.isRpcNoProviderException(e) ||  WeaverDubboSentinelUtil.isRpcNetWorkException(e) ){
                log.error("WfpProjectFieldOperatorUtil.isOpenProjectOrganizationVirtual WeaverDubboSentinel Trigger",e);
            }
            log.error("error:",e);
        }
      return result;
    }

    /**
     * 通过项目角色 id 项目id 查询 用户
     */
    public List<WeaUser> getProjectRoleUser(long projectId, long projectRoleId, OperatorObjLevelType objLevelType , long virtualId, String tenantKey) {
        // Stays empty when the remote call fails or yields no members, so callers get an empty
        // list rather than null.
        List<WeaUser> operator = new ArrayList<>();

        Map<String, String> params = new HashMap<>();
        params.put("mainlineId", DataTransUtil.null2String(projectId));
        params.put("customRoleId", DataTransUtil.null2String(projectRoleId));
        String queryType = "";
        // Query type mapping: PROJECT_SELF gives "prjOrg" for the single-project-organisation
        // virtual id and "self" otherwise; PROJECT_MANAGER gives "prjOrgSuperiors" or "self" in
        // the same way.
        if (objLevelType == OperatorObjLevelType.PROJECT_SELF) {
            if (virtualId == OperatorVirtualType.SINGLE_PROJECT_ORGANIZE.getType()) {
                queryType = "prjOrg";
            } else {
                queryType = "self";
            }

        } else if (objLevelType == OperatorObjLevelType.PROJECT_MANAGER) {
            if (virtualId == OperatorVirtualType.SINGLE_PROJECT_ORGANIZE.getType()) {
                queryType = "prjOrgSuperiors";
            } else {
                queryType = "self";
            }
        }
        // Any other level type leaves the query type as an empty string.
        params.put("queryType", queryType);
        // Stays null if the remote call throws, which the checks below treat like a non-200
        // answer.
        WeaResult<List<Object>> result = null;
        try {
             result = remoteMainlineService.queryCustomRoleMembers(params, tenantKey);
        } catch (Exception e) {
            if ( WeaverDubboSentinelUtil.isRpcNoProviderException(e) ||  WeaverDubboSentinelUtil.isRpcNetWorkException(e) ){
                log.error("WfpProjectFieldOperatorUtil.getProjectRoleUser WeaverDubboSentinel Trigger",e);
            }
            log.error("error:",e);
        }
        List<Long> resultUsers = new ArrayList<>();
        log.error("params:" + JsonUtil.toJsonString(params) + " result:" + JsonUtil.toJsonString(result));
        if (result != null && result.getCode() == 200) {
            List<Object> data = result.getData();
            if (data != null) {
                for (Object userId : data) {
                    // The service returns untyped member ids, so each one is converted to a long
                    // before any user lookup.
                    resultUsers.add(DataTransUtil.getLongValue(userId));
                }
            }
        }
        // For the manager level without the project organisation, the role members themselves are
        // not operators; each member's manager is used instead.
        if (objLevelType == OperatorObjLevelType.PROJECT_MANAGER && virtualId != OperatorVirtualType.SINGLE_PROJECT_ORGANIZE.getType()) {
            //只有上级类型的角色才处理 上级有效性
            for (Long resultUser : resultUsers) {
                WeaUser manager = null;
                // Virtual id 1 uses the plain manager lookup; any other virtual id asks for the
                // manager within that virtual organisation.
                if (virtualId == 1){
                    manager = OrgConfig.getUserService().getManager(resultUser);
                }else {
                    manager = OrgConfig.getUserService().getManager(resultUser,virtualId);
                }
                log.error("resultUser:["+resultUser+"] manager:"+JsonUtil.toJsonString(manager));
                // A manager is kept only when it exists and has a positive user id, so members
                // without a valid manager add nothing.
                if (manager != null  && DataTransUtil.getLongValue(manager.getUserId()) > 0) {
                    operator.add(manager);
                }
            }
        } else if (!resultUsers.isEmpty()) {
            // Every other case turns the member ids straight into users in one batch lookup.
            List<WeaUser> userList = OrgUtil.getUserList(resultUsers);
            if (userList != null && !userList.isEmpty()) {
                operator.addAll(userList);
            }
        }
        return operator;
    }


    /**
     * 通过角色id 得到 角色名称
     */
    public String getProjectRoleName(long projectRoleId, String tenantKey) {
        // Stays null when the remote call throws, so the name below stays empty.
        WeaResult<Map<Long, Map<String, Object>>> mapWeaResult = null;
        try {
            mapWeaResult = remoteMainlineService.queryCustomRole(Collections.singletonList(projectRoleId),true,tenantKey);
        } catch (Exception e) {
            if ( WeaverDubboSentinelUtil.isRpcNoProviderException(e) ||  WeaverDubboSentinelUtil.isRpcNetWorkException(e) ){
                log.error("WfpProjectFieldOperatorUtil.getProjectRoleName WeaverDubboSentinel Trigger",e);
            }
            log.error("error:",e);
        }
        // Empty string is the result for a failed call, a non-200 code, missing data or an unknown
        // role id.
        String projectRoleName = "";
        if (mapWeaResult != null) {
            int code = mapWeaResult.getCode();
            if (code == 200) {
                Map<Long, Map<String, Object>> data = mapWeaResult.getData();
                Map<String, Object> objectMap = data == null ? null : data.get(projectRoleId);
                if (objectMap != null) {
                    projectRoleName = DataTransUtil.null2String(objectMap.get("name"));
                    // A delete type of 1 appends the localised deleted label: a role named
                    // "Reviewer" becomes "Reviewer(已删除)" when the label resolves to its default
                    // text.
                    int deleteType = DataTransUtil.getIntValue(objectMap.get("deleteType"));
                    if (deleteType == 1) {
                        projectRoleName = String.format("%s%s",projectRoleName, SystemEnv.getHtmlLabelName(73528L,"(已删除)"));
                    }
                }
            }
        }
        return projectRoleName;
    }


    /**
     * 项目对象转换
     */
    public WeaProject transSimpleMainline2WeaProject(SimpleMainline simpleMainline) {
        // Precondition: the mainline and its creator must be non-null, since both are dereferenced
        // without checks.
        WeaProject weaProject = new WeaProject();
        weaProject.setProjectId(DataTransUtil.getLongValue(simpleMainline.getId()));
        weaProject.setName(DataTransUtil.null2String(simpleMainline.getName()));
        weaProject.setCreator(DataTransUtil.getLongValue(simpleMainline.getCreator().getId()));
        // The boolean delete flag is stored as 1 for deleted and 0 otherwise.
        weaProject.setDeleteType(simpleMainline.isDelete() ? 1 : 0);
        weaProject.setTenantKey(DataTransUtil.null2String(simpleMainline.getTenantKey()));
        weaProject.setCreateTime(simpleMainline.getCreateTime());
        weaProject.setUpdateTime(simpleMainline.getLastUpdateTime());
        return weaProject;
    }


}
