/*
 * Builds a table, indexed by ErrorCode value minus one, that gives ResponseListener its switch
 * case; the slots for failed and unknown stay zero and so reach its default branch.
 */
package com.weltevo.soter.impl.stone.loader;

final class ErrorCodeMap {
	static final int[] codeMap = new int[RemoteFetcher.ErrorCode.values().length];

	static {
		try {
			codeMap[RemoteFetcher.ErrorCode.success - 1] = 1;
		} catch (NoSuchFieldError e) {
		}

		try {
			codeMap[RemoteFetcher.ErrorCode.retry - 1] = 2;
		} catch (NoSuchFieldError e) {
		}

		try {
			codeMap[RemoteFetcher.ErrorCode.successWithInfo - 1] = 3;
		} catch (NoSuchFieldError e) {
		}

		try {
			codeMap[RemoteFetcher.ErrorCode.failedWithInfo - 1] = 4;
		} catch (NoSuchFieldError e) {
		}

	}
}
