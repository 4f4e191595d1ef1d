// Stand-in for the platform's form engine layout version; not this product's code.
package com.zalmevel.common.form.layout;

import lombok.Getter;
import lombok.Setter;

import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;

import java.io.Serializable;
import java.util.List;

public class FormLayoutVersion implements Serializable {
    private static final long serialVersionUID = 1L;
    /** The designed pages of this version, one per terminal. */
    private List<PageLayoutEntity> pageLayouts;

    public List<PageLayoutEntity> getPageLayouts() {
        return pageLayouts;
    }

    public void setPageLayouts(List<PageLayoutEntity> pageLayouts) {
        this.pageLayouts = pageLayouts;
    }
    @Getter @Setter private Long id;
    @Getter @Setter private Long formId;

    @Getter @Setter private String multipleLayoutId;
    @Getter @Setter private String name;

    /** The read / write permission of each field in this layout (field id to allowed). */
    @Getter @Setter private java.util.Map<Long, Boolean> fieldReads;
    @Getter @Setter private java.util.Map<Long, Boolean> fieldWrites;

    /** The e-signature flow point the layout is used at. */
    @Getter @Setter private com.zalmevel.signcenter.api.entity.contract.SignContractFlowPoint signContractFlowPoint;
}
