/*
 * Declares the MyBatis mapper for abbreviation settings tied to a mark definition and field. It
 * offers lookups by definition, field or id, a batch save, an abbreviation update and a
 * definition-level delete.
 */
package com.zalmevel.workflow.mark.dao;

import com.zalmevel.workflow.mark.entity.ShortNameSetting;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 简称设置数据库访问层
 */
@Mapper
@Component
public interface ShortNameSettingDao {

    /**
     * fieldId is a String here but a Long in getAbbrByFieldId and getAbbrById, so callers convert
     * between the two forms.
     */
    List<ShortNameSetting> getShortNameSettingByMarkDefIdAndFieldId(@Param("markDefId")Long markDefId, @Param("fieldId")String fieldId, @Param("tenantKey")String tenantKey);

    ShortNameSetting getShortNameSettingById(@Param("id")Long id, @Param("tenantKey")String tenantKey);


    boolean saveShortNameSettingList(@Param("shortNameSettingList") List<ShortNameSetting> shortNameSetting);

    /**
     * The Java parameter Abbr is bound as abbr, which is the name the statement sees.
     */
    boolean updateShortNameSetting(@Param("id") Long id, @Param("abbr") String Abbr, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    String getAbbrByFieldId(@Param("fieldId") Long fieldId, @Param("markDefId") Long markDefId, @Param("fieldValue") Long fieldValue, @Param("tenantKey") String tenantKey);

    /**
     * Same arguments as getAbbrByFieldId but returns the whole setting row; null when none
     * matches, and MyBatis throws on more than one.
     */
    ShortNameSetting getAbbrById(@Param("fieldId") Long fieldId, @Param("markDefId") Long markDefId, @Param("fieldValue") Long fieldValue, @Param("tenantKey") String tenantKey);


    List<ShortNameSetting> getShortNameSettingByMarkDefId(@Param("markDefId")Long markDefId, @Param("tenantKey")String tenantKey);

    /**
     * 删除编号定义的简称设置 (logical delete)
     */
    boolean deleteShortNameSettingList(@Param("markDefIdList") List<Long> markDefIdList, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);
}
