package com.cymefen.app.model;

import com.cymefen.SportsEventsPlus.Model.xmlorder.XmlFileHandler;
import com.cymefen.app.Config;
import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.OrderModel.Packager;
import com.cymefen.app.model.storage.DatabaseConversion;
import com.cymefen.app.model.storage.ImageFile;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.app.model.storage.StorageModel;
import com.cymefen.applib.backend.BackendAPI;
import com.cymefen.applib.internet.TransferManager.TransferManager;
import com.cymefen.lib.utility.AppLogger;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;

/**
 * supports the temporary opening of a database containing an order for the
 * Customer Service Request Modules, with optional redirection of the order's images.
 */
public class CustomerServiceModel
{
	private static String _imagePath="";
	private static boolean _active=false;		// false - no database is being view by the Customer Service request api
	static String _dbPath="";
	static String _databaseFolder="";
	static long _activeOrderNumber=0;
	static long _activeBriNumber=0;
	
	public static boolean isActive() { return _active; }
	public static long getActiveOrderNumber() { return _activeOrderNumber; }
	
	/**
	 * Closing first clears the previous session's image redirects and customer number before
	 * another database is opened.
	 */
	public static boolean open(String dbPath, long orderNumber, String imagePath)
	{
		close();
		try
		{
			// A "_db.zip" path is extracted and converted first. Any other path is passed through
			// unchanged.
			dbPath = getDbPath(dbPath);
			
			StorageModel storage = new StorageModel();
			if( storage.changeDatabase(dbPath) )
			{
				_active= true;
				_dbPath=dbPath;
				// _activeBriNumber keeps the number passed in and is used for the lab xml and
				// remote file names. _activeOrderNumber is the id from getOrderId and drives the
				// image and xml lookups.
				_activeBriNumber = orderNumber;
				OrderStorage orders = new OrderStorage();
				Order ord = orders.getBriOrder(orderNumber);
				_activeOrderNumber = ord.getOrderId();
				_imagePath = imagePath;
				// Must run after _active is set, because prepImages only applies the fallback
				// image when isActive() is true.
				prepImages(_activeOrderNumber);
			}
		}
		catch(Exception e)
		{
			AppLogger.exception(e);
			close();
		}
		return _active;
	}
	
	public static boolean close()
	{
		if( _active )
		{
			try
			{
				StorageModel storage = new StorageModel();
				// State is reset only if switching back to the empty path succeeds. Otherwise the
				// session stays active and this returns false.
				if( storage.changeDatabase("") )
				{
					_active=false;
					_activeOrderNumber=0;
					_activeBriNumber=0;
					BackendAPI api = BackendAPI.getInstance();
					// Called once for each successful close. Calling close while inactive does
					// nothing and returns true.
					api.popCustomerNumber();
					ImageFile.clearRedirects();
				}
			}
			catch(Exception e)
			{
				AppLogger.exception(e);
			}
		}
		return !_active;
	}
	
	/**
	 * Extract database information from a packaged "_db.zip" file.  The database is
	 * extracted to a _cs.h2.db file or a _cs.db file (based on database version), older
	 * files are converted, and the path name of the resulting file is returned.
	 * 
	 * @param dbPath
	 * @return
	 */
	private static String getDbPath(String dbPath)
	{
		if( dbPath.endsWith(".zip"))
		{
			try
			{
	            File tempfile = new File(dbPath);
	            String basepart = tempfile.getName().replace("_db.zip", "");
	            String folder = tempfile.getParent();
	            // Set for any zip path, even if extraction fails. updateLabXml builds its xml path
	            // from this folder.
	            _databaseFolder = folder;	// save the folder for later update of external XML for shipping.
	            
	            String oldDbPath = String.format("%s%s%s_cs.h2.db",folder, File.separator, basepart);
	            String newDbPath = String.format("%s%s%s_cs.db", folder, File.separator, basepart);
	            String extractedPath = newDbPath;
	            File extracted = new File(extractedPath);
	            if( !extracted.exists() )
	            {
	            	extractedPath = oldDbPath;
	            	extracted = new File(extractedPath);
	            }
	            
	            if( !extracted.exists() )
	            {
		            byte[] buffer = new byte[1024];
				    try (ZipInputStream zis = new ZipInputStream(new FileInputStream(dbPath)))
				    {
				    ZipEntry zipEntry = zis.getNextEntry();
			        
			        while(zipEntry != null) 
			        {
			        		String fileName = zipEntry.getName();
			        		if( !fileName.toLowerCase().endsWith(".db") )
				        	{
			        			zipEntry = zis.getNextEntry();
			        			continue;
			        		}
				            
		            		 String targetPath = oldDbPath;
		            		 // extract to the .h2.db name for the old format, or the .db name for the new format
			            	if( !fileName.toLowerCase().endsWith(".h2.db"))
			            	{
			            		targetPath = newDbPath;
			            	}
			            	
			            	File newFile = new File(targetPath);
	                    	try (FileOutputStream fos = new FileOutputStream(newFile))
	                    	{
	        	        int len=0;
	        	        while( (len = zis.read(buffer)) > 0 )
	        	        {
	        	        		fos.write(buffer, 0, len);
	        	        }
	                    	}
	        	        // save the last .db extracted as return so it can be converted if originally old version
	        	        dbPath = targetPath;
	                    break;
			        }
			        zis.closeEntry();
				    }
	            }
	            else
	            {
	            		dbPath = extractedPath;
	            }
	            
	            // if the datafile is an older version, the extension is .h2.db
	            // we need to convert it to the new format before we can open it
	            if( dbPath.endsWith(".h2.db") )
	            {
	        	     	newDbPath = dbPath.replace(".h2.db", ".db");
	        	     	DatabaseConversion.Convert(dbPath, newDbPath);   
	        	     	dbPath=newDbPath;
	            }
			}
			catch(Exception e)
			{
				AppLogger.exception(e);
			}
		}
		
		return dbPath;
	}
	
	/**
	 * if an imagemap.json file exists, then it is used to redirect customer service Order image files to 
	 * different files.  
	 * @param orderId - the requesting Customer Service order in the temporary orderId.
	 */
	private static void prepImages(long orderId )
	{
		try
		{
			// see if an image map file exists.  if it does not, there is nothing to do.
			File mapfile = new File(String.format("%s%simagemap.json",_imagePath, File.separator));
			if( mapfile.exists() )
			{
				// load the json file for prepping the redirected images
				
				// convert json string to object
		        String jsondata = FileUtils.readFileToString(mapfile, "utf-8");
				
		        ObjectMapper mapper = new ObjectMapper();
		        mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
		        
				Map<String,Object> imagemap = mapper.readValue( jsondata, new TypeReference<Map<String,Object>>(){} );

				ImageStorage images = new ImageStorage();
				List<ImageModel.Image> orderImages = images.getOrderImages(orderId);
				
				// load the list of images for the Customer Service order.  any that don't have a mapping will map to a default Persons-sized thumbnail image. 
				for( ImageModel.Image img : orderImages )
				{
					if( imagemap.containsKey(img.getPathname()))
					{
						try
						{
							String newPath = String.format("%s%s%s",_imagePath, File.separator, imagemap.get(img.getPathname()));
							ImageFile.redirect(img.getPathname(), newPath);
						}
						catch(Exception e2)
						{
							AppLogger.exception(e2);
						}
					}
					else
					{
						if( isActive())
						{
			    				File dummyFile = images.getMissingPersonImage();
			    				ImageFile.redirect(img.getPathname(),dummyFile.getAbsolutePath());
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			AppLogger.exception(e);
		}	
	}

	/***********************************************************************************
	 * routines for processing the temporary customer service order back to the lab.
	 ***********************************************************************************/

	// finds the first free "_backupNN" name for the given xml path
	private static String rotateXml(String xmlpath)
	{
		String testpath=xmlpath;
		int backupnumber=1;
		File testfile=new File(testpath);
		
   		while( testfile.exists() )
   		{
   			testpath=String.format("%s_backup%02d", xmlpath,backupnumber++);
   			testfile=new File(testpath);
   		}
		return testpath;
	}

	/**
	 * The lab xml is named "<billto number>-<bri number>.xml" in _databaseFolder. If that file is
	 * missing, the backup copy throws and nothing is uploaded.
	 */
	private static void updateLabXml()
	{
		try
		{
			// back up the current .xml, write the order to a temporary file
			// and ftp it back to the lab.
			Packager p = new Packager();
			com.cymefen.SportsEventsPlus.Model.xmlorder.Order xmlOrder=null;
			try
			{
				new OrderStorage();
				xmlOrder = p.getXmlOrder(_activeOrderNumber);
				if( xmlOrder != null )
				{
					String xmlpath = Paths.get(_databaseFolder,String.format("%s-%d.xml",
							xmlOrder.getHeader().getBillto().getNumber(),
							_activeBriNumber)).toString();
					String backupPath = rotateXml(xmlpath);
					
					// save current file as backup
					Files.copy(Paths.get(xmlpath), Paths.get(backupPath), StandardCopyOption.REPLACE_EXISTING);
					
					// The temp file is deleted only when the JVM exits, not after the upload.
					File tempfile = File.createTempFile(String.format("Order%d",_activeOrderNumber), ".epp");
		            tempfile.deleteOnExit();
		            com.cymefen.SportsEventsPlus.Model.xmlorder.Order order= xmlOrder;
		            XmlFileHandler.WriteXmlFile(order, tempfile);
		            
		    		String remotepath=String.format("SportsEventsPlus/Xmls/%d.csu", _activeBriNumber);

		    		TransferManager tm = new TransferManager(Config.localHost("ftp.lab-uploads.example"), Config.localPort(21, "sep.ftpport", 2121), FtpCredentials.getUser(), FtpCredentials.getPassword());
		    		
					tm.QueueFile(tempfile.getAbsolutePath(), remotepath);
					tm.RunQueue(true);
				}				
			}
			catch(Exception e)
			{
				e.printStackTrace();
				xmlOrder=null;
			}
		}
		catch(Exception e)
		{
			AppLogger.exception(e);
		}
	}
	
	
	/**
	 * Failures never propagate to the caller. They are only logged or printed.
	 */
	public static void updateLabOrder()
	{
		try
		{
			updateLabXml();
		}
		catch(Exception e)
		{
			AppLogger.exception(e);
		}
	}
    
}
