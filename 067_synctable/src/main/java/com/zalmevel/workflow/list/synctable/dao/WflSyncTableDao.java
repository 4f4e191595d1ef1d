/*
 * MyBatis mapper for the sync-table module. One query returns request-list rows matching a
 * caller-built wrapper. The other returns a single workflow id from a wrapper and a page argument,
 * which the util class sets to one row.
 */
package com.zalmevel.workflow.list.synctable.dao;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * It extends the raw BaseMapper with no entity type, so the inherited generic methods are untyped.
 */
@Mapper
public interface WflSyncTableDao extends BaseMapper {


    /**
     * 根据传入的条件查询
     *
     * @param ew
     * @return
     */
    @Deprecated
    List<RequestListDataEntity> selUserDataByCusQuery(@Param("ew") Wrapper<RequestListDataEntity> ew);

    /**
     * 根据条件获取工作流id
     *
     * @param ew
     * @param page
     * @return
     */
    Long getWorkflowIdByCondition(@Param("ew") Wrapper<Long> ew, @Param("page") Page page);

}
