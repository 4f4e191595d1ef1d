/*
 * Finds the email-approval configuration for each node that receives a new operator, and caches it
 * per node on the shared running data. If the acting user is a robot, the creator of the request
 * takes its place for all later lookups. Each operator change is looked up in the node map first.
 * A negative operator-node id is first resolved to its parent node through the node service, and a
 * non-negative id is queried directly. Only enabled configurations are stored. For robot
 * operators, the operator's email rows are also loaded into the robot email map.
 */
package com.zalmevel.workflow.core.cmd.msg.mailApporve;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.OperateEmailEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.message.MailAndSmsMsgParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.emailapprove.WfpEmailApproveEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cmd.msg.mailAndSms.AbstractMsgCommonCmd;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.operate.OperateEmailDao;
import com.zalmevel.workflow.core.entity.flow.mailAndSms.RemindRunningDataEntity;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpEmailApproveRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 加载邮件审批配置
 *
 */
public class LoadEmailApproveConfigCmd extends AbstractMsgCommonCmd<Map<Long, WfpEmailApproveEntity>> {

    @RpcReference(group = "workflow_engine")
    WfpEmailApproveRest wfpEmailApproveRest;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    @Autowired
    private RequestBaseDao requestBaseDao;
    @Autowired
    private OperateEmailDao operateEmailDao;

    private MailAndSmsMsgParamEntity mailAndSmsMsgParam;

    public LoadEmailApproveConfigCmd(RemindRunningDataEntity runningData,
                                     MailAndSmsMsgParamEntity mailAndSmsMsgParam,
                                     WeaUser user) {
        super(runningData);
        this.user = user;
        this.mailAndSmsMsgParam = mailAndSmsMsgParam;
    }

    @Override
    public Map<Long, WfpEmailApproveEntity> execute(CommandContext commandContext) {
        // A robot user is replaced by the request's creator, so the later configuration queries
        // use a real person's id. The request lookup on the next line still uses the robot's
        // tenant key.
        if (RobotUtil.isRoboter(user.getUserId())) {
            RequestBaseInfoEntity requestBaseInfo = requestBaseDao.findByRequestId(mailAndSmsMsgParam.getRequestId(), user.getTenantKey());
            user = OrgUtil.getUser(requestBaseInfo.getUserId());
        }
        //遍历操作人变更数据
        List<RequestOperateModifyDataEntity> operateModifyData = mailAndSmsMsgParam.getOperateModifyData();
        for (RequestOperateModifyDataEntity operateModifyDatum : operateModifyData) {
            long nodeId = operateModifyDatum.getNodeId();//配置邮件传参数据，走的是下一操作人的节点号 例如：-4556
            //查询此节点是否存在邮件配置
            Map<Long, WfpEmailApproveEntity> nodeApproveSetMap = runningData.getNodeApproveSetMap();
            if (nodeApproveSetMap == null) {
                nodeApproveSetMap = new HashMap<>();
                runningData.setNodeApproveSetMap(nodeApproveSetMap);
            }
            WfpEmailApproveEntity wfpEmailApproveEntity = nodeApproveSetMap.get(nodeId);

            //如果存在，则不创建
            if (wfpEmailApproveEntity != null) {
                // Each node id is queried once per runningData. The robot email lookup below still
                // runs for every operator on a cached node. Disabled configs are
                // never cached, so they are queried again.
            } else if (nodeId < 0) {//如果是操作人节点，需要转到正常节点查询
                // A negative id marks an operator node whose configuration is defined on its
                // parent. Example: -4556 resolves to its parent id, and the parent's configuration
                // is fetched.
                WfpNodeBaseEntity nodeBaseById = wfpNodeRest.getNodeBaseById(nodeId, user);
                long parentNodeId = nodeBaseById.getParentNodeId();
                //查询父节点配置
                wfpEmailApproveEntity = wfpEmailApproveRest.getEmailApproveConfigData(mailAndSmsMsgParam.getWorkflowId(), parentNodeId, user.getUserId());
                //开启时父节点配置同时按父节点号存储
                if (BoolTransUtil.toBool(wfpEmailApproveEntity.getEnable())) {
                    // The parent's id is cached as well, so a later change on the parent node
                    // itself skips the query. A different negative id with the same parent still
                    // calls both services, because the cache is checked by its own id.
                    nodeApproveSetMap.put(parentNodeId, wfpEmailApproveEntity);
                }
            } else {
                wfpEmailApproveEntity = wfpEmailApproveRest.getEmailApproveConfigData(mailAndSmsMsgParam.getWorkflowId(), nodeId, user.getUserId());
            }
            //开启邮件审批，存入nodeId对应的节点对象
            if (BoolTransUtil.toBool(wfpEmailApproveEntity.getEnable())) {
                //查询邮件至map
                if (RobotUtil.isRoboter(operateModifyDatum.getUserId())) {
                    // Email rows are looked up by request id and operate id. An empty result is
                    // not stored, and a later change with the same operate id replaces the earlier
                    // list.
                    List<OperateEmailEntity> operateEmailEntities = operateEmailDao.findByOperateId(mailAndSmsMsgParam.getRequestId(), operateModifyDatum.getOperateId(), user.getTenantKey());
                    if (!CollectionUtils.isEmpty(operateEmailEntities)) {
                        runningData.getRobotEmailApproveInfoMap().put(operateModifyDatum.getOperateId(), operateEmailEntities);
                    }
                }
                // A negative id and its parent end up mapped to the same configuration object.
                nodeApproveSetMap.put(nodeId, wfpEmailApproveEntity);
            }
        }

        // This returns the shared map itself, not a copy. If operateModifyData is empty and no map
        // was set before, the result is null.
        return runningData.getNodeApproveSetMap();
    }



}
