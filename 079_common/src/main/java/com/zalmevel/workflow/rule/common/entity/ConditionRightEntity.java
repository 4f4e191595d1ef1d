package com.zalmevel.workflow.rule.common.entity;

import java.io.Serializable;
import lombok.Data;

/**
 * Rights of the current user on the rules of one source: view, add, delete and edit.
 */
@Data
public class ConditionRightEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean viewRight;

    private boolean addRight;

    private boolean deleteRight;

    private boolean editRight;
}
