package com.zalmevel.workflow.common.entity.formdef;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@NoArgsConstructor
public class WfFormLayoutEntity implements Serializable {

    private Long id;
    private String layoutName;
    private String description;
    private int isDefault;
    private String terminalType;

    public WfFormLayoutEntity(Long id, String layoutName) {
        this.id = id;
        this.layoutName = layoutName;
    }
}
