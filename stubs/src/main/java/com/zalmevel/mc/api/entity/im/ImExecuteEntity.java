// Stand-in for the platform's ImExecuteEntity; not this product's code.
package com.zalmevel.mc.api.entity.im;

import com.zalmevel.mc.api.entity.UserEntity;
import lombok.Data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** A button pressed in an IM message card: the button, who pressed it and the card's parameters. */
@Data
public class ImExecuteEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String buttonFlag;
    private UserEntity operator;
    private Map<String, String> params = new HashMap<>();
}
