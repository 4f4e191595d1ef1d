/*
 * Gathers the ids of documents linked to a request from three sources and returns them in one
 * list. The first source is documents related to the request's comments of both comment types, the
 * second is documents related directly to the request, and the third is documents referenced by
 * the data of the workflow's first related form. Results are appended in that order with plain
 * addAll calls and no deduplication, so an id found in more than one source appears more than
 * once.
 */
package com.zalmevel.workflow.core.cmd.resouceShare.docShare;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.relevance.SimpleRelevance;
import com.zalmevel.teams.service.relevance.CommonRelevanceService;
import com.zalmevel.workflow.application.form.service.WfWeaFormService;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.comment.GetCommentIdByRequestIdCmd;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetAllDocIdsCmd extends AbstractCommand<List<Long>> {
    private static Logger logger = LoggerFactory.getLogger(GetAllDocIdsCmd.class);
    private long requestId;
    private long workflowId;

    @Autowired
    private CommonRelevanceService commonRelevanceService;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;
    @Autowired
    private WfcRelateFormDataUtil wfcRelateFormDataUtil;

    @Autowired
    private WfWeaFormService wfWeaFormService;

    public GetAllDocIdsCmd(long requestId, long workflowId, WeaUser user) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        List<Long> allDocIds = new ArrayList<>();
        // comment ids of both comment types of the request
        List<Long> commentIds = CommandExecutorUtil.execute(new GetCommentIdByRequestIdCmd(this.requestId, 2, this.user));
        // Type 1 comment ids are appended to the list returned by the type 2 lookup, so that
        // returned list must accept additions.
        commentIds.addAll((Collection<Long>) CommandExecutorUtil.execute(new GetCommentIdByRequestIdCmd(Long.valueOf(this.requestId), Integer.valueOf(1), this.user)));
        // Without any comments only the comment lookup is skipped; the request-level and
        // form-level lookups still run.
        if (commentIds.isEmpty()) {
            logger.info("requestID:{} 没有评论和意见", this.requestId);
        }
        if (commentIds != null && commentIds.size() > 0) {
            List<SimpleRelevance> simpleRelevances = this.commonRelevanceService.queryRelevanceByOneComment(commentIds, this.user.getTenantKey());
            // Only relevance entries whose target module equals the document entity type's name
            // are kept. Entries pointing at any other module are dropped.
            allDocIds.addAll(simpleRelevances.stream()
                    .filter(entity -> entity.getTargetModule().equals(EntityType.document.name()) )
                    .map(SimpleRelevance::getTargetId)
                    .collect(Collectors.toList()));
        }
        // Documents related to the request itself are added whether or not any comments were
        // found.
        allDocIds.addAll(commonRelevanceService.queryTargetIdsByObjectIdAndModule(Long.valueOf(this.requestId), EntityType.document.name()));
        // The form lookup needs both ids. The workflow id picks the first related form, and the
        // request id together with that form's id yields the form data id whose document fields
        // are read.
        WfpRelateFormEntity relateForm = this.wfpRelateFormRest.getFirstRelateForm(this.workflowId, this.user);
        long dataId = this.wfcRelateFormDataUtil.getFormDataId(this.requestId, relateForm.getId(), this.user);
        Set<Long> docIdSet = this.wfWeaFormService.getDocIdsByDataID(dataId, 1L, this.user);
        // A null or empty set from the form service adds nothing, which leaves the list as built
        // from the relevance lookups.
        if (docIdSet != null && (!docIdSet.isEmpty())) {
            allDocIds.addAll(docIdSet);
        }
        return allDocIds;
    }
}
