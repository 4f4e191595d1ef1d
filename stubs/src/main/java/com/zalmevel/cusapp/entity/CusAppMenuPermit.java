// Stand-in for the platform's menu permission holder; not this product's code.
package com.zalmevel.cusapp.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/** The rights of one menu (id = the menu's id). */
@Data
public class CusAppMenuPermit implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private List<DataRightVO> permits;
}
