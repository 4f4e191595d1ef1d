package com.zalmevel.workflow.engine.signshow.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.pathdef.signshow.WfpSignShowConfigEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Sign display settings (wfp_sign_show_config), one row per workflow, target (node id, layout id
 * or component key) and scene.
 */
@Mapper
public interface SignShowDao {

    WfpSignShowConfigEntity selectConfig(@Param("workflowId") long workflowId, @Param("targetId") String targetId,
                                         @Param("scene") int scene, @Param("tenantKey") String tenantKey);

    WfpSignShowConfigEntity selectById(@Param("id") long id, @Param("tenantKey") String tenantKey);

    List<WfpSignShowConfigEntity> selectByCusCondition(Page<WfpSignShowConfigEntity> page, @Param("ew") QueryWrapper<WfpSignShowConfigEntity> ew);

    boolean insert(WfpSignShowConfigEntity entity);

    boolean batchInsert(@Param("list") List<WfpSignShowConfigEntity> list);

    /** display options and content settings */
    boolean updateSignAndContentById(WfpSignShowConfigEntity entity);

    /** display options only (view type, empty handling, columns, show type, grouping, print control) */
    boolean updateSignById(WfpSignShowConfigEntity entity);

    /** content settings only (format, view contents, show descriptions) */
    boolean updateViewContentById(WfpSignShowConfigEntity entity);

    boolean batchUpdate(@Param("updateTime") LocalDateTime updateTime, @Param("list") List<WfpSignShowConfigEntity> list,
                        @Param("tenantKey") String tenantKey);

    boolean batchUpdatetById(@Param("updateTime") LocalDateTime updateTime, @Param("list") List<WfpSignShowConfigEntity> list,
                             @Param("tenantKey") String tenantKey);

    boolean batchUpdateViewContent(@Param("updateTime") LocalDateTime updateTime, @Param("list") List<WfpSignShowConfigEntity> list,
                                   @Param("tenantKey") String tenantKey);
}
