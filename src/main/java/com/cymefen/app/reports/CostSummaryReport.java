/*
 * Builds an HTML cost summary for one order: a packages table, an add-on table, a service-items
 * table when there are any, and a totals table. Package and add-on rows are priced through
 * VipPricing.getFramePricing, and each row adds its extended cost into a running field, so
 * getPackageHtml and getAlaCarteHtml must run before the totals are written; getHtml keeps that
 * order. Tax, discount, ID card fee and shipping come from the order's batch and summary pricing.
 * The order total is built on the summary's actual price, while the subtotal uses the standard row
 * costs, with any gap shown as VIP savings.
 */
package com.cymefen.app.reports;

import com.cymefen.app.Config;
import com.cymefen.app.model.BatchModel;
import com.cymefen.app.model.FrameModel;
import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.OrderModel.OrderSummary;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.ShippingRate;
import com.cymefen.app.model.storage.BatchStorage;
import com.cymefen.app.model.storage.FrameStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.app.model.vipPricing.FramePricing;
import com.cymefen.app.model.vipPricing.OrderPriceData;
import com.cymefen.app.model.vipPricing.VipPricing;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import org.apache.commons.text.StringEscapeUtils;

public class CostSummaryReport extends ReportBase
{
	protected String title="";
	
	/**
	 * Running totals: each is reset at the start of its section method, filled by the row
	 * renderers and read later by getHtml's totals table.
	 */
	protected double _totalPackageCost=0.0;
	protected double _totalAlacarteCost=0.0;
	protected double _totalServiceItemsCost=0.0;
	
	public CostSummaryReport(Order order)
	{
		super(order);
		title="Cost Summary";
	}

	/**
	 * Prices the package's product list as one frame, then multiplies by the package quantity;
	 * e.g. a frame cost of 12.50 for 3 packages adds 37.50 to _totalPackageCost.
	 */
	protected String renderPackageTableRow4Columns(PackageModel.PackageWithQuantity pkg)
	{
		// frame pricing
		FramePricing pricing = VipPricing.getFramePricing(new ArrayList<>(pkg.getPackage().getProducts()));
		double frameCost=pricing.getFrameCost();
		
		double extCost = frameCost*pkg.getQuantity();
		_totalPackageCost+= extCost;
		
		return "<tr>"+
				makeTableCenter(pkg.getPackage().getName(),
						NumberFormat.getIntegerInstance().format(pkg.getQuantity())
						)+
				makeTableColumnsRight(
						NumberFormat.getCurrencyInstance().format(frameCost),
						NumberFormat.getCurrencyInstance().format(extCost)
						)+
			"</tr>";
	}
	
	/**
	 * Prices the add-on alone at its whole combined quantity, so any quantity price break depends
	 * on that total; the each price is derived back from the extended cost, e.g. 45.00 for 10
	 * gives 4.50 each.
	 */
	protected String renderItemTableRow4Columns(PackageModel.ProductWithQuantityAndDesign product) 
	{
		// use the pricer for the cost.
		List<PackageModel.ProductWithQuantityAndDesign> items = new ArrayList<>();
		items.add(product);
		FramePricing pricing = VipPricing.getFramePricing(new ArrayList<>(items));
		double extCost=pricing.getFrameCost();
		double frameCost=extCost/product.getQuantity();
		_totalAlacarteCost += extCost;
		
		return "<tr>"+
				makeTableColumns(StringEscapeUtils.escapeHtml4(product.getProduct().getDescription()))+
				makeTableCenter(NumberFormat.getIntegerInstance().format(product.getQuantity()))+
				makeTableColumnsRight(
						NumberFormat.getCurrencyInstance().format(frameCost)
					)+
				makeTableColumnsRight(
						NumberFormat.getCurrencyInstance().format(extCost)
					)+
					
			"</tr>";
	}
	
	protected String getPackageHtml()
	{
		// Resetting here keeps a second call from adding the same packages onto the earlier total.
		_totalPackageCost=0.0;
		
		List<String> report = new LinkedList<>();
		
		report.add("<h3>Packages and Quantities</h3>");
		report.add("<div class=inset>");
		report.add("<table border=0 width='100%'>");
		report.add("<tr><th>Package</th><th>Quantity Ordered</th><th>Standard Cost Each</th><th>Total Cost</th></tr>");

		List<PackageModel.PackageWithQuantity> pkglist = getAllPackages();
		
		for (PackageModel.PackageWithQuantity pkg : pkglist)
			report.add(renderPackageTableRow4Columns(pkg));
		
		// Uses the total that the row renderers above have just accumulated.
		report.add("<tr><td colspan=3 align=right><br/>Total Package Cost</td>"+
			makeTableCenter("<br/>"+NumberFormat.getCurrencyInstance().format(_totalPackageCost))+
		"</tr>");

		
		report.add("</table>");
		report.add("</div>");
		
		return String.join("\r\n", report);
	}

	/**
	 * Merges the add-ons of every frame on the order by item code, and the TreeMap keeps the rows
	 * in item-code order. The first product seen for a code becomes the map entry and later
	 * quantities are added onto it, e.g. 4 then 6 of one code give a single entry of 10.
	 */
	private TreeMap<String,PackageModel.ProductWithQuantityAndDesign> getAlaCarteItems()
	{
		TreeMap<String,PackageModel.ProductWithQuantityAndDesign> products = new TreeMap<>();
		{
			FrameStorage framestore=new FrameStorage();
			List<FrameModel.Frame> framelist = framestore.getFramesForOrder(_order.getOrderId());

			for ( FrameModel.Frame frame : framelist )
			{
				for ( PackageModel.ProductWithQuantityAndDesign product : frame.getAddOns() )
				{
					if ( products.containsKey(product.getProduct().getItemCode()) )
					{
						PackageModel.ProductWithQuantityAndDesign target = products.get(product.getProduct().getItemCode()); 
						target.setQuantity(target.getQuantity()+product.getQuantity());
					}
					else
						products.put(product.getProduct().getItemCode(), product);
				}
			}
		}
		return products;
	}
	
	protected String getAlaCarteHtml()
	{
		// Reset for the same reason as in getPackageHtml, since renderItemTableRow4Columns adds
		// onto this field.
		_totalAlacarteCost=0.0;
		
		List<String> report = new LinkedList<>();
		
		report.add("<h3>Ala Carte Items and Quantities</h3>");
		report.add("<div class=inset>");
		
		report.add("<table border=0 width='100%'>");
		report.add("<tr><th>Package</th><th>Quantity Ordered</th><th>Standard Cost Each</th><th>Total Cost</th></tr>");
	
		TreeMap<String,PackageModel.ProductWithQuantityAndDesign> products = getAlaCarteItems();

		for ( String itemcode : products.keySet() )
		{
			PackageModel.ProductWithQuantityAndDesign product = products.get(itemcode);

			report.add(renderItemTableRow4Columns(product));
		}
		
		report.add("<tr><td colspan=3 align=right><br/>Total Ala Carte</td>"+
			makeTableCenter("<br/>"+NumberFormat.getCurrencyInstance().format(_totalAlacarteCost))+
		"</tr>");

		
		report.add("</table>");
		
		report.add("</div>");
		
		return String.join("\r\n", report);
	}
	
	
	protected String getServiceItemsHtml(OrderPriceData pricing)
	{
		List<String> report = new LinkedList<>();
		
		report.add("<h3>Service Items</h3>");
		report.add("<div class=inset>");
		
		report.add("<table border=0 width='100%'>");
		report.add("<tr><th>Item</th><th>Quantity Ordered</th><th>Number of Images</th><th>Standard Cost Each</th><th>Total Cost</th></tr>");
	
		
		// Rows follow the key order of the map returned by getServiceItemTotals.
		for ( String k : pricing.getServiceItemTotals().keySet() )
		{
			OrderPriceData.ServiceItemPriceData i = pricing.getServiceItemTotals().get(k);
			
			report.add("<tr><td>"+
									i.getDescription()+
								"</td><td>"+
									i.getQuantity()+
								"</td><td>"+
									i.getAffectedImageCount()+
								"</td><td>"+
									NumberFormat.getCurrencyInstance().format(i.getPriceEach())+
								"</td><td>"+
									NumberFormat.getCurrencyInstance().format(i.getTotalPrice())+
								"</td></tr>"
							);
		}
		
		// The total is taken from the pricing data, not summed from the rows printed above.
		report.add("<tr><td colspan=3 align=right><br/>Total Service Items</td>"+
			makeTableCenter("<br/>"+NumberFormat.getCurrencyInstance().format(pricing.getServiceItemsTotalPrice()))+
		"</tr>");
	
		
		report.add("</table>");
		
		report.add("</div>");
		
		return String.join("\r\n", report);
	}

	
	@Override
	public String getHtml() 
	{
		List<String> report = new LinkedList<>();
		
		OrderStorage storage = new OrderStorage();
		OrderSummary summary = storage.getOrderSummary(_order.getOrderId());
		// The flag passed is true when there is no batch or when the batch has packaging.
		OrderPriceData pricing = summary.getPricing(_batch == null || _batch.hasPackaging());
			
		report.add(startReport());
		
		report.add("<h1>"+StringEscapeUtils.escapeHtml4(_order.getName())+"</h1>");
		
		report.add(String.format("<h2>%s</h2>",title));
		
		
		report.add(getPackageHtml());

		report.add(getAlaCarteHtml());

		// The table is omitted when there are no service totals, but the service total is still
		// used in the sums below.
		if ( !pricing.getServiceItemTotals().isEmpty())
			report.add(getServiceItemsHtml(pricing));
		
		
		report.add("<div class=inset>");
		report.add("<table border=0>");
		
		boolean isVip=false;
		double tax=0.0,shipping=0.0;
		double discount=0.0;
		double idcardfee=0.0;
		
		{
			OrderStorage orderStorage = new OrderStorage();
			// Set before tax and shipping, because both are computed from it.
			_totalServiceItemsCost = pricing.getServiceItemsTotalPrice();

			String shipMethod="Standard Shipping";
			
			// fetch batch to obtain shipping and tax costs
			BatchStorage batches = new BatchStorage();
			// With no batch, the discount, ID card fee and tax stay at zero and the ship method
			// stays "Standard Shipping".
			BatchModel batch = batches.getBatch(_order.getBatchRef());
			if ( batch != null )
			{
				discount = batch.getDiscountAmount();
				// The ID card fee is part of the taxed amount, so it is computed first; tax is the
				// rate times (actual price + service items + ID card fee − discount), e.g. 0.07 ×
				// (100 + 10 + 5 − 15) = 7.00.
				if ( batch.hasExtraIdCards() )
					idcardfee=BatchModel.getIdCardFee(orderStorage.getOrderSummariesByBatch(batch.getBatchId()));
				// batch pricing costs
				if ( batch.isTaxable() )
					tax=batch.getTaxRate()*(pricing.getTotalActualPrice()+_totalServiceItemsCost+idcardfee-discount);
				
				shipping=batch.getShipRate();
				shipMethod = ShippingRate.translateShipping(batch.getShipMethod());
			}

			double totalitemcost=_totalAlacarteCost+_totalPackageCost;

			// The quote is based on the order value after tax and discount, and uses the batch's
			// translated method name when a batch exists.
			shipping = ShippingRate.getRateQuote(pricing.getTotalActualPrice()+_totalServiceItemsCost+idcardfee+tax-discount,
					shipMethod );
			
			// The grand total is built on the actual price from the summary pricing, not on the
			// standard package and add-on costs shown above.
			double grandTotal = pricing.getTotalActualPrice()+tax+shipping+idcardfee+_totalServiceItemsCost-discount;
			
			report.add("<tr>"+					
				makeTableColumns("Total Packages"+"  ")+
					makeTableColumnsRight(NumberFormat.getCurrencyInstance().format(_totalPackageCost))+
				"</tr>");
			report.add("<tr>"+
				makeTableColumns("Total Ala Carte"+"  ")+
					makeTableColumnsRight(NumberFormat.getCurrencyInstance().format(_totalAlacarteCost))+
				"</tr>");
			if ( batch != null && batch.hasExtraIdCards() )
				report.add("<tr>"+
					makeTableColumns("Extra ID Cards"+"  ")+
					makeTableColumnsRight(NumberFormat.getCurrencyInstance().format(idcardfee))+
					"</tr>" );

			report.add("<tr>"+
				makeTableColumns("Total Service Items"+"  ")+
					makeTableColumnsRight(NumberFormat.getCurrencyInstance().format(_totalServiceItemsCost))+
				"</tr>");

			// The subtotal shows standard costs, so the savings row below accounts for the
			// difference from the grand total.
			report.add("<tr>"+
				makeTableColumns("Subtotal"+"  ")+
					makeTableColumnsRight(NumberFormat.getCurrencyInstance().format(_totalPackageCost+_totalAlacarteCost+_totalServiceItemsCost+idcardfee))+
				"</tr>");


			// Shown only when the actual price is below the standard cost; e.g. a standard cost of
			// 120.00 and an actual price of 100.00 print " - $20.00".
			if ( pricing.getTotalActualPrice()<totalitemcost )
			{
				report.add("<tr>"+
						makeTableColumns("VIP Program Savings"+"  ")+
						makeTableColumnsRight(" - "+NumberFormat.getCurrencyInstance().format(totalitemcost-pricing.getTotalActualPrice()))+
					"</tr>");
				isVip=true;
			}

			report.add("<tr>"+
				makeTableColumns("Discount"+"  ")+
					makeTableColumnsRight(NumberFormat.getCurrencyInstance().format(discount))+
				"</tr>");
			report.add("<tr>"+
				makeTableColumns("Sales Tax"+"  ")+
					makeTableColumnsRight(NumberFormat.getCurrencyInstance().format(tax))+
				"</tr>");
			report.add("<tr>"+
				makeTableColumns(shipMethod+"  ")+
					makeTableColumnsRight(NumberFormat.getCurrencyInstance().format(shipping))+
				"</tr>");
			
			report.add("<tr>"+
					makeTableColumns("<b>Order Total"+"  </b>")+
						makeTableColumnsRight("<b>"+NumberFormat.getCurrencyInstance().format(grandTotal)+"</b>")+
					"</tr>");
			
		}
		
		report.add("</table>");
		report.add("</div>");
		
		// vip notes:
		report.add("<h3> </h3>");
		// The note about standard pricing is added only for the BRI persona.
		if ( Config.getPersona()==Config.Personas.BRI )
			report.add("<div class=smalltext><b>**</b><i>Costs shown are shown with standard pricing.  VIP savings are shown separately.</i></div>");

		
		report.add(endReport());

		return String.join("\r\n", report);
	}
}
