/*
 * Extends the flow-direction log business object with a list of operator-group detail records and
 * adds a factory for new instances. init fills only identity and audit fields, so the inherited
 * flow data and the operator list stay at their defaults until the setters fill them.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.flowinfo;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.FlowOptGroupDetailOperatorBo;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

@ApiModel("流程走向日志异步对象")
public class FlowInfoLogAsyncBean extends FlowInfoLogBo implements Serializable {
    private static final long serialVersionUID = -1545926057916819188L;

    /**
     * Null until the setter runs; the setter stores the caller's list itself.
     */
    List<FlowOptGroupDetailOperatorBo> flowOptGroupDetailOperatorBos;

    public List<FlowOptGroupDetailOperatorBo> getFlowOptGroupDetailOperatorBos() {
        return flowOptGroupDetailOperatorBos;
    }

    public void setFlowOptGroupDetailOperatorBos(List<FlowOptGroupDetailOperatorBo> flowOptGroupDetailOperatorBos) {
        this.flowOptGroupDetailOperatorBos = flowOptGroupDetailOperatorBos;
    }

    /**
     * Gives the record a generated id and links it to the main log by logId. Creator and tenant
     * key come from user, which must not be null because its getters are called directly. Delete
     * type starts at 0.
     */
    public static FlowInfoLogAsyncBean init(WeaUser
                                                    user,
                                            long logId) {
        FlowInfoLogAsyncBean flowInfoLogAsyncBean = new FlowInfoLogAsyncBean();
        flowInfoLogAsyncBean.setId(IdGenerator.generate());
        flowInfoLogAsyncBean.setLogId(logId);
        flowInfoLogAsyncBean.setCreator(user.getUserId());
        flowInfoLogAsyncBean.setTenantKey(user.getTenantKey());
        // One now() reading feeds both timestamps, so a new record's create and update times are
        // equal.
        LocalDateTime now = LocalDateTime.now();
        flowInfoLogAsyncBean.setCreateTime(now);
        flowInfoLogAsyncBean.setUpdateTime(now);
        flowInfoLogAsyncBean.setDeleteType(0);
        return flowInfoLogAsyncBean;
    }
}
