package com.zalmevel.workflow.engine.signshow.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.pathdef.signshow.WfpLayoutSignShowConfigEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Sign display settings of components placed in a form layout (wfp_layout_sign_config).
 */
@Mapper
public interface LayoutSignShowDao {

    boolean insert(WfpLayoutSignShowConfigEntity entity);

    boolean updateById(WfpLayoutSignShowConfigEntity entity);

    List<WfpLayoutSignShowConfigEntity> selectConfig(@Param("layoutId") long layoutId, @Param("componentKey") String componentKey,
                                                     @Param("tenantKey") String tenantKey);

    List<WfpLayoutSignShowConfigEntity> selectByLayoutId(@Param("layoutId") long layoutId, @Param("tenantKey") String tenantKey);

    List<WfpLayoutSignShowConfigEntity> selectByWorkflowId(@Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey);

    List<WfpLayoutSignShowConfigEntity> selectByCusCondition(Page<WfpLayoutSignShowConfigEntity> page, @Param("ew") QueryWrapper<WfpLayoutSignShowConfigEntity> ew);

    /** rows that filter signs by security level (showscope 2) and have no receiver range yet */
    List<WfpLayoutSignShowConfigEntity> selectAllSecLevelData();

    boolean batchInsert(@Param("list") List<WfpLayoutSignShowConfigEntity> list);

    /** marks deleted the rows of the layout whose component key is not in componentKeys */
    boolean deleteByLayoutIdAndNotInCompKey(@Param("layoutId") long layoutId, @Param("componentKeys") List<String> componentKeys,
                                            @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    boolean updateReceiverRangeKey(@Param("id") long id, @Param("receiverRangeKey") long receiverRangeKey,
                                   @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    boolean batchUpdateReceiverRangeKey(@Param("list") List<WfpLayoutSignShowConfigEntity> list, @Param("tenantKey") String tenantKey,
                                        @Param("updateTime") LocalDateTime updateTime);
}
