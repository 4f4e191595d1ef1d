/*
 * Deletes extension rows for the menus the caller names, but only menus that also appear in
 * oldMenuList with type DOC_COMPARE or CUSTOM. execute filters the ids first, then calls
 * CustomMenuExtendDao.deleteByMenuIds once with the remaining ids and the tenant key. It returns
 * true whether or not anything was deleted.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuExtendDao;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class DeleteCustomMenuExtendCmd extends AbstractCommonCommand<Boolean> {
    @Autowired
    private CustomMenuExtendDao customMenuExtendDao;

    private List<WfpNodeMenuEntity> oldMenuList;
    private List<Long> menuIds;

    public DeleteCustomMenuExtendCmd(List<WfpNodeMenuEntity> oldMenuList,List<Long> menuIds, WeaUser user) {
        this.oldMenuList = oldMenuList;
        this.menuIds = menuIds;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        List<Long> delMenuIds = null;
        // Null or empty menuIds, or an empty oldMenuList, leave delMenuIds null. For example,
        // menuIds [1, 2] with old menus 1 CUSTOM, 2 of another type and 3 CUSTOM gives [1].
        if (null != menuIds && menuIds.size() > 0 && oldMenuList.size() > 0) {
            delMenuIds = oldMenuList.stream().filter(entity -> menuIds.contains(entity.getId()) &&
               (entity.getMenutype() == WfpMenuType.DOC_COMPARE || entity.getMenutype() == WfpMenuType.CUSTOM))
               .map(entity -> entity.getId()).collect(Collectors.toList());
        }
        // Skips the DAO call when no id passed the filter.
        if (null != delMenuIds && delMenuIds.size() > 0) {
            customMenuExtendDao.deleteByMenuIds(delMenuIds, user.getTenantKey());
        }
        return true;
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
