/*
 * Answers whether the current user may close (finish) consultations at their current node. It
 * loads the user's operator rows at that node, limited to the request's valid nodes, and keeps the
 * rows whose remark state passes canConsulOverRemark. For each kept row it collects the
 * represented operator's id when beAgentOperateId is set, and otherwise the row's own id. It
 * returns true only when consultation logs exist whose root matches one of these ids. No menu
 * check is made here, and remark states are not remapped through agent rows. Any exception gives
 * false.
 */
package com.zalmevel.workflow.core.cmd.flow.authority.consul;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.OperateConsulLogEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateConsulDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.util.flow.RequestDataUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class VerifyConsulOverCmd extends AbstractCommand<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(VerifyConsulOverCmd.class);
    private RequestUserAuthorityDataEntity userAuth;
    private RequestCommonEntity requestCommonEntity;

    @Autowired
    OperateDao operateDao;
    @Autowired
    OperateConsulDao operateConsulDao;

    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    public VerifyConsulOverCmd(RequestUserAuthorityDataEntity userAuth, RequestCommonEntity requestCommonEntity) {
        this.userAuth = userAuth;
        this.requestCommonEntity = requestCommonEntity;
        // The inherited user comes from userAuth, and its id and tenant key drive both DAO
        // lookups.
        this.user = userAuth.getUser();
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        try {
            long requestId = userAuth.getRequestId();
            long userCurrentNodeId = userAuth.getUserCurrentNodeId();

            userAuth.getIsRemark();

            String tenantKey = user.getTenantKey();

            //校验操作者
            List<Long> requestAllValidNode = RequestDataUtil.getRequestAllValidNode(requestId, userAuth.getWorkflowId(), user);
            // This lookup uses findUserOperateList, not the agent-inclusive query in the
            // back-right check, so each row's own remark is tested directly.
            List<OperateEntity> operateEntities = operateDao.findUserOperateList(requestId, userCurrentNodeId, user.getUserId(), user.getTenantKey(), requestAllValidNode);
            List<Long> takeCidList = new ArrayList<>();
            List<OperateEntity> needOperateEntities = new ArrayList<>();

            for (OperateEntity operateEntity : operateEntities) {

                if (OperateRemarkEnum.canConsulOverRemark(operateEntity.getIsRemark())) {
                    // A positive beAgentOperateId means the row acts for another operator, and
                    // consultations started there are rooted at that operator's id.
                    if (operateEntity.getBeAgentOperateId() > 0) {
                        takeCidList.add(operateEntity.getBeAgentOperateId());
                    } else {
                        takeCidList.add(operateEntity.getId());
                    }
                    needOperateEntities.add(operateEntity);
                }
            }

            // An empty id list returns false without querying consultation logs.
            if (takeCidList == null || takeCidList.size() <= 0) {
                return false;
            }

            //校验征询记录
            List<OperateConsulLogEntity> needHandleConsul = operateConsulDao.findConsulLogByRootCids(takeCidList, tenantKey);
            if (needHandleConsul == null || needHandleConsul.size() <= 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            // Errors are logged and reported as no permission, so callers cannot tell a failure
            // apart from a real false.
            logger.error("err", e);
            return false;
        }
    }
}
