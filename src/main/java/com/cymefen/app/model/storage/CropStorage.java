/*
 * Reads and writes per-product crop settings in the CROPPING table, keyed by image id, frame id
 * and item code. _makeCrop turns a stored row, or no row, into a ProductCropping sized to the
 * image file's pixel dimensions. getCrops lists an image's crops for a frame and falls back to
 * rows with frame 0, while getCrop fetches one crop and may store a default when none exists.
 * putCrops replaces a frame's set inside a transaction, and copyCrops duplicates rows onto another
 * image and frame.
 */
package com.cymefen.app.model.storage;

import com.cymefen.app.model.FrameModel;
import com.cymefen.app.model.GroupDesignsModel;
import com.cymefen.app.model.ImageModel;
import com.cymefen.app.model.ProductCropping;
import com.cymefen.app.model.ProductModel;
import com.cymefen.app.model.generated.tables.records.CroppingRecord;
import com.cymefen.applib.ui.CropTool;
import com.cymefen.lib.utility.AppLogger;
import com.cymefen.lib.utility.ImageUtility;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javafx.geometry.Point2D;

import org.jooq.DSLContext;
import org.jooq.Result;
import org.jooq.SelectConditionStep;
import org.jooq.impl.DSL;

import static com.cymefen.app.model.generated.Tables.CROPPING;

public class CropStorage extends StorageModel {

    /**
     * With a row, a NaN centre falls back to 0.5 and a NaN width or height to 1 before the
     * Cropping is built; with a null row, the ProductCropping constructor that takes no Cropping
     * is used instead.
     */
    private ProductCropping _makeCrop(ProductModel.Product product, CroppingRecord rec, int imageWidth, int imageHeight, CropTool.ImageType kind, String designNumber){
        ProductCropping.Cropping cropping = null;
        if (null != rec) {
            cropping = new ProductCropping.Cropping();
            cropping.setCenterX(Double.isNaN(rec.getCenterx()) ? .5f : rec.getCenterx());
            cropping.setCenterY(Double.isNaN(rec.getCentery()) ? .5f : rec.getCentery());
            cropping.setWidth(Double.isNaN(rec.getWidth()) ? 1f : rec.getWidth());
            cropping.setHeight(Double.isNaN(rec.getHeight()) ? 1f : rec.getHeight());
            cropping.setRotation(rec.getRotation());
            // Only "H" reads as horizontal and any other stored text becomes vertical; the writers
            // below store "H" or "V" to match.
            cropping.setOrientation(rec.getOrientation().equals("H") ? ProductCropping.Cropping.Orientation.HORIZONTAL : ProductCropping.Cropping.Orientation.VERTICAL);
            // Any nonzero stored value counts as default; putCrops writes 1 or 0.
            cropping.setIsDefault(rec.getIsdefault() != 0);
        }

        ProductCropping result = null;
        if (null != cropping)
            result = new ProductCropping(product, cropping, imageWidth, imageHeight, kind, designNumber);
        else
            result = new ProductCropping(product, imageWidth, imageHeight, kind, designNumber);
        return result;
    }

    public List<ProductCropping> getCrops(long imageId, long frameId){
        return getCrops(imageId, frameId, false);
    }
    /**
     * With allowZeroFrame false this is the first pass; if it finds nothing it calls itself once
     * with true to read the frame-0 rows, and that second pass never recurses.
     */
    private List<ProductCropping> getCrops(long imageId, long frameId, boolean allowZeroFrame){
        List<ProductCropping> crops = new LinkedList<ProductCropping>();
        GroupDesignsStorage designstore = new GroupDesignsStorage();
        FrameStorage framestore = new FrameStorage();

        try{
            ProductStorage products = new ProductStorage();
            ImageStorage images = new ImageStorage();

            ImageModel.Image imgrec = images.load(imageId);
            FrameModel.Frame frame = framestore.load(frameId);
            // A frame id that loads no frame, or a frame without a group image, leaves the design
            // code empty for every crop.
            ImageModel.Image groupImage = frame != null ? frame.getGroupImage() : null;

            // A missing image record makes this throw; the catch logs it and, with no crops
            // gathered, the frame-0 pass is still tried.
            Point2D size = ImageUtility.getImageDimensions(imgrec.getPathname());
            CropTool.ImageType kind = imgrec.isGroup() ? CropTool.ImageType.GROUP : CropTool.ImageType.INDIVIDUAL;

            SelectConditionStep<CroppingRecord> qry = _context.selectFrom(CROPPING).where(CROPPING.IMAGEREF.eq(imageId));
            // Three filters are possible: a positive frame id on the first pass matches only that
            // frame, the second pass matches only frame 0, and a first pass with a frame id of 0
            // or less matches every row with a positive frame. For example, image 7 with frame 12
            // first asks for frame-12 rows.
            if (frameId > 0 && !allowZeroFrame)
                qry.and(CROPPING.FRAMEREF.eq(frameId));
            else{
                if (allowZeroFrame)
                    qry.and(CROPPING.FRAMEREF.eq(0l));
                else
                    qry.and(CROPPING.FRAMEREF.gt(0l));
            }

            for (CroppingRecord rec : qry.fetch()){
                ProductModel.Product product = products.getProduct(rec.getItemcode());
                String designcode = "";
                if (groupImage != null && frame != null && product != null){
                    // The design is looked up by the frame's order id, the group image's id and
                    // the product's design type.
                    GroupDesignsModel design = designstore.getDesign(frame.getOrderId(), groupImage.getId(), product.getDesignType());
                    if (design != null)
                        designcode = design.getDesignNumber();
                }
                // The image dimensions are truncated to whole pixels for each crop.
                crops.add(_makeCrop(product, rec, (int)size.getX(), (int)size.getY(), kind, designcode));
            }
        }catch (Exception e){
            AppLogger.exception(e);
        }

        // An empty result, whether from no rows or from a logged failure, triggers the frame-0
        // pass; for example, image 7 with no frame-12 rows but two frame-0 rows returns those two.
        if (crops.size() == 0 && !allowZeroFrame)
            crops = getCrops(imageId, frameId, true);

        return crops;
    }

    /**
     * Matches image, frame and item code exactly, with no frame-0 fallback, and passes the
     * caller's designNumber through instead of looking it up.
     */
    public ProductCropping getCrop(long imageId, long frameId, String itemCode, String designNumber){
        ProductCropping crop = null;
        try{
            ProductStorage products = new ProductStorage();
            ImageStorage images = new ImageStorage();

            ImageModel.Image imgrec = images.load(imageId);
            // Without an image record the crop is built for a 0 by 0 image and treated as
            // individual.
            Point2D size= new Point2D(0,0);
            boolean isGroup = false;
            if (imgrec != null) {
                size = ImageUtility.getImageDimensions(imgrec.getPathname());
                isGroup = imgrec.isGroup();
            }

            CroppingRecord rec =  _context.selectFrom(CROPPING).where(
                    CROPPING.IMAGEREF.eq(imageId),
                    CROPPING.FRAMEREF.eq(frameId),
                    CROPPING.ITEMCODE.eq(itemCode)
            ).fetchAny();

            ProductModel.Product product = products.getProduct(itemCode);
            crop = _makeCrop(product, rec, (int)size.getX(), (int)size.getY(), isGroup ? CropTool.ImageType.GROUP : CropTool.ImageType.INDIVIDUAL, designNumber);
            // if there's no crop stored, save this default one
            if (null == rec && null != crop) {
                FrameStorage frames = new FrameStorage();
                FrameModel.Frame frame = frames.load(frameId);
                // The default is stored only when the frame's group flag matches the image's; a
                // missing frame throws here, which is logged, yet the crop already built is still
                // returned.
                if ((frame.isGroupImage() && isGroup) || (!frame.isGroupImage() && !isGroup)) {
                    CroppingRecord saver = _context.newRecord(CROPPING);
                    saver.setImageref(imageId);
                    saver.setFrameref(frameId);
                    saver.setItemcode(crop.getProduct().getItemCode());
                    saver.setCenterx(crop.getCrop().getCenterX());
                    saver.setCentery(crop.getCrop().getCenterY());
                    saver.setWidth(crop.getCrop().getWidth());
                    saver.setHeight(crop.getCrop().getHeight());
                    saver.setRotation(crop.getCrop().getRotation());
                    saver.setOrientation(crop.getCrop().getOrientation() == ProductCropping.Cropping.Orientation.HORIZONTAL ? "H" : "V");
                    saver.insert();
                }
            }
        }catch (Exception e){
            AppLogger.exception(e);
        }

        return crop;
    }

    /**
     * Replaces the whole crop set for this image and frame. An empty list just clears it. On any
     * error the stored set stays as it was.
     */
    public void putCrops(long imageId, long frameId, List<ProductCropping> crops){
        new ProductStorage();
        try{
            // deleted and inserted in one transaction, so a failed insert keeps the old crops
            _context.transaction(configuration -> {
                // Statements must go through ctx, which is bound to the transaction's
                // configuration; calls through _context would run outside the transaction.
                DSLContext ctx = DSL.using(configuration);
                // first eliminate whatever is now associated with this
                ctx.deleteFrom(CROPPING).where(CROPPING.IMAGEREF.eq(imageId), CROPPING.FRAMEREF.eq(frameId)).execute();
                for(ProductCropping crop : crops){
                    CroppingRecord saver = ctx.newRecord(CROPPING);
                    saver.setFrameref(frameId);
                    saver.setImageref(imageId);
                    saver.setItemcode(crop.getProduct().getItemCode());
                    saver.setCenterx(crop.getCrop().getCenterX());
                    saver.setCentery(crop.getCrop().getCenterY());
                    saver.setWidth(crop.getCrop().getWidth());
                    saver.setHeight(crop.getCrop().getHeight());
                    saver.setRotation(crop.getCrop().getRotation());
                    saver.setOrientation(crop.getCrop().getOrientation() == ProductCropping.Cropping.Orientation.HORIZONTAL ? "H" : "V");
                    saver.setIsdefault(crop.getCrop().isDefault() ? 1 : 0);
                    saver.insert();
                }
            });
        }catch (Exception e){
            AppLogger.exception(e);
        }
    }

    /**
     * The frame id comes before the image id here, the reverse of the other methods. Every column
     * of each source row is copied, including the default flag, and all copies are sent as one
     * batch insert; the source rows stay, and nothing at the target is deleted first.
     */
    public void copyCrops(long oldFrameId, long oldImageRef, long newFrameId, long newImageRef) {
        try{
            Result<CroppingRecord> recs = _context.selectFrom(CROPPING).where(CROPPING.IMAGEREF.eq(oldImageRef), CROPPING.FRAMEREF.eq(oldFrameId)).fetch();
            List<CroppingRecord> copies = new ArrayList<CroppingRecord>();
            for(CroppingRecord crop : recs){
                CroppingRecord saver = _context.newRecord(CROPPING);
                saver.setImageref(newImageRef);
                saver.setFrameref(newFrameId);
                saver.setItemcode(crop.getItemcode());
                saver.setCenterx(crop.getCenterx());
                saver.setCentery(crop.getCentery());
                saver.setWidth(crop.getWidth());
                saver.setHeight(crop.getHeight());
                saver.setRotation(crop.getRotation());
                saver.setOrientation(crop.getOrientation());
                saver.setIsdefault(crop.getIsdefault());
                copies.add(saver);
            }
            _context.batchInsert(copies).execute();
        }catch (Exception e){
            AppLogger.exception(e);
        }
    }
}
