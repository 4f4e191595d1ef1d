/*
 * MyBatis-Plus mapper for WflNoDisturbReqRStatEntity rows. It adds a batch insert, a
 * wrapper-filtered list query and a wrapper-filtered update to BaseMapper's generic methods. Each
 * wrapper is bound as ew.
 */
package com.zalmevel.workflow.list.base.dao.nodisturb;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbReqRStatEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WflNoDisturbReqRStatDao extends BaseMapper<WflNoDisturbReqRStatEntity> {
    int batchInsertDomain(@Param("insertEntity") List<WflNoDisturbReqRStatEntity> insertEntity);

    List<WflNoDisturbReqRStatEntity> selectListByWrapper(@Param("ew") Wrapper<WflNoDisturbReqRStatEntity> wrapper);

    /**
     * Values to write come from updateEntity. The wrapper, whatever the caller names it, is bound
     * as ew and picks the rows.
     */
    int updateByWrapper(@Param("updateEntity") WflNoDisturbReqRStatEntity updateEntity, @Param("ew") Wrapper<WflNoDisturbReqRStatEntity> reqRStatWrapper);
}
