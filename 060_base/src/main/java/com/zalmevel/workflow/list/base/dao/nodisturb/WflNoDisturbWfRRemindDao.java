/*
 * MyBatis-Plus mapper for WflNoDisturbWfRRemindEntity rows. It adds a batch insert, a
 * wrapper-filtered list query and a wrapper-filtered update to BaseMapper's generic methods.
 */
package com.zalmevel.workflow.list.base.dao.nodisturb;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbWfRRemindEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WflNoDisturbWfRRemindDao extends BaseMapper<WflNoDisturbWfRRemindEntity> {
    int batchInsertDomain(@Param("insertEntity") List<WflNoDisturbWfRRemindEntity> insertEntity);

    List<WflNoDisturbWfRRemindEntity> selectListByWrapper(@Param("ew") Wrapper<WflNoDisturbWfRRemindEntity> wrapper);

    /**
     * Returns the count of rows the wrapper matched and updated with the entity's values.
     */
    int updateByWrapper(@Param("updateEntity") WflNoDisturbWfRRemindEntity updateEntity, @Param("ew") Wrapper<WflNoDisturbWfRRemindEntity> ew);
}
