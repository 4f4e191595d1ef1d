/*
 * Sets a request's flow status and its display status text. It builds a partial base-info entity
 * from the request id in userAuth, the user's tenant and the new status enum, then writes it with
 * fresh last-operate and update times. STOP and CANCEL use localized labels. Any other status uses
 * the name of the request's last current node, fetched from the remote node service, or an empty
 * string if that lookup finds nothing. It always returns true, and exceptions are not caught.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

public class RequestUpdateFlowStatusCmd extends AbstractCommand<Boolean> {

    @Autowired
    RequestBaseDao requestBaseDao;
    @Autowired
    CurrentNodeDao currentNodeDao;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * The target status and the authority data that supplies the request id; both are set only by
     * the constructor.
     */
    RequestFlowStatusEnum statusEnum;
    RequestUserAuthorityDataEntity userAuth;

    public RequestUpdateFlowStatusCmd(RequestFlowStatusEnum statusEnum, RequestUserAuthorityDataEntity userAuth,
        WeaUser user) {
        this.statusEnum = statusEnum;
        this.userAuth = userAuth;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        RequestBaseInfoEntity requestBaseInfo = new RequestBaseInfoEntity();
        requestBaseInfo.setRequestId(userAuth.getRequestId());
        requestBaseInfo.setTenantKey(user.getTenantKey());
        requestBaseInfo.setFlowStatus(statusEnum);
        // Stays empty when no current node row exists or the remote node lookup returns null.
        String status = "";
        switch (statusEnum) {
            case STOP:// 暂停
                status = SystemEnv.getHtmlLabelName(65315L, "暂停");
                break;
            case CANCEL:// 撤销
                status = SystemEnv.getHtmlLabelName(59804L, "撤销");
                break;
            default:
                // 其他状态取流程最后的当前节点名称
                CurrentNodeEntity lastByRequestId =
                    currentNodeDao.findLastByRequestId(userAuth.getRequestId(), user.getTenantKey());
                if (lastByRequestId != null) {
                    long nodeId = lastByRequestId.getNodeId();
                    WfpNodeBaseEntity nodeBaseById = wfpNodeRest.getNodeBaseById(nodeId, user);
                    if (nodeBaseById != null) {
                        status = nodeBaseById.getNodeName();
                    }
                }
                break;
        }
        // Only the fields set here are sent to updateRequestBaseInfo, keyed by request id and
        // tenant.
        requestBaseInfo.setStatus(status);
        // The two timestamps come from different sources: LocalDateTime.now() for the last operate
        // time and DateTimeUtil for the update time.
        requestBaseInfo.setLastOperateDateTime(LocalDateTime.now());
        requestBaseInfo.setUpdateTime(DateTimeUtil.getCurrentDate());
        requestBaseDao.updateRequestBaseInfo(requestBaseInfo);
        return true;
    }
}
