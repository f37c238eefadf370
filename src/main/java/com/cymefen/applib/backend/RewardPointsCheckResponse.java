/*
 * Carries the result of a reward points check: whether it succeeded, the point balance, the points
 * usable on an order, their cash value, the amount sent, and whether the points cover the full
 * total. Each field has a camelCase getter and setter plus an underscore-named alias pair that
 * delegates to them. Either naming style therefore reads and writes the same field.
 */
package com.cymefen.applib.backend;

public class RewardPointsCheckResponse {

	private boolean success = false;
	private long balance = 0L;
	private long usableOnOrder = 0L;
	private long usableCashValue = 0L;
	/**
	 * Only sentAmount is fractional; the point counts and cash value are whole longs.
	 */
	private double sentAmount = 0.00;
	private boolean canCoverFullAmount = false;
	
    public boolean getSuccess() {
        return success;
    }

    /**
     * The Boolean argument is unboxed, so passing null throws NullPointerException.
     */
    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public long getBalance() {
        return balance;
    }

    /**
     * The Long argument is unboxed, so null throws NullPointerException; the alias setter takes a
     * primitive long instead.
     */
    public void setBalance(Long balance) {
        this.balance = balance;
    }

    // alias for balance
    public long getCustomer_point_balance() {
        return getBalance();
    }

    public void setCustomer_point_balance(long value) {
        setBalance(value);
    }

	public long getUsableOnOrder() {
		return usableOnOrder;
	}

	public void setUsableOnOrder(long usableOnOrder) {
		this.usableOnOrder = usableOnOrder;
	}

    // alias for usableOnOrder
	public long getUsable_points_for_order() {
		return getUsableOnOrder();
	}

	public void setUsable_points_for_order(long usableOnOrder) {
		setUsableOnOrder(usableOnOrder);
	}

	public long getUsableCashValue() {
		return usableCashValue;
	}

	public void setUsableCashValue(long usableCashValue) {
		this.usableCashValue = usableCashValue;
	}

    // alias for usableCashValue
	public long getUsable_points_cash_value() {
		return getUsableCashValue();
	}

	public void setUsable_points_cash_value(long usableCashValue) {
		setUsableCashValue(usableCashValue);
	}

	public double getSentAmount() {
		return sentAmount;
	}

	public void setSentAmount(double sentAmount) {
		this.sentAmount = sentAmount;
	}

	// alias for sentAmount
	public double getSent_order_amount() {
		return getSentAmount();
	}

	public void setSent_order_amount(double sentAmount) {
		setSentAmount(sentAmount);
	}

	public boolean getCanCoverFullAmount() {
		return canCoverFullAmount;
	}

	public void setCanCoverFullAmount(boolean canCoverFullAmount) {
		this.canCoverFullAmount = canCoverFullAmount;
	}

	// alias for canCoverFullAmount
	public boolean getCan_cover_full_total() {
		return getCanCoverFullAmount();
	}

	public void setCan_cover_full_total(boolean canCoverFullAmount) {
		setCanCoverFullAmount(canCoverFullAmount);
	}
	
}
