/*
 * Builds the folder-picker form for archiving a workflow request into documents; with type 1 it
 * also shows the folder already used. One single-select "folder" browser bean from the "doc"
 * module is set up first and shared by every browser item on the form. In the type 1 branch, the
 * request's workflow id and current node select the archive configuration, DoGetFolderCmd turns
 * that into the earlier folder id, and the remote browser service turns the id into display
 * entities. The result is a read-only "currentFolder" row plus an editable "folderId" row; any
 * other type gives only the editable "folderId" row.
 */
package com.zalmevel.workflow.core.cmd.todoc;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.rest.RemoteBrowserService;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.WfpWorkflowToDocEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.services.RequestDataService;
import com.zalmevel.workflow.core.services.impl.RequestDataServiceImpl;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.pathdef.api.rest.todoc.WfpWorkflowTodocRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class DoGetFolderFromCmd extends AbstractCommonCommand<WeaForm> {
    /**
     * Selects the layout: 1 shows the current folder plus a reselect field, and any other value
     * shows a single folder field.
     */
    int type;
    long requestId;

    public DoGetFolderFromCmd(int type, long requestId, WeaUser user) {
        this.type = type;
        this.requestId = requestId;
        this.user = user;
    }

    @RpcReference
    private RemoteBrowserService remoteBrowserService;
    @Autowired
    RequestCommonBaseUtil requestCommonBaseUtil;

    @RpcReference(group = "workflow_engine")
    private WfpWorkflowTodocRest wfpWorkflowTodocRest;

    @Autowired
    UserService userService;

    /**
     * No business log context is supplied, so this command contributes nothing to the business
     * log.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();

        List<List<WeaFormLayout>> layout = weaForm.getLayout();

        Map<String, Object> data = weaForm.getData();
        Map<String, WeaFormItem> items = weaForm.getItems();

        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setMultiple(false);
        weaBrowserBean.setType("folder");
        weaBrowserBean.setModule("doc");
        // The placeholder is a localized label, with the literal text used as its fallback.
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);

        // One empty map instance serves as the complete, data and destination-data params, so
        // adding a key to it would affect all three.
        Map<String, Object> selectParams = new HashMap<>();
        weaBrowserBean.setCompleteParams(selectParams);
        weaBrowserBean.setHasAdvanceSearch(false);

        weaBrowserBean.setDataParams(selectParams);
        weaBrowserBean.setDestDataParams(selectParams);

        // The shared bean means the read-only and editable browsers show the same folder tree;
        // only the read-only flag differs.
        if (type == 1) {
            WeaFormItem saveDirectoryBrowserItem = new WeaFormItem(WeaFormItemType.BROWSER);
            saveDirectoryBrowserItem.setReadOnly(true);
            saveDirectoryBrowserItem.setBrowserBean(weaBrowserBean);

            List<BrowserParam> paramList = new ArrayList<>();
            BrowserParam param = new BrowserParam();
            param.setModule("DOCUMENT");
            param.setFromModule(ModuleUtil.getModuleName());
            param.setBrowserType("folder");
            RequestBaseInfoEntity requestBaseInfo = requestCommonBaseUtil.findByRequestId(this.requestId, this.user);
            // Node lookup runs under the service obtained for the command's user and needs at
            // least one current node, because get(0) throws on an empty list.
            List<WfpNodeBaseEntity> currentNode = getRequestDataService(user.getUserId()).getCurrentNode(requestId);
            // With several current nodes, only the first one's id is used to pick the archive
            // configuration.
            long nodeId = currentNode.get(0).getId();
            // 查询归档配置
            WfpWorkflowToDocEntity wfpWorkflowToDocEntity = wfpWorkflowTodocRest.queryWftodocConfig(requestBaseInfo.getWorkflowId(), nodeId, this.user);
            List<BrowserEntity> result = new ArrayList<>();
            // A null folder id means none was found; result then stays an empty list, so
            // "currentFolder" renders empty.
            Long oldFolderId = CommandExecutorUtil.execute(new DoGetFolderCmd(wfpWorkflowToDocEntity, requestId, this.user));
            if (oldFolderId != null) {
                // The param's browser type "folder" matches the key read back from the returned
                // map below.
                param.setIds(Arrays.asList(oldFolderId));
                param.setUser(userService.getSimpleEmployeeById(this.user.getUserId()));
                paramList.add(param);
                Map<String, List<BrowserEntity>> map = remoteBrowserService.queryBrowserByParam(paramList);
                if(!map.isEmpty()) {
                    result = map.get("folder");
                }
            }

            items.put("currentFolder", saveDirectoryBrowserItem);
            // The data value is the list of browser entities, not the bare id, so the browser can
            // show a name.
            data.put("currentFolder", result);

            List<WeaFormLayout> layouts = new ArrayList<>();
            // Row "1" holds the existing folder and row "2" the replacement, so the current folder
            // appears above the reselect field.
            layouts.add(new WeaFormLayout("1", SystemEnv.getHtmlLabelName(100470L,"存放目录"), new String[]{"currentFolder"}));
            layout.add(layouts);

            WeaFormItem folderIdBrowser = new WeaFormItem(WeaFormItemType.BROWSER);
            folderIdBrowser.setBrowserBean(weaBrowserBean);
            items.put("folderId", folderIdBrowser);
            // The reselect field always starts empty, so the user must pick actively.
            data.put("folderId", new ArrayList<>());

            List<WeaFormLayout> folderIdLayouts = new ArrayList<>();
            folderIdLayouts.add(new WeaFormLayout("2", SystemEnv.getHtmlLabelName(104811L,"重新选择目录"), new String[]{"folderId"}));
            layout.add(folderIdLayouts);
        } else {
            WeaFormItem currentFolderBrowser = new WeaFormItem(WeaFormItemType.BROWSER);
            currentFolderBrowser.setBrowserBean(weaBrowserBean);
            items.put("folderId", currentFolderBrowser);
            data.put("folderId", new ArrayList<>());

            List<WeaFormLayout> layouts = new ArrayList<>();
            // This branch reuses row id "1" and the same label, but binds it to the editable
            // "folderId" field.
            layouts.add(new WeaFormLayout("1", SystemEnv.getHtmlLabelName(100470L,"存放目录"), new String[]{"folderId"}));
            layout.add(layouts);
        }

        return weaForm;
    }

    private RequestDataService getRequestDataService(long userId) {
        return ServiceUtil.getService(RequestDataServiceImpl.class, OrgUtil.getUser(userId));
    }
}
