// Stand-in for the document service's client RPC interface; not this product's code.
package com.zalmevel.teams.client.doc.remote;

import com.zalmevel.teams.client.doc.domain.Document;
import com.zalmevel.teams.client.doc.domain.SimpleDocField;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface DocClientService {

    /** The documents of the given ids that exist. */
    List<Document> getByIds(List<Long> ids);

    /** The document properties of a folder, as the employee sees them. */
    List<SimpleDocField> getDocFieldList(long folderId, SimpleEmployee employee, String tenantKey);

    /** Whether any of the documents (ids) contains the keyword. */
    boolean getDocContainKeywords(List docIds, String keyword);

    /** The names of the documents of the given ids that exist, by id. */
    java.util.Map<Long, String> getNameByIdArray(List<Long> ids);

    /** The normal (published, not deleted) documents of the given ids. */
    List<Document> getNormalDocByIds(List<Long> ids);
}
