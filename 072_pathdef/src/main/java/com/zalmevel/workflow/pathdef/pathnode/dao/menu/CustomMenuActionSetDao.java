/*
 * Declares MyBatis mapper calls that add, read, update and delete the action settings of a custom
 * menu, either one entity at a time or as a list. Reads and deletes take a menu or action id plus
 * a tenantKey, and each value reaches the mapped statement under its @Param name.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.menu;

import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpCustomMenuActionConfigDTO;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuActionEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface CustomMenuActionSetDao {

    long addMenuActionSet(WfpCustomMenuActionEntity entity);
    long batchAddMenuActionSet(List<WfpCustomMenuActionEntity> wfpCustomMenuActionEntityList);

    List<WfpCustomMenuActionEntity> getMenuActionSetByMenuId(@Param("menuid") long menuid, @Param("tenantKey") String tenantKey);

    /**
     * Reads the same menu's actions as getMenuActionSetByMenuId, but maps each row into the config
     * DTO instead of the entity.
     */
    List<WfpCustomMenuActionConfigDTO> getMenuActionSet(@Param("menuid") long menuid, @Param("tenantKey") String tenantKey);

    long updateMenuActionSet(WfpCustomMenuActionEntity entity);

    long batchUpdateMenuActionSet(List<WfpCustomMenuActionEntity> wfpCustomMenuActionEntityList);

    boolean deleteMenuActionSetByMenuId(@Param("menuid") long menuid, @Param("tenantKey") String tenantKey);

    boolean deleteMenuActionSetByActionId(@Param("actionid") long actionid, @Param("tenantKey") String tenantKey);

    boolean batchDeleteMenuActionSet(List<Long> actionIdList, @Param("tenantKey") String tenantKey);

}
