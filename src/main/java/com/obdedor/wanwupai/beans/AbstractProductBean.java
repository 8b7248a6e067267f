/*
 * Holds one product parsed from JSON, with the Taobao-shaped and JD-shaped fields side by side.
 * Which group is filled depends on the JSON the product came from, and keys it lacks leave their
 * fields null or zero. Every nested DTO is Serializable too, so the whole product can be
 * serialized as one object.
 */
package com.obdedor.wanwupai.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A product of every list and of the detail screen: the wwp part of BaseProductBean plus the
 * Taobao (title, pictUrl, ...) or JD (skuName, imageInfo, ...) fields; keys are the JSON keys.
 */
public class AbstractProductBean extends BaseProductBean implements Serializable {
    String title;
    String pictUrl;
    String nick;
    String skuName;
    String subTitle;
    String reservePrice;
    /**
     * couponAmount and couponRemainCount default to 0 when absent, so a 0 here does not tell an
     * absent key apart from a real zero.
     */
    int couponAmount;
    int couponRemainCount;
    String couponClickUrl;
    String couponShareUrl;
    /**
     * itemId is the only identifier with a setter, so callers can assign it after parsing.
     */
    String itemId;
    /**
     * These four DTOs stay null unless the JSON carried the matching object, so check for null
     * before calling their getters.
     */
    ImageInfoDTO imageInfo;
    PriceInfoDTO priceInfo;
    ShopInfoDTO shopInfo;
    CouponInfoDTO couponInfo;

    public String getTitle() {
        return title;
    }

    public String getPictUrl() {
        return pictUrl;
    }

    public String getNick() {
        return nick;
    }

    public String getSkuName() {
        return skuName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getReservePrice() {
        return reservePrice;
    }

    public int getCouponAmount() {
        return couponAmount;
    }

    public int getCouponRemainCount() {
        return couponRemainCount;
    }

    public String getCouponClickUrl() {
        return couponClickUrl;
    }

    public String getCouponShareUrl() {
        return couponShareUrl;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public ImageInfoDTO getImageInfo() {
        return imageInfo;
    }

    public PriceInfoDTO getPriceInfo() {
        return priceInfo;
    }

    public ShopInfoDTO getShopInfo() {
        return shopInfo;
    }

    public CouponInfoDTO getCouponInfo() {
        return couponInfo;
    }

    public static class ImageInfoDTO implements Serializable {
        List<ImageListDTO> imageList;
        String whiteImage;

        public List<ImageListDTO> getImageList() {
            return imageList;
        }

        public String getWhiteImage() {
            return whiteImage;
        }

        public static class ImageListDTO implements Serializable {
            String url;

            public String getUrl() {
                return url;
            }
        }
    }

    public static class PriceInfoDTO implements Serializable {
        /**
         * setPrice lets a caller overwrite the parsed price in place.
         */
        double price;

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }

    public static class ShopInfoDTO implements Serializable {
        String shopName;

        public String getShopName() {
            return shopName;
        }
    }

    public static class CouponInfoDTO implements Serializable {
        List<CouponListDTO> couponList;

        public List<CouponListDTO> getCouponList() {
            return couponList;
        }

        public void setCouponList(List<CouponListDTO> couponList) {
            this.couponList = couponList;
        }

        public static class CouponListDTO implements Serializable {
            double quota;
            double discount;
            String link;
            /**
             * The field is named getEndTime, which is why its getter is getGetEndTime. Renaming
             * the field would change the JSON key it binds to.
             */
            long getEndTime;

            public double getQuota() {
                return quota;
            }

            public double getDiscount() {
                return discount;
            }

            public String getLink() {
                return link;
            }

            public long getGetEndTime() {
                return getEndTime;
            }
        }
    }
}
