/*
 * Releases the serial numbers held by requests that are being removed. It loads the numbering
 * records for the given request ids in the user's tenant and groups them by request and then by
 * rule. Within each group it takes the record with the highest id and, unless that number was
 * typed in by hand, builds a free reservation entry from that record's sequence and counter value.
 * All entries are inserted and logged in one batch, and only after that are the records of every
 * listed request deleted. The optional dataList adds each request's name and creator, matched on
 * the request id's text form.
 */
package com.zalmevel.workflow.mark.cmd.reserved;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.constant.MarkReserveLogSourceEnum;
import com.zalmevel.workflow.mark.constant.MarkReserveSourceEnum;
import com.zalmevel.workflow.mark.dao.MarkRecordDao;
import com.zalmevel.workflow.mark.dao.MarkReservedDao;
import com.zalmevel.workflow.mark.dao.MarkSeqDao;
import com.zalmevel.workflow.mark.dto.DeleteRequestDealMarkDto;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;
import com.zalmevel.workflow.mark.entity.MarkReservedEntity;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;
import com.zalmevel.workflow.mark.type.MarkSourceTypeEnum;
import com.zalmevel.workflow.mark.util.MarkReservedLogUtils;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DeleteRequestDealMarkCmd extends AbstractCommonCommand<Boolean> {
    @Autowired
    private MarkRecordDao markRecordDao;
    @Autowired
    private MarkReservedDao markReservedDao;
    @Autowired
    private MarkSeqDao markSeqDao;
    @Autowired
    private MarkReservedLogUtils markReservedLogUtils;
    private static Logger logger = LoggerFactory.getLogger(DeleteRequestDealMarkCmd.class);
    /**
     * Both constructors replace this list; execute returns at once when it is empty.
     */
    private List<Long> requestIds = new ArrayList<>();

    /**
     * Per-request name and creator for the reservations; stays empty with the two-argument
     * constructor, so those two fields are left unset.
     */
    List<DeleteRequestDealMarkDto> dataList = new ArrayList<>();

    public DeleteRequestDealMarkCmd(List<Long> requestIds, WeaUser user) {
        this.requestIds = requestIds;
        this.user = user;
    }

    public DeleteRequestDealMarkCmd(List<Long> requestIds, WeaUser user, List<DeleteRequestDealMarkDto> dataList) {
        this.requestIds = requestIds;
        this.user = user;
        this.dataList = dataList;
    }


    @Override
    public Boolean execute(CommandContext commandContext) {
        // No request ids means nothing to release and nothing to delete, so no DAO is called.
        if (requestIds.size() <= 0) {
            return true;
        }
        //根据请求id查出所有编号
        List<MarkRecordEntity> markRecordList = markRecordDao.getMarkRecordList(requestIds, user.getTenantKey());
        // With no records the delete step at the end is skipped too, which is harmless because
        // there is nothing to delete.
        if (markRecordList.size() <= 0) {
            return true;
        }
        List<MarkReservedEntity> markReservedEntityList = new ArrayList<>();
        //根据请求id进行分组
        Map<Long, List<MarkRecordEntity>> requestListMap = markRecordList.stream().collect(Collectors.groupingBy(MarkRecordEntity::getRequestId));
        for (Long requestId : requestListMap.keySet()) {
            List<MarkRecordEntity> requestMarkRecords = requestListMap.get(requestId);
            //根据流水号id进行分组
            Map<Long, List<MarkRecordEntity>> markRecordListMap = requestMarkRecords.stream().collect(Collectors.groupingBy(MarkRecordEntity::getMarkDefId));

            for (Long markDefId : markRecordListMap.keySet()) {
                List<MarkRecordEntity> markRecordEntities = markRecordListMap.get(markDefId);
                MarkRecordEntity markRecordEntity = null;
                //查询出流水号规则id id最大的记录
                Optional<MarkRecordEntity> maxMarkRecordEntity = markRecordEntities.stream().max(new Comparator<MarkRecordEntity>() {
                    @Override
                    public int compare(MarkRecordEntity o1, MarkRecordEntity o2) {
                        if (o1.getId() > o2.getId()) {
                            return 1;
                        } else {
                            return -1;
                        }
                    }
                });
                if (maxMarkRecordEntity.isPresent()) {
                    markRecordEntity = maxMarkRecordEntity.get();
                }
                //手动填充的流水号不需要释放
                if (MarkSourceTypeEnum.INPUT_MARK.getValue() == markRecordEntity.getWorkflowMarkType()) {
                    continue;
                }
                //获取该编号然后进行释放
                MarkReservedEntity markReservedEntity = new MarkReservedEntity();
                markReservedEntity.setId(IdGenerator.generate());
                markReservedEntity.setMarkDefId(markRecordEntity.getMarkDefId());
                // The sequence row is loaded to learn which rule owns the counter that issued this
                // number.
                MarkSeqEntity markSeqEntity = markSeqDao.getMarkSeqById(markRecordEntity.getMarkSeqId(), user.getTenantKey());

                //释放的是真是流水号的的自增id
                if (markSeqEntity.getMarkDefId() != markRecordEntity.getMarkDefId()) {
                    markReservedEntity.setMarkDefId(markSeqEntity.getMarkDefId());
                }
                markReservedEntity.setMarkSeqId(markRecordEntity.getMarkSeqId());
                // reservedId keeps the bare counter value, while reservedMark below keeps the full
                // formatted number text.
                markReservedEntity.setReservedId(markRecordEntity.getSequenceId());
                // Used and delete type start at 0, the same values DoAddMarkReservedListCmd gives
                // to new reservations.
                markReservedEntity.setUsed(0);
                markReservedEntity.setDeleteType(0);
                markReservedEntity.setCreateTime(LocalDateTime.now());
                markReservedEntity.setUpdateTime(LocalDateTime.now());
                markReservedEntity.setCreator(this.user.getUserId());
                markReservedEntity.setTenantKey(this.user.getTenantKey());
                markReservedEntity.setReservedMark(markRecordEntity.getWorkflowMark());
                // 添加描述
                markReservedEntity.setReservedDesc(SystemEnv.getHtmlLabelName(245195L, "流程被彻底删除，原编号释放"));
                markReservedEntity.setReserveDate(new Timestamp(System.currentTimeMillis()));
                markReservedEntity.setReservedType(MarkReserveSourceEnum.DELETEREQUEST_RESERVED.getCode());
                markReservedEntity.setReservedTypeLog(MarkReserveLogSourceEnum.DeleteRequest_RESERVED.getCode());
                // The request id is stored as text, and the dataList lookup below compares against
                // that same text form.
                markReservedEntity.setRequestId(requestId + "");
                if (dataList.size() > 0) {
                    // The first matching entry wins; when none matches, name and creator are left
                    // unset.
                    Optional<DeleteRequestDealMarkDto> firstDeleteRequestDealMarkDto = dataList.stream().filter(item -> item.getRequestId().equals(requestId + "")).findFirst();
                    if (firstDeleteRequestDealMarkDto.isPresent()) {
                        markReservedEntity.setRequestName(firstDeleteRequestDealMarkDto.get().getRequestName());
                        markReservedEntity.setRequestCreator(firstDeleteRequestDealMarkDto.get().getRequestCreator());
                    }
                }
                markReservedEntityList.add(markReservedEntity);
            }

        }
        //进行保存
        if (markReservedEntityList.size() > 0) {
            markReservedDao.addMarkReservedList(markReservedEntityList);
            markReservedLogUtils.addMarkReservedLog(markReservedEntityList);
        }


        //进行删除
        if (requestIds.size() > 0) {
            this.markRecordDao.deleteMarkRecordByRequestIds(requestIds, this.user.getTenantKey());
        }
        return true;
    }

    /**
     * Returns no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
