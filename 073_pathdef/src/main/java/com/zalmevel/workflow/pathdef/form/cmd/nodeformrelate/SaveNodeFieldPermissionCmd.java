package com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate;

public class SaveNodeFieldPermissionCmd {
}
