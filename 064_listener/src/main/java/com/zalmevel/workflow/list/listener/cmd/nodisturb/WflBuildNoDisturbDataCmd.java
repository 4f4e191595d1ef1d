package com.zalmevel.workflow.list.listener.cmd.nodisturb;

import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.nodisturb.WflNoDisturbOperateTypeEnum;
import com.zalmevel.workflow.common.constant.nodisturb.WflNoDisturbSourceTypeEnum;
import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.dto.operate.WfcOperateDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbRWorkflowEntity;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbSetEntity;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbUserRRequestEntity;
import com.zalmevel.workflow.common.entity.operate.WfcSimpleOperateEntity;
import com.zalmevel.workflow.common.entity.operate.WfcSimpleOperateTodoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbUserRRequestDao;
import com.zalmevel.workflow.list.base.dao.operate.WfcOperateTodoDao;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.base.util.WflNoDisturbCommonUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.curator.shaded.com.google.common.collect.ImmutableList;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 构建免打扰数据
 */
public class WflBuildNoDisturbDataCmd extends AbstractCommand<WflCommonRtnDTO<List<WeaUser>>> {

    /**
     * Supplies the permission check and the cached no-disturb settings and their workflow links.
     */
    @Autowired
    private WflNoDisturbCommonUtil wflNoDisturbCommonUtil;

    /**
     * Reads and writes the per-user, per-request no-disturb records, which are soft-deleted by
     * setting delete_type to 3.
     */
    @Autowired
    private WflNoDisturbUserRRequestDao wflNoDisturbUserRRequestDao;

    @Autowired
    private WfcOperateTodoDao wfcOperateTodoDao;

    @Autowired
    private RequestBaseInfoDao requestBaseInfoDao;

    /**
     * Remote service in the "workflow_engine" group; used only to turn workflowId into its fixed
     * version id.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    private Long requestId;

    private Long workflowId;     //请求的当前流程

    /**
     * Raw user ids to evaluate; duplicates are allowed and removed before lookup.
     */
    private List<Long> operateUserIdList;

    /**
     * Acting user: its tenant key scopes all queries, its language picks the error labels, and its
     * id is the creator of inserted records.
     */
    private WeaUser weaUser;

    /**
     * Only stores the arguments; all checks happen in execute.
     */
    public WflBuildNoDisturbDataCmd(Long requestId, Long worflowId, List<Long> operateUserIdList, WeaUser weaUser) {
        this.requestId = requestId;
        this.workflowId = worflowId;
        this.operateUserIdList = operateUserIdList;
        this.weaUser = weaUser;
    }

    /**
     * Fails on missing input, on users that cannot be resolved, and on an unknown workflow;
     * returns success with an empty list when no user has no-disturb permission.
     */
    @Override
    public WflCommonRtnDTO<List<WeaUser>> execute(CommandContext commandContext) {
        // workflowId is not checked here; a null id is passed to the remote lookup as it is.
        if (this.requestId == null || Objects.isNull(this.operateUserIdList) || weaUser == null) {
            return WflCommonRtnDTO.fail("invalid params: params is null!!!");
        }
        // Duplicate ids are removed first, so each user is resolved only once.
        List<WeaUser> userList = OrgUtil.getUserList(this.operateUserIdList.stream().distinct().collect(Collectors.toList()));
        // The error message lists the ids as given, duplicates included.
        if (userList.isEmpty()) {
            return WflCommonRtnDTO.fail(SystemEnv.getHtmlLabelName(179403L, weaUser.getLanguageId(), weaUser.getTenantKey(), "获取用户信息失败, 对应数据为空!!! userId 为：") + StringUtils.join(this.operateUserIdList, ","));
        }
        //先对用户去重，然后遍历免打扰的设置，获取出来应该免打扰的人，然后更新待办数据
        WflCommonRtnDTO<List<WeaUser>> commonRtnDTO = new WflCommonRtnDTO();
        // Collects master ids from both branches below; it can hold repeats, which the contains
        // check at the end ignores.
        List<Long> rtnUserMasterIdList = new ArrayList<>();
        commonRtnDTO.setSuccFlag(true);
        commonRtnDTO.setRtnData(new ArrayList<>());

        // Relies on one entry per userId, because Collectors.toMap without a merge function throws
        // IllegalStateException on a duplicate key.
        Map<Long, WeaUser> userEntityMap = userList.stream().collect(Collectors.toMap(WeaUser::getUserId, item -> item));
        // Nothing is written when this is empty; the caller gets success with an empty list.
        List<Long> hasPermissionUserIdList = wflNoDisturbCommonUtil.hasNoDisturbPermission(userList.stream().map(WeaUser::getUserId).collect(Collectors.toList()), weaUser);
        if (hasPermissionUserIdList.isEmpty()) {
            return commonRtnDTO;
        }
        List<WfpBaseInfoEntity> baseInfoByIdS = wfpPathRest.getBaseInfoByIdS(Arrays.asList(this.workflowId), weaUser.getUserId());
        if (baseInfoByIdS.isEmpty()) {
            return WflCommonRtnDTO.fail(SystemEnv.getHtmlLabelName(179404L, weaUser.getLanguageId(), weaUser.getTenantKey(), "获取审批流信息失败, 对应数据为空!!! workflowId 为：") + this.workflowId);
        }
        // This version id is compared with the workflow links of the no-disturb settings and
        // stored on new records.
        long fixedVersionId = baseInfoByIdS.get(0).getFixedVersionId();
        List<WeaUser> permissionUserList = new ArrayList<>();
        // Keeps only permitted ids that resolved to a user, in the order the permission check
        // returned them.
        for (Long userId : hasPermissionUserIdList) {
            if (userEntityMap.containsKey(userId)) {
                permissionUserList.add(userEntityMap.get(userId));
            }
        }
        LocalDateTime currDt = LocalDateTime.now();
        List<Long> hasPermissionUserMasterIdList = permissionUserList.stream().map(WeaUser::getMainUserId).collect(Collectors.toList());
        WfcOperateDto operateTodoDto = new WfcOperateDto();
        operateTodoDto.setModule(ModuleUtil.getModuleType().getType());
        operateTodoDto.setTenantKey(this.weaUser.getTenantKey());
        operateTodoDto.setDeleteType(0);
        operateTodoDto.setRequestIdList(ImmutableList.of(this.requestId));
        operateTodoDto.setUserIdList(hasPermissionUserIdList);
        List<WfcSimpleOperateTodoEntity> operateTodoEntities = wfcOperateTodoDao.selectListOperateTodoByCondition(null, operateTodoDto);
        Map<Long, List<WfcSimpleOperateTodoEntity>> operateTodoListByUserMasterId = operateTodoEntities.stream().collect(Collectors.groupingBy(WfcSimpleOperateEntity::getUserMasterId));
        List<Long> existOpeTodoUserMasterIdList = operateTodoEntities.stream().map(WfcSimpleOperateEntity::getUserMasterId).collect(Collectors.toList());
        List<Long> noExistOpeTodoUserMasterIdList = hasPermissionUserMasterIdList.stream().filter(userId -> !existOpeTodoUserMasterIdList.contains(userId)).collect(Collectors.toList());
        if (existOpeTodoUserMasterIdList.size() > 0) {
            dealWithExistOpeTodoNoDisturbData(operateTodoListByUserMasterId, existOpeTodoUserMasterIdList, rtnUserMasterIdList, fixedVersionId, currDt);
        }
        if (noExistOpeTodoUserMasterIdList.size() > 0) {
            rtnUserMasterIdList.addAll(noExistOpeTodoUserMasterIdList);
            dealWithNoExistOpeTodoNoDisturbData(noExistOpeTodoUserMasterIdList, currDt);
        }
        // Filters the full userList by master id, so each resolved user whose master id was
        // collected is returned, in userList order.
        if (rtnUserMasterIdList.size() > 0) {
            List<WeaUser> rtnUserList = userList.stream().filter(userEntity -> rtnUserMasterIdList.contains(userEntity.getMainUserId())).collect(Collectors.toList());
            commonRtnDTO.setRtnData(rtnUserList);
        }
        return commonRtnDTO;
    }

    private void dealWithExistOpeTodoNoDisturbData(Map<Long, List<WfcSimpleOperateTodoEntity>> operateTodoListByUserMasterId, List<Long> existOpeTodoUserMasterIdList,
                                                   List<Long> rtnUserMasterIdList, long fixedVersionId, LocalDateTime currDt) {
        // Selects the active records of this request for these users, in the current tenant and
        // module.
        QueryWrapper<WflNoDisturbUserRRequestEntity> userRRequestEntityQueryWrapper = new QueryWrapper<>();
        userRRequestEntityQueryWrapper.eq("delete_type", 0);
        userRRequestEntityQueryWrapper.eq("tenant_key", weaUser.getTenantKey());
        userRRequestEntityQueryWrapper.eq("module_type", ModuleUtil.getModuleType().getType());
        userRRequestEntityQueryWrapper.eq("request_id", requestId);
        WorkflowPageUtil.wrapperIn(userRRequestEntityQueryWrapper, "user_id", existOpeTodoUserMasterIdList, true);
        List<WflNoDisturbUserRRequestEntity> wflNoDisturbUserRRequestEntities = wflNoDisturbUserRRequestDao.selectList(userRRequestEntityQueryWrapper);
        // Distinct, because a user may own more than one active record for the request.
        List<Long> existNoDisturbUserMasterIdList = wflNoDisturbUserRRequestEntities.stream().map(WflNoDisturbUserRRequestEntity::getUserId)
                .distinct().collect(Collectors.toList());
        List<Long> noExistNoDisturbUserMasterIdList = existOpeTodoUserMasterIdList.stream().filter(userId -> !existNoDisturbUserMasterIdList.contains(userId)).collect(Collectors.toList());
        List<Long> updateNoDisburbUserMasterIdList = new ArrayList<>();
        if (existNoDisturbUserMasterIdList.size() > 0) { //先校验，如果不符合设定了，那么就删除
            // Keeps the first record when a user has several.
            Map<Long, WflNoDisturbUserRRequestEntity> rRequestEntityMap = wflNoDisturbUserRRequestEntities.stream().collect(Collectors.toMap(WflNoDisturbUserRRequestEntity::getUserId, e -> e, (t1, t2) -> t1));
            List<Long> masterIdList = existNoDisturbUserMasterIdList.stream().filter(masterId -> {
                WflNoDisturbUserRRequestEntity rRequestEntity = rRequestEntityMap.get(masterId);
                List<WfcSimpleOperateTodoEntity> simpleOperateTodoEntityList = operateTodoListByUserMasterId.get(masterId);
                if (rRequestEntity != null && simpleOperateTodoEntityList.size() > 0) {
                    if (rRequestEntity.getLifeCycleType() == 1) { //符合条件
                        return true;
                    } else { // 校验操作ID
                        return rRequestEntity.getOperateId() != null && rRequestEntity.getOperateId().equals(simpleOperateTodoEntityList.get(0).getCid());
                    }
                }
                return false;
            }).collect(Collectors.toList());
            List<Long> diffUserIdList = existNoDisturbUserMasterIdList.stream().filter(userId -> !masterIdList.contains(userId)).collect(Collectors.toList());
            if (diffUserIdList.size() > 0) {
                // Users whose record no longer fits are kept if their current settings still
                // match.
                List<Long> userIds = verifyNoDisturbScopeSet(diffUserIdList, operateTodoListByUserMasterId, fixedVersionId);
                masterIdList.addAll(userIds);
            }
            if (masterIdList.size() > 0) {
                updateNoDisburbUserMasterIdList.addAll(masterIdList);
            }
            // Recomputed after the settings check, so only users that failed both checks are
            // deleted.
            diffUserIdList = existNoDisturbUserMasterIdList.stream().filter(userId -> !masterIdList.contains(userId)).collect(Collectors.toList());
            if (diffUserIdList.size() > 0) {
                deleteWflNoDisturbUserRRequest(diffUserIdList, currDt);
                rtnUserMasterIdList.addAll(diffUserIdList);
            }
        }
        // Users without a record get a new one only if a setting matches.
        if (noExistNoDisturbUserMasterIdList.size() > 0) {
            List<Long> userIds = verifyNoDisturbScopeSet(noExistNoDisturbUserMasterIdList, operateTodoListByUserMasterId, fixedVersionId);
            updateNoDisburbUserMasterIdList.addAll(userIds);
            List<WflNoDisturbUserRRequestEntity> insertEntityList = new ArrayList<>();
            // distinct avoids inserting two records when a user matched through several settings.
            userIds.stream().distinct().forEach(userId -> {
                List<WfcSimpleOperateTodoEntity> operateTodoEntityList = operateTodoListByUserMasterId.get(userId);
                WflNoDisturbUserRRequestEntity insertEntity = new WflNoDisturbUserRRequestEntity();
                insertEntity.setId(IdGenerator.generate());
                insertEntity.setCreateTime(currDt);
                insertEntity.setUpdateTime(currDt);
                insertEntity.setCreator(weaUser.getUserId());
                insertEntity.setDeleteType(0);
                insertEntity.setTenantKey(weaUser.getTenantKey());
                insertEntity.setUserId(userId);
                insertEntity.setRequestId(requestId);
                insertEntity.setModuleType(ModuleUtil.getModuleType().getType());
                insertEntity.setFixWorkflowId(fixedVersionId);
                insertEntity.setLifeCycleType(0);
                insertEntity.setSourceType(WflNoDisturbSourceTypeEnum.AUTO_SET.getTypeCode());
                insertEntity.setCountFlag(1);
                insertEntity.setOperateId(operateTodoEntityList.get(0).getCid());
                insertEntityList.add(insertEntity);
            });
            if (insertEntityList.size() > 0) {
                wflNoDisturbUserRRequestDao.batchInsertDomain(insertEntityList);
            }
        }
        if (updateNoDisburbUserMasterIdList.size() > 0) {
            rtnUserMasterIdList.addAll(updateNoDisburbUserMasterIdList);
            WfcOperateDto updateEntity = new WfcOperateDto();
            updateEntity.setNoDisturbFlag(1);
            updateEntity.setUpdateTime(currDt);
            WfcOperateDto queryEntity = new WfcOperateDto();
            queryEntity.setModule(ModuleUtil.getModuleType().getType());
            queryEntity.setTenantKey(this.weaUser.getTenantKey());
            queryEntity.setDeleteType(0);
            queryEntity.setRequestIdList(ImmutableList.of(this.requestId));
            queryEntity.setUserMasterIdList(updateNoDisburbUserMasterIdList);
            wfcOperateTodoDao.updateWfcOperateTodoByCondition(updateEntity, queryEntity);
            // Sets countFlag back to 1 on lifecycle type 1 records only; records inserted above
            // already have countFlag 1.
            WflNoDisturbUserRRequestEntity lifeCycleUpdEntity = new WflNoDisturbUserRRequestEntity();
            lifeCycleUpdEntity.setCountFlag(1);
            lifeCycleUpdEntity.setUpdateTime(currDt);
            QueryWrapper<WflNoDisturbUserRRequestEntity> updateUserRReqQueryWrapper = new QueryWrapper<>();
            updateUserRReqQueryWrapper.eq("delete_type", 0);
            updateUserRReqQueryWrapper.eq("tenant_key", weaUser.getTenantKey());
            updateUserRReqQueryWrapper.eq("module_type", ModuleUtil.getModuleType().getType());
            updateUserRReqQueryWrapper.eq("request_id", requestId);
            updateUserRReqQueryWrapper.eq("life_cycle_type", 1);
            WorkflowPageUtil.wrapperIn(updateUserRReqQueryWrapper, "user_id", updateNoDisburbUserMasterIdList, true);
            wflNoDisturbUserRRequestDao.update(lifeCycleUpdEntity, updateUserRReqQueryWrapper);
        }
    }

    private void dealWithNoExistOpeTodoNoDisturbData(List<Long> noExistOpeTodoUserMasterIdList, LocalDateTime currDt) {
        // The request's flow status decides how much is removed.
        RequestBaseInfoEntity requestInfoById = this.requestBaseInfoDao.getRequestInfoById(this.requestId, this.weaUser.getTenantKey());
        WflNoDisturbUserRRequestEntity deleteEntity = new WflNoDisturbUserRRequestEntity();
        deleteEntity.setDeleteType(3);
        deleteEntity.setUpdateTime(currDt);
        QueryWrapper<WflNoDisturbUserRRequestEntity> deleteQueryWrapper = new QueryWrapper<>();
        deleteQueryWrapper.eq("delete_type", 0);
        deleteQueryWrapper.eq("tenant_key", weaUser.getTenantKey());
        deleteQueryWrapper.eq("module_type", ModuleUtil.getModuleType().getType());
        deleteQueryWrapper.eq("request_id", requestId);
        WorkflowPageUtil.wrapperIn(deleteQueryWrapper, "user_id", noExistOpeTodoUserMasterIdList, true);
        // While the request is neither archived (normal or mandatory) nor deleted, only lifecycle
        // type 0 records are soft-deleted, and type 1 records stay with countFlag set to 0.
        if (!(requestInfoById.getFlowStatus() == RequestFlowStatusEnum.NORMAL_ARCHIVE ||
                requestInfoById.getFlowStatus() == RequestFlowStatusEnum.MANDATORY_ARCHIVE ||
                requestInfoById.getFlowStatus() == RequestFlowStatusEnum.DELETE)) {
            // Narrows the delete wrapper built above; it must be added before the delete at the
            // end runs.
            deleteQueryWrapper.eq("life_cycle_type", 0);
            WflNoDisturbUserRRequestEntity lifeCycleUpdEntity = new WflNoDisturbUserRRequestEntity();
            lifeCycleUpdEntity.setCountFlag(0);
            lifeCycleUpdEntity.setUpdateTime(currDt);
            QueryWrapper<WflNoDisturbUserRRequestEntity> updateUserRReqQueryWrapper = new QueryWrapper<>();
            updateUserRReqQueryWrapper.eq("delete_type", 0);
            updateUserRReqQueryWrapper.eq("tenant_key", weaUser.getTenantKey());
            updateUserRReqQueryWrapper.eq("module_type", ModuleUtil.getModuleType().getType());
            updateUserRReqQueryWrapper.eq("request_id", requestId);
            updateUserRReqQueryWrapper.eq("life_cycle_type", 1);
            WorkflowPageUtil.wrapperIn(updateUserRReqQueryWrapper, "user_id", noExistOpeTodoUserMasterIdList, true);
            wflNoDisturbUserRRequestDao.update(lifeCycleUpdEntity, updateUserRReqQueryWrapper);
        }
        // When the request is archived or deleted the wrapper has no lifecycle filter, so records
        // of both types are soft-deleted.
        wflNoDisturbUserRRequestDao.update(deleteEntity, deleteQueryWrapper);
    }


    //验证免打扰设置
    private List<Long> verifyNoDisturbScopeSet(List<Long> masterIdList, Map<Long, List<WfcSimpleOperateTodoEntity>> operateTodoListByUserMasterId, Long fixedVersionId) {
        List<Long> rtnMasterIdList = new ArrayList<>();
        // Settings are read from cache by master id; with none found, an empty list is returned.
        List<WflNoDisturbSetEntity> wflNoDisturbSetEntities = wflNoDisturbCommonUtil.getWflNoDisturbSetListByCache(masterIdList, weaUser.getTenantKey());
        if (wflNoDisturbSetEntities.size() > 0) {
            List<Long> noDisturbIdList = wflNoDisturbSetEntities.stream().map(WflNoDisturbSetEntity::getId).collect(Collectors.toList());
            // Workflow links are keyed by setting id; a setting with no key in this map has no
            // workflow limit.
            Map<Long, List<WflNoDisturbRWorkflowEntity>> wflNoDisturbRWorkflowListByCache = wflNoDisturbCommonUtil.getWflNoDisturbRWorkflowListByCache(noDisturbIdList, weaUser.getTenantKey());
            wflNoDisturbSetEntities.stream().forEach(wflNoDisturbSetEntity -> {
                // A setting with neither an operate type nor workflow links is skipped and never
                // matches.
                if (ObjectUtil.isNotEmpty(wflNoDisturbSetEntity.getOperateType()) || wflNoDisturbRWorkflowListByCache.containsKey(wflNoDisturbSetEntity.getId())) {
                    boolean matchSuccFlag = false;
                    if (ObjectUtil.isEmpty(wflNoDisturbSetEntity.getOperateType())) {
                        matchSuccFlag = true;
                    } else {
                        // The setting's userId is looked up in the map keyed by master id, so
                        // settings are assumed to be stored per master id.
                        List<WfcSimpleOperateTodoEntity> operateTodoEntityList = operateTodoListByUserMasterId.get(wflNoDisturbSetEntity.getUserId());
                        if (StringUtils.isNotEmpty(wflNoDisturbSetEntity.getOperateType()) && operateTodoEntityList.size() > 0) {
                            int isRemark = operateTodoEntityList.get(0).getIsRemark();
                            String[] operateTypeArr = StringUtils.split(wflNoDisturbSetEntity.getOperateType(), ",");
                            for (String operateType : operateTypeArr) {
                                WflNoDisturbOperateTypeEnum operateTypeEnum = WflNoDisturbOperateTypeEnum.getWflNoDisturbOperateTypeEnum(WflCommonUtil.parseInt(operateType, -1));
                                if (operateTypeEnum.getIsRemarkList().contains(isRemark)) {
                                    matchSuccFlag = true;
                                    break;
                                }
                            }
                        }
                    }
                    // A setting with workflow links also needs one link whose fixWorkflowId equals
                    // this request's fixed version id; otherwise the operate-type match is
                    // dropped.
                    if (matchSuccFlag && wflNoDisturbRWorkflowListByCache.containsKey(wflNoDisturbSetEntity.getId())) {
                        Optional<WflNoDisturbRWorkflowEntity> filterEntityList = wflNoDisturbRWorkflowListByCache.get(wflNoDisturbSetEntity.getId()).stream()
                                .filter(item -> ObjectUtil.equal(item.getFixWorkflowId(), fixedVersionId))
                                .findFirst();
                        if (!filterEntityList.isPresent()) {
                            matchSuccFlag = false;
                        }
                    }
                    if (matchSuccFlag) {
                        rtnMasterIdList.add(wflNoDisturbSetEntity.getUserId());
                    }
                }
            });
        }
        // Repeats are possible; the insert path removes them with distinct.
        return rtnMasterIdList;
    }

    /**
     * Soft-deletes the active records of this request for the given users by setting delete_type
     * to 3 and stamping the update time.
     */
    private int deleteWflNoDisturbUserRRequest(List<Long> delUserIdList, LocalDateTime currDt) {
        WflNoDisturbUserRRequestEntity deleteEntity = new WflNoDisturbUserRRequestEntity();
        deleteEntity.setDeleteType(3);
        deleteEntity.setUpdateTime(currDt);
        QueryWrapper<WflNoDisturbUserRRequestEntity> deleteQueryWrapper = new QueryWrapper<>();
        deleteQueryWrapper.eq("delete_type", 0);
        deleteQueryWrapper.eq("tenant_key", weaUser.getTenantKey());
        deleteQueryWrapper.eq("module_type", ModuleUtil.getModuleType().getType());
        deleteQueryWrapper.eq("request_id", requestId);
        WorkflowPageUtil.wrapperIn(deleteQueryWrapper, "user_id", delUserIdList, true);
        // Returns the dao's update result; the one caller ignores it.
        return wflNoDisturbUserRRequestDao.update(deleteEntity, deleteQueryWrapper);
    }
}
