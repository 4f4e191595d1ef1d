package com.zalmevel.workflow.common.entity.message;


import java.util.List;
import lombok.Data;

@Data
public class AddShareParams {

    private List<Long> userIds;
    private long requestId;
    private boolean excludeOperator;
    private boolean excludeShareUser;
}
