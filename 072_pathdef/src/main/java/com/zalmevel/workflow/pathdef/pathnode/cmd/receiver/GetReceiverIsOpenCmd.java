/*
 * Looks up receiver range records for a list of keys within the user's tenant and returns each
 * record's isopen value, keyed by the record id as a string. The caller supplies the keys and the
 * user when building the command. execute then runs one DAO query and folds the rows into a map.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.receiver;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpReceiverRangeEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.ReceiverRangeDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetReceiverIsOpenCmd extends AbstractCommonCommand<Map<String,Object>> {

    @Autowired
    private ReceiverRangeDao receiverRangeDao;
    /**
     * Range ids, passed to the DAO as given.
     */
    private List<Long> receiverRangeKeys;

    public GetReceiverIsOpenCmd(List<Long> receiverRangeKeys,WeaUser user) {
        this.receiverRangeKeys = receiverRangeKeys;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * 批量查询接收人范围是否是开启状态
     */
    @Override
    public Map<String,Object> execute(CommandContext commandContext) {
        Map<String,Object> result = new HashMap<>();
        List<WfpReceiverRangeEntity> wfpReceiverRangeEntities = receiverRangeDao.selectByIds(receiverRangeKeys,user.getTenantKey());
        // A null DAO result leaves the empty map in place, so callers never receive null.
        if (wfpReceiverRangeEntities != null) {
            // Ids pass through null2String, so id 5 becomes key "5". When two rows share an id,
            // the merge function keeps the first. Collectors.toMap rejects null values, so every
            // row needs a non-null isopen.
            result = wfpReceiverRangeEntities.stream().collect(Collectors.toMap(t -> DataTransUtil.null2String(t.getId()), WfpReceiverRangeEntity::getIsopen, (v1, v2) -> v1));
        }
        return result;
    }
}
