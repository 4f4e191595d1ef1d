/*
 * Deletes earlier sub-requests of a main request when the subworkflow detail setting enables this,
 * handing the deletion to SubRequestUtil. execute runs the deletion and reports the outcome as a
 * Boolean.
 */
package com.zalmevel.workflow.core.cmd.subwf;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.flow.SubRequestUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class DoDelOldSubRequestCmd extends AbstractCommonCommand<Boolean> {
    private long mainRequestId;
    private SubWfSetEntity subWfSet;
    private SubWfDetailSetEntity detailSetInfo;
    private WeaUser user;
    private boolean isET = false; // 是否是特约终止，默认普通归档
    private List<Long> createSubRequestIds;

    public DoDelOldSubRequestCmd(SubWfSetEntity subWfSet, SubWfDetailSetEntity detailSetInfo, WeaUser user, long mainRequestId, boolean isET) {
        this.createSubRequestIds = new ArrayList<>();
        this.subWfSet = subWfSet;
        this.detailSetInfo = detailSetInfo;
        this.user = user;
        this.mainRequestId = mainRequestId;
        this.isET = isET;
    }

    @Autowired
    SubRequestUtil subRequestUtil;

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        try {
            this.delOldSubRequest(subWfSet, detailSetInfo);
        } catch (Exception e) {
            // Any exception from the deletion is swallowed and reported as false, so callers see
            // only the flag.
            return false;
        }

        return true;
    }

    private void delOldSubRequest(SubWfSetEntity subWfSet, SubWfDetailSetEntity detailSetInfo) {
        // Only the value 1 enables deletion; any other value returns early, and execute still
        // reports true.
        if (detailSetInfo.getDelOldSubRequest() != 1) {
            return;
        }
        Set<String> triNodeId = new HashSet<>();
        if (isET) {
            triNodeId.add(subWfSet.getTriNodeId());
        }
        // The filter depends on isET. With it, a trigger node id such as "n5" gives the set {"n5"}
        // and a null detail id. Without it, the set stays empty and the detail setting's id is
        // passed instead.
        subRequestUtil.delSubRequest(String.valueOf(this.mainRequestId), triNodeId, isET ? null : detailSetInfo.getId(), createSubRequestIds, user);
    }


}
