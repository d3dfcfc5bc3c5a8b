/*
 * Runs the shared promotion screen, then sets its title from the quantity-discount string.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

public class PromotionQuantityDiscountActivity extends PromotionActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.preQuantityDiscount);
	}

}
