/*
 * On form unbind, removes field-based conditions from every workflow id in the parameters. It
 * calls WfpConditionUtil once per id with the request's user. Each call runs in its own try, so a
 * failure for one workflow is logged and the remaining ids are still processed.
 */
package com.zalmevel.workflow.pathdef.condition.service.impl;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionUtil;
import com.zalmevel.workflow.pathdef.global.entity.FormUnBindParamsEntity;
import com.zalmevel.workflow.pathdef.global.service.FormUnBindService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description: 清除流程下的字段条件
 */
@Component
public class CleanFieldConditionSetImpl implements FormUnBindService  {

    private static Logger log = LoggerFactory.getLogger(CleanFieldConditionSetImpl.class);

    @Autowired
    WfpConditionUtil wfpConditionUtil;



    @Override
    public void unBind(FormUnBindParamsEntity formUnBindParamsEntity) {
        //流程id
        List<Long> workflowIds = formUnBindParamsEntity.getWorkflowIds();
        WeaUser user = formUnBindParamsEntity.getUser();
        log.info("workflowIds:{}", workflowIds);
        // A null workflow id list throws before any deletion.
        for (Long workflowId : workflowIds) {
            try {
                wfpConditionUtil.deleteHasFieldConditionByWorkflowId(workflowId, user);
            } catch (Exception e) {
                // Only the workflow id is logged, at info level; the exception itself is dropped.
                log.info("CleanFieldConditionSetImpl fail:{}", workflowId);
            }
        }
    }
}
