/*
 * Links a list of documents to a workflow request as approval-related documents through the remote
 * relevance client, and returns the client's boolean result. The module's entity type and the
 * acting user, converted to an employee, go with the request.
 */
package com.zalmevel.workflow.core.cmd.resouceShare.docShare;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.client.doc.remote.DocRelevanceClient;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 添加流程关联文档
 */
public class AddRelevanceDocumentsCmd extends AbstractCommand<Boolean> {
    private static Logger logger = LoggerFactory.getLogger(AddRelevanceDocumentsCmd.class);
    @RpcReference
    private DocRelevanceClient docRelevanceClient;
    private List<Long> docIds;
    /**
     * A primitive long, so a request id is always present and never null.
     */
    private long requestId;

    public AddRelevanceDocumentsCmd(long requestId, List<Long> docIds, WeaUser user) {
        this.requestId = requestId;
        this.docIds = docIds;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The current module determines the entity type, so the same command can attach documents
        // under whichever module is active.
        ModuleType moduleType = ModuleUtil.getModuleType();
        EntityType entityType = ModuleType.getEntityTypeByModule(moduleType);
        // The client's result is returned unchanged. No check or fallback is applied to it here.
        boolean result = docRelevanceClient.addApproveRelevanceDocuments(requestId, docIds, entityType, OrgUtil.transWeaUser2Employee(user));
        return result;
    }
}
