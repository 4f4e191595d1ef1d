// Stand-in for the platform's browser (picker) request parameters; not this product's code.
package com.zalmevel.common.component.browser.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class BrowserParam implements Serializable {
    private static final long serialVersionUID = 1L;
}
