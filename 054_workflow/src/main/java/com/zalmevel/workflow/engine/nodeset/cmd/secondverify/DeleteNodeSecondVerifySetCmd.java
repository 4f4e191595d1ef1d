/*
 * Deletes second-verification settings by id within the user's tenant and evicts the cache entry
 * of each affected node. The node ids are fetched before the delete runs. Cache entries are
 * removed under the module key, the "NODESET_SECONDVERIFY" group and the node id as a string. The
 * result gives the row count and a status that is true only when at least one row was deleted. For
 * example, deleting ids [7, 8] that match two rows returns row 2 and status true.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.secondverify;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpDeleteNodeSecondVerifySetDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.nodeset.dao.secondverify.NodeSecondVerifyDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @ClassName DeleteNodeSecondVerifySetCmd
 * @Description 删除节点二次验证设置
 */
public class DeleteNodeSecondVerifySetCmd extends AbstractCommonCommand<Map<String,Object>> {
    private WfpDeleteNodeSecondVerifySetDTO wfpDeleteNodeSecondVerifySetDTO;

    @Autowired
    private NodeSecondVerifyDao nodeSecondVerifyDao;
    @Autowired
    BaseCache baseCache;

    public DeleteNodeSecondVerifySetCmd(WfpDeleteNodeSecondVerifySetDTO wfpDeleteNodeSecondVerifySetDTO , WeaUser user) {
        this.wfpDeleteNodeSecondVerifySetDTO = wfpDeleteNodeSecondVerifySetDTO;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        List<Long> ids = this.wfpDeleteNodeSecondVerifySetDTO.getIds();
        // This query runs before the delete, so the node ids are known when the cache is cleared
        // afterward.
        List<Long> nodeIdList = this.nodeSecondVerifyDao.getNodeIdList(this.user.getTenantKey(),ids);

        long row = -1;
        // The current time is passed with the tenant key and ids. The returned row count replaces
        // the -1 it was set to above.
        row = this.nodeSecondVerifyDao.batchDeleteNodeSecondVerifySet(this.user.getTenantKey(), ids,DateTimeUtil.getCurrentDate());
        if(nodeIdList.size() > 0){
            for (Long id : nodeIdList) {
                // One cache entry per node id is removed, and a node returned more than once is
                // simply deleted again.
                this.baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"NODESET_SECONDVERIFY",DataTransUtil.null2String(id));
            }
        }
        Map<String,Object> result  = new HashMap<>();
		result.put("row",row);
        result.put("status",row > 0);
		return result;
    }
}
