/*
 * Builds a table of the message handling log for one request. execute fills the column definitions
 * first, then the rows, and wraps the table in a success result. Column headers come from
 * localized labels resolved with the viewer's language and tenant key. Rows come from the DAO
 * query for the request id taken from params. Each row map uses the same keys as the column data
 * fields, and also carries a tenantKey entry that no column shows.
 */
package com.zalmevel.workflow.core.cmd.msg;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.msg.MsgHandleTypeEnum;
import com.zalmevel.workflow.common.entity.message.MsgHandleLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.msg.RequestMsgHandleLogDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取消息处理记录
 */
public class GetMsgHanleLogCmd extends AbstractCommand<WeaResult<WeaTable>>{
    private Logger logger = LoggerFactory.getLogger(GetMsgHanleLogCmd.class);
    /**
     * The DAO is field-injected and setDatas calls it without a null check, so it must be
     * populated before execute runs.
     */
    @Autowired
    private RequestMsgHandleLogDao msgHandleLogDao;

    /**
     * params is expected to hold requestId, and user supplies the language, tenant key and query
     * scope for both steps of execute.
     */
    public GetMsgHanleLogCmd(Map<String,Object> params, WeaUser user){
        this.params = params;
        this.user = user;
    }

    @Override
    public WeaResult<WeaTable> execute(CommandContext commandContext) {
        WeaTable weaTable = new WeaTable();
        // 设置标题
        this.setColumns(weaTable);
        // 设置数据
        this.setDatas(weaTable);
        return WeaResult.success(weaTable);
    }

    /**
     * 设置标题列信息
     */
    private void setColumns(WeaTable weaTable){
        // Widths add up to 79% (5+7+10+7+5+20+15+10). The second argument of each column must
        // match a key that setDatas puts into every row map.
        List<WeaTableColumn> columns = new ArrayList<>();
        columns.add(new WeaTableColumn("id","id","5%"));
        columns.add(new WeaTableColumn("requestId","requestId","7%"));
        //操作人
        columns.add(new WeaTableColumn( SystemEnv.getHtmlLabelName(178247L, user.getLanguageId(),user.getTenantKey(),"操作人"), "creator", "10%"));
        //操作时间
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(178250L, user.getLanguageId(),user.getTenantKey(),"操作时间"),"createTime","7%"));
        //类型
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(106098L, user.getLanguageId(),user.getTenantKey(),"类型"),"handleType","5%"));
        //handleParams
        columns.add(new WeaTableColumn("params","params","20%"));
        //处理结果
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(10964L, user.getLanguageId(),user.getTenantKey(),"处理结果"),"handleResult","15%"));
        //其他信息
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(182915L, user.getLanguageId(),user.getTenantKey(),"其他信息"),"flowDesc","10%"));


        weaTable.setColumns(columns);
    }

    /**
     * 设置数据
     */
    private void setDatas(WeaTable weaTable){
        List<Map<String,Object>> datas = new ArrayList<>();
        // The request id arrives from params as an untyped value and is turned into a long before
        // the query.
        long requestId = DataTransUtil.getLongValue(params.get("requestId")); // 流程id

        // Each log entity becomes one row, in the order the DAO returns them. An empty result
        // gives a table that has columns but no rows.
        List<MsgHandleLogEntity> msgHandleLogEntities = msgHandleLogDao.findByRequestId(requestId,user.getTenantKey());
        for (MsgHandleLogEntity handleLogEntity : msgHandleLogEntities){
            Map<String,Object> data = new HashMap<>();
            // Ids are concatenated with an empty string so that the cell holds text rather than a
            // number.
            data.put("id",handleLogEntity.getId()+"");
            data.put("requestId",handleLogEntity.getRequestId()+"");
            // This local user shadows the command's user field inside the loop. It is the
            // creator's record, not the viewer's, and the labels in setColumns still use the
            // field.
            WeaUser user = OrgUtil.getUser(handleLogEntity.getCreator());
            // Example: a creator id 1001 that resolves to a user gives "<userName>(1001)". If the
            // lookup returns null, the cell falls back to the bare "1001".
            String creatorStr = user == null ? handleLogEntity.getCreator()+"" : user.getUserName()+"("+user.getUserId()+")";
            data.put("creator",creatorStr);
            data.put("createTime", DateTimeUtil.format(handleLogEntity.getCreateTime()));
            // A handle type name that matches no enum constant yields null, and the raw stored
            // name is then shown instead of the enum description.
            MsgHandleTypeEnum handleTypeEnum = MsgHandleTypeEnum.getHanleTypeByName(handleLogEntity.getHandleType());
            data.put("handleType",handleTypeEnum == null ? handleLogEntity.getHandleType() : handleTypeEnum.getDesc());
            data.put("params",handleLogEntity.getParams());
            data.put("handleResult",handleLogEntity.getHandleResult());
            data.put("flowDesc",handleLogEntity.getFlowDesc());
            data.put("tenantKey",handleLogEntity.getTenantKey());
            datas.add(data);
        }
        weaTable.setData(datas);
    }

}
