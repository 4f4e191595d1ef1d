/*
 * Works out which request-monitor permission types the current user holds on one request. It loads
 * the request's base record, then fetches permission share records twice: once for the request's
 * workflow and once for source sub id -1. It keeps only the records aimed at the user or the
 * user's roles and groups them by permission config id. For each permission type asked for, it
 * grants the type when some record's source scope covers the request creator's user, department or
 * sub-company. If the workflow is not valid and is flagged to stop flow data, the result is cut
 * down to a few types before it is logged and returned.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBeanParam;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.list.usersetting.SubordinateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionSourceTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTargetTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.constant.sharding.WorkflowTimeShardingTableEnum;
import com.zalmevel.workflow.common.dto.report.WfrHrInfoDTO;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.usersetting.SubordinateAcquireEntity;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Command that returns the permission types granted on one request, checked against the inherited
 * user field.
 */
public class DoFindRequestMonitorPermissionCmd extends AbstractReqMonitorPermissionCmd<List<RequestMonitorPermissionTypeEnum>> {

    /**
     * Request being checked; it also selects the sharding table that limits which types may be
     * granted.
     */
    private long requestId;

    /**
     * Single type to check; when null, execute checks every type from
     * getSupportPermissionTypeList.
     */
    private RequestMonitorPermissionTypeEnum permissionType;




    /**
     * Loads the request base record by id and tenant key; a missing record makes execute return an
     * empty list.
     */
    @Autowired
    RequestBaseInfoDao baseInfoDao;

    /**
     * Supplies the HR records (user, department and sub-company ids) that the current user's
     * permissions are matched against.
     */
    @Autowired
    private WflHrCommonUtil wflHrCommonUtil;

    private final Logger logger = LoggerFactory.getLogger(DoFindRequestMonitorPermissionCmd.class);

    /**
     * Leaves permissionType null, so every supported permission type is evaluated.
     */
    public DoFindRequestMonitorPermissionCmd(long requestId, WeaUser user) {
        this.requestId = requestId;
        this.user = user;


    }
    /**
     * Limits the evaluation to the given permission type, so the result holds at most that one
     * type.
     */
    public DoFindRequestMonitorPermissionCmd(long requestId, RequestMonitorPermissionTypeEnum permissionType, WeaUser user) {
        this.requestId = requestId;
        this.permissionType = permissionType;
        this.user = user;


    }


    /**
     * Runs in three stages: collect and filter the share records, find the user's org scope, then
     * test each permission type. Returns an empty list when the request is missing or no share
     * records exist.
     */
    @Override
    public List<RequestMonitorPermissionTypeEnum> execute(CommandContext commandContext) {
        //权限集合
        List<RequestMonitorPermissionTypeEnum> hasRightPermissionList = new ArrayList<>();
        // A value of 2 combined with an ALL sharding table for this request id restricts
        // evaluation to the types in shardingAllTablePermissions.
        int enableShardingTable = ShardingTableUtil.enableShardingTable();
        WorkflowTimeShardingTableEnum shardingTableEnum = ShardingTableUtil.getRequestIdShardingTable(requestId);

        List<RequestMonitorPermissionTypeEnum> permissionTypeList = new ArrayList<>();
        // A null type means all supported types, in the order that list gives them; the result
        // keeps that order.
        if (null == permissionType) {
            permissionTypeList.addAll(RequestMonitorPermissionTypeEnum.getSupportPermissionTypeList());
        } else {
            permissionTypeList.add(permissionType);
        }

        // Looked up before any permission query, because the workflow id and creator fields drive
        // everything below.
        RequestBaseInfoEntity requestBaseInfo = baseInfoDao.getRequestInfoById(requestId,user.getTenantKey());
        if(requestBaseInfo==null){
            return hasRightPermissionList;
        }

        //查出所有权限授权的数据
        PermissionShareBeanParam permissionShareBeanParam = new PermissionShareBeanParam();
        // These identifiers select the monitor permission scope on the request base table for the
        // current module and tenant.
        permissionShareBeanParam.setPermissionId("wfc_monitor");
        permissionShareBeanParam.setTableName("wfc_requestbase");
        permissionShareBeanParam.setModuleId("wfc_monitor");
        permissionShareBeanParam.setPermissionConfigSourceId(DataTransUtil.getLongValue(ModuleUtil.getModule()));
        permissionShareBeanParam.setTenantKey(user.getTenantKey());
        // The first query gets records set for this specific workflow.
        permissionShareBeanParam.setSourceSubId(requestBaseInfo.getWorkflowId());
        List<PermissionShareBean> allPermissionShareBeanList = new ArrayList<>(permissionShareService.findPermission(permissionShareBeanParam));
        // The second query, with source sub id -1, adds records that are not tied to one workflow;
        // both sets are merged into one list.
        permissionShareBeanParam.setSourceSubId(-1L);
        allPermissionShareBeanList.addAll(permissionShareService.findPermission(permissionShareBeanParam));
        //权限共享数据为空时返回空的权限集合
        if (CollectionUtils.isEmpty(allPermissionShareBeanList)) {
            // With no share records no type can be granted, so the HR and org lookups are skipped.
            return hasRightPermissionList;
        }

        // A detach admin skips the subordinate pre-scan and fails every sub-company, department
        // and subordinate check; only company-wide and appointed scopes can grant rights to such a
        // user.
        boolean isDetachAdmin = user.isDetachAdmin();
        //当前用户的角色信息
        List<WeaRole> userRoles = OrgConfig.getUserService().getUserRoles(user.getUserId(),user.getTenantKey());
        // Role ids are matched against the target id of role-type share records in the filter
        // below.
        List<Long> userRoleIds = userRoles.stream().map(WeaRole::getRoleId).collect(Collectors.toList());


        // Creator, creator department and creator sub-company are what each record's source scope
        // is tested against.
        Long creater = requestBaseInfo.getCreater();
        Long createrDeptId= requestBaseInfo.getCreatorDept();
        Long createrSubComId = requestBaseInfo.getCreatorSubCom();

        //根据当前用户获取hr组织信息
        List<WfrHrInfoDTO> allUserInfo = wflHrCommonUtil.getAllUserInfo(user,true,true);

        //获取当前用户下的所有userId
        List<Long> currAllUserIdList = allUserInfo.stream().map(WfrHrInfoDTO::getUserId).filter(item -> item != null && item > 0L).collect(Collectors.toList());
        //获取当前用户下的所有dptId
        List<Long> currAllDptIdList = allUserInfo.stream().map(WfrHrInfoDTO::getDepartMentId).filter(item -> item != null && item > 0L).collect(Collectors.toList());
        //获取当前用户下的所有subComId
        List<Long> currAllSubComIdList = allUserInfo.stream().map(WfrHrInfoDTO::getSubCompanyId).filter(item -> item != null && item > 0L).collect(Collectors.toList());

        //当前登录人所属部门的子部门的 部门id
        List<Long> currAllDptAndSubDptIdList = new ArrayList<>();
        //当前登录人所属分部的子分部的 分部id
        List<Long> currAllSubComAndSubComIdList = new ArrayList<>();
        // Each of the user's departments is expanded through getBeLongDeps; the combined list
        // backs the SUB_DEPARTMENT checks and may hold duplicates.
        if(ObjectUtil.isNotEmpty(currAllDptIdList)){
            List<Long> beLongDeps = new ArrayList<>();
            currAllDptIdList.stream().forEach(item->{
                List<Long> beLongDeps1 = OrgConfig.getDepService().getBeLongDeps(item, user.getTenantKey());
                if(ObjectUtil.isNotEmpty(beLongDeps1)){
                    beLongDeps.addAll(beLongDeps1);
                }
            });
            currAllDptAndSubDptIdList.addAll(beLongDeps);
        }

        // Each of the user's sub-companies is expanded through getSubIncludeIds in the same way,
        // for the SUB_BRAN_COMPANY checks.
        if(ObjectUtil.isNotEmpty(currAllSubComIdList)){
            List<Long> subIncludeIds = new ArrayList<>();
            currAllSubComIdList.stream().forEach(item->{
                List<Long> subIncludeIds1 = OrgConfig.getSubCompService().getSubIncludeIds(item, user.getTenantKey());
                if(ObjectUtil.isNotEmpty(subIncludeIds1)){
                    subIncludeIds.addAll(subIncludeIds1);
                }

            });
            currAllSubComAndSubComIdList.addAll(subIncludeIds);
        }

        //授权集合    根据当前登录用户及其角色筛选
        allPermissionShareBeanList = allPermissionShareBeanList.stream().filter(shareBean -> (shareBean.getTargetType() == RequestMonitorPermissionTargetTypeEnum.HRM_RESOURCE.getTypeId() && currAllUserIdList.contains(shareBean.getTargetId().longValue())) ||
                (shareBean.getTargetType() == RequestMonitorPermissionTargetTypeEnum.ADMIN_RESOURCE.getTypeId() && currAllUserIdList.contains(shareBean.getTargetId().longValue())) ||
                (shareBean.getTargetType() == RequestMonitorPermissionTargetTypeEnum.ROLE_COMPANY.getTypeId() && userRoleIds.indexOf(shareBean.getTargetId()) > -1)).collect(Collectors.toList());

        // Groups the filtered records by permission config id, so each config is judged as one
        // unit. For example, config 7 may hold a record for workflow 5 and a record for -1.
        Map<Long, List<PermissionShareBean>> allPermissionShareBeanListMap = new HashMap<>();
        for (PermissionShareBean shareBean : allPermissionShareBeanList) {
            List<PermissionShareBean> permissionShareBeanList = allPermissionShareBeanListMap.get(shareBean.getPermissionConfigId());
            if(permissionShareBeanList == null){
                permissionShareBeanList = new ArrayList<>();
            }
            permissionShareBeanList.add(shareBean);
            allPermissionShareBeanListMap.put(shareBean.getPermissionConfigId(),permissionShareBeanList);
        }

        // Only these types can be granted when the request maps to the ALL sharding table under
        // sharding mode 2.
        List<RequestMonitorPermissionTypeEnum> shardingAllTablePermissions = Arrays.asList(RequestMonitorPermissionTypeEnum.VIEW,
                RequestMonitorPermissionTypeEnum.DELETE, RequestMonitorPermissionTypeEnum.VIEW_EDIT_SIGN_LOG);

        // Pre-scan that sets these flags only when a matching record uses a direct-reports or
        // all-reports scope, so the subordinate lookups below run only when needed.
        boolean hasDirectBelongUser = false;
        boolean hasAllBelongUser = false;
        if (!isDetachAdmin) {
            for (RequestMonitorPermissionTypeEnum permissionTypeEnum : permissionTypeList) {
                // Once both flags are set, there is nothing left to find.
                if (hasDirectBelongUser && hasAllBelongUser) {
                    break;
                }

                // Integer permission ids that count as granting this type; a record matches when
                // its permission type is in this list.
                List<Integer> tempPermissionTypeList = RequestMonitorPermissionTypeEnum.getAllPermissionTypeList(permissionTypeEnum);

                //分表查询所有表时只支持部分功能，不支持的功能跳过
                if (enableShardingTable == 2 && shardingTableEnum == WorkflowTimeShardingTableEnum.ALL && !shardingAllTablePermissions.contains(permissionTypeEnum)) {
                    continue;
                }


                for (Map.Entry<Long, List<PermissionShareBean>> longListEntry : allPermissionShareBeanListMap.entrySet()) {
                    if(hasDirectBelongUser && hasAllBelongUser){
                        break;
                    }

                    List<PermissionShareBean> permissionShareBeanList = longListEntry.getValue();
                    // True when this config has a record for the request's exact workflow.
                    // Example: workflow 5, records with sub ids 5 and -1 gives true, so only the
                    // sub id 5 record is considered.
                    boolean hasSingleSet = permissionShareBeanList.stream().map(PermissionShareBean::getSourceSubId).collect(Collectors.toList()).indexOf(requestBaseInfo.getWorkflowId())>-1 ;

                    for (PermissionShareBean shareBean : permissionShareBeanList) {
                        //判断是否需要获取直接下级或所有下级
                        if(tempPermissionTypeList.indexOf(shareBean.getPermissionType())>-1 && (!hasSingleSet || (hasSingleSet && shareBean.getSourceSubId().longValue() == requestBaseInfo.getWorkflowId()))){
                            // The same match rule as the grant loop below keeps the flags
                            // consistent with the records that can actually grant.
                            RequestMonitorPermissionSourceTypeEnum permissionSourceTypeEnum = RequestMonitorPermissionSourceTypeEnum.getRequestMonitorSourceTypeBySourceType(shareBean.getSourceType());
                            // A company-wide record needs no subordinate list, so scanning of this
                            // config's remaining records stops here.
                            if (permissionSourceTypeEnum == RequestMonitorPermissionSourceTypeEnum.COMPANY || permissionSourceTypeEnum == RequestMonitorPermissionSourceTypeEnum.COMPANY_ALL) {
                                break;
                            } else if (permissionSourceTypeEnum == RequestMonitorPermissionSourceTypeEnum.DIRECT_REPORTS ||
                                    permissionSourceTypeEnum == RequestMonitorPermissionSourceTypeEnum.DIRECT_REPORTS_ALL) {
                                // Direct-reports scope needs the direct subordinate list.
                                hasDirectBelongUser = true;
                            }
                            // Any scope other than all-reports leaves hasAllBelongUser unchanged.
                            if (permissionSourceTypeEnum != RequestMonitorPermissionSourceTypeEnum.ALL_REPORTS && permissionSourceTypeEnum != RequestMonitorPermissionSourceTypeEnum.ALL_REPORTS_ALL) {
                                continue;
                            }
                            hasAllBelongUser = true;

                        }
                    }

                }
            }
        }

        //获取当前登录用户的直接下级与所有下级
        List<Long> directBelongUserList = new ArrayList<>();
        List<Long> allBelongUserList = new ArrayList<>();
        if (hasDirectBelongUser) {
            // Fetched only when flagged; otherwise it stays empty, so the direct-reports checks
            // below cannot pass.
            directBelongUserList = WflHrCommonUtil.getUserAllSubordinateIds(user, new SubordinateAcquireEntity(true, SubordinateTypeEnum.DIRECT_SUBORDINATES, false, false));
        }
        if (hasAllBelongUser) {
            allBelongUserList = WflHrCommonUtil.getUserAllSubordinateIds(user, new SubordinateAcquireEntity(true, SubordinateTypeEnum.ALL_SUBORDINATES, false, false));
        }

        // Reset for each type, so one granted type never carries over to the next.
        boolean hasRight = false;
        //遍历出所有的权限集合
        for (RequestMonitorPermissionTypeEnum permissionTypeEnum : permissionTypeList) {
            List<Integer> tempPermissionTypeList = RequestMonitorPermissionTypeEnum.getAllPermissionTypeList(permissionTypeEnum);
            //每次开始就是假设当前人是无权限的
            hasRight = false;

            //分表查询所有表时只支持部分功能，不支持的功能跳过
            if (enableShardingTable == 2 && shardingTableEnum == WorkflowTimeShardingTableEnum.ALL && !shardingAllTablePermissions.contains(permissionTypeEnum)) {

                // Skipped types are left out of the result entirely.
                continue;
            }

            //获取当前功能模块的权限清单
            for (Map.Entry<Long, List<PermissionShareBean>> longListEntry : allPermissionShareBeanListMap.entrySet()) {
                // Same exact-workflow preference as in the pre-scan: when a config has a record
                // for this workflow, its -1 records are ignored.
                List<PermissionShareBean> permissionShareBeanList = longListEntry.getValue();
                boolean hasSingleSet = permissionShareBeanList.stream().map(PermissionShareBean::getSourceSubId).collect(Collectors.toList()).indexOf(requestBaseInfo.getWorkflowId())>-1 ;
                for (PermissionShareBean shareBean : permissionShareBeanList) {
                    // Records whose permission type does not match, or that lose to an
                    // exact-workflow record, fall to the else branch and are skipped.
                    if(tempPermissionTypeList.indexOf(shareBean.getPermissionType())>-1 && (!hasSingleSet || (hasSingleSet && shareBean.getSourceSubId().longValue() == requestBaseInfo.getWorkflowId()))){
                        // The first record whose scope covers the creator grants the type and ends
                        // the scan of this config. The appointed scopes compare the record's
                        // source id with the creator's sub-company, department or user id and
                        // ignore the user's org position.
                        RequestMonitorPermissionSourceTypeEnum permissionSourceTypeEnum = RequestMonitorPermissionSourceTypeEnum.getRequestMonitorSourceTypeBySourceType(shareBean.getSourceType());
                        if (permissionSourceTypeEnum == RequestMonitorPermissionSourceTypeEnum.COMPANY || permissionSourceTypeEnum == RequestMonitorPermissionSourceTypeEnum.COMPANY_ALL) {
                            // Company scope grants the type whatever the creator is.
                            hasRight = true;
                            break;
                        } else if(!isDetachAdmin && (permissionSourceTypeEnum == RequestMonitorPermissionSourceTypeEnum.BRAN_COMPANY || permissionSourceTypeEnum == RequestMonitorPermissionSourceTypeEnum.BRAN_COMPANY_ALL)
                                && currAllSubComIdList.contains(createrSubComId)){
                            // Branch scope passes when the creator's sub-company is one of the
                            // user's own sub-companies.
                            hasRight = true;
                            break;
                        }  else if(!isDetachAdmin && (permissionSourceTypeEnum == RequestMonitorPermissionSourceTypeEnum.SUB_BRAN_COMPANY || permissionSourceTypeEnum == RequestMonitorPermissionSourceTypeEnum.SUB_BRAN_COMPANY_ALL)
                                && (currAllSubComAndSubComIdList.indexOf(createrSubComId)>-1 || currAllSubComIdList.contains(createrSubComId))){
                            // Sub-branch scope also accepts the sub-companies expanded from the
                            // user's own. Example: the user is in sub-company 10, which includes
                            // 11, and the creator is in 11, so the type is granted.
                            hasRight = true;
                            break;
                        } else if((permissionSourceTypeEnum == RequestMonitorPermissionSourceTypeEnum.APPOINT_BRAN_COMPANY || permissionSourceTypeEnum == RequestMonitorPermissionSourceTypeEnum.APPOINT_BRAN_COMPANY_ALL)
                                && createrSubComId.equals(shareBean.getSourceId())){
                            // An appointed sub-company must equal the record's source id exactly.
                            hasRight = true;
                            break;
                        } else if(!isDetachAdmin && (permissionSourceTypeEnum == RequestMonitorPermissionSourceTypeEnum.DEPARTMENT || permissionSourceTypeEnum == RequestMonitorPermissionSourceTypeEnum.DEPARTMENT_ALL)
                                && currAllDptIdList.contains(createrDeptId)){
                            // Department scope passes only on the user's own department ids.
                            hasRight = true;
                            break;
                        } else if(!isDetachAdmin && (permissionSourceTypeEnum == RequestMonitorPermissionSourceTypeEnum.SUB_DEPARTMENT || permissionSourceTypeEnum == RequestMonitorPermissionSourceTypeEnum.SUB_DEPARTMENT_ALL)
                                && (currAllDptAndSubDptIdList.indexOf(createrDeptId)>-1 || currAllDptIdList.contains(createrDeptId))){
                            // Sub-department scope also accepts the departments expanded from the
                            // user's own departments.
                            hasRight = true;
                            break;
                        } else if((permissionSourceTypeEnum == RequestMonitorPermissionSourceTypeEnum.APPOINT_DEPARTMENT || permissionSourceTypeEnum == RequestMonitorPermissionSourceTypeEnum.APPOINT_DEPARTMENT_ALL)
                                && createrDeptId.equals(shareBean.getSourceId())){
                            hasRight = true;
                            break;
                        } else if(!isDetachAdmin && (permissionSourceTypeEnum == RequestMonitorPermissionSourceTypeEnum.DIRECT_REPORTS || permissionSourceTypeEnum == RequestMonitorPermissionSourceTypeEnum.DIRECT_REPORTS_ALL)
                                && directBelongUserList.indexOf(creater)>-1){
                            // Uses the direct subordinate list, which is empty unless the pre-scan
                            // flagged it.
                            hasRight = true;
                            break;
                        } else if(!isDetachAdmin && (permissionSourceTypeEnum == RequestMonitorPermissionSourceTypeEnum.ALL_REPORTS || permissionSourceTypeEnum == RequestMonitorPermissionSourceTypeEnum.ALL_REPORTS_ALL)
                                && allBelongUserList.indexOf(creater)>-1){
                            // Uses the all-subordinates list, which is filled under the same
                            // condition.
                            hasRight = true;
                            break;
                        } else if((permissionSourceTypeEnum == RequestMonitorPermissionSourceTypeEnum.APPOINT_HRM || permissionSourceTypeEnum == RequestMonitorPermissionSourceTypeEnum.APPOINT_HRM_ALL)
                                && creater.equals(shareBean.getSourceId())){
                            // An appointed person must be the creator.
                            hasRight = true;
                            break;
                        }

                    } else{
                        // A record that is not applicable is skipped without affecting hasRight.
                        continue;
                    }

                }
                // One granting config is enough, so the other configs are not checked for this
                // type.
                if (hasRight) {
                    break;
                }


            }
            // Types are added in evaluation order, so each type appears at most once.
            if (hasRight) {
                hasRightPermissionList.add(permissionTypeEnum);
            }
        }

        // Loads the workflow definition for the request's workflow to check its status.
        List<WfpBaseInfoEntity> workflowBaeInfo = RequestListDataUtil.getWorkflowBaeInfo(Collections.singletonList(requestBaseInfo.getWorkflowId()), user);
        // Non-empty only when the workflow's status is not VALID and its stop-flow-data flag
        // equals 1.
        List<Long> workflowIdList = workflowBaeInfo.stream().filter(child -> child.getStatus() != WfpBaseStatus.VALID && child.getStopFlowData() == 1).map(WfpBaseInfoEntity::getId).collect(Collectors.toList());
        //流程不生效
        if (workflowIdList.size() > 0) {
            // In that state only VIEW, DELETE and FORCE_ARCHIVING are kept from the granted types,
            // in their existing order.
            List<RequestMonitorPermissionTypeEnum> stopSupType = new ArrayList<>(Arrays.asList(RequestMonitorPermissionTypeEnum.VIEW, RequestMonitorPermissionTypeEnum.DELETE, RequestMonitorPermissionTypeEnum.FORCE_ARCHIVING));
            hasRightPermissionList = hasRightPermissionList.stream().filter(stopSupType::contains).collect(Collectors.toList());
        }

        // Logs the request id with the final list, after any narrowing.
        logger.info("本次校验的requestid：{}，权限集合：{}" ,requestId, ArrayUtils.toString(hasRightPermissionList));

        // May be empty; the caller gets only the types that passed every check above.
        return hasRightPermissionList;
    }
}
