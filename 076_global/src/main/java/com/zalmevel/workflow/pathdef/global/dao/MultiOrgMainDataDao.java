package com.zalmevel.workflow.pathdef.global.dao;

import com.zalmevel.workflow.common.entity.pathdef.global.WfMultiOrgMainDataEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Main rows of organisation ranges (wfp_multiorg_main).
 */
@Mapper
public interface MultiOrgMainDataDao {

    WfMultiOrgMainDataEntity selectById(@Param("id") long id, @Param("tenantKey") String tenantKey);

    boolean addMultiData(WfMultiOrgMainDataEntity entity);

    boolean batchInsert(@Param("list") List<WfMultiOrgMainDataEntity> list);

    boolean updateById(WfMultiOrgMainDataEntity entity);

    boolean deleteById(@Param("id") long id, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    boolean batchDeleteByIds(@Param("ids") List<Long> ids, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);
}
