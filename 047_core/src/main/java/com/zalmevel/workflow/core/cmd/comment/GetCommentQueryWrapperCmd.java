/*
 * Builds the MyBatis-Plus condition that limits which comment and flow-record rows a viewer sees
 * for a request. The condition depends on the viewer's authority type and the requested data type.
 * The wrapper is stored in runningData both at the start and at the end, so later code finds one
 * even after the early return. For parallel, main and sub-request authority, the sub-workflow view
 * setting is loaded; if that kind of reading is not allowed, a plain RuntimeException is thrown,
 * and otherwise node include or exclude conditions are appended and the page size is lifted. Every
 * other authority type only splits rows on whether COMMENT_TYPE is null. Parentheses are opened
 * and closed across separate apply and or calls, so the order of those calls must be kept.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.basecommon.param.CommentQueryParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSubWfReadNodeTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.entity.comment.RequestCommentRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.flow.SubRequestUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import joptsimple.internal.Strings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.util.CollectionUtils;

/**
 * 获取评论的查询sqlWrapper对象
 */
public class GetCommentQueryWrapperCmd extends AbstractCommand<QueryWrapper<Map<String, Object>>> {

    private final Logger logger = LoggerFactory.getLogger(GetCommentQueryWrapperCmd.class);
    /**
     * Data types as used below: 0 asks for both kinds of row, 1 for rows with a non-null
     * COMMENT_TYPE, 2 for rows with a null COMMENT_TYPE, and 3 is handled like 0 in the node-based
     * path.
     */
    private final int showRequestLogAndCommentDataType = 0;
    private final int showRequestLogDataType = 1;
    private final int showCommentDataType = 2;
    private final int showSubRequestDataType = 3;
    /**
     * Injected lazily, so Spring supplies a proxy that resolves the bean on first use.
     */
    @Lazy
    @Autowired
    SubRequestUtil subRequestUtil;
    @Autowired
    CommentUtil commentUtil;

    /**
     * 获取评论列表查询的条件参数
     */
    CommentQueryParam queryParam;
    /**
     * 用户的权限的数据
     */
    RequestUserAuthorityDataEntity userAuth;
    /**
     * 评论列表的分页对象
     */
    Page<Comment> page;

    /**
     * 评论的运行时的数据
     */
    RequestCommentRunningDataEntity runningData;

    /**
     * 获取评论列表查询的条件参数
     *
     * @param runningData 评论的运行时数据
     * @param user        当前操作用户
     */
    public GetCommentQueryWrapperCmd(RequestCommentRunningDataEntity runningData, WeaUser user) {
        this.queryParam = runningData.getQueryParam();
        this.userAuth = runningData.getUserAuth();
        this.page = runningData.getPage();
        this.user = user;
        this.runningData = runningData;
    }

    /**
     * 命令核心执行方法
     *
     * @return
     */
    @Override
    public QueryWrapper<Map<String, Object>> execute(CommandContext commandContext) {
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        // The constant condition gives the wrapper a base clause, so later fragments are always
        // appended after an existing condition.
        queryWrapper.apply("1=1");

        // Stored before any early return, so runningData never lacks a wrapper.
        runningData.setQueryWrapper(queryWrapper);

        //评论查询条件参数
        int datatype = queryParam.getDatatype();
        long requestId = queryParam.getTargetId();

        //当前登录用户
        WeaUser currentUser = OrgUtil.transSimpleEmployee2WeaUser(queryParam.getCurrentUser());
        //业务权限
        RequestViewAuthorityTypeEnum authType = userAuth.getAuthType();
        // Without an authority type, only the constant condition is returned.
        if (authType == null) {
            return queryWrapper;
        }
        RequestBaseInfoEntity requestBaseInfo = userAuth.getRequestBaseInfo();
        // A deleteType of 1 marks a deleted request being viewed.
        boolean isViewDeleteRequest = (requestBaseInfo != null && requestBaseInfo.getDeleteType().intValue() == 1)
                ? true : false;

        if (isViewDeleteRequest) {
            // For deleted requests, the monitor-modification log ids are excluded from c.id, and
            // the query comment is marked deleteType 1, so queryParam.getComment() must be
            // non-null here.
            List<Long> monitorModifyLogIdList = commentUtil.getMonitorModifyLogIdList(requestId, user);
            if (!CollectionUtils.isEmpty(monitorModifyLogIdList)) {
                WorkflowPageUtil.wrapperNotIn(queryWrapper, "c.id", monitorModifyLogIdList);
            }

            Comment comment = queryParam.getComment();
            comment.setDeleteType(1);
        }


        //流程的主子流程设置的信息
        Map<String, Object> otherParam = queryParam.getOtherParam();
        // For main-request authority, the related request id replaces the target id, taken first
        // from otherParam and then from the authority parameter map.
        if (authType == RequestViewAuthorityTypeEnum.MAIN_REQUEST) {
            String relatedRequestId = (otherParam != null)
                    ? DataTransUtil.null2String(otherParam.get("relatedRequestId")) : "";
            if ("".equals(relatedRequestId)) {
                relatedRequestId = DataTransUtil.null2String(userAuth.getAuthParamMap().get("relatedRequestId"));
            }
            requestId = DataTransUtil.getLongValue(relatedRequestId);
        }
        logger.info("authType:{}，userId:{},datatype:{},requestid:{}", authType.getAuthType(), user.getUserId(), datatype, requestId);
        // The view setting is looked up with the possibly replaced request id and with the current
        // user from queryParam, not with this.user.
        SubWfDetailSetEntity subRequestViewSet = subRequestUtil.getSubRequestViewSet(requestId, currentUser.getUserId());
        logger.info("subRequestViewSet:{}，userId:{},datatype:{}", JSON.toJSONString(subRequestViewSet), user.getUserId(), datatype);
        switch (authType) {
            case PARALLEL_REQUEST:
                if (subRequestViewSet.isReadParalle()) {
                    queryWrapper = getQueryWrapper(subRequestViewSet.getReadParalleNodeType(),
                            subRequestViewSet.getReadParalleNodes(), subRequestViewSet.isReadParalleComment(), queryWrapper);
                } else {
                    throw new RuntimeException();
                }
                break;
            case MAIN_REQUEST:
                if (subRequestViewSet.isReadMain()) {
                    queryWrapper = getQueryWrapper(subRequestViewSet.getReadMainNodeType(),
                            subRequestViewSet.getReadMainNodes(), subRequestViewSet.isReadMainComment(), queryWrapper);
                } else {
                    throw new RuntimeException();
                }
                break;
            case SUB_REQUEST:
                if (subRequestViewSet.isReadSub()) {
                    queryWrapper = getQueryWrapper(subRequestViewSet.getReadSubNodeType(),
                            subRequestViewSet.getReadSubNodes(), subRequestViewSet.isReadSubComment(), queryWrapper);
                } else {
                    throw new RuntimeException();
                }
                break;
            default:
                queryWrapper = getDefaultQueryWrapper(queryWrapper);
                break;
        }
        logger.info("customSql:{}，userId:{},datatype:{}", queryWrapper.getCustomSqlSegment(), user.getUserId(), datatype);

        runningData.setQueryWrapper(queryWrapper);

        return queryWrapper;
    }

    /**
     * Data type 1 keeps rows with a non-null COMMENT_TYPE and 2 keeps rows with a null one; 0, 3
     * and any other value add no condition.
     */
    private QueryWrapper getDefaultQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper) {
        int datatype = queryParam.getDatatype();
        switch (datatype) {
            case showRequestLogDataType:
                queryWrapper.apply("c.COMMENT_TYPE is not null");
                break;
            case showCommentDataType:
                queryWrapper.apply("c.COMMENT_TYPE is null");
                break;
            case showRequestLogAndCommentDataType:
            default:
                break;
        }
        return queryWrapper;
    }

    /**
     * 根据datatype与节点条件获取查询sqlWrapper
     */
    private QueryWrapper getQueryWrapper(WfpSubWfReadNodeTypeEnum wfReadNodeTypeEnum,
                                         String nodeIds,
                                         boolean showComment,
                                         QueryWrapper<Map<String, Object>> queryWrapper) {
        int dataType = queryParam.getDatatype();
        // The page size is set to Integer.MAX_VALUE, so all rows matching the node conditions come
        // back in one page.
        page.setPageSize(Integer.MAX_VALUE);
        // One parenthesis is opened here, holding flow records on allowed WR nodes or rows on
        // allowed P_wr nodes. When showComment is false, the fragment at 465 closes it. When
        // showComment is true, the parenthesis stays open until getCommentQueryWrapper adds the
        // branch for comments without a parent node and closes it.
        if (dataType == showRequestLogAndCommentDataType || dataType == showSubRequestDataType) {
            queryWrapper.apply(" (C.COMMENT_TYPE is not null");

            queryWrapper = getNodeQueryWrapper(wfReadNodeTypeEnum, "WR.nodeid", nodeIds, queryWrapper);
            //处理从节点的评论
            queryWrapper.or();
            queryWrapper = getNodeQueryWrapper(wfReadNodeTypeEnum, "P_wr.nodeid", nodeIds, queryWrapper);

            String showCommentApplySql = (showComment) ? "C.COMMENT_TYPE is null and P_wr.nodeid is not null "
                    : "C.COMMENT_TYPE is null and P_wr.nodeid is not null ) ";

            queryWrapper.apply(showCommentApplySql);

            queryWrapper = getCommentQueryWrapper(showComment, queryWrapper);
        }


        if (dataType == showRequestLogDataType) {
            boolean foldCommentList = queryParam.isFoldCommentList();

            // Folding opens a parenthesis that is closed only by the extra branch at 488, which
            // also admits comments that have a parent; without folding no parenthesis is opened.
            String showRequestLogApplySql = (foldCommentList) ? " (C.COMMENT_TYPE is not null "
                    : " C.COMMENT_TYPE is not null ";

            queryWrapper.apply(showRequestLogApplySql);

            queryWrapper = getNodeQueryWrapper(wfReadNodeTypeEnum, "WR.nodeid", nodeIds, queryWrapper);


            if (foldCommentList) {
                queryWrapper.or();
                //折叠时同时查询有上级的评论
                queryWrapper.apply(" c.COMMENT_TYPE is null and c.parent is not null) ");
            }
        }
        if (dataType == showCommentDataType) {

            // Same pairing as above: the parenthesis opened when showComment is true is closed by
            // getCommentQueryWrapper.
            String showCommentApplySql = (showComment) ? " (C.COMMENT_TYPE is null and P_wr.nodeid is not null"
                    : " C.COMMENT_TYPE is null and P_wr.nodeid is not null";

            queryWrapper.apply(showCommentApplySql);
            queryWrapper = getNodeQueryWrapper(wfReadNodeTypeEnum, "P_wr.nodeid", nodeIds, queryWrapper);
            queryWrapper = getCommentQueryWrapper(showComment, queryWrapper);
        }
        return queryWrapper;
    }

    /**
     * nodeParams always starts with 0, so the IN or NOT IN list is never empty. For example,
     * nodeIds "12,15" gives [0, 12, 15], and null or "" gives [0].
     */
    private QueryWrapper getNodeQueryWrapper(WfpSubWfReadNodeTypeEnum wfReadNodeTypeEnum, String colName, String nodeIds, QueryWrapper<Map<String, Object>> queryWrapper) {
        List<Long> nodeParams = new ArrayList<>();
        nodeParams.add(0L);
        if (!Strings.isNullOrEmpty(nodeIds)) {
            String[] nodeIdArr = nodeIds.split(",");
            for (String nodeId : nodeIdArr) {
                nodeParams.add(DataTransUtil.getLongValue(nodeId));
            }
        }

        // Only INCLUDE and EXCLUDE add a node condition; any other type leaves the wrapper
        // unchanged.
        switch (wfReadNodeTypeEnum) {
            case INCLUDE:
                WorkflowPageUtil.wrapperIn(queryWrapper, colName, nodeParams);
                break;
            case EXCLUDE:
                WorkflowPageUtil.wrapperNotIn(queryWrapper, colName, nodeParams);
                break;
            default:
                break;
        }
        return queryWrapper;
    }

    /**
     * When showComment is true, this adds an OR branch for comments with no p_wr node and closes
     * the parenthesis the caller left open.
     */
    private QueryWrapper getCommentQueryWrapper(boolean showComment, QueryWrapper<Map<String, Object>> queryWrapper) {
        if (showComment) {
            queryWrapper.or();
            queryWrapper.apply("c.COMMENT_TYPE is null and p_wr.nodeid is null ) ");
        }
        return queryWrapper;
    }


}
