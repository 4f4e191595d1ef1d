/*
 * Holds the inputs for building a user-id condition in the to-do list: a map of parameter values,
 * a table alias and the name of the user-id column. All three are plain mutable properties with no
 * validation.
 */
package com.zalmevel.workflow.common.dto.list;

import java.io.Serializable;
import java.util.Map;

/**
 * 待办列表中获取用户id条件参数dto
 *
 */
public class WflHandleUserIdCdtParamsDto implements Serializable {

    private static final long serialVersionUID = 8222719270324578017L;
    /**存放具体参数值的集合*/
    private Map<String, Object> params;

    /**表别名*/
    private String alias;

    /**操作时用户id字段名*/
    private String cdtCol;

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getCdtCol() {
        return cdtCol;
    }

    public void setCdtCol(String cdtCol) {
        this.cdtCol = cdtCol;
    }

    @Override
    public String toString() {
        // The map is rendered by its own toString, so each value appears in its String form. A
        // null map or field prints as null.
        return "WflHandleUserIdCdtParamsDto{" +
                "params=" + params +
                ", alias='" + alias + '\'' +
                ", cdtCol='" + cdtCol + '\'' +
                '}';
    }
}
