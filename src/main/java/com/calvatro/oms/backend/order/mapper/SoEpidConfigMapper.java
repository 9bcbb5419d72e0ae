/*
 * MyBatis mapper for SoEpidemicConfigPO keyed by Long; its channel-code lookup returns one object,
 * so several matching rows make MyBatis throw.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoEpidemicConfigPO;
import org.apache.ibatis.annotations.Param;

public interface SoEpidConfigMapper extends BaseJdbcMapper<SoEpidemicConfigPO, Long> {

    SoEpidemicConfigPO getsoEpidPO(@Param("channelCode") String channelCode);
}
