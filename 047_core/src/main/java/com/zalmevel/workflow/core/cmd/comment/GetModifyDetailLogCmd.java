/*
 * Returns the before and after versions of an edited opinion so they can be shown together, after
 * checking that the user may view the edit log. execute checks the right through judgeHasRight and
 * loads the modify-log record by id. It rejects the record when its request id differs from the
 * requestId parameter, then builds oldData and newData with loadCommentInfo. loadCommentInfo
 * either queries the stored comment through pageQuery, which applies the comment view check, or
 * wraps saved remark text in a new Comment. pageQuery may replace the command's user field with
 * the user returned by the authority check, and later lookups in loadCommentInfo then use that
 * user.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.zalmevel.basecommon.comment.service.NewCommonCommentService;
import com.zalmevel.basecommon.param.CommentQueryParam;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.component.base.entity.PageResultBean;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogModifyLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeModifyCommentCmd;
import com.zalmevel.workflow.core.dao.comment.RequestCommentDao;
import com.zalmevel.workflow.core.dao.comment.RequestFlowOpinionLogDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.comment.RequestCommentRunningDataEntity;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.impl.RequestAuthenticationServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestCommentServiceImpl;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * GetModifyDetailLogCmd
 * <p>
 * 获取意见重编辑日志
 */
public class GetModifyDetailLogCmd extends AbstractCommand<WeaResult<Map<String, Object>>> {

    private static final Logger logger = LoggerFactory.getLogger(GetModifyDetailLogCmd.class);

    @Autowired
    RequestBaseDao requestBaseDao;
    @Autowired
    OperateDao operateDao;
    @Autowired
    private RequestFlowOpinionLogDao requestFlowOpinionLogDao;
    @Autowired
    NewCommonCommentService newCommonCommentService;
    @Autowired
    CommentUtil commentUtil;
    @Autowired
    RequestCommentDao requestCommentDao;
    @RpcReference(group = "workflow_engine")
    private WflRequestMonitorRest wflRequestMonitorRest;
    /**
     * Id of the modify-log record to show.
     */
    long id;

    /**
     * With an empty params map, containsKey fails for both flags, so judgeHasRight takes the
     * non-monitor path and requestId is read from a missing entry.
     */
    public GetModifyDetailLogCmd(long id, WeaUser user) {
        this.id = id;
        this.user = user;
        this.params = new HashMap<>();
    }

    /**
     * Reads id here; requestId, isMonitor, isMobile and userCurrentNodeId are read later from the
     * same map, so param must not be null.
     */
    public GetModifyDetailLogCmd(Map<String, Object> param, WeaUser user) {
        this.params = param;
        this.id = DataTransUtil.getLongValue(DataTransUtil.null2String(param.get("id")));
        this.user = user;
    }

    @Override
    public WeaResult<Map<String, Object>> execute(CommandContext commandContext) {
        // 操作权限
        if (!judgeHasRight()) {
            // The label lookup falls back to the given text when label 181794 has no translation.
            return WeaResult.fail(WeaResultCodeEnum.ERROR.getCode(), SystemEnv.getHtmlLabelName(181794L, "无操作权限"));
        }
        Map<String, Object> result = new HashMap<>(16);
        // The lookup is scoped to the user's tenant; a missing record is logged and returned as a
        // failure.
        RequestLogModifyLogEntity modifyLogEntity = requestFlowOpinionLogDao.getModifyLogById(id,user.getTenantKey());
        if(modifyLogEntity==null){
            logger.error("---GetModifyDetailLogCmd获取意见id:{}调整日志失败---r",id);
            return WeaResult.fail(WeaResultCodeEnum.ERROR.getCode(), "GetModifyDetailLogCmd获取意见调整日志失败");
        }
        long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")));
        // The record must belong to the request named in params, so the right checked for
        // requestId only covers that request's logs; otherwise the same no-permission failure is
        // returned.
        if (modifyLogEntity.getRequestId() != requestId) {
            return WeaResult.fail(WeaResultCodeEnum.ERROR.getCode(), SystemEnv.getHtmlLabelName(181794L, "无操作权限"));
        }
        PageResultBean<Comment> oldData=new PageResultBean<>();
        PageResultBean<Comment> nowData=new PageResultBean<>();
        long oldrecordDetailId=modifyLogEntity.getOldRecordDetailId();
        // These detail ids point to stored remark text for each side; when both are 0, each side
        // is loaded by its comment id instead.
        long nowrecordDetailId=modifyLogEntity.getNowRecordDetailId();
        //历史数据兼容展示
        if(oldrecordDetailId==0&&nowrecordDetailId==0){
            oldData=loadCommentInfo(modifyLogEntity.getOldCommentId(),"",modifyLogEntity.getRequestId(),1);
            nowData=loadCommentInfo(modifyLogEntity.getNowCommentId(),"",modifyLogEntity.getRequestId(),0);
            // This branch reports isHistoryData false, and the detail-row branch below reports
            // true.
            result.put("isHistoryData",false);
        }else{
            // Remark text for each side comes from the detail log rows. Passing comment id 0 with
            // a non-empty remark makes loadCommentInfo build a new Comment, while an empty remark
            // gives an empty page.
            String oldRemark=requestFlowOpinionLogDao.getModifyDetailLog(oldrecordDetailId,user.getTenantKey());
            String nowRemark=requestFlowOpinionLogDao.getModifyDetailLog(nowrecordDetailId,user.getTenantKey());
            oldData=loadCommentInfo(0,oldRemark,0,1);
            nowData=loadCommentInfo(0,nowRemark,0,0);
            result.put("isHistoryData",true);
        }
        // Each side is wrapped in its own success result inside the outer result; the new side
        // uses the key newData.
        result.put( "oldData", WeaResult.success(oldData));
        result.put( "newData",  WeaResult.success(nowData));
        return WeaResult.success(result);
    }

    /***
     * 构造意见
     */
    public PageResultBean<Comment> loadCommentInfo(long commentId,String remark,long requestId,int type){
        PageResultBean<Comment> recommentdata=new PageResultBean<>();
        recommentdata.setVersion(2);
        recommentdata.getActionMsg();

        // Page 1 with size 1, so at most one comment is queried; every branch below sets this page
        // on the returned bean.
        Page<Comment> page = new Page<Comment>(1, 1);
        List<Comment> listRsult=new ArrayList<>();
        //意见内容为空时按意见id查询原始意见，意见id为0则展示空白
        if("".equals(remark)){
            if(commentId==0){
                recommentdata.setPage(page);
            }else {
                //查询原始comment
                CommentQueryParam queryParam=new CommentQueryParam();
                queryParam.setTargetId(requestId);
                queryParam.setDatatype(1);

                Comment reqComment = new Comment();
                reqComment.setId(commentId);
                reqComment.setTargetId(requestId);
                reqComment.setModule(ModuleUtil.getModuleType().getEntityType());
                reqComment.setTenantKey(user.getTenantKey());

                queryParam.setPageNo(1);
                queryParam.setPageSize(1);
                queryParam.setComment(reqComment);
                queryParam.setCurrentUser(OrgUtil.transWeaUser2Employee(user));

                // Carries the query and the page that pageQuery fills.
                RequestCommentRunningDataEntity requestCommentRunningDataEntity=new RequestCommentRunningDataEntity(queryParam,page);
                pageQuery(requestCommentRunningDataEntity);

                // The delete type picks the source for relevance and user data, and is passed on
                // as a string when it is not 0.
                int deleteType = requestCommentDao.findDeleteTypeById(commentId,user.getTenantKey(),ModuleUtil.getModuleName());
                if(0 == deleteType){ //如果删除类型为0，则说明未删除
                    newCommonCommentService.queryCommentRelevance(user.getTenantKey(), page);
                    listRsult = page.getResult();
                    for(Comment comment :listRsult){
                        // User data is fetched by the requested commentId, not the row's id; with
                        // page size 1 there is at most one row.
                        String userData = newCommonCommentService.getUserDatas(commentId,user.getTenantKey());
                        comment.setUserData(userData);
                    }
                }else{//如果删除类型不为0，则说明被删除，需要查询回收站数据
                    newCommonCommentService.queryCommentRelevance(user.getTenantKey(), page,String.valueOf(deleteType));
                    listRsult = page.getResult();
                    for(Comment comment :listRsult){
                        String userData = newCommonCommentService.getUserDatas(commentId,user.getTenantKey(),String.valueOf(deleteType));
                        comment.setUserData(userData);
                    }
                }

                //将结果数据塞入结果集
                recommentdata.setPage(page);
            }
        }else{
            //构造自定义comment
            Comment cusComent=new Comment();
            // A newly generated id gives the built comment an identity; its only content is the
            // remark as origin content.
            cusComent.setId(IdGenerator.generate());
            cusComent.setOriginContent(remark);
            listRsult.add(cusComent);

            page.setResult(listRsult);
            recommentdata.setPage(page);
        }
        return recommentdata;
    }


    /**
     * pageQuery
     * <p>
     * 校验意见查看权限，无查看权限时将 inType 置为1，再分页查询意见
     */
    public void pageQuery(RequestCommentRunningDataEntity runningData) {
        // The command's user is attached first, so verification and the first service lookup run
        // for that user.
        runningData.setUser(user);
        RequestCommentServiceImpl requestCommentService = ServiceUtil.getService(RequestCommentServiceImpl.class, runningData.getUser());
        assert requestCommentService != null;
        RequestUserAuthorityDataEntity requestUserAuthority = requestCommentService.verifyRequestComment(runningData);
        // If verification returns a different user, the command's user field is replaced and the
        // service looked up again. The query and every later use of user in this command then run
        // as that user.
        if (!Objects.equals(user.getUserId(),requestUserAuthority.getUser().getUserId())) {
            user = requestUserAuthority.getUser();
            requestCommentService = ServiceUtil.getService(RequestCommentServiceImpl.class, user);
        }
        if (!requestUserAuthority.isCanView()) {
            // The query still runs when view is denied; only inType changes.
            runningData.setInType(1);
        }
        assert requestCommentService != null;
        requestCommentService.pageQuery(runningData);
    }

    /***
     * 判断是否有查看意见编辑日志的权限：监控时校验监控权限，否则校验流程查看权限后判断能否编辑意见
     */
    private boolean judgeHasRight() {
        // A flag counts only when its value is exactly "true"; any other value or a missing key
        // gives false.
        boolean isMonitor = params != null && params.containsKey("isMonitor") && "true".equals(DataTransUtil.null2String(params.get("isMonitor")));
        boolean isMobile = params != null && params.containsKey("isMobile") && "true".equals(DataTransUtil.null2String(params.get("isMobile")));
        // requestId and userCurrentNodeId come from params, which the id-only constructor leaves
        // empty.
        long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")));
        long userCurrentNodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userCurrentNodeId")));
        // One of the two branches below always overwrites this initial value.
        boolean hasright = true;
        if (isMonitor) {
            // Asks the remote monitoring service for the view-edit-sign-log permission on this
            // request and user.
            hasright = wflRequestMonitorRest.hasMonitorPermission(requestId, user.getUserId(), RequestMonitorPermissionTypeEnum.VIEW_EDIT_SIGN_LOG);
        } else {
            // Outside monitoring, request view authority is computed first and then handed to
            // JudgeModifyCommentCmd, whose result alone decides the right.
            RequestAuthenticationService requestAuthentication = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
            RequestViewParamEntity requestViewParamEntity = new RequestViewParamEntity();
            requestViewParamEntity.setRequestId(requestId);
            requestViewParamEntity.setMobile(isMobile);
            requestViewParamEntity.setUserSpecifiedNodeId(userCurrentNodeId);
            RequestUserAuthorityDataEntity requestUserAuthorityDataEntity = requestAuthentication.verifyRequestViewAuthority(requestViewParamEntity);
            hasright = CommandExecutorUtil.execute(new JudgeModifyCommentCmd(requestViewParamEntity, requestUserAuthorityDataEntity, user));
        }
        return hasright;
    }
}
