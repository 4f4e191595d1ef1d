/*
 * Exposes the path-definition settings SDK as a Spring service bean. Five methods pass module,
 * card or menu arguments straight to the static LayoutFormFiterConfig helpers, and two read
 * numbering definitions through the mark DAOs, scoped by tenant key. No method adds checks or
 * state of its own, so argument rules and effects are those of the helpers and DAOs.
 */
package com.zalmevel.workflow.pathdef.sdk;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkFieldDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.pathdef.api.rest.sdk.PathDefSettingControlSDKService;
import com.zalmevel.workflow.pathdef.global.util.LayoutFormFiterConfig;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowPathdef_setControlSDKService")
public class PathDefSettingControlSDKServiceImpl implements PathDefSettingControlSDKService {

    /**
     * Injected by Spring; used only by getMarkDefByWorkflowId.
     */
    @Autowired
    MarkDefDao markDefDao;
    /**
     * Injected by Spring; used only by getMarkFieldList.
     */
    @Autowired
    MarkFieldDao markFieldDao;
    /**
     * 显示/隐藏已有的项
     *  @param moduleType
     *  @param formCardEnum
     *  @param items
     */
    public void hideSettings(ModuleType moduleType, FormCardEnum formCardEnum, String[] items) {
        // Hands the whole items array to controlModuleCfg for the given module and card; what is
        // hidden or shown is decided there.
        LayoutFormFiterConfig.controlModuleCfg(moduleType, formCardEnum, items);
    }

    /**
     * 隐藏菜单操作
     * @param moduleType
     * @param showMenus
     */
    public void hideOperMenu(ModuleType moduleType, List<WfpMenuType> showMenus) {
        LayoutFormFiterConfig.hideOperMenu(moduleType, showMenus);
    }

    /**
     * 显示菜单操作
     * @param moduleType
     * @param showMenus
     */
    public void showOperMenu(ModuleType moduleType, List<WfpMenuType> showMenus) {
        LayoutFormFiterConfig.showOperMenu(moduleType, showMenus);
    }

    /**
     * 显示卡片
     * @param moduleType
     * @param formCardEnum
     */
    public void showCard(ModuleType moduleType, FormCardEnum formCardEnum) {
        LayoutFormFiterConfig.showCard(moduleType, formCardEnum);
    }

    /**
     * 批量显示卡片
     * @param moduleType
     * @param formCardEnums
     */
    public void batchShowCards(ModuleType moduleType, List<FormCardEnum> formCardEnums) {
        // Passes the list unchanged in one call rather than looping over showCard.
        LayoutFormFiterConfig.batchShowCards(moduleType, formCardEnums);
    }

    @ApiOperation("根据路径ID查询编号定义数据")
    public List<MarkDefEntity> getMarkDefByWorkflowId(long workflowId, String tenantKey)
    {
        // Returns the DAO's list as is; the workflow id and tenant key select the rows.
        return markDefDao.getMarkDefByWorkflowId(workflowId, tenantKey);
    }

    @ApiOperation("根据markDefId，获取编号组成列表")
    public List<MarkFieldEntity> getMarkFieldList(long markDefId, String tenantKey)
    {
        // Reads the field rows of one mark definition by its id within the tenant and returns them
        // unchanged.
        return markFieldDao.getMarkFieldByMarkDefId(markDefId, tenantKey);
    }

}
