/*
 * Looks up form ids for a formdata query, scoped by tenant key, in two tables.
 */
package com.zalmevel.workflow.list.dao.searchconvert;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface ListAdvanceSearchConvertDao {
    /**
     * The return type is Long, so no matching row gives null, while the primitive id can never be
     * null.
     */
    @Select("select form_id from formdata_query where id = #{id} and tenant_key = #{tenantKey}")
    Long queryFormId(@Param("id")long id, @Param("tenantKey") String tenantKey);

    /**
     * No matching row gives an empty list, not null.
     */
    @Select("select form_id from MULTI_FORM_QUERY where FORMDATA_QUERY_ID = #{id} and tenant_key = #{tenantKey}")
    List<Long> queryFormIdsById(@Param("id")Long id, @Param("tenantKey") String tenantKey);
}
