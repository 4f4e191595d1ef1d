/*
 * MyBatis-Plus mapper for WflNoDisturbWfROptTypeEntity rows. It adds a batch insert, a
 * wrapper-filtered update and two wrapper-filtered queries to BaseMapper's generic methods.
 */
package com.zalmevel.workflow.list.base.dao.nodisturb;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbWfROptTypeEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WflNoDisturbWfROptTypeDao extends BaseMapper<WflNoDisturbWfROptTypeEntity> {
    int batchInsertDomain(@Param("insertEntity") List<WflNoDisturbWfROptTypeEntity> insertEntity);

    List<WflNoDisturbWfROptTypeEntity> selectListByWrapper(@Param("ew") Wrapper<WflNoDisturbWfROptTypeEntity> wrapper);

    /**
     * Same wrapper filter as selectListByWrapper, but the result holds only Long values instead of
     * entities.
     */
    List<Long> selectWfIdsByWrapper(@Param("ew") Wrapper<WflNoDisturbWfROptTypeEntity> wrapper);

    int updateByWrapper(@Param("updateEntity") WflNoDisturbWfROptTypeEntity updateEntity, @Param("ew") Wrapper<WflNoDisturbWfROptTypeEntity> ew);
}
