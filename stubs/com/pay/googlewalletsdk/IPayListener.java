/*
 * Stand-in for the Google wallet pay SDK's listener.
 */
package com.pay.googlewalletsdk;

import com.pay.googlewaletsdk.entity.RequestInfo;

public interface IPayListener {
	void onSetUpFinishSucess();

	void onSetUpFinishFailure(RequestInfo requestInfo, String errorMessage, int code);

	void onPurchaseFinishSucess(RequestInfo requestInfo);

	void onPurchaseFinishFailuer(RequestInfo requestInfo, String errorMessage, int code);

	void onDeliverFinishSucess(RequestInfo requestInfo);

	void onDeliverFinishFailuer(RequestInfo requestInfo, String errorMessage, int code);

	void onOrderFinishSucess(RequestInfo requestInfo);

	void onOrderFinishFailuer(RequestInfo requestInfo, String errorMessage, int code);

	void onQueryProductInfoFailure(RequestInfo requestInfo);

	void onRestoreFinishFailue(String errorMessage, int code);

	void onLoginExpiry(RequestInfo requestInfo);

	void onNetWorkEorror(RequestInfo requestInfo, int code);
}
