package com.zalmevel.workflow.engine.applyset.entity.signcomment;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

@Data
public class WfpSignStyleTemplateEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
