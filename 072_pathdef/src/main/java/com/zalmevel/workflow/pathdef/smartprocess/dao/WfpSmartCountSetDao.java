package com.zalmevel.workflow.pathdef.smartprocess.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.smart.WfpSmartCountSet;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @className: WfpSmartCountSetDao
 * @packageName: com.zalmevel.workflow.pathdef.smartprocess.dao
 * @description: 智能审批计算设置Dao
 */
@Mapper
public interface WfpSmartCountSetDao {

    /**
     * 查询计算配置信息
     * @param id
     * @param tenantKey
     * @return WfpSmartCountSet
     */
    WfpSmartCountSet getSmartCountSetById(@Param("id") long id, @Param("tenantKey") String tenantKey);

    /**
     * 更新计算配置信息
     * @param smartCountSet
     * @return boolean
     */
    boolean updateSmartCount(WfpSmartCountSet smartCountSet);

    /**
     * 新增计算配置信息
     * @param wfpSmartCountSet
     * @return boolean
     */
    boolean saveSmartCount(WfpSmartCountSet wfpSmartCountSet);

    /**
     * 批量新增计算配置信息
     * @param wfpSmartCountSetList
     * @return boolean
     */
    boolean batchSaveSmartCountSet(@Param("wfpSmartCountSetList")List<WfpSmartCountSet> wfpSmartCountSetList);

    /**
     * 获取计算设置配置项列表
     * @param queryWrapper
     * @return List<WfpSmartCountSet>
     */
    List<WfpSmartCountSet> getSmartCountSetListQueryWrapper(@Param("ew") QueryWrapper<java.util.Map<String, Object>> queryWrapper);

    /**
     * 批量删除计算配置信息
     * @param smartCountList
     * @param tenantKey
     * @return boolean
     */
    boolean batchDeleteSmartCountSetList(@Param("smartCountList") List<Long> smartCountList, @Param("updateTime") java.time.LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    /**
     * 根据流程id查询流程下的计算配置信息
     * @param workflowId
     * @param tenantKey
     * @return List<WfpSmartCountSet>
     */
    List<WfpSmartCountSet> getSmartCountSetListByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 根据计算配置id查询计算配置信息
     *
     * @param smartCountList
     * @param tenantKey
     * @return List<WfpSmartCountSet>
     */
    List<WfpSmartCountSet> getSmartCountSetListByIds(@Param("smartCountList") List<Long> smartCountList, @Param("tenantKey") String tenantKey);
}
