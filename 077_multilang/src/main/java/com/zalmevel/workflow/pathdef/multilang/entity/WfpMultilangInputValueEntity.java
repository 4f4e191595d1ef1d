package com.zalmevel.workflow.pathdef.multilang.entity;

import java.io.Serializable;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The value an input box shows (in the user's language when one is stored) and its extra parameters
 * (isSetLocale: whether the box gets the multi-language mark).
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class WfpMultilangInputValueEntity implements Serializable {

    private String inputValue;

    private Map<String, Object> otherParams;
}
