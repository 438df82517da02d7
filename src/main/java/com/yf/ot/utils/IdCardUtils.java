/*
 * Validates Chinese resident ID numbers in their 15-digit and 18-digit forms. Both forms require
 * all digits and a first two-digit area code from a fixed list, plus a birth date that survives a
 * parse and format round trip. The 18-digit form also recomputes the final check character from a
 * weighted sum of the first 17 digits modulo 11.
 */
package com.yf.ot.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证工具类
 */
public class IdCardUtils {

	/**
	 * Allowed values for the first two digits; any prefix not listed fails validation.
	 */
	private static String[] areaCodes = { "11", "12", "13", "14", "15", "21",
			"22", "23", "31", "32", "33", "34", "35", "36", "37", "41", "42",
			"43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62",
			"63", "64", "65", "71", "81", "82", "91" };
	// 计算校验码时各位所占的权重
	private static int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	/**
	 * Maps the weighted sum modulo 11 (0 to 10) to the expected last character, for example
	 * remainder 2 gives "X"; any other input yields null.
	 */
	private static String getCheckCode(int modulus) {
		switch (modulus) {
		case 0:
			return "1";
		case 1:
			return "0";
		case 2:
			return "X";
		case 3:
			return "9";
		case 4:
			return "8";
		case 5:
			return "7";
		case 6:
			return "6";
		case 7:
			return "5";
		case 8:
			return "4";
		case 9:
			return "3";
		case 10:
			return "2";
		}
		return null;
	}

	/**
	 * Returns the sum of idData[i] * weights[i], or 0 when the array is not exactly 17 long; the
	 * inner loop only adds the term where both indexes match.
	 */
	private static int weightedSum(int[] idData) {
		int sum = 0;
		if (weights.length == idData.length) {
			for (int j = 0; j < idData.length; j++) {
				for (int k = 0; k < weights.length; k++) {
					if (j == k) {
						sum += idData[j] * weights[k];
					}
				}
			}
		}
		return sum;
	}

	/**
	 * Null or empty input is rejected; exactly 15 characters uses the old form, and any other
	 * length goes to the 18-digit check, which rejects lengths other than 18.
	 */
	public static boolean isValidIdCard(String idNumber) {
		if (idNumber == null || "".equals(idNumber)) {
			return false;
		}
		if (idNumber.length() == 15) {
			return isValid15IdCard(idNumber);
		} else {
			return isValid18IdCard(idNumber);
		}
	}

	/**
	 * Each char becomes one digit; a non-digit throws NumberFormatException, so callers check
	 * isAllDigits first.
	 */
	private static int[] toIntArray(char[] charArrayNumber)
			throws NumberFormatException {
		int[] intArray = new int[charArrayNumber.length];
		int i = 0;
		for (char c : charArrayNumber) {
			intArray[i++] = Integer.parseInt(String.valueOf(c));
		}
		return intArray;
	}

	public static boolean isValid18IdCard(String idNumber) {
		boolean isValid = false;
		String prefix = null;
		String checkCode = null;
		if (idNumber != null && idNumber.length() == 18) {
			prefix = idNumber.substring(0, 17);
			// Only the first 17 characters must be digits, because the last may be the letter X.
			if (isAllDigits(prefix) && isValidAreaCode(idNumber.substring(0, 2))) {
				String birthday = idNumber.substring(6, 14);
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
				try {
					Date birthdate = format.parse(birthday);
					// SimpleDateFormat is lenient by default, so "19990230" parses to March 2 and
					// formats back as "19990302"; the mismatch rejects impossible dates.
					if (!format.format(birthdate).equals(birthday)) {
						return isValid;
					}
				} catch (ParseException e) {
					return isValid;
				}
				checkCode = idNumber.substring(17, 18);
				int remainder = weightedSum(toIntArray(prefix.toCharArray())) % 11;
				String correctCode = getCheckCode(remainder);
				// equalsIgnoreCase accepts a lowercase "x" as the check character.
				if (correctCode != null && checkCode.equalsIgnoreCase(correctCode)) {
					isValid = true;
				}
			}
		}
		return isValid;
	}

	public static boolean isValid15IdCard(String idNumber) {
		boolean isValid = false;
		if (idNumber != null && idNumber.length() == 15 && isAllDigits(idNumber)
				&& isValidAreaCode(idNumber.substring(0, 2))) {
			String birth = idNumber.substring(6, 12);
			// The old form stores a two-digit year, so the same round-trip check is applied with
			// "yyMMdd".
			SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
			try {
				Date birthdate = format.parse(birth);
				if (format.format(birthdate).equals(birth)) {
					isValid = true;
				}
			} catch (ParseException e) {
				return isValid;
			}
		}
		return isValid;
	}

	private static boolean isValidAreaCode(String areaCode) {
		boolean areaCodeValid = false;
		for (String code : areaCodes) {
			if (code.equals(areaCode)) {
				areaCodeValid = true;
				break;
			}
		}
		return areaCodeValid;
	}

	private static boolean isAllDigits(String str) {
		// The pattern also matches an empty string, but callers have already fixed the length
		// before calling it.
		return str.matches("^[0-9]*$");
	}

}
