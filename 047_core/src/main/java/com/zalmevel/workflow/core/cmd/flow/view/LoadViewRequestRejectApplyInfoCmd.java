/*
 * Adds the reject application record for the user's current node to a request view result, so the
 * page can show it as prompt info. It acts only when the user is the node operator or that
 * operator's agent. The result entity passed to the constructor supplies the auth data, request
 * id, current node and user with tenant key. The DAO lookup uses these values, and the same entity
 * is changed in place and returned. Any exception is logged and rethrown as a flow exception
 * carrying the load-reject-apply-info type, so callers see one error kind for every failure in
 * this step.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RejectApplyEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewResultDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.RejectApplyDao;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.UserUtil;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class LoadViewRequestRejectApplyInfoCmd extends AbstractCommand<RequestViewResultDataEntity> {

	private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    RejectApplyDao rejectApplyDao;

    /**
     * Serves as both input and output: execute reads from it, writes the record into its prompt
     * info map, and returns this same object.
     */
    private RequestViewResultDataEntity requestViewResult;

    public LoadViewRequestRejectApplyInfoCmd(RequestViewResultDataEntity requestViewResult) {
        this.requestViewResult = requestViewResult;
    }

    @Override
    public RequestViewResultDataEntity execute(CommandContext commandContext) {
        try{
            // 当前用户不是节点操作者或其代理人时直接返回
            if(OperateRemarkEnum.NODE_OPERATOR != requestViewResult.getUserAuthData().getIsRemark()
                    && OperateRemarkEnum.NODE_OPERATOR_AGENT != requestViewResult.getUserAuthData().getIsRemark()){
                // Any other remark value returns the entity unchanged, so no prompt entry is
                // added.
                return requestViewResult;
            }
            // 查询当前节点的退回申请记录
            Long requestId = requestViewResult.getRequestId();
            // The record is looked up by request id, the id of the user's current node, and the
            // user's tenant key.
            RejectApplyEntity rejectApplyEntity = rejectApplyDao.getReturnApplyEntityByApproveNodeId(requestViewResult.getRequestId(),
                    requestViewResult.getUserCurrentNode().getId(), requestViewResult.getUser().getTenantKey());
            if(rejectApplyEntity == null){
                // When the node has no reject application, the result is returned without creating
                // a prompt map.
                return requestViewResult;
            }
            // The map is created only when absent, so entries added by earlier steps are kept and
            // the put below never meets a null map.
            if(requestViewResult.getPromptInfos() == null){
                requestViewResult.setPromptInfos(new HashMap<>());
            }
            // Resolves the creator id to a display name on the record, so the client does not need
            // a second lookup.
            rejectApplyEntity.setCreatorName(UserUtil.getUserName(rejectApplyEntity.getCreator()));
            requestViewResult.getPromptInfos().put("rejectApplyInfo", rejectApplyEntity);

            return requestViewResult;
        }catch (Exception e){
            logger.error("err",e);
            // The cause is only written to the log; the thrown exception carries the enum type
            // alone.
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.LOAD_REJECT_APPLY_INFO_EXCEPTION);
        }
    }
}
