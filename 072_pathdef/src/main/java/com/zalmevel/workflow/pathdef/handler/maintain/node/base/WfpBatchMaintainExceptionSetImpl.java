/*
 * Supplies the batch-maintenance form and save step for a node's approval-exception handling.
 * doGetCfg maps the form keys isOpen, handleWay and assignPerson onto columns of
 * wfp_node_emptyhandle, matched by nodeid. doGetLayout builds its form from a newly made default
 * entity, not from stored values, and returns it through layoutFiterUtil. doSaveLayout turns the
 * submitted people into a multi-data key and normalises the handle way, then hands the row to the
 * base handler, which uses that column map.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.node.base;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpEmptyHandleWay;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.emptyhandle.WfpEmptyHandleEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.WeaUserUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainTableConfigEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@WfpBatchMaintainImpl(
        moduleType = ModuleType.WORKFLOW,
        card = WfpBatchMaintainCardEnum.NODE_BASE_EXCEPTION_SET,
        enable = true,
        desc = "节点设置-基础设置-审批异常处理，批量维护实现类"
)
public class WfpBatchMaintainExceptionSetImpl extends WfpBatchMaintainBaseHandler {

    private static Logger log = LoggerFactory.getLogger(WfpBatchMaintainExceptionSetImpl.class);

    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    /**
     * The keys of dbFieldMap are the formDatas keys that reach the table, so doSaveLayout must
     * keep writing its converted values under handleWay and assignPerson.
     */
    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
        WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
        cfg.setCheckAddOrUpdate(true);
        cfg.setConditionColumn("nodeid");
        WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("wfp_node_emptyhandle");
        Map<String, String> dbFieldMap = new HashMap<>();
        dbFieldMap.put("isOpen", "open_switch");
        dbFieldMap.put("handleWay", "handle_way");
        dbFieldMap.put("assignPerson", "assign_person");
        table.setDbFieldMap(dbFieldMap);
        cfg.setTableConfig(table);
        return cfg;
    }

    @Override
    public WeaForm doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        // A new entity is used, with a generated node id, assigned-person handling and the switch
        // off (0). The batch form therefore shows these defaults rather than any node's saved
        // settings.
        WfpEmptyHandleEntity wfpEmptyHandleEntity = new WfpEmptyHandleEntity();
        wfpEmptyHandleEntity.setNodeId(IdGenerator.generate());
        wfpEmptyHandleEntity.setHandleWay(WfpEmptyHandleWay.CONFIG_ASSIGN_PERSON);
        wfpEmptyHandleEntity.setOpenSwitch(0);

        WeaForm weaForm = new WeaForm();
        weaForm.getData().put("id", wfpEmptyHandleEntity.getId());
        WeaFormItem openSwitchItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("isOpen", openSwitchItem);
        weaForm.getData().put("isOpen", BoolTransUtil.toBool(wfpEmptyHandleEntity.getOpenSwitch()));

        //异常处理方式选择框
        WeaFormItem handleWayItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        List<WeaFormOption> handleWayOptions = new ArrayList<WeaFormOption>();
        // Each option value is the enum code as a string, the same form written into
        // handleWayObj.handleWay below.
        handleWayOptions.add(new WeaFormOption(WfpEmptyHandleWay.CONFIG_ASSIGN_PERSON.getCode() + "", SystemEnv.getHtmlLabelName(58051L, "由指定人员处理")));
        handleWayOptions.add(new WeaFormOption(WfpEmptyHandleWay.APPLICANT_HANDLE.getCode() + "", SystemEnv.getHtmlLabelName(58053L, "由审批发起人处理")));
        handleWayOptions.add(new WeaFormOption(WfpEmptyHandleWay.AUTO_FLOW_TO_NEXT_NODE.getCode() + "", SystemEnv.getHtmlLabelName(58054L, "自动流转至下一节点")));
        handleWayOptions.add(new WeaFormOption(WfpEmptyHandleWay.USER_SELECT_PERSON.getCode() + "", SystemEnv.getHtmlLabelName(115511L, "由用户指定下一操作者")));
        handleWayItem.setOptions(handleWayOptions);
        weaForm.getItems().put("handleWayObj", handleWayItem);

        //指定人员选择框
        WeaFormItem assignPersonItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setMultiple(true);
        weaBrowserBean.setType("resource");
        weaBrowserBean.setModule("hrm");
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);
        assignPersonItem.setBrowserBean(weaBrowserBean);
        weaForm.getItems().put("assignPerson", assignPersonItem);

        //处理异常方式对应的值
        Map<String, Object> handleWayObj = new HashMap<String, Object>();
        List<Long> assignPersonIds = new ArrayList<Long>();
        // Only a positive multi-data key is resolved. Otherwise the id list stays empty,
        // StringUtils.join yields an empty string, and getUserBorowserData receives that.
        if (wfpEmptyHandleEntity.getAssignPerson() > 0L) {
            assignPersonIds = MultiDataUtilNew.getData(wfpEmptyHandleEntity.getAssignPerson()
                    , MultiDataSceneEnum.WFP_NODESET_EMPTYHANDLEUSER, OrgUtil.getCurrentUser());
        }
        List<BrowserDataDto> assignPerson = WeaUserUtil.getUserBorowserData(StringUtils.join(assignPersonIds.toArray(), ","), OrgUtil.getCurrentUser());
        // The handleWayObj item holds both the chosen way and its people, so its data is a map of
        // handleWay (code string) and assignPerson (browser entries).
        handleWayObj.put("assignPerson", assignPerson);
        handleWayObj.put("handleWay", wfpEmptyHandleEntity.getHandleWay().getCode() + "");
        weaForm.getData().put("handleWayObj", handleWayObj);

        weaForm.getData().put("nodeName", "");
        //设置异常处理方式所有的option
        weaForm.getData().put("handleWayOption", handleWayOptions);

        // Each WeaFormLayout sits in its own list, which gives two groups: the switch in group 1
        // and the combined handle-way item in group 2.
        List<WeaFormLayout> layouts1 = new ArrayList<>();
        layouts1.add(new WeaFormLayout("1", SystemEnv.getHtmlLabelName(57464L, "审批异常处理"), new String[] { "isOpen" }));
        List<WeaFormLayout> layouts2 = new ArrayList<>();
        layouts2.add(new WeaFormLayout("2", SystemEnv.getHtmlLabelName(58050L, "异常处理方式"), new String[] { "handleWayObj" }));
        weaForm.getLayout().add(layouts1);
        weaForm.getLayout().add(layouts2);
        return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.NODESET_EMPTYHANDLE, weaForm);
    }

    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity, WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        Map<String, Object> formDatas = layoutDataEntity.getFormDatas();
        //指定人员
        if (formDatas.get("assignPerson") != null) {
            List<String> assignPersonList = (List) formDatas.get("assignPerson");
            if (assignPersonList.size() != 0) {
                // Joins the ids with commas and no trailing comma, passing each through
                // null2String. For example, ["12","34"] becomes "12,34".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < assignPersonList.size(); i++) {
                    if (i == assignPersonList.size() - 1) {
                        sb.append(DataTransUtil.null2String(assignPersonList.get(i)));
                    } else {
                        sb.append(DataTransUtil.null2String(assignPersonList.get(i)));
                        sb.append(",");
                    }
                }
                // The joined ids are stored through addData under -1L, and the returned key
                // replaces the list. The column then holds that key, which doGetLayout resolves
                // with getData for the same scene.
                long assignPersonForeignKey = MultiDataUtilNew.addData(-1L, sb.toString(), MultiDataSceneEnum.WFP_NODESET_EMPTYHANDLEUSER, OrgUtil.getCurrentUser());
                formDatas.put("assignPerson", assignPersonForeignKey);
            } else {
                // An empty selection is saved as -1L, which fails the positive check in
                // doGetLayout and so shows no people.
                formDatas.put("assignPerson", -1L);
            }
        }
        //异常处理方式
        int handleWay = DataTransUtil.getIntValue(formDatas.get("handleWay"));
        WfpEmptyHandleWay handleWayEnum = WfpEmptyHandleWay.getEmptyHandleWay(handleWay);
        if (handleWayEnum == null) {
            handleWay = 1;
        }
        formDatas.put("handleWay", WfpEmptyHandleWay.getEmptyHandleWay(handleWay).getCode());
        return super.doSaveLayout(layoutDataEntity, layoutConfig);
    }
}
