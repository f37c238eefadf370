/*
 * Writes an Order to a UTF-8 XML file and reads one back through Jackson's XmlMapper. Writing
 * reports failure only by returning false. The file reader opens a stream and hands it to the
 * stream reader, which turns any parse failure into a null result.
 */
package com.cymefen.SportsEventsPlus.Model.xmlorder;

import com.cymefen.lib.utility.AppLogger;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

public class XmlFileHandler {
	
	// copies the order to an XML file
	public static boolean WriteXmlFile(Order xmlorder,File xmlfile) {
		boolean success=true;
		try {
			XmlMapper xmlMapper = new XmlMapper();
			xmlMapper.enable(SerializationFeature.INDENT_OUTPUT);
			String xmlString=xmlMapper.writeValueAsString(xmlorder);
			try (OutputStreamWriter fileWriter = new OutputStreamWriter(new FileOutputStream(xmlfile), StandardCharsets.UTF_8)) {
				// The string from writeValueAsString holds no XML declaration here, so one is
				// written ahead of it.
				fileWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>");
				fileWriter.write(xmlString);
			}
		} catch(Exception e) {
			success=false;
		}
		return success;
	}
	
	// reads an order from an XML file
	public static Order readXmlFile(File xmlfile) {
		Order o=null;
		try (FileInputStream instream=new FileInputStream(xmlfile)) {
			// Parse errors are caught inside the stream overload and come back as null, so the log
			// below fires only when opening or closing the file fails.
			o=readXmlFile(instream);
			instream.close();
		} catch(Exception e) {
			AppLogger.exception("Unable to read XML from " + xmlfile.getPath(),e);
		}
		return o;
	}

	public static Order readXmlFile(InputStream inputXmlStream) {
		Order order=null;
		try {
			ObjectMapper xmlMapper=new XmlMapper();
			order=xmlMapper.readValue(inputXmlStream,Order.class);
		} catch (Exception e) {
			order=null;
		}
		return order;
	}

}
