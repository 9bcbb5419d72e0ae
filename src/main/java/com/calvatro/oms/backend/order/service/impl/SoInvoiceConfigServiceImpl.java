/*
 * Guards invoice configuration rows against overlapping duplicates on both insert and update.
 * beforeAdd and updateWithTx each run assertNotExist before writing. That check looks for another
 * row with the same merchant and disable flag whose app channels overlap the incoming ones, and it
 * throws a business exception when one exists.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.mapper.SoInvoiceConfigMapper;
import com.calvatro.oms.backend.order.model.po.SoInvoiceConfigPO;
import com.calvatro.oms.backend.order.model.vo.SoInvoiceConfigVO;
import com.calvatro.oms.backend.order.service.SoInvoiceConfigService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.util.BeanUtils;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service public class SoInvoiceConfigServiceImpl extends
    OdyEntityService<SoInvoiceConfigPO, SoInvoiceConfigVO, PageQueryArgs, QueryArgs, SoInvoiceConfigMapper>
    implements SoInvoiceConfigService {

  @Resource private SoInvoiceConfigMapper mapper;

  @Override public SoInvoiceConfigMapper getMapper() {
    return this.mapper;
  }

  @Override protected SoInvoiceConfigPO beforeAdd(IEntity u) throws Exception {
    // The base class builds the PO first, so the duplicate check runs on the converted values.
    SoInvoiceConfigPO po = super.beforeAdd(u);
    this.assertNotExist(po);
    return po;
  }

  @Override public int updateWithTx(IEntity u) {
    // The incoming entity is copied into a PO so the duplicate check can read its id and exclude
    // the row being updated.
    assertNotExist(BeanUtils.copyProperties(u, SoInvoiceConfigPO.class));
    return this.updateFieldsByIdWithTx(u, "code", new String[] { "merchantId", "merchantName", "allowHours", "forbiddenDays",
                    "appChannels", "isDisable" });
  }

  private void assertNotExist(SoInvoiceConfigPO po) {
    QueryParam q = new Q().eq("merchantId", po.getMerchantId()).eq("isDisable", po.getIsDisable());
    // On update the row's own id is excluded, so saving a config unchanged does not collide with
    // itself.
    if (po.getId() != null) {
      q.neq("id", po.getId());
    }
    String appChannels = po.getAppChannels();
    if (StringUtils.hasText(appChannels)) {
      q.leftBracket();
      int i = 0;
      for (String channel : appChannels.split(",")) {
        // Inserts or between conditions but not before the first. For appChannels "a,b" the filter
        // becomes (appChannels like a or appChannels like b). The brackets keep the or from
        // escaping the merchant and flag conditions.
        if (i++ > 0) {
          q.or();
        }
        q.like("appChannels", channel);
      }
      q.rightBracket();
    }
    if (super.exists(q)) {
      throw OdyExceptionFactory.businessException("080091");
    }

  }
}
