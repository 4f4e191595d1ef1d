/*
 * Removes, or marks as deleted, the files attached to a request's opinions and comments. It runs
 * GetCommentIdByRequestIdCmd twice for the request, with 2 and then 1, and merges the ids. It
 * looks up files by those ids and applies the status change or delete chosen by the operation
 * type.
 */
package com.zalmevel.workflow.core.cmd.file;

import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.comment.GetCommentIdByRequestIdCmd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能描述：删除事项的意见和评论中的附件
 */
public class DeleteRequestLogAndCommentFileCmd extends AbstractCommand<Boolean> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    private long requestId;

    private RequestOperateTypeEnum requestOperateTypeEnum;

    @RpcReference
    private FileClientService fileClientService;

    public DeleteRequestLogAndCommentFileCmd(long requestId, RequestOperateTypeEnum requestOperateTypeEnum, WeaUser user) {
        this.requestId = requestId;
        this.requestOperateTypeEnum=requestOperateTypeEnum;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The second result is appended to the list returned by the first call, so that list is
        // changed in place.
        List<Long> commentIds = CommandExecutorUtil.execute(new GetCommentIdByRequestIdCmd(requestId, 2,user));
        commentIds.addAll(CommandExecutorUtil.execute(new GetCommentIdByRequestIdCmd(requestId, 1,user)));
        // When neither call finds ids, the command returns true without querying files.
        if (commentIds.isEmpty()){
            logger.info("requestID:{} 没有评论和意见",requestId);
            return true;
        }
        List<FileObj> simpleFileObjList = fileClientService.queryByCommentIds(commentIds);
        // File ids come only from the query result; an empty list again ends with true.
        List<Long> fileIds = simpleFileObjList.stream().map(FileObj::getFileid).collect(Collectors.toList());
        if (fileIds.isEmpty()){
            logger.info("requestID:{} 评论和意见没有附件",requestId);
            return true;
        }
        Map<String,Object> otherParam=new HashMap<>();
        logger.info("fileIds:{},requestID：{},commentIds:{},userid:{}",fileIds,requestId,commentIds,user.getUserId());
        switch (requestOperateTypeEnum){
            case LOGIC_DELETE:
                // 1：附件标记为已删除
                fileClientService.changeFileDocStatusByFileIds(fileIds,EntityType.workflow.name(), 1,user.getUserId(),otherParam);
                break;
            case COMPLETE_DELETE:
                fileClientService.deleteFileDocByFileIds(fileIds,user.getUserId());
                break;
            // Other operation types change nothing and still return true.
            default:
                break;
        }
        return true;
    }
}
