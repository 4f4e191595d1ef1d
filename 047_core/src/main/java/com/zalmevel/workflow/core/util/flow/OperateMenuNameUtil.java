/*
 * Resolves the display title and the availability of a node's flow menu through the remote
 * node-configuration service, keyed by workflow, node and request ids plus a menu type and user.
 * For a custom flow it first reads the custom button id from the request log stored under the
 * operation id. It then matches that id and the menu type against the node's menu list, and falls
 * back to a localized label when nothing matches.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 流转菜单名称工具类
 */
@Component
public class OperateMenuNameUtil {

    @Autowired
    RequestLogDao requestLogDao;
    /**
     * Remote node-configuration service in the workflow_engine group; each method here calls it
     * for a menu title, a menu list or an availability flag.
     */
    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest loadNodeConfigRest;

    /**
     * 获取流转名称
     * @param workflowId 流程id
     * @param nodeId  当前节点id
     * @param requestId 请求id
     * @param userId 操作人id
     * @param wfpMenuType 流转类型
     * @return 节点操作菜单名称
     */
    public String getMenuSetName(long workflowId, long nodeId, long requestId, long userId,WfpMenuType wfpMenuType){
        // A null config means the node has nothing for this menu type, so the caller gets an empty
        // string instead of null.
        WfpNodeMenuEntity wfpAppealNodeMenuEntity = loadNodeConfigRest.getSingleNodeMenuConfig(new WfBaseParamEntity(workflowId,nodeId,requestId),wfpMenuType,userId);
        if (wfpAppealNodeMenuEntity == null) {
            return "";
        }
        return  wfpAppealNodeMenuEntity.getTitle();
    }

    /**
     * 获取自定义流转
     * @param operateLogId 操作id
     * @param user 用户信息
     * @param workflowId 流程id
     * @param nodeId 当前节点id
     * @param requestId 请求id
     * @param wfpMenuType 流转类型
     * @return 自定义流转名称
     */
    public String getCustomMenuSetName(long operateLogId, WeaUser user, long workflowId, long nodeId, long requestId, WfpMenuType wfpMenuType) {
        long menuId = 0;
        List<RequestLogEntity> operatorByBatchNumber = requestLogDao.findOperatorByBatchNumber(operateLogId, user.getTenantKey());
        if (!CollectionUtils.isEmpty(operatorByBatchNumber)) {
            // Only the first log row's custom button id is used; when the log has no rows menuId
            // stays 0 and the default label is returned.
            menuId = operatorByBatchNumber.get(0).getCustomBtnId();
        }
        if (menuId > 0) {
            List<WfpNodeMenuEntity> nodeMenus = loadNodeConfigRest.getNodeMenuConfig(new WfBaseParamEntity(workflowId,nodeId, requestId),user.getUserId());
            // An empty or null menu list returns an empty string, unlike a list with no match,
            // which falls through to the default label.
            if(nodeMenus==null || nodeMenus.size()==0){
                return "";
            }
            for (WfpNodeMenuEntity wfpNodeMenuEntity : nodeMenus) {
                WfpMenuType menuType = wfpNodeMenuEntity.getMenutype();
                // Both the type and the id must match; for example, a menu with id 12 but a
                // different type is still a miss.
                if (wfpMenuType == menuType && wfpNodeMenuEntity.getId()==menuId) {
                    return wfpNodeMenuEntity.getTitle();
                }
            }
        }
        // Localized label for the user's language and tenant, with the given text as its default.
        return SystemEnv.getHtmlLabelName(64688, user.getLanguageId(), user.getTenantKey(),"自定义流转") ;
    }

    /**
     * 判断流转是否可用
     * @param workflowId 流程ID
     * @param nodeId 当前节点id
     * @param requestId 请求id
     * @param userId 用户ID
     * @param wfpMenuType 流转类型
     * @return 流转操作是否可用
     */
    public boolean judgeIsUseable(long workflowId,long nodeId,long requestId, long userId, WfpMenuType wfpMenuType){
        Boolean menuUseble = loadNodeConfigRest.getSingleNodeMenuUseble(new WfBaseParamEntity(workflowId,nodeId,requestId), wfpMenuType, userId);
        // A null Boolean counts as unavailable, which also keeps the unboxing on return from
        // throwing.
        if (menuUseble == null) {
            return false;
        }
        return  menuUseble;
    }



}
