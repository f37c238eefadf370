/*
 * Boots the JavaFX application. main registers the preloader and launches; start records the
 * instance and stage statically, sets up the log, then starts a background thread. That thread
 * prepares storage, takes the daily backup and loads the master form, then posts scene building
 * back to the FX thread with Platform.runLater. After the window shows, a memory check may warn or
 * quit, and a version check runs on its own thread that can offer a platform-specific download.
 * Closing asks canClose, which defers to the master controller; stop saves and stops that
 * controller before ending the process.
 */
package com.cymefen.app;

import com.cymefen.app.controllers.MasterFormController;
import com.cymefen.app.model.VersionData;
import com.cymefen.app.model.storage.StorageModel;
import com.cymefen.lib.internet.Helper;
import com.cymefen.lib.ui.Alerts;
import com.cymefen.lib.ui.FormLoader;
import com.cymefen.lib.ui.WindowPositioner;
import com.cymefen.lib.utility.AppLogger;
import com.cymefen.lib.utility.BriFiles;
import com.cymefen.lib.utility.Host;
import com.cymefen.lib.utility.Resources;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Date;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.web.WebView;
import javafx.stage.Screen;
import javafx.stage.Stage;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Primary application class.  Launches preloader and application
 */
public class Main extends Application {


    /**
     * Assigned by the init thread in start and null until then; canClose and stop both treat null
     * as nothing to confirm or save.
     */
    private MasterFormController _controller = null;

    /**
     * Assigned first thing in start, and both getApplication and getInstance return it, so each
     * yields null until launch has reached start.
     */
    private static Main _instance = null;

    /**
     * Get the instance of the application
     * @return the running application instance
     */
    public static Main getApplication()
    {
        return _instance;
    }

    public static Main getInstance() { return _instance; }

    /**
     * Set in start before any other work and later handed to WindowPositioner before the master
     * form loads.
     */
    private static Stage _primaryStage = null;

    public static Stage getPrimaryStage() { return _primaryStage; }

    /**
     * Determine the path to use for the application log
     * @return path of the log file
     */
    private String getApplicationLogPath()
    {
        // create path to create the file
        File datafolder;
        // The folder sits under the user's home directory and is created on demand; mkdir makes
        // only this last level, and its result is not checked.
        datafolder = new File(System.getProperty("user.home") + "/SportsEventsPlus");
        if(!datafolder.isDirectory())
            datafolder.mkdir();
        String logname = datafolder + "/SportsEventsPlus.log"; // the name of the file system log file
        // if the log file is too long, delete it
        // only one generation is saved
        File logfile = new File(logname);
        // 1048576 bytes is 1 MiB, and length() returns 0 for a missing file, so a first run
        // deletes nothing; deleting instead of rotating means only the current log is kept.
        if(logfile.length() > 1048576L)
            logfile.delete();
        return logname;
    }

    /**
     * Determine whether local IP matches observed subnet
     * @return true if 172.20ish.
     */
    private boolean isInternalIP()
    {
        boolean isValid = false;
        InetAddress ipa = null;

        try
        {
            ipa = InetAddress.getLocalHost();
        }
        catch (UnknownHostException uhex)
        {

        }
        // An UnknownHostException is swallowed above, leaving ipa null, which is reported as not
        // internal.
        if(null == ipa)
            return false;

        String ipAddress = ipa.getHostAddress();
        if(null!=ipAddress && !ipAddress.isEmpty())
        {
            // Splitting on a literal dot gives the four octets of a dotted address; short holds
            // values up to 255 without going negative.
            String[] ip = ipAddress.split("\\.");
            short[] ipNumber = new short[]{Short.parseShort(ip[0]), Short.parseShort(ip[1]), Short.parseShort(ip[2]), Short.parseShort(ip[3])};
            if(ipNumber[0] == 172)
            {
                if(ipNumber[1]>=20 && ipNumber[1]<=22)
                    isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Show the release notes for the running version
     */
    public void viewReleaseNotes() {

        VersionData.Version currentVersion = new VersionData.Version(AppVersion.getVersion());
        String versionString = currentVersion.toString();

        String data = "No release notes available";
        try {
            // Any failure to fetch the page keeps the fallback text, so the dialog opens whether
            // or not the notes could be downloaded.
            data = Helper.getUrlContents(Config.getWebServer()+"/SportsEventsPlus/updates/notes-"+versionString + ".html");
        } catch (Exception downex) {
        }

        VBox content = new VBox();
        content.getStylesheets().add("/fxml/events.css");
        content.getStyleClass().add("versionDialog");
        Label title = new Label("Release Notes version " + versionString);
        title.getStyleClass().add("boldtext");
        content.getChildren().add(title);
        WebView noteview = new WebView();
        noteview.getEngine().loadContent(data);
        content.getChildren().add(noteview);
        // The dialog's result is not used here.
        Alerts.Confirm(content, "Release Notes", "OK", null);

    }

    /**
     * Use web services to determine if a new version is available
     */
    public void doVersionCheck(boolean notifyAlways)
    {
        // Failures anywhere before the dialog is scheduled, including a failed fetch or JSON that
        // will not map onto VersionData, end up in the catch below and are only printed.
        try
        {
            if(!Helper.isInternetAvailable())
                return;

            String data = Helper.getUrlContents(Config.getBRIWebServer() + "/SportsEventsPlus/vupdate.json");

            ObjectMapper mapper = new ObjectMapper();
            // Case-insensitive matching lets the descriptor's JSON keys differ in letter case from
            // the VersionData property names.
            mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
            VersionData version = mapper.readValue(data, VersionData.class);

            VersionData.Version currentVersion = new VersionData.Version(AppVersion.getVersion());
            VersionData.Version availableVersion = version.getVersionDetails();

            // A descriptor marked internal is offered only when isInternalIP accepts the local
            // address; otherwise the check ends quietly.
            if(version.getVisibility().equals("internal"))
            {
                // only display the update on the internal network
                if(!isInternalIP())
                    return;
            }

            // Each version is packed into one int as Major*1000000 + Minor*1000 + Revision. For
            // example, 2.3.14 gives 2003014 and 2.10.0 gives 2010000, so 2.10.0 counts as newer.
            // The ordering holds only while Minor and Revision stay below 1000.
            int availableTest = availableVersion.Major * 1000000 + availableVersion.Minor * 1000 + availableVersion.Revision;
            int currentTest = currentVersion.Major * 1000000 + currentVersion.Minor * 1000 + currentVersion.Revision;
            if(availableTest>currentTest)
            {
                // new version is available
                String htmlnotes = Helper.getUrlContents(version.getNotes());
                // the question is asked on the FX application thread; the fetches above may run on another
                Platform.runLater(() -> {
                    // This lambda runs later on the FX thread, outside the surrounding try, so it
                    // uses the notes HTML fetched beforehand.
                    VBox content = new VBox();
                    content.getStylesheets().add("/fxml/events.css");
                    content.getStyleClass().add("versionDialog");
                    Label title = new Label("A new version of Sports & Events Plus is available.");
                    title.getStyleClass().add("boldtext");
                    content.getChildren().add(title);
                    content.getChildren().add(new Label("You are running version " + AppVersion.getVersion()));
                    content.getChildren().add(new Label("Latest available version is " + version.getVersion()));
                    content.getChildren().add(new Label("Would you like to download it now?"));
                    content.getChildren().add(new Label(""));
                    content.getChildren().add(new Label("Release notes"));
                    WebView noteview = new WebView();
                    noteview.getEngine().loadContent(htmlnotes);
                    content.getChildren().add(noteview);
                    // On YES, the download link is chosen by host: the Mac link on macOS, the
                    // Linux link on Linux, and the Windows link for everything else. On NO,
                    // nothing further happens.
                    if(Alerts.Confirm(content, "New Version Available", "YES", "NO"))
                    {
                        // download the update
                        if(Host.isMac())
                        {
                            Helper.openLinkInSystemBrowser(version.getMac());
                        }
                        else if(Host.isLinux())
                        {
                            Helper.openLinkInSystemBrowser(version.getLinux());
                        }
                        else
                        {
                            Helper.openLinkInSystemBrowser(version.getWindows());
                        }
                        Alerts.Info("The new version download will open in your browser.  Sports & Events Plus will now close so you can install the new version and run it.");
                        // shut down so the new version can be installed
                        Platform.exit();
                        // The process is ended right after the browser opens, so the installer can
                        // replace the running application.
                        System.exit(0);
                    }
                });
            }
            else
            {
                // When no newer version exists, a message appears only if notifyAlways is set; the
                // startup check passes false and stays silent.
                if(notifyAlways)
                    Alerts.Info("There are no updates at this time.  You have the latest version.");
            }
        }
        catch(Exception e)
        {
            System.out.println(e.toString());
        }
    }


    /**
     * Saving happens before the controller is stopped, so its data is written while it is still
     * running; the JVM then exits whether or not a controller existed.
     */
    @Override
    public void stop()
    {
        if(null!=_controller)
        {
            _controller.save();
            _controller.stop();
        }

        Platform.exit();
        System.exit(0);
    }

    /**
     * Determine if application is allowed to close without confirmation prompt
     * @return true if it's OK to close
     */
    public boolean canClose()
    {
        // A null controller means startup never created one, for example when storage failed, so
        // closing goes ahead without a prompt.
        if(null==_controller)
            return true;
        return _controller.canClose();
    }

    /**
     * Application startup
     * @param primaryStage Application stage
     * @throws Exception if startup fails
     */
    @Override
    public void start(Stage primaryStage) throws Exception {

        // Both statics are set before anything else so the init thread and other code can reach
        // the application and its stage.
        _instance = this;
        _primaryStage = primaryStage;

        System.out.println("In main.start");

        Platform.setImplicitExit(true);

        // initiate logging
        AppLogger.initialize("SportsEventsPlus",getApplicationLogPath());

        // Progress updates go to EppPreloader; the value 0.0 marks the start, and 100.0 later
        // marks completion or failure.
        notifyPreloader(new EppPreloader.EppLoaderProgress("Starting Up", 0.0));

        System.out.println("Testing OS");

        String os = System.getProperty("os.name");
        if (os != null && os.toLowerCase().startsWith("mac"))
        {
            System.setProperty("com.apple.mrj.application.apple.menu.about.name", "SportsEventsPlus");
        }

        // load master form (shell)
        System.out.println("testing master form path");

        // Storage and backup work runs off the FX thread; every UI change inside it is posted back
        // with Platform.runLater.
        Thread initThread = new Thread(() -> {
            try {
                System.out.print("Initializing storage engine");
                // The legacy migration must run before the StorageModel is constructed, and any
                // exception from either one ends this thread after the errors are shown.
                StorageModel.migrateLegacy();
                new StorageModel();
            }
            catch(Exception e)
            {
                e.printStackTrace();
                Platform.runLater(()->{
                    // A 1x1 transparent scene is set and shown before the three error alerts. The
                    // stage is then closed, and the preloader is moved to 100 with a closing
                    // message.
                    primaryStage.setScene(new Scene(new VBox(),1.0,1.0, Color.TRANSPARENT));
                    primaryStage.show();
                    Alerts.Error("Unable to connect to database at " + StorageModel.getDatabasePath() + "  Please make sure no other copies of Sports & Events Plus are running.");
                    Alerts.Error(e.getMessage());
                    Alerts.Error(ExceptionUtils.getStackTrace(e));
                    primaryStage.close();
                    notifyPreloader(new EppPreloader.EppLoaderProgress("Cannot Continue, Closing", 100.0));
                });
                return;
            }
            System.out.print("Backing up database");
            // The backup runs only after storage has opened successfully, since it builds its own
            // StorageModel to take the snapshot.
            backupDatabase();
            notifyPreloader(new EppPreloader.EppLoaderProgress("Starting Up", 0.0));

            Parent root = null;

            System.out.println("Creating master controller");
            // From this point on, canClose and stop act on this controller instead of treating it
            // as absent.
            _controller = new MasterFormController();

            try {
                System.out.println("Loading master form");
                WindowPositioner.setPrimaryStage(_primaryStage);
                // If loading throws, the error is logged and printed, and root stays null for the
                // scene built below.
                root = FormLoader.load("masterform.fxml", _controller);
            } catch (Exception ex) {
                AppLogger.exception(ex);
                System.out.println(ex.getMessage());
                ex.printStackTrace();
            }

            _controller.setHostServices(getHostServices());

            primaryStage.setTitle("Sports & Events Plus by "+ Config.getLabName());

            double screenHeight = Screen.getPrimary().getVisualBounds().getHeight();
            double screenWidth = Screen.getPrimary().getVisualBounds().getWidth();

            // For example, a 1366x728 visible area gives 1200 wide and 620 high, because 728 is
            // below 750.
            int preferredWidth = (screenWidth >= 1200.) ? 1200 : 1024;
            int preferredHeight = (screenHeight >= 750.) ? 750 : 620;

            // A final copy of root is made so the lambda below can capture it.
            Parent rootWindow = root;

            // do actual ui initialization
            Runnable runnable = () -> {
                System.out.println("Creating scene " + preferredWidth + "X" + preferredHeight);
                Scene mainScene = new Scene(rootWindow, preferredWidth, preferredHeight);
                primaryStage.setScene(mainScene);

                // The minimum window size equals the smaller preferred size, so the window cannot
                // shrink below 1024x620.
                primaryStage.setMinWidth(1024.);
                primaryStage.setMinHeight(620.);

                // add icon
                Image icon = new Image(Resources.getPathToResource("/images/SportsEventsPlus.png", this));
                primaryStage.getIcons().add(icon);

                Platform.setImplicitExit(true);

                notifyPreloader(new EppPreloader.EppLoaderProgress("Showing Application", 99.0));

                primaryStage.show();

                // The close handler consumes the close event whenever canClose returns false,
                // which keeps the window open.
                WindowPositioner.restoreStage("Main", primaryStage, preferredWidth, preferredHeight, e -> {
                    boolean closeit = canClose();
                    if (!closeit)
                        e.consume();
                });

                notifyPreloader(new EppPreloader.EppLoaderProgress("Ready", 100.0));

                // Below 128 MiB of maximum heap the application quits after a notice, and below
                // 320 MiB it only warns; for example, 256 MiB gets the warning. Both alerts are
                // posted to run after this runnable finishes.
                Long memoryMax = Runtime.getRuntime().maxMemory();
                long MEGABYTE = 1024 * 1024L;
                if( memoryMax < 128 * MEGABYTE )
                {
                    Platform.runLater(() -> {
                        Alerts.Info("Your system does not have enough memory to run Sports & Events Plus.");
                        Platform.exit();
                        System.exit(0);
                    });
                }
                else if( memoryMax < 320 * MEGABYTE)
                {
                    Platform.runLater(() -> {
                        Alerts.Info("Your system does not have enough memory available to run Sports & Events Plus optimally.  Some functionality may be diminished.");
                    });
                }
                Alerts.setForgotPasswordUrl(Config.getPasswordResetUrl());
                // the update check waits on the lab's server, so it runs off the FX application thread
                new Thread(() -> doVersionCheck(false)).start();

            };

            System.out.println("Creating init thread");
            // The UI runnable is queued on the FX thread, and the init thread ends here.
            Platform.runLater(runnable);
        });
        System.out.println("Starting init thread");
        // start returns right after launching the thread, so the preloader stays responsive while
        // storage initialises.
        initThread.start();

    }

    /**
     * Snapshot the database into the backup folder unless today's snapshot (or its zip) exists,
     * then remove backups older than 30 days
     */
    private void backupDatabase()
    {
        try
        {
            StorageModel model = new StorageModel();
            Calendar cal = Calendar.getInstance();
            String backupFolder = model.getBackupFolder();
            // Calendar months are zero-based, hence the +1; month index 2 and day 5 become 0305 in
            // the name, giving one file name per calendar day.
            String fileName = String.format("%s/sepmaster2-%04d%02d%02d.db", backupFolder, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DAY_OF_MONTH));
            File test = new File(fileName);
            // If either today's .db or its .zip already exists, the snapshot is skipped, so at
            // most one backup is taken per day.
            if (!test.exists() && !new File(fileName.replace(".db", ".zip")).exists()) {
                model.snapshot(fileName);
                // Zipping is tried only if the snapshot produced the file, and the .db is deleted
                // only when zipping reports success.
                if (test.exists()) {
                    if (BriFiles.ZipAFile(fileName, fileName.replace(".db", ".zip")) ) {
                        test.delete();
                    }
                }
            }

            long numDays = 30;
            File directory = new File(backupFolder);
            // get all the files from a directory
            File[] fList = directory.listFiles();
            if (fList != null) {
                // The limit counts every entry in the folder, backups or not, minus three. With 5
                // entries at most 2 files are removed; with 3 or fewer the limit is zero or
                // negative, so the loop returns at once.
                long numFiles = fList.length-3;
                long removed=0;
                for (File file : fList) {
                    if( removed >= numFiles )
                        return; // always keep at least three files
                    // Only names ending in sepmaster or sepmaster2, a dash, eight digits, any one
                    // character and then zip or db are candidates.
                    if (file.isFile() && file.getName().matches("^.*sepmaster2?-[0-9]{8}.(zip|db)$")) {
                        long diff = new Date().getTime() - file.lastModified();
                        // The 30-day cutoff is 2,592,000,000 ms and is computed in long, because
                        // numDays is long.
                        long cutoff = numDays * 1000 * 60 * 60 * 24;
                        if (diff > cutoff) {
                            file.delete();
                            removed++;
                        }
                    }
                }
            }
        }
        catch(Exception ex)
        {
            // Backup failures are only logged, so startup continues even without a backup.
            AppLogger.exception(ex);
        }
    }

    public static void main(String[] args) {
        // The preloader property must be set before launch so that JavaFX starts EppPreloader
        // first.
        System.setProperty("javafx.preloader",  EppPreloader.class.getCanonicalName());
        launch(args);
    }
}
