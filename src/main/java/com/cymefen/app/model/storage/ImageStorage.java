/*
 * Reads and writes an order's image rows, and the frame rows that point at them, through the jOOQ
 * context `_context` inherited from StorageModel. Every method catches any exception, logs it
 * through AppLogger and returns its starting value (zero, an empty or partial list, or null), so
 * callers cannot tell a failure from missing data. An image is matched by order reference plus
 * folder (the parent path) and file name, so removeDuplicates can strip files the order already
 * holds before the list goes to addOrderImages. Group state spans the ISGROUP, GROUPREF and
 * PERSONREF columns, which the setImageAsGroup and setImageAsIndividual methods change together,
 * working with GroupStorage.
 */
package com.cymefen.app.model.storage;

import static com.cymefen.app.model.generated.Tables.*;

import com.cymefen.app.model.GroupModel.Group;
import com.cymefen.app.model.ImageModel.Image;
import com.cymefen.app.model.generated.tables.records.ImagesRecord;
import com.cymefen.lib.utility.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jooq.Record1;
import org.jooq.Result;
import org.jooq.SelectConditionStep;
import org.jooq.TableField;

public class ImageStorage extends StorageModel {
	public long countOrderImages(long ordernumber){
		long imagecount = 0;
		try {
			// Counts the IMAGES rows whose ORDERREF equals the order; if the query throws, 0 is
			// returned.
			imagecount = _context.fetchCount(IMAGES,IMAGES.ORDERREF.eq(ordernumber));
		}
		catch (Exception ex) {
			AppLogger.exception(ex);
		}
		return imagecount;
	}
	
	public List<Long> addOrderImage(long ordernumber, File imagefile){
		LinkedList<File> shortlist = new LinkedList<>();
		shortlist.add(imagefile);
		// Wraps the one file in a list, so the result holds a single id on success and is empty if
		// the insert fails.
		return addOrderImages(ordernumber, shortlist);
	}
	
	/**
	 * Finds the files of the list that the order already holds with the same folder and file name,
	 * removes them from the filelist parameter and returns them.
	 * @param ordernumber 
	 * @param filelist list of file objects to search for
	 * @return the duplicate files removed from filelist
	 */
	public List<File> removeDuplicates(long ordernumber, ArrayList<File> filelist){
		List<File> duplicates = new LinkedList<>();
		try {
			
			for(File imagefile : filelist) {
				 // Runs one count query per file, comparing getName and getParent, the same values
				 // addOrderImages stores, so the same file given as a relative and as an absolute
				 // path is not seen as a duplicate.
				 int count = _context.fetchCount(_context.selectFrom(IMAGES)
						 .where(IMAGES.ORDERREF.eq(ordernumber))
						 .and(IMAGES.FILENAME.eq(imagefile.getName()).and(IMAGES.FOLDERNAME.eq(imagefile.getParent()))));
				if (count > 0 ) 
					duplicates.add(imagefile);
			}
		}
		catch (Exception ex) {
			AppLogger.exception(ex);
		}
		// Removal waits until after the loop because removing from filelist while iterating it
		// would throw ConcurrentModificationException; if a query fails partway, the duplicates
		// found so far are still removed.
		if (duplicates.size() > 0) filelist.removeAll(duplicates);
		return duplicates;
	}
	
	public List<Long> addOrderImages(long ordernumber, List<File> filelist){
		List<Long> addedImageIds = new LinkedList<>();
		
		try {
		for (File imagefile : filelist) {
				
				String path = imagefile.getParent();
				if (null == path)path = "";
				if (path.startsWith("file:")) {
					path = path.substring(6);
				}
				// the record id is an Integer while the returned ids are Long
					ImagesRecord img = _context.newRecord(IMAGES);
					img.setFilename(imagefile.getName());
					img.setFoldername(imagefile.getParent());
					img.setOrderref(ordernumber);
				
					// For a jOOQ updatable record, insert() writes the row and by default loads
					// the generated identity into the record, which getId reads next.
					img.insert();
	
					addedImageIds.add(Long.valueOf(img.getId()));
		
			}
		}
		catch (Exception ex) {
			// An exception ends the loop, so the ids of files inserted before the failure are
			// still returned and the later files are never added.
			AppLogger.exception(ex);
		}
		
		return addedImageIds;
	}

	public List<Integer> getOrderImageFrames(long ordernumber, long imagenumber){
		LinkedList<Integer> usedFrames = new LinkedList<>();
		try {
			// DISTINCT lists each frame number once, even when several frame rows reference the
			// image, whether as an individual or as a group image.
			Result<Record1<Integer>> recs = _context.selectDistinct(FRAMES.FRAMENUMBER).from(FRAMES)
					.where(FRAMES.ORDERREF.eq(ordernumber))
					.and(FRAMES.INDIVIDUALIMAGEREF.eq(imagenumber).or(FRAMES.GROUPIMAGEREF.eq(imagenumber)))
					.fetch();
			for (Record1<Integer> rec : recs )
				usedFrames.add(rec.value1());
		}
		catch (Exception ex) {
			AppLogger.exception(ex);
		}
		return usedFrames;
	}
	
	public void removeOrderImage(long ordernumber, long imageId){
		
		try {
			_context.deleteFrom(FRAMES).where(FRAMES.FRAMETYPE.eq("I"), FRAMES.INDIVIDUALIMAGEREF.eq(imageId)).execute();
			_context.deleteFrom(FRAMES).where(FRAMES.FRAMETYPE.eq("G"), FRAMES.GROUPIMAGEREF.eq(imageId)).execute();
			_context.update(FRAMES).set(FRAMES.INDIVIDUALIMAGEREF, 0L ).where(FRAMES.FRAMETYPE.eq("C"), FRAMES.INDIVIDUALIMAGEREF.eq(imageId)).execute();
			_context.update(FRAMES).set(FRAMES.GROUPIMAGEREF, 0L ).where(FRAMES.FRAMETYPE.eq("C"), FRAMES.GROUPIMAGEREF.eq(imageId)).execute();
			// IMAGES.ID is an Integer column, hence the narrowing cast of the long id.
			_context.deleteFrom(IMAGES).where(IMAGES.ID.eq((int)imageId)).execute();
			
		}
		catch (Exception ex) {
			AppLogger.exception(ex);
		}
	
		
	}
	
	
	public List<Image> getOrderImages (long ordernumber){
		// Defaults to ordering by file name only.
		return getOrderImages(ordernumber, false);
	}
	
	/**
	 * Returns a list of images for the given order number, with the option to return the list sorted by group. 
	 * Defaults to alphabetical sorting
	 * @param ordernumber
	 * @param sortByGroup
	 * @return
	 */

	public List<Image> getOrderImages (long ordernumber, boolean sortByGroup){
		// delegated to private method which accepts parameters to build the query.
		return getImagesByField(ordernumber, IMAGES.ORDERREF, sortByGroup);
	}
	
	/**
	 * Copies every column the Image model holds, including the ISGROUP text flag through
	 * setIsGroupChar.
	 */
	private Image fromRecord(ImagesRecord rec) {
		Image img = new Image();
		img.setFilename(rec.getFilename());
		img.setGroupRef(rec.getGroupref());
		img.setId(rec.getId()); 
		img.setFoldername(rec.getFoldername());
		img.setOrdernumber(rec.getOrderref());
		img.setIsGroupChar(rec.getIsgroup());
		img.setIsPlaceholder(rec.getIsplaceholder());
		img.setPersonRef(rec.getPersonref());
		return img;
	}
	
	/*
	 * This just implements a little abstraction on read only order/filter/select queries, with an ORDER BY potential.
	 */
	private List<Image> getImagesByField (long fieldvalue, TableField<ImagesRecord, Long> field, boolean sortByGroup){
		List<Image> images = new LinkedList<>();
		try {
		
			SelectConditionStep<ImagesRecord> qry = _context.selectFrom(IMAGES).where(field.eq(fieldvalue));
			if (sortByGroup){
				// The returned step is discarded; jOOQ's select builder is mutable, so the
				// ordering is added to qry itself. Group order sorts by GROUPREF first and then by
				// file name within each group.
				qry.orderBy(IMAGES.GROUPREF, IMAGES.FILENAME);
			}
			else {
				qry.orderBy(IMAGES.FILENAME);
			}
			for (ImagesRecord rec : qry.fetch()) {
				images.add(fromRecord(rec));
			}
		}
		catch(Exception ex) {
			AppLogger.exception(ex);
		}
		return images;
	}

	/**
	 * Returns the images of the order that are flagged as group images.
	 * @param ordernumber
	 * @return
	 */
	public List<Image> getOrderGroupImages(long ordernumber){
		List<Image> images = new LinkedList<>();
		
		try {
		
			// Group images are those with ISGROUP "Y", the value setImageAsGroup writes when
			// isGroup is true.
			SelectConditionStep<ImagesRecord> qry = _context.selectFrom(IMAGES).where(IMAGES.ORDERREF.eq(ordernumber), IMAGES.ISGROUP.eq("Y"));

			for (ImagesRecord rec : qry.fetch()) {
				images.add(fromRecord(rec));
			}
		}
		catch(Exception ex) {
			AppLogger.exception(ex);
		}
		return images;
	}

	//same as getImage
	public Image load(long imageNumber) {
		return getImage(imageNumber);
	}
	
	public Image getImage(long imageNumber) {
		Image result = null;
		try {
			// fetchAny returns null when no row matches, so result stays null; toInteger adapts
			// the long id to the Integer ID column.
			ImagesRecord rec = _context.selectFrom(IMAGES).where(IMAGES.ID.eq(toInteger(imageNumber))).fetchAny();
			if (rec != null)result = fromRecord(rec);
			
		}
		catch (Exception ex) {
			AppLogger.exception(ex);
		}
		return result;
		
	}
	

	/**
	 * scans DB to return a group image associated with the given group reference.
	 * @param groupNumber
	 * @param orderid
	 * @return
	 */
	public Image getImageByGroup(long groupNumber, long orderid) {
		Image result = null;
		new FrameStorage();
		try {
			SelectConditionStep<ImagesRecord> qry = _context.selectFrom(IMAGES)
					.where(IMAGES.ISGROUP.eq("Y")).and(IMAGES.GROUPREF.eq(groupNumber))
					;
			// An orderid of 0 searches all orders; with several matches, fetchAny gives no
			// guaranteed choice of row.
			if (orderid != 0) { qry.and(IMAGES.ORDERREF.eq(orderid)); }
			
			ImagesRecord rec = qry.fetchAny();
			if (rec != null){
				result = fromRecord(rec);
			}
			
		}
		catch (Exception ex) {
			AppLogger.exception(ex);
		}
		
		return result;
	}
	
	
	// will find images via file association
	public Image getImageByFilePath(long ordernumber, File file) {
		Image result = null;
		try {
			// Matches the same order, folder and file-name triple used by removeDuplicates.
			ImagesRecord rec = _context.selectFrom(IMAGES).where(IMAGES.ORDERREF.eq(ordernumber),
					IMAGES.FOLDERNAME.eq(file.getParent()),
					IMAGES.FILENAME.eq(file.getName())
					).fetchAny();
			if (rec != null){
				result = fromRecord(rec);
			}
			
		}
		catch (Exception ex) {
			AppLogger.exception(ex);
		}
		return result;
	}

	public Image getImageByFileName(long ordernumber, String filename) {
		Image result = null;
		try {
			// Matches by file name alone, so if the order holds that name in two folders, either
			// row may be returned.
			ImagesRecord rec = _context.selectFrom(IMAGES).where(IMAGES.ORDERREF.eq(ordernumber),
					IMAGES.FILENAME.eq(filename)
					).fetchAny();
			if (rec != null){
				result = fromRecord(rec);
			}
			
		}
		catch (Exception ex) {
			AppLogger.exception(ex);
		}
		return result;
	}

	
	
	public void changeImagePath(long imageid, String newPath) {
		try{

			// The new path is split the way addOrderImages splits a File; a bare file name with no
			// separator gives a null parent for FOLDERNAME.
			File imgFile = new File(newPath);
			_context
			.update(IMAGES)
			.set(IMAGES.FILENAME, imgFile.getName())
			.set(IMAGES.FOLDERNAME, imgFile.getParent())
			.where(IMAGES.ID.eq(toInteger(imageid)))
			.execute();
		} catch(Exception ex) {
			AppLogger.exception(ex);
		}
	}
	
	// sets one reference column of an image record
	private void setImageReferenceField(long imageid, long referenceid, TableField<ImagesRecord, Long> whichfield ) {
		try{
			
			_context
				.update(IMAGES)
				.set(whichfield, referenceid)
				.where(IMAGES.ID.eq(toInteger(imageid)))
				.execute();
			
		}
		catch(Exception ex) {
			AppLogger.exception(ex);
		}
	}
	
	public void setImageGroupReference(Image image, long groupid) {
		// Unlike the id-only overload below, this also updates the in-memory Image before writing
		// the column.
		image.setGroupRef(groupid);
		setImageReferenceField(image.getId(), groupid, IMAGES.GROUPREF);
	}

	public void setImageGroupReference(long imageid, long groupid) {
		setImageReferenceField(imageid, groupid, IMAGES.GROUPREF);
	}
	
	public void setImageAsIndividual(Image image){
		// A group image first has its group removed through GroupStorage, using the group
		// reference it still holds; only then are GROUPREF set to 0 and ISGROUP set to "N", while
		// PERSONREF is left as it was.
		if (image.isGroup()) {
			GroupStorage groupstore = new GroupStorage();
			groupstore.removeGroup(image.getGroupRef(), image.getId() );
		}
		image.setGroupRef(0);
		setImageAsGroup(image.getId(), 0 , false);
	}

	public void setImageAsGroup(Image image) {
		GroupStorage groups = new GroupStorage();
		// The new group is created before any other step, so it exists even if later statements
		// fail.
		Group g = groups.makeNewGroup();
		if (image.getPersonRef() > 0) {
		try {
			
			_context.deleteFrom(INDIVIDUALS).where(INDIVIDUALS.ID.eq(toInteger(image.getPersonRef()))).execute();
			_context.deleteFrom(FRAMES).where(FRAMES.FRAMETYPE.eq("I")).and(FRAMES.INDIVIDUALIMAGEREF.eq(image.getId())).execute();
		}
		catch (Exception ex) {
			AppLogger.exception(ex);
		}
		}
		image.setGroupRef(g.getId());
		setImageAsGroup(image.getId(), g.getId(), true);
	}
	
	public void setImageAsGroup(long imageid, long groupid, boolean isGroup) {
		// Three separate updates: GROUPREF first (with its own error handling), then ISGROUP, and
		// for group images PERSONREF reset to 0.
		setImageReferenceField(imageid, groupid, IMAGES.GROUPREF);
		
		try {
			_context.update(IMAGES).set(IMAGES.ISGROUP, isGroup ? "Y" : "N").where(IMAGES.ID.eq(toInteger(imageid))).execute();
			if (isGroup) {
				_context.update(IMAGES).set(IMAGES.PERSONREF, 0l).where(IMAGES.ID.eq(toInteger(imageid))).execute();
			}
		}
		catch (Exception ex) {
			AppLogger.exception(ex);
		}

	}
	
	public void setImagePersonReference(long imageid, long personid) {
		setImageReferenceField(imageid, personid, IMAGES.PERSONREF);
	}

	public void setImagePlaceholder(long imageid, boolean isPlaceholder) {
		try {
			// ISPLACEHOLDER is stored as 1 for true and 0 for false.
			_context.update(IMAGES).set(IMAGES.ISPLACEHOLDER, isPlaceholder ? 1 : 0)
					.where(IMAGES.ID.eq(toInteger(imageid))).execute();
		} catch (Exception ex) {
			AppLogger.exception(ex);
		}
	}
	
	public File getGroupPlaceholderImage() {
		
		return (getLocalResourceImage("groupPlaceholder.jpg"));
		
	}

	public File getMissingPersonImage() {
		return (getLocalResourceImage("PersonNotAvailable.jpg"));
	}
	
	private File getLocalResourceImage(String filename) {
		// The file lives under resourceFolder/images and is copied from the same name under
		// images/ on the classpath only when it is not already on disk, so later calls reuse the
		// copy.
		File placeholder = new File(resourceFolder + "/images/" + filename);
		File imgfolder = placeholder.getParentFile();
		if (!imgfolder.exists()) {
			imgfolder.mkdirs();
		}
		if (!placeholder.exists()) {
			try {
				InputStream res = getClass().getClassLoader().getResourceAsStream("images/" + filename);
				FileOutputStream target = new FileOutputStream(placeholder.getAbsolutePath());
				int length;
				final int BUFSIZE = 16 * 1024;
				byte[] buffer = new byte[BUFSIZE];
				// read returns -1 at end of stream, which ends the loop; each chunk of up to 16
				// KiB is written with its actual length.
				while ((length = res.read(buffer)) > 0) {
					target.write(buffer, 0, length);
				}
				target.close();
				res.close();
			} catch (Exception ex) {
				AppLogger.exception(ex);
			}
		}
		// The File is returned even if the copy failed and was only logged.
		return placeholder;

	}

	
}
