/*
 * MyBatis-Plus mapper for WflNoDisturbNumRUserEntity rows. It adds a batch insert, a
 * wrapper-filtered list query and a wrapper-filtered update to BaseMapper's generic methods. Each
 * wrapper is bound as ew, the name MyBatis-Plus conventionally gives condition wrappers.
 */
package com.zalmevel.workflow.list.base.dao.nodisturb;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.workflow.common.dto.list.nodisturb.WflNoDisturbNumRUserDto;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbNumRUserEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WflNoDisturbNumRUserDao extends BaseMapper<WflNoDisturbNumRUserEntity> {
    int batchInsertDomain(@Param("insertEntity") List<WflNoDisturbNumRUserEntity> insertEntity);
    List<WflNoDisturbNumRUserEntity> selectListByWrapper(@Param("ew") Wrapper<WflNoDisturbNumRUserEntity> wrapper);

    /**
     * The new values come from a DTO, not the entity type, while an entity wrapper chooses the
     * rows. Returns the updated-row count.
     */
    int updateByWrapper(@Param("updateEntity") WflNoDisturbNumRUserDto updateEntity, @Param("ew") Wrapper<WflNoDisturbNumRUserEntity> wrapper);
}
