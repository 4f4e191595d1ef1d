/*
 * Finds the files attached directly to a request by using the request id as the file target id. It
 * then sets their document status to 0 for the current module through the file client. It returns
 * true whether or not any files were found.
 */
package com.zalmevel.workflow.core.cmd.file;

import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecoveryRelevanceFileCmd extends AbstractCommand<Boolean> {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    private long requestId;

    @RpcReference
    private FileClientService fileClientService;

    public RecoveryRelevanceFileCmd(long requestId, WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        //找到附件id
        List<Long> fileIds = new ArrayList<>();
        List<Long> refIds = new ArrayList<>();
        refIds.add(requestId);
        // The request id is the only target id, and the second argument is passed as null. The
        // lookup runs under the current user's id.
        List<FileObj> fileObjList = fileClientService.findByTargetIds(refIds, null,user.getUserId());
        // A null or empty result leaves fileIds as the empty list created above.
        if (fileObjList != null && fileObjList.size() > 0) {
            fileIds = fileObjList.stream().map(FileObj::getFileid).collect(Collectors.toList());
        }
        // With no files the method returns early, so changeFileDocStatusByFileIds is never called
        // with an empty id list.
        if (fileIds.isEmpty()) {
            logger.info("requestID:{} 事项关联没有附件", requestId);
            return true;
        }
        Map<String, Object> otherParam = new HashMap<>();
        logger.info("fileIds:{},requestId:{},userid:{}", fileIds,requestId, user.getUserId());
        // Status 0 is applied to every collected file id under the module name and user id.
        // otherParam is an empty map.
        fileClientService.changeFileDocStatusByFileIds(fileIds, ModuleUtil.getModuleName(), 0, user.getUserId(), otherParam);
        return true;
    }
}
