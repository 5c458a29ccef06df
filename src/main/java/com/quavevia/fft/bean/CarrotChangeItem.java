package com.quavevia.fft.bean;

/**
 * A change of the user's carrots: the new sum, the change and its cause; "" until set.
 */
public class CarrotChangeItem {
	private String carrot_sum = "";
	private String value = "";
	private String cause = "";

	public String getCarrot_sum() {
		return carrot_sum;
	}

	public void setCarrot_sum(String carrot_sum) {
		this.carrot_sum = carrot_sum;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}
}
