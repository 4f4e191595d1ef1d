package com.zalmevel.workflow.list.cmd.nodisburb;

import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.nodisturb.WflNoDisturbOperateTypeEnum;
import com.zalmevel.workflow.common.dto.operate.WfcOperateDto;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbUserRRequestEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.req.list.nodisturb.WflNoDisturbSetReq;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbUserRRequestDao;
import com.zalmevel.workflow.list.base.dao.operate.WfcOperateTodoDao;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * No disturb in advance verified cmd for updated no disturb set
 *
 */
public class WflPreVerifyForUpdateNoDisturbSetCmd extends AbstractCommand<Boolean> {

    @Autowired
    private WflNoDisturbUserRRequestDao wflNoDisturbUserRRequestDao;

    /**
     * path service
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @Autowired
    private WfcOperateTodoDao wfcOperateTodoDao;

    /**
     * Request parameter entity
     */
    private WflNoDisturbSetReq wflNoDisturbSetReq;

    private WeaUser weaUser;

    public WflPreVerifyForUpdateNoDisturbSetCmd(WflNoDisturbSetReq wflNoDisturbSetReq, WeaUser weaUser) {
        this.wflNoDisturbSetReq = wflNoDisturbSetReq;
        this.weaUser = weaUser;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Bad input is thrown as IllegalArgumentException rather than returned as false, so
        // callers can tell a malformed request from a negative verdict.
        if (wflNoDisturbSetReq == null || wflNoDisturbSetReq.getId().isEmpty() || weaUser == null) {
            throw new IllegalArgumentException(">>> params must be not null");
        }
        // Filters to live rows (delete_type 0) for this tenant, module and main user id, and only
        // counted rows (count_flag 1), the kind WflRemoveReqIntoNoDisturbCmd inserts.
        QueryWrapper<WflNoDisturbUserRRequestEntity> userRRequestEntityQueryWrapper = new QueryWrapper();
        userRRequestEntityQueryWrapper.eq("delete_type", 0);
        userRRequestEntityQueryWrapper.eq("tenant_key", weaUser.getTenantKey());
        userRRequestEntityQueryWrapper.eq("module_type", ModuleUtil.getModuleType().getType());
        userRRequestEntityQueryWrapper.eq("user_id", weaUser.getMainUserId());
        userRRequestEntityQueryWrapper.eq("count_flag", 1);
        // query all counted no disturb relations of the user
        List<WflNoDisturbUserRRequestEntity> wflNoDisturbUserRRequestEntities = wflNoDisturbUserRRequestDao.selectList(
                userRRequestEntityQueryWrapper);
        // With no counted relations there is nothing the new setting could drop, so execution
        // falls through to return true.
        if (wflNoDisturbUserRRequestEntities.size() > 0) {
            if (ObjectUtil.isEmpty(wflNoDisturbSetReq.getWfIds()) || ObjectUtil.isEmpty(
                    wflNoDisturbSetReq.getOperateTypes())) {
                // Existing relations plus an empty workflow or operate-type list means the new
                // setting cannot cover them, so the update is refused.
                return false;
            }
            // 1. pre verify have no target workflow
            List<Long> fixWorkflowIdList = wflNoDisturbUserRRequestEntities.stream()
                    .map(WflNoDisturbUserRRequestEntity::getFixWorkflowId).collect(Collectors.toList());
            if (wflNoDisturbSetReq.getWfIds() != null && wflNoDisturbSetReq.getWfIds().size() > 0) {
                // Each wfIds entry is a map whose "dataId" wins over "id", so
                // {"dataId":"12","id":"5"} yields 12. The ids are resolved through the path
                // service with the plain user id, not the main user id.
                List<WfpBaseInfoEntity> baseInfoByIdS = wfpPathRest.getBaseInfoByIdS(wflNoDisturbSetReq.getWfIds()
                        .stream()
                        .map(wfIdEntity -> WflCommonUtil.parseLong(
                                wfIdEntity.containsKey("dataId") ? wfIdEntity.get("dataId") : wfIdEntity.get("id")))
                        .collect(Collectors.toList()), weaUser.getUserId().longValue());
                // Relations store the fixed version id, so requested workflows are compared by
                // fixed version rather than by their own id.
                List<Long> nowWfIdList = baseInfoByIdS.stream().map(WfpBaseInfoEntity::getFixedVersionId)
                        .collect(Collectors.toList());
                // Relation ids absent from the new workflow set are collected; relations on
                // [10,20] against requested versions [10] give [20] and so false.
                List<Long> diffList = fixWorkflowIdList.stream().filter(item -> !nowWfIdList.contains(item))
                        .collect(Collectors.toList());
                if (diffList.size() > 0) {
                    return false;
                }
            }
            // 2. pre verify have no target operate type
            List<Integer> isRemarkList = new ArrayList<>();
            // Each operate type is parsed with -1 as the fallback, and codes the enum lookup
            // rejects (null) add nothing to isRemarkList.
            wflNoDisturbSetReq.getOperateTypes().forEach(operateType -> {
                WflNoDisturbOperateTypeEnum wflNoDisturbOperateTypeEnum = WflNoDisturbOperateTypeEnum.getWflNoDisturbOperateTypeEnum(
                        WflCommonUtil.parseInt(operateType, -1));
                if (wflNoDisturbOperateTypeEnum != null) {
                    isRemarkList.addAll(wflNoDisturbOperateTypeEnum.getIsRemarkList());
                }
            });
            List<Long> retainNoDisturbReqIdList = wflNoDisturbUserRRequestEntities.stream()
                    .map(WflNoDisturbUserRRequestEntity::getRequestId).collect(Collectors.toList());
            WfcOperateDto operateTodoDto = new WfcOperateDto();
            operateTodoDto.setModule(ModuleUtil.getModuleType().getType());
            operateTodoDto.setTenantKey(weaUser.getTenantKey());
            operateTodoDto.setDeleteType(0);
            operateTodoDto.setUserMasterId(weaUser.getMainUserId());
            operateTodoDto.setRequestIdList(retainNoDisturbReqIdList);
            operateTodoDto.setExcludeIsRemark(true);
            operateTodoDto.setIsRemarkList(isRemarkList);
            operateTodoDto.setNoDisturbFlag(1);
            // Only whether the result is empty is tested, so a first page of size one is
            // requested.
            Page page = new Page(1L, 1L);
            List<Long> excludeIdList = wfcOperateTodoDao.selectRequestIdByCondition(page,
                    operateTodoDto);
            if (excludeIdList.size() > 0) {
                return false;
            }
        }
        return true;
    }
}
