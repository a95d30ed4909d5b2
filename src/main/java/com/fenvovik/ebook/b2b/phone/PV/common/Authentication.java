/*
 * Checks the thirteenth digit of a number against a weighted checksum of its first twelve digits.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

public class Authentication {
	
	public static boolean CheckJuminNumber(int[] jumin) {
		int multiplier = 2;
		int tot = 0;
		
		// The weights run 2 to 9, then restart at 2, giving 2,3,4,5,6,7,8,9,2,3,4,5.
		for (int i = 0; i < 12; i++) {
			if (multiplier > 9) multiplier = 2;
			tot = tot + jumin[i] * multiplier++;
		}

		// Check digit = (11 − tot mod 11) mod 10. For tot=100: 9*11=99, 99+11−100=10, then 10 mod
		// 10 = 0.
		float count = (float)((int)(tot / 11) * 11) + (float)11 - (float)tot;
		float result = count - (float)((int)(count / 10) * 10);
		if (result == (float)jumin[12]) {
			return true;
		}
		
		return false;
	}
}
