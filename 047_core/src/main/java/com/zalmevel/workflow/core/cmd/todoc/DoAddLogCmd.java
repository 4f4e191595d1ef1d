/*
 * Builds one WfcTodocExecResultEntity log row for a workflow-to-document run and returns it
 * without saving it; a list of such rows can be passed to DoAddLogsCmd for a batch insert. The
 * constructors only store their arguments. execute then fills the row from those values and from
 * the inherited user, which must be set, since its tenant key and user id are read.
 */
package com.zalmevel.workflow.core.cmd.todoc;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.core.entity.todoc.WfcTodocExecResultEntity;

import java.time.LocalDateTime;

public class DoAddLogCmd extends AbstractCommand<WfcTodocExecResultEntity> {

    long workflowId;

    int operType;

    boolean result;

    long requestId;

    long actionId;

    String fileId;

    String time4Total;

    Long docId;

    /**
     * Only the two ten-argument-style constructors set this; the nine-argument constructor leaves
     * it null.
     */
    String imageFileIds;

    /**
     * 存放日志entity
     * @param workflowId
     * @param operType
     * @param result
     * @param requestId
     * @param actionId
     * @param docId
     * @param fileId
     * @param time4Total
     * @param user
     */
    public DoAddLogCmd(long workflowId, int operType, boolean result, long requestId, long actionId, Long docId, String fileId, String time4Total, WeaUser user) {
        this.workflowId = workflowId;
        this.operType = operType;
        this.result = result;
        this.requestId = requestId;
        this.docId = docId;
        this.fileId = fileId;
        this.time4Total = time4Total;
        this.actionId = actionId;
        this.user = user;
    }

    /**
     * As the nine-argument form, plus the comma-joined ids of the image files packed with the
     * document.
     */
    public DoAddLogCmd(long workflowId, int operType, boolean result, long requestId, long actionId, Long docId, String fileId, String imageFileIds, String time4Total, WeaUser user) {
        this(workflowId, operType, result, requestId, actionId, docId, fileId, time4Total, user);
        this.imageFileIds = imageFileIds;
    }

    /**
     * Log row for a run that belongs to no action (actionId 0), with the image file ids.
     */
    public DoAddLogCmd(long workflowId, int operType, boolean result, long requestId, Long docId, String fileId, String imageFileIds, String time4Total, WeaUser user) {
        // Passing 0L here means the stored row has actionId 0.
        this(workflowId, operType, result, requestId, 0L, docId, fileId, time4Total, user);
        this.imageFileIds = imageFileIds;
    }

    @Override
    public WfcTodocExecResultEntity execute(CommandContext commandContext) {
        WfcTodocExecResultEntity logEntity = new WfcTodocExecResultEntity();
        // A new id is generated on each execute, so running the same command twice yields two
        // distinct rows.
        logEntity.setId(IdGenerator.generate());
        logEntity.setTenantKey(user.getTenantKey());
        logEntity.setOperName(user.getUserId());
        // now() is called separately for the operation, create and update times, so the three
        // values can differ slightly.
        logEntity.setOperTime(LocalDateTime.now());
        logEntity.setDeleteType(0);
        logEntity.setActionId(actionId);
        logEntity.setCreator(user.getUserId());
        logEntity.setCreateTime(LocalDateTime.now());
        logEntity.setUpdateTime(LocalDateTime.now());
        logEntity.setOperType(operType);
        logEntity.setWorkflowid(workflowId);
        // The boolean outcome is stored as an int through BoolTransUtil rather than as a flag.
        logEntity.setOperResult(BoolTransUtil.toInt(result));
        logEntity.setRequestid(requestId);
        logEntity.setDocId(docId);
        logEntity.setFileId(fileId);
        logEntity.setImageFileIds(imageFileIds);
        // The unit is appended as text, for example "125" becomes "125ms"; a null time4Total
        // yields "nullms" by string concatenation.
        logEntity.setTotalTime(time4Total+"ms");

        return logEntity;
    }
}
