/*
 * Handles the document-property mapping used when a workflow is saved as a document. The query
 * path fetches the folder's document fields from DocClientService and passes them, with the stored
 * condition, to a query command. insertOrUpdate builds a key entity from the DTO, drops entries
 * with no field values, and reads the rows already stored for that key. If none exist it inserts,
 * otherwise it hands both new and old rows to an update command.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.client.doc.domain.SimpleDocField;
import com.zalmevel.teams.client.doc.remote.DocClientService;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.docprop.WfpTodocDocPropEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.path.cmd.docprop.DoInsertDataCmd;
import com.zalmevel.workflow.pathdef.path.cmd.docprop.DoQueryByConditionCmd;
import com.zalmevel.workflow.pathdef.path.cmd.docprop.DoQueryPropDataCmd;
import com.zalmevel.workflow.pathdef.path.cmd.docprop.DoUpdateDataCmd;
import com.zalmevel.workflow.pathdef.path.dto.WfpTodocDocPropDto;
import com.zalmevel.workflow.pathdef.path.services.WfpTodocDocPropService;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WfpTodocDocPropServiceImpl extends WeaService implements WfpTodocDocPropService {

    static Logger logger = LoggerFactory.getLogger(WfpTodocDocPropServiceImpl.class);

    @RpcReference
    DocClientService docClientService;

    @Autowired
    UserService userService;

    @Override
    public List<WfpTodocDocPropEntity> queryByAllDataByCondition(WfpTodocDocPropEntity wfpTodocDocprop, WeaUser user) {

        // The field list is fetched for the requested folder as the caller's simple employee
        // within the caller's tenant, and is logged as JSON at info level.
        List<SimpleDocField> docFieldList = docClientService.getDocFieldList(wfpTodocDocprop.getFolderId(), userService.getSimpleEmployeeById(user.getUserId()), user.getTenantKey());
        logger.info("请求知识返回字段属性目录结构："+ JSON.toJSONString(docFieldList));
        return CommandExecutorUtil.execute(new DoQueryByConditionCmd(wfpTodocDocprop,docFieldList,user));
    }

    @Override
    public int insertOrUpdate(WfpTodocDocPropDto wfpTodocDocPropDto,WeaUser user) {
        // This key entity (workflow, related field, option type, folder, option) drives the lookup
        // of old rows and is passed to the insert or update command as context.
        WfpTodocDocPropEntity wfpTodocDocPropEntity =new WfpTodocDocPropEntity();
        wfpTodocDocPropEntity.setWorkflowId(wfpTodocDocPropDto.getWorkflowId());
        wfpTodocDocPropEntity.setReleateFieldId(wfpTodocDocPropDto.getReleateFieldId());
        wfpTodocDocPropEntity.setOptionType(wfpTodocDocPropDto.getOptionType());
        wfpTodocDocPropEntity.setFolderId(wfpTodocDocPropDto.getFolderId());
        wfpTodocDocPropEntity.setOptionId(wfpTodocDocPropDto.getOptionId());

        List<WfpTodocDocPropEntity> wfpTodocDocProps = wfpTodocDocPropDto.getWfpTodocDocProps();
        // An empty property list returns 1 without touching the database, so any stored rows are
        // left as they are.
        if (wfpTodocDocProps.isEmpty()){
            return 1;
        }

        //过滤wfTOdocProps,fieldIDvalue不能为空
        List<WfpTodocDocPropEntity> todocDocPropEntities = wfpTodocDocProps.stream().filter(t -> t.getFieldIdValue().size() > 0).collect(Collectors.toList());

        //执行查询数据库cmd
        List<WfpTodocDocPropEntity> oldValues = CommandExecutorUtil.execute(new DoQueryPropDataCmd(wfpTodocDocPropEntity, user));

        //执行新增数据库cmd
        if (oldValues.isEmpty()){
            // With no stored rows and nothing left after filtering, 1 is returned and no insert
            // runs.
            if (todocDocPropEntities.isEmpty()){
                return 1;
            }
            return CommandExecutorUtil.execute(new DoInsertDataCmd(todocDocPropEntities,wfpTodocDocPropEntity,user));
        }

        //执行修改数据库cmd
        return CommandExecutorUtil.execute(new DoUpdateDataCmd(wfpTodocDocPropEntity, todocDocPropEntities, oldValues, user));

    }
}
