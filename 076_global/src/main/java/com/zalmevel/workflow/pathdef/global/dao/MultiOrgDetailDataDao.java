package com.zalmevel.workflow.pathdef.global.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.pathdef.global.WfMultiOrgDetailDataEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Member rows of organisation ranges (wfp_multiorg_detail), under a main row (mainid).
 */
@Mapper
public interface MultiOrgDetailDataDao {

    List<WfMultiOrgDetailDataEntity> selectByMainId(@Param("mainId") long mainId, @Param("tenantKey") String tenantKey);

    List<WfMultiOrgDetailDataEntity> selectByCusCondition(@Param("ew") QueryWrapper<WfMultiOrgDetailDataEntity> ew);

    boolean batchAddMultiData(@Param("list") List<WfMultiOrgDetailDataEntity> list);

    boolean deleteByMainId(@Param("mainId") long mainId, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    boolean batchDeleteByMainIds(@Param("mainIds") List<Long> mainIds, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);
}
