/*
 * Maps request ids to EntityDTO records for item sync. When the requested module matches the
 * running module, details come from ApiRequestListOfAttentionDao.getWfcDetails. When the module is
 * "intunifytodoclient", rows come from RequestIutRequestBaseDao filtered on request_id and carry
 * extra sysCode and dataSrc data. Any other module yields an empty list and a warning. An empty or
 * null id list returns an empty list before any lookup, and both the inputs and the serialized
 * result are logged.
 */
package com.zalmevel.workflow.list.cmd.api.list.listofattention;

import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.my.api.common.entity.EntityDTO;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutRequestBaseEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutWorkflowEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.dao.attentionlist.ApiRequestListOfAttentionDao;
import com.zalmevel.workflow.list.unifytodos.dao.RequestIutRequestBaseDao;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetWfcDetailCmd extends AbstractCommand<List<EntityDTO>> {

    private Logger logger = LoggerFactory.getLogger(GetWfcDetailCmd.class);
    private List<Long> requestIds;
    private String tenantKey;
    /**
     * Null when the two-argument constructor is used; then neither module branch matches, so
     * execute logs the warning and returns an empty list.
     */
    private String module;

    public GetWfcDetailCmd(List<Long> requestIds, String tenantKey) {
        this.requestIds = requestIds;
        this.tenantKey = tenantKey;
    }

    public GetWfcDetailCmd(List<Long> requestIds, String tenantKey,String module) {
        this.requestIds = requestIds;
        this.tenantKey = tenantKey;
        this.module = module;
    }

    @Autowired
    ApiRequestListOfAttentionDao apiRequestListOfAttentionDao;
    @Autowired
    RequestIutRequestBaseDao iutRequestBaseDao;

    @Override
    public List<EntityDTO> execute(CommandContext commandContext) {

        List<EntityDTO> results = new ArrayList<>();

        if (CollectionUtil.isEmpty(requestIds)){
            logger.info("事项同步：requestids为空");
            return results;
        }

        String curModule = ModuleUtil.getModuleName();
        logger.info("事项同步：requestids:{},tk:{},module:{},当前模块为：{}", requestIds,tenantKey,module, curModule);

        // Compared against the running module name, so the local detail query runs only when the
        // caller asks for this service's own module.
        if(curModule.equals(module)){
            List<RequestListDataVoEntity> wfcDetails = apiRequestListOfAttentionDao.getWfcDetails(requestIds, tenantKey);

            for (RequestListDataVoEntity listDataVoEntity:wfcDetails) {
                EntityDTO entityDTO = new EntityDTO();
                //事项ID
                entityDTO.setId(listDataVoEntity.getRequestid());
                //事项创建时间
                if(listDataVoEntity.getCreatedatetime() != null){
                    // The local date-time is read in the server's default time zone to get the
                    // instant for Date; a null creation time leaves createTime unset.
                    entityDTO.setCreateTime(Date.from(listDataVoEntity.getCreatedatetime().atZone(ZoneId.systemDefault()).toInstant()));
                }
                //创建人
                entityDTO.setCreator(listDataVoEntity.getCreater() == 0 ? listDataVoEntity.getCreator() : listDataVoEntity.getCreater());
                //模块类型
                entityDTO.setModule(module);
                //事项状态
                entityDTO.setFinished(listDataVoEntity.isFinish());
                //创建人姓名
                entityDTO.setCreateName(listDataVoEntity.getCreatername());
                //当前事项的名称
                entityDTO.setName(listDataVoEntity.getRequestname());
                //事项的副标题
                entityDTO.setSubTitle(listDataVoEntity.getRequestmark());
                //租户ID
                entityDTO.setTenantKey(listDataVoEntity.getTenantKey());
                //模板ID
                entityDTO.setTemplateId(DataTransUtil.null2String(listDataVoEntity.getWorkflowid()));
                results.add(entityDTO);
            }
        }else if(Objects.equals(module,"intunifytodoclient")){
            // 统一待办模块，按请求ID查询
            QueryWrapper<RequestIutWorkflowEntity> iutQueryWrapper = new QueryWrapper<>();
            // Exactly one of the two filters applies: more than one id uses wrapperIn on
            // request_id, and a single id uses eq with requestIds.get(0). For example, ids [5] add
            // only request_id = 5, while ids [5, 6] add only the IN filter.
            WorkflowPageUtil.wrapperIn(requestIds.size() > 1,iutQueryWrapper,"request_id",requestIds,true);

            iutQueryWrapper.eq(requestIds.size() == 1,"request_id",requestIds.get(0));
            List<RequestIutRequestBaseEntity> iutRequestBaseList = iutRequestBaseDao.getIutRequestBaseByCusQW(iutQueryWrapper,tenantKey);
            for (RequestIutRequestBaseEntity iutRequestBaseEntity : iutRequestBaseList) {
                EntityDTO entityDTO = new EntityDTO();
                //事项ID
                entityDTO.setId(iutRequestBaseEntity.getRequestId());
                //事项创建时间
                if(iutRequestBaseEntity.getCreatedatetime() != null){
                    entityDTO.setCreateTime(Date.from(iutRequestBaseEntity.getCreatedatetime().atZone(ZoneId.systemDefault()).toInstant()));
                }
                //创建人
                entityDTO.setCreator(iutRequestBaseEntity.getUserid());
                //模块类型
                entityDTO.setModule(module);
                //事项状态
                entityDTO.setFinished(iutRequestBaseEntity.getFinishdatetime() != null);
                //创建人姓名
                entityDTO.setCreateName(iutRequestBaseEntity.getCreatorlastname());
                //当前事项的名称
                entityDTO.setName(iutRequestBaseEntity.getRequestName());
                //事项的副标题
                entityDTO.setSubTitle(iutRequestBaseEntity.getRequestMark());
                //租户ID
                entityDTO.setTenantKey(iutRequestBaseEntity.getTenantKey());
                //模板ID
                entityDTO.setTemplateId(DataTransUtil.null2String(iutRequestBaseEntity.getWorkflowId()));
                // 系统编码
                Map<String,String> exts= new HashMap<>();
                // exts is stored as a JSON string holding the row's sysCode and the OFS data
                // source value converted to a string.
                exts.put("sysCode",iutRequestBaseEntity.getSysCode());
                exts.put("dataSrc", DataTransUtil.null2String(DataSrcEnum.OFS.getValue()));
                entityDTO.setExts(JSONObject.toJSONString(exts));
                // 事项编码
                entityDTO.setRequestCode(iutRequestBaseEntity.getRequestCode());
                results.add(entityDTO);
            }

        }else{
            // Reached for null or unknown modules; results stays empty.
            logger.warn("未知的模块类型:{},requestIds:{}",module,requestIds.toString());
        }

        // Logs the full result serialized to JSON, so the line's size grows with the number of
        // ids.
        logger.info("事项同步：requestids:{},tk:{},module:{},当前模块为：{}, 返回值：{}", requestIds,tenantKey,module, curModule,JSONObject.toJSONString(results));
        return results;
    }
}
