/*
 * Holds three options for an open-API un-operator query: two flags and a list of type strings. The
 * flags are primitive, so they default to false when left unset.
 */
package com.zalmevel.workflow.common.dto.unoperator;

import java.io.Serializable;
import java.util.List;

public class UnOperatorOpenApiParamDto implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized forms compatible as long as it stays unchanged.
     */
    private static final long serialVersionUID = -827250332202741773L;

    private boolean needUnOperators;

    /**
     * Null until setTypeList is called.
     */
    private List<String> typeList;

    private boolean needAllUnOperators;

    public boolean isNeedUnOperators() {
        return needUnOperators;
    }

    public void setNeedUnOperators(boolean needUnOperators) {
        this.needUnOperators = needUnOperators;
    }

    public List<String> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<String> typeList) {
        this.typeList = typeList;
    }

    public boolean isNeedAllUnOperators() {
        return needAllUnOperators;
    }

    public void setNeedAllUnOperators(boolean needAllUnOperators) {
        this.needAllUnOperators = needAllUnOperators;
    }
}
