/*
 * Restores and remembers a window's position and size across runs, keyed by a window name in the
 * user preferences tree. restoreStage picks the screen holding the registered primary stage and
 * reads saved geometry or the given defaults. It pulls the origin back onto that screen and
 * installs a close handler that saves the final geometry. restoreWindow loads an FXML scene, shows
 * it, then calls restoreStage.
 */
package com.cymefen.lib.ui;

import java.io.IOException;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Rectangle2D;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public class WindowPositioner {
    /**
     * WindowPositioner used to handle restoring the state of a window
     * when it is opened
     */
private static Stage _primaryStage = null;
    /**
     * Used only to choose which screen's bounds restoreStage works against; while unset, the
     * primary screen is used.
     */
    public static void setPrimaryStage( Stage stage) {
        _primaryStage = stage;
    }
    public static Stage getPrimaryStage() {
        return _primaryStage;
    }

    private static final String WINDOW_POSITION_X = "Window_Position_X";
    private static final String WINDOW_POSITION_Y = "Window_Position_Y";
    private static final String WINDOW_WIDTH = "Window_Width";
    private static final String WINDOW_HEIGHT = "Window_Height";

    private static final double DEFAULT_X = 10;
    private static final double DEFAULT_Y = 10;

    private static final String NODE_PREFIX = "WinPos_";
    private static final String BUNDLE = "Bundle";
    private static WindowPositioner _instance;

    public static void restoreStage(String WindowName, Stage stage, double width, double height) {
        restoreStage(WindowName, stage, width, height, null);
    }
    public static void restoreStage(String WindowName, Stage stage, double width, double height, EventHandler<WindowEvent> onCloseCallback ) {
        // restores a window's previous state, or sets a default
        Rectangle2D bounds = Screen.getPrimary().getVisualBounds();
        // DEFAULT_X and DEFAULT_Y serve here as the width and height of a small probe rectangle at
        // the primary stage's top-left corner; the first screen it touches supplies the bounds.
        if( getPrimaryStage() != null && !Screen.getScreensForRectangle(getPrimaryStage().getX(), getPrimaryStage().getY(), DEFAULT_X, DEFAULT_Y).isEmpty()) {
            Screen appscreen = Screen.getScreensForRectangle(getPrimaryStage().getX(), getPrimaryStage().getY(), DEFAULT_X, DEFAULT_Y).get(0);
            bounds = appscreen.getVisualBounds();
        }
        // A window named "Main Window" is stored under preference node "WinPos_Main_Window".
        String nodeid = NODE_PREFIX + WindowName.replace(' ','_');
        Preferences pref = Preferences.userRoot().node(nodeid);
        double x = pref.getDouble(WINDOW_POSITION_X, DEFAULT_X);
        double y = pref.getDouble(WINDOW_POSITION_Y, DEFAULT_Y);

        // normalize x and y to not be offscreen
        while( x >= bounds.getMaxX() ) x -= bounds.getWidth();
        // The loop above wraps by whole screen widths, so a saved x of 2000 on bounds 0 to 1920
        // becomes 80; anything still left of the screen is pulled to its left edge, and y is
        // handled the same way.
        if( x < bounds.getMinX()) x = bounds.getMinX();
        while(y >= bounds.getMaxY() ) y -= bounds.getHeight();
        if( y < bounds.getMinY()) y = bounds.getMinY();
        // Negative coordinates are still floored to 0, so on a screen whose minimum is negative
        // the window lands at 0.
        stage.setX(x > 0 ? x : 0);
        stage.setY(y > 0 ? y : 0);
        double ww = pref.getDouble(WINDOW_WIDTH, width);
        // Saved or default sizes below the stage's minimum are raised to that minimum.
        if( ww < stage.getMinWidth()) ww = stage.getMinWidth();
        double hh = pref.getDouble(WINDOW_HEIGHT, height);
        if( hh < stage.getMinHeight()) hh = stage.getMinHeight();
        stage.setWidth(ww);
        stage.setHeight(hh);

        // Replaces any close handler already on the stage; geometry is saved first, then the
        // optional callback runs with the same event.
        stage.setOnCloseRequest((WindowEvent event) -> {
            Preferences preferences = Preferences.userRoot().node(nodeid);
            preferences.putDouble(WINDOW_POSITION_X, stage.getX());
            preferences.putDouble(WINDOW_POSITION_Y, stage.getY());
            preferences.putDouble(WINDOW_WIDTH,stage.getWidth());
            preferences.putDouble(WINDOW_HEIGHT,stage.getHeight());
            if ( null != onCloseCallback ) {
                onCloseCallback.handle(event);
            }
        });
    }

    public static void restoreWindow(String WindowName, String fxmlname, Stage stage, String title, double width, double height) throws IOException {
        // The instance only supplies a Class for resource lookup, so fxmlname resolves relative to
        // this class's package unless it starts with a slash; the FXML is loaded with the "Bundle"
        // resource bundle.
        if (null == _instance) _instance = new WindowPositioner();
        // windowname - used to store the window position
        // fxmlname - the fxml to show as a window
        // stage - the stage to show it on
        // width and height - the default sizes if we don't have a positioners restore data
        Parent root = FXMLLoader.load(_instance.getClass().getResource(fxmlname), ResourceBundle.getBundle(BUNDLE));
        Scene scene = new Scene(root);
        stage.setScene(scene);
        stage.setTitle(title);
        // Geometry is applied after show, through the overload without a callback, so no extra
        // close action is attached.
        stage.show();
        restoreStage(WindowName, stage, width, height);
    }
}
