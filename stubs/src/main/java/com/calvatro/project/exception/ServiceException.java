// Stand-in for the framework's service-layer exception.
package com.calvatro.project.exception;

public class ServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ServiceException(String message) {
        super(message);
    }
}
