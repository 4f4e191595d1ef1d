package com.zalmevel.workflow.common.dto.flowcenter;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * One choice of a flow-center scope selector (time range, user range, flow type): its id and
 * the text shown.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ScopeOptions implements Serializable {

    private String id;

    private String content;
}
