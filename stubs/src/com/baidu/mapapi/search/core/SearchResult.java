// Plain stand-in written for this project for the Baidu search SDK's SearchResult (the SDK is not
// served): the common part of every search answer, its error code.
package com.baidu.mapapi.search.core;

public class SearchResult {
	public enum ERRORNO {
		NO_ERROR,
		RESULT_NOT_FOUND,
		AMBIGUOUS_KEYWORD,
		AMBIGUOUS_ROURE_ADDR
	}

	public ERRORNO error;
}
