package com.zalmevel.workflow.common.entity.pathdef.pathnode.menu;

import lombok.Data;

import java.io.Serializable;

@Data
public class WfpNodeRequestImportEntity implements Serializable {

    private boolean allowRead;
}
