/*
 * MyBatis-Plus mapper for WflNoDisturbWfRStatEntity rows. It adds a batch insert, a
 * wrapper-filtered update, and a wrapper-filtered list query in plain and paged forms to
 * BaseMapper's generic methods.
 */
package com.zalmevel.workflow.list.base.dao.nodisturb;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbWfRStatEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WflNoDisturbWfRStatDao extends BaseMapper<WflNoDisturbWfRStatEntity> {
    int batchInsertDomain(@Param("insertEntity") List<WflNoDisturbWfRStatEntity> insertEntity);

    List<WflNoDisturbWfRStatEntity> selectListByWrapper(@Param("ew") Wrapper<WflNoDisturbWfRStatEntity> wrapper);

    /**
     * Overloads the single-argument query with the common Page type, so the same wrapper filter
     * can return one page at a time.
     */
    List<WflNoDisturbWfRStatEntity> selectListByWrapper(@Param("page") Page page, @Param("ew") Wrapper<WflNoDisturbWfRStatEntity> wrapper);

    int updateByWrapper(@Param("updateEntity") WflNoDisturbWfRStatEntity updateEntity, @Param("ew") Wrapper<WflNoDisturbWfRStatEntity> wrapper);
}
