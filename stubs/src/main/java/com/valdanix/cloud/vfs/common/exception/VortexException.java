// Stand-in for the maker's SDK business exception.
package com.valdanix.cloud.vfs.common.exception;

public class VortexException extends RuntimeException {

    public VortexException(String message) {
        super(message);
    }

    public VortexException(String message, Throwable cause) {
        super(message, cause);
    }

    public VortexException(Throwable cause) {
        super(cause);
    }
}
