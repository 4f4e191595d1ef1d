/*
 * Passes node-field verification calls to three commands run on the inherited command executor,
 * with the arguments unchanged and a user attached.
 */
package com.zalmevel.workflow.verification.services.impl;

import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.dto.conformance.NodeFieldVerifyByListDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.verification.cmd.GetReBootNodePrintRemarkCmd;
import com.zalmevel.workflow.verification.cmd.GetRequestDataByRequestIdCmd;
import com.zalmevel.workflow.verification.cmd.VerifyNodeFieldByListCmd;
import com.zalmevel.workflow.verification.services.VerificationNodeFieldService;

import java.util.List;
import java.util.Map;

public class VerificationNodeFieldServiceImpl extends WeaService implements VerificationNodeFieldService {

    /**
     * 通过请求id获取请求指定工作流节点字段值
     *
     * @param requestId
     * @param wfId
     * @return
     */
    @Override
    public Map<String, Object> getRequestDataByRequestId(long requestId, long wfId) {
        // Only this method takes its user from the inherited field; the other two use their
        // WeaUser parameter, which shadows it.
        return commandExecutor.execute(new GetRequestDataByRequestIdCmd(requestId, wfId, this.user));
    }

    @Override
    public List<Comment> getReBootNodePrintRemark(List<Comment> commentList, WeaUser user) {
        return commandExecutor.execute(new GetReBootNodePrintRemarkCmd(commentList, user));
    }

    @Override
    public Boolean verifyNodeFieldByList(NodeFieldVerifyByListDto nodeFieldVerifyByListDto, WeaUser user) {
        // The command's Boolean is returned boxed, so a null result reaches the caller as null
        // rather than false.
        return commandExecutor.execute(new VerifyNodeFieldByListCmd(nodeFieldVerifyByListDto, user));
    }
}
