/*
 * Holds one campaign record as plain fields with getters and setters, and also implements the
 * Dummy interface nested in DynamicAdapter so the same object can answer that interface's calls.
 * Several interface methods map onto campaign fields: getName gives the title, getWatch the place,
 * getTagBg the activityStatus and getDate a range built from beginTime and endTime. The rest
 * return null, false or a constant, and the interface's setters do nothing, so values written
 * through them are dropped. The cover is stored as given and only joined to a fixed path when read
 * back through getCover or getPortrait.
 */
package com.syromex.tianmei.ui.main.explore.campaign.entity;

import com.syromex.tianmei.net.RequestUrl;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.DynamicAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Image;
import com.syromex.tianmei.utils.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CampaignEntity implements Serializable, DynamicAdapter.Dummy {

    /**
     * Fixed so the serialized form keeps its identity when fields or methods are edited; changing
     * it makes earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = 8316541719297004566L;

    /**
     * Read by CampaignRvAdapter to pick a status tag image and returned as is by getTagBg; codes 1
     * to 4 have their own tag there, and all other values share one.
     */
    private int activityStatus;
    private String province;
    private String city;
    private String title;
    private String id;
    private String cover;
    /**
     * Keyword coloured inside the title by CampaignRvAdapter; it may be null, which the adapter
     * treats as an empty string.
     */
    private String words;
    private String categoryId;
    private String beginTime;
    private String endTime;
    private String place;
    private String content;
    private int status;
    private int isLimit;
    private int limitNum;
    private int signNum;
    private String signEndTime;
    private int signRange;
    private int commentCount;
    private int collectionCount;
    private String createBy;
    private String createTime;
    private String updateBy;
    private String updateTime;
    private String sysOrgCode;
    private int isFabulous;
    private int isFavorite;
    private int readCount;
    private int inventedRead;
    private int recommend;
    private int recommendSort;
    private int hot;
    private int hotSort;
    private String delFlag;
    private int favoriteCount;


    /**
     * Reads signStatus, which is declared just below. Only 0 and 1 have their own texts; every
     * other value, negative ones included, gives the failure text. The text for 0 is padded with a
     * space on each side, unlike the other two.
     */
    public String getSignStatusText() {
        if (signStatus == 0) {
            return " 待审核 ";
        } else if (signStatus ==1) {
            return "报名成功";
        } else {
            return "报名失败";
        }
    }

    /**
     * 报名状态
     * signStatus 0 待审核 1 报名成功 其他 报名失败
     */
    private int signStatus;

    public int getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(int activityStatus) {
        this.activityStatus = activityStatus;
    }

    public int getIsFabulous() {
        return isFabulous;
    }

    public void setIsFabulous(int isFabulous) {
        this.isFabulous = isFabulous;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored cover appended to a fixed path and passed through RequestUrl.backend, not
     * the raw value that setCover stored.
     */
    public String getCover() {
        return RequestUrl.backend("https://static-resource.example/attachment/app/sys/common/view/" + cover);
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public int getHotSort() {
        return hotSort;
    }

    public void setHotSort(int hotSort) {
        this.hotSort = hotSort;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getInventedRead() {
        return inventedRead;
    }

    public void setInventedRead(int inventedRead) {
        this.inventedRead = inventedRead;
    }

    public int getIsLimit() {
        return isLimit;
    }

    public void setIsLimit(int isLimit) {
        this.isLimit = isLimit;
    }

    public int getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(int limitNum) {
        this.limitNum = limitNum;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public int getRecommendSort() {
        return recommendSort;
    }

    public void setRecommendSort(int recommendSort) {
        this.recommendSort = recommendSort;
    }

    public String getSignEndTime() {
        return signEndTime;
    }

    public void setSignEndTime(String signEndTime) {
        this.signEndTime = signEndTime;
    }

    public int getSignNum() {
        return signNum;
    }

    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }

    public int getSignRange() {
        return signRange;
    }

    public void setSignRange(int signRange) {
        this.signRange = signRange;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSysOrgCode() {
        return sysOrgCode;
    }

    public void setSysOrgCode(String sysOrgCode) {
        this.sysOrgCode = sysOrgCode;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Builds the same URL as getCover, so the portrait slot shows the campaign's cover.
     */
    @Override
    public String getPortrait() {
        return RequestUrl.backend("https://static-resource.example/attachment/app/sys/common/view/" + cover);
    }

    @Override
    public String getName() {
        return title;
    }

    /**
     * Returns null, as do getThumbUp, getCommentCount, getTag, getComment and getRole below.
     */
    @Override
    public String getUserId() {
        return null;
    }


    @Override
    public String getThumbUp() {
        return null;
    }
    @Override
    public String getCommentCount() {
        return null;
    }

    /**
     * Every instance reports the same type value, 4, whatever its fields hold.
     */
    @Override
    public int getType() {
        return 4;
    }

    @Override
    public String getTag() {
        return null;
    }


    /**
     * Returns the raw activityStatus code, the same value CampaignRvAdapter maps to a tag image.
     */
    @Override
    public int getTagBg() {
        return activityStatus;
    }


    @Override
    public String getComment() {
        return null;
    }

    @Override
    public String getContent() {
        return content;
    }

    /**
     * Builds a new one-element list on each call, holding an Image whose url is the raw cover
     * value without the path that getCover adds. The double-brace list is an anonymous ArrayList
     * subclass, so it keeps a reference to this entity.
     */
    @Override
    public List<?> getImages() {
        Image image = new Image();
        image.setUrl(this.cover);
        return new ArrayList<Object>() {{
            add(image);
        }};
    }


    /**
     * DynamicUtil reformats both ends from "yyyy-MM-dd HH:mm" into "yyyy.MM.dd" and they are
     * joined with an em dash, so the time of day is dropped. A campaign that starts and ends on
     * one day shows the same date on both sides. Locale.CHINA fixes the formatting locale.
     */
    @Override
    public String getDate() {
        String start = DateUtil.parseStringFormat(beginTime, "yyyy-MM-dd HH:mm", "yyyy.MM.dd");
        String end = DateUtil.parseStringFormat(endTime, "yyyy-MM-dd HH:mm", "yyyy.MM.dd");
        return String.format(Locale.CHINA,"%s—%s", start, end);
    }

    /**
     * The interface's watch slot carries the campaign place.
     */
    @Override
    public String getWatch() {
        return place;
    }

    @Override
    public String getRole() {
        return null;
    }


    @Override
    public int getTagColor() {
        return 0;
    }

    /**
     * Like the other interface setters below, it ignores its argument, so isFabulous, isFavorite
     * and the counters stay unchanged.
     */
    @Override
    public void setHasThumbUp(int fabulous) {

    }

    @Override
    public void setHasFollowed(int follow) {

    }
    @Override
    public boolean hasFollowed() {
        return false;
    }

    /**
     * Always false, even when isFabulous is set; getIsFabulous reads the stored flag.
     */
    @Override
    public boolean hasThumbUp() {
        return false;
    }

    @Override
    public boolean showNext() {
        return false;
    }

    /**
     * Always false, whatever isFavorite or collectionCount hold.
     */
    @Override
    public boolean isCollected() {
        return false;
    }

    @Override
    public void setCollected(int collected) {

    }

    @Override
    public void setThumbUp(int thumbUp) {

    }

    @Override
    public void setComment(int thumbUp) {

    }
}
