package com.zalmevel.workflow.verification.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.dto.smart.SmartCountReferenceDto;
import com.zalmevel.workflow.common.entity.smart.WfcSmartCount;
import com.zalmevel.workflow.common.entity.smart.WfcSmartCountBase;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 智能审批统计设置 (wfc_smart_count_base) and their chosen count items (wfc_smart_count).
 * Deletes mark rows deleted (delete_type = 1); reads see only rows with delete_type = 0.
 */
@Mapper
public interface WfcSmartCountDao {

    WfcSmartCountBase getSmartCountBase(@Param("id") long id, @Param("tenantKey") String tenantKey);

    int saveSmartCountBase(WfcSmartCountBase wfcSmartCountBase);

    int updateSmartCountBase(WfcSmartCountBase wfcSmartCountBase);

    int deleteSmartCountBase(@Param("id") long id, @Param("tenantKey") String tenantKey);

    List<WfcSmartCountBase> getAllSmartCountBaseListByUserId(@Param("userId") long userId, @Param("tenantKey") String tenantKey);

    List<WfcSmartCountBase> getSmartCountBaseByWfIdAndUserId(@Param("workflowId") long workflowId, @Param("userId") long userId, @Param("tenantKey") String tenantKey);

    /** Settings by the wrapper's conditions on wfc_smart_count_base. */
    List<WfcSmartCountBase> getSmartProcessCountBaseListQueryWrapper(@Param("ew") QueryWrapper<Map<String, Object>> queryWrapper);

    /** The settings that chose a count item, by the wrapper's conditions on the count rows (countsetid, delete_type, tenant_key); createTime is when the item was chosen. */
    List<WfcSmartCountBase> getSmartCountBaseListQueryWrapper(@Param("ew") QueryWrapper<Map<String, Object>> queryWrapper, @Param("tenantKey") String tenantKey);

    int batchSaveSmartCount(@Param("list") List<WfcSmartCount> list);

    /** Deletes one chosen count item row by its id. */
    int deleteSmartCountSet(@Param("id") long id, @Param("tenantKey") String tenantKey);

    int deleteSmartCountByCountBaseId(@Param("countBaseId") long countBaseId, @Param("tenantKey") String tenantKey);

    List<WfcSmartCount> getSmartCountListByBaseId(@Param("countBaseId") long countBaseId, @Param("tenantKey") String tenantKey);

    List<WfcSmartCount> getSmartCountListByBaseIds(@Param("countBaseIds") List<Long> countBaseIds, @Param("tenantKey") String tenantKey);

    List<WfcSmartCount> getSmartCountListByCountSetIds(@Param("countSetIds") List<Long> countSetIds, @Param("tenantKey") String tenantKey);

    /** Count item rows chosen under the user's settings of the workflow. */
    List<WfcSmartCount> getSmartCountReferenceByWfAndUserId(@Param("workflowId") long workflowId, @Param("userId") long userId, @Param("tenantKey") String tenantKey);

    List<WfcSmartCount> getSmartCountListQueryWrapper(@Param("ew") QueryWrapper<Map<String, Object>> queryWrapper);

    /** For each of the count items, how many settings chose it (items chosen by none are left out). */
    List<SmartCountReferenceDto> getSmartCountListBySetIds(@Param("countSetIds") List<String> countSetIds, @Param("tenantKey") String tenantKey);
}
