/*
 * Sends one POST to the runtime's service URL with the IFruit's abc() bytes as body and passes the
 * answer to a Callback through ResponseListener. start and stop toggle the started flag and hold
 * the current network task; setCallback must come before start, because the listener calls the
 * callback without a null check.
 */
package com.weltevo.soter.impl.stone.loader;

import com.weltevo.soter.SoterContext;
import com.weltevo.soter.ext.httpnetwork.HttpPolicy;
import com.weltevo.soter.ext.httpnetwork.HttpRequest;
import com.weltevo.soter.ext.httpnetwork.IHttpNetworker;
import com.weltevo.soter.ext.httpnetwork.IHttpTask;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RemoteFetcher {
	Callback callback;

	public RemoteFetcher(IFruit fruit, SoterContext soterContext) {
		this.fruit = fruit;
		// The context is held weakly, so the fetcher does not keep it alive.
		this.contextRef = new WeakReference<>(soterContext);
		networker = soterContext.getHttpNetworker();
	}

	public final void setCallback(Callback callback) {
		this.callback = callback;
	}

	public final boolean start() {
		// A second start while a request is active returns false and sends nothing.
		if (started.get()) {
			return false;
		}
		started.set(true);
		HttpRequest request = new HttpRequest();
		HttpPolicy policy = new HttpPolicy();
		request.setUrl(contextRef.get().getRuntime().getServiceUrl()).setBytesBody(fruit.abc())
				.setMethod(HttpRequest.RequestMethod.POST).addHeader("A", "00000002");
		// The request waits for a network and is retried up to three times by the networker.
		policy.setNetworkType(4094).setWaitNetwork(Boolean.TRUE).setRetryCount(3);
		task = networker.create(request, policy);
		task.addListener(new ResponseListener(this));
		task.start();
		return true;
	}

	public final boolean stop() {
		if (!started.get()) {
			return false;
		}
		// After stop, start may be called again to issue a new request.
		started.set(false);
		task.cancel();
		task = null;
		return true;
	}

	public interface Callback {

		void onSuccess(int errorCode, String info);
		void onFailure(int errorCode, String info);

	}

	public static final class ErrorCode {
		public static final int success = 1;
		public static final int retry = 2;
		public static final int failed = 3;
		public static final int unknown = 4;
		public static final int successWithInfo = 5;
		public static final int failedWithInfo = 6;
		/**
		 * Listed in numeric order, so values()[i] equals i + 1, which ResponseListener relies on.
		 */
		private static final int[] allCodes = new int[] {success, retry, failed, unknown, successWithInfo, failedWithInfo};

		public static int[] values() {
			// A copy is returned so callers cannot change the shared table.
			return allCodes.clone();
		}

		protected ErrorCode() {
		}
	}

	IFruit fruit;
	private IHttpNetworker networker;
	private IHttpTask task;
	private WeakReference<SoterContext> contextRef;
	private AtomicBoolean started = new AtomicBoolean(false);
}
