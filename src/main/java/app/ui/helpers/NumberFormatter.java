/*
 * Formats doubles with grouping separators, a fixed count of decimal places and a text affix
 * placed by a position code. Every call builds a fresh DecimalFormat pattern through
 * buildAndFormat.
 */
package app.ui.helpers;

import java.text.DecimalFormat;

public class NumberFormatter {

	private final String affix;
	private final int decimalPlaces;
	private final int affixPosition;


	public NumberFormatter(String affix, int affixPosition, int decimalPlaces){
		this.affix = affix;
		this.decimalPlaces = decimalPlaces;
		this.affixPosition = affixPosition;
	}

	public String format(double value){
		return format2(value);
	}

	public String format2(double value){
		return buildAndFormat(affix, affixPosition, decimalPlaces, value);
	}

	public String formatWithAffix(String inAffix, double value){
		return buildAndFormat(inAffix, affixPosition, decimalPlaces, value);
	}

	public String buildAndFormat(String inAffix, int inAffixPosition, int inDecimalPlaces, double value){

		StringBuilder decimalFormat = new StringBuilder("#,###,##0");

		// Builds the fraction part: 2 decimal places gives "#,###,##0.00", while 0 leaves a
		// whole-number pattern.
		for(int i=1;i<=inDecimalPlaces;i++){
			if(i==1){
				decimalFormat.append(".0");
			} else {
				decimalFormat.append("0");
			}
		}

		String pattern = decimalFormat.toString();
		if(inAffixPosition==0){
			// The affix is quoted as a literal, with single quotes doubled so they print as
			// quotes. Position codes other than 0 to 3 leave the affix out.
			pattern = "'"+ inAffix.replace("'", "''") +"'"+ pattern;// left before.
		} else if(inAffixPosition==1){
			pattern = pattern +"'"+ inAffix.replace("'", "''") +"'"; // right, after
		} else if(inAffixPosition==2){
			pattern = "'"+ inAffix.replace("'", "''") +"' "+ pattern;//extra space, left before
		} else if(inAffixPosition==3){
			pattern = pattern +" '"+ inAffix.replace("'", "''") +"'";// extra space, right, after.
		}

		return new DecimalFormat(pattern).format(value);
	}


}
