/*
 * Shows an order's price breakdown in a six-column grid: item, description, quantity, price label,
 * subtotal and total, inside a scroll pane. Each priced item gets a header row with its raw
 * quantity and extended price, followed by one row per pricing tier that has a nonzero quantity.
 * VIP and forced-unit tiers appear only for the BRI persona. After the items come an optional
 * savings line, the service items and a grand total. The whole grid is built once, in the
 * constructor.
 */
package com.cymefen.applib.ui;

import com.cymefen.app.Config;
import com.cymefen.app.model.BatchModel;
import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.OrderModel.OrderSummary;
import com.cymefen.app.model.ProductModel;
import com.cymefen.app.model.storage.BatchStorage;
import com.cymefen.app.model.storage.FrameStorage;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.app.model.storage.ProductStorage;
import com.cymefen.app.model.vipPricing.ItemPriceData;
import com.cymefen.app.model.vipPricing.OrderPriceData;
import com.cymefen.app.model.vipPricing.VipPricing;

import java.text.NumberFormat;
import java.util.function.BiFunction;

import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class OrderPriceReviewBox extends ScrollPane
{
	/**
	 * Order summary the grid is built from, either fetched by order number or passed in.
	 */
	private OrderSummary _summary = null;
	private final GridPane _grid = new GridPane();
	private final ProductStorage _products = new ProductStorage();

	/**
	 * Integer division, so partial sets are truncated: 12 pieces sold in sets of 6 shows "2".
	 */
	private static Label makeQuantityLabel(int rawQuantity, int soldInSetsOf)
	{
		return new Label(String.format("%d", rawQuantity / soldInSetsOf));
	}

	/**
	 * Whole sets print as an integer; otherwise two decimals are shown, e.g. 9 pieces in sets of 6
	 * shows "1.50".
	 */
	private static Label makeQuantityLabelFloat(int rawQuantity, int soldInSetsOf)
	{
		if(rawQuantity % soldInSetsOf == 0)
			return makeQuantityLabel(rawQuantity, soldInSetsOf);
		return new Label(String.format("%.2f", (float)rawQuantity / soldInSetsOf));
	}

	/**
	 * Returns the next free row index; initUI threads that index through successive calls.
	 */
	private int addGridRow(int row, GridPane grid, ItemPriceData price)
	{
		// The product for the item code is dereferenced directly, so it must exist.
		ProductModel.Product product = _products.getProduct(price.getItemCode());
		int numberInSet = 1;

		// Tier quantities stay as plain integers unless the product is both sold in sets larger
		// than 1 and priced per set. In that case they are divided by the set size and may show
		// decimals.
		BiFunction<Integer, Integer, Label> labelMaker = OrderPriceReviewBox::makeQuantityLabel;

		if(product.getSoldInSetsOf() > 1 && product.getPricedPerSet())
		{
			numberInSet = product.getSoldInSetsOf();
			labelMaker = OrderPriceReviewBox::makeQuantityLabelFloat;
		}

		// The header row shows the raw, undivided quantity. MONEY ENV items are described by
		// design code plus " Envelopes".
		grid.addRow(row++, new Label(price.getItemCode()),
						   new Label(price.getItemCode().equals("MONEY ENV") ? price.getDesignCode() + " Envelopes" : price.getItemDescription()),
						   new Label(String.format("%d", price.getQuantity())),	// quantity
						   new Label(""),										// unit price
						   new Label(""),										// qty * unit price
						   new Label(NumberFormat.getCurrencyInstance().format(price.getExtendedPrice())));		// extended price

		if(Config.getPersona() == Config.Personas.BRI)
		{
			if(price.getQuantityAtVipPrice1() > 0)
			{
				grid.addRow(row++, 		new Label(""),														// code
										new Label(""), 														// description
										labelMaker.apply(price.getQuantityAtVipPrice1(), numberInSet), 	// quantity
										new Label("vip"),													// unit price
										new Label(NumberFormat.getCurrencyInstance().format(price.getQuantityAtVipPrice1() * price.getVipPriceEach())),
										new Label(""));														// extended price

			}
			if(price.getQuantityAtVipPrice2() > 0)
			{
				grid.addRow(row++, 		new Label(""),
										new Label(""),
										labelMaker.apply(price.getQuantityAtVipPrice2(), numberInSet),
										new Label("vip qty"),
										new Label(NumberFormat.getCurrencyInstance().format(price.getQuantityAtVipPrice2() * price.getVipPrice2Each())),
										new Label(""));

			}
			if(price.getQuantityAtForcedUnitPrice() > 0)
			{
				grid.addRow(row++, 		new Label(""), 
										new Label(""), 
										labelMaker.apply(price.getQuantityAtForcedUnitPrice(), numberInSet),
										new Label("unit"),
										new Label(NumberFormat.getCurrencyInstance().format(price.getQuantityAtForcedUnitPrice() * price.getUnits() * VipPricing.UNITPRICE)),	// fixed rate per unit
										new Label(""));	// extended price
			}
		}

		// Standard tiers are listed for every persona.
		if(price.getQuantityAtStandardPrice1() > 0)
		{
			grid.addRow(row++,		new Label(""),
									new Label(""),
									labelMaker.apply(price.getQuantityAtStandardPrice1(), numberInSet),
									new Label("std"),
									new Label(NumberFormat.getCurrencyInstance().format(price.getQuantityAtStandardPrice1() * price.getStandardPriceEach())),
									new Label(""));
		}
		if(price.getQuantityAtStandardPrice2() > 0)
		{
			Label priceLabel = null;
			// MONEY ENV subtotals use the billable quantity instead of the quantity at the second
			// standard price.
			if(price.getItemCode().equals("MONEY ENV"))
				priceLabel = new Label(NumberFormat.getCurrencyInstance().format(price.getBillableQuantity() * price.getStandardPrice2Each()));
			else
				priceLabel = new Label(NumberFormat.getCurrencyInstance().format(price.getQuantityAtStandardPrice2() * price.getStandardPrice2Each()));
								
			grid.addRow(row++,		new Label(""),
									new Label(""),
									labelMaker.apply(price.getQuantityAtStandardPrice2(), numberInSet),
									new Label("qty"),
									priceLabel,
									new Label(""));
		}
		return row;
	}

	/**
	 * Builds the grid from _summary, which each constructor sets before calling this.
	 */
	private void initUI()
	{
		BatchStorage bstorage = new BatchStorage();
		OrderStorage orders = new OrderStorage();
		FrameStorage frames = new FrameStorage();
		ImageStorage images = new ImageStorage();

		Order order = orders.getOrder(_summary.getOrderNumber());
		BatchModel batch = null;
		// The batch is looked up only when the order exists. hasPackaging stays true if either the
		// order or the batch is missing.
		if(order != null)
			batch = bstorage.getBatch(order.getBatchRef());

		Boolean hasPackaging = true;
		if(batch != null)
			hasPackaging = batch.hasPackaging();

		// Grid keeps at least 490 px and follows the pane's width, which is why the horizontal
		// scrollbar is turned off.
		_grid.setMinWidth(490);
		_grid.prefWidthProperty().bind(widthProperty());
		_grid.setHgap(5);

		VBox.setVgrow(_grid, Priority.ALWAYS);
		VBox.setVgrow(this, Priority.ALWAYS);

		setVbarPolicy(ScrollBarPolicy.AS_NEEDED);
		setHbarPolicy(ScrollBarPolicy.NEVER);
		setContent(_grid);

		int row = 0;
		_grid.addRow(row++, new Label("ITEM"), new Label("DESCRIPTION"),
							new Label("QTY"),
							new Label("PRICE"),
							new Label("SUBTOTAL"),
							new Label("TOTAL"));

		
		// The packaging flag changes which totals the pricing returns.
		OrderPriceData pricing = _summary.getPricing(hasPackaging);
		// Item rows follow the key order of the totals map.
		for(String key : pricing.getTotals().keySet())
		{
			ItemPriceData price = pricing.getTotals().get(key);
			row = addGridRow(row, _grid, price);
		}
		_grid.addRow(row++, new Label(""));

		// Savings of a cent or less are hidden. For example, 20.00 − 19.995 = 0.005 produces no
		// row.
		double savings = pricing.getTotalStandardPrice() - pricing.getTotalActualPrice();
		if(savings > 0.01)
		{
			_grid.addRow(row++, new Label(""),				// title
								new Label("*VIP SAVINGS*"),	// description
								new Label(""),				// qty
								new Label(NumberFormat.getCurrencyInstance().format(savings)),	// price each
								new Label(""),				// total
								new Label(""));
			_grid.addRow(row++, new Label(""));
		}
		
		for(String k : pricing.getServiceItemTotals().keySet())
		{
			OrderPriceData.ServiceItemPriceData s = pricing.getServiceItemTotals().get(k);
			// The first two characters of the service item code are dropped for display.
			_grid.addRow(row++, new Label(s.getItemCode().substring(2)),
								new Label(s.getDescription()),
								new Label(s.getQuantity() + " * " + s.getAffectedImageCount() + " images"),
								new Label(NumberFormat.getCurrencyInstance().format(s.getPriceEach())),
								new Label(NumberFormat.getCurrencyInstance().format(s.getTotalPrice())),
								new Label(NumberFormat.getCurrencyInstance().format(s.getTotalPrice())));
		}

		double serviceItemsCost = pricing.getServiceItemsTotalPrice();
		// Savings are not subtracted here because the actual price already reflects them.
		double grandtotal = serviceItemsCost + pricing.getTotalActualPrice();
		_grid.addRow(row++, new Label("TOTAL"), new Label(""), new Label(""), new Label(""), new Label(""),
				new Label(NumberFormat.getCurrencyInstance().format(grandtotal)));
	}

	public OrderPriceReviewBox(long ordernumber)
	{
		OrderStorage storage = new OrderStorage();

		_summary = storage.getOrderSummary(ordernumber);
		initUI();
	}

	public OrderPriceReviewBox(OrderSummary summary)
	{
		_summary = summary;
		initUI();
	}
}
