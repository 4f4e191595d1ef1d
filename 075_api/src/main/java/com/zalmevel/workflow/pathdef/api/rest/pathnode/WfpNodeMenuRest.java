package com.zalmevel.workflow.pathdef.api.rest.pathnode;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuExtendEntity;
import java.util.List;

/**
 * RPC interface of WfpNodeMenuRest; its methods are those that WfpNodeMenuRestImpl implements.
 */
public interface WfpNodeMenuRest {

    List<WfpCustomMenuExtendEntity> getCustomMenuExtendData(List<Long> menuExtendDetailIds, long userid);
}
