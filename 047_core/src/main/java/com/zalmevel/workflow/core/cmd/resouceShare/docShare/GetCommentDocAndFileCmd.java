/*
 * Collects two kinds of ids for a set of comment ids: documents related to those comments and
 * files attached to them. Both lists are returned in one result entity. Documents come from the
 * relevance service filtered to the document module, and files come from the remote file client
 * queried with the same comment ids. Any exception is logged and swallowed, so the caller still
 * gets a result holding whatever was gathered before the failure.
 */
package com.zalmevel.workflow.core.cmd.resouceShare.docShare;

import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.relevance.SimpleRelevance;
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

public class GetCommentDocAndFileCmd extends AbstractCommand<WfDocShareResultEntity> {
    private static Logger logger = LoggerFactory.getLogger(GetCommentDocAndFileCmd.class);

    private List<Long> commentIds;

    @Autowired
    private CommonRelevanceService commonRelevanceService;

    @RpcReference
    private FileClientService fileClientService;

    public GetCommentDocAndFileCmd(List<Long> commentIds, WeaUser user) {
        this.commentIds = commentIds;
        this.user = user;
    }

    @Override
    public WfDocShareResultEntity execute(CommandContext commandContext) {
        List<Long> docIds = new ArrayList<>();
        List<Long> fileIds = new ArrayList<>();
        try {
            // A null or empty id list skips both remote calls and yields two empty lists.
            if (commentIds != null && commentIds.size() > 0) {
                List<SimpleRelevance> simpleRelevances = this.commonRelevanceService.queryRelevanceByOneComment(commentIds, this.user.getTenantKey());
                docIds = simpleRelevances.stream()
                        .filter(entity -> EntityType.document.toString().equals(entity.getTargetModule()))
                        .map(SimpleRelevance::getTargetId)
                        .collect(Collectors.toList());

                List<FileObj> simpleFileObjList = this.fileClientService.queryByCommentIds(commentIds);
                fileIds = simpleFileObjList.stream()
                        .map(FileObj::getFileid)
                        .collect(Collectors.toList());
                logger.info("commentIds:{},docIds:{},fileIds:{}", commentIds, docIds, fileIds);
            }
        } catch (Exception e) {
            logger.error("err", e);
        }

        return new WfDocShareResultEntity(docIds, fileIds);
    }
}
