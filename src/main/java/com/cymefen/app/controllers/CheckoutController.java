/*
 * Builds and runs a JavaFX checkout form that reviews the cart's orders, works out every fee,
 * discount, reward, shipping and tax line, takes payment details and submits the orders as one
 * batch. The constructor loads the FXML and fetches account data, then wires listeners in initUI
 * and restores the last unsent batch in initDefaults, and that order matters because later steps
 * read the account, saved cards and order total set by earlier ones. Almost every control change
 * ends in updateTotals, which rebuilds the price breakdown from shared fields such as orderTotal,
 * _discount, _batch and the reward slider. placeOrder first persists the form through
 * saveDefaults, then validates, authorizes the card and queues each order under the batch id.
 */
package com.cymefen.app.controllers;

import com.cymefen.app.Config;
import com.cymefen.app.model.BatchModel;
import com.cymefen.app.model.FrameModel;
import com.cymefen.app.model.OrderModel.OrderSummary;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.ProductModel;
import com.cymefen.app.model.ShipToModel;
import com.cymefen.app.model.ShippingRate;
import com.cymefen.app.model.storage.BatchStorage;
import com.cymefen.app.model.storage.FrameStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.app.model.storage.ShipToStorage;
import com.cymefen.app.model.vipPricing.FramePricing;
import com.cymefen.app.model.vipPricing.OrderPriceData;
import com.cymefen.app.model.vipPricing.VipPricing;
import com.cymefen.applib.backend.AccountInfo;
import com.cymefen.applib.backend.BackendAPI;
import com.cymefen.applib.backend.RewardPointsCheckResponse;
import com.cymefen.applib.backend.RewardPointsEarnedResponse;
import com.cymefen.applib.backend.SavedCreditCard;
import com.cymefen.applib.ui.CountryAndStateUI;
import com.cymefen.applib.ui.NewCreditCardForm;
import com.cymefen.applib.ui.OrderPriceReviewBox;
import com.cymefen.applib.ui.Utility;
import com.cymefen.lib.interfaces.IVoidCallback;
import com.cymefen.lib.ui.Alerts;
import com.cymefen.lib.ui.DraggableDialog;
import com.cymefen.lib.ui.FormLoader;
import com.cymefen.lib.ui.LimitedTextField;
import com.cymefen.lib.utility.AppLogger;
import com.cymefen.lib.utility.IValidatable;
import com.cymefen.lib.utility.Validation;
import com.cymefen.lib.utility.Validator;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * Acts as both the view root and its controller, and exposes a Validation so a caller can check
 * the form; the CheckoutValidator added in the constructor makes up its rules.
 */
public class CheckoutController extends VBox implements IValidatable {

    /**
     * Payment and customer profile ids of the chosen saved card, filled only by
     * updateCreditCardInfo when a saved card is used, and passed to the saved-card authorize call.
     */
    private String customerProfile = "";
    private String cardProfile = "";

    @FXML private ChoiceBox<String> shippingDestination;
    @FXML private VBox shippingAddressContainer;
    @FXML private VBox displayedAddressContainer;
    @FXML private VBox dropShipAddressContainer;
    @FXML private ChoiceBox<String> shippingMethod;
    @FXML private CheckBox rushProcessing;
    @FXML private LimitedTextField discountCode;
    @FXML private LimitedTextField remkeCode;
    @FXML private Button applyCodeButton;
    @FXML private VBox paymentMethodContainer;
    @FXML private RadioButton useSavedCard;
    @FXML private ToggleGroup paymentGroup;
    @FXML private RadioButton useNewCard;
    @FXML private CheckBox adjustImages;
    @FXML private CheckBox includePackaging;
    @FXML private CheckBox addExtraIDCards;
    @FXML private CheckBox largePrintPackaging;
    @FXML private CheckBox trinketPackaging;
    @FXML private CheckBox brandedShipping;
    @FXML private TableView<OrderSummary> orderReviewTable;
    @FXML private TableColumn<OrderSummary,String> orderNameColumn;
    @FXML private TableColumn<OrderSummary,Integer> frameColumn;
    @FXML private TableColumn<OrderSummary,String> productColumn;
    @FXML private TableColumn<OrderSummary,String> removeColumn;
    @FXML private TableColumn<OrderSummary,String> costColumn;
    @FXML private TableColumn<OrderSummary,String> detailsColumn;
    @FXML private LimitedTextField photographersReference;
    @FXML private TextArea orderNotes;
    @FXML private Button orderButton;
    @FXML private LimitedTextField shippingFirstName;
    @FXML private LimitedTextField shippingLastName;
    @FXML private LimitedTextField shippingStreet;
    @FXML private LimitedTextField shippingStreet2;
    @FXML private LimitedTextField shippingCity;
    @FXML private ChoiceBox<String> shippingState;
    @FXML private LimitedTextField shippingZip;
    @FXML private ChoiceBox<String> shippingCountry;
    @FXML private Label displayName;
    @FXML private Label displayAddress1;
    @FXML private Label displayAddress2;
    @FXML private Label displayCityStateZip;
    @FXML private Label displayCountry;
    @FXML private Label rewardsBalance;
    @FXML private Label rewardsEarned;
    @FXML private Label rewardsUsed;
    @FXML private Slider rewardsSlider;
    @FXML private Label maxPointsUsable;
    @FXML private VBox paymentContainer;
    @FXML private VBox savedCardForm;
    @FXML private VBox pricingBox;
    @FXML private ChoiceBox<String> savedCardChoice;
    /**
     * Not bound by FXML and never assigned in this class, so it stays null here.
     */
    private LimitedTextField savedCcBillingZip;
    @FXML private NewCreditCardForm newCardForm;
    @FXML private CheckBox saveNewCardCheck;
    @FXML private HBox RewardsPaymentBox;
    @FXML private HBox RewardsPaymentBox2;
    @FXML private HBox RewardsEarnBox;


    /**
     * These two labels serve as both destination and shipping-method choices; other code compares
     * against them by exact text or by their "Pick up at Scotts" and "Pick up at Spring" prefixes,
     * so changing the wording must keep those prefixes.
     */
    private final String _pickupStringBRI = "Pick up at Springfield MISSOURI";
    private final String _pickupStringBay = "Pick up at Scotts Valley CALIFORNIA";
    /**
     * Holds the last checked discount code; it becomes null after a code is rejected, so every
     * reader checks for null before use.
     */
    private BackendAPI.DiscountResponse _discount = new BackendAPI.DiscountResponse();

    @FXML
    private void applyDiscount(ActionEvent event)
    {
        // Clears any earlier result first, so a blank code leaves an empty response rather than
        // the previous code's discount.
        _discount = new BackendAPI.DiscountResponse();
        if (!discountCode.getTrimmedText().isEmpty() )
        {
            BackendAPI api = BackendAPI.getInstance();
            _discount = api.checkDiscountCode(discountCode.getTrimmedText());
            // A rejected code is reported, erased from the field and turned into a null _discount;
            // initDefaults relies on that null to drop a saved code that is no longer valid.
            if (!_discount.getIsusable())
            {
                Alerts.Info("Sorry, the discount code '" + discountCode.getTrimmedText() + "' is not usable.");
                discountCode.setText("");
                _discount = null;
            }
        }
        // Runs even when the code is blank or rejected, so any previous discount line leaves the
        // breakdown.
        updateTotals();
    }

    @FXML
    private void placeOrderClick(ActionEvent event)
    {
        placeOrder();
    }

    /**
     * Sum of each cart order's actual price plus its service items; percent discounts, rush fees,
     * rewards caps and rate quotes are all based on this figure, not on the fee-inclusive total.
     */
    private double orderTotal = 0.0;
    /**
     * Total after fees, discounts, rewards and shipping but before sales tax; placeOrder sends it
     * to authorization with salesTaxTotal as a separate amount.
     */
    private double grandTotal = 0.0;
    private double salesTaxTotal = 0.0;
    private AccountInfo _account;
    private List<SavedCreditCard> _cards;
    private CountryAndStateUI _dropShipRegion = null;

    private BatchModel _batch = null;

    /**
     * Stays 0 until updateRewardPoints sets it, so before then the reward slider gives no
     * discount.
     */
    private double _dollarValueOfOneRewardPoint = 0.0;

    /**
     * Fixed pickup addresses, filled by setPickupAddress and shown in place of a customer address
     * when a pickup destination is chosen.
     */
    private final AccountInfo.AddressDetails _pickupAddressBay = new AccountInfo.AddressDetails();
    private final AccountInfo.AddressDetails _pickupAddressBri = new AccountInfo.AddressDetails();

    private final double _salesTax = 0.0;

    private Validation _validation = new Validation();

    @Override
    public Validation getValidation() { return _validation; };

    @Override
    public void setValidation(Validation value)
    {
        _validation = value;
    }

    /**
     * One label and value line of the price breakdown; the double constructor formats the amount
     * as currency in the default locale, the String one allows text such as "free".
     */
    private static class orderAdjustment
    {
        public String title = "";
        public String value = "";
        public orderAdjustment(String t, String v)
        {
            title = t;
            value = v;
        }
        public orderAdjustment(String t, double v)
        {
            title = t;
            value = java.text.NumberFormat.getCurrencyInstance().format(v);
        }
    }

    /**
     * Payment can be skipped in two cases: the customer is on the end-of-month list, or a usable
     * remake code covers exactly the order total and the shipping is pickup or standard. For
     * example a remake worth 42.50 on a 42.50 order with standard shipping needs no card, but the
     * same order sent by 2-Day Delivery still does.
     */
    private boolean paymentIsRequired()
    {
        boolean required = true;
        BackendAPI api = BackendAPI.getInstance();
        long cust = api.getCustomerNumber();
        if (isEndOfMonth(cust))
        {
            required = false;
        }
        else
        if (_discount != null && _discount.getIsremake() && _discount.getIsusable() && _discount.getAmount() == orderTotal)
        {
            // on a 100% remake order, we don't need to authorize
            String lcship = shippingMethod.getValue().toLowerCase();
            if (lcship.startsWith( "pick up at") || lcship.equals("standard shipping"))
            {
                required = false;
            }
        }

        return required;
    }
    
    /**
     * Builds a right-aligned row of two labels, both given the same style class so the title and
     * value match.
     */
    private Node getOrderAdjustmentNode(orderAdjustment item, String style)
    {
        HBox box = new HBox();
        box.setAlignment(Pos.CENTER_RIGHT);
        Label title = new Label(item.title + "  " );
        title.getStyleClass().add(style);
        box.getChildren().add(title);
        Label value = new Label(item.value);
        value.getStyleClass().add(style);
        box.getChildren().add(value);
        return box;
    }

    /**
     * Tax applies when the form's state is Missouri or California, spelled out in full, or when
     * the method is a pickup; the account's exemption flag is checked last and overrides both.
     */
    private boolean orderIsTaxable()
    {
        boolean taxable = false;
        if (shippingState.getValue() != null &&
           (shippingState.getValue().equals("Missouri") || shippingState.getValue().equals("California")))
        {
            taxable = true;
        }
        if (shippingMethod.getValue() != null && shippingMethod.getValue().startsWith("Pick up at"))
        {
            taxable = true; // sales tax still applies to pickups
        }
        if (!_account.isTaxable())
        {
            taxable = false;  // no-tax exemption overrides everything
        }
        return taxable;
    }

    /**
     * The rate comes from the backend for the current customer and the form's state and untrimmed
     * zip, so it depends on the address fields being filled before totals are worked out.
     */
    private double getTaxRate()
    {
        BackendAPI api = BackendAPI.getInstance();
        return api.getTaxRate(api.getCustomerNumber(),shippingState.getValue(),shippingZip.getText());
    }

    /**
     * Returns null when the order is not taxable; otherwise taxes the order total plus the ID
     * card, large print and trinket fees, each counted only when its box is ticked.
     */
    private orderAdjustment getSalesTax()
    {
        orderAdjustment tax = null;
        if (orderIsTaxable()) {
            double cardfee = 0.0;
            double largePrintFee = 0.0;
            double trinketFee = 0.0;
            if (addExtraIDCards.isSelected()) {
                cardfee = BatchModel.getIdCardFee(orderReviewTable.getItems());
            }
            if (largePrintPackaging.isSelected()) {
                // _batch must already be set when large print or trinket packaging is ticked,
                // since its packaging flag feeds the fee.
                largePrintFee = BatchModel.getLargePrintFee(orderReviewTable.getItems(), _batch.hasPackaging());
            }
            if (trinketPackaging.isSelected()) {
                trinketFee = BatchModel.getTrinketFee(orderReviewTable.getItems(), _batch.hasPackaging());
            }

            // pay sales tax for all the things
            double amount = (orderTotal + cardfee + largePrintFee + trinketFee) * getTaxRate();
            tax = new orderAdjustment("Sales Tax", amount);
        }

        return tax;
    }

    /**
     * A frame counts as large if any item is at least 10 by 13 inches in either orientation, if a
     * PLQ or PMPP item has a quantity above 1, or if the quantities add up to more than 20. For
     * example an 11x14 item marks it large at once, and items of quantity 12 and 9 give 21 prints,
     * which also counts as large.
     */
    private boolean isLargeShipToHomeFrame(FrameModel.Frame frame)
    {
        boolean isLarge = false;
        int printqty = 0;

        for(PackageModel.ProductWithQuantityAndDesign product : frame.getAllFrameItems())
        {
            ProductModel.Product item = product.getProduct();
            if (item.getProductWidth() >= 10.0 && item.getProductHeight() >= 13.0
                || item.getProductHeight() >= 10.0 && item.getProductWidth() >= 13.0)
            {
                isLarge = true;
                // Breaking out early leaves printqty partly counted, which does not matter because
                // the frame is already large.
                break;
            }
            if (product.getProduct().getItemCode().startsWith("PLQ") && product.getQuantity() > 1)
            {
                isLarge = true;
                break;
            }
            if (product.getProduct().getItemCode().startsWith("PMPP") && product.getQuantity() > 1)
            {
                isLarge = true;
                break;
            }

            printqty += product.getQuantity();
        }

        if (printqty > 20) { isLarge = true; }

        return isLarge;
    }



    /**
     *  recalcuates all the totals for display in the ui
     */
    private void updateTotals()
    {
        // Returns early while initDefaults is restoring controls, since each restored control
        // fires a listener that would otherwise rebuild the breakdown many times over with
        // half-set state.
        if (_initializing) return;
        // Fee lines are collected in the order they are added, and that same order is how they
        // appear in pricingBox beneath the subtotal.
        double allTotal = orderTotal;  // needs to be recalculated for every change that affects the totals
        List<CheckoutController.orderAdjustment> items = new ArrayList<CheckoutController.orderAdjustment>();

        if (addExtraIDCards.isSelected())
        {
            double IDCardFee = BatchModel.getIdCardFee(orderReviewTable.getItems());
            allTotal += IDCardFee;
            items.add(new CheckoutController.orderAdjustment("Extra ID Cards", IDCardFee));
        }
        if (largePrintPackaging.isSelected())
        {
            double largeFee = BatchModel.getLargePrintFee(orderReviewTable.getItems(), _batch.hasPackaging());
            allTotal += largeFee;
            items.add(new CheckoutController.orderAdjustment("Large Print Packaging", largeFee));
        }
        if (trinketPackaging.isSelected())
        {
            double trinketFee = BatchModel.getTrinketFee(orderReviewTable.getItems(), _batch.hasPackaging());
            allTotal += trinketFee;
            items.add(new CheckoutController.orderAdjustment("Trinket Packaging", trinketFee));
        }

        // ship-to-home postage per frame: large frames (10"x13" and up, or more than 20 prints) are $12
        // otherwise, $5 each
        double shipToHomeFee = 0.0;
        double d2hSalesTaxTotal = 0.0;
        String lastZip = "";
        double taxRate = 0.0;
        BackendAPI api = BackendAPI.getInstance();
        // For each ship-to-home order, each stored frame holding at least one item adds 5, or 12
        // when large, and adds tax on its frame cost at the rate for the frame's own address. Two
        // frames, one large, give 5 + 12 = 17.
        for(OrderSummary summary: orderReviewTable.getItems())
        {
            if (summary.getShipToHome())
            {
                FrameStorage framestore = new FrameStorage();
                for (FrameModel.Frame frame : framestore.getFramesForOrder(summary.getOrderNumber()))
                {
                    List<PackageModel.ProductWithQuantityAndDesign> frameitems = frame.getAllFrameItems();
                    if (frameitems.size() > 0)
                    {
                        double fee = 5.0; // each of the frame image packages gets $5 shipping
                        if (isLargeShipToHomeFrame(frame)) { fee = 12.0; }
                        shipToHomeFee += fee;

                        FramePricing pricing = VipPricing.getFramePricing(frameitems);
                        // The zip comparison decides whether to fetch a new tax rate for this
                        // frame's state and zip; otherwise the rate from the previous frame is
                        // reused.
                        if (!frame.getShippingAddress().getShipZip().equals(lastZip))
                        {
                            // tax rate for the frame's shipping address
                            taxRate  = api.getTaxRate(api.getCustomerNumber(),frame.getShippingAddress().getShipState(), frame.getShippingAddress().getShipZip());

                        }
                        d2hSalesTaxTotal += (taxRate * pricing.getFrameCost());
                    }
                }
            }
        }
        if (shipToHomeFee > 0.01)
        {
            allTotal += shipToHomeFee;
            items.add(new CheckoutController.orderAdjustment("Ship To Home", shipToHomeFee));
        }

        // Branded shipping charges 1.40 per order that is not ship-to-home and 1.00 per non-empty
        // frame of a ship-to-home order. Two normal orders and one ship-to-home order with three
        // filled frames give 2 × 1.40 + 3 × 1.00 = 5.80 over 5 shipments.
        if (brandedShipping.isSelected())
        {
            // 1.40 applies per order that is not ship-to-home; ship-to-home frames are charged 1.0
            // each.
            double brandedFee = 1.40;
            double totalBranding = 0;
            int shipments = 0;
            for(OrderSummary summary: orderReviewTable.getItems())
            {
                if (summary.getShipToHome())
                {
                    // branded shipping is $1 for a ship-to-home
                    brandedFee = 1.0;

                    FrameStorage framestore = new FrameStorage();
                    for (FrameModel.Frame frame : framestore.getFramesForOrder(summary.getOrderNumber()))
                    {
                        if (frame.getAllFrameItems().size() > 0)
                        {
                            shipments++;
                            totalBranding += brandedFee;
                        }
                    }
                }
                else
                {
                    brandedFee = 1.40;
                    shipments++;
                    totalBranding += brandedFee;
                }
            }
            allTotal += totalBranding;
            items.add(new CheckoutController.orderAdjustment(String.format("Branded Shipping (%d shipments)",shipments), totalBranding));
        }

        double couponDiscount = 0.0;
        if (_discount != null) {
            String discountName = "Discount " + _discount.getCode();
            // The field must still hold text and the response must be usable; clearing the field
            // is enough to drop the discount line.
            if (!discountCode.getTrimmedText().isEmpty() && _discount.getIsusable()) {
                if (_discount.getPercent() > 0.0) {
                    // A percent applies to orderTotal only, so 10 percent of an 80.00 subtotal
                    // gives 8.00 however many fees are added; otherwise the fixed amount is used.
                    couponDiscount = orderTotal * (_discount.getPercent() / 100.0);
                } else {
                    couponDiscount = _discount.getAmount();
                }
                if (_discount.getIsremake()) {
                    discountName = "Remake " + _discount.getCode();
                }
                items.add(new CheckoutController.orderAdjustment(discountName, couponDiscount));
            }
        }
        allTotal -= couponDiscount;

        // rewards are a dollar discount for points used
        rewardsUsed.setText(String.format("%d",(int)rewardsSlider.getValue()));
        double rewardsDiscountAmount = 0.0;
        rewardsDiscountAmount = rewardsSlider.getValue() * _dollarValueOfOneRewardPoint;
        if (rewardsDiscountAmount > 0.0)
        {
            items.add(new CheckoutController.orderAdjustment("Rewards Discount", rewardsDiscountAmount));
        }
        allTotal -= rewardsDiscountAmount;

        double shippingAmount = 0.0;
        double FREE_SHIPPING_THRESHOLD = 35.0;
        if (shippingMethod.getValue() != null) {
            String lcship = shippingMethod.getValue().toLowerCase();
            // When discounts bring the total to exactly zero, pickup and standard shipping are
            // shown as free and nothing is charged.
            if (allTotal == 0.0 && (lcship.startsWith( "pick up at") || lcship.equals("standard shipping")))
            {
                items.add(new CheckoutController.orderAdjustment(shippingMethod.getValue(), "free"));
            }
            else if (!shippingMethod.getValue().startsWith("Pick up at")) {
                // Standard shipping is judged per order: each order priced above 35 ships free,
                // and so does every order when no payment is needed; any other order adds 6.95.
                // Orders of 20.00 and 50.00 add a single 6.95.
                if (shippingMethod.getValue().equals("Standard Shipping")) {
                    for (OrderSummary summary : orderReviewTable.getItems()) {
                        String shippingTitle = "Standard Shipping";
                        if (summary.getPricing(includePackaging.isSelected()).getTotalActualPrice() > FREE_SHIPPING_THRESHOLD
                            || !paymentIsRequired()) {
                            // free shipping for orders over $35
                            items.add(new CheckoutController.orderAdjustment(shippingTitle, "free"));
                        } else {
                            // smaller orders pay standard shipping
                            items.add(new CheckoutController.orderAdjustment(shippingTitle, 6.95));
                            // This charge goes straight into allTotal, so shippingAmount stays
                            // zero on the standard path.
                            allTotal += 6.95;
                        }
                    }
                } else {
                    // Expedited methods get one quote based on the subtotal and the method name.
                    shippingAmount = ShippingRate.getRateQuote(orderTotal, shippingMethod.getValue());
                    items.add(new CheckoutController.orderAdjustment(shippingMethod.getValue(), shippingAmount));
                }
            }
        }
        allTotal += shippingAmount;


        // Rush processing charges a second copy of the subtotal, so a 30.00 order gains a 30.00
        // rush fee.
        if (rushProcessing.isSelected())
        {
            allTotal += orderTotal;
            items.add(new CheckoutController.orderAdjustment("Rush Fee", orderTotal));
        }

        // grandTotal is taken here, before sales tax is added, because authorization gets the tax
        // as its own argument.
        grandTotal = allTotal;
        // Without a ship-to-home fee, a taxable order pays the subtotal times the rate for the form's
        // state and zip. Otherwise a taxable account pays the per-frame tax summed above, using each
        // frame's own address.
        if (shipToHomeFee < 0.01)
        {
            salesTaxTotal = orderIsTaxable() ? orderTotal * getTaxRate() : 0.0;
        }
        else
        {
            salesTaxTotal = _account.isTaxable() ? d2hSalesTaxTotal : 0.0;
        }
        // Tax below one cent is left out of the breakdown and the total.
        if (salesTaxTotal > 0.009) {
            CheckoutController.orderAdjustment tax = new CheckoutController.orderAdjustment("Sales Tax", salesTaxTotal);
            items.add(tax);
            allTotal += salesTaxTotal;
        }

        pricingBox.getChildren().clear();
        // The subtotal row appears only when at least one adjustment exists; with none, only the
        // total is shown.
        if (items.size() > 0)
        {
            pricingBox.getChildren().add(getOrderAdjustmentNode(new CheckoutController.orderAdjustment("Subtotal", orderTotal), "checkout_subtotal"));
        }
        for (CheckoutController.orderAdjustment item : items)
        {
            pricingBox.getChildren().add(getOrderAdjustmentNode(item, "checkout_subtotal"));
        }
        pricingBox.getChildren().add(getOrderAdjustmentNode(new CheckoutController.orderAdjustment("Total", allTotal), "checkout_total"));
    }

    /**
     * Set while updateRewardPoints runs so that a nested call made during it returns at once.
     */
    private boolean _updatingPoints = false;

    private void updateRewardPoints()
    {
        if (_updatingPoints)
        {
            return;
        }
        _updatingPoints = true;

        BackendAPI magento = BackendAPI.getInstance();
        // Both point queries are based on orderTotal, so this must be called again whenever the
        // cart total changes, as the remove button does.
        RewardPointsCheckResponse points = magento.checkRewardPoints(orderTotal);
        RewardPointsEarnedResponse earned = magento.checkRewardPointsEarned(orderTotal);
        rewardsBalance.setText(String.format("%d", points.getBalance()));
        rewardsEarned.setText(String.format("%d", earned.getEarned()));

        long maxUsable = points.getUsable_points_for_order();
        _dollarValueOfOneRewardPoint = 0.001;


        // you can't spend more points than you have to buy the order
        if (maxUsable > orderTotal / _dollarValueOfOneRewardPoint)
        {
            maxUsable = (long)(orderTotal / _dollarValueOfOneRewardPoint);
        }
        maxPointsUsable.setText(String.format("%d",maxUsable));

        // The slider is changed only when the cap moves, and its value is pulled down if it now
        // sits above the cap; its value listener then calls updateTotals.
        if (rewardsSlider.getMax() != maxUsable)
        {
            rewardsSlider.setMax(maxUsable);
            if (rewardsSlider.getValue() > maxUsable)
            {
                rewardsSlider.setValue((double)maxUsable);
            }
        }

        updateTotals();

        _updatingPoints = false;
    }

    /**
     * Fetches the account and saved cards only on the first call and caches both; after a failure
     * the error is logged and shown and null is returned, so a later call tries again.
     */
    private AccountInfo getAccountDetails()
    {
        if ( null == _account)
        {
            try
            {
                BackendAPI magento = BackendAPI.getInstance();
                _account = magento.getAccountInfo();
                _cards = magento.getSavedCreditCards();
            } catch (Exception e) {
                AppLogger.exception("Error getting account info",e);
                Alerts.Error("Unable to retrieve account information");
            }
        }
        return _account;
    }

    /**
     * Swaps the read-only address panel into the shipping area and fills its labels; the address
     * must have at least one street line, because line one is read without a check.
     */
    private void showDisplayAddress(AccountInfo.AddressDetails address)
    {
        shippingAddressContainer.getChildren().clear();
        shippingAddressContainer.getChildren().add(displayedAddressContainer);
        shippingAddressContainer.setMinHeight(85.0);
        shippingAddressContainer.setPrefHeight(displayedAddressContainer.getHeight());

        displayName.setText(String.format("%s %s", address.getFirstName(), address.getLastName()));
        displayAddress1.setText(address.getStreet().get(0));
        // A second street line is shown at the first line's size; otherwise the label is shrunk to
        // one pixel and hidden so it leaves no gap.
        if (address.getStreet().size() > 1)
        {
            displayAddress2.setMinHeight(displayAddress1.getMinHeight());
            displayAddress2.setMaxHeight(displayAddress1.getMaxHeight());
            displayAddress2.setPrefHeight(displayAddress1.getPrefHeight());
            displayAddress2.setText(address.getStreet().get(1));
            displayAddress2.setVisible(true);
        }
        else
        {
            // collapse the unused second street line
            displayAddress2.setMinHeight(1.0);
            displayAddress2.setPrefHeight(1.0);
            displayAddress2.setMaxHeight(1.0);
            displayAddress2.setVisible(false);
        }
        displayCityStateZip.setText(String.format("%s %s %s",address.getCity(),address.getState(),address.getZip()));
        displayCountry.setText(address.getCountry());
        // Height is set again after the labels change, because their text can change the panel's
        // height.
        shippingAddressContainer.setPrefHeight(displayedAddressContainer.getHeight());
    }

    /**
     * Matching is case-insensitive and by substring, and tried in order: mailing, shipping, drop
     * ship, then each pickup site. Nothing happens if the account could not be loaded.
     */
    private void showAddressDetails(String which)
    {
        getAccountDetails();
        if (null != _account) {
            if (which.matches("(?i).*Mailing.*")) {
                showDisplayAddress(_account.getBillingAddress());
            } else if (which.matches("(?i).*Shipping.*")) {
                showDisplayAddress(_account.getShippingAddress());
            } else if (which.matches("(?i).*Drop Ship.*")) {
                shippingAddressContainer.getChildren().clear();
                shippingAddressContainer.getChildren().add(dropShipAddressContainer);
                // The drop-ship form is sized to eight control rows, with a floor of 256; a
                // 25-pixel control gives (25 + 5) × 8 = 240, so 256 is used.
                double minheight = (shippingMethod.getHeight()+5.0)*8.0;
                if (minheight < 256.0) { minheight = 256.0;}
                dropShipAddressContainer.setMinHeight(minheight);
                shippingAddressContainer.setPrefHeight(minheight);
            }
            else if (which.matches("(?i).*Pick up at Scotts.*"))
            {
                showDisplayAddress(_pickupAddressBay);
            }
            else if (which.matches("(?i).*Pick up at Spring.*")) {
                showDisplayAddress(_pickupAddressBri);
            }
        }
    }

    private void setSavedCardPaymentUI()
    {
        paymentContainer.getChildren().clear();
        paymentContainer.getChildren().add( savedCardForm);
    }

    private void setNewCardPaymentUI()
    {
        paymentContainer.getChildren().clear();
        paymentContainer.getChildren().add(newCardForm);
        paymentContainer.getChildren().add(saveNewCardCheck);
    }

    /**
     * Shows the three reward boxes for BRI and hides them for BAY; setManaged(false) also takes
     * them out of the layout, so no blank space is left. Any other persona leaves them as they
     * are.
     */
    public void setPersona(Config.Personas persona)
    {
        if (persona == Config.Personas.BRI)
        {
            RewardsPaymentBox.setVisible(true);
            RewardsPaymentBox.setManaged(true);
            RewardsPaymentBox2.setVisible(true);
            RewardsPaymentBox2.setManaged(true);
            RewardsEarnBox.setVisible(true);
            RewardsEarnBox.setManaged(true);
        }
        else
        if (persona == Config.Personas.BAY)
        {
            RewardsPaymentBox.setVisible(false);
            RewardsPaymentBox.setManaged(false);
            RewardsPaymentBox2.setVisible(false);
            RewardsPaymentBox2.setManaged(false);
            RewardsEarnBox.setVisible(false);
            RewardsEarnBox.setManaged(false);
        }
    }


    /**
     * Listeners run after a batch is authorized and queued, in the order they were added.
     */
    private final List<IVoidCallback> _onPlaceCallbacks = new ArrayList<IVoidCallback>();
    public void onPlaceOrder(IVoidCallback cb) {
            _onPlaceCallbacks.add(cb);
    }
    /**
     * Listeners run when the last row is removed from the review table.
     */
    private final List<IVoidCallback> _onEmptyCallbacks = new ArrayList<IVoidCallback>();
    public void onCartEmptied(IVoidCallback cb) {
        _onEmptyCallbacks.add(cb);
    }

    /**
     * Customer numbers on this list skip both the card requirement and authorization.
     */
    private static final long[] _eomCustomers ={1068683,1060110,1085443}; // customers who pay at the end of the month

    private boolean isEndOfMonth(long customer)
    {
        boolean isEom = false;
        for( long t : _eomCustomers)
        {
            if (t==customer)
            {
                isEom = true;
                break;
            }
        }
        return isEom;
    }

    /**
     * saveDefaults runs before validation because it writes the form into _batch and sets the card
     * profiles that CheckoutValidator then checks. Nothing is submitted unless validation passes
     * and authorization succeeds.
     */
    private void placeOrder()
    {
        saveDefaults();

        if (getValidation().validate()) {
            BackendAPI api = BackendAPI.getInstance();

            BackendAPI.AuthResponse cardResult = null;

            // Internal users and end-of-month customers get a made-up successful response, so the
            // code below runs without charging a card.
            if (api.isBriInternalUser() || isEndOfMonth(api.getCustomerNumber()))
            {
                // internal and end-of-month users skip authorizing
                cardResult = new BackendAPI.AuthResponse();
                cardResult.setSuccess(true);
                cardResult.setMessage("OK");
            }
            else
            {
                if (useSavedCard.isSelected()) {
                    double authTotal = grandTotal;
                    // A saved card is never authorized for less than 1.00; an order fully covered
                    // by discounts is authorized for 1.00.
                    if (authTotal < 1.0) {
                        // authorize at least $1.00
                        authTotal = 1.0;
                    }
                    cardResult = api.authorize(cardProfile, customerProfile, authTotal, salesTaxTotal, _batch.getBriOrder(), "");
                } else {
                    cardResult = api.authorize(
                            newCardForm.getCardType(),
                            newCardForm.getCardNumber(),
                            newCardForm.getExpireMonth(),
                            newCardForm.getExpireYear(),
                            newCardForm.getCvvNumber(),
                            grandTotal, salesTaxTotal, _batch.getBriOrder()
                    );
                }
            }
            if (cardResult.getSuccess()) {
                OrderStorage storage = new OrderStorage();
                BatchStorage batches = new BatchStorage();

                // Marking the batch "C" means later calls to saveDefaults and initDefaults, which
                // only reuse batches in state "N", start a fresh batch.
                _batch.setStatus("C");
                _batch.setCustomernum(api.getCustomerNumber());
                // Points used were already copied from the slider into the batch by saveDefaults.
                if (_batch.getRewardsPointsUsed() > 0) {
                    api.setRewardsPointsUsed(_batch.getBriOrder(), _batch.getRewardsPointsUsed());
                }
                if (discountCode.getTrimmedText().length() > 0 && _discount != null && _discount.getIsusable()) {
                    _batch.setDiscountCode(_discount.getCode());
                    _batch.setDiscountType(_discount.getIsremake() ? BatchModel.DiscountType.REMAKE : BatchModel.DiscountType.DISCOUNT);
                    // The stored amount is the percent when one is set and the fixed amount
                    // otherwise; the amount type saved beside it says which one it is.
                    _batch.setDiscountAmount(_discount.getPercent() > 0.0 ? _discount.getPercent() : _discount.getAmount()); // percent or amount
                    _batch.setDiscountAmountType(_discount.getPercent() > 0.0 ? BatchModel.DiscountAmountType.PERCENT : BatchModel.DiscountAmountType.AMOUNT);
                } else {
                    _batch.setDiscountCode("");
                    _batch.setDiscountAmount(0.0);
                    _batch.setDiscountType(BatchModel.DiscountType.NONE);
                    _batch.setDiscountAmountType(BatchModel.DiscountAmountType.NONE);
                }
                _batch.setAuthCode(cardResult.getAuthorization_code());
                _batch.setAuthReference(cardResult.getReference());
                _batch.setVendor(Config.getPersona());

                batches.putBatch(_batch);


                int count = 0;
                // Each order is queued under this batch's id; count only feeds the message shown
                // to the user.
                for (OrderSummary summary : orderReviewTable.getItems()) {
                    storage.queueOrderToSend(summary.getOrderNumber(), _batch.getBatchId());
                    count++;
                }

                Alerts.Info(String.format("Sending %d orders", count));

                for (IVoidCallback cb : _onPlaceCallbacks) {
                    cb.call();
                }
            } else {
                Alerts.Error("Unable to authorize credit card: " + cardResult.getMessage());
            }
        }
    }

    /**
     * Fills the editable address fields from an account address, using blanks for missing street
     * lines; _dropShipRegion must exist, which means initUI has already run.
     */
    private void fillShippingInfoFrom(AccountInfo.AddressDetails address)
    {
        // the account may hold names or (BAY) codes; the region helper selects either
        _dropShipRegion.setSelection(address.getCountry(), address.getState());
        shippingFirstName.setText(address.getFirstName());
        shippingLastName.setText(address.getLastName());
        shippingStreet.setText(address.getStreet().size() > 0? address.getStreet().get(0) : "" );
        shippingStreet2.setText(address.getStreet().size() > 1? address.getStreet().get(1) : "" );
        shippingCity.setText(address.getCity());
        shippingZip.setText(address.getZip());
    }

    /**
     * Kind codes are M for mailing, P and C for the two pickup sites, D for a saved drop-ship
     * address, and anything else for the shipping address. A D with no ship-to record falls
     * through to that last branch.
     */
    private void selectAddress(String kind, ShipToModel shipto)
    {
        if (kind.equals("M"))
        {
            shippingDestination.setValue("My Mailing Address");
            if (null != _account)
            {
                fillShippingInfoFrom(_account.getBillingAddress());
            }
        }
        else
        if (kind.equals("P"))
        {
            shippingDestination.setValue(_pickupStringBRI);
            showDisplayAddress(_pickupAddressBri);
        }
        else if (kind.equals("C"))
        {
            shippingDestination.setValue(_pickupStringBay);
            showDisplayAddress(_pickupAddressBay);
        }
        else
        if (kind.equals("D") && null != shipto)
        {
            shippingFirstName.setText(shipto.getFirstName());
            shippingLastName.setText(shipto.getLastName());
            shippingStreet.setText(shipto.getAddress1());
            shippingStreet2.setText(shipto.getAddress2());
            shippingCity.setText(shipto.getCity());
            shippingZip.setText(shipto.getZip());
            // Country is selected before state, so the state list can depend on the country
            // chosen.
            shippingCountry.getSelectionModel().select(shipto.getCountry());
            shippingState.getSelectionModel().select(shipto.getState());
        }
        else {
            shippingDestination.setValue("My Shipping Address");
            // Choosing the plain shipping address also resets the method to standard shipping.
            shippingMethod.setValue("Standard Shipping");
            if (null != _account) {
                fillShippingInfoFrom(_account.getShippingAddress());
            }
        }
    }

    /**
     * Maps a destination label to its one-letter code, the reverse of translateAddressType; any
     * label not listed, such as "Direct 2 Home", is stored as "S".
     */
    private String addressDescriptionToType(String description)
    {
        if (description.equals("My Mailing Address")) { return "M";}
        if (description.equals("Drop Ship")) { return "D";}
        if (description.equals(_pickupStringBRI)) { return "P"; }
        if (description.equals(_pickupStringBay)) { return "C"; }
        return "S";
    }

    /**
     * Unknown codes give "My Shipping Address", the same as "S".
     */
    private String translateAddressType(String code)
    {
        String result = "My Shipping Address";
        switch (code)
        {
            case "S": result = "My Shipping Address"; break;
            case "M": result = "My Mailing Address"; break;
            case "D": result = "Drop Ship"; break;
            case "P": result = _pickupStringBRI; break;
            case "C": result = _pickupStringBay; break;
        }
        return result;
    }

    /**
     * For a new card, a card is saved only when the form validates and the save box is ticked, and
     * the returned profile ids are stored on the batch. For a saved card, the profiles are cleared
     * first and then filled from whichever loaded card has the chosen hash, so a blank choice
     * leaves them empty.
     */
    private void updateCreditCardInfo()
    {
        if (useNewCard.isSelected())
        {
            BackendAPI api = BackendAPI.getInstance();
            boolean cardvalid = true;
            if (newCardForm.validate()) {

                if (saveNewCardCheck.isSelected()) {
                    BackendAPI.AddResponse response = api.addSavedCreditCard(newCardForm.getCardType(),
                            newCardForm.getCardNumber(),
                            newCardForm.getExpireMonth(),
                            newCardForm.getExpireYear(),
                            newCardForm.getCvvNumber(),
                            newCardForm.getBillingZip(),
                            saveNewCardCheck.isSelected());
                    if (response != null && response.getSuccess()) {
                        _batch.setCardProfile(response.getPayment_profile_id());
                        _batch.setCustomerProfile(response.getCustomer_profile_id());
                    }
                }
            }
        }
        else
        {
            _batch.setCardProfile("");
            _batch.setCustomerProfile("");
            cardProfile = "";
            customerProfile = "";
            String cardprofile = savedCardChoice.getValue();
            if (null != cardprofile && ! cardprofile.isEmpty()) {
                // _cards must have been loaded; if several cards share the hash, the last match
                // wins.
                for (SavedCreditCard details : _cards) {
                    if (details.getCcHash().equals(cardprofile)) {
                        cardProfile = details.getPayment_profile_id();
                        customerProfile = details.getCustomer_profile_id();
                        _batch.setCustomerProfile(details.getCustomerProfileId());
                        _batch.setCardProfile(details.getPayment_profile_id());
                    }
                }
            }
        }
    }

    /**
     * Copies the whole form into the latest batch while it is still unsent ("N"), or into a new
     * batch otherwise, then stores it, links each cart order to its id and saves the ship-to
     * address. It also refreshes _batch and the card profiles that placeOrder and the validator
     * read.
     */
    public void saveDefaults()
    {
        BatchStorage batches = new BatchStorage();
        BatchModel batch = batches.getLatest();
        if (null == batch || !batch.getStatus().equals("N"))
        {
            batch = new BatchModel();
        }
        BackendAPI api = BackendAPI.getInstance();
        batch.setCustomernum(api.getCustomerNumber());
        batch.setAddressType(addressDescriptionToType(shippingDestination.getValue()));
        batch.setShipMethod(ShippingRate.translateShipping(shippingMethod.getValue()));
        // Yes or no options are stored as "Y" and "N" strings, the same form initDefaults reads
        // back.
        batch.setRushProcessing(rushProcessing.isSelected()?"Y":"N");
        batch.setAdjustImages(adjustImages.isSelected()?"Y":"N");
        batch.setIncludePackaging(includePackaging.isSelected()?"Y":"N");
        batch.setExtraIdCards(addExtraIDCards.isSelected()?"Y":"N");
        batch.setLargePrintPackaging(largePrintPackaging.isSelected()?"Y":"N");
        batch.setTrinketPackaging(trinketPackaging.isSelected()?"Y":"N");
        batch.setBrandedShipping(brandedShipping.isSelected()?"Y":"N");
        batch.setDiscountCode(discountCode.getTrimmedText());
        if (batch.getDiscountCode().isEmpty())
        {
            batch.setDiscountType(BatchModel.DiscountType.NONE);
        }
        else
        {
            // The discount type is decided from the field text and the last checked response; the
            // code's amount is only recorded when the order is placed.
            batch.setDiscountType( _discount != null && _discount.getIsremake()? BatchModel.DiscountType.REMAKE : BatchModel.DiscountType.DISCOUNT);
        }
        batch.setPhotogReference(photographersReference.getTrimmedText());
        batch.setOrderNotes(orderNotes.getText());
        batch.setRewardsPointsUsed((long)rewardsSlider.getValue());
        batch.setTaxable(orderIsTaxable()?"Y":"N");
        batch.setTaxRate(getTaxRate());
        // This quote is taken for any method, including standard and pickup, from the subtotal
        // alone.
        batch.setShipRate(ShippingRate.getRateQuote(orderTotal,shippingMethod.getValue()));

        long briNumber = 0;
        // The batch takes the lab order number of the first order in the table, or 0 when the cart
        // is empty.
        if (orderReviewTable.getItems().size() > 0) {
            briNumber = orderReviewTable.getItems().get(0).getLabOrderNumber();
        }

        batch.setBriOrder(briNumber);
        batch.setAddToSeeMyPrints("N");

        batches.putBatch(batch);
        _batch = batch;  // store it for later
        // assign the batch id to all the orders
        OrderStorage orderStorage = new OrderStorage();
        for(OrderSummary summary : orderReviewTable.getItems())
        {
            orderStorage.setOrderBatchReference(summary.getOrderNumber(),batch.getBatchId());
        }

        // Runs after the batch is stored and assigned to _batch, because it writes card profile
        // ids into _batch.
        updateCreditCardInfo();

        ShipToModel shipping = batch.getShipTo();
        if (null == shipping)
        {
            shipping = new ShipToModel();
        }
        shipping.setBatchRef(batch.getBatchId());
        shipping.setFirstName(shippingFirstName.getTrimmedText());
        shipping.setLastName(shippingLastName.getTrimmedText());
        shipping.setAddress1(shippingStreet.getTrimmedText());
        shipping.setAddress2(shippingStreet2.getTrimmedText());
        shipping.setCity(shippingCity.getTrimmedText());
        shipping.setState(shippingState.getValue());
        shipping.setCountry(shippingCountry.getValue());
        shipping.setZip(shippingZip.getTrimmedText());
        ShipToStorage shipToStorage = new ShipToStorage();
        shipToStorage.putShipTo(shipping);
    }

    /**
     * While true, updateTotals does nothing; it is cleared just before the final recalculation of
     * initDefaults.
     */
    private Boolean _initializing = false;
    private void initDefaults()
    {
        // Restores the form from the last unsent batch, or starts from defaults when there is
        // none, with totals held back until the end.
        _initializing = true;

        BatchStorage batches = new BatchStorage();
        BatchModel batch = batches.getLatest();
        if (null == batch || !batch.getStatus().equals("N"))
        {
            batch = new BatchModel();
            // One specific customer number gets large print packaging turned on in a new batch.
            if (BackendAPI.getInstance().isAuthenticated()
                && BackendAPI.getInstance().getCustomerNumber() == 1005388)
            {
                // adjust customer's specific defaults here
                batch.setLargePrintPackaging("Y");
            }
        }
        discountCode.setText("");
        // batch is always non-null by this point, so the branch below is the one that runs.
        if (null == batch)
        {
            selectAddress("S", null);
        }
        else
        {
            BackendAPI api = BackendAPI.getInstance();
            batch.setCustomernum(api.getCustomerNumber());
            selectAddress(batch.getAddressType(), batch.getShipTo());
            showAddressDetails(translateAddressType(batch.getAddressType()));
            // Image adjustment is always switched on, whatever the batch holds.
            adjustImages.setSelected(true); // always on
            includePackaging.setSelected(batch.getIncludePackaging().equals("Y"));
            addExtraIDCards.setSelected(batch.hasExtraIdCards());
            largePrintPackaging.setSelected(batch.hasLargePrintPackaging());
            trinketPackaging.setSelected(batch.hasTrinketPackaging());
            brandedShipping.setSelected(batch.hasBrandedShipping());
            shippingDestination.getSelectionModel().select(translateAddressType(batch.getAddressType()));
            shippingMethod.getSelectionModel().select(ShippingRate.translateShipping(batch.getShipMethod()));
            // Notes, reference, rush and discount code are restored only while the batch is still
            // unsent.
            if (batch.getStatus().equals("N")) // unprocessed batches only
            {
                photographersReference.setText(batch.getPhotogReference());
                orderNotes.setText(batch.getOrderNotes());
                rushProcessing.setSelected(batch.getRushProcessing().equals("Y"));
                discountCode.setText(batch.getDiscountCode());
                if (!batch.getDiscountCode().isEmpty())
                {
                    // Calling the handler directly checks the code again with the backend; a
                    // rejected code leaves _discount null, which is then cleared from the batch.
                    applyDiscount(new ActionEvent()); // takes care of updating the _discount member, updating fields, etc.
                    if (_discount == null)
                    {
                        batch.setDiscountCode(""); // invalid
                    }
                }
            }
            // A batch with no lab order number takes it from the first cart order and is saved
            // again straight away.
            if (0 == batch.getBriOrder())
            {
                long briNumber = 0;
                if (orderReviewTable.getItems().size() > 0) {
                    briNumber = orderReviewTable.getItems().get(0).getLabOrderNumber();
                }
                batch.setBriOrder(briNumber);
                batches.putBatch(batch);
            }
        }
        // Keeps any _batch that is already set and only falls back to the batch loaded here.
        if (_batch == null)
        {
            _batch = batch;
        }

        // Called again now that _batch exists, so the destination and method lists select the
        // batch's saved values instead of the defaults used in initUI.
        initShipToHome();

        _initializing = false;
        updateTotals();
    }

    /**
     * True when any order in the table is marked ship-to-home; one such order changes the options
     * for the whole checkout.
     */
    private boolean isShipToHome()
    {
        boolean shiptohome = false;
        for(OrderSummary summary: orderReviewTable.getItems())
        {
            if (summary.getShipToHome())
            {
                shiptohome = true;
            }
        }
        return shiptohome;
    }

    /**
     * Rebuilds the destination and method lists. With ship-to-home the only choices are "Direct 2
     * Home" and standard shipping, and rush, large print and trinket packaging are disabled;
     * otherwise the full lists return and the batch's saved choices, or the defaults, are
     * selected.
     */
    private void initShipToHome()
    {
        Boolean toHome = isShipToHome();

        shippingDestination.getItems().clear();
        shippingMethod.getItems().clear();

        largePrintPackaging.setDisable(toHome); // not selectable with ship-to-home
        trinketPackaging.setDisable(toHome);    // not selectable with ship-to-home

        if (toHome)
        {
            rushProcessing.setDisable(true);  // no rush processing for ship-to-home
            shippingDestination.getItems().addAll(  "Direct 2 Home");
            shippingDestination.setValue("Direct 2 Home");
            shippingDestination.getSelectionModel().select(0);

            shippingMethod.getItems().addAll("Standard Shipping" );
            shippingMethod.setValue("Standard Shipping");
            shippingMethod.getSelectionModel().select(0);
        }
        else {
            rushProcessing.setDisable(false);
            shippingDestination.getItems().addAll(
                    "My Mailing Address",
                    "My Shipping Address",
                    "Drop Ship",
                    _pickupStringBay,
                    _pickupStringBRI
            );

            shippingMethod.getItems().addAll(
                    _pickupStringBay,
                    _pickupStringBRI,
                    "Standard Shipping",
                    "3-Day Delivery",
                    "2-Day Delivery",
                    "1-Day Delivery"
            );


            if ( _batch != null) {
                shippingDestination.getSelectionModel().select(translateAddressType(_batch.getAddressType()));
                shippingMethod.getSelectionModel().select(ShippingRate.translateShipping(_batch.getShipMethod()));
            } else {
                shippingDestination.getSelectionModel().select("My Shipping Address");
                shippingMethod.getSelectionModel().select("Standard Shipping");
            }

        }
    }


    /**
     * Wires every listener, fills the saved card choice and review table, and works out
     * orderTotal. It reads _cards and _account, so getAccountDetails must have succeeded before
     * this runs.
     */
    private void initUI()
    {
        // Turning rush on moves a non-pickup method to 1-Day Delivery; the method listener then
        // leaves rush on because that method is allowed.
        rushProcessing.selectedProperty().addListener((observable,oldValue,newValue )->
        {
            if (newValue)
            {
                if (!shippingMethod.getValue().startsWith("Pick up at")) {
                    shippingMethod.getSelectionModel().select("1-Day Delivery");
                }
            }
            updateTotals();
        });

        // Choosing a pickup destination also selects the matching pickup method and shows that
        // site's address. Leaving a pickup resets a pickup method to standard shipping before the
        // new address is shown.
        shippingDestination.valueProperty().addListener( (observable, oldvalue, newvalue )->
        {
            if (null == newvalue) { newvalue = ""; }
            if (newvalue.startsWith("Pick up at Scotts"))
            {
                showDisplayAddress(_pickupAddressBay);
                shippingMethod.getSelectionModel().select(_pickupStringBay);
            }
            else if (newvalue.startsWith("Pick up at Spring"))
            {
                showDisplayAddress(_pickupAddressBri);
                shippingMethod.getSelectionModel().select(_pickupStringBRI);
            }
            else {
                if (null != oldvalue && oldvalue.startsWith("Pick up at"))
                    if (shippingMethod.getValue().startsWith("Pick up at")
                    ) {
                        shippingMethod.setValue("Standard Shipping");
                    }
                showAddressDetails(newvalue);
            }
            updateTotals();
        });

        // Mirrors the destination listener: a pickup method selects its pickup destination, and
        // leaving a pickup returns the destination to the shipping address. Rush is turned off for
        // any method other than a pickup or 1-Day Delivery.
        shippingMethod.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue)-> {
            if (null == newValue) { newValue = ""; }
            if ( rushProcessing.isSelected() && !newValue.startsWith("Pick up at") && !newValue.equals("1-Day Delivery"))
            {
                rushProcessing.setSelected(false);
            }
            if (newValue.startsWith("Pick up at Scotts"))
            {
                shippingDestination.getSelectionModel().select(_pickupStringBay);
            }
            else
            if (newValue.startsWith("Pick up at Spring"))
            {
                shippingDestination.getSelectionModel().select(_pickupStringBRI);
            }
            else if (null != oldValue && oldValue.startsWith("Pick up at"))
            {
                shippingDestination.getSelectionModel().select("My Shipping Address");
            }
            updateTotals();

        });

        _dropShipRegion = new CountryAndStateUI(shippingCountry,shippingState);
        newCardForm.setPrefHeight(170); // seems closer to javafx size for some reason...

        savedCardChoice.getItems().clear();
        // Cards are listed by hash, and updateCreditCardInfo uses that same hash to find the
        // chosen card again.
        for (SavedCreditCard card : _cards)
        {
            savedCardChoice.getItems().add(card.getCcHash());
        }
        // With no saved cards the saved option is disabled and the new-card form is shown.
        if (_cards.size() > 0)
        {
            useSavedCard.setSelected(true);
            setSavedCardPaymentUI();
            useSavedCard.setDisable(false);
        }
        else
        {
            useNewCard.setSelected(true);
            setNewCardPaymentUI();
            useSavedCard.setDisable(true);
        }

        useSavedCard.selectedProperty().addListener( (observable,oldvalue,newvalue)-> {
                    if (newvalue) {
                        setSavedCardPaymentUI();
                    }
                }
        );

        useNewCard.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue)
            {
                setNewCardPaymentUI();
            }
        });

        // For VIP accounts, packaging is unticked and hidden, so prices are always worked out
        // without it.
        if (_account.usesVipPricing())
        {
            // VIP customers don't choose packaging
            includePackaging.setVisible(false);
            includePackaging.setSelected(false);
        }
        // Prices depend on the packaging choice, so cost cells are redrawn as well as the totals.
        includePackaging.selectedProperty().addListener(observable ->
        {
            orderReviewTable.refresh();
            updateTotals();
        });


        orderNameColumn.setCellValueFactory(new PropertyValueFactory<> ("OrderName"));
        frameColumn.setCellValueFactory(new PropertyValueFactory<>("ImageCount"));
        productColumn.setCellValueFactory(new PropertyValueFactory<>("ProductSummary"));
        // Each row's remove button asks first, then removes the order from the stored cart and
        // from the table, sums orderTotal again from the stored cart orders and refreshes points
        // and totals. Once the table is empty the cart-emptied listeners run.
        removeColumn.setCellFactory(param -> new TableCell<OrderSummary,String>() {
            @Override
            protected void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (empty) {
                    setText("");
                    setGraphic(null);
                } else {
                    OrderSummary summary = (OrderSummary) getTableRow().getItem();
                    if ( null == summary)
                    {
                        setText("");
                    }
                    else {
                        Button removeButton = new Button();
                        removeButton.getStyleClass().add("deleteicon");
                        removeButton.setOnAction((event) -> {
                            if (Alerts.Confirm("Remove this order from the cart (you can still send it later)?", "Remove from cart","YES","NO"))
                            {
                                OrderStorage storage1 = new OrderStorage();
                                storage1.removeOrderFromCart(summary.getOrderNumber());
                                orderReviewTable.getItems().remove(summary);
                                List<OrderSummary> orders1 = storage1.getOrderSummaries("C", null);
                                orderTotal = 0.0;
                                for (OrderSummary order1 : orders1) {
                                    OrderPriceData orderpricing = order1.getPricing(includePackaging.isSelected());
                                    orderTotal += orderpricing.getTotalActualPrice() + orderpricing.getServiceItemsTotalPrice();
                                }
                                updateRewardPoints();
                                if (orderReviewTable.getItems().size() == 0)
                                {
                                    // notify listeners that the cart is empty
                                    for(IVoidCallback cb : _onEmptyCallbacks)
                                    {
                                        cb.call();
                                    }
                                }
                            }
                        });
                        setGraphic(removeButton);
                    }
                }
            }
        });
        // The cost shown is the order's actual price plus its service items, priced with or
        // without packaging as currently ticked.
        costColumn.setCellFactory(param -> new TableCell<OrderSummary,String>() {
            @Override
            protected void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (empty) {
                    setText("");
                } else {
                    OrderSummary summary = (OrderSummary)getTableRow().getItem();
                    if (summary == null)
                    {
                        setText("");
                    }
                    else {
                        OrderPriceData pricing = summary.getPricing(includePackaging.isSelected());
                        setText(java.text.NumberFormat.getCurrencyInstance().format(pricing.getTotalActualPrice() + pricing.getServiceItemsTotalPrice()));
                    }
                }
            }
        });
        detailsColumn.setCellFactory(param -> new TableCell<OrderSummary,String>() {
            @Override
            protected void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (empty) {
                    setText("");
                    setGraphic(null);
                } else {
                    OrderSummary summary = (OrderSummary) getTableRow().getItem();
                    if ( null == summary)
                    {
                        setText("");
                    }
                    else {
                        Button detailsButton = new Button("?");
                        detailsButton.getStyleClass().add("helpbutton");
                        // Opens a modal dialog with the order's price breakdown; any error is
                        // logged and shown instead of being thrown out of the handler.
                        detailsButton.setOnAction((event) -> {
                            try {
                                DraggableDialog dlg = new DraggableDialog(750, 650);
                                dlg.setTitle(String.format("Order Details for: %s", summary.getOrderName()));

                                VBox box = new VBox();
                                box.setFillWidth(true);

                                VBox.setVgrow(box, Priority.ALWAYS);

                                box.getChildren().add(new OrderPriceReviewBox(summary));

                                dlg.setContent(box);
                                dlg.showAndWait();

                            } catch (Exception e) {
                                AppLogger.exception(e);
                                Alerts.Error("A problem occurred showing the order details.  Please restart and retry.");
                            }
                        });

                        setGraphic(detailsButton);
                    }
                }
            }
        });

        OrderStorage storage = new OrderStorage();
        // Loads the orders in status "C" and adds up orderTotal. Any order without a lab order
        // number gets a new one from the backend, which is stored and also set on the summary.
        List<OrderSummary> orders = storage.getOrderSummaries("C", null);
        orderTotal = 0.0;
        BackendAPI _magento = BackendAPI.getInstance();
        for(OrderSummary order : orders)
        {
            OrderPriceData pricing = order.getPricing(includePackaging.isSelected());
            orderTotal += pricing.getTotalActualPrice() + pricing.getServiceItemsTotalPrice();

            if ( 0 == order.getLabOrderNumber())
            {
                long labNumber = _magento.getNewOrderNumber();
                storage.setBriOrderNumber(order.getOrderNumber(), labNumber);
                order.setLabOrderNumber(labNumber);
            }
        }

        // Sizes the table to one 40-pixel row per order plus a header row, so 3 orders give 160.
        // It is added before the orders are loaded so the first fill also resizes it.
        orderReviewTable.getItems().addListener(new ListChangeListener<OrderSummary>() {
            @Override
            public void onChanged(Change<? extends OrderSummary> c) {
                double tableHeight = (double)(c.getList().size()+1) * 40;
                orderReviewTable.setMinHeight(tableHeight);
                orderReviewTable.setPrefHeight(tableHeight);
                orderReviewTable.setPrefHeight(tableHeight);
            }
        });

        addExtraIDCards.selectedProperty().addListener((sender,oldvalue,newvalue)->updateTotals());
        largePrintPackaging.selectedProperty().addListener((sender,oldvalue,newvalue)->updateTotals());
        trinketPackaging.selectedProperty().addListener((sender,oldvalue,newvalue)->updateTotals());
        brandedShipping.selectedProperty().addListener((sender,oldvalue,newvalue)->updateTotals());

        orderReviewTable.getItems().addAll(orders);

        rewardsSlider.valueProperty().addListener( (sender,oldvalue,newvalue)->{
            updateTotals();
        });

        initShipToHome();

        updateTotals();
    }

    protected void load() throws Exception {
        Parent node = FormLoader.load("checkout.fxml",this);
        Utility.mapEnterToTab(node);
    }

    /**
     * Checks run in order and stop at the first failure, each showing its own error: the cart must
     * not be empty, a PO box cannot take a 1-, 2- or 3-day method, and a card is needed unless
     * payment can be skipped.
     */
    private class CheckoutValidator extends Validator
    {
        @Override
        public boolean call()
        {
            if (orderReviewTable.getItems().size() == 0)
            {
                Alerts.Error("There are no orders in the cart.");
                return false;
            }

            // PO boxes can't take 1-, 2-, or 3-day delivery
            String poBoxTest = "(?i)^P(ost|[\\.]+)? *O(ffice|[\\.])? *(box|drawer).*$";
            if (    ( shippingStreet.getTrimmedText().matches(poBoxTest) ||  shippingStreet2.getTrimmedText().matches(poBoxTest) )
                    && shippingMethod.getValue().matches("^[123]-Day .*"))
            { Alerts.Error("1-, 2-, and 3-day delivery requires a street address (no PO Boxes).");
                return false;
            }

            if (paymentIsRequired()) {
                boolean hasCard = false;
                // Saved-card profiles come from _batch, which saveDefaults has just filled during
                // placeOrder.
                if (!_batch.getCardProfile().isEmpty() && !_batch.getCustomerProfile().isEmpty()) {
                    hasCard = true;
                }

                BackendAPI api = BackendAPI.getInstance();
                if (isEndOfMonth(api.getCustomerNumber()))
                {
                    // end-of-month customers pay later
                    hasCard = true;
                }

                // A new card counts as present when its form validates, even if its profiles were
                // not saved.
                if (useNewCard.isSelected()) {
                    if (newCardForm.validate()) {
                        hasCard = true;
                    }
                }

                if (!hasCard) {
                    Alerts.Error("Credit Card information is required.");
                    return false;
                }
            }
            return true;
        };
    }

    /**
     * Fills the two fixed pickup addresses, with the site label in the first name, so the address
     * panel's name line shows the pickup label.
     */
    private void setPickupAddress()
    {
        _pickupAddressBay.setFirstName("Pick up at Scotts Valley CALIFORNIA");
        _pickupAddressBay.setLastName("");
        List<String> streetBay = new ArrayList<String>();
        streetBay.add("100 Example Way");
        _pickupAddressBay.setStreet(streetBay);
        _pickupAddressBay.setCity("Scotts Valley");
        _pickupAddressBay.setState("CA");
        _pickupAddressBay.setZip("95066");
        _pickupAddressBay.setCountry("");

        _pickupAddressBri.setFirstName("Pick up at Springfield MISSOURI");
        _pickupAddressBri.setLastName("");
        List<String> streetBri = new ArrayList<String>();
        streetBri.add("200 Example Blvd");
        _pickupAddressBri.setStreet(streetBri);
        _pickupAddressBri.setCity("Springfield");
        _pickupAddressBri.setState("MO");
        _pickupAddressBri.setZip("65803");
        _pickupAddressBri.setCountry("");
    }

    /**
     * Runs the steps in the order they depend on each other: FXML fields, pickup addresses, the
     * cached account and cards, listeners and orderTotal, the restored batch, then reward points
     * from the final total.
     */
    public CheckoutController() throws Exception {
        load();
        saveNewCardCheck.setText("Save to My "+(Config.getPersona() == Config.Personas.BAY? "Bay Photo" : "BRI") );
        // For BAY the save box is ticked and hidden, so every new card is saved; for BRI it stays
        // visible and optional.
        if (Config.getPersona() == Config.Personas.BAY)
        {
            // BRI allows you to make the step of saving the card optional
            // Bay always saves the card
            saveNewCardCheck.setSelected(true);  // don't require user to click Save Card
            saveNewCardCheck.setVisible(false);
        }
        setPickupAddress();
        getAccountDetails();
        initUI();
        initDefaults();
        updateRewardPoints();
        getValidation().add(new CheckoutValidator());
    }
}
