/*
 * Decides whether the user may open the request-list page of a given dimension. MONITOR and
 * BATCH_TODOC are checked against their menu permission codes through RequestListAuthService, and
 * every other dimension is allowed.
 */
package com.zalmevel.workflow.list.cmd.listconfig;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetRequestListPageRightCmd extends AbstractCommand<Boolean>{
    private RequestListDimensionEnum dimension;
    public GetRequestListPageRightCmd(RequestListDimensionEnum dimension, WeaUser user,
                                       Map<String, Object> params) {
        this.params = params;
        this.dimension = dimension;
        this.user = user;
    }

    @Autowired
    RequestListAuthService requestListAuthService;
    @Override
    public Boolean execute(CommandContext commandContext) {
        // The dimension must be non-null, because a switch on a null enum throws
        // NullPointerException.
        switch (dimension) {
            case MONITOR:
                return requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.APPROVAL_MONITOR, user);
            case BATCH_TODOC:
                return requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.APPROVE_TO_DOC, user);
            default:
                return true;
        }
    }
}
