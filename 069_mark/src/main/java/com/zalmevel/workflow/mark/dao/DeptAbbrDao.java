package com.zalmevel.workflow.mark.dao;

import com.zalmevel.workflow.mark.entity.DeptAbbrEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 部门代字Dao
 */
@Mapper
@Component
public interface DeptAbbrDao {

    /**
     * 批量保存部门代字
     *
     * @param deptAbbrEntityList
     * @return
     */
    boolean saveDeptAbbrList(@Param("deptAbbrEntity") List<DeptAbbrEntity> deptAbbrEntityList);

    /**
     * 更新单个部门代字
     *
     * @param id
     * @param abbr
     * @param tenantKey
     * @param updateTime
     * @return
     */
    boolean updateDeptAbbr(@Param("id") Long id, @Param("abbr") String abbr, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 根据id获取部门代字
     *
     * @param id
     * @param tenantKey
     * @return
     */
    DeptAbbrEntity getDeptAbbrById(@Param("id") Long id, @Param("tenantKey") String tenantKey);

    /**
     * 根据模版和字段获取部门代字
     *
     * @param markDefId
     * @param fieldId
     * @param tenantKey
     * @return
     */
    List<DeptAbbrEntity> getDeptAbbrByMarkDefIdAndFieldId(@Param("markDefId") Long markDefId,
                                                          @Param("fieldId") String fieldId,
                                                          @Param("tenantKey") String tenantKey);


    /**
     * 根据模版获取部门代字
     *
     * @param markDefId
     * @param tenantKey
     * @return
     */
    List<DeptAbbrEntity> getDeptAbbrByMarkDefId(@Param("markDefId") Long markDefId, @Param("tenantKey") String tenantKey);

    /**
     * 根据字段获取部门代字
     *
     * @param markDefId
     * @param fieldId
     * @param fieldValue
     * @param tenantKey
     * @return
     */
    String getAbbrByFieldId(@Param("markDefId") Long markDefId,
                            @Param("fieldId") Long fieldId,
                            @Param("fieldValue") Long fieldValue,
                            @Param("tenantKey") String tenantKey);

    /**
     * 根据字段获取部门代字
     *
     * @param markDefId
     * @param fieldId
     * @param fieldValue
     * @param tenantKey
     * @return
     */
    DeptAbbrEntity getAbbrById(@Param("markDefId") Long markDefId,
                            @Param("fieldId") Long fieldId,
                            @Param("fieldValue") Long fieldValue,
                            @Param("tenantKey") String tenantKey);

    /**
     * 删除编号定义的部门简称维护 (logical delete)
     */
    boolean deleteDeptAbbrEntityList(@Param("markDefIdList") List<Long> markDefIdList, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);
}
