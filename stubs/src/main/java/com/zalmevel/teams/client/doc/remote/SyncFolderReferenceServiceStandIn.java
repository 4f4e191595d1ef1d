// Stand-in for the document service's folder-reference API (kept in this process); not this product's code.
package com.zalmevel.teams.client.doc.remote;

import com.zalmevel.teams.client.doc.domain.SyncFolderReference;
import com.zalmevel.teams.client.doc.domain.SyncFolderReferenceResult;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/** Keeps the referenced folder ids per tenant and business object: the add list is added, the remove list removed. */
@Service
public class SyncFolderReferenceServiceStandIn implements SyncFolderReferenceService {

    private final Map<String, Set<Long>> references = new ConcurrentHashMap<>();

    @Override
    public SyncFolderReferenceResult syncReference(SyncFolderReference ref, String tenantKey) {
        String key = String.join("|", String.valueOf(tenantKey), ref.getModule(), ref.getBusinessType(),
                ref.getBusinessId(), ref.getReferenceType());
        Set<Long> folders = references.computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet());
        if (ref.getRemoveFolderIds() != null) {
            folders.removeAll(ref.getRemoveFolderIds());
        }
        if (ref.getAddFolderIds() != null) {
            ref.getAddFolderIds().stream().filter(id -> id != null && id > 0).forEach(folders::add);
        }
        SyncFolderReferenceResult result = new SyncFolderReferenceResult();
        result.setSuccess(true);
        result.setFolderIds(new ArrayList<>(folders));
        return result;
    }
}
