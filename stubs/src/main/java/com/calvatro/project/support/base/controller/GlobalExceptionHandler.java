// Stand-in for the framework's global web error handling: exceptions become an error Result with a resolved message.
package com.calvatro.project.support.base.controller;

import com.calvatro.exception.BusinessException;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.project.message.CodeEnum;
import com.calvatro.project.model.vo.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice
public class GlobalExceptionHandler {

    private static final Logger LOG = LoggerFactory.getLogger(GlobalExceptionHandler.class);

    @ExceptionHandler(OdyBusinessException.class)
    public Result business(OdyBusinessException e) {
        LOG.warn("business error {}: {}", e.getCode(), e.getMessage());
        return new Result(e.getCode(), e.getMessage());
    }

    @ExceptionHandler(BusinessException.class)
    public Result business(BusinessException e) {
        LOG.warn("business error {}: {}", e.getErrorCode(), e.getMessage());
        return new Result(e.getErrorCode() != null ? e.getErrorCode() : CodeEnum.ERROR.getCode(), e.getMessage());
    }

    @ExceptionHandler({HttpMessageNotReadableException.class, MissingServletRequestParameterException.class, IllegalArgumentException.class})
    public Result badRequest(Exception e) {
        LOG.warn("bad request: {}", e.getMessage());
        return new Result(CodeEnum.ERROR.getCode(), e.getMessage());
    }

    @ExceptionHandler(Exception.class)
    public Result other(Exception e) {
        // a business error wrapped by a proxy or a flow still reports its own code
        for (Throwable t = e.getCause(); t != null; t = t.getCause()) {
            if (t instanceof OdyBusinessException) {
                return business((OdyBusinessException) t);
            }
        }
        LOG.error(e.getMessage(), e);
        return new Result(CodeEnum.ERROR.getCode(), e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName());
    }
}
