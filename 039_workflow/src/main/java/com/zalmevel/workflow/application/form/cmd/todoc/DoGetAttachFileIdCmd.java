/*
 * Deprecated command typed to return a list of form data export file records; its constructor
 * stores neither the form data id nor the user, and execute returns null.
 */
package com.zalmevel.workflow.application.form.cmd.todoc;

import com.zalmevel.common.form.formdataexport.FormDataExportFileDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.List;

@Deprecated
public class DoGetAttachFileIdCmd extends AbstractCommand<List<FormDataExportFileDto>> {

    @Deprecated
    public DoGetAttachFileIdCmd(Long formDataId, WeaUser user) {
    }

    @Override
    public List<FormDataExportFileDto> execute(CommandContext commandContext) {
        return null;
    }
}
