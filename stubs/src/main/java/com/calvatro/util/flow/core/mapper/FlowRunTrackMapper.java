// Stand-in for the flow engine's mapper of table flow_run_track: the data layer's generic methods only.
package com.calvatro.util.flow.core.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.util.flow.core.model.FlowRunTrack;

public interface FlowRunTrackMapper extends BaseJdbcMapper<FlowRunTrack, Long> {
}
