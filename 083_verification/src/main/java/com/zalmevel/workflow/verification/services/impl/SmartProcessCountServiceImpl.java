/*
 * Implements the smart-approval counting service by putting each call's arguments into its own
 * command object and passing it to the inherited command executor. Each method returns whatever
 * its command yields. The class keeps no state of its own. The only shared input is the user: it
 * comes from the inherited user field, or, where a method declares a WeaUser parameter, from that
 * parameter, which shadows the field. All of the real work for each operation happens inside its
 * command.
 */
package com.zalmevel.workflow.verification.services.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.constant.smart.SmartProcessType;
import com.zalmevel.workflow.common.dto.smart.SmartCountReferenceDto;
import com.zalmevel.workflow.common.dto.smartapproval.SmartCountSetDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.verification.cmd.CalculatorFunctionCmd;
import com.zalmevel.workflow.verification.cmd.CalculatorFunctionsCmd;
import com.zalmevel.workflow.verification.cmd.ClearSmartCountSetCmd;
import com.zalmevel.workflow.verification.cmd.DeleteChoseSmartCountSetSetCmd;
import com.zalmevel.workflow.verification.cmd.DeleteSmartCountSetSetCmd;
import com.zalmevel.workflow.verification.cmd.GetAddSmartCountSetInfoCmd;
import com.zalmevel.workflow.verification.cmd.GetChoseSmartCountSetListCmd;
import com.zalmevel.workflow.verification.cmd.GetChoseSmartReferenceIdsCmd;
import com.zalmevel.workflow.verification.cmd.GetSmartCountMappingCmd;
import com.zalmevel.workflow.verification.cmd.GetSmartCountSetFormCmd;
import com.zalmevel.workflow.verification.cmd.GetSmartCountSetReferenceCmd;
import com.zalmevel.workflow.verification.cmd.GetSmartProcessCountSetListCmd;
import com.zalmevel.workflow.verification.cmd.GetSmartProcessCountSetSearchItemCmd;
import com.zalmevel.workflow.verification.cmd.GetTableNameByWorkflowIdCmd;
import com.zalmevel.workflow.verification.cmd.SaveSmartCountCmd;
import com.zalmevel.workflow.verification.services.SmartProcessCountService;

import java.util.List;
import java.util.Map;

public class SmartProcessCountServiceImpl extends WeaService implements SmartProcessCountService {

    @Override
    public Object getSmartCountMapping(Map<String, Object> params) {
         // The command yields a WeaTable, even though the method returns Object.
        WeaTable weaTable = commandExecutor.execute(new GetSmartCountMappingCmd(params, user));
        return weaTable;
    }


    /**
     * 获取智能审批统计配置列表
     *
     * @param params
     * @return
     */
    @Override
    public WeaResult<Object> getSmartCountSetList(Map<String, Object> params) {
        return commandExecutor.execute(new GetSmartProcessCountSetListCmd(params, user));
    }

    /**
     * 获取智能审批统计配置搜索项
     *
     * @return
     */
    @Override
    public Object getSmartProcessCountSetSearchItem(WeaUser user) {
        // The user parameter shadows the inherited user field, so the command gets the caller's
        // user, not the service's.
        return commandExecutor.execute(new GetSmartProcessCountSetSearchItemCmd(user));
    }

    /**
     * 删除智能审批配置统计
     *
     * @param params
     * @return
     */
    @Override
    public boolean deleteSmartCountSet(Map<String, Object> params) {
        // The cast unboxes the command result, so a null result throws a NullPointerException
        // instead of returning false.
        return (boolean) commandExecutor.execute(new DeleteSmartCountSetSetCmd(params, user));
    }

    /**
     * 获取添加智能审批统计配置信息
     *
     * @param params
     * @return
     */
    @Override
    public WeaResult<Object> getAddSmartCountSetInfo(Map<String, Object> params) {
        return commandExecutor.execute(new GetAddSmartCountSetInfoCmd(params, user));
    }

    /**
     * 保存智能审批配置数据
     *
     * @param params
     * @return
     */
    @Override
    public Map<String, Object> saveSmartCount(Map<String, Object> params) {
        return commandExecutor.execute(new SaveSmartCountCmd(params, user));
    }

    /**
     * 获取智能审批统计配置表单
     *
     * @param type
     * @param smartCountSetId
     * @param workflowId
     * @param listWorkflowId
     * @return
     */
    @Override
    public WeaForm getSmartCountSetForm(String type, long smartCountSetId, long workflowId, long listWorkflowId) {
        // All four arguments go through unchanged with the inherited user; zero ids are not
        // filtered here, so the command decides what zero means.
        return commandExecutor.execute(new GetSmartCountSetFormCmd(type, smartCountSetId, workflowId, listWorkflowId, user));
    }

    /**
     * 获取选择智能统计配置列表
     * @param params
     * @return
     */
    @Override
    public WeaResult<Object> getChoseSmartCountSetList(Map<String, Object> params) {
        return commandExecutor.execute(new GetChoseSmartCountSetListCmd(params, user));
    }

    @Override
    public List<String> getChoseSmartReferenceIds(Map<String, Object> params, WeaUser user) {
        // Uses the user argument rather than the inherited field, unlike the params-only methods
        // above it.
        return commandExecutor.execute(new GetChoseSmartReferenceIdsCmd(params, user));
    }

    @Override
    public boolean deleteChoseSmartCountSet(Map<String, Object> params) {
        // As in deleteSmartCountSet, a null command result fails on the unboxing cast.
        return (boolean) commandExecutor.execute(new DeleteChoseSmartCountSetSetCmd(params, user));
    }

    @Override
    public String getTableNameByWorkflowId(long workflowId) {
        // Only the workflow id and the inherited user reach the command; its table name comes back
        // as it is.
        return commandExecutor.execute(new GetTableNameByWorkflowIdCmd(workflowId, user));
    }

    @Override
    public List<SmartCountSetDto> calculatorFunction(List<Long> requestIds, long workflowId, WeaUser user) {
        // Uses the passed user; the request id list is handed over as given with no empty check,
        // so an empty list goes straight to the command.
        return commandExecutor.execute(new CalculatorFunctionCmd(requestIds, workflowId, user));
    }

    @Override
    public Map<SmartProcessType, List<SmartCountSetDto>> calculatorFunctions(Map<SmartProcessType, List<Long>> requestIdMap, long workflowId, WeaUser user) {
        // Request id lists grouped by SmartProcessType go in, and setting lists grouped the same
        // way come out; the workflow id and user come from the arguments.
        return commandExecutor.execute(new CalculatorFunctionsCmd(requestIdMap, workflowId, user));
    }

    /**
     * 获取配置在规则里引用情况
     *
     * @return
     */
    @Override
    public List<SmartCountReferenceDto> getSmartCountSetReference(List<String> countSetIdList, WeaUser user) {
        // String ids and the passed user go to the reference command; the inherited user field is
        // not used here.
        return commandExecutor.execute(new GetSmartCountSetReferenceCmd(countSetIdList, user));
    }

    /**
     * 清除多个配置的统计数据
     *
     * @param countSetList
     * @param user
     * @return
     */
    @Override
    public boolean clearSmartCountSet(List<Long> countSetList, WeaUser user) {
        // The unboxing cast again turns a null command result into a NullPointerException.
        return (boolean) commandExecutor.execute(new ClearSmartCountSetCmd(countSetList, user));
    }
}
