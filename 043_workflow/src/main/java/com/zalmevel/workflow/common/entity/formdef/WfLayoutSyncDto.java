/*
 * Pairs an old layout id with a new one as a serializable transfer object. Both ids are boxed and
 * stay null until set.
 */
package com.zalmevel.workflow.common.entity.formdef;

import java.io.Serializable;

public class WfLayoutSyncDto implements Serializable {

    private static final long serialVersionUID = -8629300949431913247L;

    private Long oldLayoutId;
    /**
     * The lower-case l carries through to the accessors, so the bean property is newlayoutId.
     */
    private Long newlayoutId;

    public Long getOldLayoutId() {
        return oldLayoutId;
    }

    public void setOldLayoutId(Long oldLayoutId) {
        this.oldLayoutId = oldLayoutId;
    }

    public Long getNewlayoutId() {
        return newlayoutId;
    }

    public void setNewlayoutId(Long newlayoutId) {
        this.newlayoutId = newlayoutId;
    }
}
