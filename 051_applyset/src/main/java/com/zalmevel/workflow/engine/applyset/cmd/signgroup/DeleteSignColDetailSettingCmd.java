/*
 * Deletes a batch of sign group column settings named by the comma-separated "ids" request
 * parameter, scoped to the user's tenant. execute filters the ids and checks them against sign
 * group relate records. It reads the remaining columns before deleting them so their names are
 * still available, then deletes the column rows and their detail rows with one shared timestamp.
 * doWriteLog turns that pre-delete snapshot into a single delete audit entry. The result is false
 * on blank input, when no id is left to delete, or on any exception.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signgroup;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroupCol;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroupRelate;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.applyset.dao.signgroup.SignGroupColDao;
import com.zalmevel.workflow.engine.applyset.dao.signgroup.SignGroupColDtDao;
import com.zalmevel.workflow.engine.applyset.dao.signgroup.SignGroupRelateDao;
import com.zalmevel.workflow.engine.applyset.entity.signgroup.SignGroupColLog;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangInputValueEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DeleteSignColDetailSettingCmd extends AbstractCommonCommand<Boolean> {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    @Autowired
    SignGroupRelateDao signGroupRelateDao;
    @Autowired
    SignGroupColDao signGroupColDao;
    @Autowired
    SignGroupColDtDao signGroupColDtDao;

    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;
    /**
     * Holds the request so execute can read the "ids" parameter from it.
     */
    private HttpServletRequest request;

    public DeleteSignColDetailSettingCmd(HttpServletRequest request, WeaUser user) {
        // The request and the inherited user field are set here, and the user's tenant key scopes
        // every DAO call in execute.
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
            // Tokens that do not parse become 0 through NumberUtils.toLong, and any value of 1000
            // or less is skipped. For "5,1001,x,2002" idList becomes [1001, 2002]. Duplicate
            // tokens are kept as separate entries.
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
                List<WfpSigngroupRelate> signgroupRelateList = signGroupRelateDao.getSignGroupRelateByIds(idList, tenantKey);
                // A null result from the relate lookup leaves idList unchanged.
                if(signgroupRelateList != null){
                    signgroupRelateList.stream()
                            .forEach(signgroupRelate -> {
                                idList.remove(signgroupRelate.getSignColid());
                            });
                }
                // If the relate check left no ids, nothing is deleted and false is returned.
                if(idList.isEmpty()){
                    return false;
                }
                // The columns are read before the delete calls so the log can still show their
                // group names.
                List<WfpSigngroupCol> signgroupColList = signGroupColDao.getSignColumnListAndSettingByIdList(idList, tenantKey);
                // Both delete calls share one timestamp, so column rows and their detail rows get
                // the same deletion time.
                LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
                signGroupColDao.deleteSignColDetailSetting(idList, currentDate, tenantKey);
                signGroupColDtDao.deleteSignDetailSettingByListId(idList, currentDate, tenantKey);

                doWriteLog(signgroupColList);
            }
        }
        catch (Exception e) {
            // Any failure, including one thrown after a delete call has run, is logged and turned
            // into false rather than propagated.
            logger.error("Exception", e);
            return false;
        }
        return true;
    }

    /**
     * Returns null, so this command supplies no BizLogContext; the audit entry is built in
     * doWriteLog instead.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * @description 批量删除后记录操作日志
     * @param  signgroupColList
     */
    private void doWriteLog(List<WfpSigngroupCol> signgroupColList) {
        // A null list skips logging entirely.
        if (null != signgroupColList) {
            // The whole batch shares one log entry, so its target id is -1 rather than the id of a
            // single record.
            long targetId = -1L;  //目标记录的ID
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setSmallType(WfpLogSmallType.APPLY_SIGNGROUP_GROUP);
            logEntity.setTargetId(targetId + "");
            logEntity.setTargetName(SystemEnv.getHtmlLabelName(206778, "显示内容模板"));
            logEntity.setOperateType(WfLogOperateType.DELETE);

            // Maps column id to group name, with null names passed through null2String. On a
            // duplicate id the first entry wins, so toMap does not throw.
            Map<Long, String> groupNameMap = signgroupColList.stream()
                    .collect(Collectors.toMap(WfpSigngroupCol::getId, entity -> DataTransUtil.null2String(entity.getGroupName()), (o, n) -> o));
            Map<Long, WfpMultilangInputValueEntity> groupNameMultilangMap = wfpMultiLangUtil.getListMutiLangInputValue4Set(groupNameMap,WfpMultiLangTableFieldConfEnum.wfp_applyset_signgroup_groupName,user);
            for (WfpSigngroupCol signgroupCol : signgroupColList) {
                //旧值
                SignGroupColLog log = new SignGroupColLog();
                log.setId(signgroupCol.getId());
                WfpMultilangInputValueEntity multiLang = groupNameMultilangMap.get(signgroupCol.getId());
                // Falls back to the stored group name when no multilingual value exists for this
                // id.
                log.setGroupName(null == multiLang ? signgroupCol.getGroupName() : multiLang.getInputValue());
                logEntity.setOldValues(log, "wfp_signgroup_col", log.getId() + "", targetId + "", true);
                //新值
                SignGroupColLog newlog = new SignGroupColLog();
                newlog.setId(signgroupCol.getId());
                logEntity.setNewValues(newlog, "wfp_signgroup_col", log.getId() + "", targetId + "", true);
            }
            // Written once after the loop, so every deleted column lands in the same audit entry.
            WfpLogCommonUtil.writeLog(logEntity,user);
        }
    }
}
