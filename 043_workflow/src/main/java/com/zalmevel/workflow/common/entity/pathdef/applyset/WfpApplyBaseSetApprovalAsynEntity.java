/*
 * Carries whether single and batch submissions run asynchronously, plus a range selector and the
 * browser entries that go with it. All four values come in through the one constructor, and there
 * is no no-arg constructor, so each instance must be built with every value.
 */
package com.zalmevel.workflow.common.entity.pathdef.applyset;

import com.zalmevel.common.component.browser.entity.BrowserEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 单个提交和批量提交异步处理
 *
 */
public class WfpApplyBaseSetApprovalAsynEntity implements Serializable {
    private boolean enableSingleSubmitAsyn;
    private boolean enableBatchSubmitAsyn;
    /**
     * An int with no range check; the constructor and the setter store any value.
     */
    private int rangeOfApprovalFlowSelect;
    /**
     * The list is stored by reference: the constructor, setter and getter all pass the same list
     * object, so changes a caller makes to it show through here, and null is kept as given.
     */
    private List<BrowserEntity> rangeOfApprovalFlowBrowser;

    public WfpApplyBaseSetApprovalAsynEntity(boolean enableSingleSubmitAsyn, boolean enableBatchSubmitAsyn, int rangeOfApprovalFlowSelect, List<BrowserEntity> rangeOfApprovalFlowBrowser) {
        this.enableSingleSubmitAsyn = enableSingleSubmitAsyn;
        this.enableBatchSubmitAsyn = enableBatchSubmitAsyn;
        this.rangeOfApprovalFlowSelect = rangeOfApprovalFlowSelect;
        this.rangeOfApprovalFlowBrowser = rangeOfApprovalFlowBrowser;
    }

    public boolean isEnableSingleSubmitAsyn() {
        return enableSingleSubmitAsyn;
    }

    public void setEnableSingleSubmitAsyn(boolean enableSingleSubmitAsyn) {
        this.enableSingleSubmitAsyn = enableSingleSubmitAsyn;
    }

    public boolean isEnableBatchSubmitAsyn() {
        return enableBatchSubmitAsyn;
    }

    public void setEnableBatchSubmitAsyn(boolean enableBatchSubmitAsyn) {
        this.enableBatchSubmitAsyn = enableBatchSubmitAsyn;
    }

    public int getRangeOfApprovalFlowSelect() {
        return rangeOfApprovalFlowSelect;
    }

    public void setRangeOfApprovalFlowSelect(int rangeOfApprovalFlowSelect) {
        this.rangeOfApprovalFlowSelect = rangeOfApprovalFlowSelect;
    }

    public List<BrowserEntity> getRangeOfApprovalFlowBrowser() {
        return rangeOfApprovalFlowBrowser;
    }

    public void setRangeOfApprovalFlowBrowser(List<BrowserEntity> rangeOfApprovalFlowBrowser) {
        this.rangeOfApprovalFlowBrowser = rangeOfApprovalFlowBrowser;
    }
}
