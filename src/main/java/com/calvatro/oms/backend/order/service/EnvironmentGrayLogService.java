/*
 * Extends the generic base service for EnvironmentGrayLogPO with log additions and gray checks
 * against a named environment.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.dto.SoReturnDTO;
import com.calvatro.oms.backend.order.model.po.EnvironmentGrayLogPO;
import com.calvatro.oms.backend.order.model.vo.EnvironmentGrayLogVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.List;
import java.util.function.Function;

public interface EnvironmentGrayLogService extends IBaseService<Long, EnvironmentGrayLogPO, IEntity, EnvironmentGrayLogVO, PageQueryArgs, QueryArgs> {

    void addReturnEnvironmentGraySoReturnLogList(List<SoReturnDTO> returns);

    /**
     * Checks a single data code of a given type and answers a boolean.
     */
    boolean judgeEnvironmentGray(String dataCode, Integer type, String environment);

    /**
     * The batch form takes no type and returns a list of strings instead of a boolean per code.
     */
    List<String> batchJudgeEnvironmentGray(List<String> dataCodes, String environment);

    /**
     * Takes one order code; there is no list form for orders, unlike returns above.
     */
    void addReturnEnvironmentGraySoLog(String orderCode);

    <T> List<T> filterEnvironmentGray(List<T> pos, Function<T,String> keyGetter);
}
