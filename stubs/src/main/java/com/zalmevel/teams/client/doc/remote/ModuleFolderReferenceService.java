// Stand-in for the platform's ModuleFolderReferenceService (com.zalmevel.teams.client.doc.remote); not this product's code.
package com.zalmevel.teams.client.doc.remote;

import java.util.Map;
import com.zalmevel.teams.client.doc.domain.ModuleFolderReferenceDetailResult;
public interface ModuleFolderReferenceService {

    ModuleFolderReferenceDetailResult getReferenceDetail(long folderId, int referenceType, int languageId, Map<String, Object> extra, String tenantKey);

    String getModule();
}
