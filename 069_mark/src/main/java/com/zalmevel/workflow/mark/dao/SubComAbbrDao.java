/*
 * Declares the MyBatis mapper for SubComAbbrEntity rows per mark definition, narrowed by an int
 * subComType and a field id. It offers lookups, a batch save, an abbreviation update and a
 * definition-level delete.
 */
package com.zalmevel.workflow.mark.dao;

import com.zalmevel.workflow.mark.entity.SubComAbbrEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 分部简称数据库访问层
 */
@Mapper
@Component
public interface SubComAbbrDao {

    /**
     * subComType is a primitive int, so every lookup names one; fieldId is a String here but a
     * Long in the two abbreviation lookups below.
     */
    List<SubComAbbrEntity> getSubComAbbrByMarkDefIdAndFieldId(@Param("markDefId")Long markDefId, @Param("subComType")int subComType, @Param("fieldId")String fieldId, @Param("tenantKey")String tenantKey);

    SubComAbbrEntity getSubComAbbrById(@Param("id")Long id, @Param("tenantKey")String tenantKey);

    List<SubComAbbrEntity> getSubComAbbrByMarkDefId(@Param("markDefId")Long markDefId, @Param("tenantKey")String tenantKey);

    /**
     * The list is bound as shortNameSettingList, the same name ShortNameSettingDao uses, so the
     * statement iterates under that name.
     */
    boolean saveSubComAbbrList(@Param("shortNameSettingList") List<SubComAbbrEntity> shortNameSetting);

    boolean updateSubComAbbr(@Param("id") Long id, @Param("abbr") String abbr, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    String getAbbrByFieldId(@Param("markDefId") Long markDefId, @Param("subComType")int subComType, @Param("fieldId") Long fieldId, @Param("fieldValue") Long fieldValue, @Param("tenantKey") String tenantKey);

    /**
     * Arguments run markDefId, subComType, fieldId, fieldValue, unlike ShortNameSettingDao's
     * getAbbrById, which starts with fieldId; binding is by name, so only Java call sites depend
     * on this order.
     */
    SubComAbbrEntity getAbbrById( @Param("markDefId") Long markDefId, @Param("subComType") int subComType, @Param("fieldId") Long fieldId, @Param("fieldValue") Long fieldValue, @Param("tenantKey") String tenantKey);

    /**
     * 删除编号定义的分部简称维护 (logical delete)
     */
    boolean deleteSubComAbbrEntityList(@Param("markDefIdList") List<Long> markDefIdList, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);
}
