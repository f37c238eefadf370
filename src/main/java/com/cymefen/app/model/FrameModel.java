/*
 * Models one frame of an order: its id, its order, an individual image and a group image, and a
 * flag that picks which of the two images the frame uses. Packages and add-ons are loaded from
 * FrameStorage on first request and then cached. Their design details are filled in from
 * GroupDesignsStorage. getAllFrameItems flattens packages and add-ons into per-product totals.
 * addDefaultCrops walks those totals to find or create one crop per product and stores them
 * against the group or the individual image. Images and crops are fetched from storage again on
 * every call.
 */
package com.cymefen.app.model;

import com.cymefen.app.model.storage.CropStorage;
import com.cymefen.app.model.storage.FrameStorage;
import com.cymefen.app.model.storage.GroupDesignsStorage;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.applib.ui.CropTool;
import com.cymefen.lib.utility.AppLogger;
import com.cymefen.lib.utility.ImageUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.geometry.Point2D;

/**
 * Serves only as the holder of the nested Frame type.
 */
public class FrameModel {
    public static class Frame {
        private long id = 0;
        private long orderRef = 0;

        /**
         * A reference of zero or less counts as no image: getImage returns null for it without
         * touching storage.
         */
        private long individualImageRef = 0;
        private long groupImageRef = 0;
        /**
         * Decides whether addDefaultCrops saves group or individual crops, and whose address
         * getShippingAddress returns.
         */
        private boolean _isGroupImage = false;

        /**
         * Null means not loaded yet. Once set, the list is never reloaded, even when the load
         * failed and left it empty or partly filled.
         */
        private ArrayList<PackageModel.PackageWithQuantity> _packages = null;
        private ArrayList<PackageModel.ProductWithQuantityAndDesign> _addons = null;

        public long getId() { return id;}
        public void setId(long value) { this.id = value; }

        public long getOrderId() { return orderRef;}
        public void setOrderId(long value) { this.orderRef = value; }

        /**
         * Uses a new ImageStorage on each call and caches nothing, so every image getter reads
         * storage again.
         */
        private ImageModel.Image getImage(long imagenumber) {
            ImageModel.Image image= null;
            if(imagenumber > 0) {
                ImageStorage storage = new ImageStorage();
                image = storage.load(imagenumber);
            }
            return image;
        }

        public long getIndividualImageRef() { return individualImageRef;}
        public void setIndividualImageRef(long imageref) { this.individualImageRef = imageref; }
        public ImageModel.Image getIndividualImage() {
            return getImage(individualImageRef);
        }

        public long getGroupImageRef() { return groupImageRef;}
        public void setGroupImageRef(long value) { groupImageRef = value;}
        public ImageModel.Image getGroupImage() {
            return getImage(groupImageRef);
        }

        public boolean isGroupImage() { return _isGroupImage;}
        /**
         * Despite its name, this overload sets the flag rather than reading it.
         */
        public void isGroupImage(boolean value) { _isGroupImage = value; }

        /**
         * Changes each item in place, copying number, color and name from the design stored for
         * this order, the group image and the item's design type; this lookup uses the group image
         * even on individual frames. Items without a stored design keep their values, and a
         * failing lookup is swallowed so the remaining items are still updated.
         */
        private void updateProductDesigns(List<PackageModel.ProductWithQuantityAndDesign> items) {
            GroupDesignsStorage storage = new GroupDesignsStorage();
            for(PackageModel.ProductWithQuantityAndDesign item : items) {
                try {
                    GroupDesignsModel design = storage.getDesign(orderRef, getGroupImageRef(), item.getDesignType());
                    if(design != null) {
                        item.setDesignNumber(design.getDesignNumber());
                        item.setDesignColor(design.getColor());
                        item.setDesignName(design.getDesign());
                    }
                }
                catch(Exception e) {
                    //leave blank for now
                }
            }
        }

        /**
         * The product objects inside the loaded packages get their design fields overwritten by
         * updateProductDesigns before the list is first returned.
         */
        public List<PackageModel.PackageWithQuantity> getPackages() {
            if(_packages == null) {
                _packages = new ArrayList<>();
                try {
                    FrameStorage framestore = new FrameStorage();
                    _packages.addAll(framestore.getFramePackages(id));
                    GroupDesignsStorage designs = new GroupDesignsStorage();
                    for (PackageModel.PackageWithQuantity pkg : _packages) {
                        updateProductDesigns(pkg.getPackage().getProducts());
                    }
                }
                catch(Exception e) {
                    // After a failure the partly filled list stays cached, so later calls return
                    // it without retrying.
                    AppLogger.exception(e);
                }
            }
            return _packages;
        }

        /**
         * Loads and caches add-ons the same way getPackages caches packages, applying design
         * details to the add-on objects themselves.
         */
        public List<PackageModel.ProductWithQuantityAndDesign> getAddOns() {
            if(_addons == null) {
                _addons = new ArrayList<>();
                try {
                    FrameStorage framestore = new FrameStorage();
                    _addons.addAll(framestore.getFrameAddons(id));
                    GroupDesignsStorage designs = new GroupDesignsStorage();
                    updateProductDesigns(_addons);
                }
                catch(Exception e) {
                    AppLogger.exception(e);
                }
            }
            return _addons;
        }

        /**
         * Reused on every call: getAllFrameItems clears and refills it, so a list obtained earlier
         * changes when the method runs again.
         */
        private List<PackageModel.ProductWithQuantityAndDesign> _frameItems = null;
        public List<PackageModel.ProductWithQuantityAndDesign> getAllFrameItems() {
            if(null == _frameItems) {
                _frameItems = new ArrayList<>();
            }
            _frameItems.clear();
            for(PackageModel.PackageWithQuantity pkg : getPackages())
                for(PackageModel.ProductWithQuantityAndDesign item : pkg.getPackage().getProducts()) {
                    // Scales per-package quantity by package count, e.g. 2 of a product in a
                    // package ordered 3 times gives 6.
                    int totalQty = item.getQuantity() * pkg.getQuantity();
                    // Builds a new object so the add-on merge below changes only this copy, never
                    // the cached package products.
                    PackageModel.ProductWithQuantityAndDesign totaler = new PackageModel.ProductWithQuantityAndDesign(item.getProduct(), totalQty, item.getDesignName(), item.getDesignNumber(), item.getDesignColor(), item.getPaperType());
                    _frameItems.add(totaler);
                }
            // add-ons matching an existing item and design are merged into its quantity
            for(PackageModel.ProductWithQuantityAndDesign addon : getAddOns()) {
                boolean alreadyInList = false;
                // Items or add-ons with a null product are never matched. Objects.equals treats
                // two null design numbers as equal. Each matching entry is increased, e.g. 6 of a
                // product and design plus an add-on of 1 gives 7.
                for(PackageModel.ProductWithQuantityAndDesign test : _frameItems) if (test.getProduct() != null && addon.getProduct() != null) {
                    if (Objects.equals(test.getProduct().getItemCode(), addon.getProduct().getItemCode()) && Objects.equals(test.getDesignNumber(), addon.getDesignNumber())) {
                        alreadyInList = true;
                        test.setQuantity(test.getQuantity() + addon.getQuantity());
                    }
                }
                // An unmatched add-on is added as a copy, so the cached add-on object is not changed.
                if(!alreadyInList) _frameItems.add(new PackageModel.ProductWithQuantityAndDesign(addon.getProduct(), addon.getQuantity(), addon.getDesignName(), addon.getDesignNumber(), addon.getDesignColor(), addon.getPaperType()));
            }
            return _frameItems;
        }

        /**
         * Uses getAllFrameItems, so it rebuilds the shared item list. At the end it saves only the
         * crop list that matches the frame's type.
         */
        public void addDefaultCrops() {
            CropStorage crops = new CropStorage();
            ImageStorage images = new ImageStorage();
            List<ProductCropping> _groupCrops = new LinkedList<>();
            List<ProductCropping> _individualCrops = new LinkedList<>();
            // Serves as a set of item codes that already have a stored group crop. It is filled
            // once and not updated inside the loop.
            Map<String, Integer> _foundGroupCrops = new HashMap<>();
            List<PackageModel.ProductWithQuantityAndDesign> items = getAllFrameItems();
            String designCode = "";
            if(isGroupImage()) {
                _groupCrops = crops.getCrops(groupImageRef, id);
                for(ProductCropping crop : _groupCrops) _foundGroupCrops.put(crop.getProduct().getItemCode(), 1);
            }

            if(null != items) {
                for(PackageModel.ProductWithQuantityAndDesign item : items) {
                    long imageId = 0;
                    // These defaults are overwritten by whichever branch below applies.
                    CropTool.ImageType imgType = CropTool.ImageType.GROUP;
                    List<ProductCropping> targetList = _groupCrops;
                    // A composite product gets a group crop, on group frames only and only if its
                    // code has none stored yet. It then falls through to an individual crop as
                    // well.
                    if(item.getProduct() != null && item.getProduct().getIsComposite()) {
                        if(isGroupImage()) {
                            if(!_foundGroupCrops.containsKey(item.getProduct().getItemCode())) {
                                ProductCropping crop = crops.getCrop(groupImageRef, id, item.getProduct().getItemCode(), item.getDesignNumber());
                                if(null == crop) {
                                    ImageModel.Image image = images.load(groupImageRef);
                                    javafx.geometry.Point2D dimensions = ImageUtility.getImageDimensions(image.getPathname());
                                    // A new group crop spans the full pixel size of the group
                                    // image.
                                    crop = new ProductCropping(item.getProduct(), (int) dimensions.getX(), (int) dimensions.getY(), CropTool.ImageType.GROUP, item.getDesignNumber());
                                }
                                _groupCrops.add(crop);
                            }
                        }
                        imageId = individualImageRef;
                        imgType = CropTool.ImageType.INDIVIDUAL;
                        targetList = _individualCrops;
                    }
                    else if(item.getProduct() != null && (item.getProduct().getIsTeamItem() || item.getProduct().getItemCode().equals("MONEY ENV"))) {
                        if(_foundGroupCrops.containsKey(item.getProduct().getItemCode())) continue;  //already added one
                        imageId = groupImageRef;
                        imgType = CropTool.ImageType.GROUP;
                        targetList = _groupCrops;
                    }
                    else{
                        imageId = individualImageRef;
                        imgType = CropTool.ImageType.INDIVIDUAL;
                        targetList = _individualCrops;
                    }

                    // Items without a product reach the individual branch above but are skipped
                    // here.
                    if(item.getProduct() == null) continue;
                    ProductCropping crop = crops.getCrop(imageId, id, item.getProduct().getItemCode(), item.getDesignNumber());

                    if(null == crop) {
                        ImageModel.Image image = images.load(imageId);
                        // Stays 0 by 0 when the image cannot be loaded, e.g. a reference of 0.
                        javafx.geometry.Point2D dimensions = new javafx.geometry.Point2D(0, 0);
                        if(image != null) dimensions = ImageUtility.getImageDimensions(image.getPathname());
                        crop = new ProductCropping(item.getProduct(), (int)dimensions.getX(), (int)dimensions.getY(), imgType, item.getDesignNumber());
                    }
                    targetList.add(crop);
                }
            }

            // Individual crops built on a group frame are discarded, and group crops are saved
            // only on group frames. A composite on a group frame therefore keeps just its group
            // crop.
            if(_groupCrops.size() > 0 && isGroupImage()) crops.putCrops(groupImageRef, id, _groupCrops);
            if(_individualCrops.size() > 0 && !isGroupImage()) crops.putCrops(individualImageRef, id, _individualCrops);
        }

        /**
         * Starts from an empty address. If the image is missing, for instance a reference of 0
         * returns null, the chained call throws, the error is logged and the empty address is
         * returned.
         */
        public Direct2HomeAddress getShippingAddress() {
            Direct2HomeAddress addr = new Direct2HomeAddress();
            try {
                if(isGroupImage())
                    addr = getGroupImage().getGroup().getAddress();
                else addr = getIndividualImage().getIndividual().getAddress();
            }
            catch(Exception e) {
                AppLogger.exception(e);
            }
            return addr;
        }
    }
}
