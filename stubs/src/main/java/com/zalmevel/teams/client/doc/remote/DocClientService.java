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

    /** Stores the document made from a workflow (a new id when it has none) and hands it back. */
    Document createByWorkflow(Document document, java.util.Map<com.zalmevel.common.form.metadata.field.FormField, com.zalmevel.teams.client.doc.domain.SimpleDocField> fieldIdMap, List<com.zalmevel.common.form.data.detail.FormDataDetail> dataDetails, java.util.Map<Long, List<com.zalmevel.common.form.data.option.FormDataOption>> optionMap, java.util.Map<String, Object> extraParams, SimpleEmployee employee);

    /** The documents of the ids that exist. */
    List<Document> getDocByIds(List<Long> ids);

    /** Whether the user may open the document linked to the target (every existing document here). */
    boolean relevancePremission(Long userId, Long documentId, String module, String tenantKey, Long targetId);

    /** Removes the document. */
    void delete(long docId);
}
