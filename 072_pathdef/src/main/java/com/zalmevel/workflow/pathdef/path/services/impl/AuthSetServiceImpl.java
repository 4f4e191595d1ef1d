/*
 * Serves the workflow permission settings, and most methods wrap the current user in a command
 * object and run it through the commandExecutor inherited from WeaService. Single reads and
 * deletes are fixed to the PATH permission type. Saving a form first branches on the DTO's src:
 * "maintain" writes one manager list onto every listed workflow, and "baseSet" writes the
 * maintenance, statistics and export lists of one workflow. For each of those three lists, null
 * leaves the setting alone, an empty list deletes it, and a non-empty list goes to
 * formTypeBrowserUtil. judgeExistAuth runs two queries, first for the permission records and then
 * for the workflows' base info, so it can return names.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpAuthTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.auth.WfpAuthSetFormDTO;
import com.zalmevel.workflow.common.dto.pathdef.auth.WfpMobileAuthSetFormDTO;
import com.zalmevel.workflow.common.entity.pathdef.path.auth.WfpAuthEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.global.util.FormTypeBrowserUtil;
import com.zalmevel.workflow.pathdef.path.cmd.auth.AddAuthInfoCmd;
import com.zalmevel.workflow.pathdef.path.cmd.auth.BatchDeleteAuthInfoCmd;
import com.zalmevel.workflow.pathdef.path.cmd.auth.DeleteAuthInfoCmd;
import com.zalmevel.workflow.pathdef.path.cmd.auth.GetAuthInfoCmd;
import com.zalmevel.workflow.pathdef.path.cmd.auth.GetAuthInfoFormCmd;
import com.zalmevel.workflow.pathdef.path.cmd.auth.GetAuthInfoListCmd;
import com.zalmevel.workflow.pathdef.path.cmd.auth.GetAuthInfoSeacrhCmd;
import com.zalmevel.workflow.pathdef.path.cmd.auth.GetByCusConditionCmd;
import com.zalmevel.workflow.pathdef.path.cmd.auth.GetMobileAuthInfoFormCmd;
import com.zalmevel.workflow.pathdef.path.cmd.auth.UpdateAuthInfoCmd;
import com.zalmevel.workflow.pathdef.path.cmd.auth.WorkHandoverAuthCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetBaseInfoListByCusCmd;
import com.zalmevel.workflow.pathdef.path.services.AuthSetService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 流程权限设置Service实现
 */
public class AuthSetServiceImpl extends WeaService implements AuthSetService {

    /**
     * Delimiter of the comma-joined "workflowIds" string that batchDelete reads.
     */
    private static final String SEPARATOR = ",";
    /**
     * Saves the browser-selected member lists for baseSet and the mobile form, with the command
     * executor and user passed in on each call.
     */
    @Autowired
    protected FormTypeBrowserUtil formTypeBrowserUtil;

    @Override
    public WfpAuthEntity getAuthInfo(long workflowId) {
        // The same lookup runs in saveMaintainAuthForm to carry the existing foreign key into an
        // update.
        return commandExecutor.execute(new GetAuthInfoCmd(workflowId, WfpAuthTypeEnum.PATH, user));
    }

    @Override
    public boolean deleteAuthInfo(long workflowId) {
        return commandExecutor.execute(new DeleteAuthInfoCmd(workflowId, WfpAuthTypeEnum.PATH, user));
    }

    @Override
    public WeaTable getAuthInfoList(Map<String, Object> params) {
        return commandExecutor.execute(new GetAuthInfoListCmd(params, user));
    }

    @Override
    public WeaForm getAddForm(long workflowId, String src) {
        // getAddForm and getEditForm build the same command and differ only in the boolean, true
        // here and false for edit, while src passes through unchanged.
        return commandExecutor.execute(new GetAuthInfoFormCmd(workflowId, user, true, src));
    }

    @Override
    public WeaForm getEditForm(long workflowId, String src) {
        return commandExecutor.execute(new GetAuthInfoFormCmd(workflowId, user, false, src));
    }

    @Override
    public WeaSearchCondition getSearchCondition() {
        return commandExecutor.execute(new GetAuthInfoSeacrhCmd(user));
    }

    @Override
    public Boolean addForm(WfpAuthSetFormDTO wfpAuthSetFormDTO) {
        // Sets the flag on the caller's DTO so that saveMaintainAuthForm adds records; editForm
        // sets it to false so that records are updated.
        wfpAuthSetFormDTO.setIsCreate(true);
        return saveAuthInfoForm(wfpAuthSetFormDTO);
    }

    @Override
    public Boolean editForm(WfpAuthSetFormDTO wfpAuthSetFormDTO) {
        wfpAuthSetFormDTO.setIsCreate(false);
        return saveAuthInfoForm(wfpAuthSetFormDTO);
    }

    @Override
    public Boolean batchDelete(Map<String, Object> params) {
        String workflowIds = DataTransUtil.null2String(params.get("workflowIds"));
        // An empty id string returns false before any command runs.
        if ("".equals(workflowIds)) {
            return false;
        }
        // Every comma-separated piece must be plain digits or nothing in the batch is deleted:
        // "12, 13" fails on " 13". String.split drops trailing empty pieces, so "12,13," passes.
        if (!Arrays.stream(workflowIds.split(SEPARATOR)).allMatch(NumberUtils::isDigits)) {
            return false;
        }
        // Example: "12,13" gives [12, 13], which are then deleted in one command under the PATH
        // type.
        List<Long> deleteteIds = Arrays.stream(workflowIds.split(SEPARATOR)).map(Long::parseLong).collect(Collectors.toList());
        return commandExecutor.execute(new BatchDeleteAuthInfoCmd(deleteteIds, WfpAuthTypeEnum.PATH, user));
    }

    @Override
    public List<Map<String, String>> judgeExistAuth(Map<String, Object> params) {
        // The caller must put a List of workflow ids under "workflowIds". An empty list returns an
        // empty result without querying.
        List<Long> workflowIds = (List<Long>) params.get("workflowIds");
        List<Map<String, String>> datas = new ArrayList<>();
        if (workflowIds.size() == 0) {
            return datas;
        }
        // The query matches undeleted PATH records of the current tenant whose workflowid is in
        // the list.
        QueryWrapper<WfpAuthEntity> queryWrapper = new QueryWrapper<WfpAuthEntity>();
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("tenant_key", user.getTenantKey());
        WorkflowPageUtil.wrapperIn(queryWrapper, "workflowid", workflowIds);
        queryWrapper.eq("auth_type", WfpAuthTypeEnum.PATH.getCode());
        List<WfpAuthEntity> authEntityList = commandExecutor.execute(new GetByCusConditionCmd(queryWrapper, null, user));
        List<Long> existIds = new ArrayList<>();
        for (WfpAuthEntity authEntity : authEntityList) {
            // Only a record with a non-zero foreign key counts as having permissions set. A record
            // with key 0 is left out of the result.
            if (authEntity.getForeignKey() != 0) {
                existIds.add(Long.valueOf(authEntity.getWorkflowId()));
            }
        }

        // The second query runs only if some id matched, and it keeps only workflows of the
        // current module that are not deleted. An id whose base info is not found drops out of the
        // result.
        if (existIds.size() > 0) {
            QueryWrapper<WfpBaseInfoEntity> wrapper = new QueryWrapper<>();
            wrapper.eq("delete_type", 0);
            wrapper.eq("tenant_key", user.getTenantKey());
            wrapper.eq("module", ModuleUtil.getModule());
            WorkflowPageUtil.wrapperIn(wrapper, "id", existIds);
            List<WfpBaseInfoEntity> baseInfoEntityList = this.commandExecutor.execute(new GetBaseInfoListByCusCmd(wrapper, null, this.user));
            for (WfpBaseInfoEntity baseInfoEntity : baseInfoEntityList) {
                Map<String, String> data = new HashMap<>();
                // Each entry is two strings, for example {"workflowId": "12", "workflowName":
                // ...}, with the id taken from the base info rather than the permission record.
                data.put("workflowId", baseInfoEntity.getId() + "");
                data.put("workflowName", baseInfoEntity.getWorkflowName());
                datas.add(data);
            }
        }
        return datas;
    }

    /**
     * 保存权限设置表单
     *
     * @param wfpAuthSetFormDTO
     * @return
     */
    private Boolean saveAuthInfoForm(WfpAuthSetFormDTO wfpAuthSetFormDTO) {
        // A null DTO saves nothing and reports false.
        if (wfpAuthSetFormDTO == null) {
            return false;
        }
        // Any other src, null included, saves nothing and returns false.
        if ("maintain".equals(wfpAuthSetFormDTO.getSrc())) {
            return saveMaintainAuthForm(wfpAuthSetFormDTO);
        } else if ("baseSet".equals(wfpAuthSetFormDTO.getSrc())) {
            return saveBaseSetAuthForm(wfpAuthSetFormDTO);
        }
        return false;
    }

    /**
     * 保存流程维护管理者
     *
     * @param wfpAuthSetFormDTO
     * @return
     */
    private Boolean saveMaintainAuthForm(WfpAuthSetFormDTO wfpAuthSetFormDTO) {
        // 管理者
        List<Map<String, Object>> managerValue = wfpAuthSetFormDTO.getManager();
        // The same manager list is applied to each workflow in turn, and the DTO's flag chooses
        // between add and update for all of them.
        List<Long> workflowIds = wfpAuthSetFormDTO.getWorkflowIds();
        for (long workflowId : workflowIds) {
            // 新建
            if (wfpAuthSetFormDTO.getIsCreate()) {
                commandExecutor.execute(new AddAuthInfoCmd(workflowId, WfpAuthTypeEnum.PATH, MultiOrgSceneEnum.WFP_BASSET_PATH_AUTH, managerValue, user, 1));
            } else {
                // 更新
                WfpAuthEntity wfpAuthEntity = new WfpAuthEntity();
                wfpAuthEntity.setWorkflowId(workflowId);
                wfpAuthEntity.setAuthType(WfpAuthTypeEnum.PATH);

                // The stored record is read so the update keeps its foreign key. If none exists,
                // the new entity's foreign key stays unset.
                WfpAuthEntity oldEntity = commandExecutor.execute(new GetAuthInfoCmd(workflowId, WfpAuthTypeEnum.PATH, user));
                if (oldEntity != null) {
                    wfpAuthEntity.setForeignKey(oldEntity.getForeignKey());
                }
                // The maintain path always passes -1 here, while baseSet passes the DTO's
                // containSubDept.
                wfpAuthEntity.setContainSubDept(-1);
                commandExecutor.execute(new UpdateAuthInfoCmd(wfpAuthEntity, managerValue, MultiOrgSceneEnum.WFP_BASSET_PATH_AUTH, user));
            }
        }
        // Returns true once the loop ends, because the results of the add and update commands are
        // not checked.
        return true;
    }

    /**
     * 保存基础维护流程范围设置
     *
     * @param wfpAuthSetFormDTO
     * @return
     */
    private Boolean saveBaseSetAuthForm(WfpAuthSetFormDTO wfpAuthSetFormDTO) {

        long workflowId = wfpAuthSetFormDTO.getWorkflowId();
        // A single workflow id and containSubDept value apply to all three permission kinds below.
        int containSubDept = wfpAuthSetFormDTO.getContainSubDept();

        // 可维护人员
        List<Map<String, Object>> maintenance = wfpAuthSetFormDTO.getMaintenance();

        // 可统计人员
        List<Map<String, Object>> statistics = wfpAuthSetFormDTO.getStatistics();

        // 可导出人员
        List<Map<String, Object>> statisticsExport = wfpAuthSetFormDTO.getStatisticsExport();

        // The flags start true, so a kind that is skipped because its list is null does not fail
        // the save.
        boolean result1 = true;
        boolean result2 = true;
        boolean result3 = true;

        if (maintenance != null) {
            if (maintenance.size() == 0) {
                // An empty maintenance list deletes the workflow's PATH permission record.
                result1 = commandExecutor.execute(new DeleteAuthInfoCmd(workflowId, WfpAuthTypeEnum.PATH, user));
            } else {
                // 使用formTypeBrowserUtil保存可维护人员
                result1 = formTypeBrowserUtil.saveAuthTypeBrowserItemHelper(commandExecutor, user, WfpAuthTypeEnum.PATH, MultiOrgSceneEnum.WFP_BASSET_PATH_AUTH, workflowId,
                        maintenance, containSubDept);
            }
        }

        if (statistics != null) {

            if (statistics.size() == 0) {
                // An empty statistics list deletes only the STATISTICS record, and PATH and OUTPUT
                // are left as they are.
                result2 = commandExecutor.execute(new DeleteAuthInfoCmd(workflowId, WfpAuthTypeEnum.STATISTICS, user));
            } else {
                // 使用formTypeBrowserUtil保存可统计人员
                result2 = formTypeBrowserUtil.saveAuthTypeBrowserItemHelper(commandExecutor, user, WfpAuthTypeEnum.STATISTICS, MultiOrgSceneEnum.WFP_AUTHSET_STATISTICS, workflowId,
                        statistics, containSubDept);
            }
        }
        if (statisticsExport != null) {
            if (statisticsExport.size() == 0) {
                // An empty export list deletes the OUTPUT record.
                result3 = commandExecutor.execute(new DeleteAuthInfoCmd(workflowId, WfpAuthTypeEnum.OUTPUT, user));
            } else {
                // 使用formTypeBrowserUtil保存可导出人员
                result3 = formTypeBrowserUtil.saveAuthTypeBrowserItemHelper(commandExecutor, user, WfpAuthTypeEnum.OUTPUT, MultiOrgSceneEnum.WFP_AUTHSET_OUTPUT, workflowId,
                        statisticsExport, containSubDept);
            }
        }
        // All three saves run before this check, so when only the statistics save fails the method
        // returns false but the maintenance and export changes are already written.
        return result1 && result2 && result3;
    }


    @Override
    public boolean workHandover(long fromUserId, long toUserId, WfpAuthTypeEnum authType) {
        // Unlike the other methods, the permission type comes from the caller, so a handover is
        // not limited to PATH.
        return commandExecutor.execute(new WorkHandoverAuthCmd(fromUserId, toUserId, authType, user));
    }

    @Override
    public WeaForm getEditMobileForm(long workflowId) {
        return commandExecutor.execute(new GetMobileAuthInfoFormCmd(workflowId, this.user));
    }

    @Override
    public boolean editMobileForm(WfpMobileAuthSetFormDTO wfpMobileAuthSetFormDTO) {
        long workflowId = wfpMobileAuthSetFormDTO.getWorkflowId();
        // A non-positive workflow id is rejected before anything is written.
        if (workflowId <= 0) {
            return false;
        }
        int containSubDept = wfpMobileAuthSetFormDTO.getContainSubDept();
        // 保存可统计人员
        List<Map<String, Object>> statistics = wfpMobileAuthSetFormDTO.getStatistics();
        if (statistics != null) {
            // Unlike baseSet, an empty list goes to the helper instead of triggering a delete, and
            // the helper's result is ignored.
            formTypeBrowserUtil.saveAuthTypeBrowserItemHelper(commandExecutor, user, WfpAuthTypeEnum.STATISTICS, MultiOrgSceneEnum.WFP_AUTHSET_STATISTICS, workflowId,
                    statistics, containSubDept);
        }
        // 保存可维护人员
        List<Map<String, Object>> maintenance = wfpMobileAuthSetFormDTO.getMaintenance();
        if (maintenance != null) {
            formTypeBrowserUtil.saveAuthTypeBrowserItemHelper(commandExecutor, user, WfpAuthTypeEnum.PATH, MultiOrgSceneEnum.WFP_BASSET_PATH_AUTH, workflowId,
                    maintenance, containSubDept);
        }

        List<Map<String, Object>> output = wfpMobileAuthSetFormDTO.getOutput();
        if (output != null) {
            formTypeBrowserUtil.saveAuthTypeBrowserItemHelper(commandExecutor, user, WfpAuthTypeEnum.OUTPUT, MultiOrgSceneEnum.WFP_AUTHSET_OUTPUT, workflowId,
                    output, containSubDept);
        }
        // Returns true for any positive workflow id, whatever the three saves returned.
        return true;
    }
}
