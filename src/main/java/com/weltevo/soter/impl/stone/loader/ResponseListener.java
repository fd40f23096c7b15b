/*
 * Handles the fetch response: the body is read from memory or from its file, decoded by the
 * fetcher's IFruit into JSON text, and its err index is mapped through ErrorCodeMap to one
 * callback call. Every decoding or parsing problem ends in onFailure with unknown.
 */
package com.weltevo.soter.impl.stone.loader;

import com.weltevo.soter.SoterConfigManager;
import com.weltevo.soter.ext.httpnetwork.HttpPolicy;
import com.weltevo.soter.ext.httpnetwork.HttpRequest;
import com.weltevo.soter.ext.httpnetwork.HttpResponse;
import com.weltevo.soter.ext.httpnetwork.IHttpListener;

import org.json.JSONObject;

final class ResponseListener implements IHttpListener {
	ResponseListener(RemoteFetcher fetcher) {
		this.fetcher = fetcher;
	}

	/**
	 * A cancelled request reports nothing to the callback.
	 */
	@Override public final void onCancel(HttpRequest request, HttpPolicy policy, HttpResponse response) {

	}

	@Override public final void onFailed(HttpRequest request, HttpPolicy policy, HttpResponse response) {
		fetcher.callback.onFailure(RemoteFetcher.ErrorCode.failed, "");
	}

	@Override public final void onSuccess(HttpRequest request, HttpPolicy policy, HttpResponse response) {
		byte[] body = response.getResponseBody();
		// Large responses may arrive only as a file, so the body is read from there when no
		// in-memory bytes exist.
		if (null == body && null != response.getResponseBodyFile()) {
			body = SoterConfigManager.readFileBytes(response.getResponseBodyFile());
		}
		// A null result means the body could not be decoded, reported as unknown.
		String json = fetcher.fruit.edf(body);
		if (null == json) {
			fetcher.callback.onFailure(RemoteFetcher.ErrorCode.unknown, "");
			return;
		}
		try {
			JSONObject jObject = new JSONObject(json);
			// Example: err 4 gives values()[4] = 5 (successWithInfo), codeMap[4] = 3, case 3, so
			// onSuccess gets the info object; err 1 (retry) reaches case 2 and reports failed; an
			// out-of-range err throws and falls to the catch.
			int errIdx = jObject.getInt("err");
			// codeMap turns the server's error index into the case numbers below
			switch (ErrorCodeMap.codeMap[RemoteFetcher.ErrorCode.values()[errIdx] - 1]) {
				case 1: {
					fetcher.callback.onSuccess(RemoteFetcher.ErrorCode.success, "");
					break;
				}
				case 2: {
					fetcher.callback.onFailure(RemoteFetcher.ErrorCode.failed, "");
					break;
				}
				case 3: {
					fetcher.callback.onSuccess(RemoteFetcher.ErrorCode.successWithInfo,
							jObject.getJSONObject("info").toString());
					break;
				}
				case 4: {
					fetcher.callback.onFailure(RemoteFetcher.ErrorCode.failedWithInfo,
							jObject.getJSONObject("info").toString());
					break;
				}
				default: {
					fetcher.callback.onFailure(RemoteFetcher.ErrorCode.unknown, "");
				}
			}

		} catch (Exception e) {
			// Covers a missing err or info key and an out-of-range index alike.
			fetcher.callback.onFailure(RemoteFetcher.ErrorCode.unknown, "");
		}

	}

	private RemoteFetcher fetcher;
}
