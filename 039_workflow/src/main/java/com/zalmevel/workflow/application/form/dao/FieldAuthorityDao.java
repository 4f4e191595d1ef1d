/*
 * Declares a MyBatis mapper that loads the field authority rows for one permission id within one
 * tenant.
 */
package com.zalmevel.workflow.application.form.dao;

import com.zalmevel.workflow.common.entity.compatible.FieldAuthorityEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @Description : 字段权限相关数据库操作
 **/
@Mapper
public interface FieldAuthorityDao {

	List<FieldAuthorityEntity> getFieldAuthority(@Param("permissionId") long permissionId, @Param("tenantKey") String tenantKey);


}
