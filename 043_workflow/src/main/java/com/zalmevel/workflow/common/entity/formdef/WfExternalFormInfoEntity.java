package com.zalmevel.workflow.common.entity.formdef;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * An external (module card) form that a workflow can relate to: its id, name and relate type
 * (a WfpRelateFormType code).
 */
@Data
@NoArgsConstructor
public class WfExternalFormInfoEntity implements Serializable {

    private Long id;

    private String name;

    private String type;

    public WfExternalFormInfoEntity(Long id, String name) {
        this.id = id;
        this.name = name;
    }
}
