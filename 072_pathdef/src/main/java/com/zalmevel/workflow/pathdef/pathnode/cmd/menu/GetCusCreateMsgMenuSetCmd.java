/*
 * Builds the settings form for a custom node menu that sends a text message. It also returns the
 * workflow's template fields under "fields" next to the filtered form under "weaForm". The form
 * holds a custom name, a custom signature switch, a read-only note on the default recipients and a
 * custom message body. For a non-zero menu id, the saved signature flag and message content are
 * preloaded, and the content is formatted by turning bracketed field-id placeholders into field
 * text. The name is resolved from the node menu title and then the multilingual lookup. Rows fall
 * into a base group and a content group.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.emailapprove.WfEmailTemplateFieldEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuCreateMsgEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.formdef.util.FieldContextUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangInputValueEntity;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuCreateMsgSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuLangDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeMenuUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetCusCreateMsgMenuSetCmd extends AbstractCommonCommand<Map<String,Object>>{

   private static final int LABELSPAN = 4;
   /**
    * Label span for the three labelled rows in the base group.
    */
   private static final int LABELSPAN_OUT = 6;

   @Autowired private LayoutFiterUtil layoutFiterUtil;
   @Autowired private CustomMenuCreateMsgSetDao customMenuCreateMsgSetDao;
   @Autowired
   NodeMenuLangDao nodeMenuLangDao;
   @Autowired NodeMenuDao nodeMenuDao;
   @Autowired
   private FieldContextUtil fieldContextUtil;
   @Autowired
   WfpNodeMenuUtil wfpNodeMenuUtil;
   
   /**
    * Matches a bracketed integer with any number of leading minus signs, such as "[12]" or "[-3]",
    * and captures the digits. It is handed to formatField to locate field references in the
    * message body.
    */
   public static final String strRegex = "\\[(-*[0-9]+)\\]";

   public GetCusCreateMsgMenuSetCmd(Map<String,Object> params, WeaUser user){
       this.params = params;
       this.user = user;
   }

   @Override
   public Map<String,Object> execute(CommandContext commandContext){
       long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
       DataTransUtil.getLongValue(params.get("nodeId"));
       long menuId = DataTransUtil.getLongValue(params.get("menuId"));
       DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("type")), 0L);
       long oldmenuId = menuId;
       // Negative ids are normalized, so -8 loads the same setting as 8.
       if (menuId < 0)
           menuId = -menuId;

       Map<String,Object> datas = new HashMap<>();
       // The template field list comes from a separate command run through the command executor
       // for the same workflow and user.
       List<WfEmailTemplateFieldEntity> fieldEntityList = CommandExecutorUtil.execute(new GetMsgTemplateFieldsCmd(workflowId,user));
       datas.put("fields",fieldEntityList);
       WeaForm weaForm = new WeaForm();
       //自定义名称
       WeaFormItem cusNameItem = new WeaFormItem(WeaFormItemType.CUSTOM);
       weaForm.getItems().put("cusName",cusNameItem);
       //启用自定义签名
       WeaFormItem signItem = new WeaFormItem(WeaFormItemType.SWITCH);
       weaForm.getItems().put("enable_signature",signItem);
       
       // A read-only, visible input whose value is the localized text about default recipients; it
       // only informs and is not meant for editing.
       WeaFormItem descItem = new WeaFormItem(WeaFormItemType.INPUT);
       descItem.setReadOnly(Boolean.TRUE);
       descItem.setVisible(Boolean.TRUE);
       descItem.setHelpfulTip("");
       descItem.setValue(SystemEnv.getHtmlLabelName(103256, "默认短信接收人为该节点其他操作者"));
       weaForm.getItems().put("desc",descItem);
       
       WeaFormItem msgcontentItem = new WeaFormItem(WeaFormItemType.CUSTOM);
       weaForm.getItems().put("msgcontent",msgcontentItem);
       
       // With menu id 0, no data is preloaded and the form opens empty.
       if (menuId > 0){
           WfpCustomMenuCreateMsgEntity entity =
                   customMenuCreateMsgSetDao.getCreateMsgSetByMenuId(menuId, user.getTenantKey());
           int enable_signature = 0;
           String msgcontent = "";
           if (null != entity){
               enable_signature = entity.getEnableSignature();
               msgcontent = DataTransUtil.null2String(entity.getMsgcontent());
           }
           else {
               // With no saved setting, the signature switch defaults to on.
               enable_signature = 1;
           }
           
           // Only non-empty content is formatted, which skips the placeholder scan for new or
           // blank messages.
           if(!"".equals(msgcontent)){
        	   msgcontent = fieldContextUtil.formatField(msgcontent,strRegex, user);
           }
           
           // The stored int becomes a boolean for the switch: only 1 shows as on, so 0 or 2 show
           // as off.
           weaForm.getData().put("enable_signature",enable_signature == 1);
           weaForm.getData().put("msgcontent",msgcontent);
           //获取自定义名称，取自动创建菜单标题
           WfpNodeMenuEntity nodeMenuEntity = nodeMenuDao.getNodeMenuInfoById(menuId,user.getTenantKey());
           String cusName = "";
           if (null != nodeMenuEntity){
               cusName = DataTransUtil.null2String(nodeMenuEntity.getTitle());
           }
           // A multilingual entry overrides the title, and its extra params go onto the cusName
           // item for the custom editor.
           WfpMultilangInputValueEntity cusNameMultilangEntity = wfpNodeMenuUtil.getMultilangInputValueEntity(menuId,cusName,user);
           if (null != cusNameMultilangEntity){
               cusName = cusNameMultilangEntity.getInputValue();
               cusNameItem.setOtherParams(cusNameMultilangEntity.getOtherParams());
           }
           weaForm.getData().put("cusName",cusName);
       }

       weaForm.getGroups().add(new WeaFormGroup("baseGroup",
             SystemEnv.getHtmlLabelName(53773, "基本设置")));

       weaForm.getGroups().add( new WeaFormGroup("contentGroup",
           SystemEnv.getHtmlLabelName(91359, "内容设置")));

       // 自定义名称
       int id = 1;
       ArrayList<WeaFormLayout> cusNameArr = new ArrayList<>();
       // Rows get ids "1" to "4" from the post-incremented counter, in the order they are added to
       // the layout.
       WeaFormLayout cusNameLayout = new WeaFormLayout("" + id ++, SystemEnv.getHtmlLabelName(64929, user.getLanguageId(), "自定义名称"),
               "baseGroup", new String[]{"cusName"});
       cusNameLayout.setLabelSpan(LABELSPAN_OUT);
       cusNameArr.add(cusNameLayout);
       weaForm.getLayout().add(cusNameArr);
       
       //启用自定义签名
       ArrayList<WeaFormLayout> signArr = new ArrayList<>();
       WeaFormLayout signLayout = new WeaFormLayout("" + id ++, SystemEnv.getHtmlLabelName(103255, "启用自定义署名"),
               "baseGroup", new String[]{"enable_signature"});
       signLayout.setLabelSpan(LABELSPAN_OUT);
       // The help tip explains that enabling the switch adds a sign-off input to the message
       // sending page.
       signLayout.setHelpTip(SystemEnv.getHtmlLabelName(160222,"启用后短信发送页面增加一个落款输入框"));
       signArr.add(signLayout);
       weaForm.getLayout().add(signArr);
       
       //说明
       ArrayList<WeaFormLayout> descArr = new ArrayList<>();
       WeaFormLayout descLayout = new WeaFormLayout("" + id ++, SystemEnv.getHtmlLabelName(64930, "说明"),
               "baseGroup", new String[]{"desc"});
       descLayout.setLabelSpan(LABELSPAN_OUT);
       descArr.add(descLayout);
       weaForm.getLayout().add(descArr);

       //自定义内容
       ArrayList<WeaFormLayout> msgcontentArr = new ArrayList<>();
       // The message body row has an empty label and a label span of 0, so it gets no label
       // column, and it sits alone in the content group.
       WeaFormLayout msgcontentLayout = new WeaFormLayout("" + id ++,"",
               "contentGroup",new String[]{"msgcontent"});
       msgcontentLayout.setLabelSpan(0);
       msgcontentArr.add(msgcontentLayout);
       weaForm.getLayout().add(msgcontentArr);

       // The filter for the create-message menu card is applied before the form is returned.
       datas.put("weaForm",layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.NODESET_MENU_CUSTOM_CREATEMSG,weaForm));

       return datas;
   }

    public BizLogContext getLogContext(){
        return null;
    }
}
