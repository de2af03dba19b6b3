/*
 * Immutable description of one purchasable pack: its pay code, the points it grants and its price
 * text. Instances come only from forPayCode, which knows the three ChargeUnit codes. The same
 * values flow into the payment request and into the balance credit.
 */
package com.belromex.game.latale.charge;

import java.io.Serializable;

public final class ChargeOption implements Serializable {

	private final int payCode;
	private final int points;
	private final String money;

	private ChargeOption(int payCode, int points, String money) {
		this.payCode = payCode;
		this.points = points;
		this.money = money;
	}

	/**
	 * Points are set equal to the pay code, so PAY_200 grants 200 points for "1.00", PAY_2000
	 * grants 2000 for "5.00" and PAY_3000 grants 3000 for "8.00".
	 */
	public static ChargeOption forPayCode(int paramInt) {
		ChargeOption localOption = null;
		switch (paramInt) {
		case ChargeUnit.PAY_200:
			localOption = new ChargeOption(paramInt, ChargeUnit.PAY_200,
					ChargeUnit.MONEY_200);
			break;
		// Any other code returns null; the default's position in the switch doesn't change that.
		default:
			break;
		case ChargeUnit.PAY_2000:
			localOption = new ChargeOption(paramInt, ChargeUnit.PAY_2000,
					ChargeUnit.MONEY_2000);
			break;
		case ChargeUnit.PAY_3000:
			localOption = new ChargeOption(paramInt, ChargeUnit.PAY_3000,
					ChargeUnit.MONEY_3000);
		}
		return localOption;
	}

	public final int getPayCode() {
		return payCode;
	}

	public final int getPoints() {
		return points;
	}

	public final String getMoney() {
		return money;
	}

	/**
	 * Used as the product name in the payment request.
	 */
	public final String getName() {
		return "paycode" + payCode;
	}

	/**
	 * Example: PAY_200 gives "paycode200 spend 1.00yuan buy 200points".
	 */
	public final String getDesc() {
		StringBuilder b = new StringBuilder();
		b.append("paycode").append(payCode);
		b.append(" spend ").append(money).append("yuan");
		b.append(" buy ").append(points).append("points");
		return b.toString();
	}

}
