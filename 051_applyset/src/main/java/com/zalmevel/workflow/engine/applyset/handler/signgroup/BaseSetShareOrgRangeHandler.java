/*
 * Writes an operation log entry when a share range on the global settings is added to or deleted
 * from; the range kinds covered are the allow-all-person and full-chart blacklists and whitelists
 * listed in the annotation. The handler runs the old and new entries through ShareOrgRangeUtil and
 * groups one side with fixedGrouping. Each non-empty group is serialised to JSON under an indexed
 * key. The resulting map and a localised label go to WfpLogCommonUtil.writeLog as an update on the
 * source id.
 */
package com.zalmevel.workflow.engine.applyset.handler.signgroup;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.annotation.ShareOrgRangeAnno;
import com.zalmevel.workflow.pathdef.global.entity.ShareOrgRangeHandlerParam;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.handler.ShareOrgRangeHandler;
import com.zalmevel.workflow.pathdef.global.util.ShareOrgRangeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@ShareOrgRangeAnno(types = {
        // 全局设置-允许使用-"所有人"类型-白名单-黑名单
        // 流程查看容器-可查看完整流程图-白名单-黑名单
        WfpShareOrgRangeTypeEnum.ALLOW_ALL_PERSON_BLACKLIST,
        WfpShareOrgRangeTypeEnum.ALLOW_ALL_PERSON_WHITELIST,
        WfpShareOrgRangeTypeEnum.CHART_ALL_ISOPEN_BLACKLIST,
        WfpShareOrgRangeTypeEnum.CHART_ALL_ISOPEN_WHITELIST})
public class BaseSetShareOrgRangeHandler implements ShareOrgRangeHandler {
    @Autowired
    private ShareOrgRangeUtil shareOrgRangeUtil;

    @Override
    public void handler(WfpShareOrgRangeTypeEnum shareOrgRangeTypeEnum, ShareOrgRangeHandlerParam param) {
        // 操作用户
        WeaUser user = param.getUser();
        // 资源id - 全局设置id,流程查看容器id
        long sourceId = param.getSourceId();
        // 操作类型
        String operateType = param.getOperateType();
        // 赋权数据的集合
        List<Map<String, Object>> oldDatas = param.getOldDatas();
        List<Map<String, Object>> newDatas = param.getNewDatas();
        // Both lists pass through getLogData before the operation check, so this runs even for
        // operation types that end up writing nothing.
        oldDatas = shareOrgRangeUtil.getLogData(oldDatas);
        newDatas = shareOrgRangeUtil.getLogData(newDatas);
        // Only add and delete produce a log; any other operation type leaves the method without
        // writing anything.
        if ("add".equals(operateType) || "delete".equals(operateType)) {
            Map<String,Object> newValue = new HashMap<>();
            List<List<Map<String, Object>>> list = null;
            // A delete logs the entries that existed before the change, and an add logs the
            // entries being introduced, each grouped with a size of 40.
            if("delete".equals(operateType)) {
                list = shareOrgRangeUtil.fixedGrouping(oldDatas, 40);
            } else {
                list = shareOrgRangeUtil.fixedGrouping(newDatas, 40);
            }
            for(int i = 0; i < list.size(); i++) {
                List<Map<String, Object>> _list = list.get(i);
                // Empty groups are skipped but i keeps counting, so keys can have gaps: groups of
                // sizes 40, 0 and 5 give only shareOrgRangeOperateLog_0 and
                // shareOrgRangeOperateLog_2.
                if(!_list.isEmpty()) {
                    Map<String,Object> operateMap = new HashMap<>();
                    operateMap.put("operateType",operateType);
                    operateMap.put("type",shareOrgRangeTypeEnum.getTypeid());
                    operateMap.put("authLog",_list);
                    newValue.put("shareOrgRangeOperateLog_" + i, JSON.toJSONString(operateMap));
                }
            }
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setSmallType(WfpLogSmallType.APPLY_BASESET);
            logEntity.setTargetId(sourceId + "");
            String targetName = "";
            switch (shareOrgRangeTypeEnum) {
                case ALLOW_ALL_PERSON_BLACKLIST:
                    // 允许使用-"所有人"类型-黑名单
                    targetName = SystemEnv.getHtmlLabelName(212482L, "允许使用”所有人“类型 - 黑名单");
                    break;
                case ALLOW_ALL_PERSON_WHITELIST:
                    // 允许使用-"所有人"类型-白名单
                    targetName = SystemEnv.getHtmlLabelName(212481L, "允许使用”所有人“类型 - 白名单");
                    break;
                case CHART_ALL_ISOPEN_BLACKLIST:
                    // 可查看完整流程图-黑名单
                    targetName = SystemEnv.getHtmlLabelName(212483L, "可查看完整流程图 - 黑名单");
                    break;
                case CHART_ALL_ISOPEN_WHITELIST:
                    // 可查看完整流程图-白名单
                    targetName = SystemEnv.getHtmlLabelName(212484L, "可查看完整流程图 - 白名单");
                    break;
                // Reached only if this handler is called with a type outside the four cases above;
                // the enum's own description is then used as the label.
                default:
                    targetName = shareOrgRangeTypeEnum.getDesc();
                    break;
            }
            // The same localised label serves as both target name and operation description.
            logEntity.setTargetName(targetName);
            logEntity.setOperatedesc(targetName);
            logEntity.setOperateType(WfLogOperateType.UPDATE);
            logEntity.setNewValues(newValue);
            // Recorded as an UPDATE of the setting whether the operation was add or delete; the
            // add or delete distinction is kept inside each JSON entry.
            WfpLogCommonUtil.writeLog(logEntity, user);
        }
    }
}
