/*
 * Deprecated command that returns the stylesheet used for exported form data, taken from
 * ExportFormDataUtil.exportFormDataCss.
 */
package com.zalmevel.workflow.application.form.cmd.todoc;

import com.zalmevel.common.form.util.ExportFormDataUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class DoGetFormCssCmd extends AbstractCommand<String> {

    private static final Logger logger = LoggerFactory.getLogger(DoGetFormCssCmd.class);

    @Override
    public String execute(CommandContext commandContext) {
        String css = "";
        // An IOException is logged and swallowed, so callers get an empty string rather than an
        // exception.
        try {
            css = ExportFormDataUtil.exportFormDataCss();
        } catch (IOException e) {
            logger.error("DoGetFormCssCmd exportFormDataCss error", e);
        }
        return css;
    }
}
