package com.calvatro.oms.backend.common.service;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;

/**
 * Single entry point for every scene. The scene enum selects which handler bean runs.
 */
public interface OmsDecouplingService {

    /** Runs the scene's business for the request; callMethod names the caller (logs, message mapping). */
    void businessDo(JSONObject request, OmqTopicSceneEnum scene, String callMethod);
}
