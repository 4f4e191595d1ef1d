/*
 * Writes one language's node show-title text back to the node base record after a multi-language
 * save of the wfp_node_show_title field. It loads the node by targetId with the user's tenant and
 * language to get its workflow id. It then fills a new show-title entity with that id, the
 * submitted field value, the current time and the tenant key, and passes it to the DAO update. A
 * different field or a missing node means no update, and exceptions are logged rather than
 * rethrown.
 */
package com.zalmevel.workflow.pathdef.handler.multilang;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeShowTitleEntity;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.multilang.annotation.WfpMultiLangSaveExtendAnno;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.handler.WfpMultiLangSaveExtendHandler;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@WfpMultiLangSaveExtendAnno(WfpMultiLangTableFieldConfEnum.wfp_node_show_title)
public class WfpNodeShowTitleMultiHandler implements WfpMultiLangSaveExtendHandler {

    private static Logger log = LoggerFactory.getLogger(WfpNodeShowTitleMultiHandler.class);

    @Autowired
    private NodeBaseDao nodeBaseDao;

    @Override
    public boolean handler(WfpMultiLangTableFieldConfEnum tablefield, long targetId, WfpMultiLangSetEntity currentLangEntity, WeaUser user) {
        try {
            // Any other tablefield skips the update entirely and still reaches the final return.
            if (WfpMultiLangTableFieldConfEnum.wfp_node_show_title==tablefield){
                WfpNodeShowTitleEntity wfpNodeShowTitleEntity = new WfpNodeShowTitleEntity();


                // The lookup supplies only the workflow id for the update; a null result, meaning
                // no node for this id and tenant, leaves the record untouched.
                WfpNodeBaseEntity nodeBaseInfoById = nodeBaseDao.getNodeBaseInfoById(targetId, user.getTenantKey(), user.getLanguageId());
                if (null != nodeBaseInfoById) {
                    wfpNodeShowTitleEntity.setId(targetId);
                    wfpNodeShowTitleEntity.setWorkflowId(nodeBaseInfoById.getWorkflowId());
                    wfpNodeShowTitleEntity.setShowTitle(currentLangEntity.getFieldvalue());
                    wfpNodeShowTitleEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                    wfpNodeShowTitleEntity.setTenantKey(user.getTenantKey());

                    nodeBaseDao.updateNodeShowTitle(wfpNodeShowTitleEntity);
                }
            }
        }catch (Exception e){
            log.error("save nodeshowtitleset multilang error", e);
        }

        // true is returned on every path: after an update, when the update was skipped, and after
        // a logged exception.
        return true;
    }
}
