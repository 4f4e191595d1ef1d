/*
 * Adds an export-scope permission to each workflow that lacks one, tenant by tenant. For each
 * workflow the query returns, it creates a multi-org main record, a multi-org detail record and an
 * output-type permission record, all sharing one generated key and stamped with the workflow's
 * creator. The three lists are inserted in main, detail, permission order: in chunks on SQL
 * Server, and as one batch per list on other databases. The result counts the workflows found
 * across all tenants, including those of a tenant whose inserts failed.
 */
package com.zalmevel.workflow.pathdef.global.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.common.mybatis.util.TimeUtil;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpAuthTypeEnum;
import com.zalmevel.workflow.common.entity.pathdef.global.WfMultiOrgDetailDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfMultiOrgMainDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.auth.WfpAuthEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.dao.MultiOrgDetailDataDao;
import com.zalmevel.workflow.pathdef.global.dao.MultiOrgMainDataDao;
import com.zalmevel.workflow.pathdef.path.dao.auth.AuthInfoDao;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * {@link UpgradeExportAuthCmd }
 *
 */
public class UpgradeExportAuthCmd extends  AbstractCommonCommand<Integer> {
    private static Logger log = LoggerFactory.getLogger(UpgradeExportAuthCmd.class);

    /**
     * Tenants to upgrade; a null or empty list makes execute return 0 without touching the
     * database.
     */
    private List<String> tenantKeyList = new ArrayList<>();

    @Autowired
    private AuthInfoDao authInfoDao;
    @Autowired
    private MultiOrgDetailDataDao detailDataDao;
    @Autowired
    private MultiOrgMainDataDao mainDataDao;

    public BizLogContext getLogContext() {
        return null;
    }

    public UpgradeExportAuthCmd(List<String> tenantKeyList) {
        this.tenantKeyList = tenantKeyList;
    }

    @Override
    public Integer execute(CommandContext commandContext) {
        int total = 0;
        if(tenantKeyList == null || tenantKeyList.size() == 0){
            return  total;
        }
        log.info("==UpgradeExportAuthCmd==开始" + this + "=tenantKeyList:" + tenantKeyList.size());

        // 按租户逐个处理，单个租户出错不影响其他租户
        for (String tenantKey : tenantKeyList) {
            try{
                // 获取没有 导出范围的流程数据
                List<Map<String, Object>> wfInfoList = authInfoDao.selectNoExportWfIds(tenantKey);
                if(wfInfoList.size() == 0){
                    continue;
                }
                // Counted before inserting, so a tenant whose insert throws still adds its
                // workflows to the result.
                total += wfInfoList.size();
                long start = System.currentTimeMillis();

                List<WfpAuthEntity> authList = new ArrayList<>();
                List<WfMultiOrgMainDataEntity> orgMainList = new ArrayList<>();
                List<WfMultiOrgDetailDataEntity> orgDtList = new ArrayList<>();
                // One timestamp and one date per tenant are shared by every record created in this
                // pass.
                Timestamp currentTimeStamp = TimeUtil.getCurrentTimeStamp();
                LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
                List<Long> wfIds = new ArrayList<>();
                for (Map<String, Object> wfInfo : wfInfoList) {
                    // The creator read from the query row becomes the creator of all three new
                    // records.
                    long workflowId = DataTransUtil.getLongValue(wfInfo.get("id"));
                    wfIds.add(workflowId);
                    long creator = DataTransUtil.getLongValue(wfInfo.get("creator"));

                    // 每个流程新增一条导出权限
                    // 1、多组织主数据
                    long foreignKey = IdGenerator.generate();
                    orgMainList.add(new WfMultiOrgMainDataEntity(foreignKey, currentDate, currentDate, creator, 0
                            , tenantKey, MultiOrgSceneEnum.WFP_AUTHSET_OUTPUT));

                    // 2、多组织明细数据
                    orgDtList.add(new WfMultiOrgDetailDataEntity(IdGenerator.generate(), currentDate, currentDate, creator, 0
                    ,tenantKey, foreignKey, MultiOrgTypeEnum.ALL,6L));

                    // 3、权限数据
                    WfpAuthEntity authEntity = new WfpAuthEntity(workflowId, WfpAuthTypeEnum.OUTPUT, foreignKey, 1);
                    authEntity.setCreator(creator);
                    authEntity.setId(IdGenerator.generate());
                    authEntity.setCreateTime(currentTimeStamp);
                    authEntity.setUpdateTime(currentTimeStamp);
                    authEntity.setDeleteType(0);
                    authEntity.setTenantKey(tenantKey);
                    authList.add(authEntity);
                }

                //批量导入
                String databaseId = DatabaseUtil.getDatabaseId();
                // The database id picks the insert path; both paths insert main records first,
                // then details, then permissions.
                if ("sqlserver".equals(databaseId)){
                    // Arrays.asList over toArray turns each typed list into the List<Object> the
                    // helper takes; exactly one flag is true per call, so each chunk goes to
                    // exactly one DAO.
                    sqlserverBatchInsert(Arrays.asList(orgMainList.toArray()),true, false, false);
                    sqlserverBatchInsert(Arrays.asList(orgDtList.toArray()),false,true, false);
                    sqlserverBatchInsert(Arrays.asList(authList.toArray()),false,false, true);
                }else {
                    mainDataDao.batchInsert(orgMainList);
                    detailDataDao.batchAddMultiData(orgDtList);
                    authInfoDao.batchInsert(authList);
                }
                log.info("UpgradeExportAuthCmd=tenantKey:" +  tenantKey + "=迁移完毕=耗时:" + (System.currentTimeMillis() - start) + "=wfIds:" + wfIds);
            }catch (Exception e){
               log.error("升级报错=tenantKey:" +  tenantKey + "=err:", e);
            }

        }
        log.info("==UpgradeExportAuthCmd==结束" + this + "=tenantKeyList:" + tenantKeyList.size());
        return total;
    }

    private final static int SQLSERVER_MAX_PARAM_SIZE = 2100;

    /**
     * sqlserver批量处理最大入参2100，按每批200条分批插入
     * @param entityList 入参的表数据
     * @param isOrgMain 是否插入多组织主数据
     * @param isOrgDt 是否插入多组织明细数据
     * @param isAuth 是否插入权限数据
     */
    private void sqlserverBatchInsert(List<Object> entityList,boolean  isOrgMain,boolean  isOrgDt,boolean isAuth) {
        // Lists longer than 200 are split into chunks that are passed back into this method; a
        // list of 200 or fewer goes to the DAO chosen by the flags, with each element cast back to
        // that entity type. Example: 450 records give times = 2, plus 1 for the remainder of 50,
        // so the chunks are 0–200, 200–400 and 400–450.
        int size = entityList.size();
        int batchSize = 200;
        if (size > batchSize) {
            int times = size / batchSize;
            if (size % batchSize > 0) {
                times++;
            }
            for (int i = 0; i < times; i++) {
                int startIndex = i * batchSize;
                int endIndex = startIndex + batchSize;
                // The last chunk is clipped to size so subList never runs past the end.
                if (endIndex > size) {
                    endIndex = size;
                }
                List<Object> tempList = entityList.subList(startIndex, endIndex);
                if(tempList.size()>0){
                    // Each chunk holds at most 200 records, so the recursive call takes the else
                    // branch and inserts directly.
                    sqlserverBatchInsert(tempList,isOrgMain,isOrgDt,isAuth);
                }
            }
        } else {
            if(isOrgMain) {
                mainDataDao.batchInsert(entityList.stream().map(item->(WfMultiOrgMainDataEntity)item).collect(Collectors.toList()));
            }
            if (isOrgDt){
                detailDataDao.batchAddMultiData(entityList.stream().map(item->(WfMultiOrgDetailDataEntity)item).collect(Collectors.toList()));
            }
            if(isAuth){
                authInfoDao.batchInsert(entityList.stream().map(item->(WfpAuthEntity)item).collect(Collectors.toList()));
            }
        }
    }




}
