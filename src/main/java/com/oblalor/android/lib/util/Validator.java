package com.oblalor.android.lib.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks user input against regular expressions: a contact check that picks email or phone rules
 * by the presence of @, and a rule list where every pattern must match.
 */
public final class Validator {

	/**
	 * 验证用户输入的联系方式<br>
	 * 1、含有@时按邮箱验证，长度不超过100；<br>
	 * 2、可以是400|800开头的服务电话号码；<br>
	 * 3、可以是手机号码或固定电话号码；<br>
	 * 4、可以是五位以上的数字；<br>
	 * 空输入视为有效
	 * 
	 * @param input
	 * @return
	 */
	public static boolean isValidContact(String input) {
		boolean isValid = false;
		Pattern emailP = Pattern
				.compile("^(\\w[\\w\\.\\-]*)@[a-zA-Z0-9_\\-]+(\\.(com|cn|org|edu|hk)){1,2}+$");
		Pattern phoneP = Pattern
				.compile("(^1[3458]\\d{9}$|^(0\\d{2,4}-)?[2-9]\\d{6,7}(-\\d{2,5})?$|^(?!\\d+(-\\d+){3,})[48]00(-?\\d){7,10}$)");
		// Fallback: a number of five or more digits that does not start with 0, e.g. 12345.
		Pattern pattern = Pattern.compile("^[1-9][0-9]{4,}$");

		if (!TextUtils.isEmpty(input)) {
			if (input.indexOf("@") >= 0) {
				if (input.length() > 100) {
					isValid = false;
				} else {
					isValid = emailP.matcher(input).matches();
				}

			} else {
				if (phoneP.matcher(input).matches()) {
					isValid = phoneP.matcher(input).matches();
				} else if (pattern.matcher(input).matches()) {
					isValid = pattern.matcher(input).matches();
				}

			}
		} else {
			// Empty or null input counts as valid; any other input that fits no pattern stays
			// false.
			isValid = true;
		}
		return isValid;
	}

	/**
	 * 验证{@code rules}中所有规则，全部匹配成功才返回true
	 * 
	 * @param rules 规则多条规则以######分割
	 * @param str
	 * @return
	 */
	public static boolean matchesRules(CharSequence rules, CharSequence str) {
		if (rules == null || str == null) {
			return false;
		}
		// The cast means rules must be a String, and the first failing rule returns false at once.
		// A rule of %%%%%% plus a pattern passes when the trimmed input does not match, e.g.
		// \d+######%%%%%%0+ accepts 120 but rejects 000.
		String values = (String) rules;
		String[] arrRules = values.split("######");
		boolean result = false;
		boolean isNot = false;
		for (int i = 0; i < arrRules.length; i++) {
			String r = arrRules[i];
			isNot = false;
			// 以%%%%%%开头的规则取反
			if (r.indexOf("%%%%%%") == 0) {
				r = arrRules[i].substring(6);
				isNot = true;
			}

			Pattern p = Pattern.compile(r);
			Matcher m = p.matcher(str.toString().trim());
			if (isNot) {
				if (!m.matches()) {
					result = true;
				} else {
					result = false;
				}
			} else {
				result = m.matches();
			}
			if (!result)
				return result;
		}
		return result;
	}
}
