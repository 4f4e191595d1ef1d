/*
 * Batch-maintains the maintenance, statistics and statistics-export permission settings of
 * workflow paths across many workflows at once. doGetLayout builds the permission form and keeps
 * only those three items. doSaveLayout reads the same three keys from the submitted form and
 * resolves the target workflow ids. For each workflow and each submitted list it calls
 * doSaveAuthInfo, which syncs the org-structure data through MultiOrgUtil and queues either a new
 * or an updated wfp_auth row. The queued rows are written after the loop: updates through
 * doBatchUpdate, then inserts through the base handler.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.path.base;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpAuthTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.auth.WfpAuthEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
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
import com.zalmevel.workflow.pathdef.path.cmd.auth.GetAuthInfoFormCmd;
import com.zalmevel.workflow.pathdef.path.dao.auth.AuthInfoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 路径基础设置权限设置，批量维护实现类
 *
 */
@Component
@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW, card = WfpBatchMaintainCardEnum.PATH_BASE_AUTH_SET, enable = true,
        desc = "路径权限设置，批量维护实现类")
public class WfpBatchMaintainPathAuthSetImpl extends WfpBatchMaintainBaseHandler {
    private static Logger log = LoggerFactory.getLogger(WfpBatchMaintainPathAuthSetImpl.class);

    @Autowired
    private AuthInfoDao authInfoDao;

    @Autowired
    private MultiOrgUtil multiOrgUtil;

    @Autowired
    private WfpBatchMaintainUtil maintainUtil;

    @Autowired
    private BatchMaintainUtilService batchMaintainUtilService;

    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
        return null;
    }

    @Override
    public WeaForm doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        WeaUser weaUser = OrgUtil.getCurrentUser();
        // Builds the full permission form through the command executor; the item names below must
        // match the keys doSaveLayout reads back from formDatas.
        WeaForm oldForm = CommandExecutorUtil.execute(new GetAuthInfoFormCmd(-1, weaUser, false, "baseSet"));
        //只保留部分布局项
        String[] itemNames = new String[] {"maintenance", "statistics", "statisticsExport"};
        return maintainUtil.filter(oldForm, itemNames, weaUser);
    }

    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity,
        WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        //没有要保存的内容时直接返回空结果
        Map<String, Object> formDatas = layoutDataEntity.getFormDatas();
        List<Map<String, Object>> maintenanceList = null;
        List<Map<String, Object>> statisticsList = null;
        List<Map<String, Object>> statisticsExportList = null;
        // Each key is optional: a missing or null value leaves its list null, and that permission
        // type is skipped for every workflow. An empty list still counts as submitted.
        if (formDatas.get("maintenance") != null) {
            maintenanceList = (List<Map<String, Object>>)formDatas.get("maintenance");
        }
        if (formDatas.get("statistics") != null) {
            statisticsList = (List<Map<String, Object>>)formDatas.get("statistics");
        }
        if (formDatas.get("statisticsExport") != null) {
            statisticsExportList = (List<Map<String, Object>>)formDatas.get("statisticsExport");
        }
        // With none of the three lists present, an empty map is returned with no result or msg
        // entries, and nothing is queried or written.
        if (maintenanceList == null && statisticsList == null && statisticsExportList == null) {
            return new HashMap<>();
        }
        List<LinkedHashMap<String, Object>> addList = new ArrayList<>();//新增的路径权限集合
        List<LinkedHashMap<String, Object>> updateList = new ArrayList<>();//更新的路径权限集合
        // The workflows to change come from the range type, the history flag and the explicitly
        // chosen ids, resolved for the current user.
        List<Long> workflowIds = batchMaintainUtilService.getWorkflowIds(layoutDataEntity.getRangeType(),
            layoutDataEntity.getContainHistory(), layoutDataEntity.getWorkflowIds(),
            OrgUtil.getCurrentUser());
        // Each doSaveAuthInfo call appends at most one row to the shared addList or updateList.
        // For example, two workflows with maintenance and statistics submitted give four calls and
        // up to four rows.
        for (Long workflowId : workflowIds) {
            if (maintenanceList != null) {
                doSaveAuthInfo(workflowId, WfpAuthTypeEnum.PATH, MultiOrgSceneEnum.WFP_BASSET_PATH_AUTH,
                    maintenanceList, addList, updateList, layoutDataEntity);
            }
            if (statisticsList != null) {
                doSaveAuthInfo(workflowId, WfpAuthTypeEnum.STATISTICS, MultiOrgSceneEnum.WFP_AUTHSET_STATISTICS,
                    statisticsList, addList, updateList, layoutDataEntity);
            }
            if (statisticsExportList != null) {
                doSaveAuthInfo(workflowId, WfpAuthTypeEnum.OUTPUT, MultiOrgSceneEnum.WFP_AUTHSET_OUTPUT,
                    statisticsExportList, addList, updateList, layoutDataEntity);
            }
        }

        //批量更新和新增数据
        if (updateList.size() > 0) {
            // Rows for existing records are written first, then the rows for records that did not
            // exist yet.
            doBatchUpdate(updateList);
        }
        if (addList.size() > 0) {
            super.doBatchInsert("wfp_auth", addList, layoutDataEntity);
        }
        Map<String, Object> response = new HashMap<>();
        response.put("result", true);
        response.put("msg", SystemEnv.getHtmlLabelName(53537, "保存成功！"));
        return response;
    }

    /**
     * 更新权限信息
     *
     * @param workflowId
     * @param authType
     * @param orgSceneEnum
     * @param newDatas
     * @param addList
     * @param updateList
     * @param layoutDataEntity
     */
    private void doSaveAuthInfo(long workflowId, WfpAuthTypeEnum authType, MultiOrgSceneEnum orgSceneEnum,
        List<Map<String, Object>> newDatas, List<LinkedHashMap<String, Object>> addList,
        List<LinkedHashMap<String, Object>> updateList, WfpMaintainLayoutDataEntity layoutDataEntity) {
        LinkedHashMap<String, Object> line = new LinkedHashMap<>();//wfp_auth表的记录
        // The same sub-department flag is applied to every workflow and permission type in this
        // batch.
        int containSubDept = layoutDataEntity.getContainSubDept();//是否包含次级部门
        WeaUser weaUser = OrgUtil.getCurrentUser();
        // The existing record is looked up by workflow, permission type and tenant, and that
        // lookup decides insert versus update.
        WfpAuthEntity oldEntity = authInfoDao.selectByWorkflowId(workflowId, authType, weaUser.getTenantKey());//先查询旧数据
        if (oldEntity == null) { //如果数据不存在，新增数据
            // A new row gets default column values first. foreign_key stays -1 when the list is
            // empty, so no org-structure data is created.
            maintainUtil.generateDefaultValue(line, weaUser);
            line.put("workflowid", workflowId);
            line.put("auth_type", authType.getCode());
            line.put("contain_sub_dept", containSubDept);
            long foreignKey = -1;//ces记录id
            if (newDatas.size() > 0) {//组织结构框有要保存的数据，调用接口新增数据
                foreignKey = multiOrgUtil.addData(newDatas, orgSceneEnum, weaUser);
            }
            line.put("foreign_key", foreignKey);
            addList.add(line);
        } else { //存在有旧数据
            //覆盖方式既不是追加(0)也不是覆盖(1)时，不处理wfp_auth数据
            int coverType = layoutDataEntity.getCoverType();
            // This check only guards existing records; rows for missing records are added above
            // whatever the cover type.
            if (coverType != 0 && coverType != 1) {
                return;
            }
            List<BrowserDataDto> oldDatas = multiOrgUtil.getData(oldEntity.getForeignKey(), weaUser);//查询组织结构旧数据，用于追加数据比较
            //遍历旧数据，过滤出需要新增的新数据
            List<Map<String, Object>> filterData = newDatas.stream().filter(x -> !oldDatas.stream()
                .anyMatch(y -> y.get_entityType().equals(x.get("_entityType")) && y.getId().equals(x.get("id")))).collect(Collectors.toList());
            //新旧数据一致则不更新
            if (oldDatas.size() == newDatas.size() && filterData.size() == 0 && oldEntity.getContainSubDept() == containSubDept) {
                return;
            }
            // Unlike inserts, update rows get no generated defaults, only the update time and the
            // changed columns.
            line.put("update_time", DateTimeUtil.getCurrentDate());//更新时间
            line.put("workflowid", workflowId);
            line.put("auth_type", authType.getCode());
            line.put("contain_sub_dept", containSubDept);
            long foreignKey = -1;//ces记录id
            // When the old record has no linked org data, a new org record is created from the
            // submitted list for both cover types.
            if (oldEntity.getForeignKey() <= 0) { //旧table没有记录ForeignKey，调用接口新增数据
                foreignKey = multiOrgUtil.addData(newDatas, orgSceneEnum, weaUser);
            } else {
                if (coverType == 1) { //覆盖更新
                    // Overwrite replaces the linked org data with exactly the submitted entries.
                    foreignKey = multiOrgUtil.updateData(oldEntity.getForeignKey(), newDatas, orgSceneEnum, weaUser);
                } else {
                    //追加更新,拼接所有旧数据
                    List<Map<String, Object>> finalUpdateDatas = new ArrayList<>();
                    // Append rebuilds the old entries as id/_entityType maps and then adds only
                    // the filtered new ones, so nothing is duplicated. For example, old {user 1,
                    // dept 2} and new {dept 2, dept 3} give {user 1, dept 2, dept 3}.
                    for (BrowserDataDto oldData : oldDatas) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", oldData.getId());
                        map.put("_entityType", oldData.get_entityType());
                        finalUpdateDatas.add(map);
                    }
                    for (Map<String, Object> filterMap : filterData) {
                        finalUpdateDatas.add(filterMap);
                    }
                    foreignKey = multiOrgUtil.updateData(oldEntity.getForeignKey(), finalUpdateDatas, orgSceneEnum, weaUser);
                }
            }
            // The key returned by the org call is stored, so the row always points at the org
            // record that was just created or updated.
            line.put("foreign_key", foreignKey);
            updateList.add(line);
        }
    }

    /**
     * 批量更新路径权限数据
     *
     * @param dataList
     */
    public void doBatchUpdate(List<LinkedHashMap<String, Object>> dataList) {
        // Every row in the list is written under the current user's tenant key, which is also
        // logged with the data.
        WeaUser weaUser = OrgUtil.getCurrentUser();
        log.info("=====mnt====批量维护，路径权限设置===dataList:" + dataList + "====tenantKey:" + weaUser.getTenantKey());
        authInfoDao.batchMaintain(dataList, weaUser.getTenantKey());
    }

}
