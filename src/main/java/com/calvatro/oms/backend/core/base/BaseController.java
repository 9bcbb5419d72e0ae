/*
 * Gives the oms controllers three helpers on top of the framework base: streaming an Excel export
 * to the HTTP response, parsing an uploaded workbook into objects through ExcelUtils, and wrapping
 * data in a success JsonResult.
 */
package com.calvatro.oms.backend.core.base;

import com.calvatro.oms.backend.util.ExcelUtils;
import com.calvatro.util.excel.exporter.ExcelExportConfig;
import com.calvatro.util.excel.parser.ExcelParseConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ody.soa.social.request.model.JsonResult;

import org.springframework.util.StreamUtils;

/** Base of the oms controllers: argument checks (framework), Excel export/import, JSON results. */
public abstract class BaseController extends com.calvatro.project.support.base.controller.BaseController {

    /** Writes the rows as an .xlsx attachment named fileName. */
    protected void doExport(String fileName, List<?> list, ExcelExportConfig cfg, HttpServletRequest req,
                            HttpServletResponse res) throws IOException {
        // URLEncoder writes spaces as '+', which the filename* form reads literally, so they
        // become %20; for example "my report" turns into my%20report.xlsx.
        String name = URLEncoder.encode(fileName + ".xlsx", StandardCharsets.UTF_8.name()).replace("+", "%20");
        res.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        // The headers are set before any body is written, because writing the body can commit the
        // response.
        res.setHeader("Content-Disposition", "attachment; filename*=UTF-8''" + name);
        // try-with-resources closes the export stream even when copying fails midway.
        try (InputStream in = ExcelUtils.getDoExportInputStream(fileName, list, cfg)) {
            StreamUtils.copy(in, res.getOutputStream());
        }
        // flushBuffer sends any buffered bytes and commits the response.
        res.flushBuffer();
    }

    /** Reads the rows of an uploaded Excel file. */
    protected <T> List<T> doImport(String fileName, Class<T> clazz, ExcelParseConfig cfg, InputStream in) throws IOException {
        return ExcelUtils.doImport(in, fileName, clazz, cfg, null);
    }

    protected <T> JsonResult<T> successReturnObject(T data) {
        JsonResult<T> result = new JsonResult<>();
        // "0" is the success code here; the payload goes into data unchanged, null included.
        result.setCode("0");
        result.setMessage("success");
        result.setData(data);
        return result;
    }
}
