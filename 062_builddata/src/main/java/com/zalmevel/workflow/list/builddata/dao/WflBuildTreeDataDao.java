/*
 * A MyBatis-Plus mapper for request-list tree rows. It inherits BaseMapper's generic operations
 * and adds a clear that takes a query wrapper bound as ew, together with an update time, plus a
 * batch insert of a list.
 */
package com.zalmevel.workflow.list.builddata.dao;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WflBuildTreeDataDao extends BaseMapper<RequestListTreeDataEntity> {

    boolean clearTreeData(@Param("ew") Wrapper<RequestListTreeDataEntity> ew, @Param("updateTime") LocalDateTime updateTime);

    boolean addTreeData(@Param("userTreeDatas") List<RequestListTreeDataEntity> userTreeDatas);
}
