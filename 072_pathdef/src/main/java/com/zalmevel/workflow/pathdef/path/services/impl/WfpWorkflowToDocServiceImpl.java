/*
 * Serves the workflow-to-document settings: per-node and batch lookups, two form builders, the
 * open switch, a cache setter and folder options. Most methods run one command through
 * CommandExecutorUtil. getAllOpenWfToDocWfIds instead uses the inherited commandExecutor, and
 * isOpenTodoc asks DoGetOpenTodocUtil. insertOrUpdate is an upsert keyed on the DTO's workflow ID:
 * it reads the stored config first, then chooses the add or the update command.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.workflow.common.dto.todoc.WfpWorkflowToDocDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.WfpWorkflowToDocEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.docprop.WfpTodocDocPropEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.pathdef.todoc.DoGetOpenTodocUtil;
import com.zalmevel.workflow.pathdef.path.cmd.todoc.DoAddWorkflowToDocCmd;
import com.zalmevel.workflow.pathdef.path.cmd.todoc.DoGetFormFieldFolderCmd;
import com.zalmevel.workflow.pathdef.path.cmd.todoc.DoGetTodocConfigCmd;
import com.zalmevel.workflow.pathdef.path.cmd.todoc.DoGetTodocDtaCmd;
import com.zalmevel.workflow.pathdef.path.cmd.todoc.DoGetWfToDocDatasByWfIdsCmd;
import com.zalmevel.workflow.pathdef.path.cmd.todoc.DoGetWorkflowToDocDataCmd;
import com.zalmevel.workflow.pathdef.path.cmd.todoc.DoGetWorkflowToDocFromCmd;
import com.zalmevel.workflow.pathdef.path.cmd.todoc.DoUpdateWorkflowToDocCmd;
import com.zalmevel.workflow.pathdef.path.cmd.todoc.GetAllOpenWfToDocWfIdsCmd;
import com.zalmevel.workflow.pathdef.path.cmd.todoc.SetTodocCacheCmd;
import com.zalmevel.workflow.pathdef.path.dao.workflowtodoc.WfpWorkflowToDocDao;
import com.zalmevel.workflow.pathdef.path.services.WfpWorkflowToDocService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WfpWorkflowToDocServiceImpl extends WeaService implements WfpWorkflowToDocService {

    private static Logger logger = LoggerFactory.getLogger(WfpWorkflowToDocService.class);

    @Autowired
    WfpWorkflowToDocDao wfpWorkflowToDocDao;
    @Autowired
    DoGetOpenTodocUtil doGetOpenTodocUtil;

    @Override
    public WfpWorkflowToDocEntity queryByWorkflowId(Long workflowId, long nodeId,WeaUser user) {
        return CommandExecutorUtil.execute(new DoGetWorkflowToDocDataCmd(workflowId, nodeId, user));
    }

    @Override
    public Map<Long, WfpWorkflowToDocEntity> getWfpWorkflowToDocEntityByWfIds(List<Long> workflowIds, WeaUser user) {
        return CommandExecutorUtil.execute(new DoGetWfToDocDatasByWfIdsCmd(workflowIds, user));

    }

    @Override
    public WeaForm getForm(Long workflowId, WeaUser user) {

        return CommandExecutorUtil.execute(new DoGetWorkflowToDocFromCmd(workflowId,user));
    }

    @Override
    public int insertOrUpdate(WfpWorkflowToDocDto wfpWorkflowToDocDto, WeaUser user) {

        // -1 is what the caller gets if any command throws. The exception is logged and not
        // rethrown.
        int result=-1;

        try {
            // Whether a config already exists for this workflow decides between the add and the
            // update command.
            WfpWorkflowToDocEntity workflowToDocEntity = CommandExecutorUtil.execute(new DoGetTodocDtaCmd(wfpWorkflowToDocDto.getWorkflowId(), user));

            if (workflowToDocEntity==null){
                result = CommandExecutorUtil.execute(new DoAddWorkflowToDocCmd(wfpWorkflowToDocDto, user));

            }else {
                result = CommandExecutorUtil.execute(new DoUpdateWorkflowToDocCmd(wfpWorkflowToDocDto, user));

            }
        } catch (Exception e) {
            logger.error("Exception",e);
        }


        return result;
    }

    @Override
    public WeaForm getOuterForm(Long workflowId, WeaUser user) {


        return  CommandExecutorUtil.execute(new DoGetTodocConfigCmd(workflowId,user));

    }

    @Override
    public boolean isOpenTodoc(WeaUser user) {
        // Answered by DoGetOpenTodocUtil for the user, with no command involved.
        return doGetOpenTodocUtil.getOpenTodoc(user);
    }

    @Override
    public boolean setTodocCache(String cache,WeaUser user) {
        // The cache string is passed through, and the command's boolean is returned as the result.
        return CommandExecutorUtil.execute(new SetTodocCacheCmd(cache,user));
    }

    @Override
    public List<FieldOptionDto> getFormFieldFolder(Long workflowId, Long fieldId, WeaUser user) {
        return CommandExecutorUtil.execute(new DoGetFormFieldFolderCmd (workflowId, fieldId, user));
    }

    @Override
    public int saveFormFieldFolder(WfpTodocDocPropEntity wfpTodocDocPropEntity, WeaUser user) {
       return 0;
    }

    @Override
    public List<Long> getAllOpenWfToDocWfIds(String tenantKey) {

        // The lookup is scoped by tenant key alone, with no user.
        return commandExecutor.execute(new GetAllOpenWfToDocWfIdsCmd(tenantKey)) ;
    }


}
