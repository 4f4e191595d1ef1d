// Stand-in for the document service's copy client; not this product's code.
package com.zalmevel.teams.client.doc.remote;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.teams.client.doc.domain.Document;
import com.zalmevel.teams.client.doc.domain.copy.DocCopyDto;
import com.zalmevel.teams.client.doc.domain.copy.DocCopyParam;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/** Copies documents of the document service stand-in: each copy gets a new id and is stored there. */
@Component
public class DocCopyClient {

    @Autowired
    private DocClientServiceStandIn docClientService;

    public WeaResult<DocCopyDto> copyDoc(DocCopyParam param) {
        DocCopyDto dto = new DocCopyDto();
        dto.setDocumentList(copyDoc(param.getDocIdList(), param.getEmployeeId()));
        return WeaResult.success(dto);
    }

    public List<Document> copyDoc(List<Long> docIds, long creatorId) {
        List<Document> copies = new ArrayList<>();
        for (Document document : docClientService.getByIds(docIds)) {
            Document copy = new Document();
            BeanUtils.copyProperties(document, copy);
            copy.setId(IdGenerator.generate());
            docClientService.putDocument(copy);
            copies.add(copy);
        }
        return copies;
    }
}
