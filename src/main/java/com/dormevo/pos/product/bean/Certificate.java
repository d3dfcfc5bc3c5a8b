/*
 * Empty type used as the element type of License's certificate list.
 */
package com.dormevo.pos.product.bean;

public class Certificate {
}
