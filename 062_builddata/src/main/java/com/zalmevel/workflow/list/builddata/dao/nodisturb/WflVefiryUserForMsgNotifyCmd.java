/*
 * Filters the recipient list of a message notification for one workflow request down to the users
 * who should still be notified. The execute method resolves the permitted recipients to their
 * master user ids. A master id is marked as no-disturb when a live per-request record exists for
 * it. It is also marked when one of its cached no-disturb settings links to the request's fixed
 * workflow and lists an operate type whose isRemark values include the isRemark of that user's
 * operate row for the request. Marked master ids are mapped back to account ids and removed from
 * the input list, and all inputs come from the DTO given to the constructor.
 */
package com.zalmevel.workflow.list.builddata.dao.nodisturb;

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
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 免打扰校验用户方法
 */
public class WflVefiryUserForMsgNotifyCmd extends AbstractCommand<WflCommonRtnDTO<List<Long>>> {

    //请求列表构建数据dao
    @Autowired
    private RequestListBuildDataDao requestListBuildDataDao;

    /**
     * Loads the operate rows whose ids are the CIDs found for the request, which supplies each
     * user's isRemark value.
     */
    @Autowired
    private WfcOperateDao wfcOperateDao;

    //免打扰用户与请求关联表dao
    @Autowired
    private WflNoDisturbUserRRequestDao wflNoDisturbUserRRequestDao;

    //免打扰通用工具类
    @Autowired
    private WflNoDisturbCommonUtil wflNoDisturbCommonUtil;

    //通过构造方法传入的参数
    private WflNoDisturbMsgNotifyDto wflNoDisturbMsgNotifyDto;

    /**
     * The DTO is only read by execute, which needs its notify user list, request id, fixed
     * workflow id, operate user id and tenant key all set.
     */
    public WflVefiryUserForMsgNotifyCmd(WflNoDisturbMsgNotifyDto wflNoDisturbMsgNotifyDto) {
        this.wflNoDisturbMsgNotifyDto = wflNoDisturbMsgNotifyDto;
    }

    /**
     * 校验需要通知的用户，过滤掉免打扰的用户
     *
     * @return 需要通知的用户id
     */
    @Override
    public WflCommonRtnDTO<List<Long>> execute(CommandContext commandContext) {
        // Any missing field fails the whole call instead of returning the list unfiltered, so
        // callers must handle the fail result themselves.
        if (ObjectUtil.isEmpty(wflNoDisturbMsgNotifyDto) || ObjectUtil.isEmpty(wflNoDisturbMsgNotifyDto.getNotifyUserIdList())
                || wflNoDisturbMsgNotifyDto.getRequestId() == null || wflNoDisturbMsgNotifyDto.getFixWorkflowId() == null
                || wflNoDisturbMsgNotifyDto.getOperateUserId() == null || ObjectUtil.isEmpty(wflNoDisturbMsgNotifyDto.getTenantKey())) {
            return WflCommonRtnDTO.fail("传递的参数为空");
        }
        // Collects master user ids, not account ids; they are translated back to account ids at
        // the end.
        List<Long> noDisturbUserIdList = new ArrayList<>();

        //只返回该操作人有权限的用户
        List<Long> permissionUserIdList = wflNoDisturbCommonUtil.hasNoDistrubPermission(wflNoDisturbMsgNotifyDto.getNotifyUserIdList(),
                wflNoDisturbMsgNotifyDto.getOperateUserId());
        //查询ID对应的数据
        List<WeaUser> userList = WflHrCommonUtil.getUserByIds(permissionUserIdList, wflNoDisturbMsgNotifyDto.getTenantKey());

        // Several account ids can share one master id, so this list may hold the same master id
        // more than once.
        List<Long> userMasterIdList = userList.stream().map(WeaUser::getMainUserId).collect(Collectors.toList());
        if (userMasterIdList.isEmpty()) {
            // With no permitted, resolvable user there is nothing to check, so the full input list
            // is returned as success.
            return WflCommonRtnDTO.success(wflNoDisturbMsgNotifyDto.getNotifyUserIdList());
        }

        // Matches per-request no-disturb rows that are not deleted (delete_type 0) for this
        // tenant, module type and request, limited to the resolved master ids; the in on
        // life_cycle_type with a single value acts as an equality test on 1.
        QueryWrapper<WflNoDisturbUserRRequestEntity> userRRequestEntityQueryWrapper = new QueryWrapper<>();
        userRRequestEntityQueryWrapper.eq("delete_type", 0);
        userRRequestEntityQueryWrapper.eq("tenant_key", wflNoDisturbMsgNotifyDto.getTenantKey());
        userRRequestEntityQueryWrapper.eq("module_type", ModuleUtil.getModuleType().getType());
        userRRequestEntityQueryWrapper.eq("request_id", wflNoDisturbMsgNotifyDto.getRequestId());
        userRRequestEntityQueryWrapper.in("user_id", userMasterIdList);
        userRRequestEntityQueryWrapper.in("life_cycle_type", 1);

        List<WflNoDisturbUserRRequestEntity> userRRequestEntityList = wflNoDisturbUserRRequestDao.selectList(userRRequestEntityQueryWrapper);
        //该请求已设置免打扰的人员id
        List<Long> userRReqUserIdList = userRRequestEntityList.stream().map(WflNoDisturbUserRRequestEntity::getUserId).collect(Collectors.toList());
        // Users already muted for this request are removed here, so the setting-based checks below
        // only look at the rest.
        userMasterIdList = userMasterIdList.stream().filter(item -> !userRReqUserIdList.contains(item)).collect(Collectors.toList());
        noDisturbUserIdList.addAll(userRReqUserIdList);

        //获取缓存中的免打扰设置
        List<WflNoDisturbSetEntity> wflNoDisturbSetListByCache = wflNoDisturbCommonUtil.getWflNoDisturbSetListByCache(userMasterIdList, wflNoDisturbMsgNotifyDto.getTenantKey());
        // Despite the name, this holds the ids of the no-disturb settings, which key the
        // workflow-link lookup that follows.
        List<Long> notifyUserIdList = wflNoDisturbSetListByCache.stream().map(WflNoDisturbSetEntity::getId).collect(Collectors.toList());

        // An empty list skips all setting checks, so only the per-request records filter the
        // recipients.
        if (notifyUserIdList.size() > 0) {

            //获取免打扰设置关联的流程
            Map<Long, List<WflNoDisturbRWorkflowEntity>> wflNoDisturbRWorkflowListByCache
                    = wflNoDisturbCommonUtil.getWflNoDisturbRWorkflowListByCache(notifyUserIdList, wflNoDisturbMsgNotifyDto.getTenantKey());

            List<Long> validNoDisturbSetIdList = new ArrayList<>();
            //筛选关联了当前流程的免打扰设置
            wflNoDisturbRWorkflowListByCache.forEach((noDisturbId, wflNoDisturbRWorkflowEntities) -> {
                // A setting is kept when at least one of its linked workflows has the request's
                // fixed workflow id; ObjectUtil.equal compares values, so boxed Longs match by
                // value rather than identity.
                Optional<WflNoDisturbRWorkflowEntity> filterEntityList = wflNoDisturbRWorkflowEntities.stream()
                        .filter(item -> ObjectUtil.equal(item.getFixWorkflowId(), wflNoDisturbMsgNotifyDto.getFixWorkflowId())).findFirst();
                if (filterEntityList.isPresent()) {
                    validNoDisturbSetIdList.add(noDisturbId);
                }
            });
            // If no setting names this workflow, no user is muted through settings.
            if (validNoDisturbSetIdList.size() > 0) {
                wflNoDisturbSetListByCache = wflNoDisturbSetListByCache.stream()
                        .filter(item -> validNoDisturbSetIdList.contains(item.getId())).collect(Collectors.toList());
                // These are master ids taken from the settings, and together with the request id
                // they filter the build CID lookup.
                List<Long> setUserIdList = wflNoDisturbSetListByCache.stream().map(WflNoDisturbSetEntity::getUserId).collect(Collectors.toList());

                //根据请求ID获取CID
                RequestListBuildDataEntity buildDataEntity = new RequestListBuildDataEntity(ImmutableList.of(wflNoDisturbMsgNotifyDto.getRequestId()),
                        setUserIdList, wflNoDisturbMsgNotifyDto.getTenantKey());

                List<RequestBuildDataCidEntity> oldCidList = requestListBuildDataDao.getBuildCidList(buildDataEntity);

                Map<String, RequestBuildDataCidEntity> needBuildCidMap = new HashMap<>();
                //根据key去重
                for (RequestBuildDataCidEntity cidEntity : oldCidList) {
                    // Only the first row per ru key is kept, so a duplicated key contributes a
                    // single CID.
                    if (!needBuildCidMap.containsKey(cidEntity.getRuKey())) {
                        needBuildCidMap.put(cidEntity.getRuKey(), cidEntity);
                    }
                }

                List<RequestBuildDataCidEntity> buildCidList = new ArrayList<>(needBuildCidMap.values());

                if (buildCidList.size() > 0) {
                    WfcOperateDto operateQueryDto = new WfcOperateDto();
                    operateQueryDto.setIdList(buildCidList.stream().map(RequestBuildDataCidEntity::getCid).collect(Collectors.toList()));
                    // Loads the operate rows whose ids are the deduplicated CIDs, passing null as
                    // the first argument.
                    List<WfcSimpleOperateEntity> wfcSimpleOperateEntities = wfcOperateDao.selectListOperateByCondition(null, operateQueryDto);

                    // When one master user has several operate rows, the merge keeps the first
                    // one's isRemark, so later rows never affect the decision.
                    Map<Long, Integer> userMasterIdAndIsRemarkMapObj =
                            wfcSimpleOperateEntities.stream().collect(Collectors.toMap(WfcSimpleOperateEntity::getUserMasterId, WfcSimpleOperateEntity::getIsRemark, (e1, e2) -> e1));


                    //操作类型对应的isRemark命中时视为免打扰
                    wflNoDisturbSetListByCache.stream().forEach(wflNoDisturbSetEntity -> {
                        if (userMasterIdAndIsRemarkMapObj.containsKey(wflNoDisturbSetEntity.getUserId())) {
                            int isRemark = userMasterIdAndIsRemarkMapObj.get(wflNoDisturbSetEntity.getUserId());

                            // operateType is a comma-separated list of operate type codes, and
                            // each code is parsed to an int and resolved through the enum.
                            String[] operateTypeArr = StringUtils.split(wflNoDisturbSetEntity.getOperateType(), ",");
                            for (String operateType : operateTypeArr) {
                                WflNoDisturbOperateTypeEnum operateTypeEnum = WflNoDisturbOperateTypeEnum.getWflNoDisturbOperateTypeEnum(WflCommonUtil.parseInt(operateType, -1));
                                // The first operate type whose isRemark list contains the user's
                                // isRemark marks the user and ends the loop, so each setting adds
                                // its user at most once. Example: with operate types "1,3" and
                                // isRemark 2, if type 1's list lacks 2 but type 3's holds it, the
                                // user is added on the second pass.
                                if (operateTypeEnum.getIsRemarkList().contains(isRemark)) {
                                    noDisturbUserIdList.add(wflNoDisturbSetEntity.getUserId());
                                    break;
                                }
                            }
                        }
                    });

                }


            }
        }

        List<Long> needNotifyUserIdList = wflNoDisturbMsgNotifyDto.getNotifyUserIdList();
        if (noDisturbUserIdList.size() > 0) {
            // Every account in userList whose master id was marked is collected, so all accounts
            // of a muted master id drop out together.
            List<Long> validNoDisturbUserIdList = userList.stream().filter(item -> noDisturbUserIdList.contains(item.getMainUserId()))
                    .map(WeaUser::getUserId).collect(Collectors.toList());
            // Example: input [11, 12, 13], where 11 and 12 map to master ids 1 and 2 and both were
            // marked, gives [13]. Ids missing from userList, such as those the permission check
            // dropped, are never removed.
            needNotifyUserIdList = needNotifyUserIdList.stream().filter(item -> !validNoDisturbUserIdList.contains(item)).collect(Collectors.toList());
        }
        // The remaining ids keep the order of the input list.
        return WflCommonRtnDTO.success(needNotifyUserIdList);
    }


}
