/*
 * Grants share access on one workflow request to a list of user ids, after optionally dropping ids
 * that are already operators on the request and ids already in its share list. Each remaining id
 * becomes a share target. The targets go with one source entity holding the request id to the
 * remote share service, acting as the current user, and the same targets are then handed to a
 * background task. The command fails only when the parameters are null.
 */
package com.zalmevel.workflow.core.cmd.msg.mailAndSms.common;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.right.RequestAddShareDto;
import com.zalmevel.workflow.common.entity.message.AddShareParams;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.RequestShareSourceEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.job.flow.share.AddCommentAtDocShareThread;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;
import com.zalmevel.workflow.list.api.rest.right.WflRequestShareRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class AddShareCmd extends AbstractCommand<WeaResult<Object>> {
    /**
     * Input for one call: the request id, the candidate user ids and the two exclusion flags. A
     * null value makes execute fail before any lookup.
     */
    private AddShareParams shareParams;

    @Autowired
    private RequestSendMsgService requestSendMsgService;

    @Autowired
    private OperateDao operateDao;
    
    @Autowired
    private CommentUtil commentUtil;

    /**
     * Remote share service in the workflow_engine group, which receives the final share DTO.
     */
    @RpcReference(group= "workflow_engine")
    WflRequestShareRest wflRequestShareRest;

    public AddShareCmd(AddShareParams shareParams,WeaUser user){
        this.shareParams = shareParams;
        this.user = user;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {

        if (shareParams == null ){
              return   WeaResult.fail("shareParams is null");
        }

        List<Long> userIds = shareParams.getUserIds();
        long requestId = shareParams.getRequestId();
        boolean excludeOperator = shareParams.isExcludeOperator();
        // Operator filtering runs only when asked and when there are ids left, and the lookup is
        // scoped to the current user's tenant. Example: ids [1,2,3] with operators [2] leave
        // [1,3].
        if(excludeOperator && !CollectionUtils.isEmpty(userIds)){

            List<Long> requestUserIds = operateDao.getAllUserIds(requestId, user.getTenantKey());

            if (!CollectionUtils.isEmpty(requestUserIds)){
                userIds.removeIf(e-> requestUserIds.contains(e));
            }
        }

        boolean excludeShareUser  = shareParams.isExcludeShareUser();

        // Runs after operator filtering, on whatever ids remain. Null entries in the share list
        // are skipped, so getUserId is never called on null.
        if (excludeShareUser && !CollectionUtils.isEmpty(userIds)){
                 List<WeaUser> shareUserList = requestSendMsgService.getShareUserList(requestId, user);
                 if (!CollectionUtils.isEmpty(shareUserList)){
                     Set<Long> shareUserIds = shareUserList.stream().filter(e -> e !=null).map(e -> e.getUserId()).collect(Collectors.toSet());
                     userIds.removeIf(e-> shareUserIds.contains(e));
                 }
        }

        // An empty list after filtering counts as success, so callers see no error when every
        // candidate was excluded.
        if (CollectionUtils.isEmpty(userIds)){
            return WeaResult.success("userids is empty");
        }

        executeAddShare(requestId,userIds);
        
        return WeaResult.success("success");
    }

    private void executeAddShare(long requestId, List<Long> userIds) {
        List<RequestShareTargetEntity> shareTargetEntities = new ArrayList<>();
        for(Long userId:userIds){
        	shareTargetEntities.add(commentUtil.getShareEntity(userId, 1));
        }
        List<RequestShareSourceEntity> shareSourceList = new ArrayList<>();
        RequestShareSourceEntity shareSourceEntity = new RequestShareSourceEntity();
        shareSourceEntity.setRequestid(requestId);
        shareSourceList.add(shareSourceEntity);
        RequestAddShareDto addShareDto = new RequestAddShareDto(shareTargetEntities,shareSourceList,new HashMap<>(),true,false);
        // The remote add is made in the name of the current user, before the background task is
        // queued.
        wflRequestShareRest.addRequestShare(addShareDto,user.getUserId());
        
        // The same target list goes to a task on the listener thread pool, so execute returns
        // without waiting for it.
        AddCommentAtDocShareThread addCommentAtDocShareThread = new AddCommentAtDocShareThread(requestId,shareTargetEntities,user);
		WfcThreadPoolUtil.getExeListenerThreadPool().execute(addCommentAtDocShareThread);
    }
}
