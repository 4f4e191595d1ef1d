/*
 * Serves the batch-maintenance card for the add-sign settings of a node's operation menu. doGetCfg
 * points the base handler at the add-step table and matches rows by nodeid. doGetLayout builds the
 * ordinary single-node add-step form from default values and cuts it down to the items batch
 * editing offers. doSaveLayout first adjusts the field-auth type, then lets the base handler write
 * the rows, and then evicts the cached add-step data so later reads reload it.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.node.menu;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeAddStepEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainTableConfigEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;
import com.zalmevel.workflow.engine.maintain.util.WfpBatchMaintainAddStepUtil;
import com.zalmevel.workflow.engine.maintain.util.WfpBatchMaintainUtil;
import com.zalmevel.workflow.engine.nodeset.cmd.addstep.GetAddStepSetFormCmd;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@WfpBatchMaintainImpl(
        moduleType = ModuleType.WORKFLOW,
        card = WfpBatchMaintainCardEnum.NODE_MENU_ADD_SIGN_SET,
        enable = true,
        desc = "节点设置-操作菜单设置-加签设置，批量维护实现类")
public class WfpBatchMaintainNodeMenuAddStepSetImpl extends WfpBatchMaintainBaseHandler {
    @Autowired
    private WfpBatchMaintainUtil maintainUtil;

    @Autowired
    private BaseCache baseCache;

    @Autowired
    ComInfoCache comInfoCache;

    @Autowired
    WfpBatchMaintainAddStepUtil wfpBatchMaintainAddStepUtil;

    /**
     * The table name and the form-field-to-column map both come from WfpBatchMaintainAddStepUtil,
     * so the saved fields follow that utility. nodeid is the column rows are matched on, and
     * setCheckAddOrUpdate(true) asks the base handler to decide between insert and update.
     */
    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
        WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
        cfg.setCheckAddOrUpdate(true);
        cfg.setConditionColumn("nodeid");

        WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity(WfpBatchMaintainAddStepUtil.tableName);
        table.setDbFieldMap(wfpBatchMaintainAddStepUtil.getDbFieldMap());
        cfg.setTableConfig(table);

        return cfg;
    }

    @Override
    public WeaForm doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        WfpNodeAddStepEntity wfpNodeAddStepEntity = WfpNodeAddStepEntity.initEntity();
        // The command runs with ids -1 and -999 and a freshly initialised entity, so the form
        // shows default values rather than a stored node's settings. The form is read back under
        // the key addStepForm.
        Map<String, WeaForm> execute = CommandExecutorUtil.execute(new GetAddStepSetFormCmd(-1L, -999L, wfpNodeAddStepEntity, OrgUtil.getCurrentUser()));
        WeaForm oldForm = execute.get("addStepForm");

        // 批量维护中只保留以下配置项
        String[] itemNames = new String[]{"selectMode","selectModeTip", "addStepLoc", "defSignAttr",
                "defFlowType", "fieldauthType"};

        // filter keeps only the six names listed above, so an item left out of that array does not
        // appear in batch editing.
        oldForm = maintainUtil.filter(oldForm,itemNames, OrgUtil.getCurrentUser());
        return oldForm;
    }

    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity,
                                            WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        // 保存前先处理字段权限类型
        wfpBatchMaintainAddStepUtil.handlerFieldAuthType(layoutDataEntity);

        // The field-auth adjustment has to run before this call, because the base handler receives
        // the entity as it stands at this point.
        super.doSaveLayout(layoutDataEntity, layoutConfig);

        // The NODE_ADDSTEP entry under the module cache key is deleted after the write, so readers
        // do not keep serving the settings from before the save.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_ADDSTEP");

        // The response is always result true. A failing save surfaces as an exception thrown from
        // doSaveLayout, not as result false.
        Map<String, Object> response = new HashMap<String, Object>();
        response.put("result", true);
        response.put("msg", SystemEnv.getHtmlLabelName(53537L, "保存成功！"));

        return response;
    }
}
