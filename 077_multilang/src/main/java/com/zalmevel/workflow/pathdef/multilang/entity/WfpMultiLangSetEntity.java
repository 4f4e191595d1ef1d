package com.zalmevel.workflow.pathdef.multilang.entity;

import com.zalmevel.common.i18n.bean.MultilangsetBean;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * One row of a multilang table (wfp_multilangset and the other tables of WfpMultiLangTable): the value of a
 * table field (tablefield, in MultilangsetBean) of one target in one language. multilangTable names the table the row is stored in.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class WfpMultiLangSetEntity extends MultilangsetBean implements Serializable {

    private long creator;

    private long modifier;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private int deleteType;

    private int sdkModule;

    private String multilangTable;

    /** The workflow the text belongs to (the import/export records carry it as "workflowid"). */
    private long workflowId;
}
