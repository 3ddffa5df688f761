/*
 * Models one mall goods item and feeds a GoodsCategoryAdapter through its IData methods.
 * getProPrice builds the price text from type and the two prices, and the belong-tag methods
 * decide from belongText alone whether a tag shows. getPicUrlList flattens the files into plain
 * URLs. The class and both nested classes are Serializable, so a whole item, including its file
 * list, can be passed between screens.
 */
package com.syromex.tianmei.ui.main.market.entity;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.market.adapter.GoodsCategoryAdapter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One mall goods item. type says how it is paid: 1 cash, 2 points, 3 cash plus points;
 * cashPrice/integralPrice are the list price. postage 2 charges postagePrice. belongText is the
 * origin tag the server sends; the tag style is fixed.
 */
public class GoodsEntity implements GoodsCategoryAdapter.IData, Serializable {
    private String id;
    private String name;
    private String proDesc;
    private int type;
    private BigDecimal cashPrice;
    private int integralPrice;
    private String isVehicle;
    private String categoryType;
    private int belong;
    private String belongText;
    /**
     * An Integer, not an int, so it can be null; compare it with equals or check for null, because
     * unboxing a null Integer throws a NullPointerException.
     */
    private Integer postage;
    private BigDecimal postagePrice;
    private String reminder;
    private List<FilesListBean> filesList;

    @Override
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getProDesc() {
        return proDesc;
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * E.g. "12.50元", "300积分" or "12.50元 + 300积分".
     */
    @Override
    public String getProPrice() {
        // %s formats through BigDecimal.toString, so the scale that was sent is kept: 12.50 prints
        // as 12.50 and 12.5 as 12.5. Any other type, including a missing 0, gives empty text.
        switch (type) {
            case 1:
                return String.format("%s元", cashPrice);
            case 2:
                return String.format("%s积分", integralPrice);
            case 3:
                return String.format("%s元 + %s积分", cashPrice, integralPrice);
            default:
                return "";
        }
    }

    public String getIsVehicle() {
        return isVehicle;
    }

    public String getCategoryType() {
        return categoryType;
    }

    @Override
    public int getBelong() {
        return belong;
    }

    @Override
    public boolean isShowBelongTag() {
        // Both null and "" hide the tag, so a blank belongText never shows an empty tag.
        return belongText != null && !belongText.isEmpty();
    }

    @Override
    public String getBelongText() {
        return belongText;
    }

    @Override
    public int getBelongBgDrawable() {
        // The tag background and text colour are fixed resources and do not depend on belong or
        // belongText.
        return R.drawable.bg_tag_blue;
    }

    @Override
    public int getBelongTextColor() {
        return R.color.tm_4A9CD6;
    }

    public Integer getPostage() {
        return postage;
    }

    public BigDecimal getPostagePrice() {
        return postagePrice;
    }

    public String getReminder() {
        return reminder;
    }

    @Override
    public List<FilesListBean> getFilesList() {
        return filesList;
    }

    @Override
    public List<String> getPicUrlList() {
        // Builds a new list on each call, in filesList order. A null filesList gives an empty
        // list, and a file with a null url adds a null entry.
        List<String> urls = new ArrayList<>();
        if (filesList != null) {
            for (FilesListBean file : filesList) {
                urls.add(file.getUrl());
            }
        }
        return urls;
    }

    /**
     * This has to stay Serializable: GoodsEntity holds a list of these, and serializing a goods
     * item that holds a non-serializable element throws NotSerializableException.
     */
    public static class FilesListBean implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * One buyable style: its prices, stock and per-order limit (shackles). select is the picker's
     * local choice.
     */
    public static class GoodsStyleBean implements Serializable {
        private String id;
        private String styleName;
        private int stock;
        private int shackles;
        private BigDecimal cashPrice;
        private int integralPrice;
        private boolean select;

        public String getId() {
            return id;
        }

        public String getStyleName() {
            return styleName;
        }

        public int getStock() {
            return stock;
        }

        public int getShackles() {
            return shackles;
        }

        public BigDecimal getCashPrice() {
            return cashPrice;
        }

        public int getIntegralPrice() {
            return integralPrice;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
