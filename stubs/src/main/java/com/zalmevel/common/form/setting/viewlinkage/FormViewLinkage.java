// Stand-in for the platform's FormViewLinkage (com.zalmevel.common.form.setting.viewlinkage); not this product's code.
package com.zalmevel.common.form.setting.viewlinkage;

import com.zalmevel.common.form.setting.effect.po.FdEffect;
import lombok.Data;

import java.io.Serializable;

@Data
public class FormViewLinkage implements Serializable {
    private static final long serialVersionUID = 1L;

    private FdEffect fdEffect;

    private Long id;
    private Long formId;
}
