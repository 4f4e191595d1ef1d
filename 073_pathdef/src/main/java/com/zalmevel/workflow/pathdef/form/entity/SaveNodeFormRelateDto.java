/*
 * Returns one flag from saving node-form relations, and it is false until set.
 */
package com.zalmevel.workflow.pathdef.form.entity;

import java.io.Serializable;

/**
 * @Description 节点表单关系保存返回参数
 */
public class SaveNodeFormRelateDto implements Serializable {

    private boolean hasSetting;

    public boolean isHasSetting() {
        return hasSetting;
    }

    public void setHasSetting(boolean hasSetting) {
        this.hasSetting = hasSetting;
    }
}
