/*
 * Prepares the menu list shown to a viewer who supervises a request. It keeps only an allowed set
 * of menu types and pins any existing supervise menu to the top. Unless the request is stopped, it
 * then adds a supervise button if none exists and moves supervise ahead of remind. The caller's
 * list is changed in place and returned.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.util.stopflow.StopFlowUtil;

import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 请求查看时过滤菜单并加载叫醒按钮
 */
public class LoadSuperviseMenuCmd extends AbstractCommand<List<WfpNodeMenuEntity>> {
    /**
     * This list is edited through its reference, so the caller sees the removals, the insertion
     * and the swap.
     */
    private List<WfpNodeMenuEntity> nodeMenus;
    private WeaUser user;
    private RequestCommonEntity requestCommonEntity;

    public LoadSuperviseMenuCmd(List<WfpNodeMenuEntity> nodeMenus, WeaUser user, RequestCommonEntity requestCommonEntity) {
        this.nodeMenus = nodeMenus;
        this.user = user;
        this.requestCommonEntity = requestCommonEntity;
    }

    @Override
    public List<WfpNodeMenuEntity> execute(CommandContext commandContext) {
        boolean superviseButton = false;
        // Loaded once and used only to decide whether the WATCH menu stays.
        List<OperateEntity> userOperate = operateDao.getUserAllOperateOrderByWeight(requestCommonEntity.getRequestId(), user.getUserId(), user.getTenantKey());
        Iterator<WfpNodeMenuEntity> it = nodeMenus.iterator();
        while (it.hasNext()) {
            WfpNodeMenuEntity nodeMenu = it.next();
            WfpMenuType menuType = nodeMenu.getMenutype();
            if (menuType == WfpMenuType.SUPERVISE) {
                // An existing supervise menu is pinned to the top and flagged, so no second one is
                // added later.
                nodeMenu.setIstop(1);
                superviseButton = true;
            } else if (menuType != WfpMenuType.REMIND
                    && menuType != WfpMenuType.IMPORT
                    && !(menuType == WfpMenuType.WATCH && userOperate != null && userOperate.size() > 0)
                    && menuType != WfpMenuType.MESSAGE_SET
                    && menuType != WfpMenuType.MATTERS_FORWARD
                    && menuType != WfpMenuType.ENCRYPT_FORWARD
                    && menuType != WfpMenuType.MATTERS_GROUP
                    && menuType != WfpMenuType.PRINT
                    && menuType != WfpMenuType.COPY_URL
                    && menuType != WfpMenuType.SET_AS_TODO
                    && menuType != WfpMenuType.HELP
                    && menuType != WfpMenuType.FLOW_INFO
                    && menuType != WfpMenuType.FORM_LOG) {
                // Removing through the iterator avoids a concurrent-modification error. Types
                // outside the allowed set are dropped, and WATCH stays only when the user has at
                // least one operate record.
                it.remove();
            }
        }

        // For a stopped request the filtered list is returned without the extra button or the
        // reordering.
        if (StopFlowUtil.isStop(requestCommonEntity.getRequestBaseInfo())) {
            return nodeMenus;
        }

        //叫醒流程按钮
        if (!superviseButton) {
            // The button is inserted at index 1, or at 0 when the list is empty. Example: [A, B]
            // becomes [A, S, B].
            nodeMenus.add(Math.min(1, nodeMenus.size()), getMenuEntity(48, WfpMenuType.SUPERVISE, true));
        }
        //列表重新排序 需要调整 催办在叫醒后边
        int remindIndex = nodeMenus.size();
        int superviseIndex = 0;
        for (int i = 0; i < nodeMenus.size(); i++) {
            WfpMenuType menuType = nodeMenus.get(i).getMenutype();
            if (menuType == WfpMenuType.SUPERVISE) {
                superviseIndex = i;
            }
            if (menuType == WfpMenuType.REMIND) {
                remindIndex = i;
            }
        }
        // Example: [R, X, S] gives superviseIndex 2 and remindIndex 0, and the swap makes it [S,
        // X, R].
        if (superviseIndex > remindIndex) {
            //需要交换
            WfpNodeMenuEntity superviseMenuEntity = nodeMenus.get(superviseIndex);
            WfpNodeMenuEntity remindMenuEntity = nodeMenus.get(remindIndex);
            nodeMenus.set(superviseIndex, remindMenuEntity);
            nodeMenus.set(remindIndex, superviseMenuEntity);
        }

        return nodeMenus;
    }

    /**
     * 获取请求查看按钮实体
     */
    private WfpNodeMenuEntity getMenuEntity(int menuKey, WfpMenuType menuType, boolean isTop) {
        // Builds a new usable, not-deleted menu with a generated id, taking its title and mobile
        // icon from the type, its tenant from the user and its workflow from the request.
        WfpNodeMenuEntity wfpNodeMenuEntity = new WfpNodeMenuEntity();
        wfpNodeMenuEntity.setId(IdGenerator.generate());
        wfpNodeMenuEntity.setDeleteType(0);
        wfpNodeMenuEntity.setMenuKey(menuKey);
        wfpNodeMenuEntity.setMenutype(menuType);
        wfpNodeMenuEntity.setMobileIcon(menuType.getMobileIcon());
        wfpNodeMenuEntity.setTitle(menuType.getTitle());
        wfpNodeMenuEntity.setTenantKey(user.getTenantKey());
        wfpNodeMenuEntity.setWorkflowId(requestCommonEntity.getWorkflowId());
        wfpNodeMenuEntity.setUseable(1);
        wfpNodeMenuEntity.setIstop(BoolTransUtil.toInt(isTop));
        return wfpNodeMenuEntity;
    }

    @Autowired
    private OperateDao operateDao;
}
