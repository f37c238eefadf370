package com.cymefen.lib.ui;

import com.cymefen.app.controllers.MasterFormController;

import java.net.URL;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;

import org.apache.commons.io.IOUtils;

/**
 * load an FXML file and marry it to a controller.  Provide a mechanism to pass a common controller to the file if desired "fx:root" construct
 *
 */
public class FormLoader {

  public static Parent load(String fxmlname,Object controller) throws Exception {
    Parent node;

    // flexible paths
    if(fxmlname.startsWith("fxml/")) fxmlname = "/" + fxmlname;
    else if (!fxmlname.startsWith("/fxml/")) fxmlname = "/fxml/" + fxmlname;

    URL resurl = MasterFormController.class.getResource(fxmlname);

    String fxml = IOUtils.toString(resurl);
    // Files using fx:root also need the controller set as their root, or loading fails.
    Boolean needsRoot = fxml.contains("<fx:root ");

    FXMLLoader loader = new FXMLLoader(resurl);
    if( null != controller) {
      if (needsRoot) loader.setRoot(controller);
      loader.setController(controller);
    }
    node  = loader.load();
    return node;
  }
}
