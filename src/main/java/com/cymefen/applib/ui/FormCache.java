package com.cymefen.applib.ui;

import com.cymefen.app.controllers.MasterFormController;
import com.cymefen.lib.ui.FormLoader;
import com.cymefen.lib.utility.AppLogger;

import java.util.HashMap;
import java.util.Map;

import javafx.scene.Parent;

/**
 * loads and caches application screen components, keyed by FXML file name
 */
public class FormCache
{
	private static final Map<String, Parent> _componentCache = new HashMap<String, Parent>();
	private static Parent loadSubScreen(String fxmlname, String screenName)
    {
		return loadSubScreen(fxmlname, screenName, null);
    }

    public static MasterFormController MasterController = null;
	/**
	 * Logs and returns null on any load failure, so callers must handle null.
	 */
	private static Parent loadSubScreen(String fxmlname, String screenName, Object controller)
	{
	  Parent subscreen;
      try
	  {
	    subscreen = FormLoader.load(fxmlname, controller);
	  } 
	  catch(Exception e) 
	  {
		  AppLogger.exception(e);
		  e.printStackTrace();
		  subscreen = null;
	  };
      
      return subscreen;
	}

	
	/**
	 * retrieves or loads a UI component
	 * 
	 * @param fxmlname simple name of the FXML file being loaded (i.e. "myform.fxml")
	 * @param windowName name used when reporting that the component was cached
	 * @param controller may be null
	 * @return the cached or newly loaded component, or null if loading failed
	 */
	public static Parent getComponent(String fxmlname, String windowName, Object controller)
	{
	  
	  
      // Only successful loads are cached, so a failed file is retried on the next call. Once
      // cached, later calls return the same instance and their controller argument is not used.
      if (!_componentCache.containsKey(fxmlname))
      {
          Parent component = loadSubScreen(fxmlname, windowName, controller);
          if(null != component)
          {
            _componentCache.put(fxmlname, component);
            System.out.print("Cached component " + windowName);
          }
      }

      Parent component = _componentCache.get(fxmlname);
      return component;
	}
}
