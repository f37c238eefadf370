/*
 * Reads an Order from the XML file at the given path on construction, through
 * XmlFileHandler.readXmlFile, and keeps it.
 */
package com.cymefen.app.model.storage;

import com.cymefen.SportsEventsPlus.Model.xmlorder.Order;
import com.cymefen.SportsEventsPlus.Model.xmlorder.XmlFileHandler;

import java.io.File;

public class XmlStorage {

    Order _xorder = null;

    public XmlStorage(String filepath) {
        _xorder = XmlFileHandler.readXmlFile(new File(filepath));
    }

}
