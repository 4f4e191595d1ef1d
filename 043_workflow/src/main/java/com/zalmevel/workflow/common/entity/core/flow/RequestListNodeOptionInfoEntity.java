package com.zalmevel.workflow.common.entity.core.flow;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import java.io.Serializable;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * A node as a select option, with its node type.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class RequestListNodeOptionInfoEntity extends WeaFormOption implements Serializable {

    private static final long serialVersionUID = 1L;

    private WfpNodeType nodeType;

    public RequestListNodeOptionInfoEntity(String id, String content, WfpNodeType nodeType) {
        super(id, content);
        this.nodeType = nodeType;
    }
}
