/*
 * Handles the node-level subworkflow field-mapping log type by passing every argument unchanged to
 * SubWfDataLogHandler, so node logs get the same added, deleted and edited lines as path logs.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.engine.log.annotation.WfpLogDetailTransAnno;
import com.zalmevel.workflow.engine.log.handler.WfpLogDetailTransHandler;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@WfpLogDetailTransAnno(wfpLogSmallType= WfpLogSmallType.NODE_ADVANCED_SUBWF_FIELDMAPPING)
public class SubWfNodeDataLogHandler implements WfpLogDetailTransHandler {
    @Autowired
    SubWfDataLogHandler handler;
    @Override
    public void handleDetailLog(Map maininfo, List<Object> detailcontexts, List<String> valueschanges, List<Map<String, Object>> detail, int languageId) {
        // The delegate clears and refills valueschanges itself.
        handler.handleDetailLog(maininfo, detailcontexts, valueschanges, detail, languageId);
    }

}
