/*
 * Pairs an application setting code with a boolean on/off state so that the result of checking one
 * setting can be returned in serialized form. The code starts as null and the state as false until
 * they are set.
 */
package com.zalmevel.workflow.common.dto.list.applayset;

import java.io.Serializable;

/**
 * 应用设置实体类DTO
 */
public class WflCheckApplaySetResultsDto implements Serializable {

    private static final long serialVersionUID = -384318787691556786L;

    /**
     * 应用设置code
     */
    private String setCode;

    /**
     * 设置内容（true：启用, false：禁用）
     */
    private boolean setted;

    public String getSetCode() {
        return setCode;
    }

    public void setSetCode(String setCode) {
        this.setCode = setCode;
    }

    public boolean isSetted() {
        return setted;
    }

    public void setSetted(boolean setted) {
        this.setted = setted;
    }
}
