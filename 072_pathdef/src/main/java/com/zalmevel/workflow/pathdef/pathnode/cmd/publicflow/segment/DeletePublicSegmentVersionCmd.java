/*
 * Deletes a single public segment version by id, but only when no workflow references it. execute
 * rejects non-positive ids and asks segmentHasRef about this one id. It then loads the old entity
 * for the log, soft-deletes the row with the current date, and removes its chart nodes and links
 * through DeleteSegmentNodeAndLinkCmd. Last, it writes a delete log. Results are built with the
 * WfGlobalUtil success and failure maps.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowSegmentDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.Arrays;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>Description:公用流程删除当前版本的命令</p>
 */
public class DeletePublicSegmentVersionCmd extends AbstractCommonCommand<Map<String, Object>> {
    private long segmentId;

    @Autowired
    private PublicFlowSegmentDao segmentDao;

    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;

    public DeletePublicSegmentVersionCmd(long segmentId, WeaUser user) {
        this.segmentId = segmentId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        if (segmentId <= 0) {
            return WfGlobalUtil.getFailedResult(SystemEnv.getHtmlLabelName(107370L, "参数异常！")); //参数异常
        }
        // Only this one version id is checked, unlike the batch command's all-version mode.
        boolean hasRef = publicFlowUtil.segmentHasRef(segmentId, user);
        if (hasRef) {
            return WfGlobalUtil.getFailedResult(SystemEnv.getHtmlLabelName(216665L, "当前版本被工作流引用，无法删除!")); // 当前版本被工作流引用，无法删除!
        }
        // 待删除的老实体
        WfpPublicFlowSegmentEntity oldEntity = this.segmentDao.selectById(segmentId, user.getTenantKey());
        // 逻辑删除当前版本
        this.segmentDao.deleteById(segmentId, user.getTenantKey(), DateTimeUtil.getCurrentDate());
        // 删除当前版本流程图中的节点和连线
        CommandExecutorUtil.execute(new DeleteSegmentNodeAndLinkCmd(Arrays.asList(segmentId), user));
        // 记录当前片段被删除的老的信息
        publicFlowUtil.writeDeleteSegmentLog(oldEntity, user);

        return WfGlobalUtil.getSuccessResult(SystemEnv.getHtmlLabelName(53540L, "删除成功!")); // 删除成功!
    }
}
