/*
 * Maps SoPackageItemPO records keyed by Long, marked @Primary; besides item lookup by package code
 * it also reads and updates SoPackagePO records.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoPackageItemPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.vo.SoPackageItemVO;
import java.util.List;
import org.apache.ibatis.annotations.Param;
import org.springframework.context.annotation.Primary;

@Primary
public interface SoPackageItemMapper extends BaseJdbcMapper<SoPackageItemPO, Long> {

    /**
     * offset and size reach the statement under these names, so renaming either needs the mapped
     * SQL changed too.
     */
    List<SoPackagePO> querySoPackage(@Param("offset") Integer offset, @Param("size") Integer size);

    List<SoPackageItemVO> selectByPackageCode(@Param("packageCode") String packageCode);

    int updateSoPackage(SoPackagePO po);
}
