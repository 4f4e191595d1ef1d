/*
 * MyBatis-Plus mapper for WflNoDisturbSetEntity rows. It offers two ways to filter: a
 * WflNoDisturbSetDto condition for the list query and the update, and a caller-built wrapper for a
 * second list query.
 */
package com.zalmevel.workflow.list.base.dao.nodisturb;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.workflow.common.dto.list.nodisturb.WflNoDisturbSetDto;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbSetEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WflNoDisturbSetDao extends BaseMapper<WflNoDisturbSetEntity> {
    /**
     * Filters by the fields of the DTO bound as queryEntity, where selectListByWrapper takes a
     * wrapper instead.
     */
    List<WflNoDisturbSetEntity> selectListByCondition(@Param("queryEntity") WflNoDisturbSetDto queryEntity);

    int batchInsertDomain(@Param("insertEntity") List<WflNoDisturbSetEntity> insertEntity);

    /**
     * Both arguments are the same DTO type: updateEntity holds the values to write and whereDto
     * the condition. Their separate names let the statement tell them apart.
     */
    int updateByCondition(@Param("updateEntity") WflNoDisturbSetDto updateEntity, @Param("whereDto") WflNoDisturbSetDto whereDto);

    List<WflNoDisturbSetEntity> selectListByWrapper(@Param("ew") Wrapper<WflNoDisturbSetEntity> wrapper);
}
