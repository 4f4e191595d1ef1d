/*
 * Finds the user who sent a request into the node where a given user currently stands. The
 * constructor settles which WeaUser to act as. execute first checks view rights through
 * RequestAuthUtil. It then asks FlowInfoDao for the flow record whose destination is that user's
 * current node and returns that record's user id. It returns null when viewing is refused or no
 * such record exists.
 */
package com.zalmevel.workflow.core.cmd.flow.operator;

import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetLastNodeUserByUserCmd extends AbstractCommand<Long> {
    private static final Logger logger = LoggerFactory.getLogger(GetLastNodeUserByUserCmd.class);
    private long requestId;
    private long userId;
    private String tenantKey;

    @Autowired
    FlowInfoDao flowInfoDao;
    @Autowired
    RequestAuthUtil requestAuthUtil;

    public GetLastNodeUserByUserCmd(long requestId, long userId, String tenantKey, WeaUser user) {
        this.requestId = requestId;
        this.userId = userId;
        this.tenantKey = tenantKey;
        // The passed user is reused only when its id equals userId; otherwise, including when it
        // is null, the user is loaded by id through OrgUtil.
        if (user != null && user.getUserId() == userId) {
            this.user = user;
        } else {
            this.user = OrgUtil.getUser(userId);
        }
    }

    @Override
    public Long execute(CommandContext commandContext) {
        RequestUserAuthorityDataEntity userAuth = getUserAuth(requestId);
        if (!userAuth.isCanView()) {
            logger.error("requestId:{},userId:{},无查看权限。", requestId, userId);
            return null;
        }
        // The node id comes from the authority result, so this lookup depends on verifyRequest
        // having run for the same user and request.
        RequestFlowInfoEntity flowInfoByDestNode = flowInfoDao.findAllFlowInfoByDestNode(requestId, userAuth.getUserCurrentNodeId(), tenantKey);
        if (flowInfoByDestNode == null) {
            logger.error("requestId:{},userId:{},userCurrentNodeId:{},无上一节点。", requestId, userId, userAuth.getUserCurrentNodeId());
            return null;
        }
        return flowInfoByDestNode.getUserId();
    }

    private RequestUserAuthorityDataEntity getUserAuth(long requestId) {
        // Only the request id is set on the view parameters before verification.
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(requestId);
        return requestAuthUtil.verifyRequest(viewParam, user);
    }
}
