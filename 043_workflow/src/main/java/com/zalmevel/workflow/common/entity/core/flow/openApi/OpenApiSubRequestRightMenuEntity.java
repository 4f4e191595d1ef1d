/*
 * Extends the node menu entity with two int flags saying whether the create-related-flow button
 * shows on the done page and on the archive page. Both read 0 until set.
 */
package com.zalmevel.workflow.common.entity.core.flow.openApi;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;

import java.io.Serializable;

public class OpenApiSubRequestRightMenuEntity extends WfpNodeMenuEntity implements Serializable {

    //已办页面是否显示可创建关联流程先决按钮 0：不显示 1：要显示
    private int doneTriSubWf;
    //归档页面是否显示可创建关联流程先决按钮 0：不显示 1：要显示
    private int archiveTriSubWf;

    public int getDoneTriSubWf() {
        return doneTriSubWf;
    }

    public void setDoneTriSubWf(int doneTriSubWf) {
        this.doneTriSubWf = doneTriSubWf;
    }

    public int getArchiveTriSubWf() {
        return archiveTriSubWf;
    }

    public void setArchiveTriSubWf(int archiveTriSubWf) {
        this.archiveTriSubWf = archiveTriSubWf;
    }
}
