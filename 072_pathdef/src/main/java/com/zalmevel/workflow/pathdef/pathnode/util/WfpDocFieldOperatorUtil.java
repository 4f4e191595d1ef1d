/*
 * Looks up the author or the creator of a document by id through the remote document client and
 * converts that person to a WeaUser, taken from the first document returned. Both methods return
 * null when no document comes back. On an exception, the author lookup returns an empty WeaUser
 * while the creator lookup returns null.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.client.doc.domain.Document;
import com.zalmevel.teams.client.doc.remote.DocClientService;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class WfpDocFieldOperatorUtil {

    Logger logger = LoggerFactory.getLogger(WfpDocFieldOperatorUtil.class);

    @RpcReference
    DocClientService docClientService;

    /**
     * The single id is wrapped in a list because the client fetches documents in bulk, and only
     * the first document returned is used.
     */
    public WeaUser getDocUserManager(long docId) {
        WeaUser weaUser = null;
        try {
            List<Long> docIds = new ArrayList<>();
            docIds.add(docId);
            List<Document> documents = this.docClientService.getNormalDocByIds(docIds);
            if(! documents.isEmpty()) {
                weaUser = OrgUtil.transSimpleEmployee2WeaUser(documents.get(0).getAuthor());
            }
        } catch (Exception e) {
            logger.error(e.toString());
            return new WeaUser();
        }
        return weaUser;
    }


    public WeaUser getDocUserCreator(long docId) {

        WeaUser weaUser = null;
        try {
            List<Long> docIds = new ArrayList<>();
            docIds.add(docId);
            List<Document> documents = this.docClientService.getNormalDocByIds(docIds);
            if(! documents.isEmpty()) {
                weaUser = OrgUtil.transSimpleEmployee2WeaUser(documents.get(0).getCreator());
            }
        } catch (Exception e) {
            logger.error(e.toString());
        }
        return  weaUser;
    }
}
