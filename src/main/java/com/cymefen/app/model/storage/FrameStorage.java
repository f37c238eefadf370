package com.cymefen.app.model.storage;

import com.cymefen.app.model.FrameModel;
import com.cymefen.app.model.ImageModel;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.ProductModel;
import com.cymefen.app.model.generated.tables.records.AddonsRecord;
import com.cymefen.app.model.generated.tables.records.FramepackagesRecord;
import com.cymefen.app.model.generated.tables.records.FramesRecord;
import com.cymefen.lib.utility.AppLogger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jooq.Result;
import org.jooq.SelectConditionStep;

import static com.cymefen.app.model.generated.Tables.ADDONS;
import static com.cymefen.app.model.generated.Tables.FRAMEPACKAGES;
import static com.cymefen.app.model.generated.Tables.FRAMES;

/**
 * accesses frame data from the database
 *
 * allows accessing frames by id
 * allows getting frames by group or individual id
 * gets package ref lists for frames
 *
 */
public class FrameStorage extends StorageModel {
    /**
     * Builds a frame from a row; a null row gives an empty frame. Any frame type other than "G" is
     * treated as individual.
     */
    private FrameModel.Frame recordToFrame(FramesRecord rec) {
        FrameModel.Frame frame = new FrameModel.Frame();
        if(null != rec) {
            frame.setId(rec.getId());
            frame.setOrderId(rec.getOrderref());
            frame.setIndividualImageRef(rec.getIndividualimageref());
            frame.setGroupImageRef(rec.getGroupimageref());
            frame.isGroupImage(rec.getFrametype().equals("G"));
            frame.setOrderId(rec.getOrderref());
            // For an individual frame with no stored group ref, the group image is looked up from
            // the person's group within this frame's order. The result is set only on the returned
            // object and is not written back to the database.
            if(!frame.isGroupImage() && frame.getGroupImageRef() == 0) {
                ImageStorage images = new ImageStorage();
                ImageModel.Image personImage = images.load(frame.getIndividualImageRef());
                if(null != personImage) {
                    if(0 != personImage.getGroupRef()) {
                        // if there is a valid group ref, see if there is an image for the current order & group
                        // wrap it with this frame
                        ImageStorage istore = new ImageStorage();
                        ImageModel.Image gimage = istore.getImageByGroup(personImage.getGroupRef(), rec.getOrderref());
                        if(null != gimage) {
                            frame.setGroupImageRef(gimage.getId());
                        }
                    }
                }
            }
        }
        return frame;
    }

    /**
     * load the frame specified by the id
     * if not found, return an empty frame
     *
     * @param frameId
     * @return
     */
    public FrameModel.Frame load(long frameId) {
        // An id of 0 or less, a missing row, or a failed query all give an empty frame rather than
        // null. Exceptions are swallowed without logging.
        FrameModel.Frame frame = new FrameModel.Frame();
        if(frameId>0) {
            try {
                FramesRecord rec = _context.selectFrom(FRAMES)
                        .where(FRAMES.ID.eq(toInteger(frameId))).fetchAny();
                if (null != rec) {
                    frame = recordToFrame(rec);
                }
            } catch (Exception ignore) {

            }
        }
        return frame;
    }

    /**
     * remove all database data for the specified frame, including relations
     *
     * @param id
     * @return
     */
    public boolean removeFrame(long id ) {
        boolean success = false;
        try {
            // Relation rows are deleted before the frame row so no package or addon rows are left
            // pointing at a removed frame id.
            _context.deleteFrom(FRAMEPACKAGES).where(FRAMEPACKAGES.FRAMEREF.eq(id)).execute();
            _context.deleteFrom(ADDONS).where(ADDONS.FRAMEREF.eq(id)).execute();
            _context.deleteFrom(FRAMES).where(FRAMES.ID.eq(toInteger(id))).execute();
            success = true;
        } catch (Exception e) {
            // Any throwing delete returns false. Deletes that already ran before the failure are
            // not undone by this method.
            success = false;
        }

        return success;
    }

    /**
     * update the database to record the frame
     *
     * updates relations to packages & addons as well
     * does not check validity, assumes all data has been vetted
     *
     * @param frame
     */
    public void putFrame(FrameModel.Frame frame) {
        FramesRecord saver;

        try {
            // A positive id means the row already exists and is updated in place. Otherwise a new
            // row is inserted and the generated id is copied back onto the frame.
            if(frame.getId()>0) {
                // the relations load lazily from the rows deleted here, so load them first
                frame.getAddOns();
                frame.getPackages();
                // delete relations
                _context.deleteFrom(FRAMEPACKAGES).where(FRAMEPACKAGES.FRAMEREF.eq(frame.getId())).execute();
                _context.deleteFrom(ADDONS).where(ADDONS.FRAMEREF.eq(frame.getId())).execute();

                // update frame
                _context.update(FRAMES)
                        .set(FRAMES.ORDERREF,frame.getOrderId())
                        .set(FRAMES.FRAMETYPE,frame.isGroupImage()? "G" : "I")
                        .set(FRAMES.INDIVIDUALIMAGEREF,frame.getIndividualImageRef())
                        .set(FRAMES.GROUPIMAGEREF,frame.getGroupImageRef())
                        .where(FRAMES.ID.eq(toInteger(frame.getId())))
                        .execute();

            }
            else {
                saver = _context.newRecord(FRAMES);
                saver.setOrderref(frame.getOrderId());
                // New frames always start with frame number 0.
                saver.setFramenumber(0);
                saver.setFrametype(frame.isGroupImage() ? "G" : "I");
                saver.setIndividualimageref(frame.getIndividualImageRef());
                saver.setGroupimageref(frame.getGroupImageRef());

                saver.insert();

                // The generated id must be on the frame before the relation writes below, or they
                // would be keyed to 0.
                frame.setId(saver.getId());
            }

            // add addons & package relations
            putFrameAddons(frame.getId(),frame.getAddOns());
            putFramePackages(frame.getId(),frame.getPackages());
        } catch(Exception e) {
            // Failures are only logged. On a failed insert the frame's id stays at its previous
            // value, which is 0 or less.
            AppLogger.exception(e);
        }

    }

    /**
     * return the frame associated with the specified image
     *
     * if not found, an empty frame is returned
     *
     * @param imageId
     * @param isGroupImage
     * @param orderid
     * @return
     */
    private FrameModel.Frame _getFrameForImage(long imageId,boolean isGroupImage,long orderid) {
        // Stays 0 when no frame matches. fetchAny() then returns null, and the resulting exception
        // is caught and ignored below.
        long frameid = 0;


        try {
            try {
                SelectConditionStep<FramesRecord> qry = null;

                if (isGroupImage) {
                    qry = _context
                            .selectFrom(FRAMES)
                            .where(FRAMES.FRAMETYPE.eq("G"))
                            .and(FRAMES.GROUPIMAGEREF.eq(imageId))
                    ;
                } else {
                    qry = _context
                            .selectFrom(FRAMES)
                            .where(FRAMES.FRAMETYPE.eq("I"))
                            .and(FRAMES.INDIVIDUALIMAGEREF.eq(imageId))
                    ;
                }
                // Only a positive orderid adds the order condition. With 0, the first matching
                // frame from any order is taken.
                if(orderid>0) {
                    qry.and(FRAMES.ORDERREF.eq(orderid));
                }

                frameid = (qry.fetchAny().getId());
            } catch(Exception e) {

            }

        } catch(Exception e) {
            AppLogger.exception(e);
        }

        // load(0) yields an empty frame, so the steps below also work when nothing was found.
        FrameModel.Frame frame = load(frameid);
        frame.isGroupImage(isGroupImage);

        if(isGroupImage) {
            frame.setGroupImageRef(imageId);
        }
        else {
            // The image refs are overwritten with the requested image even on a loaded frame. For
            // an individual image, the group ref is recomputed from the person's group in the
            // person's own order. It is 0 when no group image exists.
            frame.setIndividualImageRef(imageId);
            ImageStorage images = new ImageStorage();
            ImageModel.Image personImage = images.load(imageId);
            if(null != personImage) {
                long groupImageRef = 0;
                ImageModel.Image groupImage = images.getImageByGroup(personImage.getGroupRef(), personImage.getOrdernumber());
                if(null != groupImage) {
                    groupImageRef = groupImage.getId();
                }
                frame.setGroupImageRef(groupImageRef);
            }
        }

        // With no existing frame, a new one is saved with the image's order so it gets an id. If
        // the image itself is not found, an unsaved frame with id 0 is returned.
        if(0 == frameid) {
            // no frame found, create empty frame and associate with specified image
            ImageStorage images = new ImageStorage();
            ImageModel.Image img = images.load(imageId);
            if(null != img) {
                frame.setOrderId(img.getOrdernumber());
                putFrame(frame);
            }
        }


        return frame;
    }

    /**
     * returns the frame associated with the specified individual image
     *
     * @param imageId
     * @return
     */
    public FrameModel.Frame getFrameForIndividualImage(long imageId) {
        return _getFrameForImage(imageId,false, 0);
    }

    /**
     * get the frame associated with the specified individual image for the specified order
     *
     * @param imageId
     * @param orderid
     * @return
     */
    public FrameModel.Frame getFrameForIndividualImage(long imageId, long orderid) {
        return _getFrameForImage(imageId,false, orderid);
    }

    /**
     * returns the frame associated with the specified group image
     *
     * @param imageId
     * @return
     */
    public FrameModel.Frame getFrameForGroupImage(long imageId) {
        return _getFrameForImage(imageId,true, 0);
    }

    /**
     * get the list of package relations for the specified frame
     *
     * if no packages found, returns an empty list
     *
     * @param frameId
     * @return
     */
    public List<PackageModel.PackageWithQuantity> getFramePackages(long frameId) {
        PackageStorage packagestore = new PackageStorage();
        List<PackageModel.PackageWithQuantity> packages = new LinkedList<>();

        try {
            Result<FramepackagesRecord> recs = _context
                    .selectFrom(FRAMEPACKAGES)
                    .where(FRAMEPACKAGES.FRAMEREF.eq(frameId))
                    .fetch();

            for(FramepackagesRecord rec : recs) {
                long pkgid = rec.getPackageref();
                int qty = rec.getQuantity();

                // Package rows whose package cannot be loaded are left out of the list.
                PackageModel.Package pkg = packagestore.getPackage(pkgid);
                if(null != pkg) {
                    packages.add(new PackageModel.PackageWithQuantity(pkg,qty));
                }
            }
        } catch(Exception e) {
            AppLogger.exception(e);
        }
        return packages;
    }

    /**
     * get the list of addons for the specified frame
     *
     * if no addons are found, returns an empty list
     *
     * @param frameId
     * @return
     */
    public List<PackageModel.ProductWithQuantityAndDesign> getFrameAddons(long frameId) {
        ThemeStorage themes = new ThemeStorage();
        ProductStorage productstore = new ProductStorage();
        List<PackageModel.ProductWithQuantityAndDesign> addons = new LinkedList<>();

        try {
            Result<AddonsRecord> recs = _context
                    .selectFrom(ADDONS)
                    .where(ADDONS.FRAMEREF.eq(frameId))
                    .fetch()
            ;
            for(AddonsRecord rec : recs) {
                String itemcode = rec.getItemcode();
                int qty = rec.getQuantity();
                String design = rec.getDesign();
                String color = rec.getColor();
                // The paper type defaults to LUSTER.
                PackageModel.ProductWithQuantityAndDesign.PaperType paper = PackageModel.ProductWithQuantityAndDesign.PaperType.LUSTER;

                ProductModel.Product product = productstore.getProduct(itemcode);

                if(ProductModel.isMetallic(itemcode)) {
                    // metallic itemcode has a two character prefix, strip it to get the actual product
                    paper = PackageModel.ProductWithQuantityAndDesign.PaperType.LUSTER;
                    // Example: a metallic code "XY1234" is looked up as product "1234".
                    product = productstore.getProduct(itemcode.substring(2));
                }


                PackageModel.ProductWithQuantityAndDesign item = new PackageModel.ProductWithQuantityAndDesign(
                    product,qty,
                    themes.getDesignName(design),
                    design,color,paper
                );

                addons.add(item);
            }
        } catch(Exception e) {
            AppLogger.exception(e);
        }

        return addons;
    }

    /**
     * update the database to associate the list of packages to the frame
     *
     * will remove all previously existing packages
     *
     * @param frameid
     * @param pkglist
     */
    public void putFramePackages(long frameid, List<PackageModel.PackageWithQuantity> pkglist) {
        try {
            // Existing rows are always removed first, so an empty list leaves the frame with no
            // packages.
            _context.deleteFrom(FRAMEPACKAGES).where(FRAMEPACKAGES.FRAMEREF.eq(frameid)).execute();
            List<FramepackagesRecord> inserts = new ArrayList<>();
            if (pkglist.size() > 0) {
                for (PackageModel.PackageWithQuantity pkg : pkglist) {
                    FramepackagesRecord saver = _context.newRecord(FRAMEPACKAGES);
                    saver.setFrameref(frameid);
                    saver.setPackageref(pkg.getPackage().getId());
                    saver.setQuantity(pkg.getQuantity());
                    inserts.add(saver);
                }
                // Everything is inserted in one batch. An empty list skips the batch.
                _context.batchInsert(inserts).execute();
            }
        } catch(Exception e) {
            AppLogger.exception(e);
        }
    }

    /**
     * add specified addons to specified frame
     *
     * will remove any previously existing entries
     *
     * @param frameid
     * @param addons
     */
    public void putFrameAddons(long frameid, List<PackageModel.ProductWithQuantityAndDesign> addons) {
        try {
            // Existing rows are always removed first, so an empty list leaves the frame with no
            // addons. The stored item code is taken from the product.
            _context.deleteFrom(ADDONS).where(ADDONS.FRAMEREF.eq(frameid)).execute();
            List<AddonsRecord> inserts = new ArrayList<>();
            if (addons.size() > 0) {
                for (PackageModel.ProductWithQuantityAndDesign item : addons) {
                    AddonsRecord saver = _context.newRecord(ADDONS);
                    saver.setFrameref(frameid);
                    saver.setItemcode(item.getProduct().getItemCode());
                    saver.setQuantity(item.getQuantity());
                    saver.setDesign(item.getDesignNumber());
                    saver.setColor(item.getDesignColor());

                    inserts.add(saver);
                }
                _context.batchInsert(inserts).execute();
            }
        } catch(Exception e) {
            AppLogger.exception(e);
        }
    }

    /**
     * returns the list of frames within an order that have the specified group image ref
     *
     * @param orderid, group ref
     * @return frames empty list if none found
     */
    public List<FrameModel.Frame> getFramesWithGroup(long orderid, long groupImageId) {
        List<FrameModel.Frame> frames = new ArrayList<>();
        try {
            // Both conditions must hold: same order and same group image ref.
            Result<FramesRecord> recs = _context
                    .selectFrom(FRAMES)
                    .where(
                            FRAMES.ORDERREF.eq(orderid),
                            FRAMES.GROUPIMAGEREF.eq(groupImageId)
                    )
                    .fetch();

            for(FramesRecord rec : recs) {
                if(null != rec) {
                    frames.add(recordToFrame(rec));
                }
            }
        } catch(Exception e) {
            AppLogger.exception(e);
        }
        return frames;
    }

    /**
     * load list of frames associated with the specified order
     *
     * @param orderid
     * @return list of frames, empty if no frames found
     */
    public List<FrameModel.Frame> getFramesForOrder(long orderid) {
        List<FrameModel.Frame> frames = new ArrayList<>();

        try {
            Result<FramesRecord> recs = _context
                    .selectFrom(FRAMES)
                    .where(FRAMES.ORDERREF.eq(orderid))
                    .fetch()
            ;
            for(FramesRecord rec : recs) {
                if(null != rec) {
                    frames.add(recordToFrame(rec));
                }
            }
        } catch(Exception e) {
            AppLogger.exception(e);
        }

        return frames;
    }

    /**
     * if the reference data is out of sync, may need to update the group ref on a frame
     *
     * @param individualImageId
     * @param groupImageId
     */
    public void updateGroupReferenceForIndividual(long individualImageId, long groupImageId) {
        try {
            // Changes every individual frame for this image, in every order.
            _context
                    .update(FRAMES)
                    .set(FRAMES.GROUPIMAGEREF,groupImageId)
                    .set(FRAMES.INDIVIDUALIMAGEREF,individualImageId)
                    .where(FRAMES.FRAMETYPE.eq("I"))
                    .and(FRAMES.INDIVIDUALIMAGEREF.eq(individualImageId))
                    .execute()
            ;
        } catch(Exception e) {
            AppLogger.exception(e);
        }
    }
}
