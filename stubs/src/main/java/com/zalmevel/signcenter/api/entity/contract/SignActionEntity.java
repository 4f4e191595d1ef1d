// Stand-in for the sign center's workflow sign action; not this product's code.
package com.zalmevel.signcenter.api.entity.contract;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/** What a workflow step hands the sign center when it starts or goes on signing a contract. */
@Data
public class SignActionEntity implements Serializable {
    private SimpleEmployee employee;
    private long requestId;
    private long nodeId;
    private long workflowId;
    private String src;
    private String module;
    private boolean mobile;
    private Map<Integer, SignWfFieldValueEntity> systemContextMap;
    private SignRequestRpcEntity requestEntity;
}
