/*
 * Operation-log view of a display-content template row: it extends WfpSigngroupColDt and adds the
 * template name so the log can record it.
 */
package com.zalmevel.workflow.engine.applyset.entity.signgroup;

import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroupColDt;

import java.io.Serializable;

/**
 * The class-level ElogTransform names the table and label for the whole record, while the one on
 * groupName gives that added field its own label.
 */
@ElogTransform(tablename = "wfp_signgroup_col_dt", name = "显示内容模板", labelId = 206778)
public class SignGroupColLog extends WfpSigngroupColDt implements Serializable {
    /**
     * 模板名称
     */
    @ElogTransform(name = "模版名称", labelId = 53211)
    private String groupName;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
