/*
 * MyBatis-Plus mapper over RequestListDataEntity that inherits BaseMapper CRUD and adds list
 * queries built from a caller-supplied wrapper bound as ew. Most of them also take a tenant key as
 * a separate parameter. The paged forms add an IPage bound as page and have their own method
 * names, so each runs its own statement. selUserDataByCusQuery and its paged form take no tenant
 * key, so their tenant filtering must be carried in the wrapper.
 */
package com.zalmevel.workflow.list.base.dao.operate;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 代办已办数据查询dao
 */
@Mapper
public interface RequestListOperateBaseDao extends BaseMapper<RequestListDataEntity> {

    /**
     * 查询用户相关的代办id列表
     *
     * @param wrapper
     * @param tenantKey
     * @return
     */
    List<RequestListDataEntity> selectOperateTodoDatas(@Param("ew") Wrapper<RequestListDataEntity> wrapper, @Param("tenantKey") String tenantKey);

    /**
     * 分页查询用户相关的代办id列表
     * @param page
     * @param wrapper
     * @param tenantKey
     * @return
     */
    List<RequestListDataEntity> selectOperateTodoDataWithPage(@Param("page") IPage page, @Param("ew") Wrapper<RequestListDataEntity> wrapper, @Param("tenantKey") String tenantKey);

    /**
     * 查询用户相关的已办id列表
     *
     * @param wrapper
     * @param tenantKey
     * @return
     */
    List<RequestListDataEntity> selectOperateDoneDatas(@Param("ew") Wrapper<RequestListDataEntity> wrapper, @Param("tenantKey") String tenantKey);

    /**
     * 查询用户相关的已办id列表，仅包含requestId
     *
     * @param wrapper
     * @param tenantKey
     * @return
     */
    List<Long> selectOperateDoneIds(@Param("ew") Wrapper<Long> wrapper, @Param("tenantKey") String tenantKey);

    /**
     * 查询用户的待办已办请求id列表
     *
     * @param wrapper
     * @param userId
     * @param tenantKey
     * @return
     */
    List<RequestListDataEntity> selectUserTodoDoneDatas(@Param("ew") Wrapper<RequestListDataEntity> wrapper, @Param("userId") long userId, @Param("tenantKey") String tenantKey);

    /**
     * Returns a boxed Long, so a query that yields no value comes back as null, and callers must
     * check for it before unboxing.
     */
    Long selectToViewUserIdsNew(@Param("ew") Wrapper<Long> wrapper, @Param("tenantKey") String tenantKey);

    /**
     * Because the return type is primitive, MyBatis throws a BindingException instead of returning
     * a value when the statement yields null.
     */
    @Deprecated
    long selectToViewUserIds(@Param("ew") Wrapper<Long> wrapper, @Param("tenantKey") String tenantKey);


    /**
     * 通过前端传进来的查询条件获取用户相关的待办已办列表
     *
     * @param wrapper
     * @return
     */
    List<RequestListDataEntity> selUserDataByCusQuery(@Param("ew") Wrapper<RequestListDataEntity> wrapper);

    /**
     * 通过前端传进来的查询条件、以及分页条件获取用户相关的待办已办列表
     *
     * @param page
     * @param wrapper
     * @return
     */
    List<RequestListDataEntity> selUserDataByCusQueryWithPage(@Param("page") IPage page, @Param("ew") Wrapper<RequestListDataEntity> wrapper);
}
