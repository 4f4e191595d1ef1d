/*
 * Declares the MyBatis mapper for mark sequence rows, keyed by mark definition id and a
 * seqAloneKey or seqAloneInfo string, with updates by single id, id list or definition id. Most
 * methods bind a tenantKey, the sequence-number updates also take a caller-supplied updateTime,
 * and boolean returns are true when some row changed.
 */
package com.zalmevel.workflow.mark.dao;

import com.zalmevel.workflow.mark.entity.MarkSeqEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface MarkSeqDao {

	/**
	 * Single-row lookup: null when nothing matches, and MyBatis throws if more than one row does.
	 */
	MarkSeqEntity getMarkSeqByWorkflowMarkDefId(@Param("markDefId") long markDefId, @Param("seqAloneKey") String seqAloneKey, @Param("tenantKey") String tenantKey);

	List<MarkSeqEntity> getMarkSeqByMarkDefId(@Param("markDefId") long markDefId, @Param("tenantKey") String tenantKey);

	List<MarkSeqEntity> getMarkSeqByDefIdAndAlongInfo(@Param("markDefId") long markDefId, @Param("seqAloneInfo") String seqAloneInfo, @Param("tenantKey") String tenantKey);

	/**
	 * Takes only ids and tenantKey, with no seqAloneInfo value; the method below adds that filter
	 * argument.
	 */
	List<MarkSeqEntity> getMarkSeqByMarkDefIdAndSqlAlongInfo(@Param("idList") List<Long> idList, @Param("tenantKey") String tenantKey);

	List<MarkSeqEntity> getMarkSeqInfoByMarkDefIdAndSqlAlongInfo(@Param("idList") List<Long> idList, @Param("seqAloneInfo") String seqAloneInfo, @Param("tenantKey") String tenantKey);

	@Deprecated
	boolean updateMarkSeq(@Param("idList") List<Long> idList,@Param("sequenceId") int sequenceId, @Param("tenantKey") String tenantKey);

	boolean updateNewMarkSeqAloneInfoByIds(@Param("idList") List<Long> idList, @Param("newSeqAloneInfo") String newSeqAloneInfo,@Param("newSeqAloneInfoDesc") String newSeqAloneInfoDesc, @Param("tenantKey") String tenantKey);

	boolean updateNewMarkSeqAloneInfoById(@Param("id") Long id, @Param("newSeqAloneInfo") String newSeqAloneInfo,@Param("newSeqAloneInfoDesc") String newSeqAloneInfoDesc, @Param("tenantKey") String tenantKey);


	/**
	 * startSequenceId is an int here but a long in updateStartSequenceIdById, so batch values are
	 * limited to the int range.
	 */
	boolean updatestartSequenceIdByIds(@Param("idList") List<Long> idList,@Param("startSequenceId") int startSequenceId, @Param("tenantKey") String tenantKey,@Param("updateTime") LocalDateTime updateTime);

	boolean updateStartSequenceIdById(@Param("id") Long id,@Param("startSequenceId") long startSequenceId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

	long addMarkSeq(MarkSeqEntity markSeqEntity);

	/**
	 * Passes sequenceId and startSequenceId together; the ByMarkDefId variant below takes the same
	 * values keyed by definition id.
	 */
	boolean updateMarkSeqSequenceById(@Param("id")long id,@Param("sequenceId") long sequenceId ,@Param("startSequenceId") long startSequenceId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

	boolean updateMarkSeqSequenceByMarkDefId(@Param("markDefId")long markDefId, @Param("sequenceId") long sequenceId ,@Param("startSequenceId") long startSequenceId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

	boolean updateSeqAloneInfoById(@Param("id")long id,@Param("seqAloneInfo") String seqAloneInfo, @Param("tenantKey") String tenantKey);

	MarkSeqEntity getMarkSeqById(@Param("id")long id, @Param("tenantKey") String tenantKey);

	/**
	 * testStartSequenceId is an int, narrower than the long sequence values in the other updates.
	 */
	boolean updateTestSequenceId(@Param("id")long id, @Param("testStartSequenceId") int testStartSequenceId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

	/**
	 * Entities are bound as markSeqEntityList with no tenantKey parameter, so any tenant scoping
	 * has to come from the entities' own fields.
	 */
	boolean addMarkSeqList(@Param("markSeqEntityList") List<MarkSeqEntity> markSeqEntityList);

    /**
     * 批量更新编号定义的流水起始序号
     */
    boolean updatestartSequenceIdByMarkDefIds(@Param("markDefIdList") List<Long> markDefIdList, @Param("startSequenceId") int startSequenceId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);
}
