/*
 * Declares the MyBatis mapper for reserved-mark log rows: a paged list and a count, both filtered
 * by a caller-built wrapper bound as ew, plus a batch insert.
 */
package com.zalmevel.workflow.mark.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.mark.entity.MarkReservedLogEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface MarkReservedLogDao {

	List<MarkReservedLogEntity> getMarkReservedLogByList(@Param("page") Page<MarkReservedLogEntity> objPage, @Param("ew") QueryWrapper<Map<String, Object>> ew);

	long getMarkReservedLogCount(@Param("ew") QueryWrapper<Map<String, Object>> ew);

	/**
	 * The list is bound as markReservedEntityLogList; the boolean is true when the insert affected
	 * any row.
	 */
	boolean addMarkReservedLogList(@Param("markReservedEntityLogList") List<MarkReservedLogEntity> markReservedEntityLogList);

}
