/*
 * Creates and updates money-envelope orders. Each order has one image set up as a group, an
 * ENVELOPE group design, one frame, one "MONEY ENV" add-on carrying quantity and design, and one
 * crop. createOrder builds all of these; updateOrder finds them again through the order's first
 * image and first frame and changes path, quantity, design and crop. Both place the order in the
 * cart.
 */
package com.cymefen.app.model.OrderModel;

import com.cymefen.app.model.FrameModel.Frame;
import com.cymefen.app.model.GroupDesignsModel;
import com.cymefen.app.model.GroupModel.Group;
import com.cymefen.app.model.ImageModel.Image;
import com.cymefen.app.model.PackageModel.ProductWithQuantityAndDesign;
import com.cymefen.app.model.ProductCropping;
import com.cymefen.app.model.ProductModel.Product;
import com.cymefen.app.model.storage.CropStorage;
import com.cymefen.app.model.storage.FrameStorage;
import com.cymefen.app.model.storage.GroupDesignsStorage;
import com.cymefen.app.model.storage.GroupStorage;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.app.model.storage.ProductStorage;

import java.io.File;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class EnvelopeOrder extends Order {

    /**
     * The name is the design plus a space when non-empty, then "Money Envelopes" and the current
     * time; for example design "Gold" gives "Gold Money Envelopes " followed by the time. The
     * order is read back before the image is added.
     */
    public static Order createOrder(String imagepath, ProductCropping crop, int quantity,String design){
        OrderStorage storage=new OrderStorage();
        Calendar cal=Calendar.getInstance();
        String orderName=design;
        if(orderName.length()>0){
            orderName+=" ";
        }
        orderName=orderName+"Money Envelopes "+cal.getTime().toString();
        long orderId=storage.newOrder(orderName,"E");
        storage.putOrderInCart(orderId);
        Order order=storage.getOrder(orderId);

        long imageId=0L;
        ImageStorage images=new ImageStorage();
        List<Long> imageIds=images.addOrderImage(orderId,new File(imagepath));
        if(null!=imageIds && !imageIds.isEmpty()){
            imageId=imageIds.get(0);
        }
        // When no image id comes back, the order is returned without group, design, frame, add-on
        // or crop.
        if(imageId>0L) {
            // hook up a group to the image, save static data
            GroupStorage groupStore = new GroupStorage();
            ImageStorage imageStore = new ImageStorage();
            GroupDesignsStorage designStore = new GroupDesignsStorage();
            Group group = groupStore.makeNewGroup();
            group.setName2(orderName);
            groupStore.putGroup(group);
            imageStore.setImageAsGroup(imageId, group.getId(), true);
            GroupDesignsModel gdesign = new GroupDesignsModel();
            gdesign.setGroupRef(group.getId());
            gdesign.setDesignType(GroupDesignsModel.DesignType.ENVELOPE);
            gdesign.setDesign(design);
            gdesign.setOrderRef(orderId);
            designStore.putDesign(gdesign);

            // create a frame, 1 frame only, it's the money envelopes
            Frame frame=new Frame();
            frame.setGroupImageRef(imageId);
            frame.setOrderId(orderId);
            // Flagged as a group frame with no individual image reference.
            frame.isGroupImage(true);
            FrameStorage frames=new FrameStorage();
            frames.putFrame(frame);

            // add 1 addon to frame, envelopes with quantity
            List<ProductWithQuantityAndDesign> products=new LinkedList<>();
            ProductStorage productStorage=new ProductStorage();
            Product envelope=productStorage.getProduct("MONEY ENV");
            // The design is passed as both design name and design number; updateOrder keeps the
            // two equal as well.
            products.add(new ProductWithQuantityAndDesign(envelope,quantity,design,design,"", ProductWithQuantityAndDesign.PaperType.LUSTER));
            frames.putFrameAddons(frame.getId(),products);

            // put image crop
            CropStorage silo=new CropStorage();
            List<ProductCropping> crops=new LinkedList<>();
            crops.add(crop);
            // The crop is stored against both the image and this frame.
            silo.putCrops(imageId,frame.getId(),crops);

        }
        return order;
    }

    /**
     * Returns the order as loaded before the changes, or null, in which case nothing is changed.
     * An empty imagepath keeps the path and also skips the crop, even when one is given. The first
     * frame must hold at least one add-on, as createOrder stores, and the first add-on is taken to
     * be the envelope.
     */
    public static Order updateOrder(long orderid,String imagepath, ProductCropping crop, int quantity, String design){
        OrderStorage orders=new OrderStorage();
        Order order=orders.getOrder(orderid);
        if(null!=order){
            long groupRef=0, imageId=0L;
            // groupRef is read from the first image; the image id only when a new path is
            // given; groupRef is then used to find the envelope design, the id to store the crop.
            ImageStorage imageStore=new ImageStorage();
            List<Image> images=imageStore.getOrderImages(orderid);
            if(images.size()>0){
                Image img=images.get(0);
                groupRef=img.getGroupRef();
                if(!imagepath.isEmpty()){
                    imageId=img.getId();
                    imageStore.changeImagePath(img.getId(),imagepath);
                }
            }
            FrameStorage frameStore=new FrameStorage();
            List<Frame> frames=frameStore.getFramesForOrder(orderid);
            if(!frames.isEmpty()){
                Frame frame=frames.get(0);
                List<ProductWithQuantityAndDesign> products=frameStore.getFrameAddons(frame.getId());
                products.get(0).setQuantity(quantity);
                products.get(0).setDesignName(design);
                products.get(0).setDesignNumber(design);
                frameStore.putFrameAddons(frame.getId(),products);
                if(imageId>0L && null!=crop){
                    List<ProductCropping> crops=new LinkedList<>();
                    crops.add(crop);
                    new CropStorage().putCrops(imageId,frame.getId(),crops);
                }
            }

            GroupDesignsStorage designsStore=new GroupDesignsStorage();
            // With no images, groupRef stays 0 for this lookup; the design is updated only when a
            // record is found.
            GroupDesignsModel gdesign=designsStore.getDesign(orderid,groupRef, GroupDesignsModel.DesignType.ENVELOPE);
            if(null!=gdesign){
                gdesign.setDesign(design);
                designsStore.putDesign(gdesign);
            }
            orders.putOrderInCart(orderid);
        }
        return order;
    }
}
