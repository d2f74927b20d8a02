/*
 * Stand-in for the au Market licence library (com.kddi.market.alml), which no registry serves and whose
 * market app and licence server can't be had here. It always refuses: bind answers -1 (market app not
 * found), a licence request answers an error with accountStatus 2 (not joined), a receipt request an error.
 * No key, seed or licence is made. Only the members AppPuchaseCore calls.
 */
package com.kddi.market.alml.lib;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ALMLClient {
	/** The result code of every request: the market could not be reached. */
	private static final int ERROR_CONNECT = -1;
	private static final int ACCOUNT_NOT_JOINED = 2;

	public interface IALMLClientCallback {
		void onAuthorizeLicenseResult(int resultCode, String licenceInfo, String certification,
				Map<String, Object> resultInfo);
	}

	public interface IItemReceiptCallback {
		void onUpdateReceiptResult(int resultCode, String receipt, String signature, Map<String, Object> resultInfo);

		void onInvalidateItemResult(int resultCode, Map<String, Object> resultInfo);

		void onIssueReceiptResult(int resultCode, String receipt, String signature, Map<String, Object> resultInfo);

		void onConfirmReceiptResult(int resultCode, String receipt, String signature, Map<String, Object> resultInfo);
	}

	public int bind(Context context) {
		return ERROR_CONNECT;
	}

	public void unbind() {
	}

	public void authorizeLicense(String packageName, IALMLClientCallback callback, int cacheTime, String seeds) {
		Map<String, Object> resultInfo = new HashMap<String, Object>();
		resultInfo.put("accountStatus", ACCOUNT_NOT_JOINED);
		callback.onAuthorizeLicenseResult(ERROR_CONNECT, null, null, resultInfo);
	}

	public void clearCache(Context context) {
	}

	public void issueReceipt(String packageName, IItemReceiptCallback callback, String itemId, String commodityId,
			String name) {
		callback.onIssueReceiptResult(ERROR_CONNECT, null, null, new HashMap<String, Object>());
	}
}
