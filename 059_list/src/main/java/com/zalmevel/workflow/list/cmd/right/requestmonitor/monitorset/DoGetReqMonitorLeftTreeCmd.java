/*
 * Builds the left-hand tree of monitor types for the settings page. execute assembles a
 * MyBatis-Plus QueryWrapper over two aliased tables. It filters on tenant, non-deleted rows in
 * both tables and the current module, plus the bridge service when one is set and an org-detach
 * SQL fragment in the workflow module. The type DAO runs the query. convertToTreeNode then turns
 * each returned type into a node keyed by its id, with a localised name and its sort number as
 * display order.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.tree.WeaTree;
import com.zalmevel.common.component.tree.WeaTreeNode;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.i18n.tool.util.I18nMultilangsetUtil;
import com.zalmevel.workflow.common.bridge.util.BridgeServiceUtil;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorLeftTreeParamEntity;
import com.zalmevel.workflow.common.entity.right.monitortype.RequestMonitorTypeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.dao.requestmonitor.RequestMonitorTypeDao;
import com.zalmevel.workflow.list.util.RequestListDetachUtil;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 方法描述：
 * <p>获取流程监控左侧树结构数据
 **/
public class DoGetReqMonitorLeftTreeCmd extends AbstractCommand<WeaTree> {
    @Autowired
    private RequestMonitorTypeDao requestMonitorTypeDao;
    
    private RequestMonitorLeftTreeParamEntity leftTreeParamEntity;

    public DoGetReqMonitorLeftTreeCmd(RequestMonitorLeftTreeParamEntity leftTreeParamEntity, WeaUser user){
        this.leftTreeParamEntity = leftTreeParamEntity;
        this.user = user;
    }
    @Override
    public WeaTree execute(CommandContext commandContext) {
        QueryWrapper<RequestMonitorTypeEntity> queryWrapper = new QueryWrapper<>();
        // 添加租户key
        queryWrapper.eq("t1.tenant_key",user.getTenantKey());
        // Both aliases, t1 and t2, must have delete type 0 and the current module, so a type is
        // returned only when its rows in both tables pass.
        queryWrapper.eq("t1.delete_type",0);
        queryWrapper.eq("t2.delete_type",0);
        // 添加模块
        queryWrapper.eq("t1.module", ModuleUtil.getModule());
        queryWrapper.eq("t2.module",ModuleUtil.getModule());
        // The bridge service condition is added only when the enum is non-null; otherwise rows are
        // not filtered by bridge service.
        Optional.ofNullable(BridgeServiceUtil.getBridgeServiceEnum()).ifPresent(bridgeServiceEnum -> queryWrapper.eq("t1.bridge_service",BridgeServiceUtil.getBridgeServiceEnum().getType()));
        // 添加数据分权
        String detachSql = "";
        // Data permission filtering applies only for the workflow module type; in any other type,
        // detachSql stays empty.
        if (ModuleUtil.getModuleType() == ModuleType.WORKFLOW) {
            detachSql = RequestListDetachUtil.getDetachSql(MenuPermissionCodeEnum.MONITOR_SET, "t1.detachorg_id", user);
        }
        // The first argument guards the clause: an empty fragment adds nothing, and a non-empty
        // one is appended as raw SQL with no parameters.
        queryWrapper.apply(!StringUtils.isEmpty(detachSql), detachSql, new Object[0]);
        // 执行
        List<RequestMonitorTypeEntity> monitorTypeData = requestMonitorTypeDao.getMonitorLeftTree(queryWrapper);
        
        List<WeaTreeNode> weaTreeNodeList = convertToTreeNode(monitorTypeData);

        WeaTree weaTree = new WeaTree();
        weaTree.setData(weaTreeNodeList);
        
        return weaTree;
    }

    /**
     * 转换为树形结构数据
     * @param monitorTypeData
     * @return
     */
    private List<WeaTreeNode> convertToTreeNode(List<RequestMonitorTypeEntity> monitorTypeData) {
        if(!CollectionUtils.isEmpty(monitorTypeData)){
            List<WeaTreeNode> weaTreeNodeList = new ArrayList<>(monitorTypeData.size());
            for (RequestMonitorTypeEntity requestMonitorTypeEntity  : monitorTypeData){
                Long id = requestMonitorTypeEntity.getId();
                String monitorTypeName = requestMonitorTypeEntity.getMonitorTypeName();
                // The raw name is passed to the multilanguage utility along with the module, table
                // column and row id, for the current language and tenant; an empty result keeps
                // the raw name.
                String multiLangMonitorTypeName = I18nMultilangsetUtil.replaceMultilangsetData(monitorTypeName, "workflow_list", "wfc_monitor_type.monitor_type_name", I18nLanguageUtil.getLangId(), user.getTenantKey(), requestMonitorTypeEntity.getId());
                if(!StringUtils.isEmpty(multiLangMonitorTypeName)){
                    monitorTypeName = multiLangMonitorTypeName;
                }
                // The id, turned into a string, is the node key, and the name is passed twice, as
                // both the second and the third constructor argument.
                WeaTreeNode weaTreeNode = new WeaTreeNode(DataTransUtil.null2String(id),monitorTypeName,monitorTypeName);
                // Each type needs a non-null sort number, because intValue is called on it
                // directly.
                weaTreeNode.setDsporder(requestMonitorTypeEntity.getSortNum().intValue());
                weaTreeNodeList.add(weaTreeNode);
            }
            return weaTreeNodeList;
        }else {
            // An empty or null query result gives an immutable empty list, so the tree carries no
            // nodes rather than null.
            return Collections.emptyList();
        }
    }
}
