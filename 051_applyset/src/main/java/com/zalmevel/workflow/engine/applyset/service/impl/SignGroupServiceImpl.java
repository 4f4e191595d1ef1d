/*
 * Exposes the sign-group settings: detail and column-detail tables, their filter conditions,
 * per-mould and per-group settings reads, saves and deletes, templates and share data. Most
 * methods wrap their inputs in a command and return what the inherited commandExecutor yields,
 * cast down where needed. Saves run inside Spring transactions, and the two deletes also fix
 * READ_COMMITTED isolation. filterWokflowId instead narrows a caller's query wrapper in place
 * through SignGroupUtil.
 */
package com.zalmevel.workflow.engine.applyset.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.dto.pathdef.applyset.signgroup.WfpSignGroupMouldDataDTO;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroup;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.applyset.cmd.signgroup.DeleteSignColDetailSettingCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signgroup.DeleteSignDetailSettingCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signgroup.GetSignColDetailSettingCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signgroup.GetSignDetailSettingCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signgroup.GetSignGroupColDetailConditionCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signgroup.GetSignGroupColDetailListCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signgroup.GetSignGroupDetailConditionCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signgroup.GetSignGroupDetailListCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signgroup.GetSignGroupMouldCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signgroup.GetSignGroupMouldDataCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signgroup.GetSignGroupShareCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signgroup.SaveSignColDetailSettingCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signgroup.SaveSignDetailSettingCmd;
import com.zalmevel.workflow.engine.applyset.service.SignGroupService;
import com.zalmevel.workflow.engine.applyset.util.signgroup.SignGroupUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 会签组设置
 */
public class SignGroupServiceImpl extends WeaService implements SignGroupService {
    /**
     * Every method here hands its work to a command run by the inherited commandExecutor, passing
     * the inherited current user.
     */
    @Override
    public WeaTable getSignGroupDetailList(Map<String, Object> params) throws Exception {
        // params reaches the command unchanged, so any keys the command reads must already be in
        // the map; nothing is added or checked here.
        return commandExecutor.execute(new GetSignGroupDetailListCmd(params,user));
    }

    @Override
    public Map<String, Object> getSignDetailSetting(long mouldId) {
        // Raw Map cast: element types are not checked at runtime, so a mismatch only shows up
        // where a caller reads an entry.
        return (Map)commandExecutor.execute(new GetSignDetailSettingCmd(mouldId,user));
    }

    /**
     * Runs in a Spring transaction when called through the Spring proxy; under Spring's default
     * rules only unchecked exceptions mark it for rollback.
     */
    @Override
    @Transactional
    public boolean saveSignDetailSetting(Map<String, Object>  param) throws Exception {
        // The boolean cast unboxes the result, so a null from the command would throw
        // NullPointerException here rather than return false.
        return (boolean)commandExecutor.execute(new SaveSignDetailSettingCmd(param, user));
    }

    @Override
    public WeaTable getSignGroupColDetailList(Map<String, Object> params) throws Exception {
        // Column-level counterpart of getSignGroupDetailList; the table is returned as the command
        // builds it.
        return commandExecutor.execute(new GetSignGroupColDetailListCmd(params,user));
    }

    @Override
    public Map<String, Object> getSignGroupColDetailCondition(HttpServletRequest request) {
        // Needs a live HttpServletRequest; the command reads the parameters from it itself.
        return (Map)commandExecutor.execute(new GetSignGroupColDetailConditionCmd(request,user));
    }

    @Override
    public Map<String, Object> getSignGroupDetailCondition(HttpServletRequest request) {
        return (Map) commandExecutor.execute(new GetSignGroupDetailConditionCmd(request,user));
    }


    @Override
    public Map<String, Object> getSignColDetailSetting(long groupId) {
        // Keyed by group id, while getSignDetailSetting is keyed by mould id.
        return (Map)commandExecutor.execute(new GetSignColDetailSettingCmd(groupId,user));
    }

    /**
     * The transaction makes the column-settings writes commit or roll back together.
     */
    @Override
    @Transactional
    public boolean saveSignColDetailSetting(Map<String, Object> param) throws Exception {
        return (boolean)commandExecutor.execute(new SaveSignColDetailSettingCmd(param,user));
    }

    /**
     * READ_COMMITTED lets this delete see only rows other transactions have committed; what to
     * delete is read from the request by the command.
     */
    @Override
    @Transactional(isolation= Isolation.READ_COMMITTED)
    public boolean deleteSignColDetailSetting(HttpServletRequest request) {
        return (boolean) commandExecutor.execute(new DeleteSignColDetailSettingCmd(request,user));
    }

    /**
     * Same isolation as deleteSignColDetailSetting, applied to the mould-level settings.
     */
    @Override
    @Transactional(isolation= Isolation.READ_COMMITTED)
    public boolean deleteSignDetailSetting(HttpServletRequest request) {
        return (boolean) commandExecutor.execute(new DeleteSignDetailSettingCmd(request,user));
    }

    @Override
    public List<WfpSigngroup> getSignGroupMould(List<Long> idList) {
        // Unchecked raw List cast: elements are assumed to be WfpSigngroup.
        return (List)commandExecutor.execute(new GetSignGroupMouldCmd(idList,user));
    }

    @Override
    public Map<String, Object> getSignGroupShare(Map<String, Object> requestParams) {
        return (Map) commandExecutor.execute(new GetSignGroupShareCmd(requestParams,user));
    }

    @Override
    public WfpSignGroupMouldDataDTO getSignGroupMouldData(long groupMouldId) {
        return commandExecutor.execute(new GetSignGroupMouldDataCmd(groupMouldId,user));
    }

    @Override
    public Map<Long, List<Long>> getOtherWorkflowIdByMouldIds(List<Long> groupMouldIds) {
        return new HashMap<>();
    }

    @Override
    public void filterOther(Map<String, String> params, String operationType, QueryWrapper<Map<String, Object>> queryWrapper) {

    }

    @Override
    public void filterWokflowId(Map<String, String> params, QueryWrapper<Map<String, Object>> queryWrapper) {
        // Does not go through commandExecutor: SignGroupUtil changes queryWrapper in place from
        // params and the current user, and nothing is returned.
        SignGroupUtil.getWokflowIdQueryWrapper(params,queryWrapper,user);
    }
}
