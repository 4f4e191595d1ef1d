/*
 * MyBatis mapper that pages and counts the operate rows of one request, using a caller-built
 * QueryWrapper bound as ew plus a cmd string.
 */
package com.zalmevel.workflow.core.dao.browser;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface OperatorBrowserDao {
	/**
	 * Takes the project's own Page type, not the MyBatis-Plus one, as an unannotated first
	 * argument.
	 */
	List<OperateEntity> findAllOperatedByRequestId(Page<OperateEntity> page, @Param("ew") QueryWrapper<Map<String,Object>> ew, @Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("cmd") String cmd);

    /**
     * Takes the same filters as findAllOperatedByRequestId without the page. The count is a boxed
     * Integer, so callers must handle null.
     */
    Integer countAllOperatedByRequestId(@Param("ew") QueryWrapper<Map<String,Object>> ew, @Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("cmd") String cmd);
}
