/*
 * Builds an HTML package summary for the order's package set. Each package becomes table rows with
 * its products split into two side-by-side columns, and the lab cost from VipPricing appears on
 * the first row. getHtml clears _anyVIP before rendering, and renderPackageIntoTable sets it when
 * a package qualifies. getHtml then forces it false outside the BRI persona, so it decides whether
 * the VIP footnote is printed.
 */
package com.cymefen.app.reports;

import com.cymefen.app.Config;
import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.storage.PackageStorage;
import com.cymefen.app.model.vipPricing.FramePricing;
import com.cymefen.app.model.vipPricing.VipPricing;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.text.StringEscapeUtils;

public class PackageSummaryReport extends ReportBase
{

	PackageModel.PackageSetSummary _packageSummary = null;
	/**
	 * The initial true is overwritten by getHtml before any package is rendered.
	 */
	boolean _anyVIP = true;
	
	public PackageSummaryReport(Order order)
	{
		super(order);
		PackageStorage packages = new PackageStorage();
		_packageSummary = packages.getPackageSetSummary(order.getPackageSetRef());
	}
	
	protected String renderPackageIntoTable( PackageModel.Package pkg)
	{
		List<String> output = new LinkedList<>();
		
		// Copied into an ArrayList so that both column indexes can read products by position.
		List<PackageModel.ProductWithQuantityAndDesign> products = new ArrayList<>(pkg.getProducts());
		FramePricing pricing = VipPricing.getFramePricing(products);
		String cost = NumberFormat.getCurrencyInstance().format(pricing.getFrameCost());
		if( pricing.isVipFrame())
		{
			cost += " *";
			_anyVIP = true;
		}
		
		// The left column takes ceil(n/2) products and the right column starts right after it: for
		// 5 products the rows pair 0/3, 1/4 and 2/empty.
		int index = 0;
		int maxIndex = (products.size() / 2);
		int index2 = (products.size() / 2);
		if( (products.size() % 2) > 0)
		{	
			maxIndex++;
			index2++;
		}
		
		for( index = 0; index<maxIndex; index++,index2++)
		{
			String row = "<tr>";
			// left side
			row += makeTableColumns( (index == 0) ? pkg.getName() : "");
			row += makeTableColumns(StringEscapeUtils.escapeHtml4(products.get(index).getProduct().getDescription()));
			row += makeTableCenter(NumberFormat.getIntegerInstance().format(products.get(index).getQuantity()));
			
			// center "cell"
			row += "<td> </td>";
			
			// right side
			if( index2 < products.size())
			{
				row += makeTableColumns(StringEscapeUtils.escapeHtml4(products.get(index2).getProduct().getDescription()));
				row += makeTableCenter(NumberFormat.getIntegerInstance().format(products.get(index2).getQuantity()));
			}
			else
			{
				// Two empty cells stand in for the missing right-side description and quantity,
				// keeping the row at seven columns.
				row += makeTableColumns("", "");
			}
			
			row += makeTableColumnsRight((index == 0) ? cost: "");
			row += "</tr>";
			output.add(row);
		}
		
		// colspan 7 matches the seven headers written in getHtml.
		output.add("<tr><td colspan=7><hr></td></tr>");
		
		return String.join("\r\n", output);
	}
	
	@Override
	public String getHtml()
	{
		_anyVIP = false;
		PackageStorage storage = new PackageStorage();
		
		List<String> output = new LinkedList<>();
		output.add(startReport());
		output.add( "<h1>" + StringEscapeUtils.escapeHtml4(_order.getName()) + "</h1>");
		output.add( "<h2>Package Summary</h2>");
		output.add(  "<div class=inset>");
		
		output.add("<table border=0 width=100% class=smalltext>");
		
		output.add(makeTableHeadersLeft("Pkg", "Item Description", "Qty", "<div style='width:0.5in'>&nbsp;</div>", "Item Description", "Qty", "Lab Cost"));
		
		for( PackageModel.Package pkg : storage.getPackageSet(_order.getPackageSetRef()))
		{
			output.add(renderPackageIntoTable(pkg));
		}
		
		output.add("</table>");
		
		output.add("<h3> </h3>");
		
		if(Config.getPersona() != Config.Personas.BRI)
			_anyVIP = false;
		
		if(_anyVIP)
			output.add("* Package qualifies for VIP program");
		
		output.add(endReport());
		return String.join("\r\n", output);
	}
}
