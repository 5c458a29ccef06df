/*
 * Declares an empty public class with no fields or methods.
 */
package com.quavevia.fft.pay;

public class IWXAPEventShareHandler {

}
