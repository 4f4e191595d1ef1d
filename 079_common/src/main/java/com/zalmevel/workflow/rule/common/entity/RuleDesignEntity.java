package com.zalmevel.workflow.rule.common.entity;

import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import lombok.Data;

/**
 * Configuration of the condition designer for one rule source: the value browsers, compare options
 * per browser type, linked inputs, the value-kind selects and the form parameters.
 */
@Data
public class RuleDesignEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private ConditionSource source;

    private Map<String, WeaFormConditionItem> generalBrowsers = new HashMap<>();

    private Map<String, WeaFormConditionItem> formFieldBrowsers = new HashMap<>();

    private Map<String, List<WeaFormConditionOption>> browserCompareOptions = new HashMap<>();

    private Map<String, String> browserMap = new HashMap<>();

    private Map<String, List<WeaFormConditionItem>> otherItems = new HashMap<>();

    private Map<String, WeaFormConditionItem> formParamMap = new HashMap<>();

    private WeaFormConditionItem selectType;

    private Map<String, WeaFormConditionItem> groupSelectType = new HashMap<>();

    private boolean pathdef;

    private String defultFieldType;

    private Object defultObject;
}
