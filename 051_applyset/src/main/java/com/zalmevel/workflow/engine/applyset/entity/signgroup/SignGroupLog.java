/*
 * Operation-log view of an opinion-group template relation: it extends WfpSigngroupRelate with
 * three display strings, the template name, the display-content template name and the object
 * settings, each labelled for the log.
 */
package com.zalmevel.workflow.engine.applyset.entity.signgroup;

import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroupRelate;

import java.io.Serializable;

/**
 * The class-level ElogTransform binds log records to table wfp_signgroup_relate, and the field
 * annotations give labels to the added strings. The display-content field reuses label 206778,
 * which SignGroupColLog uses for its class.
 */
@ElogTransform(
        tablename = "wfp_signgroup_relate",
        name = "意见分组模板",
        labelId = 206777
)
public class SignGroupLog extends WfpSigngroupRelate implements Serializable {
    /**
     * 模板名称
     */
    @ElogTransform(name = "模版名称", labelId = 53211)
    private String mouldName;
    /**
     * 显示内容模板
     */
    @ElogTransform(name = "显示内容模板", labelId = 206778)
    private String signColName;
    /**
     * 对象设置
     */
    @ElogTransform(name = "对象设置", labelId = 125997)
    private String authLog;

    public String getMouldName() {
        return mouldName;
    }

    public void setMouldName(String mouldName) {
        this.mouldName = mouldName;
    }

    public String getSignColName() {
        return signColName;
    }

    public void setSignColName(String signColName) {
        this.signColName = signColName;
    }

    public String getAuthLog() {
        return authLog;
    }

    public void setAuthLog(String authLog) {
        this.authLog = authLog;
    }
}
