/*
 * Declares a MyBatis mapper that counts and pages WflFinanceEntity rows for a tenant, filtered by
 * workflow ids, user id, keywords and seclevel.
 */
package com.zalmevel.workflow.list.dao.listdata;

import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.entity.finance.WflFinanceEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface RequestListDataOfTenantDao {

	int getTenantListCountByWfIds(@Param("requiredWorkflowIdList") List<Long> requiredWorkflowIdList, @Param("tenantKey")String tenantKey, @Param("userid") long userid,
			@Param("keywords") String keywords,@Param("seclevel") String seclevel);
	/**
	 * Takes the same five filter keys as the count query, plus page. The total and the returned
	 * page agree only when both calls receive identical arguments.
	 */
	List<WflFinanceEntity> getTenantListDataByWfIds(@Param("requiredWorkflowIdList") List<Long> requiredWorkflowIdList,
			@Param("page") Page page, @Param("tenantKey")String tenantKey, @Param("userid") long userid,
			@Param("keywords") String keywords, @Param("seclevel") String seclevel);
}
