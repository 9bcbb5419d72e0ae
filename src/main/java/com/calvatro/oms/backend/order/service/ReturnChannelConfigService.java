package com.calvatro.oms.backend.order.service;

import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.model.po.ReturnChannelConfigPO;
import com.calvatro.oms.backend.order.model.vo.ReturnChannelConfigVO;
import com.calvatro.page.PageResult;
import com.calvatro.project.query.PageQueryArgs;

import java.util.List;
import java.util.Map;

/**
 * After-sale channel configuration: one return_channel_config row per channel. Its pages are typed by the entity
 * and its lists by the view, so it declares its generic methods itself.
 */
public interface ReturnChannelConfigService {

    List<ReturnChannelConfigVO> list(AbstractQueryFilterParam<?> param);

    /**
     * Pages entities. listReturnChannelConfigPage pages views from the same kind of args.
     */
    PageVO<ReturnChannelConfigPO> listPage(PageQueryArgs args);

    /**
     * field is required and moreFields is optional, so at least one field is always named.
     */
    int batchUpdateFieldsWithTx(List<?> entities, String eqField, String field, String... moreFields);

    /**
     * Rows (not deleted) whose columns equal the given values; keys that are no column are ignored.
     */
    List<ReturnChannelConfigPO> selectList(Map<String, Object> params);

    /**
     * Wraps a list of entities as a PageResult of views.
     */
    PageResult<ReturnChannelConfigVO> convertReturnChannelConfigVO(List<ReturnChannelConfigPO> list);

    /**
     * Adds the VO's channels that have no row yet, with the VO's settings.
     */
    void batchSaveReturnChannelConfig(ReturnChannelConfigVO vo);

    /**
     * Deletes (soft) the rows of the VO's channels.
     */
    void batchDeleteReturnChannelConfig(ReturnChannelConfigVO vo);

    /**
     * Writes the VO's settings (valid) onto each of its channels, adding the channels that have no row.
     */
    void batchAddOrUpdateWithTx(ReturnChannelConfigVO vo);

    PageVO<ReturnChannelConfigVO> listReturnChannelConfigPage(PageQueryArgs args);
}
