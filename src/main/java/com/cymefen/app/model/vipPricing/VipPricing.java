package com.cymefen.app.model.vipPricing;

import com.cymefen.app.Config;
import com.cymefen.app.model.FrameModel;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.ProductModel;
import com.cymefen.app.model.storage.FrameStorage;
import com.cymefen.app.model.storage.ProductStorage;
import com.cymefen.applib.backend.BackendAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Prices a frame's items. Pieces are charged by unit weight at UNITPRICE until VIPTHRESHOLD units
 * are used, then at VIP or standard tier prices.
 */
public class VipPricing
{
	/**
	 * Price per unit of weight. A 2.0-unit piece at forced unit price costs 2.0 * 2.25 = 4.50.
	 */
	public static final double UNITPRICE=2.25;
	/**
	 * Static and writable. getFramePricing sets it to 0.0 for two authenticated customer numbers,
	 * and back to 2.0 for every other pricing.
	 */
	public static double VIPTHRESHOLD=2.0;
	
	/**
	 * Keys are upper-case item codes without an MT prefix. Codes not listed weigh 0 units unless
	 * they end in " LAB PACK".
	 */
	private static final Map<String, Double> unitTable = new HashMap<>();
	static {
		unitTable.put("TEAM PACK57", 2.0);
		unitTable.put("CI1114", 2.0);
		unitTable.put("PP1114", 2.0);
		unitTable.put("PC1114", 2.0);
		unitTable.put("SC40B", 2.0);
		unitTable.put("T1114", 2.0);
		unitTable.put("TM", 2.0);
		unitTable.put("TEAM PACK810", 2.0);
		unitTable.put("TEAM PACKTG8", 2.0);
		unitTable.put("TG16B", 2.0);
		unitTable.put("T1020", 2.0);
		
		unitTable.put("CI810", 1.0);
		unitTable.put("DT810", 1.0);
		unitTable.put("SC40", 1.0);
		unitTable.put("TG16", 1.0);
		unitTable.put("T80", 1.0);
		unitTable.put("T10", 1.0);
		unitTable.put("MC", 1.0);
		unitTable.put("MTPC8", 1.0);
		
		unitTable.put("CI46", 0.25);
		
		unitTable.put("CI57", 0.5);
		unitTable.put("DT", 0.5);
		unitTable.put("T57", 0.5);
		unitTable.put("T57L", 0.5);
		unitTable.put("TG15", 0.5);
		
		unitTable.put("CI35", 0.25);
		unitTable.put("CI35P", 0.25);
		unitTable.put("M57", 0.25);
		unitTable.put("M57S", 0.25);
		unitTable.put("57 FOLDER", 0.25);
		unitTable.put("80 FOLDER", 0.25);
		
		unitTable.put("CI23", 0.125);
		unitTable.put("PW", 0.125);
		
		unitTable.put("SW", 0.0625);
	}
		
	/**
	 * The lookup ignores case, e.g. "mtci810" becomes "CI810" and weighs 1.0; a null code throws.
	 */
	private static double getUnitValue(String itemcode)
	{
		String testcode = itemcode.toUpperCase();
		
		// strip the MT prefix from item codes
		if ( testcode.matches("^MT.*"))
			testcode = testcode.substring(2);

		double units=0;
		if ( unitTable.containsKey(testcode))
			units = unitTable.get(testcode);
		// team pack lab items
		else if ( testcode.matches("^.* LAB PACK$") )
			units = 2.0;

		return units;
	}
	
	// assigns individual item pricing
	private static FramePricing calculatePricing(FramePricing pricing)	{
		// see if customer is even qualified for vip pricing
		boolean isVip=pricing.getUnits()>=VIPTHRESHOLD;
		
		// if the ordering persona isn't BRI, no VIP pricing.
		if ( Config.getPersona()!=Config.Personas.BRI )
			isVip=false;

		// if authenticated and this specific account doesn't have vip pricing, no VIP pricing.
		BackendAPI api = BackendAPI.getInstance();
		// The account flag is checked only once authenticated, so unauthenticated BRI sessions
		// qualify on units alone.
		if ( api.isAuthenticated() && !api.getAccountInfo().usesVipPricing() )
			isVip=false;

		// Running total of units charged at UNITPRICE across items in list order. The
		// units-descending sort makes the heaviest items reach the threshold first.
		double unitsUsed=0;

		for ( ItemPriceData item : pricing.getItems() )
		{
			// check available units.
			int qtyAvailable=item.getBillableQuantity();
			
			// ZERO quantity items will not receive any pricing
			item.setExtendedPrice(0);
			// Every counter is cleared before the zero-quantity skip, so skipped items report
			// zeros.
			item.setQuantityAtStandardPrice1(0);
			item.setQuantityAtStandardPrice2(0);
			item.setQuantityAtForcedUnitPrice(0);
			item.setQuantityAtVipPrice1(0);
			item.setQuantityAtVipPrice2(0);
			
			if ( qtyAvailable==0 )
				continue;

			// VIP pricing in effect:
			if ( isVip )
			{
				
				//check to see if there are available vip units. 
				double units = item.getUnits();

				if ( unitsUsed < VIPTHRESHOLD )
				{
					// If this item can reach the threshold, pieces are charged one at a time so
					// only those needed go at unit price. E.g. threshold 2.0, nothing used yet, a
					// 0.5-unit item with 6 pieces: 4 pieces cost 4 * 0.5 * 2.25 = 4.50 and 2
					// remain for VIP pricing.
					if ( units > 0.0 && ( unitsUsed + item.getTotalUnits() >= VIPTHRESHOLD ))
					{
						// for finer control, price individual items using the forced unit price until the forced unit price
						// threshold is met
						// split the quantity to reflect what is at forced unit price and how much is at regular price
						for ( int i=0;qtyAvailable>0;++i )
						{
							unitsUsed+=units;
							--qtyAvailable;
							item.setQuantityAtForcedUnitPrice(item.getQuantityAtForcedUnitPrice()+1);
							item.setExtendedPrice(item.getExtendedPrice()+item.getUnits()*UNITPRICE);
							
							// reached forced unit price limit, break out.
							if ( unitsUsed>=VIPTHRESHOLD )
								break;
						}
						// not forcing unit price or ran out of units
						
					}
					else
					{
						// The item cannot reach the threshold (or weighs 0), so every piece goes
						// at unit price and nothing is left for the tier pricing below.
						item.setQuantityAtForcedUnitPrice(qtyAvailable);
						item.setExtendedPrice(item.getExtendedPrice()+qtyAvailable*item.getUnits()*UNITPRICE);

						unitsUsed+=qtyAvailable*item.getUnits();
						qtyAvailable=0;
					}
				}
				
				if ( qtyAvailable > 0 )
				{
					// trigger lower price if past price break and VIP
					if ( item.getQuantity() > item.getQuantityRequiredForPrice2() )
					{
						// split the quantity
						int firstQty=qtyAvailable;
						boolean splitqty=false;
						// Remaining pieces split at the price-2 break, e.g. a break of 10 with 15
						// remaining gives 10 at price 1 and 5 at price 2.
						if ( qtyAvailable >= item.getQuantityRequiredForPrice2() )
						{
							firstQty = (int)item.getQuantityRequiredForPrice2();
							qtyAvailable-=firstQty;
							splitqty=true;
						}
						
						if ( unitsUsed>=VIPTHRESHOLD )
						{
							// vip and already exceeded forced unit price threshold.
							// regular vip prices
							item.setVipQuantity(item.getVipQuantity()+firstQty);
							item.setQuantityAtVipPrice1(item.getQuantityAtVipPrice1()+firstQty);
							// Without a split firstQty equals qtyAvailable, so this zeroes it;
							// after a split qtyAvailable already holds only the remainder.
							if ( !splitqty )
								qtyAvailable-=firstQty;
							
							// With equal VIP prices the remainder is counted under price 1; the
							// extended price below comes out the same either way.
							if ( item.getVipPriceEach()==item.getVipPrice2Each() )
							{
								// add remaining qty to qty at vip1 price
								item.setQuantityAtVipPrice1(item.getQuantityAtVipPrice1()+qtyAvailable);
							}
							else
							{
								// split quantity
								item.setQuantityAtVipPrice2(item.getQuantityAtVipPrice2()+qtyAvailable);
							}
							item.setExtendedPrice(item.getExtendedPrice()+firstQty*item.getVipPriceEach());
							item.setExtendedPrice(item.getExtendedPrice()+qtyAvailable*item.getVipPrice2Each());
						}
						else
						{
							// standard price
							item.setQuantityAtStandardPrice1(item.getQuantityAtStandardPrice1()+firstQty);
							item.setQuantityAtStandardPrice2(item.getQuantityAtStandardPrice2()+qtyAvailable);
							item.setExtendedPrice(item.getExtendedPrice()+firstQty*item.getStandardPriceEach());
							item.setExtendedPrice(item.getExtendedPrice()+qtyAvailable*item.getStandardPrice2Each());
						}
					}
					else
					{
						if ( unitsUsed >= VIPTHRESHOLD )
						{
							// vip and already exceeded forced unit price threshold.
							// regular vip prices
							item.setVipQuantity(item.getVipQuantity()+qtyAvailable);
							item.setQuantityAtVipPrice1(item.getQuantityAtVipPrice1()+qtyAvailable);
							item.setExtendedPrice(item.getExtendedPrice()+qtyAvailable*item.getVipPriceEach());
						}
						else
						{
							//single quantity price
							item.setQuantityAtStandardPrice1(item.getQuantityAtStandardPrice1()+qtyAvailable);
							item.setExtendedPrice(item.getExtendedPrice()+qtyAvailable*item.getStandardPriceEach());
						}
					}

					unitsUsed+=units*qtyAvailable;

				}
			}
			else
			{
				// NOT qualified for VIP price break
				if ( item.getQuantity() > item.getQuantityRequiredForPrice2() )
				{
					// trigger price break quantity for this item
					// default in case the envelope override below does not apply
					int firstQty=qtyAvailable;
					if ( qtyAvailable > item.getQuantityRequiredForPrice2() )
					{
						// Exact, case-sensitive match. Envelopes take this path only when
						// remaining pieces exceed the price-2 break.
						if ( item.getItemCode().equals("MONEY ENV") )
						{
							// override pricing on envelopes, using the product's price tables.
							ProductStorage products = new ProductStorage();
							ProductModel.Product envelopes = products.getProduct(item.getItemCode());
							
							double price=item.getStandardPriceEach();
							firstQty=0;
							// The highest tier reached wins. With tiers at 250 and 500, 300
							// envelopes all go at price 2; below both, the standard price applies.
							if ( qtyAvailable>=envelopes.getQuantity3() )
								price = envelopes.getPrice3();
							else if ( qtyAvailable>=envelopes.getQuantity2() )
								price = envelopes.getPrice2();
							item.setExtendedPrice(item.getExtendedPrice()+qtyAvailable*price);
							// Skips the quantity-at-price counters, so envelopes carry only an
							// extended price.
							continue;
						}
						else
						{
							// other items standard pricing logic
							firstQty = (int)item.getQuantityRequiredForPrice2();
							qtyAvailable-=firstQty;
						}
					}
					item.setQuantityAtStandardPrice1(item.getQuantityAtStandardPrice1()+firstQty);
					item.setQuantityAtStandardPrice2(item.getQuantityAtStandardPrice2()+qtyAvailable);
					item.setExtendedPrice(item.getExtendedPrice()+firstQty*item.getStandardPriceEach());
					item.setExtendedPrice(item.getExtendedPrice()+qtyAvailable*item.getStandardPrice2Each());
				}
				else
				{
					item.setQuantityAtStandardPrice1(item.getQuantityAtStandardPrice1()+qtyAvailable);
					item.setExtendedPrice(item.getExtendedPrice()+qtyAvailable*item.getStandardPriceEach());
				}
			}
		}
		
		return pricing;
	}

	public static FramePricing getFramePricing(List<PackageModel.ProductWithQuantityAndDesign> items)
	{
		FramePricing pricing=null;
		{
			BackendAPI api = BackendAPI.getInstance();
			VIPTHRESHOLD=2.0;
			if ( api.isAuthenticated() )
			{
				// A 0.0 threshold passes the unit test for any non-negative unit total and skips
				// the unit-price stage, since unitsUsed starts at 0.
				if ( api.getCustomerNumber()==1038652||api.getCustomerNumber()==1006168 )
					VIPTHRESHOLD=0.0;
			}
		}
		
		if ( pricing==null )
		{	
			// create the initial vip pricing and plan
			pricing = new FramePricing();
		
			// sort by units - higher units moves to top of list in descending order
			// quantities are preserved during sort.
			List<PackageModel.ProductWithQuantityAndDesign> sortedByUnits = items.stream()
					.sorted((o1,o2)-> 
					{
						// Null entries sort to the end.
						if ( null==o1 && null !=o2) 
							return 1;
						if ( null==o2 && null != o1 ) 
							return -1;
						
						double o1units = getUnitValue(o1.getProduct().getItemCode());
						double o2units = getUnitValue(o2.getProduct().getItemCode());
						// Heaviest first. For equal weight, lab packs come first, then team packs,
						// then input order, since sorting an ordered stream is stable.
						if ( o1units < o2units )
							return 1;
						if ( o1units > o2units )
							return -1;
						
						// for same size frames, team lab packs go first
						if (  o1.getProduct().getItemCode().endsWith(" LAB PACK") &&
							!o2.getProduct().getItemCode().endsWith(" LAB PACK" ))
							return -1;
						if (  o2.getProduct().getItemCode().endsWith(" LAB PACK") &&
							!o1.getProduct().getItemCode().endsWith(" LAB PACK" ))
							return 1;
						
						// for same size frames, team packs need to go to the beginning
						if (  o1.getProduct().getItemCode().startsWith("TEAM PACK") &&
							!o2.getProduct().getItemCode().startsWith("TEAM PACK" ))
							return -1;
						if (  o2.getProduct().getItemCode().startsWith("TEAM PACK") &&
							!o1.getProduct().getItemCode().startsWith("TEAM PACK" ))
							return 1;
					
						return 0;
					}
				).collect(Collectors.toList());
			for ( PackageModel.ProductWithQuantityAndDesign item : sortedByUnits )
			{
				// Units are computed once per item here and carried in ItemPriceData.
				pricing.getItems().add(new ItemPriceData(item, getUnitValue(item.getProduct().getItemCode() )));
			}
		}
		
		// generate plan.
		return calculatePricing(pricing);
	}
	
	/**
	 * Loads the frame by id and prices all of its items together.
	 */
	public static FramePricing getPricing(long frameid) {
		FrameStorage storage = new FrameStorage();
		FrameModel.Frame frame = storage.load(frameid);

		return getFramePricing(frame.getAllFrameItems());
	}
}
