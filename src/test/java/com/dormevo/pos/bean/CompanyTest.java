package com.dormevo.pos.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The company stores its currency as code and sign, "USD($)"; money is shown with the sign.
 */
public class CompanyTest {

    @Test
    public void currencySignIsTheTextInParentheses() {
        Company company = new Company();
        company.setCurrency("EUR(€)");
        assertEquals("€", company.getCurrencySign());
        company.setCurrency(null);
        assertEquals("", company.getCurrencySign());
    }
}
