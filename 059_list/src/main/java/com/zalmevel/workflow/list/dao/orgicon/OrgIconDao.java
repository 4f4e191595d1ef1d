/*
 * MyBatis mapper that reads a tenant's to-do data, returning one page of rows or their total
 * count, each narrowed by the tenant key and caller-built wrapper conditions bound as "ew".
 */
package com.zalmevel.workflow.list.dao.orgicon;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zalmevel.workflow.common.dto.orgicon.DSCommonResultEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface OrgIconDao {

    /**
     * Give the count query the same wrapper conditions so its total matches these pages.
     */
    List<DSCommonResultEntity> selectAllTodoDataByTenantKey(@Param("page") IPage page, @Param("tenantKey") String tenantKey, @Param("ew") QueryWrapper queryWrapper);

    long selectAllTodoCountByTenantKey(@Param("tenantKey") String tenantKey, @Param("ew") QueryWrapper queryWrapper);
}
