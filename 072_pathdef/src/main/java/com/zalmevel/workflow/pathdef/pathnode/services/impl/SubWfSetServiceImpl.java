/*
 * Backs sub-workflow trigger settings on workflow nodes: base and detail settings, view and diff
 * sub-workflow detail settings, trigger status and rules, field mappings, and lookups of which
 * settings apply between current and next nodes. Nearly every method builds one command and
 * returns what the inherited command executor yields for it. getBaseInfo goes through the static
 * CommandExecutorUtil instead, and transformToBrowserData calls WfBrowserDataUtil with no command.
 * Methods that declare a WeaUser parameter named user pass that parameter, which hides the
 * inherited field, while the other commands get the inherited user, a tenant key, or nothing.
 * Three methods wrap a bare result with WeaResult.success; the others return the command's result
 * as it comes.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.SaveFieldMappingTableParamVo;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetBaseInfoCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.CheckTriNameCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.DeleteDiffSubWfSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.DeleteSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.GetAllDetailSetDataCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.GetBaseSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.GetBatchViewRequestSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.GetCreatorFieldsCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.GetDetailSet4ETCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.GetDetailSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.GetDiffSubWfDetailSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.GetDiffSubWfTableIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.GetExecuteSet4ETCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.GetExecuteSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.GetInterveneExecuteSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.GetManualSubWfSetDataCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.GetMergerFieldInfoCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.GetMonitorHasSubWfSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.GetMonitorSubWfSetListCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.GetSetListDataCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.GetViewRequestSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.GetViewSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.GetWorkflowConditionInfoCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.SaveBaseSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.SaveDefaultSubWfSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.SaveDetailSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.SaveDiffSubWfDetailSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.SaveSubFieldMappingTableCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.SaveViewSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.UpdateStatusCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.UpdateTriRuleCmd;
import com.zalmevel.workflow.pathdef.pathnode.services.SubWfSetService;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@AopClass
public class SubWfSetServiceImpl extends WeaService implements SubWfSetService {

    @Override
    public WeaResult saveSet(SubWfSetEntity subWfSetEntity) {
        // Returns a raw WeaResult, so the payload type is whatever SaveBaseSetCmd puts into it.
        return commandExecutor.execute(new SaveBaseSetCmd(subWfSetEntity, user));
    }

    @Override
    public WeaResult saveDetailSet(SubWfDetailSetEntity detailSetEntity) {
        return commandExecutor.execute(new SaveDetailSetCmd(detailSetEntity, user));
    }

    @Override
    public boolean updateStatus(SubWfSetEntity setEntity) {
        // Status and trigger-rule updates return the command's result as a primitive boolean, so
        // it is unboxed here.
        return commandExecutor.execute(new UpdateStatusCmd(setEntity, user));
    }

    @Override
    public boolean updateTriRule(SubWfSetEntity setEntity) {
        return commandExecutor.execute(new UpdateTriRuleCmd(setEntity, user));
    }

    @Override
    public WeaResult<EditTableEntity> getSetListData(long workflowId, String nodeId) {
        // The raw local lets the command's result be returned as WeaResult<EditTableEntity> with
        // no cast, so the payload type is not checked in this method. nodeId stays a string while
        // workflowId is already a long.
        WeaResult weaResult = commandExecutor.execute(new GetSetListDataCmd(workflowId, nodeId, user));
        return weaResult;
    }

    @Override
    public WeaResult<Map<String, Object>> getBaseSet(String workflowId, String nodeId, String subWfSetId, String saveAsId) {
        // saveAsId is forwarded next to subWfSetId; the command decides how it affects the loaded
        // setting.
        WeaResult data = commandExecutor.execute(new GetBaseSetCmd(workflowId, nodeId, subWfSetId, saveAsId, user));
        return data;
    }

    @Override
    public WeaResult<Map<String, Object>> getDetailSet(String workflowId, String subWfId, String setId, String detailSetId) {
        // All four ids are strings, and subWfId sits between workflowId and setId in the command's
        // argument order, so swapping any two of them would still compile.
        WeaResult data = commandExecutor.execute(new GetDetailSetCmd(workflowId, subWfId, setId, detailSetId, user));
        return data;
    }

    @Override
    public boolean deleteSet(Map<String, String> params) {
        // The map is forwarded as is; DeleteSetCmd reads its keys.
        return commandExecutor.execute(new DeleteSetCmd(params, user));
    }

    @Override
    public List<SubWfSetEntity> getExecuteSubWfSet(long workflowId, Set<Long> currentNodeIds, Set<Long> nextNodeIds, WeaUser user) {
        // The user parameter hides the inherited field, so the command gets the caller-supplied
        // user along with both node id sets.
        return commandExecutor.execute(new GetExecuteSetCmd(workflowId, currentNodeIds, nextNodeIds, user));
    }

    @Override
    public List<SubWfSetEntity> getExecuteSubWfSet4ET(long requestId, Set<Long> currentNodeIds, Set<Long> nextNodeIds, WeaUser user) {
        // Same shape as getExecuteSubWfSet, but keyed by requestId instead of workflowId.
        return commandExecutor.execute(new GetExecuteSet4ETCmd(requestId, currentNodeIds, nextNodeIds, user));
    }

    @Override
    public WeaResult<Map<String, Object>> getViewSet(String setId, String detailSetId) {
        return commandExecutor.execute(new GetViewSetCmd(setId, detailSetId, user));
    }

    @Override
    public WeaResult<List<SubWfDetailSetEntity>> getBatchViewRequestSet(List<String> detailSetId, String tenantKey) {
        // Takes a list of detail set ids and a tenant key; no user reaches this command.
        return commandExecutor.execute(new GetBatchViewRequestSetCmd(detailSetId, tenantKey));
    }

    @Override
    public WeaResult<Boolean> saveViewSet(SubWfDetailSetEntity detailSetEntity) {
        return commandExecutor.execute(new SaveViewSetCmd(detailSetEntity, user));
    }

    @Override
    public WeaResult<Map<String, Object>> getDiffSubWfDetailSet(String setId, String detailSetId) {
        // Reads and writes of diff sub-workflow detail settings each go through their own command
        // with the inherited user.
        return commandExecutor.execute(new GetDiffSubWfDetailSetCmd(setId, detailSetId, user));
    }

    @Override
    public WeaResult<Boolean> saveDiffSubWfDetailSet(SubWfDetailSetEntity detailSetEntity) {
        return commandExecutor.execute(new SaveDiffSubWfDetailSetCmd(detailSetEntity, user));
    }

    @Override
    public WeaResult checkTriNmae(String triName, long workflowId, String nodeId, String id) {
        // The name check gets the trigger name, workflow, node and id, but no user.
        return commandExecutor.execute(new CheckTriNameCmd(triName, workflowId, nodeId, id));
    }

    @Override
    public WeaResult<SubWfDetailSetEntity> getDetailSet4ET(long workflowId, long triNodeId, WeaUser user) {
        // Uses the caller's user, not the inherited one, for the trigger node lookup.
        return commandExecutor.execute(new GetDetailSet4ETCmd(workflowId, triNodeId, user));
    }

    @Override
    public WeaResult<List<WfFormFieldEntity>> getCreatorFields(String workflowId, WeaUser user) {
        return commandExecutor.execute(new GetCreatorFieldsCmd(workflowId, user));
    }

    @Override
    public WeaResult<SubWfDetailSetEntity> saveDefaultSubWfSet(SubWfDetailSetEntity detailSetInfo) {
        return commandExecutor.execute(new SaveDefaultSubWfSetCmd(detailSetInfo, user));
    }

    @Override
    public Map<String, Object> getWorkflowConditionInfo(long sourceId) {
        // Returns a bare Map, not a WeaResult, for the given source id.
        return commandExecutor.execute(new GetWorkflowConditionInfoCmd(sourceId, user));
    }

    @Override
    public WeaResult<Boolean> deleteDiffSubWfSet(Map<String, Object> params) {
        return commandExecutor.execute(new DeleteDiffSubWfSetCmd(params, user));
    }

    @Override
    public WeaResult<String> getDiffSubWfTableId() {
        // The command takes no arguments, so its result does not depend on the user or on any id
        // passed here.
        return commandExecutor.execute(new GetDiffSubWfTableIdCmd());
    }

    @Override
    public WeaResult<List<SubWfSetEntity>> getManualSubWfSetData(String id, WeaUser user) {
        return commandExecutor.execute(new GetManualSubWfSetDataCmd(id, user));
    }

    @Override
    public WeaResult<SubWfDetailSetEntity> getViewRequestSet(String detailSetId, String tenantKey) {
        // Single-id counterpart of getBatchViewRequestSet, also scoped only by tenant key.
        return commandExecutor.execute(new GetViewRequestSetCmd(detailSetId, tenantKey));
    }

    @Override
    public WeaResult<List<SubWfDetailSetEntity>> getAllDetailSet(String workflowId, String tenantKey) {
        return commandExecutor.execute(new GetAllDetailSetDataCmd(workflowId, tenantKey));
    }

    @Override
    public WeaResult<List<WeaFormOption>> getMergerFieldInfo(SubWfSetEntity setEntity) {
        return commandExecutor.execute(new GetMergerFieldInfoCmd(setEntity, user));
    }

    @Override
    @Transactional
    public Map<String, Object> saveSubFieldMappingTable(SaveFieldMappingTableParamVo saveFieldMappingTableParamVo) {
        return commandExecutor.execute(new SaveSubFieldMappingTableCmd(saveFieldMappingTableParamVo, user));
    }

    @Override
    public List<SubWfSetEntity> getInterveneExecuteSubWfSet(long workflowId, Set<Long> currentNodeIds, Set<Long> nextNodeIds, WeaUser user) {
        // Takes the same arguments as getExecuteSubWfSet but runs the intervene variant of the
        // command.
        return commandExecutor.execute(new GetInterveneExecuteSetCmd(workflowId, currentNodeIds, nextNodeIds, user));
    }

    @Override
    public WeaResult<WeaTable> getMonitorSubWfSetList(long requestId, long workflowId, String current, String pageSize) {
        // The command yields a bare WeaTable, which is wrapped here as a success; paging values
        // stay strings.
        return WeaResult.success(commandExecutor.execute(new GetMonitorSubWfSetListCmd(requestId, workflowId, current, pageSize, user)));
    }

    @Override
    public boolean isMonitorHasSubWfSet(long requestId, long workflowId, WeaUser user) {
        // Returns a primitive boolean, so the command's result is unboxed here.
        return commandExecutor.execute(new GetMonitorHasSubWfSetCmd(requestId, workflowId, user));
    }

    @Override
    public WeaResult<WfpBaseInfoEntity> getBaseInfo(long workflowId, WeaUser user) {
        // Runs through the static CommandExecutorUtil instead of the inherited executor, reusing
        // the path module's base-info command with the caller's user.
        return WeaResult.success(CommandExecutorUtil.execute(new GetBaseInfoCmd(workflowId, user)));
    }

    @Override
    public WeaResult<List<BrowserEntity>> transformToBrowserData(String browserValue, WfBrowserTypeEnum browserType, WeaUser usersu) {
        // No command is involved: the browser value and type go straight to WfBrowserDataUtil with
        // the usersu parameter, and the returned list is wrapped as a success.
        return WeaResult.success(WfBrowserDataUtil.transformToBrowserData(browserValue, browserType, usersu));
    }
}
