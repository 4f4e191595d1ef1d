/*
 * Declares the MyBatis mapper for path type records: adding, reading, renaming, describing,
 * sorting, deleting and batch updates of the sub-company fields. Most methods narrow their rows by
 * tenantKey and module through the named @Param values. Write methods receive updateTime from the
 * caller, not from the database. List queries take a MyBatis-Plus QueryWrapper under the name
 * "ew", and the paged ones also take a Page as their first argument. Some list and name queries
 * also take a langId.
 */
package com.zalmevel.workflow.pathdef.type.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface TypeInfoDao {

    long addTypeInfo(WfpTypeInfoEntity wfpTypeInfo);

    /**
     * For a single-row select, MyBatis returns null when no row matches; UpdateBaseInfoTypeCmd
     * relies on this to reject an unknown type.
     */
    WfpTypeInfoEntity getTypeInfo(@Param("typeId") long typeId, @Param("tenantKey") String tenantKey, @Param("module") int module);

    long updateTypeInfo(WfpTypeInfoEntity wfpTypeInfo);

    boolean deleteTypeInfo(@Param("updateTime") LocalDateTime updateTime, @Param("typeId") long typeId, @Param("tenantKey") String tenantKey, @Param("module") int module);

    /**
     * With the MyBatis-Plus pagination plugin, the Page argument supplies the limit and the total
     * count, while ew carries the filter conditions.
     */
    List<WfpTypeInfoEntity> getTypeInfoList(Page<WfpTypeInfoEntity> page, @Param("ew") QueryWrapper<WfpTypeInfoEntity> ew, @Param("langId") int langId, @Param("tenantKey") String tenantKey);

    List<WfpTypeInfoEntity> getAllTypeInfoList(@Param("ew") QueryWrapper<WfpTypeInfoEntity> ew, @Param("langId") int langId, @Param("tenantKey") String tenantKey);

    boolean updateDescById(@Param("id") long id, @Param("typeDesc")String typeDesc, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

	String getTypeName(@Param("typeId") long typeId, @Param("tenantKey") String tenantKey, @Param("module") int module);

	/**
	 * typeIds is a raw List, so the element type is not checked when it is compiled.
	 */
	boolean deleteBatchByIds(@Param("updateTime") LocalDateTime updateTime,@Param("typeIds") List typeIds, @Param("tenantKey") String tenantKey, @Param("module") int module);

	List<WfpTypeInfoEntity> getTypeInfoByPid(@Param("typeId") long typeId, @Param("tenantKey") String tenantKey, @Param("module") int module);

	/**
	 * Returns a boxed Float and takes a boxed Long creator, so a null result from the query
	 * reaches callers as null rather than as 0.
	 */
	Float getMaxOrderId(@Param("tenantKey") String tenantKey, @Param("module") int module, @Param("belongType") int belongType, @Param("creator") Long creator);

	/**
	 * Unlike most queries, this one passes no tenantKey or module, so any such scoping must come
	 * from the conditions in ew.
	 */
	List<WfpTypeInfoEntity> getByCusCondition(Page<WfpTypeInfoEntity> page, @Param("ew") QueryWrapper<WfpTypeInfoEntity> ew);

	List<WfpTypeInfoEntity> getByCusConditionMultiLang(Page<WfpTypeInfoEntity> page, @Param("ew") QueryWrapper<WfpTypeInfoEntity> ew, @Param("langId") int langId, @Param("tenantKey") String tenantKey);

    /**
     * Takes the whole entity list in one call, with one shared updateTime, tenant and module.
     */
    Boolean sortPathType(@Param("updateTime") LocalDateTime updateTime, @Param("entityList") List<WfpTypeInfoEntity> entityList, @Param("tenantKey") String tenantKey, @Param("module") int module);

	boolean updateNameById(@Param("id")long id,@Param("typeName")String typeName,@Param("tenantKey") String tenantKey,@Param("updateTime") LocalDateTime updateTime,@Param("module") int module);

    /**
     * 批量修改类型的分部范围类型
     */
    int batchUpdateSubCompanyType(@Param("subCompanyType") int subCompanyType, @Param("typeIds") List<Long> typeIds,
                                  @Param("tenantKey") String tenantKey, @Param("module") int module,
                                  @Param("updateTime") LocalDateTime updateTime);

    /**
     * 批量修改类型的所属分部
     */
    int batchUpdateSubCompanyId(@Param("subCompanyId") long subCompanyId, @Param("typeIds") List<Long> typeIds,
                                @Param("tenantKey") String tenantKey, @Param("module") int module,
                                @Param("updateTime") LocalDateTime updateTime);
}
