/*
 * Inserts a list of mark records into the wfc_markrecord table, choosing the insert strategy from
 * the database id that DatabaseUtil reports. On Oracle, each record goes through its own DAO call.
 * On SQL Server, the list is split into batches of at most 1000 rows. On any other database, the
 * whole list goes in one batch call.
 */
package com.zalmevel.workflow.core.util.mark;

import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.core.dao.mark.WfcMarkRecordDao;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MarkRecordInsertUtil {

    //sqlserver分批大小
    private static final int SQLSERVER_MAX_SIZE = 1000;

    @Autowired
    private WfcMarkRecordDao wfcMarkRecordDao;

    /**
     * The method returns true when every DAO call succeeds. Any DAO call that returns false throws
     * an Exception instead, so false is never returned. A null list throws NullPointerException on
     * every branch.
     */
    public boolean batchInsert(List<MarkRecordEntity> markRecordEntities) throws Exception {
        String databaseId = DatabaseUtil.getDatabaseId();
        //若oracle数据库，使用for循环挨个插入
        if("oracle".equals(databaseId)){
            // Records are inserted in list order, and the first failed row stops the loop. Rows
            // before it have already been passed to the DAO by then.
            for(MarkRecordEntity markRecordEntity : markRecordEntities){
                boolean result = wfcMarkRecordDao.addMarkRecord(markRecordEntity);
                if(!result){
                    throw new Exception("oracle表数据插入异常，tableName:wfc_markrecord");
                }
            }
            return true;
        }
        //若sqlserver数据库，需要进行分批插入
        else if("sqlserver".equals(databaseId)){
            int paramSize = markRecordEntities.size();
            //当出现超过1000条数据的时候   就要进行分批插入数据
            if(paramSize >= SQLSERVER_MAX_SIZE){
                //先计算出需要分批的次数
                int count = paramSize/SQLSERVER_MAX_SIZE;
                //若存在进行除法运算  是存在余数的，则次数要+1
                if(paramSize%SQLSERVER_MAX_SIZE != 0){
                    // The batch count is the ceiling of size divided by 1000. For example, 2500
                    // rows give 2 plus 1 for the remainder, so 3 batches. Exactly 1000 rows give 1
                    // batch.
                    count = count+1;
                }
                for(int i=0;i<count;i++){
                    //对于每个分批，截取[1000*i~1000*(i+1)]的对象进行批量新增操作
                    int start = SQLSERVER_MAX_SIZE*i;
                    int end = start;
                    // The last batch always runs to the end of the list. For 2500 rows the ranges
                    // are [0,1000), [1000,2000) and [2000,2500).
                    if(i == count-1){
                        //当是最后一个的时候  截取到末尾
                        end = paramSize;
                    }else{
                        end = start+SQLSERVER_MAX_SIZE;
                    }
                    //截取数据进行批量插入
                    List<MarkRecordEntity> dataTempList = markRecordEntities.subList(start,end);
                    if(start!=end && dataTempList.size()>0){
                        boolean result = wfcMarkRecordDao.addMarkRecordList(dataTempList);
                        if(!result){
                            throw new Exception("sqlserver表数据插入异常，tableName:wfc_markrecord==dataTempList:"+dataTempList);
                        }
                    }
                }
            }
            //若插入的数据不足1000条，则可以直接一次性插入即可
            else{
                // Lists under 1000 rows, including an empty one, go to the DAO in a single batch
                // call.
                boolean result = wfcMarkRecordDao.addMarkRecordList(markRecordEntities);
                if(!result){
                    throw new Exception("表数据插入异常，tableName:wfc_markrecord");
                }
            }
            return true;
        }
        //若数据库为其它的数据库  则可以直接批量插入处理
        else{
            boolean result = wfcMarkRecordDao.addMarkRecordList(markRecordEntities);
            if(!result){
                throw new Exception("其他表数据插入异常，tableName:wfc_markrecord");
            }
            return true;
        }
    }
}
