/*
 * Sets the document status to 0 for files attached to a request's comments. It gathers comment ids
 * from two GetCommentIdByRequestIdCmd runs, with type 2 first and then type 1, and looks up the
 * files bound to those ids. It then changes their status through the file client. Every path
 * returns true, including the early exits when there are no comments or no files.
 */
package com.zalmevel.workflow.core.cmd.file;

import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.comment.GetCommentIdByRequestIdCmd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecoveryRequestLogAndCommentFileCmd extends AbstractCommand<Boolean> {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    private long requestId;

    @RpcReference
    private FileClientService fileClientService ;

    public RecoveryRequestLogAndCommentFileCmd(long requestId, WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        //找到附件id
        List<Long> commentIds = CommandExecutorUtil.execute(new GetCommentIdByRequestIdCmd(requestId, 2, user));
        commentIds.addAll(CommandExecutorUtil.execute(new GetCommentIdByRequestIdCmd(requestId, 1, user)));
        // When neither type yields ids, the method returns before any file service call.
        if(commentIds.isEmpty()){
            logger.info("requestID:{} 没有评论和意见", requestId);
            return true;
        }
        // The comment ids go in the second argument and the first is null. The user is converted
        // to an employee for the call.
        List<FileObj> simpleFileObjList = fileClientService.getFileBusinessInfo(null, commentIds,OrgUtil.transWeaUser2Employee(user));
        List<Long> fileIds = simpleFileObjList.stream().map(FileObj::getFileid).collect(Collectors.toList());
        // The comments exist but have no files, so no status change is sent.
        if(fileIds.isEmpty()){
            logger.info("requestID:{} 评论和意见没有附件", requestId);
            return true;
        }
        Map<String, Object> otherParam = new HashMap<>();
        logger.info("fileIds:{},commentIds:{},userid:{}", fileIds, commentIds, user.getUserId());
        // Every file found for the comments gets status 0 under the current module and user id.
        fileClientService.changeFileDocStatusByFileIds(fileIds, ModuleUtil.getModuleName(), 0, user.getUserId(), otherParam);
        return true;
    }
}
