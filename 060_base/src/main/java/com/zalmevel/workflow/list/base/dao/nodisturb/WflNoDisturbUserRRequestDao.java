/*
 * MyBatis-Plus mapper for WflNoDisturbUserRRequestEntity rows. It adds a batch insert,
 * wrapper-filtered list queries with and without paging, and a wrapper-filtered update to
 * BaseMapper's generic methods.
 */
package com.zalmevel.workflow.list.base.dao.nodisturb;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbUserRRequestEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WflNoDisturbUserRRequestDao extends BaseMapper<WflNoDisturbUserRRequestEntity> {
    int batchInsertDomain(@Param("insertEntity") List<WflNoDisturbUserRRequestEntity> insertEntity);

    /**
     * The paged overload takes the common Page type. The unpaged overload below runs the same
     * wrapper filter and returns every match.
     */
    List<WflNoDisturbUserRRequestEntity> selectListByWrapper(@Param("page") Page page, @Param("ew") Wrapper<WflNoDisturbUserRRequestEntity> wrapper);

    List<WflNoDisturbUserRRequestEntity> selectListByWrapper(@Param("ew") Wrapper<WflNoDisturbUserRRequestEntity> wrapper);

    /**
     * Every row the wrapper selects receives the entity's values. Returns the updated-row count.
     */
    int updateByWrapper(@Param("updateEntity") WflNoDisturbUserRRequestEntity updateEntity, @Param("ew") Wrapper<WflNoDisturbUserRRequestEntity> ew);
}
