// Stand-in for the platform's custom app record; not this product's code.
package com.zalmevel.cusapp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/** A custom app and its menus. */
@Data
public class CusApp implements Serializable {
    private static final long serialVersionUID = 1L;

    private String appId;
    private List<CusAppMenu> cusAppMenus = new ArrayList<>();
}
