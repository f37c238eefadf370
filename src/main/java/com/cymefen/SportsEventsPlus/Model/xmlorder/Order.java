/*
 * Defines the root <order> document as a tree of Jackson-mapped classes. Order holds default
 * designs and colors, lists of images, packages, service items, groups, individuals and frames,
 * and one Header with nested Billto, Shipto, Shipvia and Payment blocks. Each list is written as a
 * wrapper element around repeated children, e.g. <frames><frame>…</frame></frames>. A Frame points
 * at an individual, a group and images by numeric values, while its packages and add-on items are
 * nested objects. Most list getters create an empty ArrayList on first use, so code that builds an
 * order can call getFrames().add(...) without a setter.
 */
package com.cymefen.SportsEventsPlus.Model.xmlorder;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Both annotation sets describe the same tree. The JAXB ones give field access and element order,
 * and the Jackson ones name the root <order> and each child, so a field that is added or renamed
 * has to be updated in propOrder and in its Jackson annotation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "defaultDesigns",
    "defaultColors",
    "images",
    "packages",
    "serviceitems",
    "header",
    "groups",
    "individuals",
    "frames"
})
@JacksonXmlRootElement(localName = "order")
public class Order {

    // Maps <default_designs>. It stays null when the element is absent, as do defaultColors and
    // header, because neither reading nor their getters create them.
    @JacksonXmlProperty(localName = "default_designs")
    public Designs defaultDesigns;
    @JacksonXmlProperty(localName = "default_colors")
    public Colors defaultColors;
    // Each list pairs a wrapper name with a repeated item name, so
    // <images><image/><image/></images> becomes a two-entry list. If the wrapper is missing the
    // field stays null until getImages is called.
    @JacksonXmlElementWrapper(localName = "images")
    @JacksonXmlProperty(localName = "image")
    public List<Image> images;
    @JacksonXmlElementWrapper(localName = "packages")
    @JacksonXmlProperty(localName = "package")
    public List<Package> packages;
    // Read from <serviceitems><serviceitem>…</serviceitem></serviceitems>; unlike the other lists,
    // its getter never replaces null with an empty list.
    @JacksonXmlElementWrapper(localName = "serviceitems")
    @JacksonXmlProperty(localName = "serviceitem")
    public List<Serviceitem> serviceitems;
    // The element name comes from the field name, so this maps <header>.
    @JacksonXmlProperty
    public Order.Header header;
    @JacksonXmlElementWrapper(localName = "groups")
    @JacksonXmlProperty(localName = "group")
    public List<Group> groups;
    @JacksonXmlElementWrapper(localName = "individuals")
    @JacksonXmlProperty(localName = "individual")
    public List<Individual> individuals;
    // Each <frame> inside <frames> holds reference values for an individual, a group and images
    // rather than nested copies of them.
    @JacksonXmlElementWrapper(localName = "frames")
    @JacksonXmlProperty(localName = "frame")
    public List<Frame> frames;

    public Designs getDefaultDesigns() {
        return defaultDesigns;
    }

    public void setDefaultDesigns(Designs value) {
        this.defaultDesigns = value;
    }

    // Returns the field as it is, with no lazy creation, so the result is null when no
    // <serviceitems> element was read and setServiceitems was never called.
    @JacksonXmlElementWrapper(localName = "serviceitems")
    @JacksonXmlProperty(localName = "serviceitem")
    public List<Serviceitem> getServiceItems(){ return serviceitems; }

    public void setServiceitems(List<Serviceitem> items){ this.serviceitems = items; }

    public Colors getDefaultColors() {
        return defaultColors;
    }

    public void setDefaultColors(Colors value) {
        this.defaultColors = value;
    }

    public Order.Header getHeader() {
        return header;
    }

    public void setHeader(Order.Header value) {
        this.header = value;
    }

    // A null list is replaced with a new empty ArrayList that stays in the field, so repeated
    // calls return the same live list and entries added through it are part of this order.
    // getPackages, getGroups, getIndividuals and getFrames follow the same pattern.
    public List<Image> getImages() {
        if(images == null) {
            images = new ArrayList<>();
        }
        return images;
    }

    // Stores the caller's list itself, not a copy, so later changes to that list show up in this
    // order.
    public void setImages(List<Image> images) { this.images = images; }

    public List<Package> getPackages() {
        if(packages == null) {
            packages = new ArrayList<>();
        }
        return packages;
    }

    public void setPackages(List<Package> packages) {
        this.packages = packages;
    }

    public List<Group> getGroups() {
        if(groups == null) {
            groups = new ArrayList<>();
        }
        return groups;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    public List<Individual> getIndividuals() {
        if(individuals == null) {
            individuals = new ArrayList<>();
        }
        return individuals;
    }

    public void setIndividuals(List<Individual> individuals) {
        this.individuals = individuals;
    }

    public List<Frame> getFrames() {
        if(frames == null) {
            frames = new ArrayList<>();
        }
        return frames;
    }

    public void setFrames(List<Frame> frames) {
        this.frames = frames;
    }

    /**
     * Images listed are the ref ids
     */

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "frameType",
        "frameNumber",
        "individualReference",
        "groupReference",
        "hasBanner",
        "images",
        "packages",
        "addons"
    })
    public static class Frame {

        // frame_type is free text. Frame does not check it against the other fields, so a frame
        // may set individualReference, groupReference, both or neither.
        @JacksonXmlProperty(localName = "frame_type")
        public String frameType;
        // The number and both references are BigInteger, so they take any integer size and stay
        // null when their elements are missing.
        @JacksonXmlProperty(localName = "frame_number")
        public BigInteger frameNumber;
        @JacksonXmlProperty(localName = "individual_reference")
        public BigInteger individualReference;
        @JacksonXmlProperty(localName = "group_reference")
        public BigInteger groupReference;
        // A primitive, so an absent <has_banner> reads as false.
        @JacksonXmlProperty(localName = "has_banner")
        public boolean hasBanner;
        // Read from <images><image_ref>12</image_ref><image_ref>15</image_ref></images> into [12L,
        // 15L]. The wrapper shares the name <images> with the order-level list, but its entries
        // are <image_ref> numbers, not Image objects.
        @JacksonXmlElementWrapper(localName = "images")
        @JacksonXmlProperty(localName = "image_ref")
        public List<Long> images;
        // Packages for this frame are nested Packagepurchased objects under <packages><package>.
        // The order-level list uses the same element names but holds Package objects.
        @JacksonXmlElementWrapper(localName = "packages")
        @JacksonXmlProperty(localName = "package")
        public List<Packagepurchased> packages;
        // Each add-on is an Item written as <item> inside <addons>, with item_code, quantity and
        // group_item.
        @JacksonXmlElementWrapper(localName = "addons")
        @JacksonXmlProperty(localName = "item")
        public List<Item> addons;

        public String getFrameType() {
            return frameType;
        }

        public void setFrameType(String value) {
            this.frameType = value;
        }

        public BigInteger getFrameNumber() {
            return frameNumber;
        }

        public void setFrameNumber(BigInteger value) {
            this.frameNumber = value;
        }

        public BigInteger getIndividualReference() {
            return individualReference;
        }

        public void setIndividualReference(BigInteger value) {
            this.individualReference = value;
        }

        public BigInteger getGroupReference() {
            return groupReference;
        }

        public void setGroupReference(BigInteger value) {
            this.groupReference = value;
        }

        public boolean isHasBanner() {
            return hasBanner;
        }

        public void setHasBanner(boolean value) {
            this.hasBanner = value;
        }

        public List<Long> getImages() {
            if(images == null) {
                images = new ArrayList<>();
            }
            return images;
        }

        public void setImages(List<Long> images) {
            this.images = images;
        }

        public List<Packagepurchased> getPackages() {
            if(packages == null) {
                packages = new ArrayList<>();
            }
            return packages;
        }

        public void setPackages(List<Packagepurchased> packages) {
            this.packages = packages;
        }

        public List<Item> getAddons() {
            if(addons == null) {
                addons = new ArrayList<>();
            }
            return addons;
        }

        public void setAddons(List<Item> addons) {
            this.addons = addons;
        }
    }


    // Collects order-wide values and the billing, shipping, carrier and payment blocks. Most
    // elements get snake_case names through localName; fields whose annotation has no localName,
    // or that have no annotation, use their Java names.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "orderVersion",
        "vendor",
        "orderId",
        "batchId",
        "briOrderNumber",
        "adjustImages",
        "uploadToSeemyprints",
        "notes",
        "isTest",
        "metallicPaper",
        "reference",
        "rewardsPointsUsed",
        "orderName",
        "orderDate",
        "processflags",
        "extraIdCards",
        "largePrintPackaging",
        "trinketPackaging",
        "includePackaging",
        "brandedShipping",
        "shipToHome",
        "usesImport",
        "importFilename",
        "billto",
        "shipto",
        "shipvia",
        "payment"
    })
    public static class Header {

        // The version and the order, batch and order-number ids are strings, so values with
        // leading zeros or letters pass through unchanged.
        @JacksonXmlProperty(localName = "order_version")
        public String orderVersion;
        @JacksonXmlProperty
        public String vendor;
        @JacksonXmlProperty(localName = "order_id")
        public String orderId;
        @JacksonXmlProperty(localName = "batch_id")
        public String batchId;
        @JacksonXmlProperty(localName = "bri_order_number")
        public String briOrderNumber;
        // Every boolean field in Header is a primitive boolean, so a missing element and an
        // explicit false both give false.
        @JacksonXmlProperty(localName = "adjust_images")
        public boolean adjustImages;
        @JacksonXmlProperty(localName = "upload_to_seemyprints")
        public boolean uploadToSeemyprints;
        @JacksonXmlProperty
        public String notes;
        @JacksonXmlProperty(localName = "is_test")
        public boolean isTest;
        @JacksonXmlProperty(localName = "metallic_paper")
        public boolean metallicPaper;
        @JacksonXmlProperty
        public String reference;
        // A primitive long, so a missing element reads as 0. Payment has a boxed counterpart under
        // a different element name, reward_points_used, which stays null instead.
        @JacksonXmlProperty(localName = "rewards_points_used")
        public long rewardsPointsUsed;
        @JacksonXmlProperty(localName = "order_name")
        public String orderName;
        // orderDate is a plain string, so no date parsing or format check happens here.
        @JacksonXmlProperty(localName = "order_date")
        public String orderDate;
        // processflags is read as a single string, and this class does not split it into separate
        // flags.
        @JacksonXmlProperty
        public String processflags;
        @JacksonXmlProperty(localName = "extra_id_cards")
        public boolean extraIdCards;
        @JacksonXmlProperty(localName = "large_print_packaging")
        public boolean largePrintPackaging;
        @JacksonXmlProperty(localName = "trinket_packaging")
        public boolean trinketPackaging;
        @JacksonXmlProperty(localName = "include_packaging")
        public boolean includePackaging;
        @JacksonXmlProperty(localName = "branded_shipping")
        public boolean brandedShipping;
        @JacksonXmlProperty(localName = "ship_to_home")
        public boolean shipToHome;
        @JacksonXmlProperty(localName = "uses_import")
        public boolean usesImport;
        // import_filename is a plain string, and nothing here ties it to usesImport, so either can
        // be set without the other.
        @JacksonXmlProperty(localName = "import_filename")
        public String importFilename;
        // The four nested blocks stay null when their elements are absent, because neither reading
        // nor their getters create them.
        @JacksonXmlProperty
        public Billto billto;
        @JacksonXmlProperty
        public Shipto shipto;
        @JacksonXmlProperty
        public Shipvia shipvia;
        @JacksonXmlProperty
        public Payment payment;

        public String getOrderVersion() {
            return orderVersion;
        }

        public void setOrderVersion(String value) {
            this.orderVersion = value;
        }

        public String getVendor() {
            return vendor;
        }

        public void setVendor(String value) {
            this.vendor = value;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String value) {
            this.orderId = value;
        }

        public String getBatchId() {
            return batchId;
        }

        public void setBatchId(String value) {
            this.batchId = value;
        }

        public String getBriOrderNumber() {
            return briOrderNumber;
        }

        public void setBriOrderNumber(String value) {
            this.briOrderNumber = value;
        }

        public boolean isAdjustImages() {
            return adjustImages;
        }

        public void setAdjustImages(boolean value) {
            this.adjustImages = value;
        }

        public boolean isUploadToSeemyprints() {
            return uploadToSeemyprints;
        }

        public void setUploadToSeemyprints(boolean value) {
            this.uploadToSeemyprints = value;
        }

        public String getNotes() {
            return notes;
        }

        public void setNotes(String value) {
            this.notes = value;
        }

        public boolean isIsTest() {
            return isTest;
        }

        public void setIsTest(boolean value) {
            this.isTest = value;
        }

        public boolean isMetallicPaper() {
            return false;
        }

        public void setMetallicPaper(boolean value) {
            this.metallicPaper = false;
        }

        public String getReference() {
            return reference;
        }

        public void setReference(String value) {
            this.reference = value;
        }

        public long getRewardsPointsUsed() {
            return rewardsPointsUsed;
        }

        public void setRewardsPointsUsed(long value) {
            this.rewardsPointsUsed = value;
        }

        public String getOrderName() {
            return orderName;
        }

        public void setOrderName(String value) {
            this.orderName = value;
        }

        public String getOrderDate() {
            return orderDate;
        }

        public void setOrderDate(String value) {
            this.orderDate = value;
        }

        public String getProcessflags() {
            return processflags;
        }

        public void setProcessflags(String value) {
            this.processflags = value;
        }

        public boolean isExtraIdCards() {
            return extraIdCards;
        }

        public void setExtraIdCards(boolean value) {
            this.extraIdCards = value;
        }

        public boolean isLargePrintPackaging() {
            return largePrintPackaging;
        }

        public void setLargePrintPackaging(boolean value) {
            this.largePrintPackaging = value;
        }

        public boolean isTrinketPackaging() {
            return trinketPackaging;
        }

        public void setTrinketPackaging(boolean value) {
            this.trinketPackaging = value;
        }

        public boolean isIncludePackaging() {
            return includePackaging;
        }

        public void setIncludePackaging(boolean value) {
            this.includePackaging = value;
        }

        public boolean isBrandedShipping() {
            return brandedShipping;
        }

        public void setBrandedShipping(boolean value) {
            this.brandedShipping = value;
        }

        public boolean isShipToHome() {
            return shipToHome;
        }

        public void setShipToHome(boolean value) {
            this.shipToHome = value;
        }

        public boolean isUsesImport() {
            return usesImport;
        }

        public void setUsesImport(boolean value) {
            this.usesImport = value;
        }

        public String getImportFilename() {
            return importFilename;
        }

        public void setImportFilename(String value) {
            this.importFilename = value;
        }

        // Returns the nested object itself, so changes made through it alter this header.
        public Order.Header.Billto getBillto() {
            return billto;
        }

        public void setBillto(Order.Header.Billto value) {
            this.billto = value;
        }

        public Order.Header.Shipto getShipto() {
            return shipto;
        }

        public void setShipto(Order.Header.Shipto value) {
            this.shipto = value;
        }

        public Order.Header.Shipvia getShipvia() {
            return shipvia;
        }

        public void setShipvia(Order.Header.Shipvia value) {
            this.shipvia = value;
        }

        public Order.Header.Payment getPayment() {
            return payment;
        }

        public void setPayment(Order.Header.Payment value) {
            this.payment = value;
        }


        // The fields are strings except the nested Address, so number and phone keep leading zeros
        // and formatting exactly as read.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "number",
            "name",
            "address",
            "phone",
            "email",
            "user",
            "pass"
        })
        public static class Billto {

            @JacksonXmlProperty
            public String number;
            @JacksonXmlProperty
            public String name;
            // Address is the same type that Shipto uses for its address.
            @JacksonXmlProperty
            public Address address;
            @JacksonXmlProperty
            public String phone;
            @JacksonXmlProperty
            public String email;
            // user and pass carry no Jackson annotation, so they map by their Java names, <user>
            // and <pass>, through the public fields and accessors, and stay null when absent.
            public String user;
            public String pass;

            public String getNumber() {
                return number;
            }

            public void setNumber(String value) {
                this.number = value;
            }

            public String getName() {
                return name;
            }

            public void setName(String value) {
                this.name = value;
            }

            public Address getAddress() {
                return address;
            }

            public void setAddress(Address value) {
                this.address = value;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String value) {
                this.phone = value;
            }

            public String getEmail() {
                return email;
            }

            public void setEmail(String value) {
                this.email = value;
            }

            public String getUser() {
                return user;
            }

            public void setUser(String value) {
                this.user = value;
            }

            public String getPass() {
                return pass;
            }

            public void setPass(String value) {
                this.pass = value;
            }
        }


        // Every value here except rewardPointsUsed is a string, so expires, ccv and the auth
        // values keep their exact text, including leading zeros.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "remakeCode",
            "discountCode",
            "rewardPointsUsed",
            "name",
            "number",
            "expires",
            "ccv",
            "authCode",
            "authRef"
        })
        public static class Payment {

            @JacksonXmlProperty(localName = "remake_code")
            public String remakeCode;
            @JacksonXmlProperty(localName = "discount_code")
            public String discountCode;
            // A boxed Long, so an absent <reward_points_used> gives null rather than 0, and
            // callers that unbox it must check for null first.
            @JacksonXmlProperty(localName = "reward_points_used")
            public Long rewardPointsUsed;
            @JacksonXmlProperty
            public String name;
            @JacksonXmlProperty
            public String number;
            @JacksonXmlProperty
            public String expires;
            @JacksonXmlProperty
            public String ccv;
            @JacksonXmlProperty(localName = "auth_code")
            public String authCode;
            @JacksonXmlProperty(localName = "auth_ref")
            public String authRef;


            public String getRemakeCode() {
                return remakeCode;
            }

            public void setRemakeCode(String value) {
                this.remakeCode = value;
            }

            public String getDiscountCode() {
                return discountCode;
            }

            public void setDiscountCode(String value) {
                this.discountCode = value;
            }

            public Long getRewardPointsUsed() {
                return rewardPointsUsed;
            }

            public void setRewardPointsUsed(Long value) {
                this.rewardPointsUsed = value;
            }

            public String getName() {
                return name;
            }

            public void setName(String value) {
                this.name = value;
            }

            public String getNumber() {
                return number;
            }

            public void setNumber(String value) {
                this.number = value;
            }

            public String getExpires() {
                return expires;
            }

            public void setExpires(String value) {
                this.expires = value;
            }

            public String getCcv() {
                return ccv;
            }

            public void setCcv(String value) {
                this.ccv = value;
            }

            public String getAuthCode() {
                return authCode;
            }

            public void setAuthCode(String value) {
                this.authCode = value;
            }

            public String getAuthRef() {
                return authRef;
            }

            public void setAuthRef(String value) {
                this.authRef = value;
            }
        }


        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "name",
            "dropShip",
            "address"
        })
        public static class Shipto {

            @JacksonXmlProperty
            public String name;
            // dropShip has no annotation, so its element name is the property name dropShip, and a
            // missing element reads as false.
            public boolean dropShip;
            @JacksonXmlProperty
            public Address address;

            public String getName() {
                return name;
            }

            public void setName(String value) {
                this.name = value;
            }

            public boolean isDropShip() {
                return dropShip;
            }

            public void setDropShip(boolean value) {
                this.dropShip = value;
            }

            public Address getAddress() {
                return address;
            }

            public void setAddress(Address value) {
                this.address = value;
            }
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "rush",
            "method"
        })
        public static class Shipvia {

            // rush is unannotated like dropShip: it maps to <rush> by name and defaults to false,
            // while method is free text.
            public boolean rush;
            @JacksonXmlProperty
            public String method;

            public boolean isRush() {
                return rush;
            }

            public void setRush(boolean value) {
                this.rush = value;
            }

            public String getMethod() {
                return method;
            }

            public void setMethod(String value) {
                this.method = value;
            }

        }
    }
}
