package com.zalmevel.workflow.common.entity.core.flow.openApi;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/**
 * Open-API parameters of agent handling (userid is the old spelling of userId).
 */
@Data
public class OpenApiWfAgentParamEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long userId;
    private Long userid;
    private Long agentUserId;
    private List<Long> requestIds;
    private String remark;
    private OpenApiRequestOperateOtherParamEntity otherParam;

    /*
     * Written out: Lombok makes neither getter of userId and userid, as their names differ only in
     * case.
     */
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }
}
