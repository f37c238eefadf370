/*
 * Sends locally stored orders to the lab through the inherited transfer manager `_manager`. For
 * each order, sendOrder checks login, the lab order number and the image files, and snapshots the
 * database on the caller's thread. A background thread then queues the XML, JSON and zipped
 * database, a .sep copy, each image, and last a completion file whose callback runs
 * TryCompleteSendingOrder. That step checks the transfer results, re-queues the first incomplete
 * file and reports through the success or failure callbacks stored by sendOrders.
 * OrdersInProgress, shared by all instances, keeps an order from being sent twice at once.
 */
package com.cymefen.app.controllers;

import com.cymefen.SportsEventsPlus.Model.xmlorder.XmlFileHandler;
import com.cymefen.app.model.BatchModel;
import com.cymefen.app.model.FrameModel.Frame;
import com.cymefen.app.model.ImageModel.Image;
import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.OrderModel.Order.ServiceItem;
import com.cymefen.app.model.OrderModel.Order.ServiceItem.Option;
import com.cymefen.app.model.OrderModel.Packager;
import com.cymefen.app.model.storage.BatchStorage;
import com.cymefen.app.model.storage.FrameStorage;
import com.cymefen.app.model.storage.ImageFile;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.app.model.storage.StorageModel;
import com.cymefen.applib.backend.BackendAPI;
import com.cymefen.applib.internet.TransferManager.QueueEntry;
import com.cymefen.lib.ui.Alerts;
import com.cymefen.lib.utility.AppLogger;
import com.cymefen.lib.utility.BriFiles;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;

import org.apache.commons.io.FilenameUtils;

public class OrderUploadManager extends UploadManagerController
    {	

	/**
	 * Lab order numbers being sent right now; being static, it blocks a second send of the same
	 * order from any instance until TryCompleteSendingOrder or the error path removes it.
	 */
	private static final List<Long> OrdersInProgress = Collections.synchronizedList(new ArrayList<Long>());
	/**
	 * Per order number, the tracked queue entries keyed by local path; only entries put here are
	 * checked by checkUploadedOrder.
	 */
	private final Map<Long,Map<String, QueueEntry>> orderFiles = Collections.synchronizedMap(new HashMap<Long,Map<String, QueueEntry>>());
	
	
	@FunctionalInterface
	public interface orderSentCallback {
	    void call(long ordernumber);
	}

	/**
	 * Set by each sendOrders call and read later from upload threads, so a later call replaces the
	 * callbacks for orders still uploading.
	 */
	orderSentCallback _onSuccess=null;
	orderSentCallback _onFailure=null;
	
	/**
	 * Returns true when every tracked entry of the order is done, calling _onSuccess or _onFailure
	 * to match; brinumber takes no part in the check.
	 */
	private boolean checkUploadedOrder(long ordernumber, long brinumber, boolean retryFailed)
		{
		OrderStorage storage = new OrderStorage();
		// The order is marked sent before any check, so it stays marked even when this returns
		// false.
		storage.markOrderAsSent(ordernumber);
		
		boolean uploadComplete=true;
		if(null == _manager || orderFiles==null)
			return false;
		
		Map<String, QueueEntry> orddict = orderFiles.get(ordernumber);
		// An order with no tracked entries counts as complete, and neither callback is called.
		if(null==orddict)
			return true;
		
		Collection<QueueEntry> updatedEntries = _manager.checkTransferResults(orddict.values());
		for(QueueEntry entry:updatedEntries)
			{
			File localfile = new ImageFile(entry.localpath);
			String lowname = localfile.getName().toLowerCase();
			// Metadata files are judged by their local name and need only a nonzero transferred
			// size. Example: a remote path like /SportsEventsPlus/XMLs/123.sep passes even with
			// size 0.
			if(lowname.endsWith(".xml") || lowname.endsWith(".hold") || lowname.endsWith(".json") || lowname.endsWith(".sep"))
				{
				if( entry.getFilesize()>0 ||  entry.remotepath.toLowerCase().contains("xmls"))
					continue;
				uploadComplete=false;
				if(retryFailed) 
					_manager.QueueFile(entry.localpath, entry.remotepath, entry.tag);
				// Stops at the first incomplete file, so at most one file is re-queued per check.
				break;
				}
			
			else 
				{
				// Images must match the local size exactly; e.g. 2048 transferred bytes of a
				// 4096-byte file counts as incomplete.
				if(entry.getFilesize()==localfile.length())
					continue;	
				// Found an image that didn't complete uploading
				uploadComplete=false;
				if(retryFailed) _manager.QueueFile(entry.localpath, entry.remotepath, entry.tag);
				break;
				}
			}
		if(uploadComplete) 
			{
			if(null!=_onSuccess) _onSuccess.call(ordernumber);
			}
		else 
			{
			if(null!=_onFailure) _onFailure.call(ordernumber);
			}
		return uploadComplete;
		}

	
	/**
	 * Passing null callbacks clears any stored earlier.
	 */
	public void sendOrders()
		{
		sendOrders(null,null);
		}

    public void sendOrders(orderSentCallback onSuccess, orderSentCallback onFailure)
        {
    	_onFailure = onFailure;
    	_onSuccess = onSuccess;
    	OrderStorage storage = new OrderStorage();
    	for(Long number : storage.getUploadableOrderNumbers())
    		{
	    	try 
	    		{
	    		// Orders already uploading are skipped; sendOrder repeats this check.
	    		if(OrdersInProgress.contains(number))
	    			continue;
	    		sendOrder(number);
	    		}
	    	catch(Exception e)
	    		{
	    		AppLogger.exception("Error sending orders",e);
	    		Platform.runLater(()-> Alerts.Error("Order translate failed!"));
	    		if (null!=onFailure) onFailure.call(number);
	    		}
    		}
        }

    /**
     * Turns each service-item option whose name contains "image" (case-sensitive, so "backimage"
     * matches but "Image" does not) into an Image whose folder and file come from the option's
     * path.
     */
    private List<Image> getServiceItemImages(Order order)
    	{
    	int imgnum=1;
    	ArrayList<Image> images = new ArrayList<Image>();
    	for(ServiceItem si : order.getServiceItems())
    		{
    		for(Option o : si.getOptions())
    			{
    			if(o.getOptionName().contains("image"))
    				{
    				Image rec = new Image();
    				// Ids are the lab number times 100 plus a running count from 1; e.g. lab
    				// number 4521 gives 452101, 452102, … so more than 99 such images would reach
    				// the next number's range.
    				rec.setId(order.getBriNumber()*100+ imgnum++);
    				rec.setIsPlaceholder(0);
    				rec.setGroupRef(0L);
    				rec.setPersonRef(0L);
    				File img = new File(o.getOptionValue());
    				rec.setFoldername(img.getParent());
    				rec.setFilename(img.getName());
    				images.add(rec);
    				}
    			}
    		}
    	return images;
    	}
    
    /**
     * Chooses the images to upload: service-item images always, then either every order image or
     * only group images plus individual images of frames that hold items.
     */
    private List<Image> getOrderImages(Order order)
    	{
		FrameStorage framestore = new FrameStorage();
		ImageStorage imageStore = new ImageStorage();

		// use all images if the batch is added to the "see my prints" service
		BatchStorage batches = new BatchStorage();
		BatchModel batch = batches.getBatch(order.getBatchRef());
		// A missing batch counts as not opted in.
		boolean useAllImages = (null != batch && batch.getAddToSeeMyPrints().equals("Y"));
		int siImageID = -1;
		// get individual images and service item images
		List<Image> usedImages = getServiceItemImages(order);
		List<Image> allImages = imageStore.getOrderImages(order.getOrderId());
		// Any service item with quantity above 0 switches to all images; this loop runs only when
		// the batch did not already opt in.
		if(!useAllImages)
			for(ServiceItem si: order.getServiceItems())
				if(si.getQuantity() > 0)
					{
					useAllImages = true; // add all images to order
					switch(si.getItemCode())
						{
						case "SIFACULTYCOMPOSITE": 
							break;
						case "SICLASSCOMPOSITE":
							break;
	                    case "SISTUDENTIDCARDS":
	                    	// Student ID cards add their front and back image paths (option names
	                    	// compared case-insensitively) to the pool of order images.
	                    	for(ServiceItem.Option opt: si.getOptions())
	                    		{
	                    		if(opt.getOptionName().toLowerCase().equals("image"))
									{
		                    		String filepath = opt.getOptionValue();
		                    		Image siImage = new Image();
		                    		// These ids count down from -1 so they stay apart from stored
		                    		// positive ids.
		                    		siImage.setId(siImageID--);
		                    		File siFile = new File(filepath);
		                    		siImage.setFoldername((siFile.getParent()));
		                    		siImage.setFilename(siFile.getName());
		                    		siImage.setOrdernumber(order.getOrderId());
		                    		siImage.setGroupRef(0L);
		                    		siImage.setPersonRef(0L);
		                    		allImages.add(siImage);
									}
	                    		else if( opt.getOptionName().toLowerCase().equals("backimage") )
	                    			{
		                    		String filepath = opt.getOptionValue();
		                    		Image siImage = new Image();
		                    		siImage.setId(siImageID--);
		                    		File siFile = new File(filepath);
		                    		siImage.setFoldername((siFile.getParent()));
		                    		siImage.setFilename(siFile.getName());
		                    		siImage.setOrdernumber(order.getOrderId());
		                    		siImage.setGroupRef(0L);
		                    		siImage.setPersonRef(0L);
		                    		allImages.add(siImage);
	                    			}
	                    		}
	                    	break;
						case "SIADMINSTICKERS": 
							break;
						case "SISTUDENTDIR":
							break;
						case "SIYEARBOOKCD":
							break;
						default: 
							break;
						}
					}
		
		// select group (or all images if they specified auto add)
		for(Image img : allImages)
			if(img.isGroup() || useAllImages)
				usedImages.add(img);
		
		// if auto add, add all individual images, whether or not they're associated with a frame
		// otherwise, only include individual photographs that are associated with frames
		if(!useAllImages)
			{
			// Only individual images of non-group frames that hold at least one item are added
			// here.
			for(Frame frame: framestore.getFramesForOrder(order.getOrderId()))
				{
				if (!frame.isGroupImage() && ( useAllImages || frame.getAllFrameItems().size()>0))
					usedImages.add(frame.getIndividualImage());
				}
			}
    	return usedImages;
    	}
    
    /**
     * Returns true if every non-null image's file exists; null or empty input passes. All missing
     * paths are shown in one error alert.
     */
    private boolean ensureImagesAreAvailable(List<Image> images)
    	{
        if(images==null)
        	return true;
        
        List<String> notAvailable = new ArrayList<String>();
 
        for(Image img : images)
        	{
        	if(img==null)
        		continue;

        	ImageFile test = new ImageFile(img.getPathname());
        	if(!test.exists())
        		notAvailable.add(test.getPath());
        	}
        
        if(notAvailable.size()>0)
        	{
        	String msg = "This order cannot be sent because the following files are missing:\n\n";
        	msg+=String.join("\n", notAvailable);
        	Alerts.Error(msg, "Unable to send order");
        	}
        
        return notAvailable.size() == 0;
    	}
    
    /**
     * Finishes an order once its completion file has uploaded, or after an error in the upload
     * thread.
     */
    private synchronized void  TryCompleteSendingOrder(long number, Order order)
    	{
		if(OrdersInProgress.contains(number))
			{
			// Removed before checking so a second call for the same order does nothing.
			OrdersInProgress.remove(number);
			try 
				{
				boolean isComplete= checkUploadedOrder(number, order.getBriNumber(),true);
				// When incomplete, the entries stay in orderFiles while the first failed file has
				// been re-queued.
				if(isComplete)
					orderFiles.remove(number);
				}
			catch(Exception e)
				{
				AppLogger.exception("Error sending order", e);
				if(null!=_onFailure) _onFailure.call(number);
				}
			}	
    	}
    
    /**
     * Resends an order as an update; for imported orders the header gets a CSADJUST flag.
     */
    public void updateProductionOrder(long number) throws Exception
		{
		sendOrder(number, true);
		}
		
    public void sendOrder(long number) throws Exception
		{
		sendOrder(number, false);
		}

    
   /**
    * Reads the shared static list while locking this instance.
    */
   public synchronized boolean isSendingOrder(long number)
	{
	return (OrdersInProgress.contains(number));
	}
   
	/**
	 * Runs the checks and the snapshot on the caller's thread, then hands the queueing to a new
	 * thread; it returns without error if the user is not logged in, no lab number can be had, or
	 * files are missing.
	 */
	private void sendOrder(Long number, boolean updateImportedOrder) throws Exception 
		{
		// A quick early exit; the atomic claim on the order happens inside the thread.
		if(OrdersInProgress.contains(number))
			return;
		OrderStorage storage = new OrderStorage();
		new FrameStorage();
		
		BackendAPI backendApi = BackendAPI.getInstance();
		if(backendApi.getAccountInfo() == null)
			{
			Platform.runLater(()-> Alerts.Error("Please log into your account before sending orders."));
			return;
			}
		
		Order order = storage.getOrder(number);
		// A lab number of 0 means none is assigned yet; a new one is fetched and stored so later
		// sends reuse it.
		if(0==order.getBriNumber())
			{
			long newnumber = backendApi.getNewOrderNumber();
			if(newnumber <= 0)
				{
				Platform.runLater(()-> Alerts.Error("An error has occurred sending the order to the lab.  Please try to send the order again in a few minutes."));
				return;
				}
			order.setBriNumber(newnumber);
			storage.setBriOrderNumber(order.getOrderId(), order.getBriNumber());
			}
		
		List<Image> images = new LinkedList<Image>();
		images=getOrderImages(order);
		
		boolean imagesAvailable = ensureImagesAreAvailable(images);
		if(!imagesAvailable)
			return;
		setStatus("Preparing to send order");
		List<Image> orderimages = images;

		boolean checkExistingFiles = false;
		// Snapshots the local database into a temp file that is deleted when the app exits.
		File dbsnapshot = File.createTempFile(String.format("dbsnap%d", number),".db");

		// force snapshot to delete when the app quits, if it doesn't get picked up in the meantime
		dbsnapshot.deleteOnExit();

		StorageModel sm = new StorageModel();
		sm.snapshot(dbsnapshot.getAbsolutePath());

		// The lab opens <bri>_db.zip as a zip holding the .db snapshot. If the snapshot wrote
		// nothing or zipping fails, dbfile stays empty and the database zip is not queued.
		File dbzip = new File(dbsnapshot.getAbsolutePath()+".zip");
		dbzip.deleteOnExit();
		String dbfile = dbsnapshot.length() > 0 && BriFiles.ZipAFile(dbsnapshot.getAbsolutePath(), dbzip.getAbsolutePath()) ? dbzip.getAbsolutePath() : "";

		Thread t = new Thread(()->
			{
			// The check and the add run under the list's own lock, so two threads cannot both
			// claim the same order.
			synchronized(OrdersInProgress)
				{
				if(OrdersInProgress.contains(number))
					return;
				OrdersInProgress.add(number);
				}

			// track the files we've seen
			List<String> imagesToSend = new ArrayList<>();

			Map<String, QueueEntry> qentries = new HashMap<>();
			orderFiles.put(number, qentries);

			Packager p = new Packager();
			// All order files go to /SportsEventsPlus/<lab number>, e.g. /SportsEventsPlus/4521.
			String folder = "/SportsEventsPlus";
			folder+="/";
			folder+=order.getBriNumber();;
			try 
				{
				setStatus("Building order file");
				com.cymefen.SportsEventsPlus.Model.xmlorder.Order xmlOrder = p.getXmlOrder(number.longValue(), updateImportedOrder );
				// Only imported orders being updated carry the account email in the process flags.
				if(updateImportedOrder && order.getImportFrom() > 0) 
					{
					xmlOrder.getHeader().setProcessflags(xmlOrder.getHeader().getProcessflags()+"|CSADJUST:"+backendApi.getAccountInfo().getEmail());
					}
				File tempfile = File.createTempFile(String.format("Order%d",number),".epp");
				tempfile.deleteOnExit(); // frees the disk space when the app quits
				XmlFileHandler.WriteXmlFile(xmlOrder, tempfile);

				File tempfilej = File.createTempFile(String.format("Order%dj",number),".sep");
				tempfilej.deleteOnExit(); // frees the disk space when the app quits
				Files.write(Paths.get(tempfilej.getAbsolutePath()), p.getJsonOrder(number).getBytes(StandardCharsets.UTF_8));
				// put the xml order in the folder first
				String orderfilename = folder+"/"+order.getBriNumber()+".xml";
				_manager.QueueFile(tempfile.getAbsolutePath(), orderfilename);	

				String orderfilenamej = folder+"/"+order.getBriNumber()+".json";
				_manager.QueueFile(tempfilej.getAbsolutePath(), orderfilenamej);	

				if(!dbfile.isEmpty())
					{
					String filename = folder+"/"+order.getBriNumber()+"_db.zip";
					_manager.QueueFile(dbfile, filename);	
					}

				// send the files
				orderfilename = "/SportsEventsPlus/XMLs/"+order.getBriNumber()+".sep";
				// Queued under XMLs with a tag of "Order" and the lab number on a second line.
				QueueEntry orderEntry = QueueFile(tempfile.getAbsolutePath(), orderfilename, null, null, "Order\n"+order.getBriNumber());
				qentries.put(tempfile.getAbsolutePath(),orderEntry);
				
				setStatus("Preparign to send images");
				for(Image img : orderimages)
					{
					if(null != img)
						{
						String filename = img.getFilename();
						String pathname = img.getPathname();
						ImageFile test = new ImageFile(pathname);
						if (test.isDirectory())
							continue;
						
						setStatus("Checking " + filename);
						// Each local path is queued once, even if several images point to it.
						if(null != filename && filename.length() > 0 && !imagesToSend.contains(pathname))
							{
							boolean sendFile = true;

							// Example: id 7 with a .jpg file gives img_000007.jpg; id -1 gives
							// img_-00001.jpg.
							String targetname =folder+"/"+String.format("img_%06d.%s",img.getId(),FilenameUtils.getExtension(img.getPathname()));
							if(sendFile)
								{
								QueueEntry fentry=QueueFile(img.getPathname(), targetname);
								if(null != fentry)
									qentries.put(img.getPathname(), fentry);
								}
							imagesToSend.add(pathname);
							}
						}
					}
				orderfilename = "/SportsEventsPlus/XMLs/"+order.getBriNumber()+".xml";
				// Queued after all images; its callback runs TryCompleteSendingOrder for this
				// order.
				QueueEntry completionEntry = QueueFile(tempfile.getAbsolutePath(), orderfilename,()-> TryCompleteSendingOrder(number, order),null, "Order\n"+order.getBriNumber());
				// Uses the same key as the .sep entry, so this entry replaces it in qentries.
				qentries.put(tempfile.getAbsolutePath(),completionEntry);
			
					
				}
			// Detect errors
			catch(Exception e)
				{
				AppLogger.exception(e);
				// If nothing was tracked yet, the claim is released and failure reported;
				// otherwise the tracked files are checked and the first incomplete one re-queued.
				if(qentries.isEmpty())
					{
					OrdersInProgress.remove(number);
					if(null!=_onFailure) _onFailure.call(number);
					}
				else
					TryCompleteSendingOrder(number, order);
				}
			});
		t.start();
		}

    public boolean isBusy() 
    	{
    	// Reports whether the transfer manager is still sending anything, not just orders.
    	return _manager.isSending();
    	}

	public void stop() 
		{
		// Cancels every transfer in the manager, including ones not started by this class.
		_manager.CancelAll();
		}

	}
