/*
 * Sets a workflow's mark trigger to LEAVE_NODE with the current time, using the definition list
 * from WorkflowSeqAloneUtils to decide whether to issue the update and how often.
 */
package com.zalmevel.workflow.mark.util;

import com.zalmevel.workflow.common.constant.pathdef.MarkTriggerType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class MarkTriggerUtils {

    private static Logger logger = LoggerFactory.getLogger(MarkTriggerUtils.class);

    @Autowired
    private MarkDefDao markDefDao;
    @Autowired
    WorkflowSeqAloneUtils workflowSeqAloneUtils;

    /**
     * 根据流程ID更新文号触发时间
     *
     * @param workflowId
     * @param user
     * @return
     */
    public boolean updateMarkTriggerByWorkflowId(long workflowId, WeaUser user) {
        // This lookup can throw a RuntimeException while resolving field context ids, and that
        // exception escapes this method.
        List<MarkDefEntity> markDefEntities = workflowSeqAloneUtils.getAllMultiMarkDefListByWorkflowId(workflowId, user);
        if (!CollectionUtils.isEmpty(markDefEntities)) {
            for (MarkDefEntity markDefEntity : markDefEntities) {

                // Each pass sends the same update keyed by workflowId with a null third argument,
                // so the call count equals the number of definitions found, and no call is made
                // for an empty list.
                markDefDao.updateMarkTriggerById(workflowId, MarkTriggerType.LEAVE_NODE.getType(), null,
                        user.getTenantKey(), LocalDateTime.now());
            }

        }
        // Returns true whether or not any update ran.
        return true;
    }

}
