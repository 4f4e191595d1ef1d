/*
 * Decides whether a custom menu button may be shown on a request's node. It loads the request's
 * base record for the user's tenant and rejects missing or deleted requests. It then asks the
 * remote node-config service for that node's menus and accepts only a menu matching both id and
 * type. Any exception is logged and counts as a denial.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MenuPermissionUtil {

    private Logger logger = LoggerFactory.getLogger(MenuPermissionUtil.class);
    @Autowired
    private RequestBaseDao requestBaseDao;

    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest loadNodeConfigRest;


    /**
     * @param requestId 请求Id
     * @param nodeId    节点id
     * @param menuId    菜单id
     * @param menuType  菜单类型
     * @param user      用户信息
     * @return 决定该此按钮是否有权限展示
     */
    public Boolean JudgeCustomMenuPermission(long requestId, long nodeId, long menuId, WfpMenuType menuType, WeaUser user) {

        try {

            RequestBaseInfoEntity requestBaseInfo = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
            // Any deleteType other than 0 is treated as not showable.
            if (requestBaseInfo == null || requestBaseInfo.getDeleteType() != 0) {
                return false;
            }

            WfBaseParamEntity wfBaseParam = new WfBaseParamEntity();
            wfBaseParam.setNodeId(nodeId);
            // The workflow id is taken from the stored request, not supplied by the caller.
            wfBaseParam.setWorkflowId(requestBaseInfo.getWorkflowId());
            wfBaseParam.setRequestId(requestId);

            Map<String, Object> nodeMenuInFoMap = loadNodeConfigRest.getNodeMenuInFoMap(wfBaseParam, user.getUserId());
            // A null map or absent "nodeMenus" entry falls through to the final false.
            if (nodeMenuInFoMap != null && nodeMenuInFoMap.get("nodeMenus") != null) {
                // The cast is unchecked, so a list holding other types fails later inside
                // judgeMenuId; that exception is still caught here and yields false.
                List<WfpNodeMenuEntity> nodeMenus = (List<WfpNodeMenuEntity>) nodeMenuInFoMap.get("nodeMenus");
                return judgeMenuId(nodeMenus, menuId, menuType);
            }
        } catch (Exception e) {
            logger.error("err", e);
            return false;
        }
        return false;
    }

    /**
     * Linear scan that stops at the first match; an empty list gives false.
     */
    private boolean judgeMenuId(List<WfpNodeMenuEntity> nodeMenus, long menuId, WfpMenuType menuType) {
        for (WfpNodeMenuEntity nodeMenu : nodeMenus) {
            long nodeMenuId = nodeMenu.getId();
            WfpMenuType nodeMenutype = nodeMenu.getMenutype();
            // Both must match: a request for id 5 is rejected by an entry with id 5 but another
            // type.
            if (nodeMenutype == menuType && nodeMenuId == menuId) {
                return true;
            }
        }
        return false;
    }
}
