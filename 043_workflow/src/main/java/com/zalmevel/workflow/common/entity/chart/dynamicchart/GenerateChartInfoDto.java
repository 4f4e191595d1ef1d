/*
 * Serializable carrier for two separate lists, path node entities and the link entities between
 * nodes. Lombok generates the accessors, and both lists stay null until they are set.
 */
package com.zalmevel.workflow.common.entity.chart.dynamicchart;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

@Getter
@Setter
public class GenerateChartInfoDto implements Serializable {
    private List<WfpNodeBaseEntity> nodeBaseEntityList;
    private List<WfpNodeLinkEntity> nodeLinkEntityList;
}
