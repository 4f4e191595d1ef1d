/*
 * Lists the workflows that have an encryption-share config in the user's tenant, as a checkbox
 * table. The flow is: load all configs, index them by workflow id, query the workflow records for
 * those ids with an optional name filter, then copy each config's range and id onto the matching
 * row. Rows whose workflow type is 0 are labelled "other". Any failure is logged and then rethrown
 * wrapped in a RuntimeException, so the caller never gets a partly built table.
 */
package com.zalmevel.workflow.engine.pathset.cmd.encryptshare;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.encryptshare.WfpEncryptShareEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.encryptshare.WfpEncryptShareOpenEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.pathset.dao.encryptshare.WfpEncryptShareConfigDao;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取开启了加密转发配置的流程的命令类
 * 该类用于查询开启了加密转发配置的流程信息，并将结果以 WeaTable 表格的形式返回。
 * 继承自 AbstractCommonCommand 类，返回类型为 WeaTable。
 */
public class GetOpenEncryptShareConfigWfCmd extends AbstractCommonCommand<WeaTable> {
    // 日志记录器
    private static Logger logger = LoggerFactory.getLogger(GetOpenEncryptShareConfigWfCmd.class);

    // 存储开启加密转发配置的流程实体信息
    private WfpEncryptShareOpenEntity wfpEncryptShareOpenEntity;
    // 注入流程加密转发配置的数据访问对象
    @Autowired
    private WfpEncryptShareConfigDao wfpEncryptShareConfigDao;

    /**
     * 构造函数
     * 
     * @param wfpEncryptShareOpenEntity 开启加密转发配置的流程实体信息
     * @param user                      当前操作用户信息
     */
    public GetOpenEncryptShareConfigWfCmd(WfpEncryptShareOpenEntity wfpEncryptShareOpenEntity, WeaUser user) {
        this.wfpEncryptShareOpenEntity = wfpEncryptShareOpenEntity;
        this.user = user;
    }

    /**
     * 获取日志上下文信息
     * 
     * @return 日志上下文信息，当前为 null
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * 执行方法，用于查询开启了加密转发配置的流程信息并构建 WeaTable 表格
     * 
     * @param commandContext 命令上下文信息
     * @return 包含开启了加密转发配置的流程信息的 WeaTable 表格对象
     */
    @Override
    public WeaTable execute(CommandContext commandContext) {
        // 创建表格对象并配置唯一键
        WeaTable<WfpEncryptShareOpenEntity> weaTable = new WeaTable();
        // Any exception, including a DAO failure, is logged and then rethrown to the caller.
        try {
            // This page uid identifies the table on the client side.
            weaTable.setPageUid("table_encrypt_share_config");
            // 添加表格列信息
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(55572L,"审批流名称"), "name"));
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(53778L,"审批流类型"), "workflowTypeName"));
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(115421L,"加密范围"), "encryptRange"));
            // The map and the id list come from the same query. If two configs share a workflow
            // id, the later created one is kept, as getEncryptShareConfig reads it.
            List<WfpEncryptShareOpenEntity> wfpEncryptShareOpenEntities = null;
            // 从加密转发配置的数据访问对象中获取配置信息
            List<WfpEncryptShareEntity> wfpEncryptShareEntities=  wfpEncryptShareConfigDao.batchOpenEncryptShareConfig(user.getTenantKey());
            // 按流程 ID 建立配置映射
            Map<Long,WfpEncryptShareEntity> wfpEncryptShareMap = wfpEncryptShareEntities.stream()
                    .collect(Collectors.toMap(WfpEncryptShareEntity::getWorkflowId, wfpEncryptShareEntity -> wfpEncryptShareEntity,
                            (a, b) -> a.getCreateTime() == null || (b.getCreateTime() != null && b.getCreateTime().isAfter(a.getCreateTime())) ? b : a));
            // 获取开启加密转发配置的流程 ID
            List<Long> workflowIds = wfpEncryptShareEntities.stream().map(WfpEncryptShareEntity::getWorkflowId).collect(Collectors.toList());
            // 构建查询条件查询流程信息
            QueryWrapper<WfpEncryptShareOpenEntity> queryWrapper = new QueryWrapper<>();
            // In the map built above, a config with no create time loses to one that has a time.
            // If both lack a time, the one later in the list wins; for example, configs A (no
            // time) then B (no time) keep B. The query keeps only rows of the current module, with
            // delete_type 0, in the user's tenant.
            queryWrapper.eq("a.module", ModuleUtil.getModule());
            queryWrapper.eq("a.delete_type", 0);
            queryWrapper.eq("a.tenant_key",user.getTenantKey());
            // Only workflow ids that come from the loaded configs are passed in for column a.id;
            // ids that repeat across configs are passed as they are.
            WorkflowPageUtil.wrapperIn(queryWrapper, "a.id", workflowIds);
            // 如果有流程名称查询条件，添加到查询条件中
            if(this.wfpEncryptShareOpenEntity!=null &&StrUtil.isNotBlank(this.wfpEncryptShareOpenEntity.getName())){
                // The name is trimmed and matched with MyBatis-Plus like, which is a substring
                // match. For example, "  Leave " matches "Annual Leave Request".
                queryWrapper.like("a.workflowname",StrUtil.trim(this.wfpEncryptShareOpenEntity.getName()));
            }
            // 执行查询操作
             wfpEncryptShareOpenEntities= wfpEncryptShareConfigDao.getOpenEncryptShareConfigWfData(null,queryWrapper,user.getLanguageId(),user.getTenantKey());
            // 遍历查询结果，设置加密范围和流程类型名称
            for(WfpEncryptShareOpenEntity wfpEncryptShareOpenEntity:wfpEncryptShareOpenEntities){
                // A row with no config in the map keeps whatever range and id the query returned.
                if(wfpEncryptShareMap.containsKey(wfpEncryptShareOpenEntity.getWorkflowId())){
                    wfpEncryptShareOpenEntity.setEncryptRange(wfpEncryptShareMap.get(wfpEncryptShareOpenEntity.getWorkflowId()).getEncryptRange());
                    // The row id is replaced with the config's id, so a selected row carries the
                    // config id rather than the workflow id.
                    wfpEncryptShareOpenEntity.setId(wfpEncryptShareMap.get(wfpEncryptShareOpenEntity.getWorkflowId()).getId());
                }
                // Workflows with type 0 get the "other" label as their type name; all other rows
                // keep the type name from the query.
                if (wfpEncryptShareOpenEntity.getWorkflowtype() == 0) {
                    wfpEncryptShareOpenEntity.setWorkflowTypeName(SystemEnv.getHtmlLabelName(55634L,"其它"));
                }
            }
            // 设置表格数据和表格类型为复选框
            weaTable.setData(wfpEncryptShareOpenEntities);
            // The checkbox type lets several rows be selected at once.
            weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        } catch (Exception e) {
            // 异常处理，记录错误日志
            logger.error("获取开启了加密转发配置的流程的数据,报错，报错信息为:{}, 堆栈信息为：{}", e.getMessage(), e);
            // The original exception is kept as the cause, and no table is returned on this path.
            throw new RuntimeException(e);
        }

        // This table is only returned when it was fully built.
        return weaTable;
    }


}
