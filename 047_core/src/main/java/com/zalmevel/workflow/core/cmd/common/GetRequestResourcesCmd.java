/*
 * Gathers the attachments and related objects of one request into a single list of maps that share
 * the keys createdate, createrName, createrid, id, name, type and downloadUrl. Files come from
 * FileClientService using the request id as target id and are listed first with type 2; related
 * objects come from CommonRelevanceService, keyed by request id, and follow with type 1. Callers
 * tell the two kinds apart only by the "type" value.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.relevance.SimpleRelevance;
import com.zalmevel.teams.service.relevance.CommonRelevanceService;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取流程的附件（type 2）与关联对象（type 1）
 */
public class GetRequestResourcesCmd extends AbstractCommand<List> {

    @Autowired
    private CommonRelevanceService commonRelevanceService;

    @RpcReference
    FileClientService fileClientService;

    long requestId;

    public GetRequestResourcesCmd(long requestId, WeaUser user) {
        super();
        this.user = user;
        this.requestId = requestId;
    }

    @Override
    public List execute(CommandContext commandContext) {
        // findByTargetIds takes a list, so the single request id is wrapped in one.
        List<Long> refIds = new ArrayList<>();
        refIds.add(requestId);
        // The current user's id is passed along with the target ids; the second argument is left
        // null.
        List<FileObj> fileObjList = fileClientService.findByTargetIds(refIds, null, user.getUserId());
        Map<Long, List<SimpleRelevance>> longListMap = commonRelevanceService.queryRelevanceObjectIds(Stream.of(requestId).collect(Collectors.toList()), OrgUtil.transWeaUser2Employee(user));
        // The relevance map is keyed by request id, so only the entry for this request is read.
        List<SimpleRelevance> simpleRelevances = longListMap.get(requestId);

        List<Object> list = fileObjList.stream().map(item -> {
            Map<String, Object> e = new HashMap<>();
            e.put("createdate", item.getUploadTime());
            // Each item makes its own OrgUtil.getUser lookup to get the uploader's display name.
            e.put("createrName", OrgUtil.getUser(item.getUploadEmployeeId()).getUserName());
            e.put("createrid", item.getUploadEmployeeId());
            e.put("id", item.getId());
            e.put("name", item.getExtName());
            e.put("type", 2);
            e.put("downloadUrl", item.getUrl());
            return e;
        }).collect(Collectors.toList());
        list.addAll(simpleRelevances.stream().map(item -> {
            Map<String, Object> e = new HashMap<>();
            e.put("createdate", item.getCreateTime());
            e.put("createrName", OrgUtil.getUser(item.getEmployeeId()).getUserName());
            e.put("createrid", item.getEmployeeId());
            e.put("id", item.getId());
            e.put("name", item.getTargetName());
            e.put("type", 1);
            // Related objects have no file to download, so the key holds an empty string to keep
            // the same key set as file entries.
            e.put("downloadUrl", "");
            return e;
        }).collect(Collectors.toList()));

        return list;
    }
}
