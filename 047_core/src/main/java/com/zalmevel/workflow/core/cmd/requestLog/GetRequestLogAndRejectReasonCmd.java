/*
 * Returns the comments of an approval, either all of them or only the one tied to a given
 * operation log. execute takes either operateId or targetId. With operateId it loads the log row,
 * and from it the request id, workflow id and comment id. parseParam then builds the query and
 * pageQuery checks the user's rights and fills the Page. execute adds replies to the page and,
 * when a log row was found, keeps only the comment whose id matches that row's comment id. The
 * targetId and workflowId fields are set by execute and read by pageQuery, and pageQuery may
 * replace the user that later steps use.
 */
package com.zalmevel.workflow.core.cmd.requestLog;

import com.zalmevel.basecommon.comment.service.impl.NewCommonCommentServiceImpl;
import com.zalmevel.basecommon.param.CommentQueryParam;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.entity.comment.RequestCommentRunningDataEntity;
import com.zalmevel.workflow.core.services.impl.RequestCommentServiceImpl;
import com.zalmevel.workflow.core.util.flow.I18nUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 审批详情-流程图查看审批过程和驳回原因
 */
public class GetRequestLogAndRejectReasonCmd extends AbstractCommand<WeaResult<Object>> {

    private static final Logger logger = LoggerFactory.getLogger(GetRequestLogAndRejectReasonCmd.class);
    @Autowired
    private RequestLogDao requestLogDao;

    @Autowired
    private NewCommonCommentServiceImpl newCommonCommentService;


    @Autowired
    private RequestBaseDao requestBaseDao;

    /**
     * The request id being queried. It is filled from the log row, or else from the targetId
     * parameter.
     */
    private long targetId;

    /**
     * Stays 0 until it is taken from the log row or, in pageQuery, looked up from the request
     * base.
     */
    private long workflowId;

    public GetRequestLogAndRejectReasonCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }


    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        try {
            //前端参数
            String operateId = (String) params.get("operateId");
            String requestId = (String) params.get("targetId");
            // At least one of operateId and targetId must be non-empty. Otherwise the command
            // fails with a missing-parameter message.
            if(StringUtils.isEmpty(operateId) && StringUtils.isEmpty(requestId)){
                return WeaResult.fail(I18nUtil.getMsg(180705,"缺少参数",this.user));
            }
            RequestLogEntity requestLogEntity = null;
            if(StringUtils.isNotEmpty(operateId)){
                requestLogEntity = requestLogDao.getRequestLogByOperateId(Long.valueOf(operateId),user.getTenantKey());
                if(requestLogEntity==null){
                    // An unknown operateId is reported as a success with an empty list and a
                    // not-exists message, not as a failure.
                    WeaResult<Object> result = WeaResult.success(new ArrayList());
                    result.setMsg(I18nUtil.getMsg(182419,"{0}不存在",this.user,"operateId or requestLogId" ));
                    return result;
                }
                workflowId = requestLogEntity.getWorkflowId();
                targetId = requestLogEntity.getRequestId();
            }
            // Falls back to the targetId parameter only when no log row supplied a request id. A
            // non-numeric value throws, and the catch below turns that into the system-error
            // failure.
            if(targetId ==0){
                targetId = Long.valueOf(requestId);
            }
            //参数转换
            CommentQueryParam queryParam = parseParam(params,targetId);
            //分页
            Page<Comment> page = new Page<>(queryParam.getPageNo(),queryParam.getPageSize());
            // The running data carries the same Page object, so the service's query fills the page
            // that execute later reads.
            RequestCommentRunningDataEntity runningData = new RequestCommentRunningDataEntity(queryParam, page);
            //分页查询
            boolean flag = pageQuery(runningData);
            if(!flag){
                WeaResult<Object> result = WeaResult.success(new ArrayList());
                result.setMsg(I18nUtil.getMsg(182419,"{0}不存在",this.user,"targetId" ));
                return result;
            }
            //设置评论回复
            newCommonCommentService.queryCommentRelevance(user.getTenantKey(), page);
            // When the lookup is by request id alone, every comment on the page is returned with
            // no filtering.
            if(requestLogEntity==null){//只根据request_id查询不做过滤
                return WeaResult.success(page.getResult());
            }
            Long commentId = requestLogEntity.getCommentId();
            // Keeps only the comment whose id equals the log row's comment id, so the result has
            // at most one comment when ids are unique.
            return WeaResult.success(page.getResult().stream().filter(comment -> comment.getId().longValue()==commentId.longValue()).collect(Collectors.toList()));
        } catch (Exception e) {
            logger.error("-----> GetRequestLogAndRejectReasonCmd error : ", e);
            return WeaResult.fail(I18nUtil.getMsg(180709,"系统异常",this.user));
        }
    }

    public boolean pageQuery(RequestCommentRunningDataEntity runningData) {
        runningData.setUser(user);
        RequestCommentServiceImpl service = ServiceUtil.getService(RequestCommentServiceImpl.class, runningData.getUser());
        // The rights check can return a different user. If it does, that user replaces this.user,
        // and the service is fetched again for that user.
        RequestUserAuthorityDataEntity userAuth = service.verifyRequestComment(runningData);
        if(!Objects.equals(user.getUserId(),userAuth.getUser().getUserId())){
            user=userAuth.getUser();
            service = ServiceUtil.getService(RequestCommentServiceImpl.class,user);
        }
        // A user who may not view the comments still gets a query, but with in-type 1 and the
        // workflow id, which the service uses to limit the query.
        if (!userAuth.isCanView()) {
            runningData.setInType(1);
            if(workflowId==0){
                RequestBaseInfoEntity requestBase = requestBaseDao.findByRequestId(targetId,user.getTenantKey());
                if(requestBase==null){
                    // Returns false only when the workflow id has to be looked up and no request
                    // base row exists for targetId. execute reports that as a not-exists message.
                    return false;
                }
                workflowId = requestBase.getWorkflowId();
            }
            userAuth.setWorkflowId(workflowId);
            runningData.setWorkflowId(workflowId);
        }
        service.pageQuery(runningData);
        return true;
    }

    /**
     * 参数转换
     *
     * @param param
     * @param targetId
     * @return
     */
    public CommentQueryParam parseParam(Map<String, Object> param, Long targetId) {
        // The int conversions give -1 for a missing value, and each -1 below is replaced by a
        // default.
        int datatype = DataTransUtil.getIntValue(param.get("datatype"));
        int pageNo = DataTransUtil.getIntValue(param.get("pageNo"));
        int pageSize = DataTransUtil.getIntValue(param.get("pageSize"));
        CommentQueryParam queryParam = new CommentQueryParam();
        queryParam.setTargetId(targetId);
        // datatype defaults to 1 and pageNo to 1.
        queryParam.setDatatype(datatype == -1 ? 1 : datatype);
        Comment comment = new Comment();
        comment.setTargetId(targetId);
        // The Comment works as a query template: the comments of this target in the current module
        // for this tenant.
        comment.setModule(ModuleUtil.getModuleType().getEntityType());
        comment.setTenantKey(user.getTenantKey());
        queryParam.setPageNo(pageNo == -1 ? 1 : pageNo);
        // With no pageSize, the page size is the number of log rows for this request, so every
        // comment fits on one page. For example, 37 rows give a page size of 37.
        queryParam.setPageSize(pageSize == -1 ? Optional.ofNullable(Long.valueOf(requestLogDao.findAllByRequestIdCount(Arrays.asList(targetId)))).orElse(10L).intValue()
                : pageSize);
        queryParam.setComment(comment);
        // Sets the current user, converted to an employee, on the query.
        queryParam.setCurrentUser(OrgUtil.transWeaUser2Employee(user));
        return queryParam;
    }

}
