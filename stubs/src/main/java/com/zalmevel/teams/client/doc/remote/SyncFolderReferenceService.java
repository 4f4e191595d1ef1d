// Stand-in for the document service's folder-reference API; not this product's code.
package com.zalmevel.teams.client.doc.remote;

import com.zalmevel.teams.client.doc.domain.SyncFolderReference;
import com.zalmevel.teams.client.doc.domain.SyncFolderReferenceResult;

/** Records which document folders a business object refers to (so the folders are not removed under it). */
public interface SyncFolderReferenceService {

    SyncFolderReferenceResult syncReference(SyncFolderReference syncFolderReference, String tenantKey);
}
