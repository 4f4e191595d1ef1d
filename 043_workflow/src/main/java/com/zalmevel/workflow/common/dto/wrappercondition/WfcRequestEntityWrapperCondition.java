package com.zalmevel.workflow.common.dto.wrappercondition;

import lombok.Data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Conditions for reading request base data: the request ids and other parameters of the query.
 */
@Data
public class WfcRequestEntityWrapperCondition implements Serializable {

    private List<Long> requestIds;

    private Map<String, Object> otherParam;
}
