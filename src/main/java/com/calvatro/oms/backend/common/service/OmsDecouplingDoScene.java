package com.calvatro.oms.backend.common.service;

import com.alibaba.fastjson.JSONObject;

/**
 * A decoupled business scene. OmsDecouplingService runs businessSyncDo in the caller's thread, or
 * businessMqDo (which sends the scene's message) when the channel is set to asynchronous; both may write
 * results back into the request.
 */
public interface OmsDecouplingDoScene {

    /**
     * Called from OmsDecouplingServiceImpl.businessDo with no catch around it, so an exception
     * here propagates to that caller.
     */
    void businessSyncDo(JSONObject request, String callMethod);

    void businessMqDo(JSONObject request, String callMethod);

    /** OmqTopicSceneEnum.getScene() of the scene handled. */
    String omqTopicScene();
}
