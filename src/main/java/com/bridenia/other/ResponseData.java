package com.bridenia.other;

/**
 * The raw data of a licence server response, handed to Policy.processServerResponse.
 */
public class ResponseData {
}
