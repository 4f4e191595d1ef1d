package com.zalmevel.workflow.bridge.form.constant.sourceCode;

import java.util.ArrayList;
import java.util.List;

/**
 * The JS functions of the form source-code help, each in one category. No caller names a constant,
 * so the first commit gives none.
 */
public enum JsFunction {
    ;

    private final String functionId;
    private final long functionNameLabel;
    private final int showOrder;
    private final String example;
    private final String remark;
    private final JsFunctionCategory jsFunctionCategory;

    JsFunction(String functionId, long functionNameLabel, int showOrder, String example, String remark, JsFunctionCategory jsFunctionCategory) {
        this.functionId = functionId;
        this.functionNameLabel = functionNameLabel;
        this.showOrder = showOrder;
        this.example = example;
        this.remark = remark;
        this.jsFunctionCategory = jsFunctionCategory;
    }

    /** The functions of the category, in declaration order. */
    public static List<JsFunction> getJsFunctionByCategory(JsFunctionCategory category) {
        List<JsFunction> result = new ArrayList<>();
        for (JsFunction f : values()) {
            if (f.jsFunctionCategory == category) {
                result.add(f);
            }
        }
        return result;
    }

    public String getFunctionId() {
        return functionId;
    }

    public long getFunctionNameLabel() {
        return functionNameLabel;
    }

    public int getShowOrder() {
        return showOrder;
    }

    public String getExample() {
        return example;
    }

    public String getRemark() {
        return remark;
    }

    public JsFunctionCategory getJsFunctionCategory() {
        return jsFunctionCategory;
    }
}
