/*
 * Adapts a stored goods comment to GoodsCommentAdapter.IData: portrait and name come from the
 * nested user, time and text come from the comment itself, and pictures come from the attached
 * file list.
 */
package com.syromex.tianmei.ui.main.market.entity;

import com.syromex.tianmei.ui.main.market.adapter.GoodsCommentAdapter;
import com.syromex.tianmei.ui.main.market.entity.order.UserBean;

import java.util.ArrayList;
import java.util.List;

public class GoodsCommentEntity implements GoodsCommentAdapter.IData {

    private String createBy;
    private String createTime;
    private String updateBy;
    private String updateTime;
    private String sysOrgCode;
    private String delFlag;
    private String id;
    private String goodsId;
    private String orderId;
    private String code;
    private String userId;
    private String content;
    private double describeSores;
    private double logisticsService;
    private double srviceAttitude;
    private double score;
    private int status;
    private String reply;
    private UserBean user;
    private String anonymous;
    private int type;
    private List<GoodsEntity.FilesListBean> fileList;

    /**
     * Expects user to be set, because both this method and getName call through it directly.
     */
    @Override
    public String getPortrait() {
        return user.getPicUrl();
    }

    @Override
    public String getName() {
        return user.getNickName();
    }

    @Override
    public String getTime() {
        return createTime;
    }

    @Override
    public String getContent() {
        return content;
    }

    /**
     * Returns a new list of file URLs in file order, empty when fileList is null or empty, and cut
     * to the first six; for eight files the result holds the URLs of files one to six.
     */
    @Override
    public List<String> getCommentPics() {
        List<String> strings = new ArrayList<>();
        if (fileList==null||fileList.isEmpty()){
            return strings;
        }else{
            for (GoodsEntity.FilesListBean filesListBean: fileList){
                strings.add(filesListBean.getUrl());
            }
        }
        if (strings.size()>6){
            // subList returns a view backed by the full list, not a separate copy.
            strings=strings.subList(0,6);
        }
        return strings;
    }


}
