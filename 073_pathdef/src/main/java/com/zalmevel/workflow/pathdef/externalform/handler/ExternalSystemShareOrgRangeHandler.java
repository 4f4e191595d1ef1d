/*
 * Records a change to an external system's authorization range as a single update log on that
 * system. The system is loaded by source id and tenant; if none is found nothing is logged. Only
 * "add" and "delete" produce a log. Both data lists are normalized by getLogData, then the new
 * list (add) or the old list (delete) is split by fixedGrouping with 40, and each non-empty group
 * becomes one JSON entry in the log's new values.
 */
package com.zalmevel.workflow.pathdef.externalform.handler;

import com.alibaba.fastjson.JSON;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalSystemDao;
import com.zalmevel.workflow.pathdef.externalform.entity.WfpExternalSystemEntity;
import com.zalmevel.workflow.pathdef.global.annotation.ShareOrgRangeAnno;
import com.zalmevel.workflow.pathdef.global.entity.ShareOrgRangeHandlerParam;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.handler.ShareOrgRangeHandler;
import com.zalmevel.workflow.pathdef.global.util.ShareOrgRangeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The annotation binds this handler to the EXTERNAL_SYSTEM_AUTH_SET range type.
 */
@ShareOrgRangeAnno(types = WfpShareOrgRangeTypeEnum.EXTERNAL_SYSTEM_AUTH_SET)
public class ExternalSystemShareOrgRangeHandler implements ShareOrgRangeHandler {
    @Autowired
    private ShareOrgRangeUtil shareOrgRangeUtil;
    @Autowired
    private ExternalSystemDao externalSystemDao;

    @Override
    public void handler(WfpShareOrgRangeTypeEnum shareOrgRangeTypeEnum, ShareOrgRangeHandlerParam param) {
        WeaUser user = param.getUser();
        long sourceId = param.getSourceId();
        WfpExternalSystemEntity systemEntity = externalSystemDao.selectById(sourceId, user.getTenantKey());
        if (systemEntity == null) {
            // The return comes before any log data is built, so a missing system leaves no trace.
            return;
        }

        String operateType = param.getOperateType();
        List<Map<String, Object>> oldDatas = param.getOldDatas();// 根据需求详细类型需要对日志重新处理
        List<Map<String, Object>> newDatas = param.getNewDatas();
        oldDatas = shareOrgRangeUtil.getLogData(oldDatas);
        newDatas = shareOrgRangeUtil.getLogData(newDatas);

        // Any other operate type, such as an edit, ends here with no log written.
        if ("add".equals(operateType) || "delete".equals(operateType)) {
            Map<String, Object> newValue = new HashMap<>();
            List<List<Map<String, Object>>> list = null;
            // A delete logs the removed entries; an add logs the entries being added.
            if ("delete".equals(operateType)) {
                list = shareOrgRangeUtil.fixedGrouping(oldDatas, 40);
            } else {
                list = shareOrgRangeUtil.fixedGrouping(newDatas, 40);
            }
            for (int i = 0; i < list.size(); i++) {
                List<Map<String, Object>> _list = list.get(i);
                // Keys keep the group index i even when a group is skipped, so with group 1 empty
                // the keys would be _0 and _2.
                if (!_list.isEmpty()) {
                    Map<String, Object> operateMap = new HashMap<>();
                    operateMap.put("operateType", operateType);
                    operateMap.put("type", shareOrgRangeTypeEnum.getTypeid());
                    operateMap.put("authLog", _list);
                    newValue.put("shareOrgRangeOperateLog_" + i, JSON.toJSONString(operateMap));
                }
            }
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setSmallType(WfpLogSmallType.EXTERNAL_SYSTEM_TYPE);
            logEntity.setTargetId(sourceId + "");
            logEntity.setTargetName(systemEntity.getSystemName());
            logEntity.setOperatedesc(systemEntity.getSystemName());
            // The entry is always an UPDATE of the system; the real add or delete is carried
            // inside each JSON value.
            logEntity.setOperateType(WfLogOperateType.UPDATE);

            logEntity.setNewValues(newValue);
            WfpLogCommonUtil.writeLog(logEntity, user);
        }
    }
}
