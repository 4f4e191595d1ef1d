package com.zalmevel.workflow.engine.log.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpDelLogEntity;
import com.zalmevel.workflow.engine.log.entity.WfpDelLogDelEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 删除日志 (the log of deleted flow items).
 */
@Mapper
public interface DelLogDao {

    /**
     * One page of the log rows that the wrapper's conditions select.
     */
    List<WfpDelLogEntity> getWfpDelLogData(Page<Map<String, Object>> page, @Param(Constants.WRAPPER) QueryWrapper<Map<String, Object>> queryWrapper);

    /**
     * Marks the entity's log rows of its tenant deleted; true when a row changed.
     */
    boolean deleteWfpDelLog(WfpDelLogDelEntity wfpDelLogDelEntity);
}
