/*
 * Carries the points earned and the amount sent for a reward points calculation. Underscore-named
 * aliases delegate to the camelCase accessors so both spellings reach one field.
 */
package com.cymefen.applib.backend;

public class RewardPointsEarnedResponse {

	private boolean   success = false;
	private long      earned = 0L;
	private double    sentAmount = 0.00;
	
    public boolean getSuccess() {
        return success;
    }

    /**
     * Unboxing the Boolean makes a null argument throw NullPointerException.
     */
    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public long getEarned() {
        return earned;
    }

    /**
     * Unboxing the Long makes a null argument throw NullPointerException.
     */
    public void setEarned(Long value) {
        this.earned = value;
    }

    // alias for earned
    public long getCalculated_points() {
        return getEarned();
    }

    public void setCalculated_points(long value) {
        setEarned(value);
    }

	public double getSentAmount() {
		return sentAmount;
	}

	public void setSentAmount(double value) {
		sentAmount = value;
	}

	// alias for sentAmount
	public double getSent_order_amount() {
		return getSentAmount();
	}

	public void setSent_order_amount(double value) {
		setSentAmount(value);
	}

}
