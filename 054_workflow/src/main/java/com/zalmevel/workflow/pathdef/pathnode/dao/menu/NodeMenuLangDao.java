package com.zalmevel.workflow.pathdef.pathnode.dao.menu;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuLanguageEntity;

import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 节点菜单自定义名称（多语言）Dao
 */
@Mapper
public interface NodeMenuLangDao {

    long addMenuLangSet(WfpNodeMenuLanguageEntity entity);

    long batchAddMenuLangSet(@Param("entityList") List<WfpNodeMenuLanguageEntity> entityList);

    long updateMenuLangSet(WfpNodeMenuLanguageEntity entity);

    long batchUpdateMenuLangSet(@Param("entityList") List<WfpNodeMenuLanguageEntity> entityList);

    List<WfpNodeMenuLanguageEntity> getMenuLangSetByMenuId(@Param("menuId") long menuId, @Param("tenantKey") String tenantKey);

    List<WfpNodeMenuLanguageEntity> getMenuLangSetByMenuIds(@Param("menuIds") List<Long> menuIds, @Param("tenantKey") String tenantKey);

    List<WfpNodeMenuLanguageEntity> getMenuLangSetByMenuIdsAndlangId(@Param("menuIds") List<Long> menuIds, @Param("languageId") int languageId, @Param("tenantKey") String tenantKey);

    long deleteMenuLangSetByMenuId(@Param("menuId") long menuId, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    long deleteMenuLangSetByMenuIds(@Param("menuIds") List<Long> menuIds, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    long deleteMenuLangSetNotInLangIds(@Param("languageIds") List<Integer> languageIds, @Param("menuId") long menuId, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    int getCountByMenuIds(@Param("menuIds") List<Long> menuIds, @Param("tenantKey") String tenantKey);

    HashSet<Long> selectMenuSetLocalTargetIds(@Param("menuIds") List<Long> menuIds, @Param("tenantKey") String tenantKey);
}
