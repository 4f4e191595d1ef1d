/*
 * Inserts a new sign configuration for one node and reports the DAO's affected-row count under the
 * key "row". Before the insert, the entity gets a generated id, the user's tenant key, the user id
 * as creator, and create and update times. NodeUtil.isFree on the node id sends the insert to
 * FreeNodeSignConfigDao or to NodeSignConfigDao.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.sign;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.engine.nodeset.dao.sign.FreeNodeSignConfigDao;
import com.zalmevel.workflow.engine.nodeset.dao.sign.NodeSignConfigDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class AddNodeSignConfigCmd extends AbstractCommonCommand<Map<String, Object>> {
    /**
     * Caller's entity. execute mutates it in place, so the caller's object holds the generated id
     * and audit fields afterwards.
     */
    private WfpNodeSignConfigEntity wfpNodeSignConfigEntity;

    @Autowired
    NodeSignConfigDao nodeSignConfigDao;

    @Autowired
    FreeNodeSignConfigDao freeNodeSignConfigDao;

    /**
     * The user goes into the inherited user field, which execute reads for the tenant key and
     * creator, so it must be non-null.
     */
    public AddNodeSignConfigCmd(WfpNodeSignConfigEntity wfpNodeSignConfigEntity, WeaUser user) {
        this.wfpNodeSignConfigEntity = wfpNodeSignConfigEntity;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        long row = 0;
        // A fresh id is generated on every execute, so running the same command twice inserts two
        // rows with different ids.
        wfpNodeSignConfigEntity.setId(IdGenerator.generate());
        wfpNodeSignConfigEntity.setTenantKey(this.user.getTenantKey());
        wfpNodeSignConfigEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        wfpNodeSignConfigEntity.setCreator(this.user.getUserId());
        // Create and update times come from two separate getCurrentDate calls.
        wfpNodeSignConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());

        //是否自由节点?
        if (NodeUtil.isFree(wfpNodeSignConfigEntity.getNodeId())) {
            row = freeNodeSignConfigDao.addSignConfig(wfpNodeSignConfigEntity);
        } else {
            row = nodeSignConfigDao.addSignConfig(wfpNodeSignConfigEntity);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("row", row);
        return result;
    }
}
