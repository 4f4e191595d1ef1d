/*
 * Rewrites an existing request log row, identified by requestLogId, with new opinion text,
 * operator, time, client type and agent data. Values come from draft opinion entities when present
 * and from constructor values otherwise. A non-positive id returns false before anything is built.
 * Otherwise the text is prefixed when non-blank and buildAgentRelation runs when a record exists.
 * The service's updateRequestLog result is returned. Unlike the insert command, no workflow,
 * request, node or log type is set, and there is no draft_arch branch.
 */
package com.zalmevel.workflow.core.cmd.draftopinion;

import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.constant.core.flow.ClientTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.constant.draftopinion.WfcDraftOpinionOperateEnum;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionBaseParam;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionContentEntity;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionRecordEntity;
import com.zalmevel.workflow.core.services.impl.RequestInfoServiceImpl;

import java.time.LocalDateTime;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateRequestLogCmd extends AbstractCommand<Boolean> {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    private WfcDraftOpinionContentEntity draftOpinionContent;
    private WfcDraftOpinionRecordEntity draftOpinionRecord;
    /**
     * Identifies the row to update; zero or negative makes execute return false without calling
     * the service.
     */
    private long requestLogId;
    private String opinionContent;
    private String openRichText;
    private long operatorId;
    private LocalDateTime operateTime;
    private WfcDraftOpinionBaseParam baseParam;

    /**
     * Loose-value constructor: the entity fields stay null, so execute uses these values and skips
     * buildAgentRelation.
     */
    public UpdateRequestLogCmd(long requestLogId,
                               String opinionContent,
                               String openRichText,
                               long operatorId,
                               LocalDateTime operateTime,
                               WfcDraftOpinionBaseParam baseParam,
                               WeaUser user) {
        this.requestLogId = requestLogId;
        this.opinionContent = opinionContent;
        this.openRichText = openRichText;
        this.operatorId = operatorId;
        this.operateTime = operateTime;
        this.baseParam = baseParam;
        this.user = user;
    }

    /**
     * Entity constructor: a non-null record supplies operator and time and enables the agent and
     * copy-clean fields.
     */
    public UpdateRequestLogCmd(long requestLogId,
                               WfcDraftOpinionContentEntity draftOpinionContent,
                               WfcDraftOpinionRecordEntity draftOpinionRecord,
                               WfcDraftOpinionBaseParam baseParam,
                               WeaUser user) {
        this.requestLogId = requestLogId;
        this.draftOpinionContent = draftOpinionContent;
        this.draftOpinionRecord = draftOpinionRecord;
        this.baseParam = baseParam;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        String opinionContent = draftOpinionContent != null ? draftOpinionContent.getOpinionContent() : this.opinionContent;
        // The operator id is taken directly from the record, without the getLongValue conversion
        // the insert command uses.
        Long operatorId = draftOpinionRecord != null ? draftOpinionRecord.getOperatorId() : this.operatorId;
        LocalDateTime operateTime = draftOpinionRecord != null ? draftOpinionRecord.getOperateDateTime() : this.operateTime;

        // The draft opinion values are read before this guard, from the entities when given,
        // otherwise from the constructor values.
        if (requestLogId <= 0) {
            logger.info("updateRequestLog(),审批意见Id不存在，无法更新");
            return false;
        }

        // Blank or null content is written unprefixed, so the remark and comment stay blank.
        if (StringUtils.isNotBlank(opinionContent)) {
            opinionContent = "_weaverMte_" + opinionContent;
        }

        RequestLogEntity requestLog = new RequestLogEntity();
        // The entity starts with only its id. Workflow, request, node and log type are never
        // filled by this command.
        requestLog.setId(requestLogId);
        if (draftOpinionRecord != null) {
            requestLog = this.buildAgentRelation(requestLog);
        }

        Comment comment = new Comment();
        comment.setContent(opinionContent);
        comment.setOriginContent(opinionContent);

        requestLog.setComment(comment);
        requestLog.setRemark(opinionContent);
        // The user id is set after buildAgentRelation, which does not touch it, so the order does
        // not matter.
        requestLog.setUserId(operatorId);

        // A null time leaves the operate datetime unset in the update entity.
        if(operateTime !=null){
            requestLog.setOperateDatetime(operateTime);
        }

        // baseParam must be non-null here. The first enum whose client type equals its raw value
        // sets the code; with no match, the client type stays unset.
        for(ClientTypeEnum clientTypeEnum : ClientTypeEnum.values()) {
            if(clientTypeEnum.getClientType().equals(baseParam.getClientType())) {
                requestLog.setClientType(clientTypeEnum.getCode());
                break;
            }
        }

        // The service is resolved for the operator taken from the record or the constructor.
        RequestInfoServiceImpl requestInfoService = ServiceUtil.getService(RequestInfoServiceImpl.class,OrgUtil.getUser(operatorId));
        // The Boolean from updateRequestLog is returned as-is; this command adds no check of its
        // own.
        return requestInfoService.updateRequestLog(requestLog);
    }

    /**
     * Same branch table as the insert command's helper, with the same requirement of a non-null
     * draftOpinionRecord. Here operateType is compared to the enum's toString via copyClear + ""
     * rather than name().
     */
    private RequestLogEntity buildAgentRelation(RequestLogEntity requestLog){
        Long agentOperator = DataTransUtil.getLongValue(draftOpinionRecord.getAgentOperator());
        Long operateObject = DataTransUtil.getLongValue(draftOpinionRecord.getOperateObject());
        String operateType = draftOpinionRecord.getOperateType();

        if (agentOperator > 0) {//代理代理操作场景
            if (operateObject > 0) {//抄送清除
                //在抄送配置中，主办人（requestlog.operator）在权限规则中选择了被代理的主办人（requestlog.agentuserid），设置代理关系
                if (operateType.equals(WfcDraftOpinionOperateEnum.copyClear + "")) {
                    requestLog.setIsAgent(0);
                    requestLog.setBeAgentUserId(0L);
                    requestLog.setCopyCleanUserId(operateObject);//被清除操作的人
                    requestLog.setCopyCleanBeAgentUserId(agentOperator);//清除的操作人
                } else {
                    requestLog.setIsAgent(0);
                    requestLog.setBeAgentUserId(0L);
                    requestLog.setCopyCleanUserId(0L);
                    requestLog.setCopyCleanBeAgentUserId(0L);
                }
            } else {
                requestLog.setIsAgent(1);
                requestLog.setBeAgentUserId(agentOperator);
                requestLog.setCopyCleanUserId(0L);
                requestLog.setCopyCleanBeAgentUserId(0L);
            }
        } else {//非代理操作场景
            //抓取把非代理操作，判断是否属于抄送清除
            if (operateObject > 0) {//抄送清除
                // In the non-agent case, only a copyClear with a positive object sets
                // copyCleanUserId; everything else is left untouched.
                if (operateType.equals(WfcDraftOpinionOperateEnum.copyClear + "")) {
                    requestLog.setIsAgent(0);
                    requestLog.setBeAgentUserId(0L);
                    requestLog.setCopyCleanUserId(operateObject);
                    requestLog.setCopyCleanBeAgentUserId(0L);
                }
            }
        }
        return requestLog;
    }
}
