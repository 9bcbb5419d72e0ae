package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SwapBindingTrackPO;
import com.calvatro.oms.backend.order.model.vo.SwapBindingTrackVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.List;

/**
 * (SwapBindingTrackPO)表服务接口
 *
 */
public interface SwapBindingTrackService
        extends IBaseService<Long, SwapBindingTrackPO, IEntity, SwapBindingTrackVO, PageQueryArgs, QueryArgs>{

    /**
     * 查询加工单→换绑记录并执行换绑操作
     */
    void searchAndSwapBinding(List<SwapBindingTrackVO> swapBindingTrackPOS) throws Exception;

    /**
     * 处理订单提货码
     */
    void dealPreSoSwapBinding(List<SwapBindingTrackVO> swapBindingTrackPOS);

}
