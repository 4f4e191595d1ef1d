/*
 * Resolves share-based access to a workflow request through two remote services and the local
 * permission share service. A share-permission check for the request and user yields the
 * permission source sub ids. getDefaultNode reads the base-set share identity and uses those sub
 * ids to pick the node to open. getAllViewNodes appends sub ids as SHARED view nodes on the user's
 * authority data. verifyShare separately asks the local permission share service whether the user
 * holds a view-request share type.
 */
package com.zalmevel.workflow.core.util.share;

import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifyAuthorityParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewNodeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.right.RequestPermissionResultEntity;
import com.zalmevel.workflow.list.api.rest.right.WflRequestShareRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;

import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RequestSharedUtil {

    @Autowired
    PermissionShareService permissionShareService;

    @RpcReference(group = "workflow_engine")
    WflRequestShareRest wflRequestShareRest;

    @RpcReference(group = "workflow_engine")
    WfpApplySetRest wfpApplySetRest;

    public Boolean verifyShare(RequestVerifyAuthorityParamEntity verifyAuthParam, WeaUser user) {

        // The type id derived from VIEW_REQUEST is passed with the "in" operator, so the check
        // tests membership against that derived set rather than one exact type.
        String allPermissionTypeId = RequestSharePermissionTypeEnum.getAllPermissionType(RequestSharePermissionTypeEnum.VIEW_REQUEST);
        return permissionShareService.hasPermission("wfc_share", verifyAuthParam.getRequestId(), "wfc_requestbase",
                allPermissionTypeId, "in", user.getUserId(),user.getTenantKey());

    }
    /**
     * 透传subId
     *
     * @param requestId
     * @param userId
     * @return
     */
    public List<Long> getPermissionSourceSubId(long requestId, long userId) {

        RequestPermissionResultEntity<RequestSharePermissionTypeEnum> permissionResultEntity =
                wflRequestShareRest.checkSharePermissionByPermissionType(RequestSharePermissionTypeEnum.VIEW_REQUEST, requestId, new HashMap<>(), userId);

        // A null response and an empty id list both collapse to null, so callers only need a null
        // check, as getDefaultNode does.
        List<Long>  sourceSubIds = (permissionResultEntity == null || CollectionUtils.isEmpty(permissionResultEntity.getPermissionSourceSubIds()))? null : permissionResultEntity.getPermissionSourceSubIds();

        return sourceSubIds;

    }

    public int getShareSet(WeaUser user) {

        WfpApplyBaseSetEntity baseSetConfig = wfpApplySetRest.getBaseSetSimpleConfig(user);

        // The share identity decides the branch in getDefaultNode: only 0 enables node selection.
        return baseSetConfig.getShareIdentity();

    }

    /**
     * Requires a non-null id list, since it is iterated directly. getPermissionSourceSubId returns
     * null for "no ids", so its result must be checked before being passed here. The list from
     * getAllViewRightNodes must accept add.
     */
    public void getAllViewNodes(List<Long> permissionSourceSubIds, RequestUserAuthorityDataEntity userAuthorityData) {

        List<RequestViewNodeEntity> allViewRightNodes = userAuthorityData.getAllViewRightNodes();

            for (Long permissionSourceSubId : permissionSourceSubIds){
                RequestViewNodeEntity requestViewNode = new RequestViewNodeEntity();
                requestViewNode.setNodeId(permissionSourceSubId);
                requestViewNode.setAuthType(RequestViewAuthorityTypeEnum.SHARED);
                // Appended after any existing view nodes, in the order of the source sub ids.
                allViewRightNodes.add(requestViewNode);
            }

            // The list was changed in place, so this stores back the same reference.
            userAuthorityData.setAllViewRightNodes(allViewRightNodes);
    }

    /**
     * 获取打开节点
     * 获取逻辑 ：共享身份设置为0时，如果用户指定了节点，返回指定节点；
     *         否则返回共享权限列表中的第一个节点。
     *
     * @return 成功返回打开节点，否则返回-1
     */
    public long getDefaultNode(WeaUser user, long userSpecifiedNodeId, long requestId) {

        // Example: identity 0, userSpecifiedNodeId 0 and sub ids [501, 502] give 501. Identity 0
        // with userSpecifiedNodeId 7 gives 7 without a remote share call. Any other identity gives
        // -1.
        if (getShareSet(user) == 0) {

            if (userSpecifiedNodeId != 0) {
                return userSpecifiedNodeId;
            }

            List<Long> permissionSourceSubId = getPermissionSourceSubId(requestId, user.getUserId());
            if (permissionSourceSubId != null && permissionSourceSubId.size() > 0) {
                return permissionSourceSubId.get(0);
            }
        }

        return -1l;
    }


}
