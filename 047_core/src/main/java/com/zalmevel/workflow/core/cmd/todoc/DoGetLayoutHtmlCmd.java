/*
 * Chooses between the two HTML generators used when archiving a request into a document. When the
 * archive configuration's doc source is 0, or it is 1 and the export DTO carries no multi-layout
 * id, the form layout HTML comes from DoGetTodocHtmlDataCmd. Every other case renders from the
 * print template through DoGetPrintHtmlDataCmd.
 */
package com.zalmevel.workflow.core.cmd.todoc;

import com.zalmevel.common.form.data.FormData;
import java.util.HashSet;
import com.zalmevel.common.form.formdataexport.FormDataExportDto;
import com.zalmevel.workflow.application.form.cmd.todoc.DoGetTodocHtmlDataCmd;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlResultDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.WfpWorkflowToDocEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

/**
 * <p>Description: 获取 pageHtml 的指令 </p>
 */
public class DoGetLayoutHtmlCmd extends AbstractCommand<WfFlowPageToHtmlResultDto> {

    private FormDataExportDto dataExportDto;

    private WfpWorkflowToDocEntity wfpWorkflowToDocEntity;

    private FormData formData;

    private long requestId;

    /**
     * The form image file ids and formData are only passed on in the print-template branch.
     */
    private HashSet<Long> formImageFileIds;

    public DoGetLayoutHtmlCmd(WfpWorkflowToDocEntity wfpWorkflowToDocEntity, FormDataExportDto dataExportDto, FormData formData,
                              long requestId, HashSet<Long> formImageFileIds, WeaUser user) {
        this.wfpWorkflowToDocEntity = wfpWorkflowToDocEntity;
        this.dataExportDto = dataExportDto;
        this.formData = formData;
        this.requestId = requestId;
        this.formImageFileIds = formImageFileIds;
        this.user = user;
    }

    @Override
    public WfFlowPageToHtmlResultDto execute(CommandContext commandContext) {
        WfFlowPageToHtmlResultDto htmlData = null;

        // For example, docSource 1 with a multi-layout id of 5 goes to the print template, while
        // docSource 1 with a null id falls back to the layout export; docSource 2 always uses the
        // print template.
        if (wfpWorkflowToDocEntity.getDocSource() ==0 || (wfpWorkflowToDocEntity.getDocSource()==1 && dataExportDto.getMultiLayoutId() == null)) {
            htmlData = CommandExecutorUtil.execute(new DoGetTodocHtmlDataCmd(dataExportDto, this.user));
        } else {
            // 按打印模板生成
            htmlData = CommandExecutorUtil.execute(new DoGetPrintHtmlDataCmd(dataExportDto, formData, requestId, formImageFileIds, this.user));
        }

        return htmlData;
    }
}
