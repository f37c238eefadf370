/*
 * Acts as the main window: it swaps one of several long-lived sub-screens (start screen, order
 * editor, package designer, envelope designer) into the right-hand panel and runs the menu actions
 * for the cart, the upload queue, login, switching databases and editing lab orders in a
 * customer-service session. initialize must run first: it creates the sub-controllers once, wires
 * their callbacks back into this class, chooses the tall or short header widgets for the screen
 * size, and then shows the start screen. setContent records the controller being shown in
 * _nowShowing, so the order editor is saved and start-screen loading is cancelled whenever they
 * are replaced. UI changes are mostly queued with Platform.runLater. Cache and theme refreshes run
 * on a background thread, and flag fields stop these jobs and the send prompt from overlapping.
 */
package com.cymefen.app.controllers;

import com.cymefen.app.Config;
import com.cymefen.app.EppPreloader;
import com.cymefen.app.Main;
import com.cymefen.app.dialogs.AboutBox;
import com.cymefen.app.dialogs.ReportsDialog;
import com.cymefen.app.dialogs.SelectSingleOrderDialog;
import com.cymefen.app.dialogs.SentOrderReviewDialog;
import com.cymefen.app.dialogs.ThemeSelectorDialog;
import com.cymefen.app.model.BatchModel;
import com.cymefen.app.model.CustomerServiceModel;
import com.cymefen.app.model.FrameModel;
import com.cymefen.app.model.GroupDesignsModel;
import com.cymefen.app.model.ImageModel;
import com.cymefen.app.model.IndividualModel;
import com.cymefen.app.model.OrderModel.EnvelopeOrder;
import com.cymefen.app.model.OrderModel.Importer;
import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.OrderModel.OrderSummary;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.storage.BatchStorage;
import com.cymefen.app.model.storage.CacheStorage;
import com.cymefen.app.model.storage.FrameStorage;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.app.model.storage.IndividualStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.app.model.storage.PackageStorage;
import com.cymefen.app.model.storage.StorageModel;
import com.cymefen.applib.backend.BackendAPI;
import com.cymefen.applib.ui.FormCache;
import com.cymefen.applib.utility.SportsPixImporter;
import com.cymefen.lib.ui.Alerts;
import com.cymefen.lib.ui.DraggableDialog;
import com.cymefen.lib.ui.WindowPositioner;
import com.cymefen.lib.utility.AppLogger;
import com.cymefen.lib.utility.WinRegistry;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javafx.application.Application;
import javafx.application.HostServices;
import javafx.application.Platform;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.geometry.Rectangle2D;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Screen;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.lang3.SystemUtils;

public class MasterFormController extends BorderPane {

  @FXML
  private Parent root;
  @FXML
  private StackPane headerTall;
  @FXML
  private StackPane headerShort;
  @FXML
  private VBox stackBox;
  @FXML
  private VBox rightPanel;
  @FXML
  private VBox navigationPanelFixed;
  @FXML
  private VBox navigationPanelFixedContainer;
  @FXML
  private VBox navigationPanelFloating;
  @FXML
  private MenuItem menuAbout;
  @FXML
  private MenuItem menuPersona;
  @FXML
  private Menu csmenu;
  @FXML
  private MenuBar mainMenu;
  @FXML
  private Label currentActivityLabelTall;
  @FXML
  private Label currentActivityLabelShort;
  /**
   * Set by doScreenHeightSetup to either the tall or the short header's label, so it is null until
   * initialize has called that method.
   */
  private Label currentActivityLabel;
  @FXML
  private Button uploadsButtonShort;
  @FXML
  private ImageView uploadsImageShort;
  @FXML
  private HBox uploadsIndicatorBoxShort;
  @FXML
  private Button uploadsButtonTall;
  @FXML
  private ImageView uploadsImageTall;
  @FXML
  private HBox uploadsIndicatorBoxTall;
  @FXML
  private ImageView logoImage1;
  @FXML
  private ImageView logoImage2;
  @FXML
  private ImageView mainLogo200;
  /**
   * These three, like cartbutton and cartImage below, point at the tall or the short header's
   * controls once doScreenHeightSetup has chosen; updateUploadsIndicator and updateCart only ever
   * touch these aliases.
   */
  private Button uploadsButton;
  private ImageView uploadsImage;
  private HBox uploadsIndicatorBox;
  @FXML
  private Hyperlink loginLinkSmall;
  @FXML
  private Hyperlink loginLinkLarge;
  @FXML
  private Button cartbuttonShort;
  @FXML
  private ImageView cartImageShort;
  @FXML
  private Button cartbuttonTall;
  @FXML
  private ImageView cartImageTall;

  private Button cartbutton;
  private ImageView cartImage;
  /**
   * doStartScreen sets this to true and every other screen sets it back to false; while it is
   * true, navExpand and _navCollapse do nothing and mouseIsOverNavigation reports false.
   */
  private boolean _pinNavigation = false;
  /**
   * Created the first time showUploadManager runs and then reused; the null checks elsewhere treat
   * null as "no upload has been started in this session".
   */
  private OrderUploadManager _uploadManager = null;
  /**
   * These sub-screen controllers are built once in initialize and kept for the life of the window,
   * so each one's state survives being swapped in and out of the right panel.
   */
  private PackageSetDesignerController _packageController = null;
  private StartScreenController _startScreen = null;
  private EnvelopeImageController _envelopeImageSelector = null;

  @FXML
  private VBox orderPrepSection;
  @FXML
  private StackPane orderPrepHeader;
  @FXML
  private VBox orderPrepTrailer;
  @FXML
  private VBox orderCreationSection;
  @FXML
  private StackPane orderCreationHeader;
  @FXML
  private VBox orderCreationTrailer;
  @FXML
  private VBox orderToolsSection;
  @FXML
  private StackPane orderToolsHeader;
  @FXML
  private VBox orderToolsTrailer;
  @FXML
  private VBox fixedOrderPrepSection;
  @FXML
  private VBox fixedOrderCreationSection;
  @FXML
  private VBox fixedOrderToolsSection;
  @FXML
  private ImageView step1Graphic;
  @FXML
  private ImageView step2Graphic;
  @FXML
  private ImageView step3Graphic;

  private OrderEditController _orderEditor;


  /**
   * Either injected through setHostServices or fetched from the running Application the first time
   * a web page is opened.
   */
  private HostServices _hostServices;

  /**
   * Logs out only when asked to and only if someone is logged in, so the user must then log in
   * again for the new provider. The persona is set in both Config and BackendAPI so that both
   * agree. With dostart set, the start page reloads its provider-dependent content. The Boolean
   * flags are unboxed, so they must not be null.
   */
  private void _switchPersona(Config.Personas target, Boolean logout, Boolean dostart) {
    BackendAPI api = BackendAPI.getInstance();
    if (logout && api.isAuthenticated()) {
      api.logout();
    }
    Config.setPersona(target);
    BackendAPI.setPersona(target);

    if (dostart) {
      showStartPage();
    }
  }

  /**
   * Toggles between the two personas handled here; for any other current persona target stays null
   * and the method does nothing. Confirming switches with logout and a start-page reload.
   */
  private void _askSwitchPersona() {
    String targetName = "";
    Config.Personas target = null;

    if (Config.getPersona() == Config.Personas.BAY) {
      target = Config.Personas.BRI;
    } else if (Config.getPersona() == Config.Personas.BRI) {
      target = Config.Personas.BAY;
    }
    if (target != null) {
      targetName = Config.getProviderName(target);

      String msg = String.format("You are about to switch to '%s'.  If you are logged in, this will log you out, and you must log in with your '%s' credentials.  OK to proceed?", targetName, targetName);
      if (Alerts.Confirm(msg, "Change Provider?", "YES, DO IT", "NO, CANCEL")) {
        _switchPersona(target, true, true);
      }
    }
  }

  @FXML
  private void switchPersona(Event e) {
    _askSwitchPersona();
  }

  /**
   * Customer-service entry point. It resolves the folder holding the order's database archive and
   * the order's image folder, asking the user whenever the stored default is missing and saving
   * each new location in preferences. With an archive it opens a customer-service session on that
   * order; without one it imports the order's XML into the current database instead. Either way it
   * finishes in the order editor.
   */
  @FXML
  private void modifyLabOrder(Event e) {
    String sep = File.separator;
    Preferences pref = Preferences.userRoot().node("CSPrefs");
    String orderFolder = pref.get("CSOrderFolder", "");
    // On Windows an empty preference is replaced once with a default share path and saved, so
    // later runs read it straight from preferences.
    if (orderFolder.isEmpty() && SystemUtils.IS_OS_WINDOWS) {
      orderFolder = String.format("%s%sfileserver.example%srkive02%s2tb%sSave_XmlOrders", sep, sep, sep, sep, sep);
      pref.put("CSOrderFolder", orderFolder);
    }
    String imageFolder = pref.get("CSImageFolder", "");
    if (imageFolder.isEmpty() && SystemUtils.IS_OS_WINDOWS) {
      imageFolder = String.format("%s%simagestore.example%srawstore01%ss%sBufferset6", sep, sep, sep, sep, sep);
      pref.put("CSImageFolder", imageFolder);
    }

    String orderNumber = Alerts.Prompt("Order Number", "Please enter the order number", "Order # ", "");
    // An empty answer cancels the whole operation before any file is touched.
    if (orderNumber.isEmpty()) return;

    // The archive is expected to be "<folder><sep><number>_db.zip"; for example a folder of
    // D:\orders and an order number of 1234 give D:\orders\1234_db.zip.
    String dbarchivename = String.format("%s%s%s_db.zip", orderFolder, sep, orderNumber);
    File dbArchive = null;
    File archiveTestFile = new File(dbarchivename);
    if (!archiveTestFile.exists()) {
      // maybe xml orders aren't stored in the default order folder
      File testfile = Importer.selectOrderArchiveFolder();
      if (testfile == null) {
        return;
      } else {
        // check we have the folder instead of the single order
        orderFolder = testfile.getPath();
        // The user may pick the order's own folder rather than its parent; for example choosing
        // D:\orders\1234 for order 1234 ends in the number, so D:\orders is used and the archive
        // path becomes D:\orders\1234_db.zip.
        if (orderFolder.endsWith(orderNumber)) {
          orderFolder = testfile.getParent();
        }

        dbarchivename = String.format("%s%s%s_db.zip", orderFolder, sep, orderNumber);
        archiveTestFile = new File(dbarchivename);
      }
    }

    // dbArchive stays null unless an archive was found. The archive's parent folder is saved as
    // the new default so the next lookup succeeds without asking.
    if (archiveTestFile.exists()) {
      String dbarchivepath = archiveTestFile.getAbsolutePath();
      dbArchive = new File(dbarchivepath);
      pref.put("CSOrderFolder", dbArchive.getParent());
    }

    // Images are looked for in a subfolder named after the order number beneath the image base
    // folder.
    imageFolder = String.format("%s%s%s", imageFolder, sep, orderNumber);
    archiveTestFile = new File(imageFolder);
    if (!archiveTestFile.exists()) {
      // maybe images weren't saved to the default image folder
      File testfile = Importer.selectOrderImageFolder(orderNumber);
      if (testfile == null) {
        return;
      }
      // The chosen folder is the order's own image folder, so its parent is what gets saved as the
      // new base folder.
      imageFolder = testfile.getAbsolutePath();
      File imagePath = new File(imageFolder);
      pref.put("CSImageFolder", imagePath.getParent());
    }

    // Without an archive the lab's xml of the order is imported into this database instead.
    if (dbArchive == null) {
      // The chooser suggests "<number>.xml". Cancelling, or XML that cannot be read into an order,
      // ends the operation quietly.
      File xmlFile = Importer.selectOrderXmlFile(orderNumber + ".xml");
      com.cymefen.SportsEventsPlus.Model.xmlorder.Order xorder = xmlFile == null ? null : com.cymefen.SportsEventsPlus.Model.xmlorder.XmlFileHandler.readXmlFile(xmlFile);
      if (xorder == null) return;
      try {
        Importer importer = new Importer(xmlFile.getPath(), imageFolder, xorder);
        // The import creates a new order and returns its internal id. The XML path and the
        // importer's image map path are recorded against that id before the editor opens it.
        long importedId = importer.doImport();
        new StorageModel().setImportInfo(importedId, xmlFile.getAbsolutePath(), importer.getImageMapPath());
        _doEditOrder(importedId);
      } catch (Exception ex) {
        AppLogger.exception(ex);
        Alerts.Error("The order could not be imported: " + ex.getMessage());
      }
      return;
    }

    long ordernumberLong = Long.parseLong(orderNumber);
    // open returns true only when the session on the archive could be started; the order is then
    // looked up by its lab order number, not by an internal id.
    if (CustomerServiceModel.open(dbarchivename, ordernumberLong, imageFolder)) {
      OrderStorage orders = new OrderStorage();
      Order ord = orders.getBriOrder(ordernumberLong);
      if (ord != null) {
        // The order's status is set to Sent, and its current status is passed alongside it.
        orders.setOrderStatus(ord.getOrderId(), Order.StatusCode.Sent.toString(), ord.getStatus().toString());
        BatchStorage batches = new BatchStorage();
        BatchModel batch = batches.getBatch(ord.getBatchRef());
        if (batch != null) {
          BackendAPI api = BackendAPI.getInstance();
          long customer = batch.getCustomernum();
          // A stored customer number of 0 means the batch has none, so the user is asked for one.
          // Prefixing "0" makes an empty answer parse as 0, while "42" becomes "042", which is 42.
          if (0 == customer) {
            String cnumber = Alerts.Prompt("Customer Number", String.format("Please enter the %s for %s", "Customer Number", orderNumber), "Customer Number", "");
            customer = Long.parseLong("0" + cnumber);
          }
          // Paired with popCustomerNumber in CustomerServiceModel.close.
          api.pushCustomerNumber(customer);
        }

        _doEditOrder(ord.getOrderId());
      }
    }

  }

  @FXML
  private void endModifyLabOrder(Event e) {
    // Ends the customer-service session that modifyLabOrder opened.
    CustomerServiceModel.close();
  }

  /**
   * Parses a list such as "WALLET=2|8X10=1" into package and quantity pairs. Pieces split on '|'
   * that do not have exactly one '=' are ignored, names are matched against the order's packages
   * without regard to case, names with no match are dropped, and a name matching several packages
   * adds an entry for each of them.
   */
  private List<PackageModel.PackageWithQuantity> _parsePackages(String pkglist, List<PackageModel.Package> orderPackages) {
    List<PackageModel.PackageWithQuantity> packages = new LinkedList<>();
    for (String bit : pkglist.split("\\|")) {
      String[] parts = bit.split("=");
      if (parts.length == 2) {
        for (PackageModel.Package pkg : orderPackages) {
          if (pkg.getName().toUpperCase().equals(parts[0].toUpperCase())) {
            packages.add(new PackageModel.PackageWithQuantity(pkg, Integer.parseInt(parts[1])));
          }
        }
      }
    }

    return packages;
  }

  @FXML
  private void importCSV(Event event) {
    // The import writes to whichever order id is typed, so it sits behind an explicit developer
    // confirmation.
    if (Alerts.Confirm("This is a developer only feature.  If you are seeing this and you're not a developer, it is an error and should be reported.  Using it under any circumstances will very likely destroy your database.  Are you a developer?", "WARNING", "YES", "NO!   RuN AWAY!")) {
      String ordernumString = Alerts.Prompt("Import CSV", "Import to which order ID (internal, NOT a BRI order number)", "Order ID", "");
      if (ordernumString.length() > 0) {
        // Prefixing "0" keeps the parse from failing on an empty string, and the check below skips
        // any id that is not positive.
        long ordernumber = Long.parseLong("0" + ordernumString);
        if (ordernumber > 0) {
          FileChooser fileChooser = new FileChooser();
          fileChooser.setTitle("Open CSV");
          fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("CSV Files", "*.csv"), new FileChooser.ExtensionFilter("All Files", "*.*"));
          File csvfile = fileChooser.showOpenDialog(WindowPositioner.getPrimaryStage());
          if (null != csvfile) {
            importCsvFile(ordernumber, csvfile);
          }
        }
      }
    }
  }

  /**
   * Reads the developer CSV (Image, Name, "PKG=QTY|PKG=QTY") into the order: names each image's
   * person and sets its frame's packages.
   */
  private void importCsvFile(long ordernumber, File csvfile) {
    Reader in = null;
    CSVParser parser = null;
    try {
      OrderStorage orders = new OrderStorage();
      ImageStorage images = new ImageStorage();
      IndividualStorage persons = new IndividualStorage();
      FrameStorage frames = new FrameStorage();
      Order order = orders.getOrder(ordernumber);
      PackageStorage packageStore = new PackageStorage();
      // Package names in the CSV are resolved only against the package set attached to the target
      // order.
      List<PackageModel.Package> orderPackages = packageStore.getPackageSet(order.getPackageSetRef());
      in = new FileReader(csvfile.getAbsolutePath());
      // withHeader names the three columns so each record can be read by column name. The file's
      // first line is not skipped by this format, so it is read as a data row like any other.
      parser = new CSVParser(in, CSVFormat.EXCEL.withHeader("Image", "Name", "Packages"));
      for (CSVRecord record : parser) {
        String imageName = record.get("Image");
        String playerName = record.get("Name").toUpperCase();
        String packagesOrdered = record.get("Packages").toUpperCase();
        // Rows with no image name are skipped silently, while a named image that cannot be found
        // raises an error alert and the import moves on to the next row.
        if (imageName.isEmpty()) continue;

        List<PackageModel.PackageWithQuantity> packages = _parsePackages(packagesOrdered, orderPackages);
        ImageModel.Image img = images.getImageByFileName(ordernumber, imageName);
        if (null == img) {
          Alerts.Error("Image not found for " + imageName);
          continue;
        }
        IndividualModel.Individual person = img.getIndividual();
        // An image that has no person yet gets a new one. The person is stored before its id is
        // linked to the image, both on the object and in storage.
        if (null == person) {
          person = new IndividualModel.Individual();
        }
        person.setName(playerName);
        persons.putIndividual(person);
        img.setPersonRef(person.getId());
        images.setImagePersonReference(img.getId(), person.getId());

        // The frame for the individual image is updated in place. When the image belongs to a
        // group, the frame also points at that group's image, and its package list is then
        // replaced with the parsed packages.
        FrameModel.Frame frame = frames.getFrameForIndividualImage(img.getId(), ordernumber);
        frame.setIndividualImageRef(img.getId());
        if (img.getGroupRef() > 0) {
          frame.setGroupImageRef(images.getImageByGroup(img.getGroupRef(), ordernumber).getId());
        }
        frames.putFrame(frame);
        frames.putFramePackages(frame.getId(), packages);
      }
    } catch (java.lang.Exception e) {
      // Any exception stops the remaining rows and shows a single alert; rows already written by
      // the storage calls above are not undone here.
      Alerts.Error("Import failed!");
    } finally {
      // The parser and the reader are closed in separate try blocks, so a failure closing one does
      // not stop the other from being closed.
      try {
        if (null != parser) parser.close();
      } catch (java.lang.Exception e) {
        AppLogger.exception(e);
      }
      try {
        if (null != in) in.close();
      } catch (java.lang.Exception e) {
        AppLogger.exception(e);
      }
    }
  }

  @FXML
  private void askClearCart(Event event) {
    // Only takes orders out of the cart; the cart button is refreshed straight afterwards so its
    // count matches.
    OrderStorage orders = new OrderStorage();
    if (orders.countOrdersInCart() > 0) {
      if (Alerts.Confirm("This just removes orders from your cart so you can do further editing of the order (nothing is deleted, just removed from the cart).  OK to proceed?", "Clear Cart", "YES", "NO")) {
        orders.clearCart();
        updateCart();
      }
    } else {
      Alerts.Info("There are no orders currently in your cart");
    }
  }

  @FXML
  private void askClearUploads(Event event) {
    OrderStorage orders = new OrderStorage();
    List<Long> uploads = orders.getUploadableOrderNumbers();
    long waiting = uploads.size();
    if (waiting > 0) {
      if (Alerts.Confirm("This will mark all orders waiting to send as if they have been sent.  OK to proceed?", "Clear Upload Queue", "YES", "NO")) {
        for (long oid : uploads) {
          // Each queued order is marked with status "S" directly, and nothing is uploaded. The
          // indicator is then refreshed in its not-sending state.
          orders.setOrderStatus(oid, "S", null);
        }
        updateUploadsIndicator(false);
      }
    } else {
      Alerts.Info("There are no orders waiting to send.");
    }
  }

  @FXML
  private void askOpenDatabase(Event event) {
    if (Alerts.Confirm("This will open a different database.  Changes you make *ARE* saved to this database, but this does not replace your master database, and you will return to your master database upon restarting the software.  OK to proceed?", "Open Database", "YES", "NO")) {
      FileChooser fileChooser = new FileChooser();
      fileChooser.setTitle("Open Database");
      fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("Database Files", "*.h2.db"), new FileChooser.ExtensionFilter("Old Database Files", "*.mv.db"), new FileChooser.ExtensionFilter("All Files", "*.*"));
      // The chosen file is handed to changeDatabase by absolute path. A failure is logged and
      // reported, leaving the current database in use.
      File dbfile = fileChooser .showOpenDialog(WindowPositioner.getPrimaryStage());
      if (null != dbfile) {
        try {
          StorageModel model = new StorageModel();
          model.changeDatabase(dbfile.getAbsolutePath());
        } catch (java.lang.Exception e) {
          AppLogger.exception(e);
          Alerts.Info("An error has occurred, and opening the database has been cancelled.  You are still using your master database.");
        }
      } else {
        Alerts.Info("Open database cancelled.  You are still using your master database.");
      }
    }
  }

  @FXML
  public void askReturnToMasterDatabase(Event event) {
    // In a customer-service session, closing that session is how the master database comes back;
    // otherwise changeDatabase is called. Only a true result from either path reaches the start
    // screen and sets changed.
    if (Alerts.Confirm("This will reopen your master database.  OK to proceed?", "Open Database", "YES", "NO")) {
      boolean changed = false;
      try {
        StorageModel model = new StorageModel();
        if (CustomerServiceModel.isActive()) {
          if (CustomerServiceModel.close()) {
            doStartScreen();
            changed = true;
          }
        } else if (model.changeDatabase("")) {
          // go to the start screen so we get new orders on the screen
          doStartScreen();
          changed = true;
        }
      } catch (java.lang.Exception e) {
        AppLogger.exception(e);
      }
      // changed stays false both when the switch returns false and when it throws, so both cases
      // end with the same message.
      if (!changed) {
        Alerts.Info("An error has occurred, and opening the database has been cancelled.  Your database was not changed");
      }
    } else {
      Alerts.Info("Open database cancelled.  Your database was not changed.");
    }
  }

  @FXML
  private void doReports(Event event) {
    // Stops here unless requireLogin ends with the user logged in.
    if (!requireLogin()) {
      return;
    }

    try {
      ReportsDialog dlg = new ReportsDialog();
      dlg.showAndWait();
    } catch (java.lang.Exception e) {
      AppLogger.exception(e);
      Alerts.Error("An error occurred loading the reports.  Please restart and retry.");
    }
  }

  @FXML
  private void doSendSavedOrder(Event event) {
    if (!requireLogin()) {
      return;
    }

    try {
      // Reviews saved orders. The resend callback refreshes the cart, shows it after
      // authenticating, and then offers to send; once the dialog closes the send offer is made
      // again, and _askingSend keeps the two prompts from stacking.
      SentOrderReviewDialog dlg = new SentOrderReviewDialog("N", "Saved Orders", "C");
      dlg.onResend(() -> {
        updateCart();
        authenticateAndShowCart();
        askSendOrders();
      });
      dlg.showAndWait();
      askSendOrders();
    } catch (java.lang.Exception e) {
      AppLogger.exception(e);
      Alerts.Error("A problem occurred sending the order.  Please restart and try again.");
    }
  }

  @FXML
  private void navExpand(Event event) {
    if (_pinNavigation) return;
    // Ignored while the start screen has pinned the navigation open.
    navigationPanelFloating.setVisible(true);
  }

  @FXML
  private void clearCaches(Event event) {
    if (Alerts.Confirm("This will clear all cached images and will require an internet connection to refresh images while you work.  Are you sure you want to do this?", "Clear Cache", "YES", "NO")) {
      StorageModel storage = new StorageModel();
      // Cached images are dropped immediately, and refreshing them afterwards needs a network
      // connection.
      storage.clearCache();
      Alerts.Info("Caches have been cleared.  For best results, we recommend you close and restart this software now.");
    }
  }

  @FXML
  private void showUploads(Event event) {
    showUploadManager();
    askSendOrders();
  }


  /**
   * Shrinks both navigation containers to 50 pixels and hides the floating panel; doStartScreen
   * later restores the fixed container to 290 pixels.
   */
  private void _navCollapse() {
    // don't collapse the navigation if we've pinned it open
    if (_pinNavigation) return;
    navigationPanelFloating.setVisible(false);
    navigationPanelFixed.setPrefWidth(50);
    navigationPanelFixedContainer.setPrefWidth(50);
    navigationPanelFixed.setMinWidth(50);
    navigationPanelFixedContainer.setMinWidth(50);
  }
  @FXML
  private void navCollapse(MouseEvent mouseEvent) {
    _navCollapse();
  }

  @FXML
  private void showStartPage() {
    // FXML-facing alias for doStartScreen, also used as a callback by the package designer and the
    // delete flow.
    doStartScreen();
  }

  @FXML
  private void editContactInfo() {
    if (!requireLogin()) {
      return;
    }
    Alerts.Info("Please note that account information changes you make here will update your master account information at " + Config.getLabName(), "NOTICE");
    Main.getInstance();
    BackendAPI api = BackendAPI.getInstance();
    // authenticate returns the customer number, and 0 means no one is logged in, so no dialog is
    // shown. Saving and cancelling both simply close the dialog.
    long customer = api.authenticate();
    if (0 != customer) {
      try {
        DraggableDialog dlg = new DraggableDialog(800, 600);
        AccountInfoController content = new AccountInfoController(customer);
        content.onCancel(() -> {
          dlg.close();
        });
        content.onSave(() -> {
          dlg.close();
        });
        dlg.setContent(content);
        dlg.hideButtons();
        dlg.showAndWait();
      } catch (java.lang.Exception e) {
        AppLogger.exception(e);
        Alerts.Error("An error occurred displaying account information.  Please restart and retry.");
      }
    }
  }

  @FXML
  private void openBriWebPage(Event event) {
    // Host services are fetched from the running Application only when none were injected; if they
    // are still null, nothing opens.
    if (null == _hostServices) {
      Application app = Main.getApplication();
      _hostServices = app.getHostServices();
    }

    if (null != _hostServices) {
      _hostServices.showDocument(Config.getPublicWebServer());
    }
  }

  @FXML
  private void openContactUs(Event event) {
    if (null == _hostServices) {
      Application app = Main.getApplication();
      _hostServices = app.getHostServices();
    }

    if (null != _hostServices) {
      _hostServices.showDocument(Config.getSupportUrl());
    }
  }

  @FXML
  private void doDesignEnvelopes(Event event) throws java.lang.Exception {
    if (!requireLogin()) {
      return;
    }

    // The selector is reset so that the menu always starts a fresh envelope, unlike the order
    // editor's callback in initialize, which sets an order id and calls designEnvelopes directly.
    _envelopeImageSelector.reset();
    designEnvelopes();
  }

  /**
   * Shows the envelope selector, clears the activity label and unpins the navigation before
   * collapsing it.
   */
  private void designEnvelopes() {
    currentActivityLabel.setText("");
    setContent(rightPanel, _envelopeImageSelector, _envelopeImageSelector);
    _pinNavigation = false;
    navCollapse(null);
  }

  @FXML
  private void doEditSavedOrder(Event event) {
    if (!requireLogin()) {
      return;
    }

    // An order number of 0 makes the editor ask the user which saved order to open.
    _doEditOrder(0);
  }
  @FXML
  private void doManagePackages(Event event) {
    if (!requireLogin()) {
      return;
    }

    // FormCache hands back the view for the cached controller, or null if it cannot be loaded, in
    // which case the current screen stays.
    Parent designer = FormCache.getComponent("fxml/packageDesigner.fxml", "Package Designer", _packageController);
    if (null != designer) {
      _pinNavigation = false;
      // The designer is given the header label so it can show its own activity text, and
      // refreshActivity updates that text before the designer appears.
      _packageController.setActivityLabel(currentActivityLabel);
      _packageController.refreshActivity();
      setContent(rightPanel, designer, _packageController);
      navCollapse(null);
    }
  }

  @FXML
  private void doQueueOrders(Event event) {
    Alerts.Error("Sorry, this feature is not implemented yet.");
  }

  @FXML
  private void doStartExpressOrder(Event event) {
    if (!requireLogin()) {
      return;
    }

    String msg;
    msg = "Express orders automatically set cropping and mark images as groups.  To use it, you must:\n";
    msg += "1. Make sure all your images are rotated 'heads up'\n";
    msg += "2. Make a sub-folder in your image folder named 'Groups'\n";
    msg += "3. Move all your group images into the Groups sub-folder.\n\n";
    msg += "Click 'Yes' to accept and take responsibility for correct cropping.\n\n";
    msg += "Do you want to continue?\n\n";
    if (Alerts.Confirm(msg, "Express Ordering", "YES", "NO")) {
      // The express flag makes the editor set cropping automatically and treat the images in the
      // Groups subfolder as group shots.
      startNewOrder(true);
    }
  }

  @FXML
  private void doStartNewReorder(Event event) {
    if (!requireLogin()) {
      return;
    }

    long reorderFrom = 0;
    try {
      // The dialog lists orders with status "S". Selecting one confirms, then runs the reorder
      // behind the please-wait indicator.
      SelectSingleOrderDialog dlg = new SelectSingleOrderDialog("S", "Select the Sent Order you want to start a Reorder from", "START REORDER");
      dlg.onSelect((orderNumber) -> {
        OrderStorage orders = new OrderStorage();
        if (Alerts.Confirm(String.format("Start a new reorder from '%s'?", orders.getOrderName(orderNumber)), "Confirm reorder", "YES", "NO")) {
          Alerts.showPleaseWait();
          long newOrder = 0;
          boolean failed = false;
          try {
            // reorder returns the new order's id; it stays 0 on an exception, so the editor opens
            // only when a new order was really created.
            newOrder = orders.reorder(orderNumber);
          } catch (java.lang.Exception e) {
            AppLogger.exception(e);
            failed = true;
          }
          Alerts.hidePleaseWait();
          if (failed) {
            Alerts.Error("An error occurred creating the reorder.  Please restart and retry.");
          }
          // The selection dialog is closed through runLater so the close happens after this
          // callback has returned.
          Platform.runLater(() -> {
            dlg.close();
          });
          if (newOrder > 0) {
            _doEditOrder(newOrder, true);
          }
        }
      });
      dlg.showAndWait();
    } catch (java.lang.Exception e) {
      AppLogger.exception(e);
      Alerts.Error("An error occurred starting the reorder.  Please restart and retry.");
    }
  }

  private void _doEditOrder(long ordernumber) {
    _doEditOrder(ordernumber, false);
  }

  /**
   * Shows the cached order editor and unpins and collapses the navigation. An order number of 0
   * asks the user to pick an order, and any other number opens that order directly, as a reorder
   * when isReorder is set.
   */
  private void _doEditOrder(long ordernumber, boolean isReorder) {
    Parent editor = FormCache.getComponent("fxml/OrderEditor.fxml", "Order Editor", _orderEditor);
    if (null != editor) {
      _pinNavigation = false;
      setContent(rightPanel, editor, _orderEditor);
      navCollapse(null);
      currentActivityLabel.setText("");
      if (0 == ordernumber) {
        _orderEditor.askEditOrder();
      } else {
        _orderEditor.editOrder(ordernumber, isReorder);
      }
    }
  }

  /**
   * Shows the checkout in a dialog that is 800 wide and 80 pixels shorter than the usable screen
   * height, so on a 1040-pixel visual area it is 960 high. Placing the order closes the dialog and
   * starts sending, while an emptied cart just closes it.
   */
  private void showCart() {
    OrderStorage orders = new OrderStorage();
    long cartcount = orders.countOrdersInCart();
    if (0 == cartcount) {
      Alerts.Info("There are no orders in your cart yet.");
    } else {

      Rectangle2D primaryScreenBounds = Screen.getPrimary().getVisualBounds();
      int height = (int) (primaryScreenBounds.getHeight() - 80);

      try {
        DraggableDialog dlg = new DraggableDialog(800, height);
        CheckoutController checkout = new CheckoutController();
        checkout.setPersona(Config.getPersona());

        dlg.setTitle("");
        dlg.hideButtons();
        dlg.setContent(checkout);
        checkout.onPlaceOrder(() -> {
          // we're going to send orders now; hide the cart
          dlg.close();
          sendOrders();
        });

        checkout.onCartEmptied(() -> {
          // hide the cart if the cart has no orders
          dlg.close();
        });

        dlg.showAndWait();
        // On cancel the checkout's defaults are saved, and every order with status "C" is taken
        // back out of the cart so it can still be edited.
        if (dlg.isCancelled()) {
          checkout.saveDefaults();
          // we're not sending orders; remove the orders that were 'in the cart' from the cart.
          List<OrderSummary> incart = orders.getOrderSummaries("C", null);
          for (OrderSummary order : incart) {
            orders.removeOrderFromCart(order.getOrderNumber());
          }
        }
      } catch (java.lang.Exception e) {
        AppLogger.exception(e);
        Alerts.Error("An error occurred loading the cart.  Please restart and retry.");
      }
      // Returns to the start screen whether the cart was sent, cancelled or failed to load.
      doStartScreen();
    }
  }

  private void showUploadManager() {
    try {
      // A single upload manager is kept, so every later show, send and shutdown check uses the
      // same instance.
      if (null == _uploadManager) {
        _uploadManager = new OrderUploadManager();
      }
      _uploadManager.show();
    } catch (java.lang.Exception e) {
      Alerts.Error("Unable to show transfer window.");
    }
  }


  /**
   * Save any pending changes in the app to the repository once the user has requested to close
   * @return always true
   */
  public boolean save() {
    boolean result = true;
    // _nowShowing can match only one of the two controllers, so at most one of these saves runs on
    // each call.
    if (_nowShowing == _orderEditor && null != _orderEditor) {
      result = _orderEditor.save();
    }
    // the package designer is only saved if the order editor save succeeded
    if (result && _nowShowing == _packageController && null != _packageController) {
      _packageController.save();
    }
    return true;
  }

  /**
   * Determine if we're ready to close?
   * @return true if we are, false if the application should not be closed at this point
   */
  public boolean canClose() {
    // The package designer's answer is what gets returned; the upload prompt can only veto closing
    // by returning false early.
    boolean result = true;
    if (null != _packageController) {
      result = _packageController.canClose();
    }
    if (null != _uploadManager) {
      // if we're uploading, ask the user what to do.
      if (_uploadManager.isBusy()) {
        if (!Alerts.Confirm("Order uploads are in progress!  Are you sure you want to exit?  (Uploads can be resumed the next time you start Sports & Events Plus).", "Warning", "YES, EXIT NOW", "NO, KEEP UPLOADING")) {
          return false;
        }
      }
      // Once the user has agreed to exit, the upload window is hidden and the manager is stopped,
      // even if the package designer then prevents closing.
      if (_uploadManager.isVisible()) {
        _uploadManager.hide();
      }
      _uploadManager.stop();
    }
    return result;
  }

  /**
   * Called right before application exit.
   * @return true if successful; false otherwise.
   */
  public boolean stop() {
    return true;
  }

  private void sendOrders() {
    // if there's any orders not already sent, send them.
    OrderStorage orders = new OrderStorage();
    // Nothing is shown when no order can be uploaded.
    if (0 == orders.getUploadableOrderNumbers().size()) {
      return;
    }

    showUploadManager();

    // Both callbacks passed to the manager refresh the indicator in its sending state, which is
    // the green icon.
    _uploadManager.sendOrders(
      (long number) -> updateUploadsIndicator(true),
      (long number) -> updateUploadsIndicator(true)
    );
  }

  private void updateCart() {
    OrderStorage orders = new OrderStorage();
    long cartcount = orders.countOrdersInCart();
    // The button shows the number of orders in the cart, and both the button and its icon are
    // hidden when that number is zero.
    cartbutton.setText(String.format("%d", cartcount));

    // if there are no orders in the cart, hide it.
    cartbutton.setVisible(cartcount > 0);
    cartImage.setVisible(cartcount > 0);
  }

  private void startNewOrder(boolean isExpress) {
    Parent editor = FormCache.getComponent("fxml/OrderEditor.fxml", "Order Editor", _orderEditor);
    if (null != editor) {
      _pinNavigation = false;
      setContent(rightPanel, editor, _orderEditor);
      navCollapse(null);
      // startNewOrder returns the new order's id, and a value of 0 or less means no order was
      // started, so the start screen is shown again.
      long orderId = _orderEditor.startNewOrder(isExpress);
      if (orderId <= 0) {
        doStartScreen();
      }
    }
  }

  @FXML
  private void doStartRegularOrder(Event event) {
    startNewOrder(false);
  }

  @FXML
  private void reviewSentOrders(Event event) {
    _reviewSentOrders();
  }

  @FXML
  private void uploadsClicked(Event event) {
    // With no manager yet, or with one that is idle, clicking offers to send the queued orders;
    // during an active upload it just shows the upload window again.
    if (null == _uploadManager) {
      askSendOrders();
    } else {
      if (! _uploadManager.isBusy()) {
        // no active upload; force the send dialog
        askSendOrders();
      } else {
        _uploadManager.show();
      }
    }
  }

  private void _reviewSentOrders() {
    try {
      // Lists orders with status "S" in mode "R". A resend refreshes the cart and offers to send,
      // and the offer is made once more when the dialog closes.
      SentOrderReviewDialog dlg = new SentOrderReviewDialog("S", "Sent Orders", "R");
      dlg.onResend(() -> {
        updateCart();
        askSendOrders();
      });
      dlg.showAndWait();
      askSendOrders();
    } catch (java.lang.Exception e) {
      AppLogger.exception(e);
      Alerts.Error("A problem occurred loading orders to review.  Please restart and retry");
    }
  }

  public void setHostServices(HostServices services) {
    _hostServices = services;
  }

  public void setRoot(Parent root) {
    // initialize later overwrites this field with rightPanel's parent.
    this.root = root;
  }

  /**
   * Holds the controller whose view is in the right panel. The comparisons are by identity, which
   * is why every screen switch passes the matching controller object.
   */
  private Object _nowShowing = null;
  /**
   * A null view is ignored and the current screen stays. Leaving the order editor saves it first,
   * even when the editor is being shown again, and leaving the start screen cancels its loading.
   * The new view is set to grow both ways so it fills the panel.
   */
  private void setContent(VBox panel, Parent content, Object controller) {
    if (null != content) {
      if (_nowShowing == _orderEditor) _orderEditor.save();
      // maybe we should dispose from cache?
      if (_nowShowing == _startScreen) _startScreen.cancelLoading();
      _nowShowing = controller;
      VBox.setVgrow(content, Priority.ALWAYS);
      HBox.setHgrow(content, Priority.ALWAYS);
      panel.getChildren().clear();
      panel.getChildren().add(content);
    }
  }

  @FXML
  private void authenticateAndShowCart() {

    OrderStorage orders = new OrderStorage();
    long cartcount = orders.countOrdersInCart();
    // An empty cart is reported before any login is attempted.
    if (0 == cartcount) {
      Alerts.Info("There are no orders in your cart yet.");
      return;
    }
    BackendAPI api = BackendAPI.getInstance();
    if (! api.isAuthenticated()) {
      api.authenticate();
    }
    // The cart opens only if login succeeded, whether the user was already logged in or has just
    // logged in here.
    if (api.isAuthenticated()) {
      showCart();
    }
  }

  @FXML
  private void loginNow() {
    // The links are refreshed both before and after, so the header is correct before any login
    // dialog appears and once the result is known.
    updateLoginLinksAndLogo();
    BackendAPI api = BackendAPI.getInstance();
    if (api.isAuthenticated()) {
      if (Alerts.Confirm("You are already logged in.  Do you want to log out?", "Confirm log out", "YES, LOG ME OUT", "NO, STAY LOGGED IN")) {
        api.logout();
      }
    } else {
      // After a login attempt the persona is synced to the provider the backend reports, which
      // also reloads the start page.
      api.authenticate();
      // update the persona info with the current persona
      _switchPersona(api.getProvider(), false, true);
      doStartScreen();
    }
    updateLoginLinksAndLogo();
  }

  private void updateLoginLinksAndLogo() {
    // Everything runs on the FX thread. Logos are reloaded from the paths Config gives for the
    // current persona, scaled to fit 577x93 or 300x300 with the aspect ratio kept.
    Platform.runLater(() -> {
      // also check here if we need a brand change
      String ipath = MasterFormController.class.getResource(Config.getLogoImagePath()).toString();
      if (logoImage1 != null) {
        logoImage1.setImage(new Image(ipath, 577, 93, true, true));
      }
      if (logoImage2 != null) {
        logoImage2.setImage(new Image(ipath, 577, 93, true, true));
      }
      String ipath2 = MasterFormController.class.getResource(Config.getSepLogoImagePath()).toString();
      if (mainLogo200 != null) {
        mainLogo200.setImage( new Image(ipath2, 300, 300, true, true));
      }

      // The two header logos are shown only while a user is logged in.
      logoImage1.setVisible(BackendAPI.getInstance().isAuthenticated());
      logoImage2.setVisible(BackendAPI.getInstance().isAuthenticated());

      // The link text is left unchanged while this pane is not visible.
      if (!isVisible()) return;

      BackendAPI api = BackendAPI.getInstance();
      if (api.isAuthenticated()) {
        if (loginLinkSmall != null) loginLinkSmall.setText("LOGGED IN");
        if (loginLinkLarge != null) loginLinkLarge.setText("LOGGED IN");
      } else {
        if (loginLinkSmall != null) loginLinkSmall.setText("LOG IN NOW");
        if (loginLinkLarge != null) loginLinkLarge.setText("LOG IN NOW");
      }
    });
  }

  /**
   * Runs on the FX thread. If any order can be uploaded, the indicator shows the count with a
   * green icon while sending and a red one otherwise; with none left, it is hidden.
   */
  private void updateUploadsIndicator(boolean sending) {
    updateLoginLinksAndLogo();
    Platform.runLater(() -> {
      // if there are unsent orders then the uploads indicator is shown.
      OrderStorage orders = new OrderStorage();
      int count = orders.getUploadableOrderNumbers().size();
      if (count > 0) {
        ImageStorage images = new ImageStorage();
        uploadsIndicatorBox.setVisible(true);
        String imageToUse = sending ? "/images/cloudupGreen.png" : "/images/cloudupRed.png";
        uploadsImage.setImage(new Image(getClass().getResource(imageToUse).toString(), 50, 50, true, true));
        if (null != uploadsButton) {
          uploadsButton.setText("" + count);
        }
      } else {
        uploadsIndicatorBox.setVisible(false);
      }
    });
  }
  /**
   * Set while a send prompt is queued or open, so repeated calls from dialogs and screen changes
   * do not stack several prompts.
   */
  private boolean _askingSend = false;

  /**
   * Counts the uploadable orders that the upload manager is not already sending; for example, with
   * 3 uploadable orders and 1 of them in progress, the prompt reads "You have 2 orders waiting to
   * send.  Send them now?".
   */
  private void askSendOrders() {
    if (_askingSend) return;
    try {
      OrderStorage orders = new OrderStorage();
      List<Long> possible = orders.getUploadableOrderNumbers();
      List<Long> ready = new ArrayList<>();

      for (long onumber : possible) {
        boolean isUploading = false;

        if (null != _uploadManager && _uploadManager.isSendingOrder(onumber)) {
          isUploading = true;
        }

        if (! isUploading) {
          ready.add(onumber);
        }
      }

      // if there's unsent orders that aren't queued to send, ask to send them.
      int waiting = ready.size();
      if (waiting > 0) {
        _askingSend = true;

        Platform.runLater(() -> {
          updateUploadsIndicator(false);
          // The question is asked only while this pane is visible and Alerts allows a new alert;
          // otherwise only the indicator is refreshed.
          if (isVisible() && Alerts.canShowAlerts()) {
            if (Alerts.Confirm(String.format("You have %d orders waiting to send.  Send %s now?", waiting, waiting > 1 ? "them" : "it"), "Orders Ready to Send", "YES", "NO")) {
              _askingSend = false;
              sendOrders();
            }
          }
          _askingSend = false;
        });
      }
    } catch (java.lang.Exception e) {
      ;
    }
  }

  /**
   * Makes at most two login attempts: one automatic and one more if the user picks Retry. On
   * success the persona is synced without reloading the page, and the start screen content is
   * rebuilt because it depends on the provider. The result is the final login state.
   */
  private Boolean requireLogin() {
    try {
      if (! BackendAPI.getInstance().isAuthenticated()) {
        loginNow();
        if (! BackendAPI.getInstance().isAuthenticated()) {
          if (Alerts.Confirm("You must log in before using the software.  Do you want to retry, or close the software?", "Login Required", "Retry", "Close")) {
            loginNow();
          }
        }
        // This block runs only after a fresh login here; a user who was already logged in skips
        // it.
        if (BackendAPI.getInstance().isAuthenticated()) {
          // update the persona to match the login data
          _switchPersona(BackendAPI.getInstance().getProvider(), false, false);

          // force a reload of the start screen content, as content varies by provider
          _startScreen.initialize();
          updateLoginLinksAndLogo();
        }
      }
      // If login still failed after both attempts, the application is asked to exit. The method
      // still returns false, so callers stop what they were doing.
      if (! BackendAPI.getInstance().isAuthenticated()) {
        // if still not authenticated after two tries, close the app.
        Platform.exit();
      }
    } catch (Exception e) {}
    return BackendAPI.getInstance().isAuthenticated();
  }

  /**
   * The customer number last seen by doStartScreen, as a string; it starts at "0" so the first
   * logged-in customer counts as a change.
   */
  private String _lastCustomer = "0";

  /**
   * Set only while the queued start-screen work runs. The static themes flag lets only one cache
   * refresh thread run at a time.
   */
  private boolean _initializing = false;
  private static boolean _initializingThemes = false;

  /**
   * Rebuilds the start screen on the FX thread. It widens and pins the navigation, shows the start
   * view, tries a silent login when the user chose to stay logged in, and initializes the start
   * screen exactly once. It then refreshes the cart and upload indicators, asks for login and for
   * sending while visible, and shows the customer-service menu to qualifying users. Cache
   * refreshes are started on a background thread.
   */
  private void doStartScreen() {
    currentActivityLabel.setText("");

    if (_initializing) return; // this method happens too much.  hold a lock until we're done.
    // ensure ui updates occur on the UI thread
    Platform.runLater(() -> {
      AppLogger.info("Loading main screen");

      _initializing = true;
      try {
        FormCache.MasterController = this;

        boolean updateThemeSelector = false;
        boolean initialized = false;  // prevent overinitializing

        // reset the UI
        navigationPanelFixedContainer.setPrefWidth(290);
        navigationPanelFixedContainer.setMinWidth(290);
        navigationPanelFloating.setVisible(true);
        navigationPanelFloating.setOpacity(1.0);
        navigationPanelFixed.setOpacity(1.0);

        // This is done before _pinNavigation is set, because setContent has to compare against the
        // screen being replaced.
        setContent(rightPanel, FormCache.getComponent("fxml/startscreen.fxml", "Welcome Screen", _startScreen), _startScreen);
        _pinNavigation = true;

        AppLogger.info("Checking login");
        try {
          final String NODE_ID = "BRI_Account";
          Preferences prefs = Preferences.userRoot().node(NODE_ID);
          // maybe the user opted not to store their credentials, but do stay logged in
          if (prefs.getBoolean("SLI", false)) {
            // attempt to log in, without asking for auth, as we may have a cached credential
            BackendAPI api = BackendAPI.getInstance();
            // The silent login is attempted only when the "SLI" preference is set. Any cached
            // credential may then be used without prompting.
            if (! api.isAuthenticated()) {
              AppLogger.info("Logging in");
              api.authenticate();
            }
            if (api.isAuthenticated()) {
              // update the persona from the login data
              _switchPersona(api.getProvider(), false, false);
              // force a reload of the start screen content, as content varies by provider
              _startScreen.initialize();
              initialized = true;
              updateLoginLinksAndLogo();
            }
          }
          // A change of logged-in customer, for example from "0" to a real number after logging
          // in, marks the theme caches for rebuilding on the background thread.
          if (!BackendAPI.getCustomerNumberIfLoggedIn().equals(_lastCustomer)) {
            // if this value has changed, make sure the theme caches are refreshed
            updateThemeSelector = true;
            _lastCustomer = BackendAPI.getCustomerNumberIfLoggedIn();
          }
        } catch (java.lang.Exception e) {
          AppLogger.exception(e);
        }

        // Skipped when the login branch already initialized the start screen, so it is not loaded
        // twice.
        if (! initialized) { _startScreen.initialize(); }

        // and the cart button
        AppLogger.info("Updating uploads and cart UI");
        updateUploadsIndicator((null != _uploadManager && _uploadManager.isBusy()));
        updateCart();
        if (isVisible()) {
          AppLogger.info("Requiring login");
          requireLogin();
          askSendOrders();
          updateLoginLinksAndLogo();
        }

        boolean showcs = false;

        // The customer-service menu is shown only to a logged-in user for whom
        // BackendAPI.isBriUser is true.
        if (BackendAPI.getInstance().isAuthenticated() && BackendAPI.isBriUser()) {
          showcs = true;
        }
        csmenu.setVisible(showcs);

        if (!_initializingThemes) {
          _initializingThemes = true;
          // A final copy is taken because the lambda below can only capture effectively final
          // locals.
          final boolean doUpdateThemes = updateThemeSelector;
          // The cache refresh runs off the FX thread so the start screen stays responsive. The
          // flag is cleared in finally, so a failed refresh does not block later ones.
          Thread t = new Thread(() -> {
            try {
              AppLogger.info("Refreshing cache data");
              CacheStorage cache = new CacheStorage();
              cache.refreshAll();

              if (doUpdateThemes) {
                AppLogger.info("Updating design themes");
                updateThemeCaches();
              }
              AppLogger.info("Cache updates complete");
              _initializingThemes = false;
            } finally {
              _initializingThemes = false;
            }
          });
          t.start();
        }
      } finally {
        // ensure subsequent attempts to re-init the start page can start back up after this attempt
        _initializing = false;
      }
    });
  }

  private boolean _updatingCaches = false;
  /**
   * Called from the background refresh thread. It clears the selector cache, then moves dialog
   * creation onto the FX thread and builds one selector per design type, so opening one later
   * needs no loading. _updatingCaches skips a call while a rebuild is running.
   */
  private void updateThemeCaches() {
    if (_updatingCaches) return;

    try {
      ThemeSelectorDialog.clearCache();
      Platform.runLater(() -> {
        try {
          _updatingCaches = true;
          AppLogger.info("Updating theme caches");
          for (GroupDesignsModel.DesignType designType : GroupDesignsModel.DesignType.values()) {
            // create the themeselector behind the scenes so if the user tries to open it, it's ready.
            ThemeSelectorDialog.create(designType.name(), null);
          }
          AppLogger.info("theme caches updated");
        } finally {
          _updatingCaches = false;
        }
      });
    } catch (java.lang.Exception e) {
      AppLogger.exception(e);
    }
  }
  /**
   * Converts the floating panel's corners to scene coordinates and checks that the mouse's scene
   * position lies inside them, edges included.
   */
  private boolean mouseIsOverNavigation(MouseEvent event) {
    if (_pinNavigation) return false;
    if (null == navigationPanelFloating) return false;
    double mouseX = event.getSceneX();
    double mouseY = event.getSceneY();
    Point2D navTLC = navigationPanelFloating.localToScene(0,0);
    Point2D navLRC = navigationPanelFloating.localToScene(navigationPanelFloating.getWidth(), navigationPanelFloating.getHeight());
    return mouseX >= navTLC.getX() && mouseX <= navLRC.getX() &&
      mouseY >= navTLC.getY() && mouseY <= navLRC.getY();
  }
  /**
   * Mouse movement handler; currently does nothing.
   *
   * @param mouseEvent - mouse movement event.
   */
  public void checkMousePosition(MouseEvent mouseEvent) {
  }
  /**
   * Picks the header layout from the primary screen's visual height, which leaves out areas such
   * as a taskbar. Above 800 pixels the tall header stays; at 800 or less, for example on a
   * 768-pixel visual area, the short header is used and the navigation sections are compacted.
   * Every field alias used by the cart, upload and activity code is assigned here, so this must
   * run before them.
   */
  private void doScreenHeightSetup() {
    double screenHeight = Screen.getPrimary().getVisualBounds().getHeight();
    if (screenHeight > 800) {
      stackBox.getChildren().remove(headerShort);
      currentActivityLabel = currentActivityLabelTall;
      cartbutton = cartbuttonTall;
      cartImage = cartImageTall;
      uploadsIndicatorBox = uploadsIndicatorBoxTall;
      uploadsImage = uploadsImageTall;
      uploadsButton = uploadsButtonTall;
    } else {
      // if screen height is too small, hide the what to do section
      // AND the taller header, showing the short header.
      stackBox.getChildren().remove(headerTall);
      currentActivityLabel = currentActivityLabelShort;
      cartbutton = cartbuttonShort;
      cartImage = cartImageShort;
      uploadsIndicatorBox = uploadsIndicatorBoxShort;
      uploadsImage = uploadsImageShort;
      uploadsButton = uploadsButtonShort;
      // Section headers and trailers are taken out of the scene graph, not just hidden, so they
      // take no space; padding and the step graphics are shrunk to match.
      orderPrepSection.getChildren().remove(orderPrepHeader);
      orderPrepSection.getChildren().remove(orderPrepTrailer);
      orderPrepSection.setPadding(new Insets(10, 0, 6, 0));
      orderCreationSection.getChildren().remove(orderCreationHeader);
      orderCreationSection.getChildren().remove(orderCreationTrailer);
      orderCreationSection.setPadding(new Insets(15, 0, 0, 0));
      orderToolsSection.getChildren().remove(orderToolsHeader);
      orderToolsSection.getChildren().remove(orderToolsTrailer);
      orderToolsSection.setPadding(new Insets(30, 0, 0, 0));
      fixedOrderPrepSection.setPadding(new Insets(10,0,0,0));
      fixedOrderCreationSection.setPadding(new Insets(15,0,0,0));
      fixedOrderToolsSection.setPadding(new Insets(14,0,0,0));
      GridPane.setMargin(step1Graphic, new Insets(0, 0, 10,0));
      GridPane.setMargin(step2Graphic, new Insets(0, 0, 10,0));
      step1Graphic.setFitHeight(110);
      step2Graphic.setFitHeight(160);
      step3Graphic.setFitHeight(165);
    }
  }

  @FXML
  private void askDeleteOrder(Event event) {
    try {
      // Lists orders with status "N" or "U". Each selection is handled in a later FX pulse so that
      // confirmations are shown outside the dialog's own event handling.
      SelectSingleOrderDialog dlg = new SelectSingleOrderDialog("N|U", "Delete an order which hasn't been sent to the lab yet", "DELETE ORDER");
      dlg.onSelect((orderNumber) -> {
        Platform.runLater(() -> {
          OrderStorage orders = new OrderStorage();
          if (Alerts.Confirm(String.format("Delete order '%s'? THIS CANNOT BE UNDONE.", orders.getOrderName(orderNumber)), "Confirm delete", "YES, DELETE", "NO, DON'T DELETE")) {
            try {
              // Deleting the order that is open in the editor needs a second confirmation and then
              // goes back to the start page, so the editor no longer shows the deleted order.
              if (orderNumber == _orderEditor.getOrderNumber()) {
                if (Alerts.Confirm(String.format("You are currently editing order '%s'? Are you SURE you want to delete it?", orders.getOrderName(orderNumber)), "Confirm delete", "YES, DELETE", "NO, DON'T DELETE")) {
                  orders.deleteOrder(orderNumber);
                  showStartPage();
                }
              } else {
                orders.deleteOrder(orderNumber);
              }
              // allow delete of more than one
              dlg.refresh();
            } catch (java.lang.Exception e) {
              AppLogger.exception(e);
              Alerts.Error("A problem occurred deleting the order.  Please restart and retry.");
            }
          }
        });
      });
      dlg.showAndWait();
    } catch (java.lang.Exception e) {
      AppLogger.exception(e);
      Alerts.Error("A problem occurred loading the order list.  Please restart and retry.");
    }
  }

  @FXML
  private void askUpdatePricing(Event event) {
    if (Alerts.Confirm("Updating products and pricing requires an internet connection and may take a moment.  Do you want to do this now?", "Confirm update", "YES", "NO")) {
      Alerts.showPleaseWait();
      // runLater lets the please-wait indicator appear before the refresh starts; the refresh
      // itself then runs on the FX thread until it finishes.
      Platform.runLater(() -> {
        CacheStorage cache = new CacheStorage();
        cache.refreshAll();
        Alerts.hidePleaseWait();
      });
    }
  }

  @FXML
  private void askImportSportspix(Event event) {
    if (Alerts.Confirm("Importing from SportsPix will import Package definitions from Sportspix into Sports & Events Plus.  Do you want to continue?", "Import from SportsPix", "YES", "NO")) {
      importSportspixPackages();
    }
  }

  /**
   * On Windows the chooser starts in the folder stored in the registry, and any failure to read it
   * leaves the chooser at its default. The chosen file's packages become a new package set named
   * after the file, and its designs are stored as that set's defaults. The package designer is
   * refreshed to show the new set, and an empty import only reports an error.
   */
  private void importSportspixPackages() {
    FileChooser fileChooser = new FileChooser();

    // Set to user directory or go to default if cannot access
    if (SystemUtils.IS_OS_WINDOWS) {
      try {
        // -2147483647 is HKEY_CURRENT_USER
        String lastpath = WinRegistry.readString(-2147483647, "Software\\VB and VBA Program Settings\\EasyCrop\\OrderPath", "Path");
        if (null != lastpath) {
          fileChooser.setInitialDirectory(new File(lastpath));
        }
      } catch (java.lang.Exception e) {}
    }

    fileChooser.setTitle("Select Sportspix File");
    fileChooser.getExtensionFilters().addAll(
      new FileChooser.ExtensionFilter("Sportspix Default Order", "*.wo"),
      new FileChooser.ExtensionFilter("Sportspix Order File", "*.mdb"),
      new FileChooser.ExtensionFilter("All Files", "*.*"));

    File spixOrder = fileChooser.showOpenDialog(getScene().getWindow());
    if (null != spixOrder) {
      SportsPixImporter importer = new SportsPixImporter(spixOrder.getAbsolutePath());
      List<PackageModel.Package> packages = importer.importPackages();
      if (! packages.isEmpty()) {
        PackageStorage storage = new PackageStorage();
        String name = "Imported from " + spixOrder.getName();
        long packageSetId = storage.putPackageSet(name, packages, 0L);

        // apply the designs to the set
        Map<GroupDesignsModel.DesignType, PackageModel.PackageSetSummary.DesignDetails> designs = importer.importDesigns();
        // The imported designs are saved against the new set's id before the general defaults are
        // written.
        storage.putPackageSetDefaults(packageSetId, designs);

        // set the default designs.
        storage.putPackageSetDefaults(new PackageModel.PackageSetSummary());
        Alerts.Info("Imported as new package set named '" + name + "'");
        _packageController.refresh();
      } else {
        Alerts.Error("Unable to import packages from " + spixOrder.getName());
      }
    }
  }

  /**
   * initialize the dialog contents and preserve instances of key fxml dialogs
   * to keep from reloading them a gajillion times (keeping up to date data
   * in them, in fact, hurts them).
   */
  public void initialize() throws java.lang.Exception {
    // Each sub-controller is created only if it is missing, so a repeat call reuses them. The
    // callback registrations below run on every call. The numbers passed with each message are
    // preloader progress values.
    if (null == _packageController) {
      Main.getApplication().notifyPreloader(new EppPreloader.EppLoaderProgress("Loading Package Designer", 10));
      _packageController = new PackageSetDesignerController();
      _packageController.onSave(() -> {
        showStartPage();
      });
    }

    if (null == _envelopeImageSelector) {
      Main.getApplication().notifyPreloader(new EppPreloader.EppLoaderProgress("Loading Envelope Designer", 20));
      _envelopeImageSelector = new EnvelopeImageController();
    }

    if (null == _orderEditor) {
      Main.getApplication().notifyPreloader(new EppPreloader.EppLoaderProgress("Loading Order Editor", 30));
      _orderEditor = new OrderEditController();
      _orderEditor.initialize();
      // Editing an envelope from the order editor sets the order id and opens the designer without
      // a reset, so the envelope is tied to that order.
      _orderEditor.setOnEditEnvelope((long orderid) -> {
        _envelopeImageSelector.setOrderId(orderid);
        designEnvelopes();
      });
    }

    if (null == _startScreen) {
      _startScreen = new StartScreenController();
    }

    // setup event handling for the controls.
    _orderEditor.onNeedsNewPackage(() -> {
      doManagePackages(null);
    });
    // Closing the editor returns to the start screen, and the editor's cart request goes through
    // the same login check as the cart button.
    _orderEditor.onClose(() -> {
      doStartScreen();
    });
    _orderEditor.onShowCart(() -> {
      authenticateAndShowCart();
    });

    _envelopeImageSelector.onContinue(() -> {
      // A quantity of 0 or less does nothing. A positive order number updates that envelope order,
      // and otherwise a new order is created. The cart is refreshed either way, and only a
      // successful create or update resets the selector and opens the cart.
      int quantity = _envelopeImageSelector.getQuantity();
      if (quantity > 0) {
        com.cymefen.app.model.OrderModel.Order order = null;
        if (_envelopeImageSelector.getOrderNumber() > 0) {
          order = EnvelopeOrder.updateOrder(_envelopeImageSelector.getOrderNumber(), _envelopeImageSelector.getImagePath(), _envelopeImageSelector.getCrop(), quantity, _envelopeImageSelector.getDesign());
        } else {
          order = EnvelopeOrder.createOrder(_envelopeImageSelector.getImagePath(), _envelopeImageSelector.getCrop(), quantity, _envelopeImageSelector.getDesign());
        }
        updateCart();
        if (order != null) {
          try {
            _envelopeImageSelector.reset();
          } catch (java.lang.Exception e) {
            AppLogger.exception(e);
          }
          authenticateAndShowCart();
        }
      }
    });

    // The root field is replaced with the right panel's parent node.
    root = rightPanel.getParent();

    // On macOS the menu bar is moved into the system menu bar.
    String os = System.getProperty("os.name");
    if (os != null && os.startsWith("Mac"))
      mainMenu.useSystemMenuBarProperty().set(true);

    menuAbout.setOnAction((event) -> {
      try {
        AboutBox about = new AboutBox();
        about.showAndWait();
      } catch (java.lang.Exception e) {
        AppLogger.exception(e);
        Alerts.Error("An error has occurred.  Unable to show About box.");
      }
    });

    // Must come before setActivityLabel and doStartScreen, because both read the label, cart and
    // upload fields this call assigns.
    doScreenHeightSetup();
    _orderEditor.setActivityLabel(currentActivityLabel);
    doStartScreen();

    // give the user something while we wait for the login
    new Thread(() -> {
      try {
        // After a one-second pause off the FX thread, the start screen is initialized again on the
        // FX thread so it has content while login finishes; any error there is ignored.
        Thread.sleep(1000);
      } catch (java.lang.Exception e) {}
      Platform.runLater(() -> {
        try {
          _startScreen.initialize();
        } catch (java.lang.Exception e) {}
      });
    }).start();
  }
}
