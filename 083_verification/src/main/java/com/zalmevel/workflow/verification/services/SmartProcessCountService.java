package com.zalmevel.workflow.verification.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.smart.SmartProcessType;
import com.zalmevel.workflow.common.dto.smart.SmartCountReferenceDto;
import com.zalmevel.workflow.common.dto.smartapproval.SmartCountSetDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

/**
 * Service for smart approval count settings: listing, searching, saving, deleting and clearing
 * them, finding where rules reference them, and running their calculations for given requests. In
 * the shown implementation, each method hands its arguments to one command object and casts that
 * command's result. The params maps are passed to the commands unchanged. The ones returning
 * primitive boolean need the command to return a non-null Boolean.
 */
public interface SmartProcessCountService {

    /**
     * 获取字段映射列表
     * @param params
     * @return
     */
    Object getSmartCountMapping(Map<String, Object> params);

    /**
     * 获取智能审批统计配置列表
     * @param params
     * @return
     */
    WeaResult<Object> getSmartCountSetList(Map<String, Object> params);

    /**
     * 获取智能审批统计配置搜索项
     * @param user
     * @return
     */
    Object getSmartProcessCountSetSearchItem(WeaUser user);

    /**
     * 删除智能审批统计配置
     * @param params
     * @return
     */
    boolean deleteSmartCountSet(Map<String, Object> params);

    /**
     * 获取添加智能审批统计配置信息
     * @param params
     * @return
     */
    WeaResult<Object> getAddSmartCountSetInfo(Map<String, Object> params);

    /**
     * 保存智能审批统计配置数据
     * @param params
     * @return
     */
    Map<String, Object> saveSmartCount(Map<String, Object> params);

    /**
     * 获取智能审批统计配置表单
     * @param type
     * @param smartCountSetId
     * @param workflowId
     * @param listWorkflowId
     * @return
     */
    WeaForm getSmartCountSetForm(String type, long smartCountSetId, long workflowId, long listWorkflowId);

    /**
     * 获取选择智能统计配置列表
     * @param params
     * @return
     */
    WeaResult<Object> getChoseSmartCountSetList(Map<String, Object> params);

    /**
     * 获取选择智能统计配置的ids
     * @param params
     * @param user
     * @return
     */
    List<String> getChoseSmartReferenceIds(Map<String, Object> params, WeaUser user);

    /**
     * 删除选择的智能配置
     * @param params
     * @return
     */
    boolean deleteChoseSmartCountSet(Map<String, Object> params);

    /**
     * 通过流程id获取表名
     * @param workflowId
     * @return
     */
    String getTableNameByWorkflowId(long workflowId);

    /**
     * 计算单个统计配置使用的
     * @param requestIds
     * @param workflowId
     * @param user
     * @return
     */
    List<SmartCountSetDto> calculatorFunction(List<Long> requestIds, long workflowId, WeaUser user);

    /**
     * 批量计算引用公式的配置使用
     * @param requestIdMap
     * @return
     */
    Map<SmartProcessType, List<SmartCountSetDto>> calculatorFunctions(Map<SmartProcessType, List<Long>> requestIdMap, long worklowId, WeaUser user);

    /**
     * 获取配置在规则里引用情况
     * @return
     */
    List<SmartCountReferenceDto> getSmartCountSetReference(List<String> countSetIdList, WeaUser user);

    /**
     * 清除多个配置的统计数据
     * @param countSetList
     * @param user
     * @return
     */
    boolean clearSmartCountSet(List<Long> countSetList, WeaUser user);
}
