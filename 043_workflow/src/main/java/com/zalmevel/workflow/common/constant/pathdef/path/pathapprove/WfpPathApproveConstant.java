/*
 * Holds constants for the path-approval interface: a business data key and three lists of flow
 * status ids. The lists are built once in a static block from WfpPathApproveFlowStatusEnum, so the
 * enum's ids decide their contents.
 */
package com.zalmevel.workflow.common.constant.pathdef.path.pathapprove;

import java.util.ArrayList;
import java.util.List;

public class WfpPathApproveConstant {
    public static String BUSINESS_DATA = "PATH_APPROVE";

    public static List<Integer> approvingFlowStatus = null;

    public static List<Integer> endFlowStatus = null;

    public static List<Integer> stopFlowStatus = null;

    static{
        approvingFlowStatus = new ArrayList<>(1);
        approvingFlowStatus.add(WfpPathApproveFlowStatusEnum.APPROVING.getId());

        // The end statuses are ids 3, 4, 5, 2 and 6, which covers every status except APPROVING.
        endFlowStatus = new ArrayList<>(4);
        endFlowStatus.add(WfpPathApproveFlowStatusEnum.DELETE.getId());
        endFlowStatus.add(WfpPathApproveFlowStatusEnum.STOP.getId());
        endFlowStatus.add(WfpPathApproveFlowStatusEnum.CANCEL.getId());
        endFlowStatus.add(WfpPathApproveFlowStatusEnum.END.getId());
        endFlowStatus.add(WfpPathApproveFlowStatusEnum.FORCE_END.getId());

        // The stop statuses are the end set without END, that is ids 3, 4, 5 and 6.
        stopFlowStatus = new ArrayList<>(3);
        stopFlowStatus.add(WfpPathApproveFlowStatusEnum.DELETE.getId());
        stopFlowStatus.add(WfpPathApproveFlowStatusEnum.STOP.getId());
        stopFlowStatus.add(WfpPathApproveFlowStatusEnum.CANCEL.getId());
        stopFlowStatus.add(WfpPathApproveFlowStatusEnum.FORCE_END.getId());
    }
}
