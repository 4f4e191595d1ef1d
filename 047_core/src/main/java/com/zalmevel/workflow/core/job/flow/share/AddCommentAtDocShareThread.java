/*
 * Hands a request's share targets to the document-share service as a pooled task, with the request
 * ID bound as the sharding key for the duration of the call. The input is logged first. A null or
 * empty target list ends the task without touching the service or the sharding key.
 */
package com.zalmevel.workflow.core.job.flow.share;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.services.WfDocShareService;
import com.zalmevel.workflow.core.services.impl.WfDocShareServiceImpl;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 流程共享并加入文档共享
 */
public class AddCommentAtDocShareThread extends LocalRunnable {

    /**
     * 日志
     */
    private static Logger logger = LoggerFactory.getLogger(AddCommentAtDocShareThread.class);

    /**
     * 请求ID
     */
    private long requestId;

    /**
     * 共享目标列表
     */
    private List<RequestShareTargetEntity> shareTargetEntities;

    /**
     * 当前操作人
     */
    private WeaUser user;

    /**
     * 构造器
     *
     * @param requestId           请求ID
     * @param shareTargetEntities 共享目标数据
     * @param user                当前操作人
     */
    public AddCommentAtDocShareThread(long requestId,
                                      List<RequestShareTargetEntity> shareTargetEntities,
                                      WeaUser user) {
        this.requestId = requestId;
        this.shareTargetEntities = shareTargetEntities;
        this.user = user;
    }

    @Override
    public void execute() throws Exception {

        // Logs before the empty check, so runs that do nothing still leave a trace of the request
        // ID.
        logger.info("requestId:{},shareTargetEntities:{}", requestId, JSONObject.toJSONString(shareTargetEntities));
        // Returns before the sharding key is set, so nothing needs clearing on this path.
        if (shareTargetEntities == null || shareTargetEntities.isEmpty()) {
            return;
        }
        try {
            // The key must be in place before the service call so its table access routes by this
            // request ID.
            RequestShardingTableUtil.addSharingKey(requestId);
            // The service instance is obtained for the current operator.
            WfDocShareService wfDocShareService = ServiceUtil.getService(WfDocShareServiceImpl.class, user);
            wfDocShareService.addCommentAtDocShareThread(requestId, shareTargetEntities);
        } finally {
            // Always clears the key, even when the service throws, so the pooled thread does not
            // keep this request's routing.
            RequestShardingTableUtil.removeSharingKey();
        }

    }
}
