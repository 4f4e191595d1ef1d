package com.zalmevel.workflow.common.entity.core.flowpage;

import lombok.Data;

import java.io.Serializable;

@Data
public class FrameTabEntity implements Serializable {

    private String id;
    private String tabKey;
    private boolean showInMobile;
    private boolean showInPc;
    private String content;
    private boolean defOpen;
    private String showName;
}
