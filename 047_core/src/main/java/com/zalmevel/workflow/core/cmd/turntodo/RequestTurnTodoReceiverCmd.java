/*
 * Computes the list of users a request is turned over to, and stops with a user message when no
 * valid receiver remains. execute fills in the current node type through the node RPC when the
 * parameter lacks it. It then either takes the first selected receiver directly or expands the
 * selection through calOperatorInfos. The list is filtered by batchOperatorFilter in batch mode,
 * or directly by RequestFlowUtil otherwise; both paths report failure by writing the shared result
 * entity and throwing RequestFlowException. A single remaining receiver who is the current user
 * with no agent also ends in that exception, but with a reload-page result instead of an error.
 */
package com.zalmevel.workflow.core.cmd.turntodo;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.entity.flow.OperatorFilterLogEntity;
import com.zalmevel.workflow.core.entity.operate.RequestTurnTodoEntity;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 请求转办接收人计算command
 *
 */
public class RequestTurnTodoReceiverCmd extends AbstractCommonCommand<List<OperatorInfoEntity>> {

    private static Logger logger = LoggerFactory.getLogger(RequestTurnTodoReceiverCmd.class);

    /**
     * Turn-over parameters; execute writes the resolved node type back into this object, so later
     * code reading it sees the type filled in.
     */
    RequestTurnTodoEntity turnTodoParam;

    RequestCommonEntity requestCommonEntity;

    /**
     * Result entity handed in by the caller; this command only writes to it on the paths that end
     * in a thrown exception, so it carries the status and message out.
     */
    RequestOperationResultEntity requestOperationResultEntity;

    /**查询节点信息RPC接口*/
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    @Autowired
    RequestFlowUtil flowUtil;

    @Autowired
    RequestOperateUtil requestOperateUtil;

    public RequestTurnTodoReceiverCmd(WeaUser user, RequestTurnTodoEntity turnTodoParam, RequestCommonEntity requestCommonEntity, RequestOperationResultEntity requestOperationResultEntity) {

        this.user = user;

        this.turnTodoParam = turnTodoParam;

        this.requestCommonEntity = requestCommonEntity;

        this.requestOperationResultEntity = requestOperationResultEntity;
    }

    @Override
    public List<OperatorInfoEntity> execute(CommandContext commandContext) {

        Integer userCurrentNodeType = turnTodoParam.getUserCurrentNodeType();

        if (userCurrentNodeType == null) {

            // The node is fetched by id over RPC only when the caller supplied no node type, and
            // the current user's id is passed along.
            WfpNodeBaseEntity nodeBaseById = wfpNodeRest.getNodeBaseById(this.turnTodoParam.getUserCurrentNodeId(), this.user.getUserId());

            userCurrentNodeType = nodeBaseById.getNodeType().getType();

            // Stored back so later readers of turnTodoParam see the fetched type.
            this.turnTodoParam.setUserCurrentNodeType(userCurrentNodeType);
        }

        // 被转办人列表
        List<Map<String,Object>> receiveOperator = turnTodoParam.getReceiveOperator();

        List<OperatorInfoEntity> operatorInfos = new ArrayList<OperatorInfoEntity>();
        // 节点类型为5 或 只允许一个接收人时，直接取第一个接收人
        if (userCurrentNodeType == 5 || turnTodoParam.getIsOneUser() == 1 ) {
            OperatorInfoEntity operatorInfo = new OperatorInfoEntity();
            // Only the first map is used: its "id" entry becomes the user id, any further
            // receivers are dropped, and no range expansion takes place.
            Map<String, Object> map = receiveOperator.get(0);
            operatorInfo.setUserId(DataTransUtil.getLongValue(map.get("id")));
            operatorInfo.setUserType(UserType.USER);
            operatorInfos.add(operatorInfo);
        } else {// 其他情况
            // 根据接收人范围计算操作者列表
            operatorInfos = calOperatorInfos();
        }

        // 过滤接收人，无有效接收人时抛异常提示
        if (turnTodoParam.isBatch()) {
            // Batch mode builds its own messages and also throws when the list is already empty
            // before filtering.
            batchOperatorFilter(operatorInfos);
        } else {
            // 对需要转办的操作者进行有效性校验
            flowUtil.operatorFilter(operatorInfos, requestCommonEntity, user, true, RequestOperateTypeEnum.TURN_TODO);
            // operatorFilter cannot reassign this local reference, so this check sees only the
            // entries the filter removed from the list in place.
            if(operatorInfos == null || operatorInfos.size() == 0){
                requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
                requestOperationResultEntity.setResultMessage(I18nUtil.getMsg(182476L, "无符合的{0}接收人", user,"转办&23745"));
                requestOperationResultEntity.setStatus(false);
                throw new RequestFlowException(RequestFlowExceptionTypeEnum.EXE_LISTENER_EXCEPTION);
            }
        }

        // 只转办给自己本人（非代理）时，直接刷新当前页面
        if (operatorInfos.size() == 1) {
            OperatorInfoEntity operatorInfoEntity = operatorInfos.get(0);
            // The agent user id must be 0 as well, so an agent entry for the current user does not
            // match; a match means the request goes back to the same person, and the command stops
            // with a true status and a reload result.
            if (operatorInfoEntity.getUserId() == user.getUserId() && operatorInfoEntity.getAgentUserId() == 0) {
                requestOperationResultEntity.setStatus(true);
                requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_RELOAD_CURRENT_PAGE);
                throw new RequestFlowException(RequestFlowExceptionTypeEnum.EXE_LISTENER_EXCEPTION);
            }
        }

        // In batch mode this may be the list taken from the operators request parameter, after the
        // filter has run on it.
        return operatorInfos;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     *获取转办接收人列表，批量时优先使用请求参数中的operators
     * @return 转办接收人列表
     */
    private List<OperatorInfoEntity> calOperatorInfos() {
        // In batch mode, a prepared operators list in the request parameters takes precedence over
        // recalculating from the receiver selection.
        if (turnTodoParam.isBatch()) {
            Object requestParam = turnTodoParam.getAllRequestParams().get("operators");
            // Only the first element's type is checked before the cast; a non-list, an empty list
            // or a list of other objects falls through to calculateReceiver.
            if (requestParam != null && requestParam instanceof List && ((List<?>) requestParam).size() > 0 && ((List<?>) requestParam).get(0) instanceof OperatorInfoEntity) {
                return (List<OperatorInfoEntity>) requestParam;
            }
        }
        // Expands the raw receiver maps into operator entries, using the current user and the
        // isopen flag.
        return requestOperateUtil.calculateReceiver(turnTodoParam.getReceiveOperator(),user,turnTodoParam.getIsopen());
    }

    /**
     * 批量转办的接收人过滤，过滤后无在职或符合密级的接收人时抛异常提示
     * 离职人员集合departureIds，不符合密级人员集合outOfSecretIds
     * @param operatorInfos 接收人列表
     */
    private void batchOperatorFilter(List<OperatorInfoEntity> operatorInfos) {
        // An empty list before filtering gets its own message about the node restricting the
        // receiver range, separate from the messages shown after filtering.
        if (operatorInfos == null || operatorInfos.size() == 0) {
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
            requestOperationResultEntity.setResultMessage(SystemEnv.getHtmlLabelName(192558L,user.getLanguageId(),user.getTenantKey(),"流程当前节点开启了限制接收人员范围，不允许批量转办"));
            requestOperationResultEntity.setStatus(false);
            requestOperationResultEntity.setRequestName(requestCommonEntity.getRequestBaseInfo().getRequestName());
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.EXE_LISTENER_EXCEPTION);
        }

        // Collects the ids the filter rejects, split into departed users and users outside the
        // security level, for the log line and for choosing the message.
        OperatorFilterLogEntity operatorFilterLogEntity = new OperatorFilterLogEntity();
        flowUtil.operatorFilter(operatorInfos, operatorFilterLogEntity, requestCommonEntity, user, true, RequestOperateTypeEnum.TURN_TODO);

        if (operatorInfos == null || operatorInfos.size() == 0) {
            logger.info("batchOperatorFilter,departureIds:{},outOfSecretIds:{}", operatorFilterLogEntity.getDepartureIds(), operatorFilterLogEntity.getOutOfSecretIds());

            String resultMessage = SystemEnv.getHtmlLabelName(193574L, user.getLanguageId(), user.getTenantKey(), "无在职并且符合密级的转办接收人");
            // An empty outOfSecretIds always selects the departed-only text, even when
            // departureIds is empty too. For example, departureIds [7] with no secret rejections
            // gives that text; only secret rejections give the security-level text; both non-empty
            // keep the combined default.
            if ( operatorFilterLogEntity.getOutOfSecretIds().size() == 0 ) {
                resultMessage = SystemEnv.getHtmlLabelName(192884L, user.getLanguageId(), user.getTenantKey(), "无在职的转办接收人");
            } else if (operatorFilterLogEntity.getDepartureIds().size() == 0) {
                resultMessage = SystemEnv.getHtmlLabelName(192560L, user.getLanguageId(), user.getTenantKey(), "无符合密级的转办接收人");
            }

            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
            requestOperationResultEntity.setResultMessage(resultMessage);
            requestOperationResultEntity.setStatus(false);
            // Batch failures also carry the request name, unlike the single-request failure in
            // execute.
            requestOperationResultEntity.setRequestName(requestCommonEntity.getRequestBaseInfo().getRequestName());
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.EXE_LISTENER_EXCEPTION);
        }
    }
}
