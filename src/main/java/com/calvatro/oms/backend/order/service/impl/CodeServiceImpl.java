/*
 * Writes display names for code settings through the misc JdbcDao. Each method runs one
 * parameterized UPDATE and returns the number of rows it changed. The class-level transaction uses
 * misc1TransactionManager and rolls back on any Exception, so each call commits or rolls back as
 * its own transaction.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.jdbc.JdbcDao;
import com.calvatro.oms.backend.order.service.CodeService;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class, transactionManager = "misc1TransactionManager")
public class CodeServiceImpl implements CodeService {

    @Resource
    @Qualifier("misc")
    JdbcDao miscJdbcDao;
    /**
     * Placeholders bind in order, name first and then code. A code with no DISEASE_RECORD_SETTING
     * row changes nothing and returns 0.
     */
    @Override
    public int updateDiseaseRecordSetting(String code, String name) {
        return miscJdbcDao.executeUpdate("update misc.code set name = ? where category = 'DISEASE_RECORD_SETTING' and code = ?", new Object[]{name, code});
    }

    @Override
    public int updatePrescriptionRecordSetting(String code, String name) {
        return miscJdbcDao.executeUpdate("update misc.code set name = ? where category = 'PRESCRIPTION_RECORD_SETTING' and code = ? ", new Object[]{name, code});
    }

    /**
     * Writes name into the value column of the page_info entry whose pool is 'oms' and whose key
     * is 'channelSetting'.
     */
    @Override
    public int updateChannelSetting(String code, String name) {
        return miscJdbcDao.executeUpdate("update misc.page_info info set info.value = ? where info.pool = 'oms' and info.key = 'channelSetting'", new Object[]{name});

    }
}
