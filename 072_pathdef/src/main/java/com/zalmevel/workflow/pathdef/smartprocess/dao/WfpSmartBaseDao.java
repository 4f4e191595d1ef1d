package com.zalmevel.workflow.pathdef.smartprocess.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.smart.WfpSmartBase;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @className: WfpSmartBaseDao
 * @packageName: com.zalmevel.workflow.pathdef.smartprocess.dao
 * @description: 智能审批/审批设置
 */
@Mapper
public interface WfpSmartBaseDao {

    /**
     * 获取分析规则列表
     * @param queryWrapper
     * @return List<WfpSmartBase>
     */
    List<WfpSmartBase> getSmartBaseListQueryWrapper(@Param("ew") QueryWrapper<java.util.Map<String, Object>> queryWrapper);

    /**
     * 获取分析流程列表
     * @param queryWrapper
     * @param ruleName
     * @param tenantKey
     * @return List<WfpSmartBase>
     */
    List<WfpSmartBase> getSmartBaseRuleListQueryWrapper(@Param("ew") QueryWrapper<Map<String, Object>> queryWrapper, @Param("ruleName") String ruleName, @Param("tenantKey") String tenantKey);

    /**
     * 根据baseId获取 分析设置
     * @param baseId
     * @param tenantKey
     * @return WfpSmartBase
     */
    WfpSmartBase getSmartBase(@Param("baseId") long baseId, @Param("tenantKey") String tenantKey);

    /**
     * 保存 智能审批分析设置
     * @param wfpSmartBase
     * @return boolean
     */
    boolean saveSmartBase(WfpSmartBase wfpSmartBase);

    /**
     * 批量保存 智能审批分析设置
     * @param wfpSmartBases
     * @return boolean
     */
    boolean batchSaveSmartBase(@Param("wfpSmartBases")List<WfpSmartBase> wfpSmartBases);

    /**
     * 修改 智能审批分析设置
     * @param wfpSmartBase
     * @return boolean
     */
    boolean updateSmartBase(WfpSmartBase wfpSmartBase);

    /**
     * 删除 智能审批分析设置
     * @param baseId
     * @param tenantKey
     * @return boolean
     */
    boolean deleteSmartBase(@Param("baseId") long baseId, @Param("updateTime") java.time.LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    /**
     * 启用/禁用流程
     * @param baseId
     * @param isOpen
     * @param tenantKey
     * @return boolean
     */
    boolean updateIsOpen(@Param("baseId") long baseId, @Param("isOpen") int isOpen, @Param("updateTime") java.time.LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    /**
     * 根据ids获取实体列表
     *
     * @param smartBaseIdList
     * @param tenantKey
     * @return List<WfpSmartBase>
     */
    List<WfpSmartBase> getSmartBaseListByIds(@Param("smartBaseIdList") List<Long> smartBaseIdList, @Param("includeDelete") int includeDelete, @Param("tenantKey") String tenantKey);

    /**
     * 根据流程id获取规则集
     */
    List<WfpSmartBase> getSmartBaseListByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 批量更新规则集的节点（id, nodeIds, updateTime, tenantKey）
     */
    boolean batchUpdateSmartBase(@Param("smartBaseList") List<WfpSmartBase> smartBaseList);

    /**
     * 获取所有分析设置基础数据
     *
     * @param searchUserId
     * @param tenantKey
     * @return List<WfpSmartBase>
     */
    List<WfpSmartBase> getAllSmartBaseListByUserId(@Param("searchUserId") long searchUserId, @Param("tenantKey") String tenantKey);

    /**
     * 查询支持智能审批开启的流程的基础设置
     *
     * @param workflowId
     * @param tenantKey
     * @return List<WfpSmartBase>
     */
    List<WfpSmartBase> getIsOpenSmartBaseListByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);
}
