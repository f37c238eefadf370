package com.cymefen.app.model;

import com.cymefen.app.Config;
import com.cymefen.app.model.OrderModel.OrderSummary;
import com.cymefen.app.model.storage.FrameStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.app.model.storage.ProductStorage;
import com.cymefen.app.model.storage.ShipToStorage;
import com.cymefen.app.model.vipPricing.ItemPriceData;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Per-batch order settings. Yes/no options are kept as "Y"/"N" strings, and the has… methods
 * compare them exactly with "Y".
 */
public class BatchModel
{
	public enum DiscountType {NONE, DISCOUNT, REMAKE}
	/**
	 * Maps a stored integer code: 2 is REMAKE, 1 is DISCOUNT, and any other value (0, negative or
	 * unknown) is NONE.
	 */
	public static DiscountType getDiscountType(int value)
	{
		if( value==2)
		{
			return DiscountType.REMAKE;
		}
		else if( value==1)
		{
			return DiscountType.DISCOUNT;
		}
		else
		{
			return DiscountType.NONE;
		}		
	}
	
	public enum DiscountAmountType {NONE, AMOUNT, PERCENT}
	/**
	 * Maps a stored integer code: 2 is PERCENT, 1 is AMOUNT, and any other value is NONE.
	 */
	public static DiscountAmountType getDiscountAmountType(int value)
	{
		if( value==2)
		{
			return DiscountAmountType.PERCENT;
		}
		else if( value==1)
		{
			return DiscountAmountType.AMOUNT;
		}
		else
		{
			return DiscountAmountType.NONE;
		}		
	}
	
	private long batchId=0;
	private long customernum=0;
	private long briOrder=0;

	private long rewardsPointsUsed=0;
	
	// address type (billing address, vs other address location) S = send to shipto address
	private String addressType="S";
	
	private String shipMethod="S";
	private String rushProcessing="N"; // Y for rush processing for this batch.
	private String customerProfile="";
	private String cardProfile="";
	private String adjustImages="N"; // Y - adjust images for this batch.
	private String includePackaging="Y"; // Y to include packaging.
	private String addToSeeMyPrints="N";	// Y to add images to SeeMyPrints
	private String extraIdCards="N";	// Y when the batch includes extra ID Cards
	private String largePrintPackaging="N";
	private String trinketPackaging="N";
	private String brandedShipping="N";
	
	private String discountCode="";
	private String photogReference="";
	private String orderNotes="";
	private String status="N";
	
	
	private DiscountType discountType=DiscountType.NONE;
	private double discountAmount=0;
	
	private String taxable="N";		// Y or N
	private double taxrate=0;	// single tax rate for the entire order
	private double shiprate=0;
	private DiscountAmountType discountAmountType=DiscountAmountType.NONE;
	
	/**
	 * Stored as an int. 0 reads back as BRI and any nonzero value reads back as BAY.
	 */
	private int _vendor=0;

	private String auth_code="";
	private String auth_reference="";
	
	
	public Config.Personas getVendor() { return (_vendor!=0)?Config.Personas.BAY:Config.Personas.BRI; }
	/**
	 * Any persona other than BAY stores 0, so it reads back as BRI.
	 */
	public void setVendor(Config.Personas vendor) { _vendor=(vendor==Config.Personas.BAY)?1:0; }
	
	public long getBatchId() { return batchId; }
	public void setBatchId(long batchId) { this.batchId = batchId; }
	
	public long getCustomernum() { return customernum; }
	public void setCustomernum(long customernum) { this.customernum = customernum; }
	
	public long getBriOrder() { return briOrder; }
	public void setBriOrder(long briOrder) { this.briOrder = briOrder; }
	
	public String getAddressType() { return addressType; }
	public void setAddressType(String addressType) { this.addressType = addressType; }
	
	public String getShipMethod() { return shipMethod; }
	public void setShipMethod(String shipMethod) { this.shipMethod = shipMethod; }
	
	public String getRushProcessing() { return rushProcessing; }
	public void setRushProcessing(String rushProcessing) { this.rushProcessing = rushProcessing; }
	
	public String getCustomerProfile() { return customerProfile; }
	public void setCustomerProfile(String customerProfile) { this.customerProfile = customerProfile; }
	
	public String getCardProfile() { return cardProfile; }
	public void setCardProfile(String cardProfile) { this.cardProfile = cardProfile; }
	
	public String getAdjustImages() { return adjustImages; }
	/**
	 * These setters upper-case their input so that "y" passes the exact "Y" checks. A null
	 * argument throws NullPointerException.
	 */
	public void setAdjustImages(String adjustImages) { this.adjustImages = adjustImages.toUpperCase(); }
	
	public String getIncludePackaging() { return includePackaging; }
	public void setIncludePackaging(String includeit) { this.includePackaging=includeit.toUpperCase(); }
	public boolean hasPackaging() { return includePackaging.equals("Y"); }
	
	public String getAddToSeeMyPrints() { return addToSeeMyPrints; }
	public void setAddToSeeMyPrints(String addToSMP) { this.addToSeeMyPrints=addToSMP.toUpperCase(); }
	
	public boolean hasExtraIdCards() { return extraIdCards.equals("Y"); }
	public String getExtraIdCards() { return extraIdCards; }
	public void setExtraIdCards(String hasit) { this.extraIdCards=hasit.toUpperCase(); }
	
	public boolean hasLargePrintPackaging() { return largePrintPackaging.equals("Y"); }
	public String getLargePrintPackaging() { return largePrintPackaging; }
	public void setLargePrintPackaging(String hasit) { this.largePrintPackaging=hasit.toUpperCase(); }
	
	public boolean hasTrinketPackaging() { return trinketPackaging.equals("Y"); }
	public String getTrinketPackaging() { return trinketPackaging; }
	public void setTrinketPackaging(String hasit) { this.trinketPackaging=hasit.toUpperCase(); }

	public boolean hasBrandedShipping() { return brandedShipping.equals("Y"); }
	public String getBrandedShipping() { return brandedShipping; }
	public void setBrandedShipping(String hasit) { this.brandedShipping=hasit.toUpperCase(); }

	public String getDiscountCode() { return discountCode; }
	public void setDiscountCode(String discountCode) { this.discountCode = discountCode; }
	
	public String getPhotogReference() { return photogReference; }
	public void setPhotogReference(String photogReference) { this.photogReference = photogReference; }
	
	public String getOrderNotes() { return orderNotes; }
	public void setOrderNotes(String orderNotes) { this.orderNotes = orderNotes; }
	
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	
	public long getRewardsPointsUsed() { return rewardsPointsUsed; }
	public void setRewardsPointsUsed(long value) {rewardsPointsUsed=value;}
	
	
	public DiscountType getDiscountType() { return discountType; }
	public void setDiscountType(DiscountType discountType) {this.discountType=discountType;}
	
	public double getDiscountAmount() { return discountAmount; }
	public void setDiscountAmount(double discountAmount) {this.discountAmount=discountAmount;}
	
	public DiscountAmountType getDiscountAmountType() { return discountAmountType; }
	public void setDiscountAmountType(DiscountAmountType discountAmountType) {this.discountAmountType=discountAmountType;}
	
	public String getTaxable() { return this.taxable; }
	/**
	 * Keeps only the first character, so "Yes" is stored as "Y". An empty string throws
	 * StringIndexOutOfBoundsException and null throws NullPointerException.
	 */
	public void setTaxable(String value) {this.taxable=value.substring(0, 1);}
	/**
	 * Case-sensitive: "yes" stored through setTaxable keeps "y" and reads as not taxable.
	 */
	public boolean isTaxable() { return this.taxable.startsWith("Y"); }
	public void isTaxable(boolean value) {this.taxable=value?"Y":"N";}
	
	public double getTaxRate() { return this.taxrate; }
	public void setTaxRate(double rate) { this.taxrate=rate; }
	
	public String getAuthCode() { return auth_code; }
	public void setAuthCode(String code) { auth_code=code; }
	
	public String getAuthReference() { return auth_reference; }
	public void setAuthReference(String code){ auth_reference=code; }
	
	public double getShipRate() { return this.shiprate; }
	public void setShipRate(double rate) { this.shiprate=rate; }
	
	/**
	 * retrieve the number of rewardsPoints used by the order.  it looks at running total for all of the preceeding orders, and 
	 * determines how much is available for a given order.  this value is used for display purposes, for informing how much the 
	 * customer has "paid" using points, and informing how much is left available for more orders.
	 * @param orderId
	 * @return
	 */
	public long getRewardsPointsUsedForOrder(long orderId)
	{
		// Returns 0 when the batch has no points, or when orderId is not among the batch's orders.
		long pointsAvailable = getRewardsPointsUsed();
		long pointsForThisOrder=0;
		if( pointsAvailable > 0 )
		{
			OrderStorage storage = new OrderStorage();
			// The order of this list decides which orders use up the points first.
			List<OrderSummary> orders = storage.getOrderSummariesByBatch(this.getBatchId());
			for( OrderSummary order : orders )
			{ 
				// Each currency unit costs 1000 points and the cast drops any fraction. Example: a
				// total of 12.3456 needs 12345 points.
				long pointsRequired = (long) (1000 * order.getPricing(this.hasPackaging()).getTotalActualPrice());
				
				// if the current order id matches, we have calculated the correct running tally of points, and the number of 
				// points used on this order is vetted against the number required.  This supports the case where an order
				// is picking up some, all or none of the points required to cover the amount of the order.
				if( order.getOrderNumber() == orderId )
				{
					// if we still have more points 
					if( pointsAvailable > pointsRequired)
					{
						// The order gets only what it needs. Example: 20000 available, 12000
						// required, so 12000 is used.
						pointsForThisOrder=pointsRequired;
					}
					else
					{
						// The order gets whatever is left. Example: 8000 left, 15000 required, so
						// 8000 is used.
						pointsForThisOrder=pointsAvailable;
					}
					break;
				}

				// An earlier order always deducts its full requirement. Example: 20000 points with
				// orders needing 12000, 15000 and 5000 gives 12000, 8000 and 0.
				pointsAvailable = pointsAvailable - pointsRequired;
				// if no more points are available, then we just need to break out and return zero.
				if( pointsAvailable <= 0 )
					break;
			}
		}
		return pointsForThisOrder;
	}
	

	public ShipToModel getShipTo()
	{
		ShipToStorage storage = new ShipToStorage();
		return storage.getShipToForBatch(this.getBatchId());
	}
	
	/**
	 * Adds the VIP price of product CI35 once for every frame that has at least one item, across
	 * all orders. Example: three such frames at 1.50 give 4.50. Frames without items add nothing.
	 */
	public static double getIdCardFee(List<OrderSummary> orderlist)
	{
		double IDCardFee=0;

		// load the ID Card product for the current vendor.
		ProductStorage ps = new ProductStorage();
		ProductModel.Product product = ps.getProduct("CI35");
		FrameStorage frames = new FrameStorage();

		// iterate across orders; each frame in an order that has items adds the id card fee.
		for( OrderSummary summary : orderlist )
		{
			int framesOrdered=0;
			for( FrameModel.Frame frame : frames.getFramesForOrder(summary.getOrderNumber()))
			{
				if( frame.getAllFrameItems().size() > 0 )
				{
					IDCardFee += product.getVipPrice(); 
				}
			}
		}
		
		return IDCardFee;
	}
	
	/**
	 * Charges 20% of the extended price for each item code whose product is at least 10 on one
	 * side and at least 13 on the other. Example: 11x14 at 30.00 adds 6.00, while 8x10 adds
	 * nothing. Codes with no product record are skipped.
	 */
	public static double getLargePrintFee(List<OrderSummary> orderlist, Boolean hasPackaging)
	{
		double fee=0;
		FrameStorage frames = new FrameStorage();
		ProductStorage products = new ProductStorage();
		
		// iterate across all orders in a Batch.
		for( OrderSummary summary : orderlist )
		{
			Map<String, ItemPriceData> prices = summary.getPricing(hasPackaging).getTotals();
			for( String itemcode : prices.keySet())
			{
				ItemPriceData itemprice = prices.get(itemcode);
				ProductModel.Product item = products.getProduct(itemcode);
				if( item != null)
				{
					// if the image it at least 10x13 or 13x10, then it is included in the large print fee.
					if( (item.getProductWidth() >= 10 && item.getProductHeight() >= 13 ) || ( item.getProductHeight() >= 10 && item.getProductWidth() >= 13 ) )
						fee += itemprice.getExtendedPrice() * .20;
				}
			}
		}
		return fee;
	}
	/**
	 * Charges 5% of the extended price for every priced item except those strictly larger than
	 * 10x13 in either orientation. Example: 5x7 at 20.00 adds 1.00. Because the tests are strict,
	 * exactly 10x13 is still charged.
	 */
	public static double getTrinketFee(List<OrderSummary> orderlist, Boolean hasPackaging)
	{
		double fee=0;
		FrameStorage frames = new FrameStorage();
		ProductStorage products = new ProductStorage();
		
		// iterate across all orders in a Batch.
		for( OrderSummary summary : orderlist )
		{
			Map<String, ItemPriceData> prices = summary.getPricing(hasPackaging).getTotals();
			for( String itemcode : prices.keySet())
			{
				ItemPriceData itemprice = prices.get(itemcode);
				ProductModel.Product item = products.getProduct(itemcode);
				if( item != null)
				{
					// items larger than 10x13 or 13x10 are excluded from the trinket fee.
					if( (item.getProductWidth() > 10 && item.getProductHeight() > 13 ) || ( item.getProductHeight() > 10 && item.getProductWidth() > 13 ) )
						continue;
					fee += itemprice.getExtendedPrice() * .05;
				}
			}
		}
		return fee;
	}

	
}
