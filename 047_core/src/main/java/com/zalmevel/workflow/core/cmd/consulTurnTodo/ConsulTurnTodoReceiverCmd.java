package com.zalmevel.workflow.core.cmd.consulTurnTodo;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.entity.operate.RequestTurnTodoEntity;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>标题: ConsulTurnTodoReceiverCmd</p>
 * <p>描述: 征询转待办接收人处理Cmd</p>
 */
@SuppressWarnings("AlibabaServiceOrDaoClassShouldEndWithImpl")
public class ConsulTurnTodoReceiverCmd extends AbstractCommand<Boolean> {

    @Autowired
    RequestOperateUtil requestOperateUtil;

    // 待转待办实体
    private RequestTurnTodoEntity todoEntity;

    // 请求公共实体
    private RequestCommonEntity requestCommonEntity;

    // 操作结果实体
    private RequestOperationResultEntity requestOperationResultEntity;

    // 操作者信息
    private List<OperatorInfoEntity> operatorInfos;

    // 用户权限数据实体
    private RequestUserAuthorityDataEntity userAuth;

    @Autowired
    RequestFlowUtil requestFlowUtil;

    @Autowired
    private OperateDao operateDao;

    /**
     * 构建函数
     * @param todoEntity todoEntity
     * @param operatorInfos operatorInfos
     * @param requestCommonEntity requestCommonEntity
     * @param requestOperationResultEntity requestOperationResultEntity
     * @param userAuth 用户权限数据实体
     * @param user 用户信息
     */
    public ConsulTurnTodoReceiverCmd(RequestTurnTodoEntity todoEntity, List<OperatorInfoEntity> operatorInfos,
        RequestCommonEntity requestCommonEntity, RequestOperationResultEntity requestOperationResultEntity,
        RequestUserAuthorityDataEntity userAuth, WeaUser user) {
        this.todoEntity = todoEntity;
        this.requestCommonEntity = requestCommonEntity;
        this.requestOperationResultEntity = requestOperationResultEntity;
        this.userAuth = userAuth;
        this.operatorInfos = operatorInfos;
        // user is the field inherited from AbstractCommand; execute reads it for the tenant key,
        // the language, the receiver calculation and the self check.
        this.user = user;
    }

    /**
     * 征询待办处理逻辑
     * @param commandContext 命令执行上下文
     * @return java.lang.Boolean
     *          true：存在可接收的操作者
     *          false：接收人只有当前操作者时刷新当前页；或没有可用的接收人时设置失败提示
     */
    @Override
    public Boolean execute(CommandContext commandContext) {

        todoEntity.getReceiveOperator();
        // 计算接收人
        operatorInfos.addAll(
            requestOperateUtil.calculateReceiver(todoEntity.getReceiveOperator(), user, todoEntity.getIsopen()));

        // 进行操作者过滤
        requestFlowUtil.operatorFilter(operatorInfos,
            requestCommonEntity, user, true, RequestOperateTypeEnum.CONSUL_TURN_TODO);

        // 征询转待办被过滤掉的接收人
        List<OperatorInfoEntity> beFilterOperaors = new ArrayList<>();

        OperateRemarkEnum isRemark = userAuth.getIsRemark();
        List<Long> nodeList = new ArrayList<>();
        List<Integer> remarkList = new ArrayList<>();

        // Only the user's current node is queried, so operators recorded at other nodes never
        // block a receiver.
        nodeList.add(todoEntity.getUserCurrentNodeId());

        // 当前用户不是节点操作者时，同时查询已征询接收人
        if (!OperateRemarkEnum.isNodeOperatorRemark(isRemark)) {
            remarkList.add(OperateRemarkEnum.AFTER_CONSULT_RECEIVE_CONSULTED.getCode());
            remarkList.add(OperateRemarkEnum.AFTER_CONSULT_RECEIVE_CONSULTED_AGENT.getCode());
        }
        remarkList.add(OperateRemarkEnum.AFTER_CONSULT_OPERATOR.getCode());
        remarkList.add(OperateRemarkEnum.NODE_OPERATOR.getCode());
        remarkList.add(OperateRemarkEnum.NODE_OPERATOR_AGENT.getCode());
        remarkList.add(OperateRemarkEnum.AFTER_CONSULT_OPERATOR_AGENT.getCode());

        // 根据分组参数，获取相关的操作信息
        List<OperateEntity> operateEntities =
            operateDao.selectOperateByIsRemarkBatch(todoEntity.getRequestId(), nodeList,
                remarkList, null, user.getTenantKey());
        // The set keeps each user id once even when several operate records share it.
        Set<Long> operatorIdSet = new HashSet<>();

        for (OperateEntity operateEntity : operateEntities) {
            operatorIdSet.add(operateEntity.getUserId());
        }

        // 去除已在当前节点上的非代理操作者
        Iterator<OperatorInfoEntity> iterator = operatorInfos.iterator();
        while (iterator.hasNext()) {
            OperatorInfoEntity operatorEntity = iterator.next();
            if (!operatorEntity.isAgent() && operatorIdSet.contains(operatorEntity.getUserId())) {
                beFilterOperaors.add(operatorEntity);
                iterator.remove();
            }
        }

        boolean isNooperator = operatorInfos.size() == 0;
        boolean isUnBeFilterOperaors = beFilterOperaors.size() == 0;

        // Success needs at least one remaining receiver and no rejected one, so a single rejected
        // receiver fails the whole action even when others remain.
        if (!isNooperator && isUnBeFilterOperaors) {
            // 只会是当前操作者一人
            if (operatorInfos.size() == 1) {
                OperatorInfoEntity operatorInfoEntity = operatorInfos.get(0);
                if (operatorInfoEntity.getUserId() == this.user.getUserId()) {
                    requestOperationResultEntity.setStatus(true);
                    requestOperationResultEntity.setResultType(
                        RequestOperationResultTypeEnum.SUCCESS_RELOAD_CURRENT_PAGE);
                    return false;
                }
            }

            return true;
        } else {

            // 这里表示最终不能执行转办接收处理
            String failMsg = "";

            // If every receiver was rejected, the list is empty and this is true, but the
            // rejected-names message set below replaces this one.
            if (isNooperator) {
                failMsg = SystemEnv.getHtmlLabelName(94711L, user.getLanguageId(), user.getTenantKey(),
                    "无符合的征询转办接收人");
            }

            if (!isUnBeFilterOperaors) {
                // Names are joined with a leading comma that substring(1) drops. For example,
                // rejected A and B build ",A,B", which becomes "A,B" in place of {0}. The list is
                // non-empty in this branch, so the string holds at least the comma.
                String operateNames = "";
                for (OperatorInfoEntity operatorInfoEntity : beFilterOperaors) {
                    operateNames += "," + operatorInfoEntity.getShowName();
                }
                failMsg = SystemEnv.getHtmlLabelName(94710L, user.getLanguageId(), user.getTenantKey(),
                    "您不可以选择 {0} 作为征询转办接收人")
                    .replaceAll("\\{0\\}", operateNames.substring(1));
            }

            // Status false with ONLY_SHOW_MESSAGE tells the caller to show failMsg without
            // completing the action.
            requestOperationResultEntity.setStatus(false);
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
            requestOperationResultEntity.setResultMessage(failMsg);

            return false;
        }
    }
}
