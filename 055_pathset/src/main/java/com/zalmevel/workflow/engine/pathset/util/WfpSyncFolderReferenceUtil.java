/*
 * Tells the document service over RPC which folder a workflow path now references and, optionally,
 * which folder it no longer references. The request is built from the current module's entity
 * type, the workflow id and the reference type, logged as JSON, and sent for the user's tenant.
 * Any exception is logged and swallowed, so callers get null instead of an error and must check
 * for it.
 */
package com.zalmevel.workflow.engine.pathset.util;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.client.doc.domain.SyncFolderReference;
import com.zalmevel.teams.client.doc.domain.SyncFolderReferenceResult;
import com.zalmevel.teams.client.doc.remote.SyncFolderReferenceService;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.WfpFolderReferenceType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class WfpSyncFolderReferenceUtil {
    private Logger log = LoggerFactory.getLogger(getClass());
    @RpcReference
    private SyncFolderReferenceService syncFolderReferenceService;


    /**
     * <p>描述:  文档云盘引用 同步方法
     * </p>
     */
    public SyncFolderReferenceResult syncFolderReference(Long workflowId, WfpFolderReferenceType folderReferenceType, Long addFolderId, Long removeFolderId, WeaUser user){
        // Stays null if building or sending the request throws.
        SyncFolderReferenceResult syncFolderReferenceResult = null;
        try{
            ModuleType moduleType = ModuleUtil.getModuleType();
            EntityType entityType = ModuleType.getEntityTypeByModule(moduleType);

            SyncFolderReference syncFolderReference = new SyncFolderReference();
            syncFolderReference.setModule(entityType.name());
            // The business id is the workflow id as text, and the business type is fixed to
            // "workflowPath".
            syncFolderReference.setBusinessId(workflowId + "");
            syncFolderReference.setBusinessType("workflowPath");
            syncFolderReference.setReferenceType(folderReferenceType.getType());
            syncFolderReference.setExtra("");
            syncFolderReference.setAddFolderIds(Arrays.asList(addFolderId));
            // Only a positive removeFolderId is sent; null or zero leaves the remove list unset.
            if (null != removeFolderId && removeFolderId > 0){
                syncFolderReference.setRemoveFolderIds(Arrays.asList(removeFolderId));
            }
            log.info("syncFolderReference syncFolderReference:{}", JSONObject.toJSONString(syncFolderReference));
            syncFolderReferenceResult = syncFolderReferenceService.syncReference(syncFolderReference, user.getTenantKey());
        }catch (Exception e){
            log.error(e.getMessage(), e);
        }
        return syncFolderReferenceResult; 
    }
}
