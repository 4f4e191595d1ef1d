/*
 * Turns share-permission log details into readable form by handing them to the node field
 * permission handler, together with the workflow id taken from the log's main info and the current
 * user.
 */
package com.zalmevel.workflow.pathdef.handler.log;

import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.log.annotation.WfpLogDetailTransAnno;
import com.zalmevel.workflow.engine.log.handler.WfpLogDetailTransHandler;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@WfpLogDetailTransAnno(wfpLogSmallType = WfpLogSmallType.PATH_SHARE_PERMISSION)
public class WfpLogDetailShareFieldPermissionHandler implements WfpLogDetailTransHandler {

    @Autowired
    WfpLogDetailNodeFieldPermissionHandler wfpLogDetailNodeFieldPermissionHandler;
    @Override
    public void handleDetailLog(Map maininfo, List<Object> detailcontexts, List<String> valueschanges, List<Map<String, Object>> detail, int languageId) {
        // Stays -1 when maininfo is null or has no targetid key, and that value is passed on
        // unchanged.
        long workflowId = -1L;
        WeaUser currentUser = OrgUtil.getCurrentUser();
        if(maininfo != null && maininfo.containsKey("targetid")){
            workflowId = DataTransUtil.getLongValue(maininfo.get("targetid"));
        }
        // All work on the detail list happens in the delegate; this method only supplies its
        // arguments.
        wfpLogDetailNodeFieldPermissionHandler.processingFieldPermissionLog(detail, workflowId, currentUser);
    }
}
