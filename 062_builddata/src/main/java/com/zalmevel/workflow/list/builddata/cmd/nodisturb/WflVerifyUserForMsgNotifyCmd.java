/*
 * Decides which users about to receive a message notification for one workflow request should be
 * silenced by their no-disturb settings, and returns the notification list without them. The
 * command narrows the given users to those allowed to use no-disturb and resolves them to master
 * user ids. It then loads each master's operate record for the request and splits the masters into
 * those with a stored no-disturb record for this request and those without one. Masters with a
 * record are silenced by lifecycle type, by a matching operate id, or by the scope check. Masters
 * without one go through the scope check after draft filtering, and the silenced masters are
 * finally mapped back to accounts and filtered out.
 */
package com.zalmevel.workflow.list.builddata.cmd.nodisturb;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.json.JSONUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.common.collect.ImmutableList;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.nodisturb.WflNoDisturbOperateTypeEnum;
import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.dto.list.nodisturb.WflNoDisturbMsgNotifyDto;
import com.zalmevel.workflow.common.dto.operate.WfcOperateDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestBuildDataCidEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListBuildDataEntity;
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
import com.zalmevel.workflow.list.base.dao.operate.WfcOperateDao;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.base.util.WflNoDisturbCommonUtil;
import com.zalmevel.workflow.list.builddata.util.RequestListBuildDataUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command run through a CommandContext; its result wraps the user ids that should still be
 * notified, or a failure message.
 */
public class WflVerifyUserForMsgNotifyCmd extends AbstractCommand<WflCommonRtnDTO<List<Long>>> {

    @Autowired
    private WfcOperateDao wfcOperateDao;

    @Autowired
    private WflNoDisturbUserRRequestDao wflNoDisturbUserRRequestDao;

    @Autowired
    private WflNoDisturbCommonUtil wflNoDisturbCommonUtil;

    /**
     * Remote path-definition service in the workflow_engine group, used only to resolve the
     * effective version of the workflow definition.
     */
    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest loadPathConfigRest;

    @Autowired
    private RequestBaseInfoDao requestBaseInfoDao;

    /**
     * Input for a single run, set by the constructor and only read by execute.
     */
    private WflNoDisturbMsgNotifyDto wflNoDisturbMsgNotifyDto;

    private static final Logger logger = LoggerFactory.getLogger(WflVerifyUserForMsgNotifyCmd.class);

    public WflVerifyUserForMsgNotifyCmd(WflNoDisturbMsgNotifyDto wflNoDisturbMsgNotifyDto) {
        this.wflNoDisturbMsgNotifyDto = wflNoDisturbMsgNotifyDto;
    }

    @Override
    public WflCommonRtnDTO<List<Long>> execute(CommandContext commandContext) {
        // All six inputs are required; an empty notify list also fails here instead of returning
        // an empty success.
        if (ObjectUtil.isEmpty(wflNoDisturbMsgNotifyDto)
                || ObjectUtil.isEmpty(wflNoDisturbMsgNotifyDto.getNotifyUserIdList())
                || wflNoDisturbMsgNotifyDto.getRequestId() == null
                || wflNoDisturbMsgNotifyDto.getFixWorkflowId() == null
                || wflNoDisturbMsgNotifyDto.getOperateUserId() == null
                || ObjectUtil.isEmpty(wflNoDisturbMsgNotifyDto.getTenantKey())) {
            return WflCommonRtnDTO.fail("传递的参数为空");
        }
        // 需要发送消息的全部用户
        List<Long> notifyUserIdList = wflNoDisturbMsgNotifyDto.getNotifyUserIdList();
        List<Long> noDisturbUserIdList = new ArrayList<>();
        // 校验有权限设置的免打扰用户列表
        List<Long> permissionUserIdList = wflNoDisturbCommonUtil.hasNoDisturbPermission(notifyUserIdList, OrgUtil.getUser(wflNoDisturbMsgNotifyDto.getOperateUserId()));

        // Only users that passed the permission check are loaded, so users without permission are
        // never silenced and always stay in the result.
        List<WeaUser> userList = WflHrCommonUtil.getUserByIds(permissionUserIdList, wflNoDisturbMsgNotifyDto.getTenantKey());
        // Several accounts can share one main user id, so this list may hold duplicates; all later
        // checks work on master ids, and the final filter maps them back to accounts.
        List<Long> userMasterIdList = userList.stream().map(WeaUser::getMainUserId).collect(Collectors.toList());
        // With no permitted users the whole check is skipped and the input list is returned
        // unchanged.
        if (ObjectUtils.isNotEmpty(userMasterIdList)) {
            // 以requestId为维度获取主Cid
            RequestListBuildDataEntity buildDataEntity = new RequestListBuildDataEntity(ImmutableList.of(wflNoDisturbMsgNotifyDto.getRequestId()), userMasterIdList, wflNoDisturbMsgNotifyDto.getTenantKey());
            // Looks up the cid entries for this single request and the permitted master ids.
            List<RequestBuildDataCidEntity> oldCidList = RequestListBuildDataUtil.getBuildCidList(buildDataEntity);
            // 数据去重
            Map<String, RequestBuildDataCidEntity> needBuildCidMap = new HashMap<>();
            // Keeps only the first entry seen for each ruKey, so two entries with the same ruKey
            // collapse into one and each cid is queried once.
            for (RequestBuildDataCidEntity cidEntity : oldCidList) {
                if (!needBuildCidMap.containsKey(cidEntity.getRuKey())) {
                    needBuildCidMap.put(cidEntity.getRuKey(), cidEntity);
                }
            }
            List<RequestBuildDataCidEntity> buildCidList = new ArrayList<>(needBuildCidMap.values());
            // When no cid entry exists, nobody is silenced and the input list is returned as is.
            if (buildCidList.size() > 0) {
                WfcOperateDto operateQueryDto = new WfcOperateDto();
                // 获取搜索域
                operateQueryDto.setIdList(buildCidList.stream()
                        .map(RequestBuildDataCidEntity::getCid).collect(Collectors.toList()));
                // The cids of the deduplicated entries are the ids of the operate records to load.
                List<WfcSimpleOperateEntity> wfcSimpleOperateEntities = wfcOperateDao.selectListOperateByCondition(null, operateQueryDto);
                // 根据userMasterId 进行group
                Map<Long, WfcSimpleOperateEntity> operateInfoByUserMasterId = wfcSimpleOperateEntities
                        .stream().collect(Collectors.toMap(WfcSimpleOperateEntity::getUserMasterId, item -> item, (e1, e2) -> e1));
                Map<Long, List<WfcSimpleOperateTodoEntity>> simpleOperateTodoEntityMap = transEntity2OperateTodo(operateInfoByUserMasterId);

                // Selects the active no-disturb records of this tenant, module and request for the
                // permitted masters; masters without a row form the second group handled further
                // down.
                QueryWrapper<WflNoDisturbUserRRequestEntity> userRRequestEntityQueryWrapper = new QueryWrapper<>();
                userRRequestEntityQueryWrapper.eq("delete_type", 0);
                userRRequestEntityQueryWrapper.eq("tenant_key", wflNoDisturbMsgNotifyDto.getTenantKey());
                userRRequestEntityQueryWrapper.eq("module_type", ModuleUtil.getModuleType().getType());
                userRRequestEntityQueryWrapper.eq("request_id", wflNoDisturbMsgNotifyDto.getRequestId());
                WorkflowPageUtil.wrapperIn(userRRequestEntityQueryWrapper, "user_id", userMasterIdList, true);
                List<WflNoDisturbUserRRequestEntity> userRRequestEntityList = wflNoDisturbUserRRequestDao.selectListByWrapper(userRRequestEntityQueryWrapper);

                // 存在免打扰配置的用户列表
                List<Long> existNoDisturbUserMasterIdList = userRRequestEntityList.stream().map(WflNoDisturbUserRRequestEntity::getUserId).distinct().collect(Collectors.toList());
                // 不存在免打扰配置的用户列表
                List<Long> noExistNoDisturbUserMasterIdList = userMasterIdList.stream().filter(userId -> !existNoDisturbUserMasterIdList.contains(userId)).collect(Collectors.toList());

                // Example: if the path service returns fixedVersionId 300, that version is used;
                // if it returns null or a version of 0 or less, the id from the input is used
                // instead.
                WfpBaseInfoEntity baseInfo = loadPathConfigRest.getBaseInfo(wflNoDisturbMsgNotifyDto.getFixWorkflowId(), wflNoDisturbMsgNotifyDto.getOperateUserId());
                // 优先使用路径api返回的生效版本，获取不到则使用传递的fixWorkFlowId
                long fixWorkflowId = baseInfo != null && baseInfo.getFixedVersionId() > 0 ? baseInfo.getFixedVersionId() : wflNoDisturbMsgNotifyDto.getFixWorkflowId();
                if (existNoDisturbUserMasterIdList.size() > 0) {
                    // 校验用户是否符合免打扰的条件
                    Map<Long, WflNoDisturbUserRRequestEntity> rRequestEntityMap = userRRequestEntityList.stream()
                            .collect(Collectors.toMap(WflNoDisturbUserRRequestEntity::getUserId, e -> e, (t1, t2) -> t1));
                    // A master is silenced directly only when both its record and its operate
                    // record exist, and either the lifecycle type is 1 or the stored operate id
                    // equals the current operate record's id.
                    List<Long> masterIdList = existNoDisturbUserMasterIdList.stream().filter(masterId -> {
                        WflNoDisturbUserRRequestEntity rRequestEntity = rRequestEntityMap.get(masterId);
                        WfcSimpleOperateEntity wfcSimpleOperateEntity = operateInfoByUserMasterId.get(masterId);
                        if (rRequestEntity != null && Objects.nonNull(wfcSimpleOperateEntity)) {
                            // 生命周期类型为1时直接放在免打扰用户列表中
                            if (rRequestEntity.getLifeCycleType().intValue() == 1) {
                                return true;
                            }
                            // 当次配置的免打扰生效
                            else {
                                // A record tied to another operate record does not match, for
                                // example stored operate id 77 while the current one is 82, so the
                                // user falls through to the scope check.
                                if (rRequestEntity.getOperateId() != null && rRequestEntity.getOperateId().equals(wfcSimpleOperateEntity.getId())) {
                                    return true;
                                }
                                return false;
                            }
                        }
                        return false;
                    }).collect(Collectors.toList());

                    // Masters with a record that did not match directly still get a second chance
                    // through the general scope settings.
                    List<Long> diffUserIdList = existNoDisturbUserMasterIdList.stream()
                            .filter(userId -> !masterIdList.contains(userId))
                            .collect(Collectors.toList());
                    if (diffUserIdList.size() > 0) {
                        List<Long> userIds = wflNoDisturbCommonUtil.verifyNoDisturbScopeSet(diffUserIdList, simpleOperateTodoEntityMap, fixWorkflowId, wflNoDisturbMsgNotifyDto.getTenantKey());
                        masterIdList.addAll(userIds);
                    }

                    if (masterIdList.size() > 0) {
                        noDisturbUserIdList.addAll(masterIdList);
                    }
                }
                // 重点注意下是在草稿的情况下
                if (noExistNoDisturbUserMasterIdList.size() > 0) {
                    // Request base info is loaded only when some master lacks a record, and its
                    // absence fails the whole command even if other users were already found
                    // silenced.
                    QueryWrapper<RequestBaseInfoEntity> baseInfoWrapper = new QueryWrapper<>();
                    baseInfoWrapper.eq("tenant_key", wflNoDisturbMsgNotifyDto.getTenantKey());
                    baseInfoWrapper.eq("requestid", wflNoDisturbMsgNotifyDto.getRequestId());
                    RequestBaseInfoEntity requestInfo = requestBaseInfoDao.getRequestInfo(baseInfoWrapper);
                    if (Objects.isNull(requestInfo)) {
                        return WflCommonRtnDTO.fail("invalid params: requestInfo is null!!!");
                    }
                    // 流程草稿过滤掉审批人的数据
                    if (requestInfo.getFlowStatus() == RequestFlowStatusEnum.DRAFT) {
                        // In a draft, masters whose operate record has an isRemark value in the
                        // node-operator list are removed, so they are never silenced through
                        // scope; masters without an operate record are kept.
                        List<Integer> isRemarkList = WflNoDisturbOperateTypeEnum.NODE_OPERATOR.getIsRemarkList();
                        List<WfcSimpleOperateEntity> operateEntities = new ArrayList<>();
                        for (Long userId : noExistNoDisturbUserMasterIdList) {
                            if (operateInfoByUserMasterId.containsKey(userId) && Objects.nonNull(operateInfoByUserMasterId.get(userId))) {
                                operateEntities.add(operateInfoByUserMasterId.get(userId));
                            }
                        }
                        List<Long> nodeOperatorUserIds = operateEntities.stream().filter(item -> isRemarkList.contains(item.getIsRemark())).map(WfcSimpleOperateEntity::getUserMasterId).collect(Collectors.toList());
                        // removeAll drops every occurrence, so duplicate master ids of a node
                        // operator are all removed.
                        noExistNoDisturbUserMasterIdList.removeAll(nodeOperatorUserIds);
                    }

                    if (noExistNoDisturbUserMasterIdList.size() > 0) {
                        // Remaining masters without a stored record are silenced only if the scope
                        // check returns them.
                        List<Long> userIds = wflNoDisturbCommonUtil.verifyNoDisturbScopeSet(noExistNoDisturbUserMasterIdList, simpleOperateTodoEntityMap, fixWorkflowId, wflNoDisturbMsgNotifyDto.getTenantKey());
                        noDisturbUserIdList.addAll(userIds);
                    }
                }
            }
        }

        // Starts from the original input list, so the order and any duplicates of the ids that
        // remain are kept.
        List<Long> needNotifyUserIdList = wflNoDisturbMsgNotifyDto.getNotifyUserIdList();
        if (noDisturbUserIdList.size() > 0) {
            // Example: accounts 10 and 11 both have main user 5; if 5 is silenced, both are
            // collected here, and any of them present in the input list is dropped.
            List<Long> validNoDisturbUserIdList = userList.stream()
                    .filter(item -> noDisturbUserIdList.contains(item.getMainUserId()))
                    .map(WeaUser::getUserId)
                    .collect(Collectors.toList());
            logger.info("本次校验过滤掉的用户数据为：{}", JSONUtil.toJsonStr(validNoDisturbUserIdList));
            // Ids absent from userList, which failed the permission check, are never removed.
            needNotifyUserIdList = needNotifyUserIdList.stream().filter(userId -> !validNoDisturbUserIdList.contains(userId)).collect(Collectors.toList());
        }

        return WflCommonRtnDTO.success(needNotifyUserIdList);
    }

    private Map<Long, List<WfcSimpleOperateTodoEntity>> transEntity2OperateTodo(Map<Long, WfcSimpleOperateEntity> operateInfoByUserMasterId) {
        Map<Long, List<WfcSimpleOperateTodoEntity>> rtnMap = new HashMap<>();

        for (Map.Entry<Long, WfcSimpleOperateEntity> mapEntry : operateInfoByUserMasterId.entrySet()) {
            WfcSimpleOperateEntity value = mapEntry.getValue();
            WfcSimpleOperateTodoEntity todoEntity = new WfcSimpleOperateTodoEntity();
            todoEntity.setCid(value.getId());
            todoEntity.setId(value.getId());
            todoEntity.setRequestId(value.getRequestId());
            todoEntity.setWorkflowType(value.getWorkflowType());
            todoEntity.setWorkflowId(value.getWorkflowId());
            todoEntity.setNodeId(value.getNodeId());
            todoEntity.setUserId(value.getUserId());
            todoEntity.setIsRemark(value.getIsRemark());
            todoEntity.setPreIsRemark(value.getPreIsRemark());
            todoEntity.setUserMasterId(value.getUserMasterId());

            // Arrays.asList returns a fixed-size list, so callers cannot add entries to it.
            rtnMap.put(mapEntry.getKey(), Arrays.asList(todoEntity));
        }

        return rtnMap;
    }
}
