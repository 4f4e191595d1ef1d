/*
 * Adds recovery and permanent-delete menus to a caller-supplied menu list in place, for a request
 * whose workflow may be deleted. The path comes from the request's base info if present, or
 * otherwise from the remote service by workflow id, as on creation. Recovery is added first, only
 * while the workflow definition is not deleted. Complete delete is added only for users with the
 * path-manage permission. The changes live in the caller's list, which must therefore accept
 * insertion by index.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 加载删除流程创建菜单的命令
 *
 */
public class LoadRequestDelMenuCmd extends AbstractCommand<WeaResult<Object>> {

    /**
     * Caller-owned list that is changed in place and is the real output of execute.
     */
    private List<WfpNodeMenuEntity> nodeMenus;

    private WeaUser user;

    private RequestCommonEntity requestCommonEntity;

    @Autowired
    private AuthorityService authorityService;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    public LoadRequestDelMenuCmd(List<WfpNodeMenuEntity> nodeMenus, WeaUser user, RequestCommonEntity requestCommonEntity) {
        this.nodeMenus = nodeMenus;
        this.user = user;
        this.requestCommonEntity = requestCommonEntity;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        WfpPathEntity wfpPathEntity = null;
        // An existing request already carries its path, so a remote call is needed only when none
        // is attached.
        if (this.requestCommonEntity.getRequestBaseInfo() != null && this.requestCommonEntity.getRequestBaseInfo().getWfpPath() != null) {
            wfpPathEntity = this.requestCommonEntity.getRequestBaseInfo().getWfpPath();
        } else {
            // 创建流程情况下，获取流程信息
            wfpPathEntity = this.wfpPathRest.buildPathBaseEntity(this.requestCommonEntity.getWorkflowId(), this.user);
        }

        if (wfpPathEntity != null && wfpPathEntity.getBaseInfo() != null) {
            // 流程定义未删除时才添加恢复菜单
            if (wfpPathEntity.getBaseInfo().getDeleteType() <= 0) {
                // Inserted at index 0 so that recovery is the first menu.
                this.nodeMenus.add(0, getMenuEntity(61,WfpMenuType.RECOVER));
            }
        }
        boolean hasRight = authorityService.checkPermissionSet(WorkflowPermissionCode.PATH_MANAGE.getCode(), WorkflowPermissionCode.PATH_MANAGE.getSubCode(), this.user.getUserId());
        if (hasRight) {
            // 没有恢复菜单且列表为空时放到末尾
            this.nodeMenus.add(Math.min(1, this.nodeMenus.size()), getMenuEntity(62,WfpMenuType.COMPLETE_DELETE));
        }
        // Results are delivered through nodeMenus, and the return value is null.
        return null;
    }


    /**
     * Builds an enabled, non-deleted menu for this tenant and workflow. It has a fresh generated
     * id, and its icons and title are taken from the menu type.
     */
    private WfpNodeMenuEntity getMenuEntity(int menuKey,WfpMenuType menuType){
        WfpNodeMenuEntity wfpNodeMenuEntity = new WfpNodeMenuEntity();
        wfpNodeMenuEntity.setId(IdGenerator.generate());
        wfpNodeMenuEntity.setDeleteType(0);
        wfpNodeMenuEntity.setMenuKey(menuKey);
        wfpNodeMenuEntity.setMenutype(menuType);
        wfpNodeMenuEntity.setPcIcon(menuType.getPcIcon());
        wfpNodeMenuEntity.setMobileIcon(menuType.getMobileIcon());
        wfpNodeMenuEntity.setTitle(menuType.getTitle());
        wfpNodeMenuEntity.setTenantKey(this.user.getTenantKey());
        wfpNodeMenuEntity.setWorkflowId(this.requestCommonEntity.getWorkflowId());
        wfpNodeMenuEntity.setUseable(1);
        return wfpNodeMenuEntity;
    }
}
