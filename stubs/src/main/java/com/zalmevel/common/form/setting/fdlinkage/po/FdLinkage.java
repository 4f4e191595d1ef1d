// Stand-in for the platform's FdLinkage (com.zalmevel.common.form.setting.fdlinkage.po); not this product's code.
package com.zalmevel.common.form.setting.fdlinkage.po;

import com.zalmevel.common.form.setting.effect.po.FdEffect;
import lombok.Getter;
import lombok.Setter;
import java.io.Serializable;

public class FdLinkage implements Serializable {

    @Getter @Setter private FdEffect fdEffect;

    @Getter @Setter private Long id;
    @Getter @Setter private Long formId;

    /** The business record (e.g. workflow) and module the linkage belongs to, its type, and when it was made. */
    @Getter @Setter private String refId;
    @Getter @Setter private String module;
    @Getter @Setter private String linkageType;
    @Getter @Setter private java.util.Date createTime;
}
