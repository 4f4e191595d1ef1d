/*
 * Deletes one signature comment tied to a request log entry, checks that the user may edit
 * comments on that request, and records a modify-log entry for the deletion. execute first makes
 * sure params carries a requestId. When only a log id was given, it fills requestId from the log
 * row. judgeHasRight then checks monitor permission, or view authority followed by
 * JudgeModifyCommentCmd. Only after that check passes is the log row reloaded and its request id
 * compared with the one in params. The deletion and the audit write both go through CommentUtil,
 * and every failure path returns WeaResult.fail with a localized message.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.zalmevel.basecommon.comment.service.NewCommonCommentService;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.FlowOpinionOperateTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.IPUtil;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeModifyCommentCmd;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.impl.RequestAuthenticationServiceImpl;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Slf4j
/**
 * 删除意见
 */
public class DeleteCommentAndLogByIdCmd extends AbstractCommand<WeaResult<WeaResultCodeEnum>> {
    private Long logId;

    /**
     * Passed through to CommentUtil.deleteComment. It defaults to 1, and only the four-argument
     * constructor changes it.
     */
    private int deleteType=1;
    /** 是否强制删除意见 */
    private boolean isForceDelete;
    /**
     * When true, the right check asks the request-monitor service instead of using participant
     * rights, and the flag is also passed to insertModifyLog. Only the map constructor sets it.
     */
    private boolean isMonitor;

    /**
     * This constructor and the next one leave params null, so execute builds params from the log's
     * own request id.
     */
    public DeleteCommentAndLogByIdCmd(long logId, boolean isForceDelete, WeaUser user){
        this.logId=logId;
        this.isForceDelete = isForceDelete;
        this.user=user;
    }
    public DeleteCommentAndLogByIdCmd(long logId, boolean isForceDelete,int deleteType, WeaUser user){
        this.logId=logId;
        this.isForceDelete = isForceDelete;
        this.deleteType=deleteType;
        this.user=user;
    }

    /**
     * Used when the caller supplies the raw request parameters. logId is read from the map,
     * isMonitor is true only when the key exists and holds true, and the map is kept as params so
     * judgeHasRight can read requestId, isMobile and userCurrentNodeId from it.
     */
    public DeleteCommentAndLogByIdCmd(boolean isForceDelete, WeaUser user,Map<String,Object> param){
        this.logId= DataTransUtil.getLongValue(param.get("logId"));
        this.isForceDelete = isForceDelete;
        this.user=user;
        this.isMonitor =param.containsKey("isMonitor") && (boolean)param.get("isMonitor");
        this.params=param;
    }

    @Autowired
    RequestLogDao requestLogDao;
    @Autowired
    NewCommonCommentService commonCommentService;
    @Autowired
    CommentUtil commentUtil;

    @RpcReference(group = "workflow_engine")
    private WflRequestMonitorRest wflRequestMonitorRest;

    @Override
    public WeaResult<WeaResultCodeEnum> execute(CommandContext commandContext) {
        log.error("DeleteRequestLogByIdCmd----requestLogId:{},userId:{}",logId,user.getUserId());
        try{
            if(params==null){
                // only the log id was given (deleteFlowOpinion/{id}): the request is the log's own
                params=new HashMap<>();
                params.put("requestId",requestLogDao.findByRequestLogId(logId,user.getTenantKey()).getRequestId());
            }
            // The right check runs before the log row is loaded for deletion. A false result
            // returns the no-permission failure without touching the comment.
            if(!judgeHasRight()){
                return WeaResult.fail(WeaResultCodeEnum.ERROR.getCode(), SystemEnv.getHtmlLabelName(181794L,"无操作权限"));
            }
            String tenantKey=user.getTenantKey();

            RequestLogEntity requestLogEntity=requestLogDao.findByRequestLogId(logId,tenantKey);
            long requestId= DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")));
            // Refuses a log that belongs to a different request than the one the right check ran
            // for. For example, a params requestId of 100 with a log of request 200 fails here.
            // When params was filled from this same log above, the ids always match.
            if(requestLogEntity.getRequestId()!=requestId){
                return WeaResult.fail(WeaResultCodeEnum.ERROR.getCode(), SystemEnv.getHtmlLabelName(181794L,"无操作权限"));
            }
            // deleteComment reports success as a boolean. Only on true is the log entity reused as
            // the audit record. It is stamped with the current time, the caller's IP and an empty
            // remark, then written by insertModifyLog with the delete type and the log's comment
            // id.
            if(commentUtil.deleteComment(Long.valueOf(requestLogEntity.getId()),tenantKey,deleteType,isForceDelete)){
                requestLogEntity.setOperateDatetime(LocalDateTime.now());
                //记录日志，需要的是前端ip
                HttpServletRequest request = ((ServletRequestAttributes) Objects.requireNonNull(RequestContextHolder.getRequestAttributes())).getRequest();
                String clientIp=IPUtil.getIp(request);
                requestLogEntity.setClientIp(clientIp);
                requestLogEntity.setRemark("");
                commentUtil.insertModifyLog(requestLogEntity,FlowOpinionOperateTypeEnum.delete,user, requestLogEntity.getCommentId(),isMonitor);
            }else{
                return WeaResult.fail(WeaResultCodeEnum.ERROR.getCode(), SystemEnv.getHtmlLabelName(180807L,"删除意见失败"));
            }
        }catch(Exception e){
            log.error("DeleteRequestLogByIdCmd----requestLogId:{},userId:{},删除签字意见报错err",logId,user.getUserId());
            return WeaResult.fail(WeaResultCodeEnum.ERROR.getCode(), SystemEnv.getHtmlLabelName(180807L,"删除意见失败"));
        }
        return WeaResult.success(WeaResultCodeEnum.SUCCESS , SystemEnv.getHtmlLabelName(157948L,"删除意见成功"));
    }

    /**验证删除权限*/
    private boolean judgeHasRight(){
        boolean hasRight;
        // isMobile is false unless the key is present and holds true.
        boolean isMobile=params!=null && params.containsKey("isMobile")&&  (boolean)params.get("isMobile");
        long requestId= DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")));
        long userCurrentNodeId=DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userCurrentNodeId")));
        if(isMonitor){
            hasRight=wflRequestMonitorRest.hasMonitorPermission(requestId,user.getUserId(), RequestMonitorPermissionTypeEnum.EDIT_SIGN);
        }else{
            RequestAuthenticationService requestAuthenticationService=ServiceUtil.getService(RequestAuthenticationServiceImpl.class,user);
            RequestViewParamEntity viewParam=new RequestViewParamEntity();
            viewParam.setRequestId(requestId);
            viewParam.setMobile(isMobile);
            viewParam.setUserSpecifiedNodeId(userCurrentNodeId);
            RequestUserAuthorityDataEntity userAuthority=requestAuthenticationService.verifyRequestViewAuthority(viewParam);
            hasRight=(boolean) CommandExecutorUtil.execute(new JudgeModifyCommentCmd(viewParam,userAuthority,user));
        }
        return hasRight;
    }

}
