package com.zalmevel.workflow.pathdef.smartprocess.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.smart.WfpSmartGlobal;
import com.zalmevel.workflow.common.entity.smart.WfpSmartRule;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @className: WfpSmartRuleDao
 * @packageName: com.zalmevel.workflow.pathdef.smartprocess.dao
 * @description: 智能审批Dao
 */
@Mapper
public interface WfpSmartRuleDao {

    /**
     * 查询分析精度列表
     * @param queryWrapper
     * @return List<WfpSmartRule>
     */
    List<WfpSmartRule> getSmartRuleListQueryWrapper(@Param("ew") QueryWrapper<java.util.Map<String, Object>> queryWrapper);

    /**
     * 批量保存分析精度
     * @param wfpSmartRules
     * @return boolean
     */
    boolean batchSaveSmartRule(@Param("wfpSmartRules") List<WfpSmartRule> wfpSmartRules);

    /**
     * 查询最大的规则排序序号
     * @param smartBaseId
     * @param tenantKey
     * @return
     */
    Integer getMaxSmartRuleOrderId(@Param("smartBaseId") long smartBaseId, @Param("tenantKey") String tenantKey);

    /**
     * 根据id查询分析精度 明细
     * @param id
     * @param tenantKey
     * @return WfpSmartRule
     */
    WfpSmartRule getSmartRuleById(@Param("id") long id, @Param("tenantKey") String tenantKey);

    /**
     * 删除分析精度设置
     * @param ruleSetId
     * @param tenantKey
     * @return boolean
     */
    boolean deleteSmartRuleSet(@Param("ruleSetId") long ruleSetId, @Param("updateTime") java.time.LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    /**
     * 根据基础id 删除分析精度设置
     * @param baseId
     * @param tenantKey
     * @return boolean
     */
    boolean deleteSmartRuleSetByBaseId(@Param("baseId") long baseId, @Param("updateTime") java.time.LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    /**
     * 根据smartBaseIds 获取全部分析精度设置 信息
     * @param baseIds
     * @param tenantKey
     * @return List<WfpSmartRule>
     */
    List<WfpSmartRule> getSmartRuleSetByBaseIds(@Param("baseIds") List<Long> baseIds, @Param("tenantKey") String tenantKey);

    /**
     * 查找用户引用的节点id
     * @param userId
     * @param tenantKey
     * @return List<Long>
     */
    List<Long> getReferenceCptIds(@Param("userId") long userId, @Param("tenantKey") String tenantKey);

    /**
     * 根据节点id查找引用数据
     * @param cptIds
     * @param tenantKey
     * @return List<WfpSmartRule>
     */
    List<WfpSmartRule> getReferencesByCptIds(@Param("cptIds") List<Long> cptIds, @Param("tenantKey") String tenantKey);

    /**
     * 查询智能审批全局配置
     *
     * @param tenantKey
     * @return WfpSmartGlobal
     */
    WfpSmartGlobal getSmartGlobal(@Param("tenantKey") String tenantKey);

    /**
     * 新增 智能审批全局配置
     *
     * @param wfpSmartGlobal
     * @return boolean
     */
    boolean saveSmartGlobal(WfpSmartGlobal wfpSmartGlobal);

    /**
     * 修改 智能审批全局配置
     *
     * @param wfpSmartGlobal
     * @return boolean
     */
    boolean updateSmartGlobal(WfpSmartGlobal wfpSmartGlobal);

    /**
     * 查询分析精度设置数量
     *
     * @param smartBaseId
     * @param tenantKey
     * @return long
     */
    long getCountSmartRuleByBaseId(@Param("smartBaseId") long smartBaseId, @Param("tenantKey") String tenantKey);
}
