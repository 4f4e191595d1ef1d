package com.zalmevel.workflow.common.dto.flowcenter;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * One choice of a flow-center scope selector (time range, user range, flow type): its id and
 * the text shown.
 */
@Data
@NoArgsConstructor
public class ScopeOptions implements Serializable {

    private String id;

    private String content;

    /** 是否默认选中 */
    private boolean defValue;

    public ScopeOptions(String id, String content) {
        this.id = id;
        this.content = content;
    }
}
