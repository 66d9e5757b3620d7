/*
 * Immutable pair of a status code and its message, as built by StatusDecoder.getStatusResult; the
 * no-argument form has status -1 and a null message.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

public class StatusResult {
    private int status;
    private String message;
    public StatusResult(){
        status=-1;
    }
    public StatusResult(int status_, String message_){
        status=status_;
        message=message_;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
