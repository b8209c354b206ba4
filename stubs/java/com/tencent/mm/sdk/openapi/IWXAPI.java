// Stand-in for the WeChat SDK's IWXAPI (WeChat pay can't be had here): the app hands it a payment request.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
	boolean sendReq(PayReq req);
}
