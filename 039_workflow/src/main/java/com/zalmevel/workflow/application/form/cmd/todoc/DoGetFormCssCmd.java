package com.zalmevel.workflow.application.form.cmd.todoc;

import com.zalmevel.common.form.util.ExportFormDataUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.io.IOException;

@Deprecated
public class DoGetFormCssCmd extends AbstractCommand<String> {

    @Override
    public String execute(CommandContext commandContext) {
        // An empty string is returned when the CSS export throws IOException.
        String css = "";
        try {
            css = ExportFormDataUtil.exportFormDataCss();
        } catch (IOException e) {
        }
        return css;
    }
}
