/*
 * Batch-maintains share settings for many workflows in table wfp_share_config. doGetLayout builds
 * the company-level share form and keeps three items. doSaveLayout reads the three optional fields
 * and resolves the target workflow ids. For each id it builds an insert row when no config exists,
 * or otherwise an update row, and merges share users according to the cover type. Updates and
 * inserts then go out in two batches, and a fixed success response is returned. doGetCfg supplies
 * no table config, because doSaveLayout names the columns itself.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.path.base;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.shareconfig.WfpShareConfigEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;
import com.zalmevel.workflow.engine.maintain.services.BatchMaintainUtilService;
import com.zalmevel.workflow.engine.maintain.util.WfpBatchMaintainUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.path.cmd.workflowshare.GetShareConfigFormCmd;
import com.zalmevel.workflow.pathdef.path.dao.shareconfig.ShareConfigDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 共享设置-批量维护实现类
 * </p>
 *
 */
@Component
@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW, card = WfpBatchMaintainCardEnum.PATH_BASE_SHAR_SET, enable = true, desc = "共享设置，批量维护实现类")
public class WfpBatchMaintainShareConfigImpl extends WfpBatchMaintainBaseHandler {

    @Autowired
    private WfpBatchMaintainUtil maintainUtil;

    @Autowired
    private ShareConfigDao shareConfigDao;

    @Autowired
    private BatchMaintainUtilService batchMaintainUtilService;

    @Autowired
    private MultiOrgUtil multiOrgUtil;

    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
        return null;
    }

    @Override
    public WeaForm doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        // The form is requested for the company belong type with id -1L, and it is then filtered
        // to the three editable items.
        WeaForm oldForm = CommandExecutorUtil.execute(new GetShareConfigFormCmd(WfpBelongType.COMPANY.getCode(), -1L, OrgUtil.getCurrentUser()));
        String[] itemNames = new String[]{
                "shareUsers",
                "defSharerCanViewComment",
                "allowAddNoDefShare"
        };
        return maintainUtil.filter(oldForm,itemNames,OrgUtil.getCurrentUser());
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity, WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        // Workflows without a share config row go to addList and become inserts; those with a row
        // go to updateList.
        List<LinkedHashMap<String, Object>> addList = new ArrayList<>();
        List<LinkedHashMap<String, Object>> updateList = new ArrayList<>();
        WeaUser currentUser = OrgUtil.getCurrentUser();
        Map<String,Object> formDatas = layoutDataEntity.getFormDatas();
        // A field left null was not submitted. Its column is left out of every line, so that
        // setting is not written.
        List<Map<String,Object>> shareUsers = null;
        String defSharerCanViewComment = null;
        String allowAddNoDefShare = null;

        if (formDatas.get("shareUsers") != null) {
            shareUsers = (List<Map<String,Object>>)formDatas.get("shareUsers");
        }
        if (formDatas.get("defSharerCanViewComment") != null) {
            defSharerCanViewComment = DataTransUtil.null2String(formDatas.get("defSharerCanViewComment"));
        }
        if (formDatas.get("allowAddNoDefShare") != null) {
            allowAddNoDefShare = DataTransUtil.null2String(formDatas.get("allowAddNoDefShare"));
        }
        // The service resolves the target ids from the range type, the history flag and any
        // explicit ids. Every id gets one DAO lookup below.
        List<Long> workflowIds = this.batchMaintainUtilService.getWorkflowIds(layoutDataEntity.getRangeType(), layoutDataEntity.getContainHistory(), layoutDataEntity.getWorkflowIds(), currentUser);
        for (Long workflowId : workflowIds) {
            LinkedHashMap<String, Object> line = new LinkedHashMap<>();
            if (defSharerCanViewComment != null) {
                // Only the exact string "true" maps to 1; any other value, such as "1" or "TRUE",
                // is stored as 0.
                int comment = "true".equals(defSharerCanViewComment) ? 1 : 0;
                line.put("def_sharer_can_view_comment", comment);
            }
            if (allowAddNoDefShare != null) {
                int share = "true".equals(allowAddNoDefShare) ? 1 : 0;
                line.put("allow_add_nodef_share", share);
            }

            WfpShareConfigEntity oldEntity = this.shareConfigDao.selectByWorkflowId(workflowId, currentUser.getTenantKey());
            if (oldEntity == null) {
                //  不存在 新增数据
                this.maintainUtil.generateDefaultValue(line, currentUser);
                line.put("workflowid", workflowId);
                // With an empty or missing share list, no org data is created and the insert row
                // has no share_users column.
                if (shareUsers != null && shareUsers.size() > 0) {
                    // Passing -1L with the flag true builds a new multi-org record from the
                    // submitted users, and the returned key is stored as share_users.
                    long foreignKey = this.maintainUtil.handlerOrgMultiData(-1L, shareUsers, MultiOrgSceneEnum.WFP_AUTHSET_SHARE, currentUser, true);
                    line.put("share_users", foreignKey);
                }
                addList.add(line);
                continue;
            }
            // 覆盖与不覆盖都直接修改已有数据
            // 是否覆盖；0-不覆盖，1-覆盖
            int coverType = layoutDataEntity.getCoverType();
            // Any cover type other than 0 or 1 skips the workflow entirely, so not even the two
            // flag columns are updated for it.
            if (coverType != 0 && coverType != 1) {
                continue;
            }

            line.put("update_time", DateTimeUtil.getCurrentDate());
            line.put("workflowid", workflowId);
            // A null shareUsers leaves share_users out of the update. A non-null but empty list
            // still goes through the comparison below.
            if (shareUsers != null) {
                List<BrowserDataDto> oldDatas = this.multiOrgUtil.getData(oldEntity.getShareUsers(), currentUser);
                // filterData keeps the submitted entries that match no old entry on both
                // _entityType and id, so it holds only the users being added.
                List<Map<String,Object>> filterData = shareUsers.stream().filter(x -> !oldDatas.stream()
                        .anyMatch(y -> y.get_entityType().equals(x.get("_entityType")) && y.getId().equals(x.get("id"))))
                        .collect(Collectors.toList());
                // Equal sizes with nothing new count as unchanged. For example, old {A,B} and
                // submitted {B,A} give an empty filterData, and share_users is left out of its line.
                if ((oldDatas.size() == shareUsers.size()) && (filterData.size() == 0)) {
                    // The row is still updated with the flags, update_time and workflowid, but
                    // share_users is left out.
                    updateList.add(line);
                    continue;
                }
                long foreignKey = -1L;
                // A stored key of 0 or below means the workflow has no share users record yet. A
                // new one is built from the submitted list, whatever the cover type.
                if (oldEntity.getShareUsers() <= 0L) {
                    //  原数据没有共享人员，新建组织数据
                    foreignKey = this.maintainUtil.handlerOrgMultiData(-1L, shareUsers, MultiOrgSceneEnum.WFP_AUTHSET_SHARE, currentUser, true);
                } else {
                    // Worked case: old {A,B} and submitted {B,C}. Cover type 1 rewrites the
                    // existing record to {B,C}; cover type 0 builds {A,B,C} below.
                    if(coverType == 1) {
                        // 直接覆盖
                        foreignKey = this.maintainUtil.handlerOrgMultiData(oldEntity.getShareUsers(), shareUsers, MultiOrgSceneEnum.WFP_AUTHSET_SHARE, currentUser, false);
                    } else {
                        // 追加共享（获取原有的共享用户，添加）
                        List<Map<String,Object>> finalUpdateDatas = new ArrayList<>();
                        // Old entries are rebuilt as id/_entityType maps, and only filterData is
                        // appended after them. This keeps users who already exist from being added
                        // twice.
                        for (BrowserDataDto oldData : oldDatas) {
                            Map<String,Object> map = new HashMap<>();
                            map.put("id", oldData.getId());
                            map.put("_entityType", oldData.get_entityType());
                            finalUpdateDatas.add(map);
                        }
                        for (Map<String, Object> filterMap : filterData) {
                            finalUpdateDatas.add(filterMap);
                        }
                        // 修改原组织切面
                        foreignKey = this.maintainUtil.handlerOrgMultiData(oldEntity.getShareUsers(), finalUpdateDatas, MultiOrgSceneEnum.WFP_AUTHSET_SHARE, currentUser, false);
                    }

                }
                line.put("share_users", foreignKey);
            }

            updateList.add(line);
        }
        // Updates run before inserts, and each batch runs only when its list is non-empty.
        if (updateList.size() > 0) {
            super.doBatchUpdateByWorkflowId("wfp_share_config", updateList, currentUser);
        }
        if (addList.size() > 0) {
            super.doBatchInsert("wfp_share_config", addList, layoutDataEntity);
        }
        Map<String, Object> response = new HashMap<>();
        response.put("result", true);
        // The response always reports success once both batches return; an exception from either
        // batch propagates out of this method instead.
        response.put("msg", SystemEnv.getHtmlLabelName(53537L, "保存成功！"));
        return response;
    }
}
