/*
 * Declares add, delete, fetch and count operations on WfpTriSubMenuEntity records, keyed by
 * workflow and node, menu id or sourceSub; every operation except add also takes the acting
 * WeaUser.
 */
package com.zalmevel.workflow.pathdef.pathnode.services;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpTriSubMenuEntity;

public interface TriSubMenuService {
    long addTriSubMenu(WfpTriSubMenuEntity menuEntity);

    boolean deleteTriSubMenu(long menuId,WeaUser weaUser);

    WfpTriSubMenuEntity getTriSubMenu(long workflowId, long nodeId,WeaUser weaUser);


    int getTriMenuCount(long workflowId,WeaUser weaUser);

    WfpTriSubMenuEntity getTriSubMenuBySub(long sourceSub,WeaUser weaUser);
}
