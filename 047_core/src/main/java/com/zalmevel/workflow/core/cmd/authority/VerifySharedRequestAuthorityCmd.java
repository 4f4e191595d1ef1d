/*
 * Checks whether the current user may view a request through sharing; if so, it fills in the
 * authority data object passed in and returns it. It first asks the share utility for the node ids
 * that the user's share covers. A non-empty list grants access; otherwise a general share check is
 * tried. When the share set is node based, the command also resolves which node the user will see.
 * On success it asks for identity verification if an encrypted share record exists. The same data
 * object is returned either way, and its log entry records whether access was granted.
 */
package com.zalmevel.workflow.core.cmd.authority;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifyAuthorityParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.dao.flow.EncryptShareDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.flow.encryptShare.EncryptShareEntity;
import com.zalmevel.workflow.core.util.share.RequestSharedUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 验证是否有共享权限
 *
 */
public class VerifySharedRequestAuthorityCmd extends AbstractCommand<RequestUserAuthorityDataEntity> {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    private RequestVerifyAuthorityParamEntity verifyAuthParam;
    private RequestUserAuthorityDataEntity userAuthorityData;

    @Autowired
    PermissionShareService permissionShareService;

    @Autowired
    EncryptShareDao encryptShareDao;

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    RequestSharedUtil requestSharedUtil;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * The log entry is created and appended to the authority data's verify log here, so it exists
     * even if execute fails early. This requires a non-null userAuthorityData whose verify log
     * list is present.
     */
    public VerifySharedRequestAuthorityCmd(RequestVerifyAuthorityParamEntity verifyAuthParam, RequestUserAuthorityDataEntity userAuthorityData) {
        this.verifyAuthParam = verifyAuthParam;
        this.userAuthorityData = userAuthorityData;
        this.user = verifyAuthParam.getCurrentUser();
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getSimpleName());
        this.userAuthorityData.getVerifyAuthLog().add(cmdExecuteLog);

    }

    @Override
    public RequestUserAuthorityDataEntity execute(CommandContext commandContext) {
        try {
            // resultFlag starts as false and flips to true only on the success path, so a refused
            // or failed run leaves false in the log.
            cmdExecuteLog.getExeCmdData().put("resultFlag", false);
            cmdExecuteLog.getExeCmdData().put("verifyAuthParam.getUserSpecifiedNodeId()", verifyAuthParam.getUserSpecifiedNodeId());
            List<Long> permissionSourceSubIds = this.requestSharedUtil.getPermissionSourceSubId(this.verifyAuthParam.getRequestId(), this.user.getUserId());
            this.cmdExecuteLog.addExeCmdMsg("user相关信息：id：" + this.user.getUserId() + "  tenantKey:" + this.user.getTenantKey() + "  requestid:" + this.verifyAuthParam.getRequestId());

            Boolean allowView = false;

            logger.info("~~共享权限校验,userid:" + this.user.getUserId() + ",requestid:" + this.verifyAuthParam.getRequestId() + ",获取权限数据节点范围id：" + JSONObject.toJSONString(permissionSourceSubIds));

            //如果是直接多选，包含当前节点，允许查看
            if (null != permissionSourceSubIds && permissionSourceSubIds.size() != 0) {
                allowView = true;
                // 流程共享集为节点范围
                if (this.requestSharedUtil.getShareSet(this.user) == 1) {

                    RequestBaseInfoEntity requestBaseInfo = requestBaseDao.findByRequestId(this.verifyAuthParam.getRequestId(), this.verifyAuthParam.getCurrentUser().getTenantKey());
                    //优先显示用户想要看的节点，但是必须是有权限范围的节点
                    long nodeId = permissionSourceSubIds.get(0);
                    long userSpecifiedNodeId = this.verifyAuthParam.getUserSpecifiedNodeId();
                    // A specified id counts when it is positive or NodeUtil.isFree accepts it, and
                    // then only if it lies within the range.
                    if ((userSpecifiedNodeId > 0 || NodeUtil.isFree(userSpecifiedNodeId)) && permissionSourceSubIds.contains(userSpecifiedNodeId)) {
                        nodeId = userSpecifiedNodeId;
                    }
                    WfpNodeEntity reqCurrentNode = this.wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(requestBaseInfo.getWorkflowId(), nodeId, this.verifyAuthParam.getRequestId()), this.verifyAuthParam.getCurrentUser());
                    this.userAuthorityData.setUserCurrentNode(reqCurrentNode);
                    this.userAuthorityData.setWorkflowId(requestBaseInfo.getWorkflowId());

                }
            } else if (this.requestSharedUtil.verifyShare(this.verifyAuthParam, this.user)) {
                allowView = true;
            }

            if (null != allowView && allowView == true) {
                // An encrypted share record for this request and user in this tenant means the
                // viewer must verify their identity first. Its serial id is passed on for that
                // step.
                EncryptShareEntity encryptShare = this.encryptShareDao.findByRequestIdAndUserId(this.verifyAuthParam.getRequestId(), this.user.getUserId(), this.user.getTenantKey());
                if (null != encryptShare) {
                    this.userAuthorityData.setNeedVerifyIdentity(true);
                    this.userAuthorityData.setSerialId(encryptShare.getSerialId());
                }

                this.userAuthorityData.setCanView(true);
                this.userAuthorityData.setAuthType(RequestViewAuthorityTypeEnum.SHARED);
                //用户
                this.userAuthorityData.setUser(this.verifyAuthParam.getCurrentUser());
                // 流程ID
                this.userAuthorityData.setRequestId(this.verifyAuthParam.getRequestId());
                this.cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
                this.cmdExecuteLog.getExeCmdData().put("resultFlag", true);

                return this.userAuthorityData;
            }

        } catch (Exception e) {
            // Any exception is logged and handled like a refusal: control falls through to the
            // shared return below.
            logger.error("err", e);
        }
        // The end time is recorded on the refusal path too, while resultFlag stays false.
        this.cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
        return this.userAuthorityData;
    }
}
