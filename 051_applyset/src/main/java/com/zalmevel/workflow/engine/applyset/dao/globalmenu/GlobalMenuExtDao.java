/*
 * Reads global menu extension records for a tenant key and SDK module as a list, and inserts or
 * updates them one entity at a time through MyBatis.
 */
package com.zalmevel.workflow.engine.applyset.dao.globalmenu;

import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpGlobalMenuExtEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * @Description 应用设置-全局菜单扩展dao
 *
 */
@Component
@Mapper
public interface GlobalMenuExtDao {

    /**
     * @Description 获取全局菜单扩展信息
     *
     */
    List<WfpGlobalMenuExtEntity> getGlobalMenuExt(@Param("tenantKey") String tenantKey,  @Param("sdkModule")int sdkModule);

    /**
     * Returns an int, which MyBatis fills with the affected row count.
     */
    int insert(WfpGlobalMenuExtEntity globalMenuExt);

    /**
     * Updates one extension record. The entity itself must carry whatever key the mapped SQL
     * matches on.
     */
    int update(WfpGlobalMenuExtEntity globalMenuExt);

}
