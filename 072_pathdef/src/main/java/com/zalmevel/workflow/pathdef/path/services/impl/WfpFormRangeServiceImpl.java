/*
 * Implements the form-range service, mostly by running commands with the inherited current user
 * through the inherited commandExecutor. Both RPC lookups first make sure the form-range cache
 * holds the user's data, adding it through a command when WfFormRangeCacheUtil reports none.
 * getFormRangeListRpc goes further: it keeps only the related entries flagged as WEA forms,
 * collects their relate keys as form ids, and fetches the matching forms from the remote
 * WfcFormRest service.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormRestCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.pathdef.WfFormRangeCacheUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.pathdef.path.cmd.formrange.AddFormRangeCacheCmd;
import com.zalmevel.workflow.pathdef.path.cmd.formrange.GetAllFreeFormWfIdsCmd;
import com.zalmevel.workflow.pathdef.path.cmd.formrange.GetFormRangeListCmd;
import com.zalmevel.workflow.pathdef.path.cmd.formrange.GetFormRangeRpcCmd;
import com.zalmevel.workflow.pathdef.path.cmd.formrange.SaveFormRangeConditionCmd;
import com.zalmevel.workflow.pathdef.path.cmd.formrange.SaveFormRangeListCmd;
import com.zalmevel.workflow.pathdef.path.services.WfpFormRangeService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class WfpFormRangeServiceImpl extends WeaService implements WfpFormRangeService {

    /**
     * This injected helper is used only to ask whether a cache already exists for a user.
     */
    @Autowired
    private WfFormRangeCacheUtil wfFormRangeCacheUtil;

    /**
     * The remote form service is resolved through the workflow_engine RPC group, and
     * getFormRangeListRpc is its only caller here.
     */
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;

    @Override
    public Map<String, Object> getRangeList(long workflowId) {
        return this.commandExecutor.execute(new GetFormRangeListCmd(workflowId, this.user));
    }

    @Override
    public Map<String, Object> saveRangeList(Map<String, Object> reqParam) {
        return this.commandExecutor.execute(new SaveFormRangeListCmd(reqParam, this.user));
    }

    @Override
    public List<WfpRelateFormEntity> getRelateFormRangeListRpc(RelateFormRestCondition condition) {
        // The cache is filled before the command runs, so the command can read the user's form
        // range from it.
        this.checkCache(this.user);
        return this.commandExecutor.execute(new GetFormRangeRpcCmd(condition, this.user));
    }

    @Override
    public List<WfFormEntity> getFormRangeListRpc(RelateFormRestCondition condition) {
        // 检查缓存
        this.checkCache(this.user);
        // The result starts as an empty list, so an empty relate list returns without any remote
        // call.
        List<WfFormEntity> result = new ArrayList<>();
        // 获取数据
        List<WfpRelateFormEntity> relateList = this.commandExecutor.execute(new GetFormRangeRpcCmd(condition, this.user));
        // The size check assumes the command never returns null.
        if (relateList.size() > 0) {
            WfFormCondition wfFormCondition = new WfFormCondition();
            // Only entries whose isWeaForm is true contribute, and their relate keys become form
            // ids. If none qualify, an empty id list is still sent to the remote call.
            List<Long> formIds = relateList.stream().filter(item -> item.isWeaForm()).map(item -> item.getRelateKey()).collect(Collectors.toList());
            wfFormCondition.setFormIdList(formIds);
            wfFormCondition.setRelateType(WfpRelateFormType.WEA_FORM);
            // The remote lookup receives the collected ids, the WEA_FORM relate type and the
            // current user's id.
            result = wfcFormRest.getFormListByCondition(wfFormCondition, this.user.getUserId());
            // A null from the remote service becomes an empty list, so callers never receive null
            // from this path.
            if (result == null) {
                result = new ArrayList<>();
            }
        }
        return result;
    }

    @Override
    public List<Long> getAllFreeFormWfIds() {
        return this.commandExecutor.execute(new GetAllFreeFormWfIdsCmd(this.user));
    }

    @Override
    public Boolean saveCondition(Map<String, Object> reqParam) {
        return this.commandExecutor.execute(new SaveFormRangeConditionCmd(reqParam, this.user));
    }

    /**
     * 检查缓存，如果已经有缓存就不处理，如果没有就添加
     * @param user      应用用户
     */
    private void checkCache(WeaUser user) {
        // The check and the add are separate steps, and the add runs only when no cache is
        // reported for this user.
        if (!this.wfFormRangeCacheUtil.checkHasCache(user)) {
            this.commandExecutor.execute(new AddFormRangeCacheCmd(user));
        }
    }
}
