package com.zalmevel.workflow.pathdef.api.rest.path;

public interface WfpPathRest {
}
