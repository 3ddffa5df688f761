/*
 * Holds one news article from the backend and adapts it to three roles: Serializable so it can be
 * passed as a whole, DynamicAdapter.Dummy so a dynamics-style list can render it, and
 * MultiItemEntity so the list adapter picks a row layout from layoutType. Most fields are plain
 * storage. The Dummy methods derive display values from those fields, with cover as the main
 * shared source: getType counts its comma-separated parts, getCovers and getImages split it into
 * URLs or Image objects, and getPortrait returns it raw. Favourite state lives only in isFavorite,
 * which is read and written both through its own accessors and through isCollected and
 * setCollected.
 */
package com.syromex.tianmei.ui.main.explore.news.entity;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syromex.tianmei.net.RequestUrl;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.DynamicAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Image;
import com.syromex.tianmei.utils.DateUtil;
import com.syromex.tianmei.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsEntity implements Serializable, DynamicAdapter.Dummy, MultiItemEntity {

    /**
     * Fixed id for Java serialization; changing it stops instances serialized with the old value
     * from being deserialized.
     */
    private static final long serialVersionUID = 6747199737558666555L;
    private String id;
    private String createBy;
    private String createTime;
    private String updateBy;
    private String updateTime;
    private String sysOrgCode;
    private int status;
    private String delFlag;
    private String title;
    private String categoryId;
    private String configId;
    private String newsDate;
    /**
     * Comma-separated list of attachment names; its number of parts drives getType, and getCovers,
     * getImages and getPortrait all read it.
     */
    private String cover;
    private String link;
    private String content;
    private int recommend;
    private int recommendSort;
    private int hot;
    private int hotSort;
    private int special;
    private String specialId;
    private int specialSort;
    private int favoriteCount;
    private int commentCount;
    private int collectionCount;
    private int readCount;
    /**
     * Added to readCount by getTagBg to form the displayed read total.
     */
    private int inventedRead;
    private String words;
    private String memo;
    private int isFabulous;
    /**
     * Counts as collected only when exactly 1; setCollected writes this field directly.
     */
    private int isFavorite;
    /**
     * Returned by getItemType, so it selects the row layout; it is set separately from getType,
     * which is computed from cover.
     */
    private int layoutType;
    private String categoryName;

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public int getIsFabulous() {
        return isFabulous;
    }

    public void setIsFabulous(int isFabulous) {
        this.isFabulous = isFabulous;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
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

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    /**
     * Builds image URLs by appending names to the attachment view path and passing each through
     * RequestUrl.backend. For type 6, every comma-separated part becomes its own URL, so
     * "a.jpg,b.jpg" gives two. For types 3 and 5, the whole cover value is used unsplit as one
     * entry, so the list always has at least one element.
     */
    @Override
    public List<String> getCovers() {
        List<String> strings = new ArrayList<>();
        if (getType() == 6) {
            String[] covers = cover.split("[,]");
            int length = covers.length;
            for (int i = 0; i < length; i++) {
                strings.add(RequestUrl.backend("https://staticresource.example/attachment/app/sys/common/view/" + covers[i]));
            }
            return strings;
        }
        strings.add(RequestUrl.backend("https://staticresource.example/attachment/app/sys/common/view/" + cover));
        return strings;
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

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public int getInventedRead() {
        return inventedRead;
    }

    public void setInventedRead(int inventedRead) {
        this.inventedRead = inventedRead;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getNewsDate() {
        return newsDate;
    }

    public void setNewsDate(String newsDate) {
        this.newsDate = newsDate;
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

    public int getSpecial() {
        return special;
    }

    public void setSpecial(int special) {
        this.special = special;
    }

    public String getSpecialId() {
        return specialId;
    }

    public void setSpecialId(String specialId) {
        this.specialId = specialId;
    }

    public int getSpecialSort() {
        return specialSort;
    }

    public void setSpecialSort(int specialSort) {
        this.specialSort = specialSort;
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

    /**
     * Returns the title prefixed with sptr.length() + 8 HTML non-breaking-space entities, so when
     * it is rendered as HTML the text starts after a blank run that widens with sptr; for example,
     * sptr "Hot" gives 11 entities. sptr must not be null.
     */
    public String getTitleStyle(String sptr) {
        String titleOri = getTitle();
        StringBuilder title = new StringBuilder();
        for (int i = 0; i < sptr.length() + 8; i++) {
            title.append("&#160;");
        }
        title.append(titleOri);
        return title.toString();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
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

    private int type;

    /**
     * Computed from cover on every call: null or empty gives 3, more than one comma-separated part
     * gives 6, otherwise 5. String.split drops trailing empty parts, so "a.jpg," counts as one
     * part and yields 5, while ",a.jpg" has two parts and yields 6.
     */
    @Override
    public int getType() {
        if (TextUtils.isEmpty(cover)) {
            return 3; //无封面
        } else {
            String[] covers = cover.split("[,]");
            if (covers.length > 1) {
                return 6;  //多张封面
            } else {
                return 5;  //一张封面
            }
        }
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Returns cover unchanged, commas included, rather than a resolved URL.
     */
    @Override
    public String getPortrait() {
        return cover;
    }

    @Override
    public String getName() {
        return title;
    }

    /**
     * Sums the inventedRead offset and the real readCount; for example, 100 + 5 gives 105.
     */
    @Override
    public int getTagBg() {
        return inventedRead + readCount;
    }

    @Override
    public String getContent() {
        return content;
    }

    /**
     * Splits the result of Utils.checkString(cover) on commas and wraps each non-empty part in an
     * Image whose URL is the raw name, without the base path that getCovers adds; for example,
     * "a,,b" yields two images.
     */
    @Override
    public List<?> getImages() {
        String review = Utils.checkString(cover);
        String[] testimg = review.split(",");
        List<Image> demoimg = new ArrayList<>();
        for (String str : testimg) {
            if (TextUtils.isEmpty(str)) {
                continue;
            }
            Image img = new Image();
            img.setUrl(str);
            demoimg.add(img);
        }
        return demoimg;
    }

    /**
     * Formats createTime through DateUtil, passing it as both arguments.
     */
    @Override
    public String getDate() {
        return DateUtil.parse2TimeSub(createTime, createTime);
    }

    /**
     * News items carry no comment text, tag, role, watch count, thumb-up or author id, so these
     * Dummy accessors return null, false or 0.
     */
    @Override
    public String getComment() {
        return null;
    }

    /**
     * Exposes the int commentCount as a string; for example, 0 becomes "0".
     */
    @Override
    public String getCommentCount() {
        return String.valueOf(commentCount);
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public String getRole() {
        return null;
    }

    @Override
    public String getWatch() {
        return null;
    }

    @Override
    public String getThumbUp() {
        return null;
    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public boolean hasFollowed() {
        return false;
    }

    @Override
    public boolean hasThumbUp() {
        return false;
    }

    @Override
    public boolean showNext() {
        return false;
    }

    /**
     * Reads the same isFavorite flag as getIsFavorite, so both views of collection state always
     * agree.
     */
    @Override
    public boolean isCollected() {
        return isFavorite == 1;
    }

    @Override
    public void setCollected(int collected) {
        isFavorite = collected;
    }

    @Override
    public int getTagColor() {
        return 0;
    }

    /**
     * These Dummy setters do nothing, so follow, comment and thumb-up changes made through the
     * adapter are not stored on news items.
     */
    @Override
    public void setHasFollowed(int hasFollowed) {

    }

    @Override
    public void setComment(int comment) {

    }

    @Override
    public void setThumbUp(int thumbUp) {

    }

    @Override
    public void setHasThumbUp(int hasThumbUp) {

    }

    /**
     * The multi-type adapter of BaseRecyclerViewAdapterHelper uses this value to choose the row
     * layout.
     */
    @Override
    public int getItemType() {
        return layoutType;
    }
}
