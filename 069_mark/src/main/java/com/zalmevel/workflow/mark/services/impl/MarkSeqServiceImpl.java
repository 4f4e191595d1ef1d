/*
 * Service facade for mark sequences. Each method wraps its arguments and the inherited user into
 * one command from the seq command package, and returns whatever commandExecutor yields for it.
 * The persistence and rule checks therefore live in those commands, not here. Reads (by workflow
 * and definition, by definition, form, condition form, start-sequence table) and writes (add,
 * update, delete, save settings, save list, init with reserve, update sequence) all follow this
 * same shape. The user is read from this.user at each call, so it must be set before any method
 * runs.
 */
package com.zalmevel.workflow.mark.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.mark.cmd.seq.DoAddMarkSeqCmd;
import com.zalmevel.workflow.mark.cmd.seq.DoDeleteMarkSeqCmd;
import com.zalmevel.workflow.mark.cmd.seq.DoInitMarkSeqAndReserveCmd;
import com.zalmevel.workflow.mark.cmd.seq.DoSaveMardSeqListCmd;
import com.zalmevel.workflow.mark.cmd.seq.DoSaveMardSeqSetCmd;
import com.zalmevel.workflow.mark.cmd.seq.DoUpdateMarkSeqCmd;
import com.zalmevel.workflow.mark.cmd.seq.DoUpdateMarkSeqSequenceCmd;
import com.zalmevel.workflow.mark.cmd.seq.GetMarkSeqByMarkDefIdCmd;
import com.zalmevel.workflow.mark.cmd.seq.GetMarkSeqByWorkflowMarkDefIdCmd;
import com.zalmevel.workflow.mark.cmd.seq.GetMarkSeqFormCmd;
import com.zalmevel.workflow.mark.cmd.seq.GetMarkStartSeqConditionCmd;
import com.zalmevel.workflow.mark.cmd.seq.GetMarkStartSeqListCmd;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;
import com.zalmevel.workflow.mark.services.MarkSeqService;

import java.util.List;
import java.util.Map;

public class MarkSeqServiceImpl extends WeaService implements MarkSeqService {

    @Override
    public MarkSeqEntity getMarkSeqByWorkflowIdMarkDefId(long workflowId, long markDefId, String seqAloneKey){
        // Passes seqAloneKey through with the workflow and definition ids so that the command can
        // find the matching sequence.
        return this.commandExecutor.execute(new GetMarkSeqByWorkflowMarkDefIdCmd(workflowId, markDefId, seqAloneKey, this.user));
    }

    @Override
    public boolean updateMarkSeq(MarkSeqEntity markSeqEntity) {
        // Returns the command's boolean outcome directly, with no retry here.
        return this.commandExecutor.execute(new DoUpdateMarkSeqCmd(markSeqEntity,this.user));
    }

    @Override
    public  boolean saveMarkSeqSet(Map<String, Object> params){
        // The raw params map goes to the command as received; any checks happen in the command.
        return this.commandExecutor.execute(new DoSaveMardSeqSetCmd(params,this.user));
    }

    @Override
    public  boolean saveMarkSeqList(Map<String, Object> params){
        return this.commandExecutor.execute(new DoSaveMardSeqListCmd(params,this.user));
      }

    @Override
    public  boolean initMarkSeqAndReserve(Map<String, Object> params){
        return this.commandExecutor.execute(new DoInitMarkSeqAndReserveCmd(params,this.user));
    }

    @Override
    public long addMarkSeq(MarkSeqEntity markSeqEntity) {
        // Returns the long result of DoAddMarkSeqCmd unchanged.
        return this.commandExecutor.execute(new DoAddMarkSeqCmd(markSeqEntity,this.user));
    }

    @Override
    public List<MarkSeqEntity> getMarkSeqByWorkflowMarkDefId(long markDefId) {
        // The raw List cast adapts the command's result to List<MarkSeqEntity> without checking
        // element types, so a wrong element type would only show when an element is read.
        return (List) this.commandExecutor.execute(new GetMarkSeqByMarkDefIdCmd(markDefId,this.user));
    }

    @Override
    public boolean deleteMarkSeq(MarkSeqEntity markSeqEntity) {
        return this.commandExecutor.execute(new DoDeleteMarkSeqCmd(markSeqEntity,this.user));
    }

    @Override
    public WeaForm getMarkSeqForm(long markDefId) {
      return this.commandExecutor.execute(new GetMarkSeqFormCmd(markDefId,this.user));
    }

    @Override
    public WeaForm getMarkSeqCondition(long markDefId, long workflowId) {
        // The condition command gets both the definition and workflow ids, while getMarkSeqForm
        // passes only the definition id.
        return this.commandExecutor.execute(new GetMarkStartSeqConditionCmd(markDefId, workflowId, this.user));
    }

    @Override
     public  EditTableEntity<Map<String, Object>>  getMarkStartSeqList(Map<String, Object> params){
        return  this.commandExecutor.execute(new GetMarkStartSeqListCmd(params, this.user));
     }

    @Override
    public boolean updateMarkSeqSequenceById(MarkSeqEntity markSeqEntity) {
        // Uses DoUpdateMarkSeqSequenceCmd, a different command from the one updateMarkSeq runs.
        return this.commandExecutor.execute(new DoUpdateMarkSeqSequenceCmd(markSeqEntity,this.user));
    }

}
