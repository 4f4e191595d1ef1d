/*
 * Undoes the current user's most recent removal on a request by force-backing its operate log
 * entry, then returns a message asking the user to redo the removal. The message explains that
 * removing all remaining operators would move the flow to the next node, which is not possible
 * here, so at least one operator must be kept. The constructor captures only the request id and
 * user. The DAO and force-back utility are injected and used in one pass inside execute.
 */
package com.zalmevel.workflow.core.cmd.flow.addMinus;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.OperateLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateLogDao;
import com.zalmevel.workflow.core.util.flow.RequestForceBackUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Deprecated
public class RecoverMinusOperateCmd extends AbstractCommand<RequestOperationResultEntity> {

    private static Logger log = LoggerFactory.getLogger(RecoverMinusOperateCmd.class);

    @Autowired
    OperateLogDao operateLogDao;
    private long requestId;
    @Autowired
    RequestForceBackUtil requestForceBackUtil;

    /**
     * Only the request id is taken from the parameter entity, and the user is stored in the
     * inherited user field used by execute.
     */
    public RecoverMinusOperateCmd(RequestParamDataEntity minusApprovalEntity, WeaUser user) {
        this.requestId = minusApprovalEntity.getRequestId();
        this.user = user;
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {

        // Looks up the latest removal log entry for this request, scoped to the current user and
        // their tenant.
        OperateLogEntity operateLogEntity = operateLogDao.findLastMinusOperateLog(requestId, user.getUserId(), user.getTenantKey());

        List<OperateLogEntity> needBackOperateList = new ArrayList<>();
        // Force-back takes a list, so the single entry is wrapped. Exactly one operation is
        // reverted.
        needBackOperateList.add(operateLogEntity);

        List<RequestOperateModifyDataEntity> requestOperateModifyDataEntities = requestForceBackUtil.forceBack(requestId, needBackOperateList, user);
        // Logs the reverted entry and the resulting modified data as JSON to trace the
        // restoration.
        log.info("减完自动流转失败，还原数据,operateLogEntity:{},requestOperateModifyDataEntities:{}",
                JSON.toJSONString(operateLogEntity), JSON.toJSONString(requestOperateModifyDataEntities));

        // Starts from a false result, then sets status true, reload and isPart = 2. The 2 lets
        // callers tell this restore outcome apart from the partial removal flag 1.
        RequestOperationResultEntity operationResult = RequestOperationResultEntity.initOperationResult(false);
        operationResult.setResultMessage(SystemEnv.getHtmlLabelName(155504, user.getLanguageId(),
                "本次操作会将剩余未操作者都减审完，将自动流转到下一节点，但系统检测到该流程不满足流转条件，无法流转，因此需要您重新操作，至少保留一个未操作者。"));
        operationResult.setResultType(RequestOperationResultTypeEnum.SUCCESS_RELOAD_CURRENT_PAGE);
        operationResult.setStatus(true);
        operationResult.getExpandParam().put("isPart", 2);
        return operationResult;
    }
}
