// Stand-in for the platform's SearchRelateEntity (com.zalmevel.common.form.excel.model); not this product's code.
package com.zalmevel.common.form.excel.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class SearchRelateEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
