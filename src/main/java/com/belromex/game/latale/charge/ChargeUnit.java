/*
 * Holds the three pay codes and their price strings, which ChargeOption reuses. Each code doubles
 * as the activity request code for the payment screen. create maps each of the three known codes
 * to a unit whose points equal the code and whose money is the matching price. Units are immutable
 * once built.
 */
package com.belromex.game.latale.charge;

import java.io.Serializable;

public class ChargeUnit implements Serializable {
	private static final long serialVersionUID = -3397249448649711698L;

	public static final int PAY_200 = 200;

	public static final int PAY_2000 = 2000;

	public static final int PAY_3000 = 3000;

	public static final String MONEY_200 = "1.00";

	public static final String MONEY_2000 = "5.00";

	public static final String MONEY_3000 = "8.00";

	/**
	 * Unknown codes give null, so callers must check before using the unit.
	 */
	public static ChargeUnit create(int payCode) {
		ChargeUnit unit = null;
		switch (payCode) {
		case PAY_200:
			unit = new ChargeUnit(payCode, 200, ChargeUnit.MONEY_200);
			break;
		case PAY_2000:
			unit = new ChargeUnit(payCode, 2000, ChargeUnit.MONEY_2000);
			break;
		case PAY_3000:
			unit = new ChargeUnit(payCode, 3000, ChargeUnit.MONEY_3000);
			break;
		}
		return unit;
	}

	private final int mPayCode;

	private final int mPoints;

	private final String mMoney;

	/**
	 * Public, so a unit can be built with any code, points and price, not just the three that
	 * create knows.
	 */
	public ChargeUnit(int paycode, int point, String money) {
		this.mPayCode = paycode;
		this.mPoints = point;
		this.mMoney = money;
	}

	public int getPayCode() {
		return mPayCode;
	}

	public int getPoints() {
		return mPoints;
	}

	public String getMoney() {
		return mMoney;
	}

	public String getName() {
		return "paycode" + this.mPayCode;
	}

	/**
	 * The pieces appear in a fixed order. This text is also sent as the product description to the
	 * payment screen.
	 */
	public String getDesc() {
		StringBuilder builder = new StringBuilder();
		builder.append("paycode").append(mPayCode);
		builder.append(" spend ").append(mMoney).append("yuan");
		builder.append(" buy ").append(mPoints).append("points");
		return builder.toString();
	}

}
