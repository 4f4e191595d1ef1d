/*
 * Declares one MyBatis mapper query. Given request ids, subordinate user ids and a tenant key, it
 * returns RequestListDataEntity rows, and MyBatis binds the statement by the method's name.
 */
package com.zalmevel.workflow.list.dao.subordinate;

import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>Title: RequestSubordinateDao.java</p>
 */
@Mapper
public interface RequestSubordinateDao {

    List<RequestListDataEntity> getRandomSub4EachReq(@Param("requestIdList") List<Long> requestIdList, @Param("subordinateUserIds") List<Long> subordinateUserIds,
                                                     @Param("tenantKey") String tenantKey);

}
