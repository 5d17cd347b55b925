/*
 * Contract for a licensing decision: server responses go in, an access verdict comes out.
 */
package com.bridenia.other;

public interface Policy {

    public enum LicenseResponse {
    	TEST,
    	TEST_GOOD,
    	TEST_BAD,
    	LICENSED,
    	NOT_LICENSED,
        RETRY
    }

	public abstract boolean allowAccess();

	public abstract void processServerResponse(LicenseResponse response, ResponseData rawData);

}
