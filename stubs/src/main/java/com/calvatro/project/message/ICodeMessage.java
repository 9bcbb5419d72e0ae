// Stand-in for the framework's code/message contract of results and errors.
package com.calvatro.project.message;

public interface ICodeMessage {

    String getCode();

    /** Message key resolved through {@link Messages}. */
    String getMessage();

    Object[] getParams();
}
