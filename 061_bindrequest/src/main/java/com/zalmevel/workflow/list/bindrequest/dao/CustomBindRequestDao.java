/*
 * MyBatis mapper for the bind records. Each write returns the number of affected rows, which the
 * commands turn into a boolean by testing for more than zero. Mapped statements refer to the
 * @Param names, so renaming a parameter here needs the same change in its statement.
 */
package com.zalmevel.workflow.list.bindrequest.dao;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.zalmevel.workflow.common.entity.list.bindrequest.CustomBindRequestEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * bindKey is declared long in these methods while the commands pass an int, which Java widens
 * without loss.
 */
@Mapper
public interface CustomBindRequestDao {


    /**
     * 添加绑定记录
     *
     * @param bindRequestList
     * @return
     */
    int addBindRequest(@Param("bindRequestList") List<CustomBindRequestEntity> bindRequestList);

    /**
     * 移除绑定
     *
     * @param requestId
     * @param targetId
     * @param bindKey
     * @param wfModule
     * @param tenantKey
     * @param now
     * @return
     */
    int removeBindRequest(@Param("requestId") long requestId,
                          @Param("targetId") long targetId,
                          @Param("bindKey") long bindKey,
                          @Param("wfModule") int wfModule,
                          @Param("tenantKey") String tenantKey,
                          @Param("now") LocalDateTime now);

    /**
     * 修改绑定记录
     *
     * @param requestId
     * @param bindKey
     * @param oldBindValue
     * @param newBindValue
     * @param wfModule
     * @param tenantKey
     * @param now
     * @return
     */
    int updateBindRequest(@Param("requestId") long requestId,
                          @Param("bindKey") long bindKey,
                          @Param("oldBindValue") String oldBindValue,
                          @Param("newBindValue") String newBindValue,
                          @Param("wfModule") int wfModule,
                          @Param("tenantKey") String tenantKey,
                          @Param("now") LocalDateTime now);


    /**
     * The wrapper is bound as ew, the parameter name MyBatis-Plus uses for a wrapper so that its
     * generated condition segment can be referenced. The tenant key travels as a separate
     * parameter.
     */
    List<CustomBindRequestEntity> queryBindRequest(@Param("ew") Wrapper<CustomBindRequestEntity> queryWrapper, @Param("tenantKey") String tenantKey);


}
