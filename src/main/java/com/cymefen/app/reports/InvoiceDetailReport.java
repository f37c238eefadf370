/*
 * Renders an order summary as HTML between startReport and endReport: one HTML-escaped row per
 * item returned by getAllItemsOrdered(false), the sum of all their quantities, then the base
 * class's additional charge section.
 */
package com.cymefen.app.reports;

import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.PackageModel;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.text.StringEscapeUtils;

public class InvoiceDetailReport extends ReportBase
{
	public InvoiceDetailReport(Order order)
	{
		super(order);
	}

	@Override
	public String getHtml() 
	{
		// Accumulated across every item row and printed once after the table closes.
		long totalQuantity=0;
		
		List<String> report = new LinkedList<>();
		
		report.add(startReport());
		
		report.add("<h1>"+StringEscapeUtils.escapeHtml4(_order.getName())+"</h1>");
		
		report.add(String.format("<h2>%s</h2>","Order Summary"));
		
		report.add("<div class=inset>");
		
		report.add("<table border=0>");
		
		report.add("<tr valign=bottom><th>Item</th><th>Description</th><th>Quantity<br/>Ordered</th></tr>");
		
		for ( PackageModel.ProductWithQuantityAndDesign item : getAllItemsOrdered(false) )
		{
			totalQuantity += item.getQuantity();
			
			report.add(String.format("<tr><td>%s</td><td>%s</td><td align=center>%d</td></tr>",
					StringEscapeUtils.escapeHtml4(item.getProduct().getItemCode()),
					StringEscapeUtils.escapeHtml4(item.getProduct().getDescription()),
					item.getQuantity()));
		}
			
		report.add("</table>");

		report.add(String.format("<h3>Total quantity of all items ordered: %d",totalQuantity));
		
		report.add("</div>");
		
		report.add(getAdditionalChargeSection());
		
		report.add(endReport());

		return String.join("\r\n", report);
	}

}
