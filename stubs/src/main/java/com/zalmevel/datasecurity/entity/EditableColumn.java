// Stand-in for the platform's editable table column; not this product's code.
package com.zalmevel.datasecurity.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class EditableColumn implements Serializable {
    private String comKey;
    private String dataIndex;
    private String title;
    private String width;
}
