// Stand-in for the platform's FdLinkageEvent (com.zalmevel.common.form.setting.fdlinkage.event); not this product's code.
package com.zalmevel.common.form.setting.fdlinkage.event;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/** An event that can trigger a field linkage, shown in a group. */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class FdLinkageEvent implements Serializable {
    private String groupId;
    private String groupName;
    private String name;
    private String key;
    private boolean defaultEvent;
}
