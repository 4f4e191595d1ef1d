// Stand-in for the document service (kept in this process); not this product's code.
package com.zalmevel.teams.client.doc.remote;

import com.zalmevel.teams.client.doc.domain.Document;
import com.zalmevel.teams.client.doc.domain.SimpleDocField;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/** Keeps documents by id and the document properties of each folder (per tenant) in memory. */
@Service
public class DocClientServiceStandIn implements DocClientService {

    private final Map<Long, Document> documents = new ConcurrentHashMap<>();

    private final Map<String, List<SimpleDocField>> folderFields = new ConcurrentHashMap<>();

    @Override
    public List<Document> getByIds(List<Long> ids) {
        List<Document> result = new ArrayList<>();
        if (ids != null) {
            for (Long id : ids) {
                Document document = id == null ? null : documents.get(id);
                if (document != null) {
                    result.add(document);
                }
            }
        }
        return result;
    }

    @Override
    public List<SimpleDocField> getDocFieldList(long folderId, SimpleEmployee employee, String tenantKey) {
        return new ArrayList<>(folderFields.getOrDefault(tenantKey + "|" + folderId, new ArrayList<>()));
    }

    public void putDocument(Document document) {
        documents.put(document.getId(), document);
    }

    /** The stand-in's documents hold only a name, so the keyword is looked for in the name. */
    @Override
    public boolean getDocContainKeywords(List docIds, String keyword) {
        if (docIds == null || keyword == null || keyword.isEmpty()) {
            return false;
        }
        for (Object id : docIds) {
            Document document = id == null ? null : documents.get(Long.valueOf(String.valueOf(id)));
            if (document != null && document.getName() != null && document.getName().contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Map<Long, String> getNameByIdArray(List<Long> ids) {
        Map<Long, String> names = new java.util.HashMap<>();
        for (Document document : getByIds(ids)) {
            names.put(document.getId(), document.getName());
        }
        return names;
    }

    @Override
    public List<Document> getNormalDocByIds(List<Long> ids) {
        List<Document> result = new java.util.ArrayList<>();
        for (Document d : getByIds(ids)) {
            if (d.isNormal()) {
                result.add(d);
            }
        }
        return result;
    }

    @Override
    public Document createByWorkflow(Document document, java.util.Map<com.zalmevel.common.form.metadata.field.FormField, com.zalmevel.teams.client.doc.domain.SimpleDocField> fieldIdMap, List<com.zalmevel.common.form.data.detail.FormDataDetail> dataDetails, java.util.Map<Long, List<com.zalmevel.common.form.data.option.FormDataOption>> optionMap, java.util.Map<String, Object> extraParams, SimpleEmployee employee) {
        if (document.getId() == null || document.getId() <= 0) {
            document.setId(com.zalmevel.common.distribution.genid.IdGenerator.generate());
        }
        putDocument(document);
        return document;
    }

    @Override
    public List<Document> getDocByIds(List<Long> ids) {
        return getByIds(ids);
    }

    @Override
    public boolean relevancePremission(Long userId, Long documentId, String module, String tenantKey, Long targetId) {
        return documentId != null && documents.containsKey(documentId);
    }

    @Override
    public void delete(long docId) {
        documents.remove(docId);
    }
}
