/*
 * Turns a Celsius reading into display text with one decimal place and a unit suffix, converting
 * to Fahrenheit or Kelvin according to unittype. Readings at or beyond ±4001 become a ">" or "<"
 * range marker instead of a number.
 */
package com.norribex.ir.file.image.tools;

public class IR_Tools {
	public static String tempToString(float tempval, int unittype,int camtype) {
		String temstrval = "";
		// Any reading of 4001 or more takes this branch. Camera type 0 gives ">150" and every
		// other type gives ">350". The suffix comes from the saved unit preference, not from
		// unittype.
		if (tempval >= 9999 || tempval>=4001) {
			// 超温
			if (camtype == 0) {
				 temstrval = ">150"+unitTemp(IRPrefsClass.getInstance().getTempUnit());
			} else {
				 temstrval = ">350"+unitTemp(IRPrefsClass.getInstance().getTempUnit());
			}
			return temstrval;
		}
		
		// The low branch mirrors the high one, with a limit of -4001 or below.
		if (tempval <= -9999||tempval<=-4001) {
			// 低温
			if (camtype == 0) {
				 temstrval = "<150"+unitTemp(IRPrefsClass.getInstance().getTempUnit());
			} else {
				 temstrval = "<350"+unitTemp(IRPrefsClass.getInstance().getTempUnit());
			}
			return temstrval;
		}

		// For example, 25.0 with unittype 1 gives 25×1.8+32 = 77, shown as "77.0°F". Any unit
		// other than 1 or 2 falls back to Celsius.
		switch (unittype) {
		case 1:
			temstrval = CentigradeToFahrenheit(tempval);
			break;
		case 2:
			temstrval =CentigradeToKelvin(tempval);
			break;
		default:
			// String.format uses the default locale, so the decimal separator can be a comma.
			temstrval = String.format("%.1f" + "°C", tempval);
			break;
		}
		return temstrval;
	}
	
	private static String unitTemp(int ut)
	{
		String tempunit = "";
		switch (ut) {
		case 1:
			tempunit = "°F";
			break;
		case 2:
			tempunit="K";		
			break;
		default:
			tempunit = "°C";
			break;
		}
		return tempunit;
	}

	private static String CentigradeToFahrenheit(float tempval) {
		// The arithmetic runs in double, and the result is narrowed to float before formatting.
		float fah=(float) ((tempval * 1.8)+32);
		return String.format("%.1f" + "°F", fah);
	}
	private static String CentigradeToKelvin(float tempval) {
		float fah=(float) ((tempval + 273.15));
		return String.format("%.1fK", fah);
	}
}
