// Stand-in for the platform's BusinessBrowserParam (com.zalmevel.common.form.biz.field.browser); not this product's code.
package com.zalmevel.common.form.biz.field.browser;

import lombok.Data;

import java.io.Serializable;

@Data
public class BusinessBrowserParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private String module;
    private String type;
}
