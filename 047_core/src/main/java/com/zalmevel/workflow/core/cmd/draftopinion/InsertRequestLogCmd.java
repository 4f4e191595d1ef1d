/*
 * Builds a draft-opinion request log entry and saves it through the request info service for the
 * operator. Each value comes from a draft opinion content/record pair when one is given, otherwise
 * from the constructor values. execute prefixes non-blank opinion text and fills a
 * RequestLogEntity and its Comment. It lets buildAgentRelation set the agent and copy-clean
 * columns only when a record exists. The client type code may be set twice: first for the
 * draft_arch string, then by a ClientTypeEnum match. The generated log id is returned on success
 * and -1 otherwise.
 */
package com.zalmevel.workflow.core.cmd.draftopinion;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.constant.core.flow.ClientTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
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
import com.zalmevel.workflow.core.services.RequestInfoService;
import com.zalmevel.workflow.core.services.impl.RequestInfoServiceImpl;

import java.time.LocalDateTime;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InsertRequestLogCmd extends AbstractCommand<Long> {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Set only by the entity constructor; when null, execute falls back to the opinionContent
     * field.
     */
    private WfcDraftOpinionContentEntity draftOpinionContent;
    /**
     * When non-null, this record supplies operator, node and time together and causes
     * buildAgentRelation to run. When null, operatorId, baseParam's node id and operateTime are
     * used instead.
     */
    private WfcDraftOpinionRecordEntity draftOpinionRecord;
    private String opinionContent;
    private String openRichText;
    private long operatorId;
    private LocalDateTime operateTime;
    private WfcDraftOpinionBaseParam baseParam;

    /**
     * Loose-value constructor: both entity fields stay null, so content, operator and time come
     * from these arguments, the node comes from baseParam, and no agent relation is built.
     */
    public InsertRequestLogCmd(String opinionContent,
                               String openRichText,
                               long operatorId,
                               LocalDateTime operateTime,
                               WfcDraftOpinionBaseParam baseParam,
                               WeaUser user) {
        this.opinionContent = opinionContent;
        this.openRichText = openRichText;
        this.operatorId = operatorId;
        this.operateTime = operateTime;
        this.baseParam = baseParam;
        this.user = user;
    }

    /**
     * execute reads baseParam, so it must be non-null when this command runs. draftOpinionContent
     * and draftOpinionRecord are read when present.
     */
    public InsertRequestLogCmd(WfcDraftOpinionContentEntity draftOpinionContent,
                               WfcDraftOpinionRecordEntity draftOpinionRecord,
                               WfcDraftOpinionBaseParam baseParam,
                               WeaUser user) {
        this.draftOpinionContent = draftOpinionContent;
        this.draftOpinionRecord = draftOpinionRecord;
        this.baseParam = baseParam;
        this.user = user;
    }

    @Override
    public Long execute(CommandContext commandContext) {
        // Each local prefers its entity and otherwise uses the field. The operator, node and time
        // all switch on draftOpinionRecord, so they never mix record and constructor values.
        String opinionContent = draftOpinionContent != null ? draftOpinionContent.getOpinionContent() : this.opinionContent;
        Long operatorId = draftOpinionRecord != null ? DataTransUtil.getLongValue(draftOpinionRecord.getOperatorId()) : Long.valueOf(this.operatorId);
        Long nodeId = draftOpinionRecord != null ? DataTransUtil.getLongValue(draftOpinionRecord.getOperateNode()) : Long.valueOf(baseParam.getNodeId());
        LocalDateTime operateTime = draftOpinionRecord != null ? draftOpinionRecord.getOperateDateTime() : this.operateTime;
        String clientType = DataTransUtil.null2String(baseParam.getClientType());
        // Blank or null content is left unprefixed, so the comment and remark stay blank instead
        // of holding only the prefix.
        if (StringUtils.isNotBlank(opinionContent)) {
            opinionContent = "_weaverMte_" + opinionContent;
        }

        RequestLogEntity requestLog = new RequestLogEntity();
        requestLog.setUserId(operatorId);
        requestLog.setWorkflowId(baseParam.getWorkflowId());
        requestLog.setRequestId(baseParam.getRequestId());
        requestLog.setNodeId(nodeId);
        // Log type and operate type both mark this entry as a draft opinion.
        requestLog.setLogType(RequestLogTypeEnum.DRAFT_OPINION);
        requestLog.setOperateType(RequestOperateTypeEnum.DRAFT_OPINION);
        // Agent and copy-clean data exist only on the record, so the loose-value path leaves those
        // fields unset.
        if (draftOpinionRecord != null) {
            requestLog = this.buildAgentRelation(requestLog);
        }

        Comment comment = new Comment();
        comment.setContent(opinionContent);
        comment.setOriginContent(opinionContent);

        // draft_arch sets both the log's client code and the comment's client. The loop below may
        // still replace the log's code.
        if ("draft_arch".equals(clientType)) {
            requestLog.setClientType(ClientTypeEnum.DRAFT_ARCH.getCode());
            comment.setClient(ClientTypeEnum.DRAFT_ARCH.getClientType());
        }

        requestLog.setComment(comment);
        requestLog.setRemark(opinionContent);
        // A null time leaves the entity's operate datetime unset rather than writing null.
        if(operateTime !=null){
            requestLog.setOperateDatetime(operateTime);
        }

        // Runs after the draft_arch branch, so the first enum whose client type equals baseParam's
        // raw value overrides the log's code. The comment's client is not changed here. With no
        // match, the earlier value stays.
        for(ClientTypeEnum clientTypeEnum : ClientTypeEnum.values()) {
            if(clientTypeEnum.getClientType().equals(baseParam.getClientType())) {
                requestLog.setClientType(clientTypeEnum.getCode());
                break;
            }
        }

        // The id is generated and set before saving, so it can be returned without reading it back
        // from the service.
        long requestLogId = IdGenerator.generate();
        requestLog.setId(requestLogId);

        // The service is resolved for the user looked up from the chosen operator id, not for
        // this.user.
        RequestInfoService requestInfoService = ServiceUtil.getService(RequestInfoServiceImpl.class, OrgUtil.getUser(operatorId));
        // A null save result becomes -1, so callers must treat -1 as failure rather than as an id.
        if (requestInfoService.saveRequestLog(requestLog) != null) {
            return requestLogId;
        } else {
            return -1L;
        }
    }

    /**
     * Must only be called with a non-null draftOpinionRecord. With a positive agent and a positive
     * object, a copyClear type records copy-clean user = object and copy-clean agent = agent; any
     * other type zeroes all four fields. For example, agent 7 and object 0 give isAgent 1 and
     * beAgentUserId 7.
     */
    private RequestLogEntity buildAgentRelation(RequestLogEntity requestLog){
        Long agentOperator = DataTransUtil.getLongValue(draftOpinionRecord.getAgentOperator());
        Long operateObject = DataTransUtil.getLongValue(draftOpinionRecord.getOperateObject());
        String operateType = draftOpinionRecord.getOperateType();

        if (agentOperator > 0) {//代理代理操作场景
            if (operateObject > 0) {//抄送清除
                //在抄送配置中，主办人（requestlog.operator）在权限规则中选择了被代理的主办人（requestlog.agentuserid），设置代理关系
                if (operateType.equals(WfcDraftOpinionOperateEnum.copyClear.name())) {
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
                // Without an agent, only a copyClear with a positive object writes fields. Every
                // other non-agent case returns the log unchanged.
                if (operateType.equals(WfcDraftOpinionOperateEnum.copyClear.name())) {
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
