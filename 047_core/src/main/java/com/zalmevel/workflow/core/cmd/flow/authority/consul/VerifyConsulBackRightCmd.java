/*
 * Checks whether the current user may take back consultations sent from their current node, and
 * returns the consultation log records that can be taken back. When the command was not started
 * from a form menu, it first asks the remote node-config service whether the consult-back menu is
 * enabled for this user at this node. It then loads the user's operator rows, including rows where
 * someone else acts as their agent, and works out an effective remark state for each row. It
 * gathers the operator ids of the rows that qualify and looks up the consultation logs that can be
 * taken back for them. Each outcome is a WeaResult, and failures carry a message.
 */
package com.zalmevel.workflow.core.cmd.flow.authority.consul;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.OperateConsulLogEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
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

public class VerifyConsulBackRightCmd extends AbstractCommand<WeaResult<List<OperateConsulLogEntity>>> {

    private static Logger logger = LoggerFactory.getLogger(VerifyConsulBackRightCmd.class);

    private RequestUserAuthorityDataEntity userAuth;
    private RequestCommonEntity requestCommonEntity;

    @Autowired
    private OperateConsulDao operateConsulDao;

    @Autowired
    private OperateDao operateDao;

    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest loadNodeConfigRest;

    /**
     * When true, the menu-enabled check in execute is skipped and only the data checks run.
     */
    private boolean isFormMenu;

    public VerifyConsulBackRightCmd(RequestUserAuthorityDataEntity userAuth,
                                    RequestCommonEntity requestCommonEntity, boolean isFormMenu) {
        this.userAuth = userAuth;
        this.requestCommonEntity = requestCommonEntity;
        // The inherited user is taken from userAuth, so userAuth must be non-null; every later
        // lookup uses this user's id and tenant key.
        this.user = userAuth.getUser();
        this.isFormMenu = isFormMenu;
    }

    @Override
    public WeaResult<List<OperateConsulLogEntity>> execute(CommandContext commandContext) {
        try {

            long workflowId = requestCommonEntity.getWorkflowId();
            long requestId = userAuth.getRequestId();
            long userCurrentNodeId = userAuth.getUserCurrentNodeId();
            userAuth.getIsRemark();

            if (!isFormMenu){
                WfBaseParamEntity wfBaseParamEntity = new WfBaseParamEntity(workflowId, userCurrentNodeId, requestId);
                // The remote answer is a nullable Boolean, and a null answer is handled like false
                // on the next line.
                Boolean menuUseble = loadNodeConfigRest.getSingleNodeMenuUseble(wfBaseParamEntity, WfpMenuType.REMARKADVICE_BACK, user.getUserId());
                if (menuUseble == null || !menuUseble){
                    logger.info("收回按钮校验：征询收回按钮未启用  requestid："+requestId+"  userid："+user.getUserId()+" userCurrentNodeId："+userCurrentNodeId+"  workflowId："+workflowId);
                    return WeaResult.fail("收回按钮校验：征询收回按钮未启用");
                }
            }

            String tenantKey = user.getTenantKey();

            //校验其自己或者其代理人是否有可收回的栏位
            List<Long> requestAllValidNode = RequestDataUtil.getRequestAllValidNode(requestId, workflowId, user);
            // The query is limited to the request's valid nodes, and its result also holds rows
            // the user handles on behalf of another user.
            List<OperateEntity> operateEntities = operateDao.findUserOperateListContainBeAgent(userAuth.getRequestId(), userAuth.getUserCurrentNodeId(), user.getUserId(), user.getTenantKey(), requestAllValidNode);
            List<Long> takeCidList = new ArrayList<>();
            for (OperateEntity operateEntity : operateEntities) {
                OperateRemarkEnum isRemarkTemp = operateEntity.getIsRemark();
                // For a row marked OPERATED_BE_AGENT, the permission comes from the agent's own
                // row, which is found by this row's id.
                boolean isBeAgentRecord = operateEntity.getIsRemark() == OperateRemarkEnum.OPERATED_BE_AGENT;
                if (isBeAgentRecord){
                    OperateEntity agentOperate = operateDao.findAgentOperateByBeAgentCId(userAuth.getRequestId(), operateEntity.getId(), user.getTenantKey());
                    // The agent row overrides the remark only if it exists and its state lets the
                    // represented user act, so a missing agent row keeps the original remark.
                    if (agentOperate!=null&&OperateRemarkEnum.isBeAgentUserCanOperate(agentOperate.getIsRemark()))
                    {
                        isRemarkTemp = OperateRemarkEnum.getBeAgentUserCanOperateRemark(agentOperate.getIsRemark());
                    }
                }
                if (OperateRemarkEnum.canConsulBackRemark(isRemarkTemp)) {
                    // Consultations are keyed by the represented operator's row, so a row with id
                    // 12 and beAgentOperateId 7 contributes 7, while a row whose beAgentOperateId
                    // is 0 contributes its own id.
                    if(operateEntity.getBeAgentOperateId() > 0){
                        takeCidList.add(operateEntity.getBeAgentOperateId());
                    }else{
                        takeCidList.add(operateEntity.getId());
                    }
                }
            }


            // With no qualifying operator rows, the call returns a failure before the consultation
            // table is queried.
            if (takeCidList == null || takeCidList.size() <= 0) {
                logger.info("收回按钮校验：没有符合的操作者 "+" requestid："+requestId+"  userid："+user.getUserId());
                return WeaResult.fail("收回按钮校验：没有符合的操作者");
            }
            //征询记录是否有存在可收回的栏位
            List<OperateConsulLogEntity> needHandleConsul = operateConsulDao.findCanConsulBackLogByTakeCId(takeCidList, tenantKey);
            if (needHandleConsul == null || needHandleConsul.size() <= 0) {
                logger.info("收回按钮校验：没有符合收回的征询记录的操作者 "+" requestid："+requestId+"  userid："+user.getUserId());
                return WeaResult.fail("收回按钮校验：没有符合收回的征询记录的操作者");
            }
            return WeaResult.success(needHandleConsul);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail( "没有收回权限");
        }
    }
}
