/*
 * Parses the raw string returned by the Alipay SDK into its resultStatus and result values.
 * Sections are split on ";", and only the two known prefixes are kept; memo and anything else are
 * ignored.
 */
package com.cyvotec.pl.alipay;

import android.text.TextUtils;

/**
 * 支付宝同步返回的结果: "resultStatus={...};memo={...};result={...}"
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		// Null or empty input leaves both values null.
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus={")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result={")) {
				result = getValue(resultParam, "result");
			}
		}
	}

	// 取 key={...} 花括号里的值
	private String getValue(String content, String key) {
		String prefix = key + "={";
		// The value runs from just after "={" to the last "}". For example, "resultStatus={9000}"
		// has a 14-character prefix and its last "}" at index 18, which gives "9000".
		return content.substring(prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
