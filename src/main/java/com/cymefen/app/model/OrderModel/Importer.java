/*
 * Imports one order, given as a parsed XML order object and an image folder holding imagemap.json,
 * into local storage as new records. doImport runs a fixed sequence: the order and batch first,
 * then packages, groups, individuals, images, frames and crops, and finally the batch shipping
 * rate and the group-design image links. Each step records XML-id-to-new-id pairs in shared maps
 * that later steps read, so that sequence must be kept. The static methods show JavaFX file and
 * folder choosers that remember the last choice in user Preferences.
 */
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

import org.apache.commons.io.FileUtils;

/**
 * Holds the state of one import; the id maps only grow and are never cleared, so each instance
 * should import one order.
 */
public class Importer {
	
	/**
	 * Parsed source order that every import step reads.
	 */
	private com.cymefen.SportsEventsPlus.Model.xmlorder.Order _xorder = null;
	/**
	 * Batch created in createBatch, saved without a shipping rate, then saved again with one in
	 * updateBatchTotal.
	 */
	private BatchModel _batch = null;
	/**
	 * Order record created by createOrder; its id ties the package set, images, frames and group
	 * designs together.
	 */
	private Order _order = null;
	/**
	 * Backend used only in createBatch for account, tax and discount lookups.
	 */
	private BackendAPI _magento = null;

	private OrderStorage _orderStorage = null;
	private ImageStorage _imageStorage = null;
	private FrameStorage _frameStorage = null;
	private PackageStorage _packageStorage = null;
	private GroupDesignsStorage _groupDesigns = null;
	
	private ThemeStorage _themes = null;
	private BatchStorage _batches = null;
	private ProductStorage _products = null;
	
	/**
	 * XML image id (parsed from its string id) to stored image id, filled by importImages; images
	 * absent from the image map get no entry, so readers check containsKey before get.
	 */
	private final Map<Long,Long> _mapImageIds = new HashMap<>();
	/**
	 * XML group id to stored group id, filled by importGroups; importImages reads it without
	 * checking, so groups must be imported first.
	 */
	private final Map<Long,Long> _mapGroupIds = new HashMap<>();
	/**
	 * XML individual id to stored individual id; importImages checks for a key before linking a
	 * person.
	 */
	private final Map<Long,Long> _mapIndividualIds = new HashMap<>();
	/**
	 * XML package id to stored package id, built by name matching in mapPackages and read by
	 * importFrames.
	 */
	private final Map<Long,Long> _mapPackageIds = new HashMap<>();

	/**
	 * Set only after doImport has checked that the map file exists; importImages reads it.
	 */
	private String _imageMapPath;
	/**
	 * Base folder for imagemap.json and for the relative image paths listed inside it.
	 */
	private final String _imageFolder;
	
	
	
	/**
	 * Only stores the inputs and creates the storage helpers; all reading and writing of order
	 * records happens in doImport.
	 */
	public Importer(String xmlname, String imageFolder, com.cymefen.SportsEventsPlus.Model.xmlorder.Order xorder) 
	{
		_xorder=xorder;
		_imageFolder = imageFolder;
		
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
	 * select the order xml file for import (remembers folder location between invocations)
	 * @return (selected) File
	 */
	public static File selectOrderXmlFile(String xmlName)
	{
		// All three selectors share this node; the XML and archive selectors both use the key
		// CSOrderFolder, so a choice in one sets the start folder of the other.
		Preferences pref = Preferences.userRoot().node("CSPrefs");
		
		// An empty default means no initial directory is set.
		String inFolder = pref.get("CSOrderFolder", "");
		
		FileChooser fileChooser = new FileChooser();
		
		fileChooser.setTitle("Select the order XML");
		
		/* set the initial file */
		if (inFolder != null && !inFolder.isEmpty()) {
			// Exceptions here are swallowed so a stale stored folder cannot stop the dialog from
			// opening.
			try {
				File testFolder = new File(inFolder);
				if (testFolder.exists()) {
					fileChooser.setInitialDirectory(new File(inFolder));
				}
				// The suggested file name is applied whenever a folder was stored, even if that
				// folder no longer exists.
				fileChooser.setInitialFileName(xmlName);
			} catch (Exception ignore) {
			}
		}
		
		fileChooser.setTitle("Select Order File");
		
		fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("Order File", "*.xml"));
		
		// showOpenDialog returns null on cancel, which leaves the stored folder unchanged.
		File result = fileChooser.showOpenDialog(WindowPositioner.getPrimaryStage());
		if (result != null) {
			// Stores the folder containing the chosen file, not the file itself.
			pref.put("CSOrderFolder", result.getParent());
		}
		
		return result;
	}
	
	/**
	 * select the folder containing the order images (remembers folder location between invocations)
	 * @return (selected) directory 
	 */
	public static File selectOrderImageFolder(String orderNumber)
	{
		Preferences pref = Preferences.userRoot().node("CSPrefs");
		
		// With no stored value the order number is used as the default path; initDirectoryChooser
		// applies it only if a folder by that name exists.
		String inFolder = pref.get("CSImageFolder", orderNumber);
		
		DirectoryChooser chooser = new DirectoryChooser();
		
		initDirectoryChooser(inFolder, chooser);
		
		chooser.setTitle("Select Image Folder");
		
		File result = chooser.showDialog(WindowPositioner.getPrimaryStage());
		
		if (result != null) {
			pref.put("CSImageFolder", result.getAbsolutePath());
		}
		
		return result;
	}
	
	/**
	 * select the order archive folder (remembers folder location between invocations)
	 * @return (selected) directory
	 */
	public static File selectOrderArchiveFolder()
	{
		Preferences pref = Preferences.userRoot().node("CSPrefs");
		
		String inFolder = pref.get("CSOrderFolder", "");
		
		DirectoryChooser chooser = new DirectoryChooser();
		
		initDirectoryChooser(inFolder, chooser);
		
		chooser.setTitle("Select Order Archive Folder");
		
		File result = chooser.showDialog(WindowPositioner.getPrimaryStage());
		
		if (result != null) {
			// Saved under the same key the order XML selector reads.
			pref.put("CSOrderFolder", result.getAbsolutePath());
		}
		
		return result;
	}
	
	/**
	 * Applies the remembered folder only when it is non-empty and exists on disk; otherwise the
	 * chooser keeps its own default start location.
	 */
	private static void initDirectoryChooser(String inFolder, DirectoryChooser chooser) {
		if (inFolder != null && !inFolder.isEmpty()) {
			File test = new File(inFolder);
			if (test.exists()) {
				try {
					chooser.setInitialDirectory(new File(inFolder));
				} catch (Exception ignore) {
				}
			}
		}
	}
	
	/**
	 * Resolves imagemap.json inside the image folder and returns it as an absolute path.
	 */
	public String getImageMapPath() {return Paths.get(_imageFolder, "/imagemap.json").toAbsolutePath().toString();}

	/**
	 * import the order after the file and folder have been specified
	 * @return long - new OrderID
	 * @throws Exception (IO)
	 */
	public long doImport() throws Exception {
		
		/* test the image map */
		String testpath = getImageMapPath();
		// The map file is checked before anything is written, so a missing map throws without
		// creating an order or batch.
		File tester = new File(testpath);
		if (!tester.exists()) throw new Exception("Cant load image map.");
		_imageMapPath = testpath;
		
		// Order of steps matters: packages need the order; images need the group map; frames need
		// image and package maps; crops look frames up by new image id.
		importHeader();
		importPackages();
		importGroups();
		importIndividuals();
		importImages();
		importFrames();
		importCrops();
		
		// Runs after all items are stored because the summary is read back from storage.
		updateBatchTotal();
		updateGroupDesigns();
		
		// The caller receives the id of the newly created order.
		return _order.getOrderId();
	}

	/**
	 * compute the shipping rate and add it to the (new) batch
	 */
	void updateBatchTotal() {
		// The summary is built from the stored order, so it reflects the packages and addons saved
		// by the earlier steps.
		OrderSummary summary = _orderStorage.getOrderSummary(_order.getOrderId());
		// The total price, computed with the batch's packaging flag, and the ship method together
		// select the rate quote.
		_batch.setShipRate(ShippingRate.getRateQuote(summary.getPricing(_batch.hasPackaging()).getTotalActualPrice(), _batch.getShipMethod()));
		// Saved a second time because createBatch stored the batch before any rate was known.
		_batches.putBatch(_batch);
	}
	
	/**
	 * the original export doesn't actually have the groupdesign details very accurate; we will have to find them in the image group list
	 */
	void updateGroupDesigns() {
		// For each imported group, only the first group-kind image that references it is
		// considered; if that image was not in the image map, the group's designs are left
		// unchanged.
		for (Group grp : _xorder.getGroups()) {
			if (!_mapGroupIds.containsKey(grp.getId().longValue())) continue;
			for (Image img : _xorder.getImages()) {
				if (img.getKind().equals("G") && img.getGroupref().longValue() == grp.getId().longValue()) {
					if (_mapImageIds.containsKey(Long.parseLong(img.getId()))) {
						_groupDesigns.fixDesignReference(_order.getOrderId(), _mapGroupIds.get(grp.getId().longValue()), _mapImageIds.get(Long.parseLong(img.getId())));
					}
					break;
				}
			}
		}
	}
	
	/**
	 * create a "default" batch for this (new) order
	 */
	private void createBatch() {
		// Header and payment sections supply every batch field below.
		com.cymefen.SportsEventsPlus.Model.xmlorder.Order.Header header=_xorder.getHeader();
		com.cymefen.SportsEventsPlus.Model.xmlorder.Order.Header.Payment payment=header.getPayment();
		
		long briOrderNumber = Long.parseLong(header.getBriOrderNumber());
		
		BatchModel batch = new BatchModel();
		batch.setBriOrder(briOrderNumber);
		batch.setDiscountType(BatchModel.DiscountType.NONE);
		// A remake code takes precedence over a discount code; with both empty the type stays
		// NONE. Example: remake "" and discount "X" gives DISCOUNT.
		if (payment.getRemakeCode().length() > 0) {
			batch.setDiscountType(BatchModel.DiscountType.REMAKE);
		} else if (payment.getDiscountCode().length() > 0) {
			batch.setDiscountType(BatchModel.DiscountType.DISCOUNT);
		}
		batch.setDiscountCode(payment.getDiscountCode());
		// Address type is checked in this order: P for ship method P, D for drop ship, M when
		// ship-to and bill-to first address lines match exactly, otherwise S.
		if (header.getShipvia().getMethod().equals("P")) {
			batch.setAddressType("P");
		} else if (header.getShipto().isDropShip()) {
			batch.setAddressType("D");
		} else if (header.getShipto().getAddress().getAddress1().equals(header.getBillto().getAddress().getAddress1())) {
			batch.setAddressType("M");
		} else {
			batch.setAddressType("S");
		}
		batch.setAdjustImages(header.isAdjustImages() ? "Y" : "N");
		batch.setCardProfile(payment.getName());
		batch.setCustomerProfile(payment.getNumber());
		// The customer number is parsed as a long from the bill-to number, and the account lookup
		// below uses it.
		batch.setCustomernum(Long.parseLong(header.getBillto().getNumber()));
		
		// The taxable flag comes from the account; the tax rate comes from the backend's customer
		// number plus the ship-to state and zip.
		AccountInfo info = _magento.getAccountInfo(batch.getCustomernum());
		batch.setTaxable(info.isTaxable() ? "Y" : "N");
		batch.setTaxRate(_magento.getTaxRate(_magento.getCustomerNumber(), header.getShipto().getAddress().getState(), header.getShipto().getAddress().getZip()));
		
		batch.setDiscountAmountType(BatchModel.DiscountAmountType.NONE);
		// Discounts are looked up only for a non-empty code; a positive percent wins over a fixed
		// amount. Example: percent 10 gives 10 PERCENT; percent 0 and amount 5 gives 5 AMOUNT.
		if (batch.getDiscountCode().length() > 0) {
			BackendAPI.DiscountResponse discount=_magento.checkDiscountCode(batch.getDiscountCode());
			boolean isPercent = discount.getPercent() > 0d;
			batch.setDiscountAmount(isPercent ? discount.getPercent() : discount.getAmount());
			batch.setDiscountAmountType( isPercent ? BatchModel.DiscountAmountType.PERCENT : BatchModel.DiscountAmountType.AMOUNT);
		}
		batch.setOrderNotes(header.getNotes());
		batch.setPhotogReference(header.getReference());
		batch.setRewardsPointsUsed(header.getRewardsPointsUsed());
		batch.setRushProcessing(header.getShipvia().isRush() ? "Y" : "N");
		batch.setShipMethod(header.getShipvia().getMethod());
		batch.setStatus("C");
		
		/* shipping rate handled later */
		_batches.putBatch(batch);
		
		// Kept so importHeader can link it to the order and updateBatchTotal can add the rate.
		_batch = batch;
	}
	
	/**
	 * create a "default" order for this (new) order
	 */
	private void createOrder() {
		long briOrderNumber = Long.parseLong(_xorder.getHeader().getBriOrderNumber());

		// newOrder creates the record and returns its id; the record is then loaded to fill in its
		// fields.
		Long orderid = _orderStorage.newOrder(_xorder.getHeader().getOrderName());
		_order = _orderStorage.getOrder(orderid);
		
		_order.setAllMetallic(false);
		_order.setBriNumber(briOrderNumber);
		Date orderDate = new Date();
		// The pattern expects milliseconds; if the header date does not parse, the current time is
		// kept and used for the finalized, created and edited dates.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
		try {
			orderDate = dateformat.parse(_xorder.getHeader().getOrderDate());
		} catch (Exception ignore) {
		}
		_order.setFinalized(orderDate);
		_order.setCreated(orderDate);
		_order.setEdited(orderDate);
		// The source XML order id is kept on the new order as its import origin.
		_order.setImportFrom(Long.parseLong(_xorder.getHeader().getOrderId()));
		_order.setStatus(Order.StatusCode.NotSent);
		// The current date and time, in the default locale format, are appended so the imported
		// name differs from the source name.
		_order.setName(_xorder.getHeader().getOrderName() + " IMPORTED "
				+ DateFormat.getDateTimeInstance().format((new Date())));
		_order.setNotes(_xorder.getHeader().getNotes());
		_order.setOrderType("R");
		_order.setShipVia(_xorder.getHeader().getShipvia().getMethod());
		// A zero placeholder; importPackages replaces it with the real set id.
		_order.setPackageSetRef(0L);
		/* package set is handled later */
		_orderStorage.putOrder(_order);
	}

	/**
	 * The order is created before the batch, and the order is saved again once it carries the
	 * batch id.
	 */
	private void importHeader() {
		_xorder.getHeader();
		createOrder();
		createBatch();
		_order.setBatchRef(_batch.getBatchId());
		_orderStorage.putOrder(_order);
	}
	
	/**
	 * Copies the name, number and color of an XML design into the package model's design form.
	 */
	private PackageModel.PackageSetSummary.DesignDetails convertDesignDetails(Designdetails details) {
		return new PackageModel.PackageSetSummary.DesignDetails(details.getDesignName(), details.getDesignNumber(), details.getDesignColor());
	}
	
	/**
	 * Matches each XML package to a stored package by exact name, first match wins; duplicate
	 * names map to the same stored package, and unmatched packages get no entry.
	 */
	private void mapPackages() {
		List<PackageModel.Package> packages=_packageStorage.getPackageSet(Long.valueOf(_order.getPackageSetRef()));
		for (com.cymefen.SportsEventsPlus.Model.xmlorder.Package xpkg : _xorder.getPackages()) {
			for (PackageModel.Package pkg : packages) {
				if (pkg.getName().equals(xpkg.getName())) {
					_mapPackageIds.put(xpkg.getId().longValue(), pkg.getId());
					break;
				}
			}
		}
	}
	
	/**
	 * The set is first saved empty to obtain an id, then linked to the order, given defaults,
	 * filled with packages and saved again under the same id.
	 */
	private void importPackages() {
		String setName="Packages for order "+_xorder.getHeader().getBriOrderNumber();
		/* create the set */
		long setId=_packageStorage.putPackageSet(setName, new ArrayList<PackageModel.Package>(), _order.getOrderId());
		_order.setPackageSetRef(setId);
		_orderStorage.setOrderPackageSet(_order.getOrderId(),setId);
		
		/* now the set defaults */
		Map<GroupDesignsModel.DesignType, PackageModel.PackageSetSummary.DesignDetails> pkgDefaults = new HashMap<>();
		pkgDefaults.put(GroupDesignsModel.DesignType.SMPOB, convertDesignDetails(_xorder.getDefaultDesigns().getBallOrnamentDesign()));
		pkgDefaults.put(GroupDesignsModel.DesignType.BUTTON, convertDesignDetails(_xorder.getDefaultDesigns().getButtonDesign()));
		pkgDefaults.put(GroupDesignsModel.DesignType.COMPOSITE, convertDesignDetails(_xorder.getDefaultDesigns().getCompositeDesign()));
		pkgDefaults.put(GroupDesignsModel.DesignType.SMPOF, convertDesignDetails(_xorder.getDefaultDesigns().getFieldOrnamentDesign()));
		pkgDefaults.put(GroupDesignsModel.DesignType.GROUP, convertDesignDetails(_xorder.getDefaultDesigns().getGroupDesign()));
		pkgDefaults.put(GroupDesignsModel.DesignType.MAGAZINE, convertDesignDetails(_xorder.getDefaultDesigns().getMagazineDesign()));
		pkgDefaults.put(GroupDesignsModel.DesignType.PENNANT, convertDesignDetails(_xorder.getDefaultDesigns().getPennantDesign()));
		pkgDefaults.put(GroupDesignsModel.DesignType.PRO, convertDesignDetails(_xorder.getDefaultDesigns().getProDesign()));
		pkgDefaults.put(GroupDesignsModel.DesignType.STADIUM, convertDesignDetails(_xorder.getDefaultDesigns().getStadiumDesign()));
		pkgDefaults.put(GroupDesignsModel.DesignType.THEME, convertDesignDetails(_xorder.getDefaultDesigns().getThemeDesign()));
		
		_packageStorage.putPackageSetDefaults(Long.valueOf(setId), pkgDefaults);
		
		
		/* now the individual packages */
		List<PackageModel.Package> packages = new LinkedList<>(); 

		// Packages are numbered from 0 in XML order.
		int pkgnumber=0;
		
		PackageModel.PackageSetSummary.DesignDetails emptyDesign = new PackageModel.PackageSetSummary.DesignDetails("", "", "");
		
		for (com.cymefen.SportsEventsPlus.Model.xmlorder.Package xpkg : _xorder.getPackages()) {
			PackageModel.Package pkg = new PackageModel.Package();
			pkg.setName(xpkg.getName());
			pkg.setNumber(pkgnumber++);

			for (Item xitem : xpkg.getItems()) {
				ProductModel.Product product = _products.getProduct(xitem.getItemCode());

				// An item's design is chosen by its product's design type; a type with no default
				// gets the empty design.
				PackageModel.PackageSetSummary.DesignDetails design = pkgDefaults.get(product.getDesignType());
				
				if (design == null) design=emptyDesign;
				
				// Every imported package item uses luster paper.
				PackageModel.ProductWithQuantityAndDesign.PaperType papertype = PackageModel.ProductWithQuantityAndDesign.PaperType.LUSTER;
				
				pkg.AddProduct(product, xitem.getQuantity().intValue(), design.getName(), design.getNumber(), design.getColor(), papertype);
			}
			
			packages.add(pkg);
		}
		
		// Saves the built packages into the set created above, reusing setId.
		_packageStorage.putPackageSet(setId, setName, packages, _order.getOrderId());
		// Runs after the save so the stored packages can be matched and their ids mapped.
		mapPackages();
	}

	private void importImages() throws Exception {
		// The image map is JSON whose keys are XML image names and whose values are file names
		// relative to the image folder.
		String mapdata = FileUtils.readFileToString(new File(_imageMapPath), Charset.defaultCharset());
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
		Map<String, Object> imageMap = mapper.readValue(mapdata, new TypeReference<Map<String,Object>>(){});
		
		for (Image ximg : _xorder.getImages()) {
			// Images missing from the map are skipped entirely, so no frame or crop can later
			// refer to them.
			if (imageMap.containsKey(ximg.getName())) {
				String localpath = Paths.get(_imageFolder, imageMap.get(ximg.getName()).toString()).toAbsolutePath().toString();
				// addOrderImage returns a list; its first entry is taken as the new image id.
				long newImageId=_imageStorage.addOrderImage(_order.getOrderId(), new File(localpath)).get(0);
				_mapImageIds.put(Long.valueOf(ximg.getId()), newImageId);

				/* map the group and person references onto the newly created records */
				long newgroupref = (ximg.getGroupref().longValue()==0L) ? 0L : _mapGroupIds.get(ximg.getGroupref().longValue());
				// The group flag is set only for kind G images.
				_imageStorage.setImageAsGroup(newImageId, newgroupref, ximg.getKind().equals("G"));
				_imageStorage.setImageGroupReference(newImageId, newgroupref);
				if (ximg.getKind().equals("I")) {
					long newPersonRef = 0;
					if (_mapIndividualIds.containsKey(ximg.getPersonref().longValue())) {
						_imageStorage.setImagePersonReference(newImageId, _mapIndividualIds.get(ximg.getPersonref().longValue()));
					}
				}
			}
		}
	}
	
	/**
	 * Strips the leader if present, then prefixes "0" so an empty value parses as 0. Examples:
	 * "AGE: 12" gives "012" and then 12; null gives 0; "AGE: twelve" or "-5" fail to parse and
	 * give 0.
	 */
	private int textToInteger(String value,String leader) {
		int result=0;
		if (value==null) value="0";
		if (leader.length()>0) {
			if (value.startsWith(leader)) {
				value = value.substring(leader.length());
			}
		}
		value="0"+value;
		try {result=Integer.parseInt(value);} catch (Exception ignore) {}
		return result;
	}

	/**
	 * Returns the free text only when it does not start with the leader. Examples: "AGE: 12" gives
	 * ""; "12 yrs" is kept; null gives "".
	 */
	private String textToText(String value, String leader) {
		if (value==null) value ="";
		if (value.startsWith(leader)) value="";
		return value;
	}

	/**
	 * Each person is stored before its id is mapped, since the new id is read from the stored
	 * model.
	 */
	private void importIndividuals() {
		IndividualStorage storage = new IndividualStorage();
		for (Individual xind : _xorder.getIndividuals()) {
			IndividualModel.Individual person = new IndividualModel.Individual();
			person.setAge(textToInteger(xind.getAge(),"AGE: "));
			person.setAgeText(textToText(xind.getAge(),"AGE: "));
			IndividualModel.Individual.Height height=new IndividualModel.Individual.Height();
			// Feet and inches come from the numeric height fields; the height text is stored
			// separately.
			height.setFeet((int)xind.getHeight().getFeet());
			height.setInches((int)xind.getHeight().getInches());
			person.setHeight(height);
			person.setHeightText(textToText(xind.getHeight().getText(),"HEIGHT: "));
			person.setJerseyNumber(textToInteger(xind.getJersey(),"JERSEY: "));
			person.setJerseyText(textToText(xind.getJersey(),"JERSEY: "));
			person.setName(xind.getName());
			person.setPosition(xind.getPosition());
			person.setWeight(textToInteger(xind.getWeight(),"WEIGHT: "));
			person.setWeightText(textToText(xind.getWeight(), "WEIGHT: "));
			
			storage.putIndividual(person);
			_mapIndividualIds.put(xind.getId().longValue(), person.getId());
		}
		
	}
	
	//note: idType is G (group) or I (individual)
	private com.cymefen.SportsEventsPlus.Model.xmlorder.Order.Frame findFirstReferencingFrame(long forId, String idType) {
		// Linear search returning the first frame whose group (type G) or individual (type I)
		// reference equals forId, or null; any other idType matches nothing.
		com.cymefen.SportsEventsPlus.Model.xmlorder.Order.Frame result = null;
		for (com.cymefen.SportsEventsPlus.Model.xmlorder.Order.Frame frame : _xorder.getFrames()) {
			if ((frame.getGroupReference().longValue() == forId && idType.equals("G"))
					|| (frame.getIndividualReference().longValue() == forId && idType.equals("I"))) {
				result = frame;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Builds a group-level design record tied to the stored group and the current order.
	 */
	private GroupDesignsModel convertGroupDesign(GroupDesignsModel.DesignType designType, GroupModel.Group group, Designdetails details) {
		GroupDesignsModel design = new GroupDesignsModel();
		design.setGroupRef(group.getId());
		design.setOrderRef(_order.getOrderId());
		design.setDesign(details.getDesignName());
		design.setDesignNumber(details.getDesignNumber());
		design.setColor(details.getDesignColor());
		design.setDesignType(designType);
		design.setLevel(GroupDesignsModel.Level.GROUP_LEVEL);
		return design;
	}

	
	private void importGroups() {
		GroupStorage storage = new GroupStorage();
		for (Group xgroup : _xorder.getGroups()) {
			com.cymefen.app.model.GroupModel.Group group = storage.makeNewGroup();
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

			group.setGroupYear(xgroup.getDates().getGroupYear());
			group.setProYear(xgroup.getDates().getProYear());
			
			/* use banner text is in the "has banner" flag on the referencing frame */
			com.cymefen.SportsEventsPlus.Model.xmlorder.Order.Frame xframe = findFirstReferencingFrame(xgroup.getId().longValue(), "G");
			group.setUseBannerText(xframe != null ? xframe.isHasBanner() : false);

			
			// Stored before the designs are built, because convertGroupDesign reads the group's
			// id.
			storage.putGroup(group);
			_mapGroupIds.put(xgroup.getId().longValue(), group.getId());
			

			/* fill in the group designs */
			Designs xdesigns = xgroup.getDesigns();
			
			Map<GroupDesignsModel.DesignType,GroupDesignsModel> designMap = new HashMap<>();

			designMap.put(GroupDesignsModel.DesignType.SMPOB, convertGroupDesign(GroupDesignsModel.DesignType.SMPOB, group, xdesigns.getBallOrnamentDesign()));
			designMap.put(GroupDesignsModel.DesignType.SMPOF, convertGroupDesign(GroupDesignsModel.DesignType.SMPOF, group, xdesigns.getFieldOrnamentDesign()));
			designMap.put(GroupDesignsModel.DesignType.BUTTON, convertGroupDesign(GroupDesignsModel.DesignType.BUTTON, group, xdesigns.getButtonDesign()));
			designMap.put(GroupDesignsModel.DesignType.COMPOSITE, convertGroupDesign(GroupDesignsModel.DesignType.COMPOSITE, group, xdesigns.getCompositeDesign()));
			designMap.put(GroupDesignsModel.DesignType.GROUP, convertGroupDesign(GroupDesignsModel.DesignType.GROUP, group, xdesigns.getGroupDesign()));
			designMap.put(GroupDesignsModel.DesignType.MAGAZINE, convertGroupDesign(GroupDesignsModel.DesignType.MAGAZINE, group, xdesigns.getMagazineDesign()));
			designMap.put(GroupDesignsModel.DesignType.PENNANT, convertGroupDesign(GroupDesignsModel.DesignType.PENNANT, group, xdesigns.getPennantDesign()));
			designMap.put(GroupDesignsModel.DesignType.PRO, convertGroupDesign(GroupDesignsModel.DesignType.PRO, group, xdesigns.getProDesign()));
			designMap.put(GroupDesignsModel.DesignType.STADIUM, convertGroupDesign(GroupDesignsModel.DesignType.STADIUM, group, xdesigns.getStadiumDesign()));
			designMap.put(GroupDesignsModel.DesignType.THEME, convertGroupDesign(GroupDesignsModel.DesignType.THEME, group, xdesigns.getThemeDesign()));
			
			
			// Only designs with a non-blank number other than "0" are stored. Example: " 0 " trims
			// to "0" and is skipped, while "12" is stored; HashMap iteration gives no fixed order.
			for (GroupDesignsModel.DesignType designType : designMap.keySet()) {
				GroupDesignsModel design = designMap.get(designType);
				String dnumber = design.getDesignNumber().trim();
				if (!dnumber.isEmpty() && !dnumber.equals("0")) {
					_groupDesigns.putDesign(design);
				}
			}
		}
	}
	
	
	/**
	 * Matches kinds case-insensitively and stops at the first XML image of that kind that
	 * references oldDataId; returns its new id, or 0 if none matches or that image was not
	 * imported.
	 */
	private long findNewImageId(long oldDataId, String imageType) {
		long newId = 0L;
		imageType = imageType.toUpperCase();

		for (Image ximg : _xorder.getImages()) {
			if (ximg.getKind().toUpperCase().equals(imageType)) {
				if ((imageType.equals("G") && ximg.getGroupref().longValue()==oldDataId) 
						|| (imageType.equals("I") && ximg.getPersonref().longValue()==oldDataId)) {
					if (_mapImageIds.containsKey(Long.parseLong(ximg.getId()))) {
						newId = _mapImageIds.get(Long.parseLong(ximg.getId()));
					}
					break;
				}
			}
		}
		return newId;
	}
	
	/**
	 * Linear search over the XML groups; returns null when no group has that id.
	 */
	private Group findGroup(long xGroupRef) {
		Group result = null;
		for (Group grp : _xorder.getGroups()) {
			if (grp.getId().longValue()==xGroupRef) {
				result=grp;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Returns the XML group's design for the given type; a type not listed returns a new, empty
	 * Designdetails.
	 */
	private Designdetails getDesignDetails(Group xgroup, GroupDesignsModel.DesignType designType) {
		Designdetails result = new Designdetails();
		switch (designType) {
			case BUTTON:
				result=xgroup.getDesigns().getButtonDesign();
				break;
			case COMPOSITE:
				result=xgroup.getDesigns().getCompositeDesign();
				break;
			case GROUP:
				result=xgroup.getDesigns().getGroupDesign();
				break;
			case MAGAZINE:
				result=xgroup.getDesigns().getMagazineDesign();
				break;
			case PENNANT:
				result=xgroup.getDesigns().getPennantDesign();
				break;
			case PRO:
				result=xgroup.getDesigns().getProDesign();
				break;
			case SMPOB:
				result=xgroup.getDesigns().getBallOrnamentDesign();
				break;
			case SMPOF:
				result=xgroup.getDesigns().getFieldOrnamentDesign();
				break;
			case STADIUM:
				result=xgroup.getDesigns().getStadiumDesign();
				break;
			case THEME:
				result=xgroup.getDesigns().getThemeDesign();
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * Each frame is saved before its packages and addons, because those are stored under the
	 * frame's new id.
	 */
	private void importFrames() {
		for (com.cymefen.SportsEventsPlus.Model.xmlorder.Order.Frame xframe : _xorder.getFrames()) {
			com.cymefen.app.model.FrameModel.Frame frame = new com.cymefen.app.model.FrameModel.Frame();
			frame.setOrderId(_order.getOrderId());
			frame.setGroupImageRef(findNewImageId(xframe.getGroupReference().longValue(), "G"));
			frame.setIndividualImageRef(findNewImageId(xframe.getIndividualReference().longValue(), "I"));
			// A frame counts as a group-image frame only when it has a group image and no
			// individual image.
			frame.isGroupImage(frame.getGroupImageRef()!= 0 && frame.getIndividualImageRef()==0);
			_frameStorage.putFrame(frame);
			
			/* now the packages */
			List<PackageModel.PackageWithQuantity> packages = new LinkedList<>();
			for (Packagepurchased xpkg : xframe.getPackages()) {
				// Package references are resolved through the name-based map built in mapPackages.
				PackageModel.Package pkg = _packageStorage.getPackage(_mapPackageIds.get(xpkg.getPackageRef()));
				com.cymefen.app.model.PackageModel.PackageWithQuantity pkgq = new PackageModel.PackageWithQuantity(pkg, xpkg.getQuantity().intValue());
				packages.add(pkgq);
			}
			_frameStorage.putFramePackages(frame.getId(), packages);
			
			List<PackageModel.ProductWithQuantityAndDesign> addons = new LinkedList<>();
			// Every addon on a frame takes its design from the frame's XML group, chosen by the
			// product's design type.
			Group xgroup = findGroup(xframe.getGroupReference().longValue());
			for (Item xitem : xframe.getAddons()) {
				ProductModel.Product product = _products.getProduct(xitem.getItemCode());
				Designdetails xdesign =  getDesignDetails(xgroup, product.getDesignType());
				
				PackageModel.ProductWithQuantityAndDesign item = new PackageModel.ProductWithQuantityAndDesign(
						product,
						xitem.getQuantity().intValue(),
						xdesign.getDesignName(),
						xdesign.getDesignNumber(),
						xdesign.getDesignColor(),
						PackageModel.ProductWithQuantityAndDesign.PaperType.LUSTER
						);
				addons.add(item);
			}
			_frameStorage.putFrameAddons(frame.getId(), addons);
			
		}
	}

	/**
	 * Crops are stored per imported image together with the frame that shows it; images with no
	 * frame get no crops.
	 */
	private void importCrops() {
		CropStorage storage = new CropStorage();
		
		for (Image ximg : _xorder.getImages()) {
			if (_mapImageIds.containsKey(Long.parseLong(ximg.getId()))) {
				long newImageId = _mapImageIds.get(Long.parseLong(ximg.getId()));
				/* find the group or individual frame which has this image */
				FrameModel.Frame frame = null;
				// Any kind other than G is looked up as an individual image.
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
						
						// Imported crops are never marked as the default crop.
						cropping.setIsDefault(false);
						cropping.setCenterX(xcrop.getCenterX());
						cropping.setCenterY(xcrop.getCenterY());
						cropping.setRotation(xcrop.getRotation());
						cropping.setWidth(xcrop.getWidth());
						cropping.setHeight(xcrop.getHeight());
						// Orientation compares crop width and height scaled by the image's pixel
						// size. Example: 0.5×3000=1500 > 0.6×2000=1200 gives HORIZONTAL; a tie
						// gives VERTICAL.
						if (	xcrop.getWidth() * ximg.getWidth().doubleValue() 
									> 
								xcrop.getHeight() * ximg.getHeight().doubleValue()
							) {
							cropping.setOrientation(ProductCropping.Cropping.Orientation.HORIZONTAL);
						} else {
							cropping.setOrientation(ProductCropping.Cropping.Orientation.VERTICAL);
						}
						
						
						crops.add(new ProductCropping(
								product,
								cropping,
								ximg.getWidth().intValue(),
								ximg.getHeight().intValue(),
								ximg.getKind().equals("G") ? CropTool.ImageType.GROUP : CropTool.ImageType.INDIVIDUAL,
								""
									));
					}
					// All crops for one image are stored together in a single call.
					storage.putCrops(newImageId, frame.getId(), crops);
				}
			}
		}
	}
	

}
