/*
 * Lists, page by page, the documents that archiving has produced for one request. getQueryWrapper
 * limits rows to the user's tenant, delete_type 0 and this request, with the newest first. All
 * matching records are loaded and then sliced in memory. Document details for the page's ids come
 * from DocClientService and fill a three-column WeaTable whose total counts every record, not just
 * the page.
 */
package com.zalmevel.workflow.core.cmd.todoc;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.client.doc.domain.Document;
import com.zalmevel.teams.client.doc.remote.DocClientService;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.todoc.WfcTodocExecResultDao;
import com.zalmevel.workflow.core.entity.todoc.WfcTodocExecResultEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class DoGetPageDataByRequestId extends AbstractCommonCommand<WeaTable> {

    long requestId;
    int pageSize;
    /**
     * One-based page number; values below 1 are treated as the first page by the slicing
     * arithmetic.
     */
    int current;

    public DoGetPageDataByRequestId(long requestId, int pageSize, int current, WeaUser user) {
        this.requestId = requestId;
        this.pageSize = pageSize;
        this.current = current;
        this.user = user;
    }

    @Autowired
    WfcTodocExecResultDao wfcTodocExecResultDao;

    @RpcReference
    DocClientService docClientService;

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaTable execute(CommandContext commandContext) {
        QueryWrapper<Map<String, Object>> queryWrapper = getQueryWrapper();
        List<WfcTodocExecResultEntity> records = wfcTodocExecResultDao.queryByRequestId(null, queryWrapper);
        // Total is counted before slicing, so it always reflects all matching records.
        long total = records.size();
        // A pageSize of zero or less skips slicing and returns every record.
        if (pageSize > 0) {
            // The long casts keep (current - 1) * pageSize from overflowing int. For example, a
            // total of 25 with pageSize 10 and current 3 gives fromIndex 20 and toIndex 25, while
            // current 4 gives 25 and 25, an empty page.
            int fromIndex = (int) Math.min(total, Math.max(0L, (long) (current - 1) * pageSize));
            int toIndex = (int) Math.min(total, fromIndex + (long) pageSize);
            records = records.subList(fromIndex, toIndex);
        }
        WeaTable<Map<String, Object>> weaTable = new WeaTable<>();
        WeaTableColumn tableNameColumn = new WeaTableColumn(SystemEnv.getHtmlLabelName(57431L,"文档名称"), "name", "40%");
        tableNameColumn.setNewLine(false);
        weaTable.getColumns().add(tableNameColumn);
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(57432L,"文档负责人"), "authorName", "20%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(66132L,"创建时间"), "createTime", "40%"));

        weaTable.setPageUid("wfc_todoc_exec_result");
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        weaTable.setTotal(total);

        List<Long> docIds = new ArrayList<>();
        for (WfcTodocExecResultEntity record : records) {
            Long docId = record.getDocId();
            docIds.add(docId);
        }

        List<Map<String, Object>> datas = new ArrayList<>();

        // Creation times are shown to the day only; the formatter is local to this call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (!docIds.isEmpty()) {
            // Rows are built from the documents in the order the client returns them.
            List<Document> docByIds = docClientService.getDocByIds(docIds);
            for (Document item : docByIds) {
                Map<String, Object> objectMap = new HashMap<>();
                // Ids are turned into strings, and authorId as well, which keeps long values
                // intact for the client.
                objectMap.put("id", String.valueOf(item.getId()));
                objectMap.put("name", item.getName());
                objectMap.put("authorName", item.getAuthor().getUsername());
                objectMap.put("authorId", item.getAuthor().getId()+"");

                Date createTime = item.getCreateTime();
                // A document without a creation time simply has no "createTime" key in its row.
                if (createTime != null) {
                    String dateNowStr = sdf.format(createTime);
                    objectMap.put("createTime", dateNowStr);
                }
                datas.add(objectMap);
            }
        }
        weaTable.setData(datas);

        return weaTable;
    }

    private QueryWrapper<Map<String, Object>> getQueryWrapper() {
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();

        queryWrapper.eq("tenant_key", user.getTenantKey());

        // Only rows with delete_type 0 are listed.
        queryWrapper.eq("delete_type", 0);

        queryWrapper.eq("requestId", requestId);

        // Newest first, so page 1 holds the most recent archive results.
        queryWrapper.orderByDesc("create_time");

        return queryWrapper;
    }
}
