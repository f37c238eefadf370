/*
 * Builds the complete outbound order document (the xmlorder Order graph) for one stored order. It
 * reads the order, its batch, the customer account, package sets, frames, images, crops, groups,
 * designs and individuals from the storage classes and the backend API, and translates each into
 * its xmlorder counterpart. getXmlOrder is the entry point and fills the document section by
 * section: header, service items, default colors and designs, packages, frames, images, groups,
 * then individuals. getJsonOrder serializes that same graph to JSON. Each Packager instance keeps
 * the last loaded package set and the last account read, so state carries over between calls on
 * one instance.
 */
package com.cymefen.app.model.OrderModel;

import com.cymefen.SportsEventsPlus.Model.xmlorder.Address;
import com.cymefen.SportsEventsPlus.Model.xmlorder.Colors;
import com.cymefen.SportsEventsPlus.Model.xmlorder.Designdetails;
import com.cymefen.SportsEventsPlus.Model.xmlorder.Designs;
import com.cymefen.SportsEventsPlus.Model.xmlorder.Group;
import com.cymefen.SportsEventsPlus.Model.xmlorder.Image;
import com.cymefen.SportsEventsPlus.Model.xmlorder.Individual;
import com.cymefen.SportsEventsPlus.Model.xmlorder.Item;
import com.cymefen.SportsEventsPlus.Model.xmlorder.Packagepurchased;
import com.cymefen.SportsEventsPlus.Model.xmlorder.Serviceitem;
import com.cymefen.SportsEventsPlus.Model.xmlorder.Serviceitemoption;
import com.cymefen.SportsEventsPlus.Model.xmlorder.Text2Line;
import com.cymefen.SportsEventsPlus.Model.xmlorder.Text3Line;
import com.cymefen.SportsEventsPlus.Model.xmlorder.XmlFileHandler;
import com.cymefen.app.Config;
import com.cymefen.app.model.BatchModel;
import com.cymefen.app.model.FrameModel;
import com.cymefen.app.model.GroupDesignsModel;
import com.cymefen.app.model.GroupModel;
import com.cymefen.app.model.ImageModel;
import com.cymefen.app.model.IndividualModel;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.ProductCropping;
import com.cymefen.app.model.storage.BatchStorage;
import com.cymefen.app.model.storage.CropStorage;
import com.cymefen.app.model.storage.FrameStorage;
import com.cymefen.app.model.storage.GroupDesignsStorage;
import com.cymefen.app.model.storage.GroupStorage;
import com.cymefen.app.model.storage.ImageFile;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.app.model.storage.IndividualStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.app.model.storage.PackageStorage;
import com.cymefen.app.model.storage.StorageModel;
import com.cymefen.app.model.storage.ThemeStorage;
import com.cymefen.applib.backend.AccountInfo;
import com.cymefen.applib.backend.BackendAPI;
import com.cymefen.lib.ui.Alerts;
import com.cymefen.lib.utility.Crypto;
import com.cymefen.lib.utility.ImageUtility;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.jaxb.XmlJaxbAnnotationIntrospector;

import flexjson.JSONSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.geometry.Point2D;

import org.apache.commons.io.FileUtils;

public class Packager
{
    /**
     * Backend API singleton. It supplies the customer number, the account details and fresh order
     * numbers, and only getHeader and getXmlOrder use it.
     */
    private BackendAPI		  _magento = null;
    private OrderStorage     _orderStorage = null;
    private ImageStorage     _imageStorage = null;
    private FrameStorage     _frameStorage = null;
    private PackageStorage   _packageStorage = null;
    private GroupDesignsStorage _groupDesigns = null;
    /**
     * Overwritten by every getHeader call with the account of the batch's customer number. It
     * stays null until the first header is built.
     */
    private AccountInfo _account = null;
    private ThemeStorage _themes = null;

    /**
     * Cache key for _packages. Its starting value of 0 never produces a false cache hit, because
     * _packages starts as null and forces the first load.
     */
    private long _lastPackageSetRef = 0l;
    private List<PackageModel.Package> _packages = null;
    /**
     * Loads a package set only when the requested reference differs from the cached one. For
     * example, calls with refs 5, 5 and then 7 hit storage twice. The cached list itself is
     * returned, so callers share the same instance.
     */
    private List<PackageModel.Package> _getPackageSet(long setref)
    {
        if ( _packages == null || setref != _lastPackageSetRef)
        {
            _packages = _packageStorage.getPackageSet(setref);
            _lastPackageSetRef = setref;
        }
        return _packages;
    }

    /**
     * Returns a fixed default palette: black for the design pack, lines, mount and text, and white
     * for both backgrounds and the overlay. Each call builds a new Colors object, so each package
     * and the order root get separate instances.
     */
    private Colors getColors(Order order)
    {
        Colors colors = new Colors();
        _getPackageSet(order.getPackageSetRef());

        colors.setDesignPackColor("black");
        colors.setBackgroundColor1("white");
        colors.setBackgroundColor2("white");
        colors.setLineColor1("black");
        colors.setLineColor2("black");
        colors.setMountColor("black");
        colors.setOverlayColor("white");
        colors.setTextColor1("black");
        colors.setTextColor2("black");
        return colors;
    }
    /**
     * Copies the number, name and color one to one. The details argument must be non-null, or the
     * first getter throws NullPointerException.
     */
    private Designdetails translateDesignDetails(PackageModel.PackageSetSummary.DesignDetails details)
    {
        Designdetails xdetails = new Designdetails();
        xdetails.setDesignNumber(details.getNumber());
        xdetails.setDesignName(details.getName());
        xdetails.setDesignColor(details.getColor());
        return xdetails;
    }

    /**
     * For order type "E", returns an empty Designs with no design set. Any other type fetches the
     * package set summary once per call and copies its default design for each listed type.
     * ENVELOPE is not among these types, unlike the per-group designs.
     */
    private Designs getDefaultDesigns(Order order)
    {
        Designs designs = new Designs();

        // getOrderType() must be non-null because equals is called on it.
        if (! order.getOrderType().equals("E") )
        {
            PackageModel.PackageSetSummary pkgset = _packageStorage.getPackageSetSummary(order.getPackageSetRef());
            designs.setThemeDesign(translateDesignDetails(pkgset.getDefaultDesign(GroupDesignsModel.DesignType.THEME)));
            designs.setProDesign(translateDesignDetails(pkgset.getDefaultDesign(GroupDesignsModel.DesignType.PRO)));
            designs.setButtonDesign(translateDesignDetails(pkgset.getDefaultDesign(GroupDesignsModel.DesignType.BUTTON)));
            designs.setCompositeDesign(translateDesignDetails(pkgset.getDefaultDesign(GroupDesignsModel.DesignType.COMPOSITE)));
            designs.setGroupDesign(translateDesignDetails(pkgset.getDefaultDesign(GroupDesignsModel.DesignType.GROUP)));
            designs.setMagazineDesign(translateDesignDetails(pkgset.getDefaultDesign(GroupDesignsModel.DesignType.MAGAZINE)));
            designs.setStadiumDesign(translateDesignDetails(pkgset.getDefaultDesign(GroupDesignsModel.DesignType.STADIUM)));
            designs.setPennantDesign(translateDesignDetails(pkgset.getDefaultDesign(GroupDesignsModel.DesignType.PENNANT)));
            designs.setBallOrnamentDesign(translateDesignDetails(pkgset.getDefaultDesign(GroupDesignsModel.DesignType.SMPOB)));
            designs.setFieldOrnamentDesign(translateDesignDetails(pkgset.getDefaultDesign(GroupDesignsModel.DesignType.SMPOF)));
            designs.setPlaqueIndividualDesign(translateDesignDetails(pkgset.getDefaultDesign(GroupDesignsModel.DesignType.PLQIND)));
            designs.setPlaqueGroupDesign(translateDesignDetails(pkgset.getDefaultDesign(GroupDesignsModel.DesignType.PLQGROUP)));
            designs.setPlaqueCompositeDesign(translateDesignDetails(pkgset.getDefaultDesign(GroupDesignsModel.DesignType.PLQCOMP)));
            designs.setPlaqueMagazineDesign(translateDesignDetails(pkgset.getDefaultDesign(GroupDesignsModel.DesignType.PLQMC)));
            designs.setFunpackDesign(translateDesignDetails(pkgset.getDefaultDesign(GroupDesignsModel.DesignType.FUNPACK)));
        }
        return designs;
    }

    /**
     * Produces one Item per entry, in the collection's iteration order. Only the team flag, item
     * code and quantity are copied, and the quantity is widened to BigInteger. An empty collection
     * gives an empty list.
     */
    private List<Item> translateItemList(Collection<PackageModel.ProductWithQuantityAndDesign> items)
    {
        List<Item> xitems = new ArrayList<Item>();
        for (PackageModel.ProductWithQuantityAndDesign item : items)
        {
            Item pitem = new Item();
            pitem.setGroupItem(item.getProduct().getIsTeamItem());
            pitem.setItemCode(item.getProduct().getItemCode());
            pitem.setQuantity(BigInteger.valueOf(item.getQuantity()));
            xitems.add(pitem);
        }
        return xitems;
    }


    /**
     * Translates every package in the order's package set. Each package gets its own default
     * colors and designs, so a set of N packages makes N package-set-summary lookups through
     * getDefaultDesigns.
     */
    private List<com.cymefen.SportsEventsPlus.Model.xmlorder.Package> getPackages(Order order)
    {
        ArrayList<com.cymefen.SportsEventsPlus.Model.xmlorder.Package> packages = new ArrayList<>();

        List<PackageModel.Package> pkgset = _getPackageSet(order.getPackageSetRef());
        for ( PackageModel.Package pkg : pkgset )
        {
            com.cymefen.SportsEventsPlus.Model.xmlorder.Package p = new com.cymefen.SportsEventsPlus.Model.xmlorder.Package();
            p.setId(BigInteger.valueOf(pkg.getId()));
            p.setName(pkg.getName());
            p.setDefaultColors(getColors(order));
            p.setDefaultDesigns(getDefaultDesigns(order));
            p.setItems(translateItemList(pkg.getProducts()));
            packages.add(p);
        }

        return packages;
    }

    /**
     * Resolves the order's batch and fetches the customer account. It then fills the header flags
     * and ids, the bill-to with encrypted credentials, the payment, the ship-to and the ship-via.
     * It throws if no batch or account is available.
     */
    private com.cymefen.SportsEventsPlus.Model.xmlorder.Order.Header getHeader(Order order) throws Exception
    {
        com.cymefen.SportsEventsPlus.Model.xmlorder.Order.Header header = new com.cymefen.SportsEventsPlus.Model.xmlorder.Order.Header();
        BatchStorage batches = new BatchStorage();
        BatchModel batch = batches.getBatch(order.getBatchRef());
        // Falls back to the latest batch only for in-cart orders. For example, an in-cart order
        // with batchRef 0 uses the newest batch, while a finalized order whose batch is missing
        // reaches the exception below.
        if ((null == batch || 0 == order.getBatchRef()) && order.getStatus() == Order.StatusCode.InCart)
            batch = batches.getLatest();

        if ( null == batch )
            throw new Exception("Order is not ready to send!  No order batch found!");

        // A customer number of 0 is treated as unset. It is filled from the backend on the loaded
        // batch object before the account lookup that depends on it.
        if ( batch.getCustomernum() == 0 )
            batch.setCustomernum(_magento.getCustomerNumber());

        _account = _magento.getAccountInfo(batch.getCustomernum());
        if ( null == _account )
        {
            throw new Exception("Error reading account information.  Unable to send order.  Please restart" +
                    " the software, log in again, and retry.");
        }

        header.setIsTest(false);
        header.setMetallicPaper(false);
        header.setNotes(batch.getOrderNotes());
        header.setVendor(Config.getLabName());
        // Ids are rendered with %d, so order 1234 becomes "1234".
        header.setOrderId(String.format("%d", order.getOrderId()));

        // The version gets one decimal place, so a version of 3 becomes "3.0".
        DecimalFormat formatter = new DecimalFormat("0.0");
        header.setOrderVersion(formatter.format(order.getVersion()));
        header.setBatchId(String.format("%d", order.getBatchRef()));
        header.setReference(batch.getPhotogReference());
        // Only an exact "Y" turns these flags on, so "y" or "N" yields false. Both batch values
        // must be non-null because equals is called on them.
        header.setAdjustImages(batch.getAdjustImages().equals("Y"));
        header.setUploadToSeemyprints(batch.getAddToSeeMyPrints().equals("Y"));
        header.setRewardsPointsUsed(batch.getRewardsPointsUsedForOrder(order.getOrderId()));
        header.setBriOrderNumber(String.format("%d", order.getBriNumber()));
        // The finalized timestamp is preferred. The edited timestamp is used while the order has
        // none, and either is sent in its toString form.
        header.setOrderDate( order.getFinalized() == null ? order.getEdited().toString():order.getFinalized().toString());
        header.setOrderName( order.getName() );

        header.setExtraIdCards(batch.hasExtraIdCards());
        header.setLargePrintPackaging(batch.hasLargePrintPackaging());
        header.setTrinketPackaging(batch.hasTrinketPackaging());
        header.setIncludePackaging(batch.hasPackaging());
        // Starts empty and is replaced below only for reimported orders.
        header.setProcessflags("");
        header.setBrandedShipping(batch.hasBrandedShipping());
        header.setShipToHome( order.getShipToHome());

        header.setUsesImport(order.getUseDataImport());
        header.setImportFilename(order.getImportFilename());

        // Any positive import source marks a reimport, tagged with the backend's current customer
        // number rather than the batch's. For example, customer 1234 gives "REIMPORT:1234".
        if ( order.getImportFrom() > 0 )
            header.setProcessflags("REIMPORT:"+ _magento.getCustomerNumber());

        com.cymefen.SportsEventsPlus.Model.xmlorder.Order.Header.Billto billing = new com.cymefen.SportsEventsPlus.Model.xmlorder.Order.Header.Billto();
        billing.setNumber(_account.getCustomerNumber());
        billing.setEmail(_account.getEmail());
        // Trimming drops the space left by an empty part, so first name "Ann" with an empty last
        // name gives "Ann".
        billing.setName(String.format("%s %s", _account.getFirstName(), _account.getLastName()).trim());
        billing.setPhone(_account.getPhone());

        Address address = new Address();
        List<String> street = _account.getBillingAddress().getStreet();
        // Only the first two street lines are sent, and missing lines leave address1 or address2
        // unset. The street list itself must be non-null.
        if ( street.size() > 0)
            address.setAddress1(_account.getBillingAddress().getStreet().get(0));
        if ( street.size() > 1)
            address.setAddress2(_account.getBillingAddress().getStreet().get(1));
        address.setCity(_account.getBillingAddress().getCity());
        address.setState(_account.getBillingAddress().getState());
        address.setCountry(_account.getBillingAddress().getCountry());
        address.setZip(_account.getBillingAddress().getZip());
        billing.setAddress(address);
        // The key is the customer number, the email, and the number again, concatenated. For
        // example, number 42 and email E give "42E42". The backend singleton's username and
        // password are each encrypted with that key.
        String key = String.format("%s%s%s", billing.getNumber(), billing.getEmail(), billing.getNumber());
        billing.setUser(Crypto.encrypt(BackendAPI.getInstance().getUsername(), key));
        billing.setPass(Crypto.encrypt(BackendAPI.getInstance().getPassword(), key));
        header.setBillto(billing);

        com.cymefen.SportsEventsPlus.Model.xmlorder.Order.Header.Payment payment = new com.cymefen.SportsEventsPlus.Model.xmlorder.Order.Header.Payment();
        payment.setName(batch.getCustomerProfile());
        payment.setNumber(batch.getCardProfile());
        // One discount code field feeds two slots depending on the discount type. DISCOUNT fills
        // discountCode, REMAKE fills remakeCode, and the other slot gets "". Any other type leaves
        // both empty.
        payment.setDiscountCode(batch.getDiscountType()== BatchModel.DiscountType.DISCOUNT ? batch.getDiscountCode(): "");
        // Card expiry and CCV are always sent empty. Payment is identified through the customer
        // and card profiles and the stored authorization code and reference.
        payment.setExpires("");
        payment.setCcv("");
        payment.setRewardPointsUsed(batch.getRewardsPointsUsed());
        payment.setRemakeCode(batch.getDiscountType()== BatchModel.DiscountType.REMAKE ? batch.getDiscountCode() : "");
        payment.setAuthCode(batch.getAuthCode());
        payment.setAuthRef(batch.getAuthReference());
        header.setPayment(payment);

        com.cymefen.SportsEventsPlus.Model.xmlorder.Order.Header.Shipto shipto = new com.cymefen.SportsEventsPlus.Model.xmlorder.Order.Header.Shipto();
        address = new Address();

        // Address type "D" ships to the batch's own ship-to record. "M" ships to the account
        // billing address, and any other value uses the account shipping address. The address type
        // must be non-null.
        if (batch.getAddressType().equals("D") ) // drop-ship
        {
            shipto.setDropShip(true);
            shipto.setName(String.format("%s %s", batch.getShipTo().getFirstName(), batch.getShipTo().getLastName()).trim());
            address.setAddress1(batch.getShipTo().getAddress1());
            address.setAddress2(batch.getShipTo().getAddress2());
            address.setCity(batch.getShipTo().getCity());
            address.setState(batch.getShipTo().getState());
            address.setCountry(batch.getShipTo().getCountry());
            address.setZip(batch.getShipTo().getZip());
        }
        else // customer ship to
        {
            shipto.setDropShip(false);
            AccountInfo.AddressDetails details = _account.getShippingAddress();
            if ( batch.getAddressType().equals("M") )
                details = _account.getBillingAddress(); // "My Mailing Address": ship to the billing address
            shipto.setName(String.format("%s %s", details.getFirstName(), details.getLastName()).trim());
            street = details.getStreet();
            if (street.size() > 0)
                address.setAddress1(details.getStreet().get(0));
            if ( street.size() > 1)
                address.setAddress2(details.getStreet().get(1));
            address.setCity(details.getCity());
            address.setState(details.getState());
            address.setCountry(details.getCountry());
            address.setZip(details.getZip());
        }
        shipto.setAddress(address);
        header.setShipto(shipto);

        com.cymefen.SportsEventsPlus.Model.xmlorder.Order.Header.Shipvia via = new com.cymefen.SportsEventsPlus.Model.xmlorder.Order.Header.Shipvia();
        // Comparing from the literal side handles null, so a missing rush value means no rush.
        via.setRush("Y".equals(batch.getRushProcessing()));
        via.setMethod(batch.getShipMethod());
        header.setShipvia(via);

        return header;
    }

    /**
     * Group images look up their frame and pass its id to filter the crops, while individual
     * images, or group images with no frame, pass 0. Left and top are derived from the center. For
     * example, center (300, 200), width 100 and height 50 give left 250 and top 175.
     */
    private List<Image.Crop> getCrops(ImageModel.Image image)
    {
        List<Image.Crop> croplist = new ArrayList<>();
        CropStorage cropstore = new CropStorage();
        long frameid = 0l;
        if ( image.isGroup())
        {
            FrameStorage frames = new FrameStorage();
            FrameModel.Frame frame = frames.getFrameForGroupImage(image.getId());
            if ( frame != null )
                frameid = frame.getId();
        }
        for ( ProductCropping crop : cropstore.getCrops(image.getId(), frameid) )
        {
            Image.Crop xcrop = new Image.Crop();
            xcrop.setItemcode(crop.getProduct().getItemCode());
            xcrop.setHeight(crop.getCrop().getHeight());
            xcrop.setWidth(crop.getCrop().getWidth());
            xcrop.setCenterX(crop.getCrop().getCenterX());
            xcrop.setCenterY(crop.getCrop().getCenterY());
            xcrop.setLeft(crop.getCrop().getCenterX() - (crop.getCrop().getWidth()/2.0));
            xcrop.setTop(crop.getCrop().getCenterY() - (crop.getCrop().getHeight()/2.0));
            xcrop.setRotation(crop.getCrop().getRotation());
            xcrop.setOrientation(crop.getCrop().getOrientationCharacter());
            croplist.add(xcrop);
        }
        return croplist;
    }

    private Map<String,String> _imageMap = null;
    private String unmapImageName(Order order, String imagename)
    {
        if ( _imageMap == null )
        {
            _imageMap = new HashMap<>();
            try
            {
                StorageModel storage = new StorageModel();
                String imageMapPath = storage.getImportedImageMapPath(order.getOrderId());
                String mapdata = FileUtils.readFileToString(new File(imageMapPath), Charset.defaultCharset());
                ObjectMapper mapper = new ObjectMapper();
                AnnotationIntrospector introspector = new XmlJaxbAnnotationIntrospector();
                mapper.setAnnotationIntrospector(introspector);
                mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);

                Map<String,Object> mapNewToOld = mapper.readValue(mapdata, new TypeReference<Map<String, Object>>() {});
                for ( String newname : mapNewToOld.keySet() )
                {
                    _imageMap.put(mapNewToOld.get(newname).toString(), newname);
                }
            }
            catch (Exception ignored) {}
        }
        if ( null != _imageMap && _imageMap.containsKey(imagename) )
        {
            return _imageMap.get(imagename);
        }
        return imagename;
    }
    /**
     * Produces one Image per stored order image. For each, it reads the file length and the pixel
     * dimensions from disk at the stored path, and attaches that image's crops. Kind is "G" for
     * group images and "I" otherwise.
     */
    private List<Image> getImages(Order order, boolean updatingImportedOrders)
    {
        List<Image> ximages = new ArrayList<>();
        List<ImageModel.Image> orderimages = _imageStorage.getOrderImages(order.getOrderId());

        for ( ImageModel.Image image : orderimages )
        {
            Image ximage = new Image();
            ximage.setName(image.getFilename());
            ximage.setPath(image.getPathname());
            ximage.setId(String.format("%d", image.getId()));
            ximage.setKind(image.isGroup() ? "G":"I");
            File imagefile = new ImageFile(image.getPathname());
            ximage.setSize(BigInteger.valueOf(imagefile.length()));
            ximage.setChecksum("0");
            Point2D imageSize = ImageUtility.getImageDimensions(image.getPathname());
            // Casting the dimension doubles to long truncates them, so 1024.7 is sent as 1024.
            ximage.setWidth(BigInteger.valueOf((long)imageSize.getX()));
            ximage.setHeight(BigInteger.valueOf((long)imageSize.getY()));

            // Person and group references are copied as stored and widened to BigInteger.
            ximage.setPersonref(BigInteger.valueOf(image.getPersonRef()));
            ximage.setGroupref(BigInteger.valueOf(image.getGroupRef()));

            ximages.add(ximage);
            ximage.setChecksum("");
            ximage.setCrops(getCrops(image));
        }

        return ximages;
    }

    /**
     * Resolves one design type for a group. ENVELOPE is keyed by the group id and every other type
     * by the group image id. A missing non-theme design falls back to the image's THEME design,
     * and the theme store can override the resulting design number.
     */
    private Designdetails getGroupDesignDetails(Order order, GroupModel.Group group, ImageModel.Image groupImage, GroupDesignsModel.DesignType designType)
    {
        Designdetails xdesign = new Designdetails();

        long lookupId = designType==GroupDesignsModel.DesignType.ENVELOPE ? group.getId() : groupImage.getId();

        GroupDesignsModel design = _groupDesigns.getDesign(order.getOrderId(), lookupId, designType);

        // With nothing stored, the defaults are an empty name and color and number "0". These stay
        // in place only if the theme fallback also finds nothing or the type itself is THEME. The
        // theme fallback is keyed by the image id even for ENVELOPE.
        if ( null == design )
        {
            xdesign.setDesignName("");
            xdesign.setDesignNumber("0");
            xdesign.setDesignColor("");
            //set the group levels to use the theme values in case we're missing info
            if ( designType != GroupDesignsModel.DesignType.THEME )
            {
                GroupDesignsModel themedesign = _groupDesigns.getDesign(order.getOrderId(), groupImage.getId(), GroupDesignsModel.DesignType.THEME);
                if ( themedesign != null )
                    design = themedesign;
            }
        }

        if ( design != null )
        {
            String designNum = design.getDesignNumber();
            // A color holding a colon carries its own design number before the first colon. For
            // example, color "123:Red" sends number "123" while the full color string is kept.
            // getColor() must be non-null.
            if ( design.getColor().contains(":")) {
                String[] bits = design.getColor().split(":");
                designNum = bits[0];
            }
            xdesign.setDesignNumber(designNum);
            xdesign.setDesignName(design.getDesign());
            xdesign.setDesignColor(design.getColor());

            // prefer the design number from the theme list when it has one
            String designNumber = _themes.getDesignNumber(xdesign.getDesignName(), xdesign.getDesignColor(), designType);
            // A non-empty number from the theme list beats both the stored number and the
            // color-derived one. A null or empty result leaves the earlier number in place.
            if ( designNumber != null && designNumber.length() > 0 )
                xdesign.setDesignNumber(designNumber);
        }
        return xdesign;
    }

    /**
     * Fills 16 design types, ENVELOPE included. Each type makes up to two group-design lookups
     * plus one theme-store lookup, all through getGroupDesignDetails.
     */
    private Designs getGroupDesigns(Order order, GroupModel.Group group, ImageModel.Image groupImage)
    {
        Designs designs = new Designs();

        designs.setButtonDesign(getGroupDesignDetails(order, group, groupImage, GroupDesignsModel.DesignType.BUTTON));
        designs.setCompositeDesign(getGroupDesignDetails(order, group, groupImage, GroupDesignsModel.DesignType.COMPOSITE));
        designs.setGroupDesign(getGroupDesignDetails(order, group, groupImage, GroupDesignsModel.DesignType.GROUP));
        designs.setMagazineDesign(getGroupDesignDetails(order, group, groupImage, GroupDesignsModel.DesignType.MAGAZINE));
        designs.setProDesign(getGroupDesignDetails(order, group, groupImage, GroupDesignsModel.DesignType.PRO));
        designs.setStadiumDesign(getGroupDesignDetails(order, group, groupImage, GroupDesignsModel.DesignType.STADIUM));
        designs.setPennantDesign(getGroupDesignDetails(order, group, groupImage, GroupDesignsModel.DesignType.PENNANT));
        designs.setBallOrnamentDesign(getGroupDesignDetails(order, group, groupImage, GroupDesignsModel.DesignType.SMPOB));
        designs.setFieldOrnamentDesign(getGroupDesignDetails(order, group, groupImage, GroupDesignsModel.DesignType.SMPOF));
        designs.setEnvelopeDesign(getGroupDesignDetails(order, group, groupImage, GroupDesignsModel.DesignType.ENVELOPE));
        designs.setThemeDesign(getGroupDesignDetails(order, group, groupImage, GroupDesignsModel.DesignType.THEME));
        designs.setPlaqueIndividualDesign(getGroupDesignDetails(order, group, groupImage, GroupDesignsModel.DesignType.PLQIND));
        designs.setPlaqueGroupDesign(getGroupDesignDetails(order, group, groupImage, GroupDesignsModel.DesignType.PLQGROUP));
        designs.setPlaqueCompositeDesign(getGroupDesignDetails(order, group, groupImage, GroupDesignsModel.DesignType.PLQCOMP));
        designs.setPlaqueMagazineDesign(getGroupDesignDetails(order, group, groupImage, GroupDesignsModel.DesignType.PLQMC));
        designs.setFunpackDesign(getGroupDesignDetails(order, group, groupImage, GroupDesignsModel.DesignType.FUNPACK));

        return designs;
    }

    /**
     * Banner values map to slot 1 and overlay values to slot 2. The overlay color reuses the
     * overlay text color, the same value as textColor2. Mount and design-pack colors are sent
     * empty.
     */
    private Colors getGroupColors(GroupModel.Group group)
    {
        Colors colors = new Colors();
        colors.setBackgroundColor1(group.getBannerBackgroundColor());
        colors.setBackgroundColor2(group.getOverlayBackgroundColor());

        colors.setLineColor1(group.getBannerStrokeColor());
        colors.setLineColor2(group.getOverlayStrokeColor());

        colors.setOverlayColor(group.getOverlayTextColor());

        colors.setTextColor1(group.getBannerTextColor());
        colors.setTextColor2(group.getOverlayTextColor());

        colors.setMountColor("");
        colors.setDesignPackColor("");
        return colors;
    }

    private Text3Line make3Line(String line1, String line2, String line3)
    {
        Text3Line t3 = new Text3Line();
        t3.setLine1(line1);
        t3.setLine2(line2);
        t3.setLine3(line3);
        return t3;
    }

    /**
     * Copies the calendar, composite, group-graphics and overlay texts plus the two font names.
     * The white overlay has only two source lines, so its third line is always "".
     */
    private Group.Texts getGroupTexts(GroupModel.Group group)
    {
        Group.Texts xtexts = new Group.Texts();

        xtexts.setCalendar(group.getCalendarText1());
        Text2Line t2 = new Text2Line();
        t2.setLine1(group.getCompositeName1());
        t2.setLine2(group.getCompositeName2());
        xtexts.setCompositeGroupName(t2);

        xtexts.setCompositeText(make3Line(group.getCompositeText1(), group.getCompositeText2(), group.getCompositeText3()));
        xtexts.setGroupGraphics(make3Line(group.getGroupText1(), group.getGroupText2(), group.getGroupText3()));

        xtexts.setWhiteTextOverlay(make3Line(group.getOverlayText1(), group.getOverlayText2(), ""));
        xtexts.setBannerFont(group.getBannerFont());
        xtexts.setOverlayFont(group.getOverlayFont());

        return xtexts;
    }

    /**
     * Copies the four date fields of the group unchanged.
     */
    private Group.Dates getGroupDates(GroupModel.Group group)
    {
        Group.Dates dates = new Group.Dates();
        dates.setCalendarMonth(group.getCalendarMonth());
        dates.setCalendarYear(group.getCalendarYear());
        dates.setGroupYear(group.getGroupYear());
        dates.setProYear(group.getProYear());
        return dates;
    }

    /**
     * Translates every frame stored for the order. For each frame it sets the references, the
     * image id list, the purchased packages, the add-ons and the banner flag.
     */
    private List<com.cymefen.SportsEventsPlus.Model.xmlorder.Order.Frame> getFrames(Order order)
    {
        List<com.cymefen.SportsEventsPlus.Model.xmlorder.Order.Frame> frames = new ArrayList<>();

        for (FrameModel.Frame frame : _frameStorage.getFramesForOrder(order.getOrderId()) )
        {
            // Default crops are added to the loaded frame object before any of its data is read
            // for output.
            frame.addDefaultCrops();
            com.cymefen.SportsEventsPlus.Model.xmlorder.Order.Frame xframe = new com.cymefen.SportsEventsPlus.Model.xmlorder.Order.Frame();

            // Zero stands for "no image attached". It is overwritten below when the frame has the
            // corresponding image.
            xframe.setGroupReference(BigInteger.valueOf(0));
            xframe.setIndividualReference(BigInteger.valueOf(0));

            if (frame.getGroupImage() != null )
                xframe.setGroupReference(BigInteger.valueOf(frame.getGroupImage().getGroupRef()));

            if (frame.getIndividualImage() != null )
                xframe.setIndividualReference(BigInteger.valueOf(frame.getIndividualImage().getPersonRef()));

            xframe.setFrameNumber(BigInteger.valueOf(frame.getId()));
            xframe.setFrameType(frame.isGroupImage() ? "G":"I");

            List<Long> imageIds = new ArrayList<>();
            // Image ids are listed group first, then individual, and references of 0 or less are
            // skipped. For example, group ref 10 with attached image id 12 and individual ref 0
            // gives [12].
            if ( frame.getGroupImageRef() > 0 )
            {
                ImageModel.Image groupImage = frame.getGroupImage();
                if ( null != groupImage ) // use the id of the image actually attached to the frame
                    imageIds.add(groupImage.getId());
                else // no image attached to the frame; fall back to the frame's image ref
                    imageIds.add(frame.getGroupImageRef());
            }

            if ( frame.getIndividualImageRef() > 0 )
                imageIds.add(frame.getIndividualImageRef());

            xframe.setImages(imageIds);

            List<Packagepurchased> packages = new ArrayList<>();
            // Each purchased package is sent as its package id plus quantity. The id must match a
            // package id emitted by getPackages.
            for (PackageModel.PackageWithQuantity pkg : frame.getPackages() )
            {
                Packagepurchased bought = new Packagepurchased();
                bought.setPackageRef(pkg.getPackage().getId());
                bought.setQuantity(BigInteger.valueOf(pkg.getQuantity()));
                packages.add(bought);
            }
            xframe.setPackages(packages);
            xframe.setAddons(translateItemList(frame.getAddOns()));

            // for group frames, send the banner when the group image has overlay text
            if ( frame.isGroupImage() )
            {
                ImageModel.Image groupImage = frame.getGroupImage();
                GroupModel.Group group = null;
                if ( groupImage != null)
                    group = groupImage.getGroup();
                if ( group != null && (group.getOverlayText1().trim().length() > 0 || group.getOverlayText2().trim().length() > 0) )
                    xframe.setHasBanner(true);
            }
            else
            {
                // for individual frames, send the banner only if the frame image's group uses banner text
                ImageModel.Image groupImage = frame.getGroupImage();
                if ( null != groupImage )
                {
                    GroupModel.Group group = groupImage.getGroup();
                    if ( null != group )
                    {
                        if ( group.getUseBannerText() )
                            xframe.setHasBanner(true);
                    }
                }
            }

            frames.add(xframe);
        }

        return frames;
    }

    private Designdetails getDetails(GroupDesignsModel design)
    {
        Designdetails details = new Designdetails();
        if ( null != design )
        {
            details.setDesignName(design.getDesign());
            details.setDesignColor(design.getColor());
            details.setDesignNumber(design.getDesignNumber());
        }
        return details;
    }

    /**
     * Groups with no image, either on the group or found in image storage, are skipped entirely
     * and produce no entry. The frame reference is 0 when the group image has no frame.
     */
    private List<Group> getGroups(Order order)
    {
        List<Group> groups = new ArrayList<>();

        GroupStorage storage = new GroupStorage();
        for (GroupModel.Group group : storage.getGroupsForOrder(order.getOrderId()) )
        {
            Group xgroup = new Group();
            ImageModel.Image groupImage = group.getImage(order.getOrderId());
            if ( null == groupImage )
                groupImage = _imageStorage.getImageByGroup(group.getId(), order.getOrderId());

            if ( null == groupImage ) // no image for this group
                continue;

            FrameModel.Frame frame = _frameStorage.getFrameForGroupImage(groupImage.getId());
            xgroup.setFrameRef(BigInteger.valueOf(frame != null ? frame.getId() : 0l));
            xgroup.setId(BigInteger.valueOf(group.getId()));
            xgroup.setName(group.getName());
            xgroup.setName2(group.getName2());

            Designs designlist = getGroupDesigns(order, group, groupImage);
            xgroup.setDefaultDesigns(designlist);
            // The same Designs instance is used as both the defaults and the designs, so a change
            // to one shows in the other.
            xgroup.setDesigns(designlist);
            xgroup.setColors(getGroupColors(group));
            xgroup.setTexts(getGroupTexts(group));
            xgroup.setDates(getGroupDates(group));

            // The group's address object must be non-null, and its nine shipping fields are copied
            // as is.
            xgroup.setShipName( group.getAddress().getShipName());
            xgroup.setShipAddress1( group.getAddress().getShipAddress1());
            xgroup.setShipAddress2( group.getAddress().getShipAddress2());
            xgroup.setShipCity( group.getAddress().getShipCity());
            xgroup.setShipState( group.getAddress().getShipState());
            xgroup.setShipZip( group.getAddress().getShipZip());
            xgroup.setShipCountry( group.getAddress().getShipCountry());
            xgroup.setShipEmail( group.getAddress().getShipEmail());
            xgroup.setShipPhone( group.getAddress().getShipPhone());

            groups.add(xgroup);
        }

        return groups;
    }

    /**
     * Produces one Individual per stored person. The height is split into feet and inches and also
     * kept as text. The optional lines list is always sent empty.
     */
    private List<Individual> getIndividuals(Order order)
    {
        List<Individual> people = new ArrayList<>();

        IndividualStorage storage = new IndividualStorage();
        for (IndividualModel.Individual individual : storage.getIndividualsForOrder(order.getOrderId()) )
        {
            Individual xperson = new Individual();
            xperson.setName(individual.getName());
            xperson.setId(BigInteger.valueOf(individual.getId()));
            xperson.setAge(individual.getAgeText());

            Individual.Height h = new Individual.Height();
            h.setFeet(individual.getHeight().getFeet());
            h.setInches(individual.getHeight().getInches());
            h.setText(individual.getHeightText());
            xperson.setHeight(h);

            xperson.setJersey(individual.getJerseyText());
            xperson.setPosition(individual.getPosition());
            xperson.setWeight(individual.getWeightText());
            List<String> optlines = new ArrayList<>();
            xperson.setOptLines(optlines);

            // The individual's address object must be non-null, as for groups.
            xperson.setShipName( individual.getAddress().getShipName());
            xperson.setShipAddress1( individual.getAddress().getShipAddress1());
            xperson.setShipAddress2( individual.getAddress().getShipAddress2());
            xperson.setShipCity( individual.getAddress().getShipCity());
            xperson.setShipState( individual.getAddress().getShipState());
            xperson.setShipZip( individual.getAddress().getShipZip());
            xperson.setShipCountry( individual.getAddress().getShipCountry());
            xperson.setShipEmail( individual.getAddress().getShipEmail());
            xperson.setShipPhone( individual.getAddress().getShipPhone());

            people.add(xperson);
        }

        return people;
    }
    /**
     * Builds a normal order, not an update of an imported one.
     */
    public com.cymefen.SportsEventsPlus.Model.xmlorder.Order getXmlOrder(long orderid) throws Exception
    {
        return getXmlOrder(orderid, false);
    }
    /**
     * Deep-serializes the full order under the root name "Order" with pretty printing. Paths
     * matching cost* are excluded, along with defaultDesigns and defaultColors at any depth below
     * the root and every class property.
     */
    public String getJsonOrder(long orderid) throws Exception
    {
        JSONSerializer ser = new JSONSerializer();
        com.cymefen.SportsEventsPlus.Model.xmlorder.Order xmlOrder = getXmlOrder(orderid);
        String data = ser.rootName("Order")
                .exclude("cost*",
                        "*.defaultDesigns",
                        "*.defaultColors",
                        "*.class")
                .prettyPrint(true)
                .deepSerialize(xmlOrder);
        return data;
    }

    /**
     * Produces one Serviceitem per order service item. Its options keep their name and value pairs
     * in source order, and an item with no options gets an empty list.
     */
    private List<Serviceitem> getServiceItems(Order order)
    {
        ArrayList<Serviceitem> items = new ArrayList<>();

        for (Order.ServiceItem si : order.getServiceItems())
        {
            Serviceitem xitem = new Serviceitem();
            xitem.setItemcode(si.getItemCode());
            xitem.setQuantity(BigInteger.valueOf(si.getQuantity()));
            ArrayList<Serviceitemoption> options = new ArrayList<>();
            for (Order.ServiceItem.Option oo : si.getOptions())
            {
                Serviceitemoption opt = new Serviceitemoption();
                opt.setName(oo.getOptionName());
                opt.setValue(oo.getOptionValue());
                options.add(opt);
            }
            xitem.setOptions(options);
            items.add(xitem);
        }
        return items;
    }
    /**
     * Assigns and stores an order number first, then builds the header, which may throw. For an
     * imported-order update, the built header is replaced by the header read from the original
     * import file. The method returns null after showing an error when that file cannot be read,
     * so callers must handle null.
     */
    public com.cymefen.SportsEventsPlus.Model.xmlorder.Order getXmlOrder(long orderid, boolean updatingImportedOrder) throws Exception
    {
        com.cymefen.SportsEventsPlus.Model.xmlorder.Order xorder = new com.cymefen.SportsEventsPlus.Model.xmlorder.Order();

        Order order = _orderStorage.getOrder(orderid);
        // A number of 0 means none has been assigned yet. The new number is saved to storage, so
        // later calls for the same order reuse it instead of requesting another.
        if ( 0 == order.getBriNumber() )
        {
            order.setBriNumber(_magento.getNewOrderNumber());
            _orderStorage.setBriOrderNumber(order.getOrderId(), order.getBriNumber());
        }

        xorder.setHeader(getHeader(order));

        xorder.setServiceitems(getServiceItems(order));

        if ( updatingImportedOrder  )
        {
            // pull the header info from the original import
            StorageModel storage = new StorageModel();
            String xpath = storage.getImportedXmlPath(orderid);
            File infile = new File(xpath);
            if ( ! infile.exists() || ! infile.canRead() )
            {
                // The alert is posted with Platform.runLater because JavaFX UI work must run on
                // the FX application thread, and this method can be called off it.
                Platform.runLater(()->Alerts.Error("Unable to read " + xpath));
                return null;
            }
            // try-with-resources closes the stream even if parsing throws, and parse errors
            // propagate to the caller.
            try (InputStream is = new FileInputStream(infile))
            {
                com.cymefen.SportsEventsPlus.Model.xmlorder.Order originalorder = XmlFileHandler.readXmlFile(is);
                xorder.setHeader(originalorder.getHeader());
            }
        }

        // The remaining sections are built independently. getColors and getPackages go through the
        // same package-set cache, so the set is loaded once per order reference.
        xorder.setDefaultColors(getColors(order));
        xorder.setDefaultDesigns(getDefaultDesigns(order));

        xorder.setPackages(getPackages(order));
        xorder.setFrames(getFrames(order));
        xorder.setImages(getImages(order, updatingImportedOrder));

        xorder.setGroups(getGroups(order));
        xorder.setIndividuals(getIndividuals(order));

        return xorder;
    }

    /**
     * Creates the long-lived storage objects used across calls. Batch, crop, group and individual
     * storages are created per call instead, and _account stays null until getHeader runs.
     */
    public Packager()
    {
        _magento = BackendAPI.getInstance();
        _orderStorage = new OrderStorage();
        _packageStorage = new PackageStorage();
        _imageStorage = new ImageStorage();
        _frameStorage = new FrameStorage();
        _groupDesigns = new GroupDesignsStorage();
        _themes = new ThemeStorage();
    }
}
