package com.zalmevel.workflow.list.dao.orderset;

import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.entity.list.orderset.UserOrderSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/** The list sort settings of each user and dimension. */
@Mapper
public interface OrderSetDao {

    List<UserOrderSetEntity> getUserOrderSet(@Param("user") WeaUser user, @Param("dimension") String dimension, @Param("module") int module);

    int addUserOrderSet(@Param("list") List<UserOrderSetEntity> orderSets);

    int delUserOrderSet(@Param("user") WeaUser user, @Param("dimension") String dimension,
                        @Param("updateTime") LocalDateTime updateTime, @Param("module") int module);

    /** Removes the default (built-in) sort settings. */
    int delDefOrderSet(@Param("updateTime") LocalDateTime updateTime, @Param("module") int module);

    /** One page of the tenants that hold sort settings. */
    List<String> getAllTenantKeys(@Param("page") Page page);
}
