/*
 * Filters a notification recipient list, removing users who have do-not-disturb in effect for the
 * given request and workflow. Recipients with do-not-disturb permission are mapped to master user
 * ids and tested by three checks in turn: an existing user–request relation row, a setting without
 * an operate type that lists the current workflow, and a setting with operate types that match the
 * isRemark of the user's operation on this request. A user who matches one check is not tested by
 * the later ones. Matched master ids are mapped back to user ids and dropped from the original
 * list.
 */
package com.zalmevel.workflow.list.builddata.cmd.nodisturb;

import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.common.collect.ImmutableList;
import com.zalmevel.workflow.common.constant.nodisturb.WflNoDisturbOperateTypeEnum;
import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.dto.list.nodisturb.WflNoDisturbMsgNotifyDto;
import com.zalmevel.workflow.common.dto.operate.WfcOperateDto;
import com.zalmevel.workflow.common.entity.list.builddata.RequestBuildDataCidEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListBuildDataEntity;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbRWorkflowEntity;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbSetEntity;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbUserRRequestEntity;
import com.zalmevel.workflow.common.entity.operate.WfcSimpleOperateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbUserRRequestDao;
import com.zalmevel.workflow.list.base.dao.operate.WfcOperateDao;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.base.util.WflNoDisturbCommonUtil;
import com.zalmevel.workflow.list.builddata.dao.RequestListBuildDataDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 消息通知-校验接收通知的用户和流程
 **/
public class WflVefiryUserForMsgNotifyCmd extends AbstractCommand<WflCommonRtnDTO<List<Long>>> {

    /**
     * Supplies the build-data rows whose cids lead to the users' operation records.
     */
    @Autowired
    private RequestListBuildDataDao requestListBuildDataDao;
    @Autowired
    private WfcOperateDao wfcOperateDao;
    @Autowired
    private WflNoDisturbUserRRequestDao wflNoDisturbUserRRequestDao;
    @Autowired
    private WflNoDisturbCommonUtil wflNoDisturbCommonUtil;

    /**
     * Carries the recipients, request id, fixed workflow id, operating user id and tenant key that
     * drive every check.
     */
    private WflNoDisturbMsgNotifyDto wflNoDisturbMsgNotifyDto;

    /**
     * @description: 注入消息通知dto
     * @param wflNoDisturbMsgNotifyDto
     */
    public WflVefiryUserForMsgNotifyCmd(WflNoDisturbMsgNotifyDto wflNoDisturbMsgNotifyDto) {
        this.wflNoDisturbMsgNotifyDto = wflNoDisturbMsgNotifyDto;
    }

    /**
     * @description: 校验所有免打扰场景，某个场景的用户和流程满足免打扰条件，不再执行后续场景校验操作
     */
    @Override
    public WflCommonRtnDTO<List<Long>> execute(CommandContext commandContext) {
        // All five inputs are required; a missing one yields a fail result rather than an
        // exception.
        if (ObjectUtil.isEmpty(wflNoDisturbMsgNotifyDto) || ObjectUtil.isEmpty(wflNoDisturbMsgNotifyDto.getNotifyUserIdList()) ||
                wflNoDisturbMsgNotifyDto.getRequestId() == null  ||  wflNoDisturbMsgNotifyDto.getFixWorkflowId() == null
                || wflNoDisturbMsgNotifyDto.getOperateUserId() == null || ObjectUtil.isEmpty(wflNoDisturbMsgNotifyDto.getTenantKey())) {
            return WflCommonRtnDTO.fail("传递的参数为空");
        }
        // 符合免打扰条件接收人
        List<Long> noDisturbUserIdList = new ArrayList<>();
        // 消息通知的接收人中有消息免打扰权限的接收人
        List<Long> permissionUserIdList = wflNoDisturbCommonUtil.hasNoDisturbPermission(wflNoDisturbMsgNotifyDto.getNotifyUserIdList(),
                OrgUtil.getUser(wflNoDisturbMsgNotifyDto.getOperateUserId()));

        // userList links each user id to its master id; the checks run on master ids, but the
        // result must be expressed in the recipients' user ids.
        List<WeaUser> userList = WflHrCommonUtil.getUserByIds(permissionUserIdList, wflNoDisturbMsgNotifyDto.getTenantKey());
        List<Long> userMasterIdList = userList.stream().map(WeaUser::getMainUserId).collect(Collectors.toList());
        // Without permitted users no check runs, and the recipients are returned unchanged at the
        // end.
        if (ObjectUtils.isNotEmpty(userMasterIdList)) {
            // 用户与当前请求的免打扰关系查询条件
            QueryWrapper<WflNoDisturbUserRRequestEntity> userRRequestEntityQueryWrapper = new QueryWrapper();
            // Only relation rows with delete_type 0 and life_cycle_type 1 for this tenant, module
            // and request count.
            userRRequestEntityQueryWrapper.eq("delete_type", 0);
            userRRequestEntityQueryWrapper.eq("tenant_key", wflNoDisturbMsgNotifyDto.getTenantKey());
            userRRequestEntityQueryWrapper.eq("module_type", ModuleUtil.getModuleType().getType());
            userRRequestEntityQueryWrapper.eq("request_id", wflNoDisturbMsgNotifyDto.getRequestId());
            WorkflowPageUtil.wrapperIn(userRRequestEntityQueryWrapper, "user_id", userMasterIdList, true);
            userRRequestEntityQueryWrapper.in("life_cycle_type", 1);

            List<WflNoDisturbUserRRequestEntity> userRRequestEntityList = wflNoDisturbUserRRequestDao.selectList(userRRequestEntityQueryWrapper);
            // 已与当前请求建立免打扰关系的用户id集合
            List<Long> userRReqUserIdList = userRRequestEntityList.stream().map(WflNoDisturbUserRRequestEntity::getUserId).collect(Collectors.toList());
            // 需要查询其它场景的用户的userMasterIdList
            userMasterIdList = userMasterIdList.stream().filter(item -> !userRReqUserIdList.contains(item)).collect(Collectors.toList());
            // 已有免打扰关系的，先放入免打扰接收人列表
            noDisturbUserIdList.addAll(userRReqUserIdList);

            //获取其余接收人的免打扰设置
            List<WflNoDisturbSetEntity> wflNoDisturbSetListByCache = wflNoDisturbCommonUtil.getWflNoDisturbSetListByCache
                    (userMasterIdList, wflNoDisturbMsgNotifyDto.getTenantKey());
            // These ids are the keys of the workflow-setting map fetched next.
            List<Long> noDisturbSetIds = wflNoDisturbSetListByCache.stream().map(WflNoDisturbSetEntity::getId).collect(Collectors.toList());

            // With no settings left, only users found by the relation check are removed.
            if (noDisturbSetIds.size() > 0) {
                //获取免打扰场景下的流程设置，key是setId，value是场景下流程设置集合
                Map<Long, List<WflNoDisturbRWorkflowEntity>> wflNoDisturbRWorkflowListByCache = wflNoDisturbCommonUtil.getWflNoDisturbRWorkflowListByCache
                        (noDisturbSetIds, wflNoDisturbMsgNotifyDto.getTenantKey());

                //有效的免打扰设置：设置了操作类型，或存在流程设置
                List<WflNoDisturbSetEntity> validNoDisturbSetList = wflNoDisturbSetListByCache.stream().filter
                        (wflNoDisturbSetEntity -> ObjectUtil.isNotEmpty(wflNoDisturbSetEntity.getOperateType()) ||
                                (wflNoDisturbRWorkflowListByCache.containsKey(wflNoDisturbSetEntity.getId()))).collect(Collectors.toList());
                //未设置操作类型的免打扰设置
                List<WflNoDisturbSetEntity> emptyOpeTypeSetList = validNoDisturbSetList.stream().filter
                        (wflNoDisturbSetEntity -> ObjectUtil.isEmpty(wflNoDisturbSetEntity.getOperateType())).collect(Collectors.toList());
                //未设置操作类型的，流程设置中包含当前流程即免打扰
                emptyOpeTypeSetList.stream().forEach(
                        wflNoDisturbSetEntity -> {
                            // 判断流程设置中是否有当前流程
                            Optional<WflNoDisturbRWorkflowEntity> first =
                                    wflNoDisturbRWorkflowListByCache.get(wflNoDisturbSetEntity.getId()).stream().filter
                                            (item -> ObjectUtil.equal(item.getFixWorkflowId(), wflNoDisturbMsgNotifyDto.getFixWorkflowId())).findFirst();
                            // A setting without an operate type stays valid only when the map has
                            // its id, so the lookup above never finds a null list here.
                            if (first.isPresent()) {
                                // 放入免打扰接收人列表
                                noDisturbUserIdList.add(wflNoDisturbSetEntity.getUserId());
                            }
                        }
                );

                // 设置了操作类型的免打扰设置
                List<WflNoDisturbSetEntity> notEmptyOpeTypeSetList = validNoDisturbSetList.stream().filter
                        (wflNoDisturbSetEntity -> ObjectUtil.isNotEmpty(wflNoDisturbSetEntity.getOperateType())).collect(Collectors.toList());
                // 有流程设置的，需包含当前流程；无流程设置的保留
                notEmptyOpeTypeSetList = notEmptyOpeTypeSetList.stream().filter(wflNoDisturbSetEntity -> {
                            // For example, a setting with workflow rows for 10 and 11 is dropped
                            // when the current workflow is 12, while a setting with no workflow
                            // rows is kept for any workflow.
                            if (wflNoDisturbRWorkflowListByCache.containsKey(wflNoDisturbSetEntity.getId())) {
                                Optional<WflNoDisturbRWorkflowEntity> first = wflNoDisturbRWorkflowListByCache.get(wflNoDisturbSetEntity.getId()).stream().filter
                                        (item -> ObjectUtil.equal(item.getFixWorkflowId(),
                                                wflNoDisturbMsgNotifyDto.getFixWorkflowId())).findFirst();
                                return first.isPresent();
                            }
                            return true;
                        }
                ).collect(Collectors.toList());

                // The settings left here also depend on how the user has handled this request, so
                // its build data and operations are looked up.
                if (ObjectUtil.isNotEmpty(notEmptyOpeTypeSetList)) {
                    // 需进一步按操作情况判断的用户id
                    List<Long> validUserIdList = notEmptyOpeTypeSetList.stream().map(WflNoDisturbSetEntity::getUserId).collect(Collectors.toList());

                    // 查询流程有没对应的构建数据
                    RequestListBuildDataEntity buildDataEntity = new RequestListBuildDataEntity(ImmutableList.of(
                            wflNoDisturbMsgNotifyDto.getRequestId()), validUserIdList, wflNoDisturbMsgNotifyDto.getTenantKey());
                    // 查构建数据表，获取构建数据
                    List<RequestBuildDataCidEntity> oldCidList = requestListBuildDataDao.getBuildCidList(buildDataEntity);

                    //同一ruKey只保留第一条
                    Map<String, RequestBuildDataCidEntity> needBuildCidMap = new HashMap<>();
                    // The order of oldCidList decides which row wins for a repeated ruKey.
                    for (RequestBuildDataCidEntity cidEntity : oldCidList) {
                        if (!needBuildCidMap.containsKey(cidEntity.getRuKey())) {
                            needBuildCidMap.put(cidEntity.getRuKey(), cidEntity);
                        }
                    }
                    List<RequestBuildDataCidEntity> buildCidList = new ArrayList<>(needBuildCidMap.values());

                    // 构建数据是否存在判断
                    if (buildCidList.size() > 0) {
                        // 根据cid查询操作信息
                        WfcOperateDto operateQueryDto = new WfcOperateDto();
                        operateQueryDto.setIdList(buildCidList.stream().map(RequestBuildDataCidEntity::getCid).collect(Collectors.toList()));

                        // toMap keeps the first isRemark for each master id, so each user is
                        // judged on exactly one operation record.
                        List<WfcSimpleOperateEntity> wfcSimpleOperateEntities = wfcOperateDao.selectListOperateByCondition(null, operateQueryDto);
                        // 用户id对应的isRemark，重复的取第一条
                        Map<Long, Integer> userMasterIdAndIsRemarkMapObj = wfcSimpleOperateEntities.stream().collect
                                (Collectors.toMap(WfcSimpleOperateEntity::getUserMasterId, WfcSimpleOperateEntity::getIsRemark, (e1, e2) -> e1));

                        // 判断操作情况是否符合设置的免打扰操作类型
                        notEmptyOpeTypeSetList.stream().forEach(wflNoDisturbSetEntity -> {
                            // A user with no operation record on this request is not muted by this
                            // setting.
                            if (userMasterIdAndIsRemarkMapObj.containsKey(wflNoDisturbSetEntity.getUserId())) {
                                int isRemark = userMasterIdAndIsRemarkMapObj.get(wflNoDisturbSetEntity.getUserId());
                                // 操作类型多选，逗号隔开
                                String[] operateTypeArr = StringUtils.split(wflNoDisturbSetEntity.getOperateType(), ",");
                                // 拿到设置中的操作类型，循环对比是否满足免打扰的操作类型
                                for (String operateType : operateTypeArr) {
                                    // 获取免打扰操作类型的枚举对象
                                    WflNoDisturbOperateTypeEnum operateTypeEnum = WflNoDisturbOperateTypeEnum.getWflNoDisturbOperateTypeEnum
                                            (WflCommonUtil.parseInt(operateType, -1));
                                    //isRemarkList是该操作类型对应的isRemark取值
                                    if (operateTypeEnum.getIsRemarkList().contains(isRemark)) {
                                        // 满足的，放入免打扰接收人列表
                                        noDisturbUserIdList.add(wflNoDisturbSetEntity.getUserId());
                                        // Leaves the lambda for this setting only, so each setting
                                        // adds its user at most once; a type such as "1,3" is
                                        // split and each part parsed, with -1 used when a part is
                                        // not a number.
                                        return;
                                    }
                                }
                            }
                        });
                    }
                }
            }
            //将通知接收人中需要免打扰的用户id进行过滤并返回
            List<Long> needNotifyUserIdList = wflNoDisturbMsgNotifyDto.getNotifyUserIdList();
            // For example, user ids 101 and 102 with master ids 1 and 2 and master id 2 muted give
            // validNoDisturbUserIdList [102] and a result of [101].
            if (noDisturbUserIdList.size() > 0) {
                List<Long> validNoDisturbUserIdList = userList.stream().filter(item -> noDisturbUserIdList.contains(item.getMainUserId()))
                        .map(WeaUser::getUserId).collect(Collectors.toList());
                needNotifyUserIdList = needNotifyUserIdList.stream().filter(userId ->
                        !validNoDisturbUserIdList.contains(userId)).collect(Collectors.toList());
            }
            // Recipients without permission were never tested, so they always stay in the returned
            // list.
            return WflCommonRtnDTO.success(needNotifyUserIdList);
        }
        return WflCommonRtnDTO.success(wflNoDisturbMsgNotifyDto.getNotifyUserIdList());
    }
}
