/*
 * Decides which remark, if any, the current user holds on one node of a request, and returns a map
 * with at most one entry keyed by nodeId. It loads the user's operate rows on the node and checks
 * three cases in order: rows the user handles directly, rows with a be-agent user whose remark
 * code is below 100, and rows handled for others. The last case counts only when agentConfig finds
 * a matching grant in the configuration from RequestAgentUtil. In each accepted case the value is
 * the smallest remark code among the chosen rows.
 */
package com.zalmevel.workflow.core.cmd.flow.operator;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.agent.AgentDetailInfoEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentOperateTypeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.util.agent.RequestAgentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description 判断用户操作权限
 */
public class JudgeOperatorAuthorityCmd extends AbstractCommand<Map<Long, OperateRemarkEnum>> {
    private static final Logger logger = LoggerFactory.getLogger(JudgeOperatorAuthorityCmd.class);

    private long requestId;
    private long nodeId;

    @Resource
    private OperateSelectDao operateSelectDao;
    @Resource
    private RequestAgentUtil requestAgentUtil;

    public JudgeOperatorAuthorityCmd(long requestId, long nodeId, WeaUser user) {
        this.requestId = requestId;
        this.user = user;
        this.nodeId = nodeId;
    }

    @Override
    public Map<Long, OperateRemarkEnum> execute(CommandContext commandContext) {
        // The empty map means no authority, and it is what every early exit returns.
        Map<Long, OperateRemarkEnum> result = new HashMap<>(1);

        // Optional guards only this log line; the next statement calls user.getUserId() directly,
        // so user must not be null.
        logger.info("-----> JudgeOperatorAuthorityCmd param requestId = {},nodeId = {},userId = {}", requestId, nodeId, Optional.ofNullable(user).orElse(new WeaUser()).getUserId());
        //1、查找用户操作数据,按照当前节点进行查找，同一节点可能存在多轮操作数据，存在被代理人和操作人都是自己的数据。 eg：审核人是A -> 被代理人和代理人均为A   --> 去掉当前用户查看节点操作都没有意义。
        List<OperateEntity> operateList = Optional.ofNullable(operateSelectDao.findNodeOperateByNodeId(requestId, nodeId, user.getUserId(), user.getTenantKey())).orElse(new ArrayList<>());
        if (operateList.size() == 0) {
            return result;
        }

        //1.1用户自己操作则返回可操作
        List<OperateEntity> tempList = operateList.stream().filter(item -> item.getBeAgentUserId() == 0)
                .collect(Collectors.toList());
        // The user's own rows take priority even when agent rows also exist.
        if (tempList.size() > 0) {
            result.put(nodeId, getMinRemark(tempList));
            return result;
        }

        //1.2查看是否是被代理人的自己操作数据
        tempList = operateList.stream().filter(item -> item.getBeAgentUserId() != 0 && item.getIsRemark().getCode() < 100).collect(Collectors.toList());
        if (tempList.size() > 0) {
            result.put(nodeId, getMinRemark(tempList));
            return result;
        }

        //2、根据当前被操作人工作流的代理授权配置，判断是否处于可代理状态
        tempList = operateList.stream().filter(item -> item.getBeAgentUserId() != 0).collect(Collectors.toList());
        // These are the distinct users the current user could be acting for, and they are used to
        // look up agency configuration.
        List<Long> beAgentUserList = tempList.stream().map(OperateEntity::getBeAgentUserId).distinct().collect(Collectors.toList());

        // 获取当前被操作的代理信息
        Map<Long, List<AgentEntity>> userAgentConfig = Optional.ofNullable(requestAgentUtil.getUserAgentConfig(requestId, operateList.get(0).getWorkflowId(), beAgentUserList, user)).orElse(new HashMap<>(1));
        if (userAgentConfig.size() == 0) {
            return result;
        }

        //查找用户是否有这一轮的可操作权限
        boolean agentConfig = agentConfig(userAgentConfig, beAgentUserList, operateList);
        if (agentConfig) {
            result.put(nodeId, getMinRemark(tempList));
            return result;
        }

        return result;
    }

    /**
     * isAgent is never reset to false, so one matching detail anywhere makes the result true. Each
     * break ends only the loop over the current agent's details, and the outer loops keep running.
     */
    private boolean agentConfig(Map<Long, List<AgentEntity>> userAgentConfig, List<Long> beAgentUserList, List<OperateEntity> operateList) {
        boolean isAgent = false;
        // The node type from the first row decides whether a create grant or a deal grant is
        // required.
        WfpNodeType nodeType = operateList.get(0).getNodeType();
        for (Long beAgentUser : beAgentUserList) {
            List<AgentEntity> agentEntities = userAgentConfig.get(beAgentUser);
            if (agentEntities == null) {
                continue;
            }

            for (AgentEntity agent : agentEntities) {
                List<AgentDetailInfoEntity> detailInfoList = agent.getAgentDetailInfoEntities();
                if (detailInfoList == null) {
                    continue;
                }

                for (AgentDetailInfoEntity detailInfo : detailInfoList) {
                    // A detail matches when its agent is either the user's own id or the user's
                    // main user id.
                    if (detailInfo.getAgentUserId() == user.getUserId() || detailInfo.getAgentUserId() == user.getMainUserId()) {
                        // On a start node only isAgentCreate == 1 counts; on any other node only
                        // isAgentDeal == 1 counts.
                        if (nodeType == WfpNodeType.START && detailInfo.getIsAgentCreate() == 1) {
                            isAgent = true;
                            break;
                        } else if (nodeType != WfpNodeType.START && detailInfo.getIsAgentDeal() == 1) {
                            //不是全部类型，查找可操作的明细
                            if (detailInfo.getOperateType() == 0) {
                                isAgent = true;
                                break;
                            } else if (detailInfo.getOperateType() == 1) {
                                List<AgentOperateTypeEntity> agentOperateTypeEntities = detailInfo.getAgentOperateTypeEntities();
                                if (agentOperateTypeEntities == null) {
                                    // A detail without operate-type entries is skipped, and the
                                    // loop moves on to the next detail.
                                    continue;
                                }

                                if (agentOperateTypeEntities.stream().filter(item -> item.getOperateType() == 0).count() > 0) {
                                    isAgent = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        return isAgent;
    }

    private OperateRemarkEnum getMinRemark(List<OperateEntity> tempList) {
        // The codes are sorted ascending and the first is taken, so codes 5, 2 and 9 give 2. The
        // call to get() requires a non-empty list.
        Integer code = tempList.stream().map(item -> item.getIsRemark().getCode()).sorted().findFirst().get();
        return OperateRemarkEnum.getOperateRemark(code);
    }

}
