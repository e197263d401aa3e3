/*
 * Checked exception carrying a SeekwareResult code and an optional message; its protected
 * constructors limit creation to this package and subclasses.
 */
package com.branonex.swCore;

public class SeekwareException extends Exception {

	private static final long serialVersionUID = 5433981654105034834L;
	private SeekwareResult errorCode;

    protected SeekwareException(SeekwareResult error){
            errorCode = error;
    }
    protected SeekwareException(SeekwareResult error, String message) {
            super(message);
            errorCode = error;
    }
    
    public SeekwareResult getErrorCondition(){
            return errorCode;
    }

}
