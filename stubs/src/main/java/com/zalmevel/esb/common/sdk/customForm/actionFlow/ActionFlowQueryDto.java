// Stand-in for the platform ESB action-flow query; not this product's code.
package com.zalmevel.esb.common.sdk.customForm.actionFlow;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.io.Serializable;
import java.util.List;
import lombok.Data;

/** Which output parameters of an action flow to read: by application, type and ids, one page of them. */
@Data
public class ActionFlowQueryDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long applicationId;
    private Boolean needDetail;
    private Integer pageNo;
    private Integer pageSize;
    private SimpleEmployee simpleEmployee;
    private String fieldType;
    private List<Long> paramId;
}
