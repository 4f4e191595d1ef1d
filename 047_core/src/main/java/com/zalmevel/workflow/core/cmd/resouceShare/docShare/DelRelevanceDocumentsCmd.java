/*
 * Removes the document relevance links of one approval request through the remote
 * document-relevance client and returns whether that call reported success. The entity type sent
 * along is derived from the module the code is running in, so the same command works for whichever
 * module invokes it.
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DelRelevanceDocumentsCmd extends AbstractCommand<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(DelRelevanceDocumentsCmd.class);

    @RpcReference
    private DocRelevanceClient docRelevanceClient;

    private long requestId;

    public DelRelevanceDocumentsCmd(long requestId , WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The module is resolved when the command runs, not when it is built. The entity type it
        // maps to is passed to the remote deletion together with the request id and the user
        // converted to an employee.
        ModuleType moduleType = ModuleUtil.getModuleType();
        EntityType entityType = ModuleType.getEntityTypeByModule(moduleType);
        logger.info("requestId:{},entityType:{},userid:{}", this.requestId, entityType, this.user.getUserId());
        boolean result = docRelevanceClient.delApproveRelevanceDocuments(this.requestId, entityType, OrgUtil.transWeaUser2Employee(this.user));
        logger.info("requestId:{},result:{}", this.requestId, result);
        return result;
    }
}
