/*
 * Deprecated command typed to produce a flow-page-to-HTML result. Its three constructors take
 * export settings, optionally form data, and in the longest form a request id and a set of image
 * file ids. None of them stores its arguments, and execute returns null without reading the
 * command context.
 */
package com.zalmevel.workflow.application.form.cmd.todoc;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.formdataexport.FormDataExportDto;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlResultDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.HashSet;

@Deprecated
public class DoGetTodocHtmlDataCmd extends AbstractCommand<WfFlowPageToHtmlResultDto> {


    @Deprecated
    public DoGetTodocHtmlDataCmd(FormDataExportDto dataExportDto, FormData formData, long requestid, HashSet<Long> formImageFileIds, WeaUser user) {
    }

    /**
     * todoc请求参数
     *
     * @param dataExportDto
     * @param user
     */
    @Deprecated
    public DoGetTodocHtmlDataCmd(FormDataExportDto dataExportDto, WeaUser user) {
    }

    /**
     * todoc请求参数
     *
     * @param dataExportDto
     * @param formData
     * @param user
     */
    @Deprecated
    public DoGetTodocHtmlDataCmd(FormDataExportDto dataExportDto, FormData formData, WeaUser user) {
    }

    @Override
    public WfFlowPageToHtmlResultDto execute(CommandContext commandContext) {
        // Every construction path leads to this null result, so callers must handle null.
        return null;
    }

}
