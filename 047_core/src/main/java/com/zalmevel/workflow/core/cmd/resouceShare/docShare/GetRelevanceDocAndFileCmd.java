/*
 * Collects the files attached to a request and the documents related to it, and returns both id
 * lists in one result entity. Files are looked up on the remote file client with the request id as
 * the only target id. Documents are read from the relevance service by the request id and the
 * document module name.
 */
package com.zalmevel.workflow.core.cmd.resouceShare.docShare;

import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.service.relevance.CommonRelevanceService;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.entity.flow.docshare.WfDocShareResultEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetRelevanceDocAndFileCmd extends AbstractCommand<WfDocShareResultEntity> {
    private static Logger logger = LoggerFactory.getLogger(GetFormDocAndFileCmd.class);

    private long requestId;

    @Autowired
    private CommonRelevanceService commonRelevanceService;

    @RpcReference
    FileClientService fileClientService;

    public GetRelevanceDocAndFileCmd(long requestId, WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public WfDocShareResultEntity execute(CommandContext commandContext) {
        List<Long> fileIds = new ArrayList<>();
        List<Long> docIds = new ArrayList<>();

        List<Long> refIds = new ArrayList<>();
        refIds.add(requestId);
        List<FileObj> fileObjList = this.fileClientService.findByTargetIds(refIds, null, user.getUserId());
        // A null or empty file list keeps fileIds as the empty list created above.
        if (fileObjList != null && fileObjList.size() > 0) {
            fileIds = fileObjList.stream().map(FileObj::getFileid).collect(Collectors.toList());
        }

        // The relevance service's list is returned as it is and replaces the empty list created
        // above.
        docIds = this.commonRelevanceService.queryTargetIdsByObjectIdAndModule(requestId, EntityType.document.toString());
        return new WfDocShareResultEntity(docIds, fileIds);
    }
}
