package com.zalmevel.workflow.pathdef.pathnode.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.SaveFieldMappingTableParamVo;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 创建子流程设置相关
 */
public interface SubWfSetService {

    /********************<基础设置>  *************************/
    /**
     * 保存基础设置
     * @param subWfSetEntity
     * @return 保存结果
     */
     WeaResult saveSet(SubWfSetEntity subWfSetEntity);

    /**************************<高级设置>  *************************************/
    /**
     * 保存高级设置
     * @param subWfDetailSetEntity
     * @return 保存结果
     */
     WeaResult saveDetailSet(SubWfDetailSetEntity subWfDetailSetEntity);

    /**
     * 更新状态
     * @param subWfSetEntity
     */
     boolean updateStatus(SubWfSetEntity subWfSetEntity);

    /**
     * 更新触发规则
     * @param subWfSetEntity
     */
     boolean updateTriRule(SubWfSetEntity subWfSetEntity);

    /**
     * 获取列表值
     * @param workfllowId
     * @param module 【1流程创建，2流程处理】
     * @return 列表数据
     */
     WeaResult<EditTableEntity>  getSetListData(long workfllowId, String module);

    /**
     * 获取基础设置数据
     * @param workfllowId
     * @param id
     * @param module 【1流程创建，2流程处理】
     * @param subWfId
     * @return 基础设置数据
     */
     WeaResult<Map<String, Object>>  getBaseSet(String workfllowId, String id, String module, String subWfId);

    /**
     * 获取创建子流程的高级设置信息
     * @param workfllowId
     * @param id
     * @param module 【1流程创建，2流程处理】
     * @param subWfId
     * @return 高级设置数据
     */
     WeaResult<Map<String, Object>>   getDetailSet(String workfllowId, String id, String module, String subWfId);

    /**
     * 删除设置
     * @param paramMap
     */
     boolean deleteSet(Map<String, String> paramMap);

    /**
     * 执行创建子流程获取设置
     * @param mainWfId 主流程ID
     * @param baseNodeIds 当前节点ID
     * @param tableSets 表单ID
     * @param weaUser 当前操作用户
     * @return 子流程设置
     */
     List<SubWfSetEntity>  getExecuteSubWfSet(long mainWfId, Set<Long> baseNodeIds, Set<Long> tableSets, WeaUser weaUser);

    /**
     * Has the same parameters as getExecuteSubWfSet. Node and table ids arrive as sets, so
     * duplicates are already collapsed. It returns a bare list, not a WeaResult.
     */
    List<SubWfSetEntity>  getExecuteSubWfSet4ET( long mainWfId, Set<Long> baseNodeIds, Set<Long> tableSets, WeaUser weaUser);

    /**
     * 获取子流程查看对象范围设置
     * @param workflowId
     * @param id
     * @return 查看范围设置
     */
     WeaResult<Map<String, Object>>  getViewSet(String workflowId, String id);

    /**
     * 批量获取查看范围设置
     * @param requestDetainIdss
     * @param id
     * @return 查看范围设置
     */
     WeaResult<List<SubWfDetailSetEntity>>  getBatchViewRequestSet(List<String> requestDetainIdss, String id);

    /**
     * 保存查看范围设置
     * @param subWfDetailSetEntity
     * @return 保存结果
     */
     WeaResult<Boolean> saveViewSet(SubWfDetailSetEntity subWfDetailSetEntity);

    /**
     * 额外创建子流程
     * @param workfllowId
     * @param id
     * @return 额外创建子流程设置
     */
     WeaResult<Map<String, Object>>  getDiffSubWfDetailSet(String workfllowId, String id);

    /**
     * 保存额外创建子流程
     * @param subWfDetailSetEntity
     * @return 保存结果
     */
     WeaResult<Boolean>  saveDiffSubWfDetailSet(SubWfDetailSetEntity subWfDetailSetEntity);

    /**
     * 校验重复值
     * @param triName
     * @param mainWfId
     * @param module
     * @param subWfId
     * @return 校验结果
     */
     WeaResult checkTriNmae(String triName,long mainWfId,String module,String subWfId);

     /**
      * Unlike getDetailSet, the ids here are long, so any string-to-number parsing falls to the
      * caller.
      */
     WeaResult<SubWfDetailSetEntity>  getDetailSet4ET(long mainWfId, long nodeId, WeaUser weaUser);

     /**
      * workflowId is a String here, although other lookups take a long, so the caller passes it
      * unparsed.
      */
     WeaResult<List<WfFormFieldEntity>>  getCreatorFields(String workflowId, WeaUser weaUser);

    /**
     * The parameter type is SubWfDetailSetEntity. The result is wrapped in WeaResult, so failure
     * is reported there rather than through a boolean.
     */
    WeaResult<SubWfDetailSetEntity>  saveDefaultSubWfSet(SubWfDetailSetEntity subWfSetEntity);

    /**
     * 获取流程条件信息
     * @param workflowId
     * @return 条件信息
     */
    Map<String, Object> getWorkflowConditionInfo(long workflowId);

    /**
     * The signature does not fix the keys of the untyped map, so caller and implementation must
     * agree on them.
     */
    WeaResult<Boolean>  deleteDiffSubWfSet(Map<String, Object> map);

    /**
     * Takes no arguments, so the returned table id cannot depend on any workflow the caller
     * supplies.
     */
    WeaResult<String>  getDiffSubWfTableId();

     /**
      * Returns a list inside a WeaResult, and mainWorkflowId is passed as an unparsed String.
      */
     WeaResult<List<SubWfSetEntity>>  getManualSubWfSetData(String mainWorkflowId, WeaUser user);

     /**
      * Single-set counterpart of getBatchViewRequestSet. Both identify the set by a String id.
      */
     WeaResult<SubWfDetailSetEntity>  getViewRequestSet(String workflowId, String id);

     /**
      * Both ids are Strings, so the type does not stop an empty or non-numeric value from reaching
      * the implementation.
      */
     WeaResult<List<SubWfDetailSetEntity>>  getAllDetailSet(String currentId, String id);

    /**
     * 获取合并字段信息
     * @param subWfSetEntity
     * @return 合并字段信息
     */
    WeaResult<List<WeaFormOption>> getMergerFieldInfo(SubWfSetEntity subWfSetEntity);

    /**
     * 保存创建子流程字段映射表
     * @param saveFieldMappingTableParamVo
     * @return 保存结果
     */
     Map<String, Object> saveSubFieldMappingTable(SaveFieldMappingTableParamVo saveFieldMappingTableParamVo);

    /**
     * 监控时获取子流程设置
     * @param workflowId
     * @param subWfId
     * @param tableId
     * @param user
     * @return 子流程设置
     */
     List<SubWfSetEntity> getInterveneExecuteSubWfSet(long workflowId, Set<Long> subWfId, Set<Long> tableId, WeaUser user);

    /**
     * 监控列表描述
     * @param workflowId
     * @param subWfId
     * @param tableId
     * @param nodeId
     * @return 监控列表
     */
     WeaResult<WeaTable>  getMonitorSubWfSetList(long workflowId, long subWfId, String tableId, String nodeId);

    /**
     * 监控更多描述按钮
     *
     * @param workflowId
     * @param mainId
     * @param user
     * @return 是否有子流程设置
     */
     boolean isMonitorHasSubWfSet(long workflowId, long mainId, WeaUser user);

    /**
     * 根据流程ID获取流程基础信息
     *
     * @param workflowId 流程ID
     * @param weaUser    当前用户信息
     * @return 流程基础信息
     */
    WeaResult<WfpBaseInfoEntity> getBaseInfo(long workflowId, WeaUser weaUser);

    /**
     * All ids travel in one String, so caller and implementation must agree on how they are
     * separated. The enum selects which browser type the entries are built for.
     */
    WeaResult<List<BrowserEntity>> transformToBrowserData(String ids, WfBrowserTypeEnum wfBrowserTypeEnum, WeaUser user);
}
