package com.zalmevel.workflow.core.job.flow.insert;

import com.zalmevel.workflow.common.entity.core.flow.OperateElEntity;
import com.zalmevel.workflow.core.dao.flow.OperateElDao;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 提交数据线程
 */

public class InsertOperateElThread implements Runnable {

    private OperateElDao operateElDao;

    private CountDownLatch latch;

    private List<OperateElEntity> insertData;

    public InsertOperateElThread(OperateElDao operateElDao,
                                 CountDownLatch latch,
                                 List<OperateElEntity> insertData) {
        this.operateElDao = operateElDao;
        this.latch = latch;
        this.insertData = insertData;
    }

    @Override
    public void run() {
        // A null or empty list skips the DAO call entirely.
        try {
            if (insertData != null && insertData.size() > 0) {
                operateElDao.batchInsert(insertData);
            }
        } finally {
            // Counted down whether or not anything was inserted, so a thread waiting for one count per
            // batch still finishes when a batch is null, empty or fails.
            latch.countDown();
        }
    }
}
