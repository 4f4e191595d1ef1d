// Stand-in for the platform's short channel (employee group) record; not this product's code.
package com.zalmevel.teams.domain.channel;

import com.zalmevel.teams.core.entity.IdEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class SimpleChannel extends IdEntity {
    private static final long serialVersionUID = 1L;

    private String name;
    private String headImg;
}
