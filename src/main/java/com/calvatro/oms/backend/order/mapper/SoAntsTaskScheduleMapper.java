/*
 * MyBatis mapper for SoAntsTaskSchedulePO keyed by Long, pairing a count with a list over the same
 * params map, plus a task count, updates and its own insert.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.pop.SoAntsTaskSchedulePO;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

public interface SoAntsTaskScheduleMapper extends BaseJdbcMapper<SoAntsTaskSchedulePO, Long> {

    Integer antsTaskListByOrderCodeCount(Map<String, Object> params);

    List<SoAntsTaskSchedulePO> selectAntsTaskListByOrderCode(Map<String, Object> params);

    List<SoAntsTaskSchedulePO> selectOrderCodeList(Map<String, Object> params);

    int taskCount(SoAntsTaskSchedulePO po);

    int updateSoAntsTaskSchedule(SoAntsTaskSchedulePO po);

    /**
     * Updates one row by id, with isSuccess, taskStatus and retryAdd each bound as a separate
     * value.
     */
    int updateSoAntsTaskScheduleById(@Param("id") Long id, @Param("isSuccess") Integer isSuccess, @Param("taskStatus") String taskStatus, @Param("retryAdd") Integer retryAdd);

    Integer insert(SoAntsTaskSchedulePO po);
}
