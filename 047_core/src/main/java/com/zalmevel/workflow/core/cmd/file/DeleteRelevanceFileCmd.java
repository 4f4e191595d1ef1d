/*
 * Removes, or marks as deleted, the files linked directly to a workflow request. It asks the file
 * service for the files whose target is the request id and collects their file ids. It then passes
 * those ids to the status change or the delete, as the operation type chooses.
 */
package com.zalmevel.workflow.core.cmd.file;

import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能描述：删除与事项相关联的文件
 */
public class DeleteRelevanceFileCmd extends AbstractCommand<Boolean> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    private long requestId;

    private RequestOperateTypeEnum requestOperateTypeEnum;

    @RpcReference
    private FileClientService fileClientService;

    public DeleteRelevanceFileCmd(long requestId, RequestOperateTypeEnum requestOperateTypeEnum, WeaUser user) {
        this.requestId = requestId;
        this.requestOperateTypeEnum=requestOperateTypeEnum;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        List<Long> fileIds=new ArrayList<>();
        List<Long> refIds =new ArrayList<>();
        refIds.add(requestId);
        // The request id is the only target, and the second argument is left null.
        List<FileObj> fileObjList = fileClientService.findByTargetIds(refIds, null, user.getUserId());
        // A null or empty result leaves fileIds empty, so the command returns early with true.
        if (fileObjList!=null&& fileObjList.size()>0){
            fileIds=fileObjList.stream().map(FileObj::getFileid).collect(Collectors.toList());
        }
        if (fileIds.isEmpty()){
            logger.info("requestID:{} 事项关联没有附件",requestId);
            return true;
        }
        // Passed empty, so no extra options go with the status change.
        Map<String,Object> otherParam=new HashMap<>();
        logger.info("fileIds:{},requestId:{},userid:{}",fileIds,requestId,user.getUserId());
        switch (requestOperateTypeEnum){
            case LOGIC_DELETE:
                // 1：附件标记为已删除
                fileClientService.changeFileDocStatusByFileIds(fileIds,EntityType.workflow.name(), 1,user.getUserId(),otherParam);
                break;
            case COMPLETE_DELETE:
                fileClientService.deleteFileDocByFileIds(fileIds,user.getUserId());
                break;
            // Other operation types do nothing, yet the result is still true.
            default:
                break;
        }
        return true;
    }
}
