/*
 * Builds the supervise (督办) settings for one request so that they can be shown to a user. The
 * command reads the request's base record and its current-node rows, then asks the remote workflow
 * engine for the node's menu configuration. It returns a SuperviseParamEntity carrying the
 * request, workflow and node ids, all three remind channels switched on, and a button label taken
 * from the node's supervise menu. If the engine returns no menus, it throws instead of returning.
 */
package com.zalmevel.workflow.core.cmd.supervise;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.flow.supervise.SuperviseParamEntity;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 加载当前请求的督办设置
 *
 */
public class RequestLoadSuperviseSetCmd extends AbstractCommand<SuperviseParamEntity> {

    /**
     * Supplies the request id used for both DAO lookups and the remote menu query.
     */
    private RequestOperateBaseParamEntity requestBaseParam;
    @Autowired
    private RequestBaseDao requestBaseDao;
    @Autowired
    private CurrentNodeDao currentNodeDao;
    /**
     * Remote service in the workflow_engine group that returns a node's menu configuration as a
     * map.
     */
    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest loadNodeConfigRest;

    /**
     * The user is stored in the inherited user field, which later supplies the tenant key, the
     * user id and the locale for the label.
     */
    public RequestLoadSuperviseSetCmd(RequestOperateBaseParamEntity requestBaseParam,WeaUser user ) {
        this.requestBaseParam = requestBaseParam;
        this.user=user;
    }

    @Override
    public SuperviseParamEntity execute(CommandContext commandContext) {
        RequestBaseInfoEntity requestBaseInfo = this.requestBaseDao.findByRequestId(this.requestBaseParam.getRequestId(), this.user.getTenantKey());
        // Stays 0 when the request has no current-node rows, and 0 is then sent to the menu
        // service as the node id.
        long currenNodeId = 0L;
        List<CurrentNodeEntity> currentNodeEntities = this.currentNodeDao.findByRequestId(this.requestBaseParam.getRequestId(), this.user.getTenantKey());
        if (currentNodeEntities != null && currentNodeEntities.size() != 0) {
            // Only the first current-node row is used, so with parallel branches the node id comes
            // from whichever row the DAO lists first.
            currenNodeId = currentNodeEntities.get(0).getNodeId();
        }

        WfBaseParamEntity wfBaseParam = new WfBaseParamEntity();
        wfBaseParam.setNodeId(currenNodeId);
        wfBaseParam.setWorkflowId(requestBaseInfo.getWorkflowId());
        wfBaseParam.setRequestId(this.requestBaseParam.getRequestId());
        // The menu lookup depends on the user id as well as the node, so the label can differ per
        // user.
        Map<String, Object> nodeMenuInFoMap = this.loadNodeConfigRest.getNodeMenuInFoMap(wfBaseParam, this.user.getUserId());
        if (nodeMenuInFoMap != null && nodeMenuInFoMap.get("nodeMenus") != null) {
            // Unchecked cast, because the map's value type is Object.
            List<WfpNodeMenuEntity> nodeMenus = (List)nodeMenuInFoMap.get("nodeMenus");
            String buttonName = this.getButtonName(nodeMenus);
            SuperviseParamEntity superviseParam = new SuperviseParamEntity();
            superviseParam.setUserCurrentNodeId(currenNodeId);
            superviseParam.setWorkflowId(requestBaseInfo.getWorkflowId());
            superviseParam.setRequestId(this.requestBaseParam.getRequestId());
            // All three remind channels default to on, whatever the menu configuration says.
            superviseParam.setImRemind(true);
            superviseParam.setEmailRemind(true);
            superviseParam.setMessageRemind(true);
            superviseParam.setButtonName(buttonName);
            return superviseParam;
        } else {
            // Raised when the map is null or has no nodeMenus entry, so callers never get a
            // half-filled settings object.
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.LOAD_NODE_MENU_EXCEPTION);
        }
    }

    /**
     * Returns the title of the first menu whose type is SUPERVISE, or else a localized default
     * label. For example, with menus [SUBMIT "Submit", SUPERVISE "Urge"] the result is "Urge".
     */
    private String getButtonName(List<WfpNodeMenuEntity> nodeMenus) {
        String buttonName = I18nUtil.getMsg(58832L, "督办", this.user);

        for(WfpNodeMenuEntity nodeMenu : nodeMenus) {
            WfpMenuType menutype = nodeMenu.getMenutype();
            if (menutype == WfpMenuType.SUPERVISE) {
                buttonName = nodeMenu.getTitle();
                // The break makes the first SUPERVISE entry win when several are configured.
                break;
            }
        }

        return buttonName;
    }
}
