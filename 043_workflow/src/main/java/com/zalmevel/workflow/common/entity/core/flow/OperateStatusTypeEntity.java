package com.zalmevel.workflow.common.entity.core.flow;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * Shown form of an operator's status: label, text colour, background colour and an extra note.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class OperateStatusTypeEntity implements Serializable {

    private String name;
    private String color;
    private String bgColor;
    private String description;
}
