/*
 * Serializable carrier for node and link entity lists, plus workflow, template and user ids and
 * segment and update flags, all read and written through Lombok-generated methods.
 */
package com.zalmevel.workflow.common.entity.chart.dynamicchart;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

@Setter
@Getter
public class ModifyAuthRespChartInfoDto implements Serializable {
    private List<WfpNodeBaseEntity> nodeBaseEntityList;
    private List<WfpNodeLinkEntity> nodeLinkEntityList;
    private long workflowId;
    /**
     * For a primitive boolean named isSegment, Lombok drops the prefix and generates isSegment()
     * and setSegment(boolean); isUpdate gets isUpdate() and setUpdate(boolean) in the same way.
     */
    private boolean isSegment;
    private long templateId;
    private long userId;
    private boolean isUpdate;
}
