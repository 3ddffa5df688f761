/*
 * Holds one post as returned by the server and adapts it to DynamicAdapter.Dummy for list display.
 * Nullable Integer flags such as isFabulous, isFollow and isFavorite read as true only when they
 * equal 1. The matching setters store the new int, so an item can be updated in place after an
 * action. getTag picks a single badge text from the newest flag, the boutique flag or, for type 1
 * posts, the review status.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.entity;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.DynamicAdapter;
import com.syromex.tianmei.utils.Utils;

import java.util.List;

public class Dynamic implements DynamicAdapter.Dummy {
    /**
     * Defaults to 0. A type of 1 enables the review-status tags in getTag.
     */
    private int type = 0;
    private String id;
    private String configId;
    private String createBy;
    private String createTime;
    private String updateBy;
    private String updateTime;
    private String sysOrgCode;
    private String mac;
    private String userName;
    private String url;
    private String title;
    private String categoryId;
    private String categoryName;
    private String content;
    private List<Image> imageList;
    private String urls;
    private String delFlag;
    private Integer readCount;
    private Integer status;
    private Integer isFavorite;
    private Integer recommend;
    private Integer recommendSort;
    private Integer favoriteCount;
    private Integer commentCount;
    private Integer isFabulous;
    private Integer isFollow;
    private Integer boutique;
    private Integer boutiqueSort;
    private Integer collectionCount;
    private Integer examStatus;
    private Integer carMaster;
    private Integer economicMan;

    /**
     * When true, getTag returns the newest label before making any other check.
     */
    private boolean newest;

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }

    public void setNewest(boolean newest) {
        this.newest = newest;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * The author id comes from createBy rather than from a separate user field.
     */
    @Override
    public String getUserId() {
        return createBy;
    }

    @Override
    public String getPortrait() {
        return url;
    }

    @Override
    public String getName() {
        return userName;
    }

    /**
     * Returns a fixed role label only when carMaster is 1. Otherwise it returns an empty string
     * rather than null.
     */
    @Override
    public String getRole() {
        return (carMaster != null && carMaster == 1) ? "车主" : "";
    }

    @Override
    public boolean hasThumbUp() {
        return isFabulous != null && isFabulous == 1;
    }

    @Override
    public void setHasThumbUp(int hasThumbUp) {
        this.isFabulous = hasThumbUp;
    }

    @Override
    public boolean hasFollowed() {
        return isFollow != null && isFollow == 1;
    }

    @Override
    public void setHasFollowed(int hasFollowed) {
        this.isFollow = hasFollowed;
    }

    /**
     * Checks run in order: newest wins, then boutique == 1, then the review status for type 1
     * posts. A null examStatus is written back to the field as 0 before comparing, so it gets the
     * status-0 label. Values other than 0, 1 or 2, and any post that matches none of the cases,
     * get null. For example, a type 1 post with boutique 1 shows the boutique label, not its
     * review status.
     */
    @Override
    public String getTag() {
        if (newest) return "最新";
        if (boutique != null && boutique == 1) return "精选";
        if (type == 1) {
            if (examStatus == null) examStatus = 0;
            if (examStatus == 0) return "正在审核";
            if (examStatus == 1) return "通过";
            if (examStatus == 2) return "未通过";
        }
        return null;
    }

    @Override
    public int getTagBg() {
        return R.drawable.bg_tag_blue;
    }

    @Override
    public int getTagColor() {
        return R.color.colorPrimaryLight;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public List<?> getImages() {
        return imageList;
    }

    @Override
    public String getThumbUp() {
        return Utils.checkString(favoriteCount);
    }

    @Override
    public void setThumbUp(int thumbUp) {
        this.favoriteCount = thumbUp;
    }

    /**
     * getComment and getCommentCount both come from commentCount through Utils.checkString.
     */
    @Override
    public String getComment() {
        return Utils.checkString(commentCount);
    }

    @Override
    public void setComment(int comment) {
        this.commentCount = comment;
    }

    @Override
    public String getDate() {
        return createTime;
    }

    @Override
    public String getCommentCount() {
        return Utils.checkString(commentCount);
    }

    @Override
    public boolean isCollected() {
        return isFavorite != null && isFavorite == 1;
    }

    /**
     * Stores the raw int; isCollected reports true only when the stored value is 1.
     */
    @Override
    public void setCollected(int collected) {
        this.isFavorite = collected;
    }

    @Override
    public String getWatch() {
        return Utils.checkString(readCount);
    }
}
