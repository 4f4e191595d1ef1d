/*
 * Registers a log detail handler for the path advanced draft opinion type that adds no logic of
 * its own: each call is forwarded unchanged to the injected
 * WfpLogDetailDraftOpinionMenuStyleHandler.
 */
package com.zalmevel.workflow.pathdef.handler.log;

import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.engine.log.annotation.WfpLogDetailTransAnno;
import com.zalmevel.workflow.engine.log.handler.WfpLogDetailTransHandler;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@WfpLogDetailTransAnno(wfpLogSmallType = WfpLogSmallType.PATH_ADVANCED_DRAFT_OPINION)
public class WfpLogDetailDraftOpinionMenuStyleCustomHandler implements WfpLogDetailTransHandler {
    @Autowired
    WfpLogDetailDraftOpinionMenuStyleHandler handler;
    @Override
    public void handleDetailLog(Map maininfo, List<Object> detailcontexts, List<String> valueschanges, List<Map<String, Object>> detail, int languageId) {
        // All arguments, including detail and languageId, pass through, so the result is whatever
        // the delegate writes into valueschanges.
        handler.handleDetailLog(maininfo,detailcontexts,valueschanges,detail,languageId);
    }
}
