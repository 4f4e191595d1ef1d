/*
 * MyBatis-Plus mapper for WflNoDisturbWfRNodeEntity rows. It adds a batch insert, a
 * wrapper-filtered update and two wrapper-filtered queries to BaseMapper's generic methods.
 */
package com.zalmevel.workflow.list.base.dao.nodisturb;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbWfRNodeEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WflNoDisturbWfRNodeDao extends BaseMapper<WflNoDisturbWfRNodeEntity> {
    int batchInsertDomain(@Param("insertEntity") List<WflNoDisturbWfRNodeEntity> insertEntity);

    List<WflNoDisturbWfRNodeEntity> selectListByWrapper(@Param("ew") Wrapper<WflNoDisturbWfRNodeEntity> wrapper);

    /**
     * Returns only a Long per matched row, for callers that need ids without loading whole
     * entities.
     */
    List<Long> selectWfIdsByWrapper(@Param("ew") Wrapper<WflNoDisturbWfRNodeEntity> wrapper);

    int updateByWrapper(@Param("updateEntity") WflNoDisturbWfRNodeEntity updateEntity, @Param("ew") Wrapper<WflNoDisturbWfRNodeEntity> ew);
}
