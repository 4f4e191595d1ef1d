/*
 * Deletes a batch of sign group moulds named by the comma-separated "ids" request parameter,
 * scoped to the user's tenant. execute filters the ids and drops moulds that a layout sign-show
 * config refers to. It also drops moulds that SignGroupUtil maps to a non-empty list of workflow
 * ids. The remaining moulds are read first, to keep their names for logging, and then their
 * settings and relate rows are deleted with one shared timestamp. doWriteLog writes a single
 * delete audit entry for the batch, and execute returns false on blank input, when nothing is
 * left, or on any exception.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signgroup;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroup;
import com.zalmevel.workflow.common.entity.pathdef.signshow.WfpLayoutSignShowConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.applyset.dao.signgroup.SignGroupDao;
import com.zalmevel.workflow.engine.applyset.dao.signgroup.SignGroupRelateDao;
import com.zalmevel.workflow.engine.applyset.entity.signgroup.SignGroupLog;
import com.zalmevel.workflow.engine.applyset.util.signgroup.SignGroupUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangInputValueEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DeleteSignDetailSettingCmd extends AbstractCommonCommand<Boolean> {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    @Autowired
    SignGroupRelateDao signGroupRelateDao;
    @Autowired
    SignGroupDao signGroupDao;
    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;
    @Autowired
    SignGroupUtil signGroupUtil;
    /**
     * Holds the request so execute can read the "ids" parameter from it.
     */
    private HttpServletRequest request;

    public DeleteSignDetailSettingCmd(HttpServletRequest request, WeaUser user) {
        // The request and the inherited user field are set here, and the user's tenant key scopes
        // the DAO and util calls.
        this.request = request;
        this.user = user;
    }


    @Override
    public Boolean execute(CommandContext commandContext) {
        String ids = request.getParameter("ids");
        String tenantKey = user.getTenantKey();
        if(StringUtils.isBlank(ids)){
            logger.error("ids is null");
            return false;
        }
        try {
            // Unparsable tokens become 0 through NumberUtils.toLong, and anything of 1000 or less
            // is skipped. For "7,1001,abc,1002" idList becomes [1001, 1002]. Duplicate tokens stay
            // as separate entries.
            String[] idArray = ids.split(",");
            List<Long> idList = new ArrayList<>();
            for (String idToken : idArray){
                if(NumberUtils.toLong(idToken) > 1000){
                    idList.add(NumberUtils.toLong(idToken));
                }
            }
            // When no token passes the filter, this block is skipped and the method still returns
            // true.
            if(idList.size() > 0){

                // Finds layout sign-show configs that refer to any of the requested moulds.
                List<WfpLayoutSignShowConfigEntity> layoutSignGroupMould = signGroupDao.getLayoutSigngroupMouldByIds(idList, user.getTenantKey());
                if (null != layoutSignGroupMould) {
                    layoutSignGroupMould.stream()
                            .forEach(entity -> {
                               // Long.valueOf boxes the mould id, so List.remove(Object) removes
                               // it by value rather than by index. Only its first occurrence in
                               // idList is removed.
                               idList.remove(Long.valueOf(entity.getSignGroupMould()));
                            });
                }
                // The lookup runs on the already-reduced list. Moulds whose entry holds workflow
                // ids are dropped next.
                Map<Long, List<Long>> mouldMap = signGroupUtil.getOtherWorkflowIdByMouldIds(idList, user);
                if (null != mouldMap && !mouldMap.isEmpty()) {
                    Iterator<Map.Entry<Long, List<Long>>> it = mouldMap.entrySet().iterator();

                    while (it.hasNext()) {
                        Map.Entry<Long, List<Long>> entry = it.next();
                        long mouldId = entry.getKey();
                        List<Long> workflowIds = entry.getValue();
                        if (null != workflowIds && !workflowIds.isEmpty()) {
                            // mouldId is a primitive long, which cannot narrow to int, so it boxes
                            // and removes by value. For ids [1001, 1002, 1003], with 1002 used by
                            // a layout and a map of {1003: [55]}, only 1001 survives.
                            idList.remove(mouldId);
                        }

                    }
                }
                // If every mould is still in use, nothing is deleted and false is returned.
                if (idList.isEmpty()) {
                    return false;
                }


                // The moulds are read before deletion so their names are still available for the
                // log.
                List<WfpSigngroup> signgroups = signGroupDao.getSignGroupMould(idList, tenantKey);
                // One timestamp is shared by the mould delete and the relate delete.
                LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
                signGroupDao.deleteSignDetailSetting(idList, currentDate, tenantKey);
                // Relate rows are deleted by mould id, so rows tied to the removed moulds go with
                // them.
                signGroupRelateDao.deleteSignGroupSettingByMouldid(idList, currentDate, tenantKey);

                doWriteLog(signgroups);
            }
        }
        catch (Exception e) {
            // Any failure, including one after a delete call has run, is logged and reported as
            // false instead of propagated.
            logger.error("",e);
            return false;
        }
        return true;
    }

    /**
     * Returns null, so no BizLogContext is supplied here; doWriteLog writes the audit entry
     * directly.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * @description 批量删除后记录操作日志
     * @param signgroups
     */
    private void doWriteLog(List<WfpSigngroup> signgroups) {
        // A null list means no log is written.
        if (null != signgroups) {
            // A target id of -1 marks the entry as covering the whole batch rather than one mould.
            long targetId = -1L;  //目标记录的ID
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setSmallType(WfpLogSmallType.APPLY_SIGNGROUP_MOULD);
            logEntity.setTargetId(targetId + "");
            logEntity.setTargetName(SystemEnv.getHtmlLabelName(206777, "意见分组模板"));
            logEntity.setOperateType(WfLogOperateType.DELETE);
            // Maps mould id to mould name, with null names passed through null2String. The merge
            // function keeps the first name when an id repeats, so toMap does not throw.
            Map<Long, String> mouldNameMap = signgroups.stream()
                    .collect(Collectors.toMap(WfpSigngroup::getId, entity -> DataTransUtil.null2String(entity.getMouldName()), (o, n) -> o));
            Map<Long, WfpMultilangInputValueEntity> moduleNameMultilangMap = wfpMultiLangUtil.getListMutiLangInputValue4Set(mouldNameMap,WfpMultiLangTableFieldConfEnum.wfp_applyset_signgroup_mouldName,user);
            for (WfpSigngroup signgroup : signgroups) {
                //旧值
                SignGroupLog log = new SignGroupLog();
                log.setId(signgroup.getId());
                WfpMultilangInputValueEntity multiLang = moduleNameMultilangMap.get(signgroup.getId());
                // Uses the stored mould name when no multilingual value was found for this id.
                log.setMouldName(null == multiLang ? signgroup.getMouldName() : multiLang.getInputValue());
                logEntity.setOldValues(log, "wfp_signgroup", log.getId() + "", targetId + "", true);
                //新值
                SignGroupLog newlog = new SignGroupLog();
                newlog.setId(signgroup.getId());
                logEntity.setNewValues(newlog, "wfp_signgroup", log.getId() + "", targetId + "", true);
            }
            // One write after the loop records every deleted mould in a single audit entry.
            WfpLogCommonUtil.writeLog(logEntity,user);
        }
    }
}
