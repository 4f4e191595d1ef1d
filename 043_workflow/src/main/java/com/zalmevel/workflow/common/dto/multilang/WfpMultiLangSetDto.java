/*
 * Extends the shared multilingual entry bean with creator and modifier ids and a delete type, so
 * one entry can also carry these values.
 */
package com.zalmevel.workflow.common.dto.multilang;

import com.zalmevel.common.i18n.bean.MultilangsetBean;

import java.io.Serializable;

/**
 * @describe: 多语言词条 dto
 **/
public class WfpMultiLangSetDto extends MultilangsetBean implements Serializable {

    private long creator;

    /**
     * Starts at 0 when not set; any other value comes only through setDeleteType.
     */
    private int deleteType = 0;

    private long modifier;

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public long getModifier() {
        return modifier;
    }

    public void setModifier(long modifier) {
        this.modifier = modifier;
    }
}
