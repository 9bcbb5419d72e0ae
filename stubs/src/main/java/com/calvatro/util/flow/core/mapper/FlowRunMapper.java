// Stand-in for the flow engine's mapper of table flow_run: the data layer's generic methods only.
package com.calvatro.util.flow.core.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.util.flow.core.model.FlowRun;

public interface FlowRunMapper extends BaseJdbcMapper<FlowRun, Long> {
}
