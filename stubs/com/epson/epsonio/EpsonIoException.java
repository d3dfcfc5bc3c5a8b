package com.epson.epsonio;

/**
 * Stand-in for the exception of the Epson ePOS I/O SDK, which no public repository serves. It
 * carries the SDK's status code (7 means the finder is still busy).
 */
public class EpsonIoException extends Exception {

    private int status;

    public EpsonIoException(int status) {
        super("ePOS I/O error " + status);
        this.status = status;
    }

    public EpsonIoException(String message, Throwable cause) {
        super(message, cause);
        this.status = 255;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
