package com.zalmevel.workflow.common.constant.nodeoperator;

import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import java.io.Serializable;
import java.util.List;
import lombok.Data;

/**
 * One operator group shown for confirmation before submit: the group and its operators.
 */
@Data
public class OperatorConfirmEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long groupId;

    private String groupName;

    private List<OperatorInfoEntity> operatorInfos;
}
