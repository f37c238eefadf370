/*
 * Builds HTML order reports. The constructor loads the order's summary and, when the order has a
 * positive batch reference, its batch; the helpers then read these shared fields. Subclasses wrap
 * their body between startReport, which inlines the reports.css resource as a style block, and
 * endReport. getAllPackages and getAllItemsOrdered reload the order's frames from storage on every
 * call and tally quantities into key-sorted lists. getAdditionalChargeSection turns the summary
 * pricing and batch settings into a charge table and a final total.
 */
package com.cymefen.app.reports;

import com.cymefen.app.Config;
import com.cymefen.app.model.BatchModel;
import com.cymefen.app.model.FrameModel;
import com.cymefen.app.model.GroupDesignsModel;
import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.OrderModel.OrderSummary;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.ShippingRate;
import com.cymefen.app.model.storage.BatchStorage;
import com.cymefen.app.model.storage.FrameStorage;
import com.cymefen.app.model.storage.GroupDesignsStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.app.model.storage.PackageStorage;
import com.cymefen.app.model.vipPricing.OrderPriceData;
import com.cymefen.applib.backend.BackendAPI;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

public abstract class ReportBase {
    protected Order _order = null;
    /**
     * getAdditionalChargeSection calls getPricing on this without a null check, so a report that
     * uses it needs a summary for the order.
     */
    protected OrderSummary _summary = null;
    protected BatchModel _batch = null;  //null when the order has no batch

    public ReportBase(Order order) {
        _order = order;

        // load order summary here - it'll include things like the tax and totals...
        OrderStorage orders = new OrderStorage();
        _summary = orders.getOrderSummary(order.getOrderId());

        // load any available batch data
        if (order.getBatchRef() > 0) {
            BatchStorage batches = new BatchStorage();
            _batch = batches.getBatch(order.getBatchRef());
        }
    }

    /**
     * Returns an empty string by default, so a subclass that does not override it yields an empty
     * report.
     */
    public String getHtml() { return ""; }
    /**
     * Reads the stylesheet line by line and joins the lines with no separator between them. Any
     * exception, including a missing resource, is swallowed, and whatever was read so far is
     * returned, which is empty if nothing was read.
     */
    protected String getStyles() {
        URL resurl = Config.getPathToResource("/reports/reports.css", this);
        String style = "";
        try (
                BufferedReader in = new BufferedReader(new java.io.InputStreamReader(resurl.openStream()));
        ) {
            String inputLine;
            while ((inputLine = in.readLine()) != null)
                style += inputLine;
            in.close();
        } catch (Exception e) {
            //(no-op)
        }
        return style;
    }

    /*
        Collect all the package data we can find relevant to the current order.

        We make a dense (zero quantity) list of the entire expected package set first to track ALL packages
        in the user's package set.

        Then we add the ordered quantity for each individual frame to these.
     */
    protected List<PackageModel.PackageWithQuantity> getAllPackages() {
        // start with every package in the order's package set at zero quantity,
        // then add the quantities ordered when we pull in actual frames.
        TreeMap<String,PackageModel.PackageWithQuantity> packages = new TreeMap<>();
        PackageStorage pkgstore = new PackageStorage();
        // The TreeMap keeps entries sorted by package name. If a name appears twice in the package
        // set, only the last package with that name is kept.
        List<PackageModel.Package> allpkgs = pkgstore.getPackageSet(_order.getPackageSetRef());
        for (PackageModel.Package p : allpkgs)
            packages.put(p.getName(),new PackageModel.PackageWithQuantity(p,0));

        // now, pull in all the frames and tally up quantities of packages
        FrameStorage framestore = new FrameStorage();
        List<FrameModel.Frame> orderframes = framestore.getFramesForOrder(_order.getOrderId());
        for (FrameModel.Frame frame : orderframes) {
            for (PackageModel.PackageWithQuantity pkg : frame.getPackages()) {
                String pkgName = pkg.getPackage().getName();
                if (packages.containsKey( pkgName )) {
                    // Quantities from every frame accumulate per package name. For example, set
                    // {A, B} with frame 1 ordering A×2 and frame 2 ordering A×1 and C×1 ends with
                    // A=3, B=0, C=1.
                    packages.get(pkgName).setQuantity(packages.get(pkgName).getQuantity() + pkg.getQuantity());
                } else {
                    // A package outside the set is stored as the frame's own object, and later
                    // frames' quantities for that name are added into that same object.
                    packages.put(pkgName, pkg);
                }
            }
        }

        // The list follows the TreeMap's ascending key order, so packages come out alphabetically
        // by name, for example A, B, C.
        List<PackageModel.PackageWithQuantity> results = new LinkedList<>();
        for (String key : packages.keySet())
            results.add(packages.get(key));

        return results;
    }


    /*
        Collect all the items ordered for the current order as one big spreadsheet table (grouped by item code,
        plus design if separateByDesign is set)
     */
    protected List<PackageModel.ProductWithQuantityAndDesign> getAllItemsOrdered(boolean separateByDesign) {
        // pull in all the frames and tally up quantities of packages and add ons
        FrameStorage framestore = new FrameStorage();
        List<FrameModel.Frame> orderframes = framestore.getFramesForOrder(_order.getOrderId());
        TreeMap<String, PackageModel.ProductWithQuantityAndDesign> items = new TreeMap<>();
        for (FrameModel.Frame frame : orderframes) {
            for (PackageModel.ProductWithQuantityAndDesign product : frame.getAllFrameItems()) {
                // The grouping key is the item code, with "|" and the design number appended when
                // separating by design. Item X at design 1 ×2 and design 2 ×1 gives rows "X|1"=2
                // and "X|2"=1, or a single row X=3 otherwise.
                String key = product.getProduct().getItemCode();
                if (separateByDesign)
                    key += "|" + product.getDesignNumber();
                if ( items.containsKey(key )) {
                    items.get(key).setQuantity(items.get(key).getQuantity() + product.getQuantity());
                } else {
                    // The first product seen for a key is stored as is, so when designs are merged
                    // the row keeps that first product's design number.
                    items.put(key, product);
                }
            }
        }

        // Rows come out sorted by the string key, so item codes order lexically, not numerically.
        List<PackageModel.ProductWithQuantityAndDesign> results = new LinkedList<>();
        for (String key : items.keySet())
            results.add(items.get(key));

        return results;
    }


    /**
     * startReport and endReport open and close the HTML document around a subclass's report body.
     */
    protected String startReport() {
        return "<HTML><HEAD><style type=text/css>" + getStyles() +"</style></HEAD><BODY>";
    }
    protected String endReport() {
        return "</BODY></HTML>";
    }

    protected String getAdditionalChargeSection() {
        // Without a batch, packaging is included in the pricing.
        boolean includepackaging = true;
        if (_batch != null)
            includepackaging = _batch.hasPackaging();
        OrderPriceData pricing = _summary.getPricing( includepackaging );
        // Both values start from goods plus service items. taxBaseCost grows further only when the
        // rush fee applies.
        double totalCost = pricing.getTotalActualPrice() + pricing.getServiceItemsTotalPrice();
        double taxBaseCost = pricing.getTotalActualPrice() + pricing.getServiceItemsTotalPrice();
        double totalDiscounts = 0;
        double totalFees = 0;
        double taxamount = 0;

        List<String> report = new LinkedList<>();
        report.add( "<h3>Additional Charges</h3>" );
        report.add( "<div class=inset>");

        // Without a batch, no table is written and the total shown equals totalCost, because fees
        // and discounts stay zero.
        if (null != _batch) {
            report.add("<table style='width:6.0in' border=0>"); // FIXME: remove hardcoded width value
            // show all the extra services first...

            // service items totals section
            for (String itemKey : pricing.getServiceItemTotals().keySet()) {
                OrderPriceData.ServiceItemPriceData item = pricing.getServiceItemTotals().get(itemKey);
                report.add( String.format("<tr><td>%s (%s each for %d images)</td><td align=right>%s</td></tr>",
                        item.getDescription(),
                        NumberFormat.getCurrencyInstance().format( item.getPriceEach() ),
                        item.getAffectedImageCount(),
                        NumberFormat.getCurrencyInstance().format( item.getTotalPrice() )
                ));
            }

            if (_batch.getRushProcessing().equals("Y")) {
                // The rush fee is the summary's total actual price, and it is added to both the
                // fees and the tax base.
                totalFees += _summary.getPricing(includepackaging).getTotalActualPrice() ;
                taxBaseCost += _summary.getPricing(includepackaging).getTotalActualPrice() ; // include for cost if taxable
                report.add( String.format("<tr><td>Rush Fee</td><td align=right>%s</td></tr>", NumberFormat.getCurrencyInstance().format( _summary.getPricing(_batch.hasPackaging()).getTotalActualPrice() )));
            }

            // HANDLE "DROP SHIP" FEE
            if ( _batch.getAddressType().equals("D") ) {
                // Address type "D" adds a flat 3.60 fee.
                totalFees += 3.60;
                report.add( String.format("<tr><td>Drop Ship Fee</td><td align=right>%s</td></tr>", NumberFormat.getCurrencyInstance().format( 3.60 )));
            }

            // HANDLE TAXES
            if ( _batch.isTaxable() ) {
                double taxrate = _batch.getTaxRate();
                double totalOrderCost = totalCost + totalFees - totalDiscounts;
                if (totalOrderCost < 0)
                    totalOrderCost = 0;
                // The tax rate is applied as a fraction, so a tax base of 100.00 at rate 0.08
                // gives 8.00 tax, which is then counted as a fee.
                taxamount = taxBaseCost * taxrate;
                totalFees += taxamount;
                report.add( String.format("<tr><td>Sales Tax</td><td align=right>%s</td></tr>", NumberFormat.getCurrencyInstance().format( taxamount )));
            }

            // HANDLE SHIPPING
            double shipping = _batch.getShipRate();
            // A stored rate of zero or below triggers a quote from ShippingRate. totalDiscounts is
            // still zero at this point, because discounts are added further down.
            if (shipping <= 0) {
                String shipMethod = "Standard Shipping";
                shipMethod = ShippingRate.translateShipping(_batch.getShipMethod());
                shipping = ShippingRate.getRateQuote(totalCost + taxamount - totalDiscounts, shipMethod );
            }
            // If the quote also comes back zero or below, no shipping row is written and nothing
            // is added to the fees.
            if (shipping > 0) {
                totalFees += shipping;
                report.add( String.format("<tr><td>%s</td><td align=right>%s</td></tr>", ShippingRate.translateShipping(_batch.getShipMethod()), NumberFormat.getCurrencyInstance().format( shipping )));
            }

            // HANDLE DISCOUNT
            if (_batch.getDiscountAmount() > 0) {
                double discount = _batch.getDiscountAmount();
                String discounttype =  _batch.getDiscountType() == BatchModel.DiscountType.REMAKE ? "Remake" : "Discount";
                // if we have a percent discount, calculate that off our total first
                if (_batch.getDiscountAmountType() == BatchModel.DiscountAmountType.PERCENT)
                    discount = totalCost * (discount / 100);

                totalDiscounts += discount;
                report.add( String.format("<tr><td>%s %s</td><td align=right>(%s)</td></tr>", discounttype, _batch.getDiscountCode(), NumberFormat.getCurrencyInstance().format( discount )));
            }

            // HANDLE USER REWARDS POINTS USED
            if (_batch.getRewardsPointsUsed() > 0) {
                // Each point is worth 0.001, as checkout charges it, so 2500 points give $2.50.
                double rewardsDiscount = _batch.getRewardsPointsUsed() / 1000.0;
                totalDiscounts += rewardsDiscount;
                report.add( String.format("<tr><td>Rewards Points Discount</td><td align=right>(%s)</td></tr>", NumberFormat.getCurrencyInstance().format(rewardsDiscount)));
            }
            BackendAPI.getInstance();
            report.add("</table>");
        }
        report.add("</div>");
        // Worked example: totalCost 100.00, drop ship 3.60, tax 8.00, shipping 10.00 and a 10.00
        // discount give 100 + 21.60 - 10 = 111.60. A negative result is clamped to zero.
        double totalOrderCost = totalCost + totalFees - totalDiscounts;
        if (totalOrderCost < 0)
            totalOrderCost = 0;
        report.add( String.format("<h3>Total Order Cost: %s</h3>", NumberFormat.getCurrencyInstance().format(totalOrderCost)));

        report.add( "</div>" );
        // The fragments are joined with CRLF line breaks.
        return String.join("\r\n",report);
    }


    /**
     * Each table helper below wraps every argument in one cell of its kind and concatenates the
     * cells. Calling one with no arguments yields an empty string.
     */
    protected String makeTableColumns( String ... arguments) {
        String result = "";
        for (String arg : arguments) {
            result += String.format("<td>%s</td>", arg);
        }
        return result;
    }

    protected String makeTableHeaders( String ... arguments) {
        String result = "";
        for (String arg : arguments) {
            result += String.format("<th>%s</th>", arg);
        }
        return result;
    }

    protected String makeTableHeadersLeft( String ... arguments) {
        String result = "";
        for (String arg : arguments) {
            result += String.format("<th style='text-align:left;'>%s</th>", arg);
        }
        return result;
    }

    protected String makeTableColumnsRight( String ... arguments) {
        String result = "";
        for (String arg : arguments) {
            result += String.format("<td align=right>%s</td>", arg);
        }
        return result;
    }

    protected String makeTableCenter( String ... arguments) {
        String result = "";
        for (String arg : arguments) {
            result += String.format("<td align=center>%s</td>", arg);
        }
        return result;
    }


    /**
     * Lookups that return null are skipped, so the list holds only the designs found.
     */
    private static void addDesignIfPresent( List<GroupDesignsModel> designs, GroupDesignsModel details ) {
        if (null != details)
            designs.add( details );
    }
    /**
     * Builds the design list in a fixed order, and the order of the calls sets the order of the
     * result. A theme design leads to theme, SMPOB, SMPOF; otherwise the list runs PRO, COMPOSITE,
     * GROUP, MAGAZINE, STADIUM, BUTTON, PENNANT, SMPOB, SMPOF.
     */
    protected static List<GroupDesignsModel> getGroupDesigns(long orderid, long groupimageid ) {
        List<GroupDesignsModel> designs = new LinkedList<>();
        GroupDesignsStorage storage = new GroupDesignsStorage();
        // first, check for a theme design
        GroupDesignsModel theme = storage.getDesign(orderid, groupimageid, GroupDesignsModel.DesignType.THEME);
        // A theme record whose design number is blank counts as no theme and falls through to the
        // full list.
        if (null != theme && theme.getDesignNumber().trim().length() > 0) {
            addDesignIfPresent(designs, theme);
            addDesignIfPresent(designs, storage.getDesign(orderid, groupimageid, GroupDesignsModel.DesignType.SMPOB));
            addDesignIfPresent(designs, storage.getDesign(orderid, groupimageid, GroupDesignsModel.DesignType.SMPOF));
        }
        else {
            // not theme set
            addDesignIfPresent(designs, storage.getDesign(orderid, groupimageid, GroupDesignsModel.DesignType.PRO));
            addDesignIfPresent(designs, storage.getDesign(orderid, groupimageid, GroupDesignsModel.DesignType.COMPOSITE));
            addDesignIfPresent(designs, storage.getDesign(orderid, groupimageid, GroupDesignsModel.DesignType.GROUP));
            addDesignIfPresent(designs, storage.getDesign(orderid, groupimageid, GroupDesignsModel.DesignType.MAGAZINE));
            addDesignIfPresent(designs, storage.getDesign(orderid, groupimageid, GroupDesignsModel.DesignType.STADIUM));
            addDesignIfPresent(designs, storage.getDesign(orderid, groupimageid, GroupDesignsModel.DesignType.BUTTON));
            addDesignIfPresent(designs, storage.getDesign(orderid, groupimageid, GroupDesignsModel.DesignType.PENNANT));
            addDesignIfPresent(designs, storage.getDesign(orderid, groupimageid, GroupDesignsModel.DesignType.SMPOB));
            addDesignIfPresent(designs, storage.getDesign(orderid, groupimageid, GroupDesignsModel.DesignType.SMPOF));
        }
        return designs;
    }

}
