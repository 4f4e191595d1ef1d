/*
 * Holds three permission flags for an approval recycle item. Boxed Booleans let each flag be null
 * when unset, which differs from false. Unlike its neighbours, the class is not Serializable.
 */
package com.zalmevel.workflow.common.dto.recycle;

public class ApproveRecyclePermDto {

    private Boolean view;
    private Boolean reduce;
    private Boolean del;

    public Boolean getView() {
        return view;
    }

    public void setView(Boolean view) {
        this.view = view;
    }

    public Boolean getReduce() {
        return reduce;
    }

    public void setReduce(Boolean reduce) {
        this.reduce = reduce;
    }

    public Boolean getDel() {
        return del;
    }

    public void setDel(Boolean del) {
        this.del = del;
    }
}
