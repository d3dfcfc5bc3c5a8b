/*
 * Chooses the product ID lists USBPort searches: printer class, vendor class, or both.
 */
package com.starmicronics.stario;

enum USBType {
    PRINTER, VENDOR, EITHER;
}
