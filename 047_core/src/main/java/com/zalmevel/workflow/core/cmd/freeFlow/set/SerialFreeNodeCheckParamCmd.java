/*
 * Validates a serial free-node change request before it is applied. It returns null when the
 * request passes and a failed WeaResult otherwise. It requires the ids and a non-empty change set,
 * checks the request's stored workflow, then checks that each added node group is complete. Only
 * additions get the per-node check, so a request that only deletes or updates passes once the
 * request and workflow match.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.freenode.SerialFreeNodeParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.flow.I18nUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class SerialFreeNodeCheckParamCmd extends AbstractCommand<WeaResult> {

    private final static Logger logger = LoggerFactory.getLogger(SerialFreeNodeCheckParamCmd.class);

    private SerialFreeNodeParamEntity paramEntity;

    @Autowired
    private RequestBaseDao requestBaseDao;

    public SerialFreeNodeCheckParamCmd(SerialFreeNodeParamEntity paramEntity, WeaUser user) {
        this.paramEntity = paramEntity;
        this.user = user;
    }

    @Override
    public WeaResult execute(CommandContext commandContext) {
        try {
            // A zero id counts as missing. The change set is empty only when the delete-id string,
            // the update list and the add list are all empty or null.
            if (paramEntity == null || paramEntity.getRequestId() == 0 || paramEntity.getWorkflowId() == 0
                    || (StringUtils.isEmpty(paramEntity.getDeleteNodeIds())
                        && (paramEntity.getUpdateFreeNodes() == null || paramEntity.getUpdateFreeNodes().size() <= 0)
                        && (paramEntity.getAddFreeNodes() == null || paramEntity.getAddFreeNodes().size() <= 0))) {
                return WeaResult.fail(500, I18nUtil.getMsg(180705L, "缺少参数", user));
            }

            // 校验请求与流程是否对应
            RequestBaseInfoEntity requestBase = requestBaseDao.findByRequestId(paramEntity.getRequestId(), user.getTenantKey());
            // Fails when no base record exists for the request under the user's tenant, or when
            // the record belongs to a different workflow.
            if(requestBase == null || requestBase.getWorkflowId() != paramEntity.getWorkflowId()) {
                return WeaResult.fail(500, I18nUtil.getMsg(182147L, "requestId 或 workflowId 异常", user));
            }

            // Set from inside the lambdas below, which cannot assign a plain local boolean.
            AtomicBoolean flag = new AtomicBoolean(false);
            if (CollectionUtils.isEmpty(paramEntity.getAddFreeNodes())) {
                // Null is the pass result, since there are no new nodes to inspect.
                return null;
            }
            StringBuilder sb = new StringBuilder(I18nUtil.getMsg(59833L, "节点", user));
            paramEntity.getAddFreeNodes().stream().forEach(item -> {
                // A group fails as a whole when its anchor node id is 0 or it has no new nodes.
                // Its id is still appended, so 0 can appear in the message.
                if(item.getAddNodeId() == 0 || CollectionUtils.isEmpty(item.getAddFreeNodeList())) {
                    flag.set(true);
                    sb.append(item.getAddNodeId() + " , ");
                } else {
                    item.getAddFreeNodeList().stream().forEach(node -> {
                        // 判空：自由节点名称、节点类型、签字类型、下节点编辑权限、是否必经、超时方式、提前提醒、加签操作者
                        if (StringUtils.isEmpty(node.getNodename()) || node.getNodetype() == null
                                || node.getSignType() == null || node.getNextNodeEditPurview() == null
                                || node.getIsMustPass() == null || node.getOverFtType() == null
                                || node.getAdvanceRemind() == null || StringUtils.isEmpty(node.getOperators())) {
                            flag.set(true);
                            // The anchor id is appended once per incomplete node, so a group with
                            // two incomplete nodes shows its id twice.
                            sb.append(item.getAddNodeId() + " , " );
                        }
                    });
                }
            });
            if (!flag.get()) {
                return null;
            }
            return WeaResult.fail(500, I18nUtil.getMsg(180705L, "缺少参数", user),
                    sb.toString() + "" + I18nUtil.getMsg(180730L, "缺少必填参数", user));
        } catch (Exception e) {
            // Any exception is logged and returned as the generic error result instead of
            // propagating.
            logger.error("-----> serialCreateFreeNode 参数异常：", e);
            return WeaResult.fail(WeaResultCodeEnum.ERROR);
        }
    }
}
