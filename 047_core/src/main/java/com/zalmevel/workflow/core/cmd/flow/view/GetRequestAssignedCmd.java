/*
 * Returns the assignment (交办) log for one node of a request, with each entry's userId, nodeId and
 * nextNodeId set to null. The result also carries a localized title and passes isMobile through as
 * the shrink flag.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.core.flow.RequestAssignedLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestAssignedResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.flow.RequestAssignedLogUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetRequestAssignedCmd extends AbstractCommand<RequestAssignedResultEntity> {

    private Long requestId;

    private Long nodeId;

    private Integer isMobile;

    @Autowired
    private RequestAssignedLogUtil requestAssignedLogUtil;

    public GetRequestAssignedCmd(Long requestId, Long nodeId, WeaUser user, Integer isMobile) {
        this.requestId = requestId;
        this.nodeId = nodeId;
        this.isMobile = isMobile;
        this.user = user;
    }

    @Override
    public RequestAssignedResultEntity execute(CommandContext commandContext) {
        RequestAssignedResultEntity result = new RequestAssignedResultEntity();
        // The last argument is passed as null; the util receives the current user along with the
        // request and node.
        List<RequestAssignedLogEntity> assignedLog = requestAssignedLogUtil.getAssignedLog(this.user, requestId, nodeId, null);
        assignedLog.stream().forEach(item -> {
            //将不需要的数据进行置空
            item.setUserId(null);
            item.setNodeId(null);
            item.setNextNodeId(null);
        });
        result.setAssignedLogs(assignedLog);
        // The isMobile value is stored unchanged as the shrink flag.
        result.setIsShrinkage(isMobile);
        // Label 156334 is resolved in the user's language, with the Chinese text as fallback.
        result.setTitle(SystemEnv.getHtmlLabelName(156334L, this.user.getLanguageId(), "交办意见"));
        return result;
    }
}
