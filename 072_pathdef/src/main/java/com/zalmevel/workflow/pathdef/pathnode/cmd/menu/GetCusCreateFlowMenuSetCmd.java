/*
 * Builds the settings form for a custom node menu that creates an approval flow, with a free-form
 * custom name field and a required single-select flow browser. When the request carries a non-zero
 * menu id, the saved target flow and field mapping are loaded into the form data. The display name
 * is taken from the node menu title and may be replaced by a multilingual lookup. Two layout rows
 * are added to one base group, and the form is passed through the layout filter for the
 * create-flow card before it is returned under "weaForm".
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuCreateFlowEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangInputValueEntity;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuCreateFlowSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuLangDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeMenuUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetCusCreateFlowMenuSetCmd extends AbstractCommonCommand<Map<String,Object>>{

   private static final int LABELSPAN = 4;
   /**
    * Label span used by both layout rows of this form.
    */
   private static final int LABELSPAN_OUT = 6;

   @Autowired private LayoutFiterUtil layoutFiterUtil;
   @Autowired private CustomMenuCreateFlowSetDao customMenuCreateFlowSetDao;
   @Autowired NodeMenuLangDao nodeMenuLangDao;
   @Autowired
   NodeMenuDao nodeMenuDao;
   @Autowired
   WfpNodeMenuUtil wfpNodeMenuUtil;

   public GetCusCreateFlowMenuSetCmd(Map<String,Object> params, WeaUser user){
       this.params = params;
       this.user = user;
   }

   @Override
   public Map<String,Object> execute(CommandContext commandContext){
       // The command reads its values from the request params map set in the constructor;
       // workflowId is used only to configure the flow browser.
       long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
       long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
       long menuId = DataTransUtil.getLongValue(params.get("menuId"));
       long oldmenuId = menuId;
       // A negative menu id is turned into its absolute value, so -15 and 15 load the same stored
       // setting.
       if (menuId < 0)
           menuId = -menuId;

       Map<String,Object> datas = new HashMap<>();
       WeaForm weaForm = new WeaForm();
       //自定义名称
       WeaFormItem cusNameItem = new WeaFormItem(WeaFormItemType.CUSTOM);
       weaForm.getItems().put("cusName",cusNameItem);

       //选择审批流
       WeaFormItem triWfItem = new WeaFormItem(WeaFormItemType.BROWSER);
       triWfItem.setBrowserBean(getWfBrowserBean(workflowId));
       triWfItem.setRequired(Boolean.TRUE);
       weaForm.getItems().put("triWfid",triWfItem);

       // A menu id of 0 adds no form data, so only empty items and the layout are returned.
       if (menuId > 0){
           WfpCustomMenuCreateFlowEntity entity = customMenuCreateFlowSetDao.getCreateFlowSetByMenuId(menuId, user.getTenantKey());
           // These defaults stay in place when no saved setting exists for the menu: no selected
           // flow and an empty mapping id.
           long triWfid = 0;
           String fieldMappingId = "";
           if (null != entity){
               triWfid = DataTransUtil.getLongValue(entity.getTriWfid());
               fieldMappingId = entity.getFieldMappingId() + "";
           }
           List<BrowserEntity> browserEntities = new ArrayList<>();
           // Only a positive flow id is converted to browser display entries. Otherwise an empty
           // list is stored, so the browser shows no selection.
           if (triWfid > 0){
               browserEntities = WfBrowserDataUtil.transformToBrowserData(triWfid + "",WfBrowserTypeEnum.PATH, user);
           }
           weaForm.getData().put("triWfid",browserEntities);
           weaForm.getData().put("fieldMappingId",fieldMappingId);
           //自定义名称取自动创建菜单的标题
           WfpNodeMenuEntity nodeMenuEntity = nodeMenuDao.getNodeMenuInfoById(menuId,user.getTenantKey());
           String cusName = "";
           if (null != nodeMenuEntity){
               cusName = DataTransUtil.null2String(nodeMenuEntity.getTitle());
           }
           // A multilingual entry replaces the plain title, and its extra params are attached to
           // the cusName item so the custom editor receives the per-language values.
           WfpMultilangInputValueEntity cusNameMultilangEntity = wfpNodeMenuUtil.getMultilangInputValueEntity(menuId,cusName,user);
           if (null != cusNameMultilangEntity){
               cusName = cusNameMultilangEntity.getInputValue();
               cusNameItem.setOtherParams(cusNameMultilangEntity.getOtherParams());
           }
           weaForm.getData().put("cusName",cusName);
       }

       weaForm.getGroups().add(new WeaFormGroup("baseGroup", SystemEnv.getHtmlLabelName(53773,"基本设置")));

       // 自定义名称
       int id = 1;
       ArrayList<WeaFormLayout> cusNameArr = new ArrayList<>();
       // The id counter is post-incremented, so the name row gets id "1" and the flow row gets
       // "2". Both rows reference item keys registered above.
       WeaFormLayout cusNameLayout = new WeaFormLayout("" + id ++, SystemEnv.getHtmlLabelName(64929, user.getLanguageId(), "自定义名称"),
               "baseGroup", new String[]{"cusName"});
       cusNameLayout.setLabelSpan(LABELSPAN_OUT);
       cusNameArr.add(cusNameLayout);
       weaForm.getLayout().add(cusNameArr);

       //选择审批流
       ArrayList<WeaFormLayout> triWfArr = new ArrayList<>();
       WeaFormLayout triWfLayout = new WeaFormLayout("" + id ++, SystemEnv.getHtmlLabelName(61940, "选择审批流"),
               "baseGroup",new String[]{"triWfid"});
       triWfLayout.setLabelSpan(LABELSPAN_OUT);
       triWfArr.add(triWfLayout);
       weaForm.getLayout().add(triWfArr);

       // The assembled form passes through the layout filter keyed to the custom create-flow menu
       // card. The filtered result, not the raw form, is what callers receive.
       datas.put("weaForm",layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.NODESET_MENU_CUSTOM_CREATEFLOW,weaForm));
       return datas;
   }

    /**
     * Configures the flow picker as a single-select, company-owned path browser with advanced
     * search. The filterFreeForm param is passed so the list excludes free-form flows.
     */
    private WeaBrowserBean getWfBrowserBean(long workflowId){
        //审批流
        WeaBrowserBean pathBrowser = new WeaBrowserBean();
        pathBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        pathBrowser.setType("workflowPathBrowser");
        Map<String, Object> pathBrowserParams = new HashMap<>();
        pathBrowserParams.put("belongType", WfpBelongType.COMPANY.getCode());
        // 列表过滤自由流程
        pathBrowserParams.put("filterFreeForm",true);
        pathBrowser.setCommonParams(pathBrowserParams);
        pathBrowser.setMultiple(Boolean.FALSE);
        pathBrowser.setHasAdvanceSearch(Boolean.TRUE);
        return pathBrowser;
    }

    /**
     * Supplies no business log context for this read-only command.
     */
    public BizLogContext getLogContext(){
        return null;
    }
}
