/*
 * Masks comment text in a page of comments according to each request's node sign configuration,
 * changing the comment objects in place. execute first picks a node per request: the user's
 * operate rows win, and requests without one fall back to the current-node table. It then loads
 * request logs by comment id and fetches each node's sign configuration over RPC, caching results
 * for the call. Three checks run in turn: hide-all, visibility by the comment's node, and
 * visibility by log type in filterSignViewType. A masked comment gets a placeholder label in both
 * content fields and has commenting turned off.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.zalmevel.common.base.entity.base.BaseEntity;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.dto.sign.WfpNodeSignConfigRpcDto;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.constant.daoMethod.WfcDaoMethodEnum;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeSignConfigRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

/**
 * 隐藏意见内容
 */
public class RequestHideSignTextCmd extends AbstractCommand<Boolean> {
    /**
     * Node sign configurations fetched through this client are cached per node id inside execute,
     * so repeated nodes in one page reuse a result.
     */
    @RpcReference(group = "workflow_engine")
    private WfpNodeSignConfigRest wfpNodeSignConfigRest;
    /**
     * Used only to find the parent of a negative (special) node id.
     */
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;
    @Autowired
    OperateDao operateDao;
    @Autowired
    RequestCommonUtil requestCommonUtil;
    @Lazy
    @Resource
    CurrentNodeDao currentNodeDao;
    @Autowired
    RequestLogDao requestLogDao;

    /**
     * Comments in this page's result list are edited in place; nothing is copied out.
     */
    private Page<Comment> page;

    public RequestHideSignTextCmd(Page<Comment> page, WeaUser user) {
        this.page = page;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Cache of sign configurations keyed by node id, living for one execute call.
        Map<Long, WfpNodeSignConfigRpcDto> wfpNodeSignConfigRpcDtoMap = new HashMap<>();
        List<Comment> result = page.getResult();
        // Request ids are the comments' target ids, deduplicated. An empty page returns false
        // before any lookup is made.
        List<Long> requestIds = result.stream().map(Comment::getTargetId).distinct().collect(Collectors.toList());
        if (requestIds.size() == 0) {
            return false;
        }
        RequestShardingTableUtil.setKeyWfcSpareType2Recent();
        List<OperateEntity> operateEntityList = operateDao.getUserAllOperateOrderByWeightAndRequestIds(requestIds, user.getUserId(), user.getTenantKey());
        requestCommonUtil.payShardingOperate(WfcDaoMethodEnum.OPERATE_BY_WEIGHT, requestIds, operateEntityList, user);
        // Requests that have an operate row are removed, so only the rest go to the current-node
        // lookup below.
        operateEntityList.forEach(o -> {
            requestIds.remove(o.getRequestId());
        });
        // On duplicate request ids the merge keeps the first row, so the node comes from the first
        // operate row in the weight-ordered result.
        Map<Long, Long> operateNodeIdMap = operateEntityList.stream().collect(Collectors.toMap(OperateEntity::getRequestId, OperateEntity::getNodeId, (t1, t2) -> t1));
        Map<Long, Long> finalCurrentNodeId2Request = new HashMap<>();
        //获取当前节点的节点id
        if (requestIds.size() > 0) {
            List<Map<String, Object>> currentNodeInfo = currentNodeDao.findNodeIdByRequestIdBatchIncludeDelete(requestIds, user.getTenantKey());
            for (Map<String, Object> map : currentNodeInfo) {
                long requestId = DataTransUtil.getLongValue(map.get("requestid"));
                long nodeId = DataTransUtil.getLongValue(map.get("nodeid"));
                // putIfAbsent keeps any node already taken from the operate rows; current-node
                // data only fills the gaps.
                operateNodeIdMap.putIfAbsent(requestId, nodeId);
            }
        }

        // 批量获取日志实体
        Map<Long, RequestLogEntity> logMap = new HashMap();
        List<Long> commentIds = result.stream().map(BaseEntity::getId).distinct().collect(Collectors.toList());
        // Logs are indexed by comment id. If several logs share a comment id, the last one in the
        // list wins.
        List<RequestLogEntity> requestLogEntityList = requestLogDao.findRequestLogByCommentIds(commentIds, user.getTenantKey());
        if (requestLogEntityList.size() > 0) {
            for (RequestLogEntity requestLogEntity : requestLogEntityList) {
                logMap.put(requestLogEntity.getCommentId(), requestLogEntity);
            }
        }


        for (Comment comment : result) {
            if(comment instanceof WfcCommentEntity){
                WfcCommentEntity wfcComment= (WfcCommentEntity)comment;
                Long targetId = wfcComment.getTargetId();
                // The node used to pick the configuration comes from the comment's request, not
                // from the comment. Comments whose request got no node keep their text unchanged.
                Long nodeId = operateNodeIdMap.get(targetId);
                if (nodeId == null) {
                    continue;
                }
                RequestLogEntity logEntity = logMap.get(wfcComment.getId());
                if (logEntity != null) {
                    // When a log exists, its node replaces the comment's own node. The range
                    // checks below test this node.
                    wfcComment.setNodeId(logEntity.getNodeId());
                }

                long workflowId = wfcComment.getWorkflowId();
                WfpNodeSignConfigRpcDto nodeSignConfigInfo = wfpNodeSignConfigRpcDtoMap.get(nodeId);
                if (nodeSignConfigInfo == null) {
                    // A negative node id takes its parent's configuration. The result is cached
                    // under both the negative id and the parent id, so later comments at the
                    // parent reuse it.
                    if (nodeId < 0) {
                        // 特殊节点，使用父节点的签字意见配置
                        WfpNodeBaseEntity nodeBaseById = wfpNodeRest.getNodeBaseById(nodeId, user.getUserId());
                        nodeSignConfigInfo = wfpNodeSignConfigRest.getNodeSignConfigInfo(workflowId, nodeBaseById.getParentNodeId(), user);
                        wfpNodeSignConfigRpcDtoMap.put(nodeId, nodeSignConfigInfo);
                        wfpNodeSignConfigRpcDtoMap.put(nodeBaseById.getParentNodeId(), nodeSignConfigInfo);
                    } else {
                        nodeSignConfigInfo = wfpNodeSignConfigRest.getNodeSignConfigInfo(workflowId, nodeId, user);
                        wfpNodeSignConfigRpcDtoMap.put(nodeId, nodeSignConfigInfo);
                    }
                }
                //首先鉴定意见内容是否可见
                boolean hideArea = nodeSignConfigInfo.isHideArea();
                // Hide-all masks the comment and skips the node-range and type checks.
                if (hideArea) {
                    wfcComment.setContent(SystemEnv.getHtmlLabelName(118378, "意见内容不可见"));
                    wfcComment.setOriginContent(SystemEnv.getHtmlLabelName(118378, "意见内容不可见"));
                    //关闭评议功能
                    wfcComment.setEnableComment(false);
                    continue;
                }

                /**
                 * 意见可见范围设置
                 * 1、意见范围=1的话可见指定节点的流程意见
                 * 2、意见范围=2的话不可见指定节点的流程意见
                 */
                //流程意见所处节点  wfcComment.getNodeId()
                if (wfcComment.getNodeId() <= 0) {
                    // 节点为0的是发起节点,未进入流程直接退回,节点为小于0的是特殊节点。不符合前面两种情况，说明意见是正常节点产生的
                    continue;
                }

                // A null view range becomes an empty list, so mode 1 then masks every comment from
                // a positive node. Comments at nodes zero or below were already skipped and keep
                // their text.
                List<BrowserEntity> viewRange = nodeSignConfigInfo.getViewRange();
                List<Long> collect = new ArrayList<>();
                if (viewRange != null) {
                    collect = viewRange.stream().map(BrowserEntity::getId).collect(Collectors.toList());
                }
                int viewRangeSelect = nodeSignConfigInfo.getViewRangeSelect();
                // Mode 1 shows only comments from nodes in the range; for example, range [5, 7]
                // with comment node 9 is masked. Mode 2 masks comments from nodes in the range.
                // Any other value changes nothing here.
                if (1 == viewRangeSelect) {
                    if (!collect.contains(wfcComment.getNodeId())) {
                        wfcComment.setContent(SystemEnv.getHtmlLabelName(118378, "意见内容不可见"));
                        wfcComment.setOriginContent(SystemEnv.getHtmlLabelName(118378, "意见内容不可见"));
                        wfcComment.setEnableComment(false);
                    }
                } else if (2 == viewRangeSelect) {
                    if (collect != null) {
                        if (collect.contains(wfcComment.getNodeId())) {
                            wfcComment.setContent(SystemEnv.getHtmlLabelName(118378, "意见内容不可见"));
                            wfcComment.setOriginContent(SystemEnv.getHtmlLabelName(118378, "意见内容不可见"));
                            wfcComment.setEnableComment(false);
                        }
                    }
                }

                //意见查看范围
                filterSignViewType(nodeSignConfigInfo,wfcComment,logMap.get(wfcComment.getId()));
            }
        }

        // An empty page yields false; once comments have been processed the result is null.
        return null;
    }

    /**
     * Applies the operate-type view range. Without a log nothing changes. viewType is a comma list
     * of type ids: ids mapped by getRequestLogType give enum codes, and ids above 100 are appended
     * as custom codes, so "3,150" gives [code for 3, 150]. Mode 1 masks a comment whose log type
     * code is not in the list, mode 2 masks one whose code is in it, and other modes change
     * nothing.
     */
    private void filterSignViewType(WfpNodeSignConfigRpcDto nodeSignConfigInfo, WfcCommentEntity wfcComment, RequestLogEntity logEntity) {
        if (logEntity != null) {
            RequestLogTypeEnum logTypeEnum = logEntity.getLogType();
            // 意见查看范围
            int viewTypeSelect = DataTransUtil.getIntValue(nodeSignConfigInfo.getViewTypeSelect());
            // 操作类型
            String viewType = DataTransUtil.null2String(nodeSignConfigInfo.getViewType());
            List<String> viewTypeList = new ArrayList<>();
            // An empty viewType yields an empty list, so mode 1 then masks every comment that has
            // a log.
            if (!"".equals(viewType)) {
                viewTypeList = Arrays.stream(viewType.split(",")).map(DataTransUtil::null2String).collect(Collectors.toList());
            }
            // 把0-100之间的转化为日志类型
            List<RequestLogTypeEnum> requestLogType = RequestLogUtil.getRequestLogType(viewTypeList);
            List<Integer> logTypeList = requestLogType.stream().map(RequestLogTypeEnum::getCode).collect(Collectors.toList());
            // 自定义操作类型
            logTypeList.addAll(
                    viewTypeList.stream().filter(o -> DataTransUtil.getIntValue(o) > 100)
                            .map(DataTransUtil::getIntValue).collect(Collectors.toList())
            );
            // 意见查看范围(1、意见范围=1的话可见指定的操作类型 2、意见范围=2的话可见除了指定操作类型之外的所有操作类型)
            if (viewTypeSelect == 1) {
                if (!logTypeList.contains(logTypeEnum.getCode())) {
                    wfcComment.setContent(SystemEnv.getHtmlLabelName(118378, "意见内容不可见"));
                    wfcComment.setOriginContent(SystemEnv.getHtmlLabelName(118378, "意见内容不可见"));
                    wfcComment.setEnableComment(false);
                }
            } else if (viewTypeSelect == 2) {
                if (logTypeList.contains(logTypeEnum.getCode())) {
                    wfcComment.setContent(SystemEnv.getHtmlLabelName(118378, "意见内容不可见"));
                    wfcComment.setOriginContent(SystemEnv.getHtmlLabelName(118378, "意见内容不可见"));
                    wfcComment.setEnableComment(false);
                }
            }
        }
    }
}
