/*
 * Saves a signature comment and writes the matching request log, an operation log and any
 * @-mention messages. The comment is either entered on behalf of another user (generate record) or
 * appended to a request. The paramData constructor takes front-end parameters and builds a new log
 * entity. The log-entity constructor takes a ready log plus an operation type, and execute only
 * completes that log's fields. execute resolves the operation type, checks rights through
 * judgeHasRight, fills the log and comment, stores them through CommentUtil, then sends messages,
 * with the outcome reported in a RequestOperationResultEntity.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.constant.core.flow.FlowOpinionOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.MsgOptTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.IPUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.flow.LoadRequestCommonDataCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeAppendRemarkBtnRightCmd;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.impl.RequestAuthenticationServiceImpl;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Slf4j
/**
 * 代录意见,使用paramData参数，为前端传值
 * 非代录意见，输入requestLogEntity、operateType、user参数,
 */
public class GenerateCommentRecordCmd extends AbstractCommand<RequestOperationResultEntity> {

    public GenerateCommentRecordCmd(RequestParamDataEntity paramData, WeaUser user){
        this.paramData =paramData;
        this.params=paramData.getAllRequestParams();
        this.user=user;
    }

    /**
     * params is an empty map on this path, so judgeHasRight and setCommentInfo find no requestId,
     * nodeId or other front-end keys.
     */
    public GenerateCommentRecordCmd(RequestLogEntity requestLogEntity,String operateType, WeaUser user){
        this.requestLogEntity=requestLogEntity;
        this.operateType=operateType;
        this.params=new HashMap<>();
        this.user=user;
    }

    @Autowired
    CommentUtil commentUtil;
    @Autowired
    private OperateDao operateDao;

    /**
     * Set only by the first constructor. The else branch of execute reads the comment, request,
     * workflow and client type from it.
     */
    RequestParamDataEntity paramData;
    RequestLogEntity requestLogEntity;
    /**
     * Set only by the second constructor. When it is null, execute reads the type from the
     * operateType parameter.
     */
    String operateType;
    @Autowired
    RequestSendMsgService requestSendMsgService;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;
    @Autowired
    RequestBaseDao requestBaseDao;

    @RpcReference(group = "workflow_engine")
    private WflRequestMonitorRest wflRequestMonitorRest;

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        /**
         * 1.判断是否有权限，
         * 2.补全requestLogEntity、comment实体
         * 3.保存comment
         * 4.保存requestLog、操作日志
         * 5.发送@时消息
         * 6.返回结果
         */
        FlowOpinionOperateTypeEnum flowOpinionOperateTypeEnum=null;

        // Starts as a failed result. Only the end of the successful path sets status to true.
        RequestOperationResultEntity requestOperationResultEntity = RequestOperationResultEntity.initOperationResult(false);
        try {
            LocalDateTime nowDate = LocalDateTime.now();
            Comment comment=new Comment();

            // commentUser stays the calling user unless a user id other than -1 is read from
            // params in the front-end branch.
            long userId =-1;
            WeaUser commentUser=user;
            if(operateType==null) {
                operateType = DataTransUtil.null2String(params.get("operateType"));
            }
            // Any exception while resolving the type returns PARAM_ERROR before the right check
            // and before any write.
            try {
                flowOpinionOperateTypeEnum=FlowOpinionOperateTypeEnum.getFlowOpinionOperateTypeEnum(operateType);
            }catch (Exception e){
                log.error("generateRecord(),operateType参数不正确");
                requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.PARAM_ERROR);
                return requestOperationResultEntity;
            }

            // A failed right check returns ONLY_SHOW_MESSAGE with the no-permission text, before
            // anything is built or saved.
            if(!judgeHasRight(flowOpinionOperateTypeEnum)) {
                requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
                requestOperationResultEntity.setResultMessage(SystemEnv.getHtmlLabelName(181794L,"无操作权限"));
                return requestOperationResultEntity;
            }

            // Caller-supplied log: its operate time is kept if set, the creation time is stamped,
            // and the creator becomes the log's own user. A generated id is assigned when the id
            // is zero or negative, user type is set to 0, and the comment already attached to the
            // log is used.
            if(requestLogEntity!=null){
                requestLogEntity.setTenantKey(user.getTenantKey());

                if(requestLogEntity.getOperateDatetime()==null){
                    requestLogEntity.setOperateDatetime(nowDate);
                }
                requestLogEntity.setCreateTime(nowDate);
                //创建人设为日志的用户
                requestLogEntity.setCreator(requestLogEntity.getUserId());

                if(requestLogEntity.getId()<=0){
                    requestLogEntity.setId(IdGenerator.generate());
                }
                requestLogEntity.setUsertype(0);
                comment=requestLogEntity.getComment();
            }else{
                // Front-end path: the comment comes from paramData and gets the request as its
                // target.
                comment= paramData.getComment();
                long nodeId=DataTransUtil.getLongValue(params.get("nodeId"));

                comment.setTargetId(paramData.getRequestId());
                //记录日志，需要的是前端ip
                HttpServletRequest request = ((ServletRequestAttributes) Objects.requireNonNull(RequestContextHolder.getRequestAttributes())).getRequest();
                String clientIp=IPUtil.getIp(request);
                //userId
                userId=FlowOpinionOperateTypeEnum.generateRecord.equals(flowOpinionOperateTypeEnum)? DataTransUtil.getLongValue(params.get("userId")) : DataTransUtil.getLongValue(params.get("identityId"));
                if (userId != -1) {
                    commentUser = OrgUtil.getUser(userId);
                }
                String operateDateTime=DataTransUtil.null2String(params.get("operateDateTime"));
                // An empty operateDateTime means now; any other value is parsed by DateTimeUtil.
                LocalDateTime operateDate="".equals(operateDateTime)?nowDate: DateTimeUtil.parse(operateDateTime);

                // Generate record is logged as GENERATERECORD, and every other type as
                // APPEND_REMARK.
                RequestLogTypeEnum requestLogTypeEnum=FlowOpinionOperateTypeEnum.generateRecord.equals(flowOpinionOperateTypeEnum)? RequestLogTypeEnum.GENERATERECORD:RequestLogTypeEnum.APPEND_REMARK;

                // The new log takes a generated id, the request, workflow and node, the log type,
                // and the comment user's id. It also takes the chosen operate time, the client IP,
                // the comment's @-content, the client type, and the caller's tenant with the
                // current time.
                requestLogEntity=new RequestLogEntity(IdGenerator.generate(), paramData.getRequestId(), paramData.getWorkflowId(), nodeId, requestLogTypeEnum,
                        commentUser.getUserId().longValue(), 0, false, 0L, operateDate,
                        clientIp, comment.getImAtContent(), paramData.getClientType(), null,
                        null,null,null,user.getTenantKey(), nowDate);
            }
            // Only the append type gets APPEND_REMARK as its operate type. Every other type,
            // including generate record, is stored with a null operate type.
            RequestOperateTypeEnum operateTypeEnum=FlowOpinionOperateTypeEnum.append.equals(flowOpinionOperateTypeEnum)? RequestOperateTypeEnum.APPEND_REMARK:null;
            requestLogEntity.setOperateType(operateTypeEnum);
            requestLogEntity.setComment(comment);

            // Runs after the log is complete and attached to the comment, so setCommentInfo
            // receives both the params and the finished log.
            commentUtil.setCommentInfo(comment,params,requestLogEntity);

            //生成意见
            // 构造流程公共信息
            RequestCommonEntity requestCommonEntity = new RequestCommonEntity();
            requestCommonEntity.setRequestId(requestLogEntity.getRequestId());
            requestCommonEntity.setUser(user);
            requestCommonEntity.setWorkflowId(requestLogEntity.getWorkflowId());
            requestCommonEntity.setRequestBaseInfo(requestBaseDao.findByRequestId(requestLogEntity.getRequestId(), user.getTenantKey()));

            requestCommonEntity.setUserCurrentNode(wfpNodeRest.generateNodeBaseEntity(requestLogEntity.getWorkflowId(),requestLogEntity.getNodeId(), requestLogEntity.getWorkflowId(), user));
            // The comment is stored under commentUser, which is the represented user for a
            // generate record. The operation log and messages below still use the calling user.
            commentUtil.createComment(requestLogEntity,requestCommonEntity,commentUser,false);

            /**插入操作日志*/
            commentUtil.insertModifyLog(requestLogEntity,flowOpinionOperateTypeEnum, user,0L,FlowOpinionOperateTypeEnum.generateRecord.equals(flowOpinionOperateTypeEnum));

            /** 处理@消息 */
            requestSendMsgService.sendCommentAtMsg(comment,user, FlowOpinionOperateTypeEnum.generateRecord.equals(flowOpinionOperateTypeEnum)? MsgOptTypeEnum.generateRecord:MsgOptTypeEnum.appendRemark);

            requestOperationResultEntity.setStatus(true);
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_SILENT_REFRESH);
            requestOperationResultEntity.setResultMessage(FlowOpinionOperateTypeEnum.generateRecord.equals(flowOpinionOperateTypeEnum)? SystemEnv.getHtmlLabelName(161119L,"代录意见成功"):SystemEnv.getHtmlLabelName(161120L,"追加意见成功"));
        } catch (Exception e) {
            log.error("generateRecord(),请求错误:{}", e.getMessage());
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
            requestOperationResultEntity.setResultMessage(FlowOpinionOperateTypeEnum.generateRecord.equals(flowOpinionOperateTypeEnum)? SystemEnv.getHtmlLabelName(180810L,"代录意见失败"):SystemEnv.getHtmlLabelName(180811L,"追加意见失败"));
        }
        return requestOperationResultEntity;
    }

    /**
     * Generate record needs the ADD_SIGN_ASSIST monitor permission on the request. Any other type
     * loads the request's common data for the given node, verifies view authority for the same
     * request and node, and lets JudgeAppendRemarkBtnRightCmd decide whether appending a remark is
     * allowed.
     */
    private boolean judgeHasRight(FlowOpinionOperateTypeEnum flowOpinionOperateTypeEnum) {
        boolean hasRight;
        long requestId=DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")));
        long nodeId=DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("nodeId")));
        if(FlowOpinionOperateTypeEnum.generateRecord.equals(flowOpinionOperateTypeEnum)){
            hasRight=wflRequestMonitorRest.hasMonitorPermission(requestId,user.getUserId(), RequestMonitorPermissionTypeEnum.ADD_SIGN_ASSIST);
        }else{
            RequestCommonEntity requestCommonEntity = CommandExecutorUtil.execute(new LoadRequestCommonDataCmd(requestId,nodeId,user,new HashMap<>()));
            RequestAuthenticationService requestAuthenticationService= ServiceUtil.getService(RequestAuthenticationServiceImpl.class,user);
            RequestViewParamEntity viewParam=new RequestViewParamEntity();
            viewParam.setRequestId(requestId);
            viewParam.setUserSpecifiedNodeId(nodeId);
            RequestUserAuthorityDataEntity userAuthority=requestAuthenticationService.verifyRequestViewAuthority(viewParam);
            hasRight = CommandExecutorUtil.execute(new JudgeAppendRemarkBtnRightCmd(userAuthority,requestCommonEntity,viewParam));
        }
        return hasRight;
    }

}
