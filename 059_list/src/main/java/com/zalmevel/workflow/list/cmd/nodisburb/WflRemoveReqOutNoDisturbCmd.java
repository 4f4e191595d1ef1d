package com.zalmevel.workflow.list.cmd.nodisburb;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.dto.operate.WfcOperateDto;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbUserRRequestEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbUserRRequestDao;
import com.zalmevel.workflow.list.base.dao.operate.WfcOperateTodoDao;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Remove doc out list of no disturb cmd
 *
 */
public class WflRemoveReqOutNoDisturbCmd extends AbstractCommand<Boolean> {

    @Autowired
    private WfcOperateTodoDao wfcOperateTodoDao;

    @Autowired
    private WflNoDisturbUserRRequestDao wflNoDisturbUserRRequestDao;

    private List<String> requestIdList;

    private WeaUser weaUser;

    private static final Logger logger = LoggerFactory.getLogger(WflRemoveReqOutNoDisturbCmd.class);

    public WflRemoveReqOutNoDisturbCmd(List<String> requestIdList, WeaUser weaUser) {
        this.requestIdList = requestIdList;
        this.weaUser = weaUser;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Invalid input is logged at error level and returned as false, without touching either
        // table.
        if (weaUser == null || requestIdList == null || requestIdList.isEmpty()) {
            logger.error(">>> list WflRemoveReqOutNoDisturbCmd invalid params!!!");
            return false;
        }
        // 1. update basic operator to do
        WfcOperateDto updateEntity = new WfcOperateDto();
        LocalDateTime currDt = LocalDateTime.now();
        updateEntity.setNoDisturbFlag(0);
        updateEntity.setUpdateTime(currDt);
        // Ids are parsed once and reused by both updates so the two filters cover the same
        // requests.
        List<Long> requests = requestIdList.stream().map(WflCommonUtil::parseLong).collect(
                Collectors.toList());
        WfcOperateDto queryEntity = new WfcOperateDto();
        queryEntity.setModule(ModuleUtil.getModuleType().getType());
        queryEntity.setTenantKey(weaUser.getTenantKey());
        queryEntity.setDeleteType(0);
        queryEntity.setRequestIdList(requests);
        queryEntity.setUserMasterId(weaUser.getMainUserId());
        wfcOperateTodoDao.updateWfcOperateTodoByCondition(updateEntity, queryEntity);
        // 2. update rel no disturb table
        WflNoDisturbUserRRequestEntity updateUserRRequestEntity = new WflNoDisturbUserRRequestEntity();
        // delete_type 3 is written only over rows still at 0 (see the filter below), so rows
        // already deleted keep their earlier value.
        updateUserRRequestEntity.setDeleteType(3);
        updateUserRRequestEntity.setUpdateTime(currDt);
        QueryWrapper<WflNoDisturbUserRRequestEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("tenant_key", weaUser.getTenantKey());
        queryWrapper.eq("module_type", ModuleUtil.getModuleType().getType());
        queryWrapper.eq("user_id", weaUser.getMainUserId());
        WorkflowPageUtil.wrapperIn(queryWrapper, "request_id", requests, true);
        // mark the matching relations as deleted
        wflNoDisturbUserRRequestDao.update(updateUserRRequestEntity, queryWrapper);
        return true;
    }
}
