/*
 * MyBatis mapper for WflCheckDataLogEntity rows: a single insert, a paged query, and a status
 * update. Both the query and the update pick their rows with a MyBatis-Plus QueryWrapper bound as
 * ew.
 */
package com.zalmevel.workflow.list.base.dao.checkdata;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.entity.list.requestlist.check.WflCheckDataLogEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WflCheckDataLogDao {
    void addBuildDataLog(@Param("logEntity")WflCheckDataLogEntity logEntity);

    List<WflCheckDataLogEntity> selLogByCusQuery(@Param("page") Page<WflCheckDataLogEntity> page,@Param("ew") QueryWrapper<WflCheckDataLogEntity> ew);

    /**
     * Writes the same status and update time to every row the wrapper selects.
     */
    boolean updateLogStatus(@Param("status")int status, @Param("updateTime")LocalDateTime updateTime, @Param("ew")QueryWrapper<WflCheckDataLogEntity> ew);
}
