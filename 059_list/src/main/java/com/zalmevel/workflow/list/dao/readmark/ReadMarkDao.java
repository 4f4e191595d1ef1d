/*
 * Mapper that returns request-list rows for a condition wrapper built by the caller, plus the
 * generic CRUD that BaseMapper supplies for the same entity.
 */
package com.zalmevel.workflow.list.dao.readmark;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Deprecated
@Mapper
public interface ReadMarkDao extends BaseMapper<RequestListDataVoEntity> {

    /**
     * The conditions arrive under the name "ew", the key MyBatis-Plus uses for its wrapper.
     */
    List<RequestListDataVoEntity> getUserListDataByRequestIds(@Param("ew") QueryWrapper<RequestListDataVoEntity> queryWrapper);
}
