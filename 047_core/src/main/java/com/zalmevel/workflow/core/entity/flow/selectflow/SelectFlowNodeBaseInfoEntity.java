package com.zalmevel.workflow.core.entity.flow.selectflow;

import java.io.Serializable;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A node offered for choice: id, name and shown title.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class SelectFlowNodeBaseInfoEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String title;
}
