/*
 * Builds a list payload of receiver-range detail rows that belong to one main record and mode
 * type, within the current user's tenant. execute puts the rows from getDataList under "data" and
 * their count under "total". Each stored row becomes a display map: its type code is turned into a
 * name. Depending on that code, WfpReceiverRangeUtil adds resolved content entries, a member level
 * or job information, and a min-max security-level string is built here.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.receiver;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.ReceiverRangeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.ReceiverRangeDtDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpReceiverRangeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取收单范围明细列表
 */
public class GetReceiverRangeDtListCmd extends AbstractCommonCommand<Map<String, Object>> {

    /**
     * 主表id
     */
    private long mainId;
    /**
     * 类型
     */
    private int modetype;

    /**
     * Joins the minimum and maximum security level into one display string. For example, 2 and 9
     * become "2-9".
     */
    private static final String SEPARATOR = "-";

    @Autowired
    private ReceiverRangeDtDao receiverRangeDtDao;
    @Autowired
    private ReceiverRangeDao receiverRangeDao;
    @Autowired
    private WfpReceiverRangeUtil wfpReceiverRangeUtil;

    public GetReceiverRangeDtListCmd(long mainId, int modetype, WeaUser user) {
        this.mainId = mainId;
        this.modetype = modetype;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<>();
        List<Map<String, Object>> datas = getDataList();
        result.put("data", datas);
        // No paging is applied, so total always equals the number of rows returned in data.
        int total = datas.size();
        result.put("total", total);
        return result;
    }

    private List<Map<String, Object>> getDataList() {
        List<Map<String, Object>> datas = new ArrayList<>();
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        // Rows are limited to the caller's tenant, delete_type 0 and the given mainId and
        // modetype, and are sorted oldest first by create_time.
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("mainid", mainId);
        queryWrapper.eq("modetype", modetype);
        queryWrapper.orderByAsc("create_time");
        List<Map<String, Object>> entityList = receiverRangeDtDao.getRangeInfoList(null, queryWrapper);
        for (Map<String, Object> map : entityList) {
            Map<String, Object> item = new HashMap<>();
            item.put("id", DataTransUtil.null2String(map.get("id")));
            int objtype = DataTransUtil.getIntValue(map.get("objtype"));
            String rangeTypeName = wfpReceiverRangeUtil.getRangeTypeName(objtype);
            // "objtype" holds the display name, while "type" keeps the raw integer code, so
            // anything branching on the type must read "type".
            item.put("objtype", rangeTypeName);
            item.put("type", objtype);
            List<Map<String, Object>> content = new ArrayList<>();
            // 指定部门、分部、人员、角色、岗位
            if (objtype == 10
                    || objtype == 11
                    || objtype == 12
                    || objtype == 13
                    || objtype == 14) {
                // Types 10 to 14 do not hold their chosen ids inline. multi_key refers to an id
                // set read back through MultiDataUtilNew for the receiver-range scene, and those
                // ids are resolved into content entries for the type.
                long multi_key = DataTransUtil.getLongValue(map.get("multi_key"));
                List<Long> ids = MultiDataUtilNew.getData(multi_key, MultiDataSceneEnum.WFP_RECEIVER_RANGE, user);
                content = wfpReceiverRangeUtil.getContentList(ids, objtype, user);
                // 添加成员级别
                wfpReceiverRangeUtil.appendRoleLevelName(item, DataTransUtil.getIntValue(map.get("rolelevel")), objtype, user, false);
            }
            // 指定部门、分部、角色及所有人时，组装密级范围
            String seclevel = "";
            // Only types 10, 11, 13 and 15 get a range. Types 12 and 14 receive content but keep
            // seclevel as an empty string.
            if (objtype == 10
                    || objtype == 11
                    || objtype == 13
                    || objtype == 15) {
                int minSeclevel = DataTransUtil.getIntValue(map.get("min_seclevel"));
                int maxSeclevel = DataTransUtil.getIntValue(map.get("max_seclevel"));
                seclevel = minSeclevel + SEPARATOR + maxSeclevel;
            }
            // Job entries also get job details, read through the separate job scene rather than
            // the receiver-range scene.
            if (objtype == 14) {
                wfpReceiverRangeUtil.appendJobInfo(item, map, user, MultiDataSceneEnum.WFP_RECEIVER_RANGE_JOB);
            }
            // content stays an empty list for every type outside 10 to 14.
            item.put("content", content);
            item.put("seclevel", seclevel);
            int relationship = DataTransUtil.getIntValue(map.get("relationship"));
            String relationshipName = wfpReceiverRangeUtil.getRelationshipName(relationship);
            item.put("relationship", relationshipName);
            datas.add(item);
        }
        return datas;
    }

}
