/*
 * Service facade for per-workflow mark settings. Reads, deletes, form building and definition
 * saves each run one command through the inherited commandExecutor with this.user. saveMarkSet is
 * the only method with logic of its own: it asks the injected MarkSetDao whether a setting already
 * exists for the entity's workflow and tenant, then picks the add or update command.
 */
package com.zalmevel.workflow.mark.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.mark.cmd.def.DoSaveSingleMarkDefCmd;
import com.zalmevel.workflow.mark.cmd.set.DoAddMarkSetCmd;
import com.zalmevel.workflow.mark.cmd.set.DoDeleteMarkSetCmd;
import com.zalmevel.workflow.mark.cmd.set.DoUpdateMarkSetCmd;
import com.zalmevel.workflow.mark.cmd.set.GetMarkSetByWorkflowIdCmd;
import com.zalmevel.workflow.mark.cmd.set.GetMarkSetFormCmd;
import com.zalmevel.workflow.mark.cmd.set.SaveMarkSetAndDefCmd;
import com.zalmevel.workflow.mark.dao.MarkSetDao;
import com.zalmevel.workflow.mark.entity.MarkSetEntity;
import com.zalmevel.workflow.mark.services.MarkSetService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class MarkSetServiceImpl extends WeaService implements MarkSetService {

    /**
     * Injected by Spring; used only for the existence check in saveMarkSet.
     */
    @Autowired
    MarkSetDao markSetDao;

    @Override
    public boolean saveMarkSet(MarkSetEntity markSetEntity){
        // The lookup is scoped by workflow id and the current user's tenant key, so user must be
        // set, and a setting stored under another tenant is not found.
        MarkSetEntity existingMarkSet = markSetDao.getMarkSetByWorkflowId(markSetEntity.getWorkflowId(), user.getTenantKey());
        // Null means no setting exists yet, so the entity is added. For example, the first save
        // for workflow 42 adds, and a second save for 42 updates.
        if(existingMarkSet == null){
            return this.commandExecutor.execute(new DoAddMarkSetCmd(markSetEntity,this.user));
        }else{
            return this.commandExecutor.execute(new DoUpdateMarkSetCmd(markSetEntity,this.user));
        }
    }

    @Override
    public MarkSetEntity getMarkSetByWorkflowId(long workflowId) {
        return this.commandExecutor.execute(new GetMarkSetByWorkflowIdCmd(workflowId,this.user));
    }

    @Override
    public boolean deleteMarkSet(MarkSetEntity markSetEntity) {
       return this.commandExecutor.execute(new DoDeleteMarkSetCmd(markSetEntity,this.user));
    }

    @Override
    public WeaForm GetMarkSetForm(long workflowId) {
        return this.commandExecutor.execute(new GetMarkSetFormCmd(workflowId,this.user));
    }
    @Override
    @Deprecated
    public boolean saveMarkSetAndDef(Map<String, Object> params){
        // Deprecated combined save; saveSingleMarkDef returns a map from its command rather than a
        // boolean.
        return this.commandExecutor.execute(new SaveMarkSetAndDefCmd(params,this.user));
    }
    @Override
    public Map<String, Object> saveSingleMarkDef(Map<String, Object> params){
        return this.commandExecutor.execute(new DoSaveSingleMarkDefCmd(params,this.user));
    };

}
