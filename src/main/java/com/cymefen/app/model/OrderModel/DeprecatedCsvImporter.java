package com.cymefen.app.model.OrderModel;

import com.cymefen.SportsEventsPlus.Model.xmlorder.Designdetails;
import com.cymefen.SportsEventsPlus.Model.xmlorder.Designs;
import com.cymefen.SportsEventsPlus.Model.xmlorder.Group;
import com.cymefen.SportsEventsPlus.Model.xmlorder.Image;
import com.cymefen.SportsEventsPlus.Model.xmlorder.Individual;
import com.cymefen.SportsEventsPlus.Model.xmlorder.Item;
import com.cymefen.SportsEventsPlus.Model.xmlorder.Packagepurchased;
import com.cymefen.app.model.BatchModel;
import com.cymefen.app.model.FrameModel;
import com.cymefen.app.model.GroupDesignsModel;
import com.cymefen.app.model.GroupModel;
import com.cymefen.app.model.ImportConfiguration;
import com.cymefen.app.model.IndividualModel;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.ProductCropping;
import com.cymefen.app.model.ProductModel;
import com.cymefen.app.model.ShippingRate;
import com.cymefen.app.model.storage.BatchStorage;
import com.cymefen.app.model.storage.CropStorage;
import com.cymefen.app.model.storage.FrameStorage;
import com.cymefen.app.model.storage.GroupDesignsStorage;
import com.cymefen.app.model.storage.GroupStorage;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.app.model.storage.IndividualStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.app.model.storage.PackageStorage;
import com.cymefen.app.model.storage.ProductStorage;
import com.cymefen.app.model.storage.ThemeStorage;
import com.cymefen.applib.backend.AccountInfo;
import com.cymefen.applib.backend.BackendAPI;
import com.cymefen.applib.ui.CropTool;
import com.cymefen.lib.ui.WindowPositioner;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.io.FileUtils;

public class DeprecatedCsvImporter {

    /**
     * public class ImportResult
     *        holds status information return when the data fetch is complete
     *        status      true if the operation succeeded.
     *        message     contains an error message on false, and success message on true
     */
    public class ImportResult {
        /**
         * A result defaults to failure with an empty message until it is set.
         */
        private boolean status = false;
        private String message = "";
        public boolean getStatus() { return status; }
        public void setStatus(boolean value) { status = value; }

        public String getMessage() { return message; }
        public void setMessage(String value) { message = value; }
    }

    /**
     * private ImportResult DoImport
     *      reads the csv file and collects the configured columns that are missing from it
     *
     * @return ImportResult
     */
    private ImportResult DoImport(long orderRef, int importConfigId, String csvName, String _imageFolder) {
        ImportResult result = new ImportResult();
        List<String> missingKeys = new ArrayList<>();
        try {
            ImportConfiguration config = new ImportConfiguration(importConfigId);
            Map<String,String> fields = config.getJobFields();
            Reader in = new FileReader(csvName);
            // The first record supplies the header, header case is ignored, empty lines are
            // skipped and values are trimmed.
            Iterable<CSVRecord> records = CSVFormat.RFC4180.withFirstRecordAsHeader().withIgnoreHeaderCase().withIgnoreEmptyLines().withTrim().parse(in);
            for (CSVRecord rec : records) {
                for (String columnName : fields.keySet()) {
                    try {
                        // get by name throws when the column is absent from the header. That
                        // column is recorded once in missingKeys.
                        String fieldValue = rec.get(columnName);
                    } catch (Exception e1) {
                        if (!missingKeys.contains(columnName)) {
                            missingKeys.add(columnName);
                        }
                    }
                }
            }
        }
        catch (Exception e) {
        }
        return result;
    }

    /**
     * public ImportResult getCsvData
     *      reads the csv file and collects the configured columns that are missing from it
     *
     * @return ImportResult
     */
    public ImportResult getCsvData(int importConfigId, String csvName, String _imageFolder) {
        ImportResult result = new ImportResult();
        List<String> missingKeys = new ArrayList<>();
        try {
            ImportConfiguration config = new ImportConfiguration(importConfigId);
            Map<String,String> fields = config.getJobFields();
            try (Reader in = new FileReader(csvName)) {
            Iterable<CSVRecord> records = CSVFormat.RFC4180.withFirstRecordAsHeader().withIgnoreHeaderCase().withIgnoreEmptyLines().withTrim().parse(in);
            for (CSVRecord rec : records) {
                for (String columnName : fields.keySet()) {
                    try {
                        String fieldValue = rec.get(columnName);
                        String sportkey = fields.get(columnName);         // lookup the matching key
                    } catch (Exception e1) {
                        if (!missingKeys.contains(columnName)) {
                            missingKeys.add(columnName);
                        }
                    }

                }
            }
            }
        }
        catch (Exception e) {
            result.setMessage(e.toString());
        }
        return result;
    }

    /**
     * member vars ---------------------------
     */
    private com.cymefen.SportsEventsPlus.Model.xmlorder.Order xmlorder = null;
    private BatchModel _batch = null;
    private Order _order = null;
    private BackendAPI _magento = null;
    private OrderStorage _orderStorage = null;
    private ImageStorage _imageStorage = null;
    private FrameStorage _frameStorage = null;
    private PackageStorage _packageStorage = null;
    private GroupDesignsStorage _groupDesigns = null;
    private ThemeStorage _themes = null;
    private BatchStorage _batches = null;
    private ProductStorage _products = null;

    // for use when we import the data, we need to track the old and new id's for the datasets so we can cross-map them.
    private final Map<Long, Long> _mapImageIds = new HashMap<>();
    /**
     * In these maps the keys are xml ids and the values are the ids assigned in storage.
     */
    private final Map<Long, Long> _mapGroupIds = new HashMap<>();
    private final Map<Long, Long> _mapIndividualIds = new HashMap<>();
    private final Map<Long, Long> _mapPackageIds = new HashMap<>();
    private String _imageMapPath;                                       // the path to the imagemap.json file
    private final String _imageFolder;                                  // the path to the folder where the xml, imagemap, and *_shot folder is

    public DeprecatedCsvImporter(String xmlname, String imageFolder, com.cymefen.SportsEventsPlus.Model.xmlorder.Order xorder) {
        xmlorder = xorder;
        _imageFolder = imageFolder;
        _imageMapPath = Paths.get(imageFolder, "imagemap.json").toString();
        _magento = BackendAPI.getInstance();
        _orderStorage = new OrderStorage();
        _packageStorage = new PackageStorage();
        _imageStorage = new ImageStorage();
        _frameStorage = new FrameStorage();
        _groupDesigns = new GroupDesignsStorage();
        _themes = new ThemeStorage();
        _batches = new BatchStorage();
        _products = new ProductStorage();
    }

    /**
     * public static File selectOrderCsvFile
     *      user picks the csv file containing the order data;
     *
     * @param csvName - the name of the csv file, if known, or "" if not
     * @return  the file name
     */
    public static File selectOrderCsvFile(String csvName) {
        Preferences pref = Preferences.userRoot().node("SEPrefs");
        String inFolder = pref.get("LastImportCsvFolder", "");
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Select the CSV file to import");
        if (inFolder != null && !inFolder.isEmpty()) {
            try {
                File testFolder = new File(inFolder);
                if (testFolder.exists()) {
                    fileChooser.setInitialDirectory(new File(inFolder));
                }
                // The initial file name is set only when a last folder was stored, even if that
                // folder no longer exists.
                fileChooser.setInitialFileName(csvName);
            } catch (Exception e) {
                // no filefolder info
            }
        }
        fileChooser.setTitle("Select CSV File to import");
        fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("CSV File", "*.csv"));
        File result = fileChooser.showOpenDialog(WindowPositioner.getPrimaryStage());

        if(result != null) {
            // The folder of the chosen file is remembered for the next dialog. Cancelling returns
            // null and leaves the preference unchanged.
            pref.put("LastImportCsvFolder", result.getParent());
        }

        return result;
    }

    /**
     * public static File selectOrderImageFolder
     *      user picks the folder containing the images for the order
     *
     * @param orderNumber - the name of the order, used so we can search for it if none specified
     * @return the folder name
     */
    public static File selectOrderImageFolder(String orderNumber) {
        Preferences pref = Preferences.userRoot().node("SEPrefs");
        // With no stored folder, the order number is tried as the starting folder. It is used only
        // when such a path exists.
        String inFolder = pref.get("LastImportImageFolder", orderNumber);
        DirectoryChooser chooser = new DirectoryChooser();
        initDirectoryChooser(inFolder, chooser);
        chooser.setTitle("Select Image Folder");
        File result = chooser.showDialog(WindowPositioner.getPrimaryStage());
        if(result != null) {
            // Cancelling returns null and keeps the previous folder.
            pref.put("LastImportImageFolder", result.getAbsolutePath());
        }
        return result;
    }

    private static void initDirectoryChooser(String inFolder, DirectoryChooser chooser) {
        if (inFolder != null && !inFolder.isEmpty()) {
            File test = new File(inFolder); // convert to file to ensure path exists (if it doesn't, setInitialDirectory will throw exception, which we'll catch and ignore)
            if (test.exists()) {
                try {
                    chooser.setInitialDirectory(new File(inFolder));
                } catch (Exception e) {
                    // no filefolder info
                }
            }
        }
    }

    /**
     * public long doImport
     *        This method will implement the entire import operation
     *
     * @return orderId
     * @throws on error
     */
    public long doImport() throws Exception {
        // The steps run in this order because each one reads what an earlier one stored.
        // importHeader creates _order and _batch, which every later step uses. importPackages
        // fills _mapPackageIds for importFrames. importGroups fills _mapGroupIds and
        // importIndividuals fills _mapIndividualIds, and importImages needs both. importImages
        // fills _mapImageIds for importFrames, and importCrops finds frames through the new image
        // ids. updateBatchTotal comes after all frames are stored so the summary includes them.
        importHeader();
        importPackages();
        importGroups();
        importIndividuals();
        importImages();
        importFrames();
        importCrops();
        updateBatchTotal();
        updateGroupDesigns();
        return _order.getOrderId();
    }

    void updateBatchTotal() {
        OrderSummary summary = _orderStorage.getOrderSummary(_order.getOrderId());
        // The shipping rate is quoted from the order's total actual price and the batch's ship
        // method, then the batch is saved again with that rate.
        _batch.setShipRate(ShippingRate.getRateQuote(summary.getPricing(true).getTotalActualPrice(), _batch.getShipMethod()));
        _batches.putBatch(_batch);
    }

    /**
     * void updateGroupDesigns
     *        The designs may have been added before the images, so their imageref field could be incorrect at this time;
     *        if so, we map it from the xml data to the new id's we assigned during the import
     *
     */
    void updateGroupDesigns() {
        for (com.cymefen.SportsEventsPlus.Model.xmlorder.Group grp : xmlorder.getGroups()) {
            if (_mapGroupIds.containsKey(grp.getId().longValue())) {
                for (com.cymefen.SportsEventsPlus.Model.xmlorder.Image img : xmlorder.getImages()) {
                    if (img.getKind().equals("G")) {
                        if (img.getGroupref().longValue() == grp.getId().longValue()) {
                            if (_mapImageIds.containsKey(Long.parseLong(img.getId()) )) {
                                _groupDesigns.fixDesignReference(_order.getOrderId(), _mapGroupIds.get(grp.getId().longValue()).longValue(), _mapImageIds.get(Long.parseLong(img.getId())).longValue());
                            }
                            // Only the first group image of each group is considered. The loop
                            // stops there even when that image was not imported.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * private void createBatch
     *      Create and save a new batch (partially) filled in with the data from the header
     */
    private void createBatch() {
        com.cymefen.SportsEventsPlus.Model.xmlorder.Order.Header header = xmlorder.getHeader();
        com.cymefen.SportsEventsPlus.Model.xmlorder.Order.Header.Payment payment = header.getPayment();
        // The order number must be numeric, or parseLong throws and the import stops. By then
        // createOrder has already saved the order.
        long briOrderNumber = Long.parseLong(header.getBriOrderNumber());

        BatchModel batch = new BatchModel();
        batch.setBriOrder(briOrderNumber);
        batch.setDiscountType(BatchModel.DiscountType.NONE);
        // A remake code takes priority over a discount code. The discount code is stored either
        // way.
        if (payment.getRemakeCode().length() > 0) {
            batch.setDiscountType(BatchModel.DiscountType.REMAKE);
        } else if (payment.getDiscountCode().length() > 0) {
            batch.setDiscountType(BatchModel.DiscountType.DISCOUNT);
        }
        batch.setDiscountCode(payment.getDiscountCode());
        // The address type is "P" when the ship method is "P". Otherwise it is "D" for a drop
        // ship, "M" when ship-to and bill-to share the first address line, and "S" for a different
        // ship-to address.
        if (header.getShipvia().getMethod().equals("P")) {
            batch.setAddressType("P");
        } else {
            if (header.getShipto().isDropShip()) {
                batch.setAddressType("D");
            } else {
                if (header.getShipto().getAddress().getAddress1().equals(header.getBillto().getAddress().getAddress1())) {
                    batch.setAddressType("M");
                } else {
                    batch.setAddressType("S");
                }
            }
        }
        batch.setAdjustImages(header.isAdjustImages() ? "Y" : "N");
        batch.setCardProfile(payment.getName());
        batch.setCustomerProfile(payment.getNumber());

        // batch.setCustomernum uses the billing number; but we don't have a contact record?
        batch.setCustomernum(Long.parseLong(header.getBillto().getNumber()));               //TODO: make sure to fill in the first/last name (note we don't have the date of birth here, so we may get dup identities)

        // get taxable status and tax rate from back end using shipto information
        AccountInfo info = _magento.getAccountInfo(batch.getCustomernum());

        batch.setTaxable(info.isTaxable() ? "Y" : "N");
        batch.setTaxRate(_magento.getTaxRate(_magento.getCustomerNumber(), header.getShipto().getAddress().getState(), header.getShipto().getAddress().getZip()));

        batch.setDiscountAmountType(BatchModel.DiscountAmountType.NONE);
        if (batch.getDiscountCode().length() > 0) {
            BackendAPI.DiscountResponse discount = _magento.checkDiscountCode(batch.getDiscountCode());
            // A positive percent makes this a percentage discount. Otherwise the fixed amount is
            // used.
            boolean isPercent = discount.getPercent() > 0;
            batch.setDiscountAmount(isPercent ? discount.getPercent() : discount.getAmount());
            batch.setDiscountAmountType(isPercent ? BatchModel.DiscountAmountType.PERCENT : BatchModel.DiscountAmountType.AMOUNT);
        }
        batch.setOrderNotes(header.getNotes());
        batch.setPhotogReference(header.getReference());
        batch.setRewardsPointsUsed(header.getRewardsPointsUsed());
        batch.setRushProcessing(header.getShipvia().isRush() ? "Y" : "N");
        batch.setShipMethod(header.getShipvia().getMethod());
        batch.setStatus("C");                    // C=Complete...?
        _batches.putBatch(batch);
        _batch = batch;
    }

    /**
     * private void createOrder
     *      Create a new Order, then amend it with the data from the header portion of the xml
     */
    private void createOrder() {
        long briOrderNumber = Long.parseLong(xmlorder.getHeader().getBriOrderNumber());

        Long orderid = _orderStorage.newOrder(xmlorder.getHeader().getOrderName());
        _order = _orderStorage.getOrder(orderid);
        _order.setAllMetallic(false);
        _order.setBriNumber(briOrderNumber);
        Date orderDate = new Date();
        // The pattern has milliseconds and no time zone, so the text is read in local time. If it
        // is missing or fails to parse, the current time is kept for finalized, created and
        // edited.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        try {
            orderDate = dateformat.parse(xmlorder.getHeader().getOrderDate());
        } catch (Exception e) {
            // in case the parse fails, just use the defaulted date
        }
        _order.setFinalized(orderDate);
        _order.setCreated(orderDate);
        _order.setEdited(orderDate);
        _order.setImportFrom(Long.parseLong(xmlorder.getHeader().getOrderId()));
        _order.setStatus(Order.StatusCode.NotSent);
        // The suffix with the current date and time marks the new order as an import.
        _order.setName(xmlorder.getHeader().getOrderName() + " IMPORTED " + DateFormat.getDateTimeInstance().format(new Date()));
        _order.setNotes(xmlorder.getHeader().getNotes());
        _order.setOrderType("R");
        _order.setShipVia(xmlorder.getHeader().getShipvia().getMethod());
        // importPackages replaces this with the order's own package set.
        _order.setPackageSetRef(0L);                        // for now, no package set associated.   We don't want to shoot ourselves in the foot by inadvertently assigning this order to the default package set.
        _orderStorage.putOrder(_order);
    }

    /**
     * private void importHeader
     *      do the import of the order header (order + batch data)
     */
    private void importHeader() {
        com.cymefen.SportsEventsPlus.Model.xmlorder.Order.Header header = xmlorder.getHeader();
        createOrder();
        createBatch();
        // The batch id is read after createBatch has stored the batch. The order is saved a second
        // time so it keeps the batch reference.
        _order.setBatchRef(_batch.getBatchId());
        _orderStorage.putOrder(_order);

    }

    /**
     * private PackageSetSummary.DesignDetails convertDesignDetails
     *      converts a Designdetails object to the model DesignDetails
     *
     * @param details
     * @return
     */
    private PackageModel.PackageSetSummary.DesignDetails convertDesignDetails(Designdetails details) {
        return new PackageModel.PackageSetSummary.DesignDetails(
                details.getDesignName(),
                details.getDesignNumber(),
                details.getDesignColor()
        );
    }

    /**
     * private void mapPackages
     *      scan the new packages in the package definitions and match their names up to what is in the xml;
     *      once we know that, we can build a mapping from xml packageref to new package ref
     */
    private void mapPackages() {
        // This reads the package set that importPackages assigned to _order, after the packages
        // were saved with their ids. Names are matched exactly. When stored names repeat, the
        // first stored package wins. An xml package with no matching name gets no mapping.
        List<PackageModel.Package> packages = _packageStorage.getPackageSet(_order.getPackageSetRef());
        for (com.cymefen.SportsEventsPlus.Model.xmlorder.Package xpkg : xmlorder.getPackages()) {
            for (PackageModel.Package pkg : packages) {
                if (pkg.getName().equals(xpkg.getName())) {
                    _mapPackageIds.put(xpkg.getId().longValue(), pkg.getId());
                    break;
                }
            }
        }
    }

    /**
     * private void importPackages
     *      pushes all package data to storage
     */
    private void importPackages() {
        String setName = "Packages for order " + xmlorder.getHeader().getBriOrderNumber();
        // The set is saved empty first to get setId, so the order can reference it and the
        // defaults can be stored before the packages exist. It is saved again with the packages
        // below.
        long setId = _packageStorage.putPackageSet(setName, new ArrayList<>(), _order.getOrderId());        // store initial empty list
        _order.setPackageSetRef(setId);                     // remember this package set for our new order
        _orderStorage.setOrderPackageSet(_order.getOrderId(), setId);

        // next we save the default designs for the package set
        Map<GroupDesignsModel.DesignType, PackageModel.PackageSetSummary.DesignDetails> pkgDefaults = new HashMap<>();
        pkgDefaults.put(GroupDesignsModel.DesignType.SMPOB, convertDesignDetails(xmlorder.getDefaultDesigns().getBallOrnamentDesign()));
        pkgDefaults.put(GroupDesignsModel.DesignType.BUTTON, convertDesignDetails(xmlorder.getDefaultDesigns().getButtonDesign()));
        pkgDefaults.put(GroupDesignsModel.DesignType.COMPOSITE, convertDesignDetails(xmlorder.getDefaultDesigns().getCompositeDesign()));
        pkgDefaults.put(GroupDesignsModel.DesignType.SMPOF, convertDesignDetails(xmlorder.getDefaultDesigns().getFieldOrnamentDesign()));
        pkgDefaults.put(GroupDesignsModel.DesignType.GROUP, convertDesignDetails(xmlorder.getDefaultDesigns().getGroupDesign()));
        pkgDefaults.put(GroupDesignsModel.DesignType.MAGAZINE, convertDesignDetails(xmlorder.getDefaultDesigns().getMagazineDesign()));
        pkgDefaults.put(GroupDesignsModel.DesignType.PENNANT, convertDesignDetails(xmlorder.getDefaultDesigns().getPennantDesign()));
        pkgDefaults.put(GroupDesignsModel.DesignType.PRO, convertDesignDetails(xmlorder.getDefaultDesigns().getProDesign()));
        pkgDefaults.put(GroupDesignsModel.DesignType.STADIUM, convertDesignDetails(xmlorder.getDefaultDesigns().getStadiumDesign()));
        pkgDefaults.put(GroupDesignsModel.DesignType.THEME, convertDesignDetails(xmlorder.getDefaultDesigns().getThemeDesign()));

        _packageStorage.putPackageSetDefaults(setId, pkgDefaults);

        // now we fill in the packages; these are populated using the pkgdefaults default designs

        List<PackageModel.Package> packages = new LinkedList<>();

        int pkgnumber = 0;
        PackageModel.PackageSetSummary.DesignDetails emptyDesign  = new PackageModel.PackageSetSummary.DesignDetails("", "", ""); // for when details are missing

        for (com.cymefen.SportsEventsPlus.Model.xmlorder.Package xpkg : xmlorder.getPackages()) {
            PackageModel.Package pkg = new PackageModel.Package();
            pkg.setName(xpkg.getName());
            // Package numbers start at 0 and follow the order of the packages in the xml.
            pkg.setNumber(pkgnumber++);

            for (Item xitem : xpkg.getItems()) {
                ProductModel.Product product = _products.getProduct(xitem.getItemCode());
                // for this product, we get the design (name, number, color) from the pkgdefaults, if the product's design type exists in that list
                PackageModel.PackageSetSummary.DesignDetails design = pkgDefaults.get(product.getDesignType());
                // A product whose design type has no entry in the defaults gets blank design
                // details instead of null.
                if (design == null) design = emptyDesign;

                PackageModel.ProductWithQuantityAndDesign.PaperType papertype = PackageModel.ProductWithQuantityAndDesign.PaperType.LUSTER;
                // TODO: figure out how we're going to import the paper type for the order

                pkg.AddProduct(product, xitem.getQuantity().intValue(), design.getName(), design.getNumber(), design.getColor(), papertype);
            }

            // save the package in the local list (saved to the DB below)
            packages.add(pkg);
        }

        // push the new list of packages up to the db
        _packageStorage.putPackageSet(setId, setName, packages, _order.getOrderId());

        // finally, map the package dicts so we're ready for the frame data multiplexing
        mapPackages();
    }

    /**
     * private void importImages
     *      push the image data (from the xml data) and the image files (using the imagemap.json file)
     *      to the imagestorage instance.
     *
     *      The group and individual references in the xml are translated to the id's we assigned them
     */
    private void importImages()  throws Exception {
        String mapdata = FileUtils.readFileToString(new File(_imageMapPath), Charset.defaultCharset());
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
        Map<String, Object> imageMap = mapper.readValue(mapdata, new TypeReference<Map<String, Object>>() {});
        for (com.cymefen.SportsEventsPlus.Model.xmlorder.Image ximg : xmlorder.getImages()) {
            // Images not named in imagemap.json get no new id. Frames then get 0 for them, and
            // importCrops and updateGroupDesigns skip them.
            if (imageMap.containsKey(ximg.getName())) {
                // The imagemap value is a path resolved against _imageFolder.
                String localpath = Paths.get(_imageFolder, imageMap.get(ximg.getName()).toString()).toAbsolutePath().toString();
                // Only the first id in the list returned by addOrderImage is kept for this image.
                long newImageId = _imageStorage.addOrderImage(_order.getOrderId(), new File(localpath)).get(0);
                _mapImageIds.put(Long.valueOf(ximg.getId()), newImageId);

                // A groupref of 0 means the image belongs to no group. Any other groupref must be
                // the id of a group in the xml, or the map lookup returns null and unboxing it
                // throws.
                long newgroupref = ximg.getGroupref().longValue() == 0L ? 0L : _mapGroupIds.get(ximg.getGroupref().longValue()).longValue();
                _imageStorage.setImageAsGroup(newImageId, newgroupref,  ximg.getKind().equals("G"));
                _imageStorage.setImageGroupReference(newImageId, newgroupref);

                // Only individual images get a person reference. An individual that was not
                // imported leaves the image without one.
                if (ximg.getKind().equals("I")) {
                    if (_mapIndividualIds.containsKey(ximg.getPersonref().longValue())) {
                        _imageStorage.setImagePersonReference(newImageId, _mapIndividualIds.get(ximg.getPersonref().longValue()).longValue());
                    }
                }
            }    // TODO: if the image is not in the image map, log a missing image exception of some kind?
        }
    }


    /**
     * private int textToInteger
     *      convert a string containing a leader character followed by a number to an int
     *
     * @param value         the value to convert
     * @param leader        the leader string, ie  AGE:
     * @return              the converted value as a number
     */
    private int textToInteger(String value, String leader) {
        int result = 0;

        if (value == null)
            value = "0";

        if ( leader.length() > 0 && value.startsWith(leader)) {
            value = value.substring(leader.length());
        }
        // The prepended zero gives "" a parse result of 0. For example, "AGE: 12" becomes "12",
        // then "012", giving 12. null becomes "00", giving 0. "-3" becomes "0-3", which fails to
        // parse and gives 0, so negative values never survive.
        value ="0" + value; // prepend a leading 0 in case value is empty
        try {
            result = Integer.parseInt(value);
        } catch (Exception e) {
            // go with 0
        }
        return result;
    }

    /**
     * private String textToText
     *      returns the value, or "" if it is null or starts with the leader
     *
     * @param value
     * @param leader
     * @return
     */
    private String textToText(String value, String leader) {
        if (value == null)
            value = "";
        // The text is kept only when it does not carry the leader; prefixed values go to the
        // numeric field instead. For example, "AGE: 12" gives "" here and 12 from textToInteger,
        // while "Senior" is kept here. An empty leader always yields "".
        if (value.startsWith(leader))
            value = "";
        return value;
    }


    /**
     *  private void importIndividuals
     *      pushes all individual data to storage
     */
    private void importIndividuals() {
        IndividualStorage storage = new IndividualStorage();
        for (Individual xind : xmlorder.getIndividuals()) {
            IndividualModel.Individual person = new IndividualModel.Individual();
            person.setAge(textToInteger(xind.getAge(), "AGE: "));
            person.setAgeText(textToText(xind.getAge(), "AGE: "));
            IndividualModel.Individual.Height height = new IndividualModel.Individual.Height();
            height.setFeet((int)xind.getHeight().getFeet());
            height.setInches((int)xind.getHeight().getInches());
            person.setHeight(height);
            person.setHeightText(textToText(xind.getHeight().getText(), "HEIGHT: "));
            person.setJerseyNumber(textToInteger(xind.getJersey(), "JERSEY: "));
            person.setJerseyText(textToText(xind.getJersey(), "JERSEY: "));
            person.setName(xind.getName());
            person.setPosition(xind.getPosition());
            person.setWeight(textToInteger(xind.getWeight(), "WEIGHT: "));
            person.setWeightText(textToText(xind.getWeight(), "WEIGHT: "));
            storage.putIndividual(person);
            _mapIndividualIds.put(xind.getId().longValue(), person.getId());
        }
    }


    /**
     * private com.cymefen.SportsEventsPlus.Model.xmlorder.Order.Frame findFirstReferencingFrame
     *      scan the xml frames for the first frame that references the target group or person
     *
     * @param forId     the group or individual's xml id
     * @param idType    the type of id; G for group, I for individual
     * @return          null if none found
     */
    private com.cymefen.SportsEventsPlus.Model.xmlorder.Order.Frame findFirstReferencingFrame(long forId, String idType) {
        com.cymefen.SportsEventsPlus.Model.xmlorder.Order.Frame result = null;
        for(com.cymefen.SportsEventsPlus.Model.xmlorder.Order.Frame frame : xmlorder.getFrames()) {
            // idType picks which reference is compared. Any value other than "G" or "I" never
            // matches and returns null.
            if ((frame.getGroupReference().longValue() == forId && idType.equals("G")) || (frame.getIndividualReference().longValue() == forId && idType.equals("I"))) {
                result = frame;
                break;
            }
        }
        return result;
    }

    /**
     * private GroupDesignModel convertGroupDesign
     *      build and return a design for a group design type from the element defined in the xml for that design,
     *      given also the group and the group level
     *
     * @param designType
     * @param group
     * @param details
     * @return
     */
    private GroupDesignsModel convertGroupDesign(GroupDesignsModel.DesignType designType, GroupModel.Group group, Designdetails details) {
        GroupDesignsModel design = new GroupDesignsModel();
        design.setGroupRef(group.getId());
        design.setOrderRef(_order.getOrderId());
        design.setDesign(details.getDesignName());
        design.setDesignNumber(details.getDesignNumber());
        design.setColor(details.getDesignColor());
        design.setDesignType(designType);
        design.setLevel(GroupDesignsModel.Level.GROUP_LEVEL);                                       // group-level designs are the only ones we import.
        return design;
    }

    /**
     * private void importGroups
     *      pushes all group data to storage
     */
    private void importGroups() {
        GroupStorage storage = new GroupStorage();
        for (com.cymefen.SportsEventsPlus.Model.xmlorder.Group xgroup : xmlorder.getGroups()) {
            GroupModel.Group group = storage.makeNewGroup();
            group.setName(xgroup.getName());
            group.setName2(xgroup.getName2());
            group.setBannerBackgroundColor(xgroup.getColors().getBackgroundColor1());
            group.setBannerStrokeColor(xgroup.getColors().getLineColor1());
            group.setBannerTextColor(xgroup.getColors().getTextColor1());
            group.setOverlayBackgroundColor(xgroup.getColors().getBackgroundColor2());
            group.setOverlayStrokeColor(xgroup.getColors().getLineColor2());
            group.setOverlayTextColor(xgroup.getColors().getTextColor2());
            group.setOverlayText1(xgroup.getTexts().getWhiteTextOverlay().getLine1());
            group.setOverlayText2(xgroup.getTexts().getWhiteTextOverlay().getLine2());
            group.setCalendarMonth(xgroup.getDates().getCalendarMonth());
            group.setCalendarYear(xgroup.getDates().getCalendarYear());
            group.setCalendarText1(xgroup.getTexts().getCalendar());
            group.setCompositeName1(xgroup.getTexts().getCompositeGroupName().getLine1());
            group.setCompositeName2(xgroup.getTexts().getCompositeGroupName().getLine2());
            group.setCompositeText1(xgroup.getTexts().getCompositeText().getLine1());
            group.setCompositeText2(xgroup.getTexts().getCompositeText().getLine2());
            group.setCompositeText3(xgroup.getTexts().getCompositeText().getLine3());
            group.setGroupText1(xgroup.getTexts().getGroupGraphics().getLine1());
            group.setGroupText2(xgroup.getTexts().getGroupGraphics().getLine2());
            group.setGroupText3(xgroup.getTexts().getGroupGraphics().getLine3());
            // theme (not imported)
            // custom (not imported)
            group.setGroupYear(xgroup.getDates().getGroupYear());
            group.setProYear(xgroup.getDates().getProYear());
            // the banner text is used if the first frame referencing this group has a banner
            com.cymefen.SportsEventsPlus.Model.xmlorder.Order.Frame xframe = findFirstReferencingFrame(xgroup.getId().longValue(), "G");
            // Banner text is used only when some frame references the group and the first such
            // frame has a banner.
            group.setUseBannerText(xframe != null && xframe.isHasBanner());

            storage.putGroup(group);
            // The mapping from xml group id to new group id is recorded after putGroup, so
            // group.getId() is read only after the group is stored.
            _mapGroupIds.put(xgroup.getId().longValue(), group.getId());

            // now do the same for all the group designs.  Group designs are saved as unique to each group, but we do NOT create group designs for any that are empty (0 or "")
            Designs xdesigns = xgroup.getDesigns();
            Map<GroupDesignsModel.DesignType, GroupDesignsModel> designMap = new HashMap<>();
            designMap.put(GroupDesignsModel.DesignType.SMPOB, (convertGroupDesign(GroupDesignsModel.DesignType.SMPOB, group, xdesigns.getBallOrnamentDesign())));
            designMap.put(GroupDesignsModel.DesignType.SMPOF, (convertGroupDesign(GroupDesignsModel.DesignType.SMPOF, group, xdesigns.getFieldOrnamentDesign())));
            designMap.put(GroupDesignsModel.DesignType.BUTTON, (convertGroupDesign(GroupDesignsModel.DesignType.BUTTON, group, xdesigns.getButtonDesign())));
            designMap.put(GroupDesignsModel.DesignType.COMPOSITE, (convertGroupDesign(GroupDesignsModel.DesignType.COMPOSITE, group, xdesigns.getCompositeDesign())));
            designMap.put(GroupDesignsModel.DesignType.GROUP, (convertGroupDesign(GroupDesignsModel.DesignType.GROUP, group, xdesigns.getGroupDesign())));
            designMap.put(GroupDesignsModel.DesignType.MAGAZINE, (convertGroupDesign(GroupDesignsModel.DesignType.MAGAZINE, group, xdesigns.getMagazineDesign())));
            designMap.put(GroupDesignsModel.DesignType.PENNANT, (convertGroupDesign(GroupDesignsModel.DesignType.PENNANT, group, xdesigns.getPennantDesign())));
            designMap.put(GroupDesignsModel.DesignType.PRO, (convertGroupDesign(GroupDesignsModel.DesignType.PRO, group, xdesigns.getProDesign())));
            designMap.put(GroupDesignsModel.DesignType.STADIUM, (convertGroupDesign(GroupDesignsModel.DesignType.STADIUM, group, xdesigns.getStadiumDesign())));
            designMap.put(GroupDesignsModel.DesignType.THEME, (convertGroupDesign(GroupDesignsModel.DesignType.THEME, group, xdesigns.getThemeDesign())));
            for (GroupDesignsModel.DesignType designType : designMap.keySet()) {
                GroupDesignsModel design = designMap.get(designType);
                // only save the design if it has a non-0 design number and is not ""
                String dnumber = design.getDesignNumber().trim();
                // A design number that is blank or exactly "0" after trimming means no design for
                // that type. " 0 " is skipped, but "00" is saved.
                if (dnumber.isEmpty() || dnumber.equals("0")) {
                    continue;
                }
                else {
                    _groupDesigns.putDesign(design);
                }
            }
            //TODO: handle number only field.
        }
    }

    /**
     * private long findNewImageId
     *      scan the xml images for a match on a group or individual dataset, and return the new imageid from the image map
     *
     * @param oldDataId         the old group or individual id
     * @param imageType         the image type, G or I for group or individual
     * @return                  the new image id;  0 if none found
     */
    private long findNewImageId(long oldDataId, String imageType) {
        long newId = 0;
        imageType = imageType.toUpperCase();
        for (com.cymefen.SportsEventsPlus.Model.xmlorder.Image ximg : xmlorder.getImages()) {
            if (ximg.getKind().toUpperCase().equals(imageType)) {
                // if it is a group or individual, it must match the old id
                if ((imageType.equals("G") && ximg.getGroupref().longValue() == oldDataId) || (imageType.equals("I") && ximg.getPersonref().longValue() == oldDataId)) {
                    // now we know which one it is, map it up if it exists; otherwise, leave newId at 0
                    if (_mapImageIds.containsKey(Long.parseLong(ximg.getId()))) {
                        newId = _mapImageIds.get(Long.parseLong(ximg.getId()));
                    }
                    // The search stops at the first image of the right kind and owner, even if it
                    // was not imported, so later images for the same owner are never used. Kind is
                    // matched ignoring case here.
                    break;
                }
            }
        }
        return newId;
    }

    private Group findGroup(long xGroupRef) {
        Group result = null;
        for (Group grp : xmlorder.getGroups()) {
            if (grp.getId().longValue() == xGroupRef) {
                result = grp;
                break;
            }
        }
        return result;
    }
    /**
     * private Designdetails getDesignDetails
     *      scans the group object to pull out the design
     *
     * @param xgroup            the xml group that contains the designs
     * @param designType        the type of design requested
     * @return                  the Designdetails object in the requested designtype
     */
    private Designdetails getDesignDetails(Group xgroup, GroupDesignsModel.DesignType designType) {
        // Design types not listed in the switch return this blank Designdetails. A null designType
        // throws before the switch is reached.
        Designdetails result = new Designdetails();

        switch (designType) {
            case SMPOB:
                result = xgroup.getDesigns().getBallOrnamentDesign();
                break;
            case SMPOF:
                result = xgroup.getDesigns().getFieldOrnamentDesign();
                break;
            case BUTTON:
                result = xgroup.getDesigns().getButtonDesign();
                break;
            case COMPOSITE:
                result = xgroup.getDesigns().getCompositeDesign();
                break;
            case GROUP:
                result = xgroup.getDesigns().getGroupDesign();
                break;
            case MAGAZINE:
                result = xgroup.getDesigns().getMagazineDesign();
                break;
            case PENNANT:
                result = xgroup.getDesigns().getPennantDesign();
                break;
            case PRO:
                result = xgroup.getDesigns().getProDesign();
                break;
            case STADIUM:
                result = xgroup.getDesigns().getStadiumDesign();
                break;
            case THEME:
                result = xgroup.getDesigns().getThemeDesign();
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * private void importFrames
     *      pushes all frame data to storage
     */
    private void importFrames() {
        for (com.cymefen.SportsEventsPlus.Model.xmlorder.Order.Frame xframe : xmlorder.getFrames()) {
            FrameModel.Frame frame = new FrameModel.Frame();
            frame.setOrderId(_order.getOrderId());
            frame.setGroupImageRef(findNewImageId(xframe.getGroupReference().longValue(), "G"));
            frame.setIndividualImageRef(findNewImageId(xframe.getIndividualReference().longValue(), "I"));
            // The frame counts as a group image only when it has a group image and no individual
            // image.
            frame.isGroupImage(frame.getGroupImageRef() != 0 && frame.getIndividualImageRef() == 0);
            _frameStorage.putFrame(frame);
            List<PackageModel.PackageWithQuantity> packages = new LinkedList<>();
            for (Packagepurchased xpkg : xframe.getPackages()) {
                // Every purchased package ref must have been matched by name in mapPackages. An
                // unmatched ref passes null to getPackage.
                PackageModel.Package pkg = _packageStorage.getPackage(_mapPackageIds.get(xpkg.getPackageRef()));
                PackageModel.PackageWithQuantity pkgq = new PackageModel.PackageWithQuantity(pkg, xpkg.getQuantity().intValue());
                packages.add(pkgq);
            }
            // frame.getId() is read only after putFrame has stored the frame.
            _frameStorage.putFramePackages(frame.getId(), packages);
            // addons
            List<PackageModel.ProductWithQuantityAndDesign> addons = new LinkedList<>();
            // xgroup is null when the frame's group reference matches no xml group, such as 0. A
            // frame with addons must therefore reference a group, because getDesignDetails reads
            // its designs.
            Group xgroup = findGroup(xframe.getGroupReference().longValue());
            for (Item xitem : xframe.getAddons()) {
                ProductModel.Product product = _products.getProduct(xitem.getItemCode());
                // save copies of the product and package quantity into the frame
                Designdetails xdesign = getDesignDetails(xgroup, product.getDesignType());
                PackageModel.ProductWithQuantityAndDesign item = new PackageModel.ProductWithQuantityAndDesign(
                                        product,
                                        xitem.getQuantity().intValue(),
                                        xdesign.getDesignName(),
                                        xdesign.getDesignNumber(),
                                        xdesign.getDesignColor(),
                                        PackageModel.ProductWithQuantityAndDesign.PaperType.LUSTER);     // TODO: decide if we are going to save the paper type in the xml...

                addons.add(item);
            }
            _frameStorage.putFrameAddons(frame.getId(), addons);
        }
    }

    /**
     * private void importCrops
     *      imports the data for all crops for all images
     *         in the xml, cropping belongs to an image, so images are scanned, and for each image a frame must exist
     */
    private void importCrops() {
        CropStorage storage = new CropStorage();
        for (com.cymefen.SportsEventsPlus.Model.xmlorder.Image ximg : xmlorder.getImages()) {
            // Only images that were imported and whose new id belongs to a stored frame get crops.
            // Any kind other than "G" is treated as an individual image.
            if (_mapImageIds.containsKey(Long.parseLong(ximg.getId()))) {                       // this check just ensures we have imported the image
                // for each image that has an xml id to  mapped to the new id, we iterate the crops
                long newImageId = _mapImageIds.get(Long.parseLong(ximg.getId()));
                FrameModel.Frame frame = null;
                if (ximg.getKind().equals("G")) {
                    frame = _frameStorage.getFrameForGroupImage(newImageId);
                } else {
                    frame = _frameStorage.getFrameForIndividualImage(newImageId);
                }
                if (frame != null) {
                    List<ProductCropping> crops = new LinkedList<>();
                    for (Image.Crop xcrop : ximg.getCrops()) {
                        ProductModel.Product product = _products.getProduct(xcrop.getItemcode());
                        ProductCropping.Cropping cropping = new ProductCropping.Cropping();
                        cropping.setIsDefault(false);                   //TODO: figure out how/whether to use the isdefault field we added to the xml
                        cropping.setCenterX(xcrop.getCenterX());
                        cropping.setCenterY(xcrop.getCenterY());
                        cropping.setRotation(xcrop.getRotation());
                        cropping.setWidth(xcrop.getWidth());
                        cropping.setHeight(xcrop.getHeight());
                        // Orientation compares the crop's extent in image pixels. For example, a
                        // 0.5 x 0.5 crop on a 3000 x 2000 image gives 1500 > 1000, so it is
                        // HORIZONTAL. Equal extents fall to VERTICAL.
                        if (xcrop.getWidth() * ximg.getWidth().doubleValue() > xcrop.getHeight() * ximg.getHeight().doubleValue()) {
                            cropping.setOrientation(ProductCropping.Cropping.Orientation.HORIZONTAL);
                        } else {
                            cropping.setOrientation(ProductCropping.Cropping.Orientation.VERTICAL);
                        }
                        crops.add(new ProductCropping(product, cropping, ximg.getWidth().intValue(), ximg.getHeight().intValue(), (ximg.getKind().equals("G") ? CropTool.ImageType.GROUP : CropTool.ImageType.INDIVIDUAL), ""));       // TODO: what do we do for crops belonging to individuals at the group level?
                    }
                    storage.putCrops(newImageId, frame.getId(), crops);
                }
            }
        }
    }
}
