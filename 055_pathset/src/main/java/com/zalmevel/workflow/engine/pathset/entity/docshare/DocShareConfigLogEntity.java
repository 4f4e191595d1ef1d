/*
 * Extends the document-share configuration entity with one extra String, forbidEditLogStr, marked
 * with ElogTransform; everything else is inherited unchanged.
 */
package com.zalmevel.workflow.engine.pathset.entity.docshare;

import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.pathdef.path.docshare.WfpDocShareConfigEntity;

import java.io.Serializable;

/**
 * @Description: 文档共享日志实体类
 */
public class DocShareConfigLogEntity extends WfpDocShareConfigEntity implements Serializable {

    @ElogTransform(name = "流程中打开文档/附件禁止编辑", labelId = 259870)
    private String forbidEditLogStr;

    /**
     * Null until setForbidEditLogStr is called; nothing here derives it from the inherited fields.
     */
    public String getForbidEditLogStr() {
        return forbidEditLogStr;
    }

    public void setForbidEditLogStr(String forbidEditLogStr) {
        this.forbidEditLogStr = forbidEditLogStr;
    }
}
