/*
 * Fills in the columns of each copied base-table row when a workflow is saved as a new version or
 * copied. handler changes every row map in place and returns the same list. A new version gets the
 * next version number, the old workflow's active id and HISTORY status. A copy first goes to one
 * of three helpers, chosen by the "saveSrc" code in otherParams. It then starts its own version
 * chain under the new workflow id. The class annotation registers it for "wfp_base" at DEFAULT
 * level, which is how WfCnvSpecialHandlerUtil finds it.
 */
package com.zalmevel.workflow.engine.version.handler.impl.special;

import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpCreateClientTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveSrcEnum;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpBaseSetFormDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvSpecialImpl;
import com.zalmevel.workflow.engine.version.constant.WfCnvSpecialLevelEnum;
import com.zalmevel.workflow.engine.version.entity.WfCnvSpecialRequestEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvSpecialHandler;
import com.zalmevel.workflow.pathdef.global.util.WfDetachableUtil;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@WfCnvSpecialImpl(tableNames = "wfp_base", level = WfCnvSpecialLevelEnum.DEFAULT, desc = "存为新版/另存为主类替换")
public class WfCnvWfBaseSpecialHandlerImpl implements WfCnvSpecialHandler {
    private static Logger log = LoggerFactory.getLogger(WfCnvWfBaseSpecialHandlerImpl.class);
    /**
     * Written into workflowtype when a row has none, and always written by createByWorkflowId.
     */
    private static final long OTHER_TYPE = -1;
    /**
     * Used to check whether the tenant is detachable and to get its default detachable id.
     */
    @Autowired
    private WfDetachableUtil        wfDetachableUtil;
    /**
     * Supplies the current maximum version and the active workflow id of the old workflow.
     */
    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;

    /**
     * Returns the list it was given, with each map changed in place.
     */
    @Override
    public List<Map<String, Object>> handler(WfCnvSpecialRequestEntity requestParams) throws Exception {
        long oldWorkflowId = requestParams.getOldWorkflowId();
        WeaUser user = requestParams.getUser();
        SaveTypeEnum saveType = requestParams.getSaveType();
        List<Map<String, Object>> tableDatas = requestParams.getTableDatas();
        // Save types other than NEWVERSION and COPY only get the workflowtype default below.
        for (Map<String, Object> data : tableDatas) {
            if (SaveTypeEnum.NEWVERSION == saveType) {//存为新版
                // The new version number is the old workflow's current maximum plus one; if the
                // maximum is 3, versionid becomes 4. The delete-type argument is passed as null.
                data.put("versionid", workflowNewVersionUtil.getMaxVersionByWfIdAndDeleteType(oldWorkflowId, user, null) + 1);
                data.put("versiondesc", requestParams.getVersionDesc());
                // The row records the active workflow id looked up for the old workflow and is
                // stored with HISTORY status.
                data.put("activewfid", workflowNewVersionUtil.getActiveWfId(oldWorkflowId, user, false));
                data.put("status", WfpBaseStatus.HISTORY.getCode());
            }else if (SaveTypeEnum.COPY == saveType) { //另存为
                Map<String, Object> otherParams = requestParams.getOtherParams();
                // saveSrc is read as an int. A code that SaveSrcEnum does not know gives null,
                // which is replaced by COMMON and so reaches the default branch,
                // createByWorkflowId.
                SaveSrcEnum srcEnum = SaveSrcEnum.getSrc(DataTransUtil.getIntValue(otherParams.get("saveSrc")));
                if (srcEnum == null){
                    srcEnum = SaveSrcEnum.COMMON;
                }
                // The helpers run before the shared copy settings below, so they cannot change
                // versionid, fixed_version_id, activewfid or shortname.
                switch (srcEnum){
                    case IMPORT_BY_TEMPLATE:
                        importByTemplate(data,requestParams);
                        break;
                    case SAVE_AS_TEMPLATE:
                        saveAsTemplate(data,requestParams);
                        break;
                    default:
                        createByWorkflowId(data,requestParams);
                        break;
                }
                // A copy starts a new chain at version 1, with both the fixed version id and the
                // active id set to the new workflow id.
                data.put("versionid", 1);
                data.put("fixed_version_id", requestParams.getNewWorkflowId());
                data.put("activewfid", requestParams.getNewWorkflowId());
                // The short name is computed from the new workflow name by
                // WfGlobalUtil.convertToFirstPinYin.
                data.put("shortname", WfGlobalUtil.convertToFirstPinYin(requestParams.getNewWorkflowName()));
            }
            // Runs for every save type and only fills a missing or null value. importByTemplate
            // copies the type from its form, so a null type there ends up as OTHER_TYPE.
            if (data.get("workflowtype") == null ) {
                data.put("workflowtype", OTHER_TYPE); // 未设置流程类型时默认为其它
            }
        }
        return tableDatas;
    }


    @Override
    public void rollBack(WfCnvSpecialRequestEntity requestParams) throws Exception {

    }

    /**
     * 另存为模板
     */
    private void saveAsTemplate(Map<String, Object> data, WfCnvSpecialRequestEntity requestParams) {
        Map<String, Object> otherParams = requestParams.getOtherParams();
        data.put("workflowname", requestParams.getNewWorkflowName());
        data.put("workflowdesc", requestParams.getPathDesc());
        data.put("status", WfpBaseStatus.TEMPLATE.getCode());
        data.put("belong_type", WfpBelongType.COMPANY.getCode());
        boolean detachable = wfDetachableUtil.isDetachable(requestParams.getUser().getTenantKey());
        if(detachable){
            // subCompanyId in otherParams is converted with DataTransUtil.getLongValue.
            long subCompanyId = DataTransUtil.getLongValue(otherParams.get("subCompanyId"));
            data.put("subcompanyid", subCompanyId);
        }
    }

    /**
     * 按流程复制
     */
    private void createByWorkflowId(Map<String, Object> data, WfCnvSpecialRequestEntity requestParams) throws Exception {
        Boolean onlyCopyForm = requestParams.isOnlyCopyForm();
        WfpBelongType belongType = requestParams.getBelongType();
        WeaUser user = requestParams.getUser();
        data.put("workflowdesc", requestParams.getPathDesc());
        // && binds tighter than ||, so isfree becomes 1 in any of three cases: onlyCopyForm is
        // true, the belong type code is 0, or the copy moves a member workflow to a team.
        if(null != onlyCopyForm && onlyCopyForm.equals(true) || belongType.getCode() == 0 || requestParams.isMemberToTeam()) {
            data.put("isfree", 1);
        }
        boolean detachable = wfDetachableUtil.isDetachable(user.getTenantKey());
        // A member-to-team copy in a detachable tenant takes the tenant's default detachable id.
        // An id of 0 or less throws, which aborts the whole handler call.
        if(requestParams.isMemberToTeam() && detachable) {
            long detachableId = wfDetachableUtil.getDetachableId(user.getTenantKey());
            if(detachableId <= 0){
                log.info("dev=====WfCnvWfBaseSpecialHandlerImpl=====获取默认分权机构异常,detachableId"+ detachableId
                        +"==tenantKey:"+user.getTenantKey()+"==userid:"+user.getUserId()+"==workflowid:"+requestParams.getOldWorkflowId());
                throw new Exception("获取默认分权机构异常!");
            }
            data.put("subcompanyid", detachableId);
        }
        // Status starts as VALID. Only the non-personal branch below can lower it.
        data.put("status", WfpBaseStatus.VALID.getCode());
        // 个人版：重置分权机构与新建入口相关设置
        if (belongType == WfpBelongType.PERSONAL) {
            // Personal copies reset subcompanyid to 0, overriding any id set above, and switch off
            // all create-entry settings.
            data.put("subcompanyid", 0);
            data.put("create_pc_show", 0);
            data.put("create_mobile_show", 0);
            data.put("create_client", 0);
        }else{ //非个人版
            Map<String, Object> otherParams = requestParams.getOtherParams();
            // A supplied status is used only when it equals INVALID; any other value leaves the
            // row VALID.
            if( otherParams != null && otherParams.containsKey("status") && DataTransUtil.getIntValue(otherParams.get("status")) == WfpBaseStatus.INVALID.getCode()){
                data.put("status", WfpBaseStatus.INVALID.getCode());
            }
        }
        data.put("belong_type", belongType.getCode());
        data.put("workflowname", requestParams.getNewWorkflowName());
        // workflowtype is forced to OTHER_TYPE whatever the source row held.
        data.put("workflowtype", OTHER_TYPE);
    }

    /**
     * 从模板中导入
     */
    private void importByTemplate(Map<String, Object> data, WfCnvSpecialRequestEntity requestParams) {
        Map<String, Object> otherParams = requestParams.getOtherParams();
        WfpBaseSetFormDTO wfpBaseSetFormDTO = (WfpBaseSetFormDTO) otherParams.get("wfpBaseSetFormDTO");
        data.put("workflowdesc", requestParams.getPathDesc());
        data.put("isfree", wfpBaseSetFormDTO.getIsFree());
        // An importSrc of "template" keeps the row a template. Any other source takes the DTO's
        // status, converted to an int.
        if("template".equals(wfpBaseSetFormDTO.getImportSrc())){
            data.put("status", WfpBaseStatus.TEMPLATE.getCode());
        }else{
            data.put("status", DataTransUtil.getIntValue(wfpBaseSetFormDTO.getStatus()));
        }
        data.put("belong_type", WfpBelongType.COMPANY.getCode());
        data.put("workflowname", requestParams.getNewWorkflowName());
        data.put("workflowtype", wfpBaseSetFormDTO.getWorkflowType());
        boolean detachable = wfDetachableUtil.isDetachable(requestParams.getUser().getTenantKey());
        if(detachable){
            data.put("subcompanyid", wfpBaseSetFormDTO.getSubCompanyId());
        }
        // create_client is set only when the code maps to a known WfpCreateClientTypeEnum;
        // otherwise the copied value stays.
        WfpCreateClientTypeEnum controlTypeEnum = WfpCreateClientTypeEnum.getType(DataTransUtil.getIntValue(wfpBaseSetFormDTO.getCreateClient()));
        if(controlTypeEnum!=null){
            data.put("create_client", controlTypeEnum.getType());
        }
        List<String> pcShowStr = wfpBaseSetFormDTO.getCreatePcShow();
        // The flag is 1 only when the list contains "1": ["0","1"] gives 1, while null or ["0"]
        // gives 0.
        boolean pcShow = pcShowStr != null && pcShowStr.contains("1") ? true : false;
        data.put("create_pc_show", BoolTransUtil.toInt(pcShow));
        List<String> mobileShowStr = wfpBaseSetFormDTO.getCreateMobileShow();
        boolean mobileShow = mobileShowStr != null && mobileShowStr.contains("1") ? true : false;
        data.put("create_mobile_show", BoolTransUtil.toInt(mobileShow));
    }
}
