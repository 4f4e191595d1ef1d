/*
 * MyBatis mapper for WfpTriSubMenuEntity rows. Rows are found by node and subwfsetId, by
 * subwfsetId alone, by node and menu id, or by a node list, and each lookup is scoped by
 * tenantKey.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.menu;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpTriSubMenuEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface TriSubMenuDao {

    long addTriSubMenu(WfpTriSubMenuEntity triSubMenu);

    /**
     * Deletes by subwfsetId within the tenant and also receives an updateTime from the caller for
     * the statement to bind.
     */
    boolean deleteTriSubMenu(@Param("subwfsetId") long subwfsetId, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    WfpTriSubMenuEntity getTriSubMenu(@Param("nodeId") long nodeId, @Param("subwfsetId") long subwfsetId, @Param("tenantKey") String tenantKey);

    /**
     * Leaves out the node that getTriSubMenu uses, so only one row per subwfsetId may match in the
     * tenant; otherwise the single-entity return throws.
     */
    WfpTriSubMenuEntity getTriSubMenuBySub(@Param("subwfsetId") long subwfsetId, @Param("tenantKey") String tenantKey);

    /**
     * Primitive int result: the statement must return a number, not null.
     */
    int getMenuCount(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    WfpTriSubMenuEntity getTriSubMenuByMenuId(@Param("nodeId") long nodeId, @Param("menuId") long menuId, @Param("tenantKey") String tenantKey);

    List<WfpTriSubMenuEntity> getTriSubMenuByNodeIds(@Param("nodeIds") List<Long> nodeIds, @Param("tenantKey") String tenantKey);

    /**
     * The entity is bound as triSubMenu, so the statement reads its fields as triSubMenu.field.
     * The int is the affected-row count.
     */
    int updateTriSubWfMenuSet(@Param("triSubMenu") WfpTriSubMenuEntity triSubMenu);

}
