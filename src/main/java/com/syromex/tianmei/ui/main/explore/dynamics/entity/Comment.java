/*
 * Holds one comment from the server and presents it to both comment adapters through their Dummy
 * interfaces. Nested replies live in children, and an optional replyObj holds the comment being
 * answered. The object can be written to and rebuilt from an Android Parcel, recursing into
 * children and replyObj, so a whole reply tree travels together. Getters turn nullable counters
 * and flags into display values. getAppendComments cuts long reply lists down to a preview that
 * ends with an action item.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.syromex.tianmei.ui.main.explore.dynamics.adapter.AppendCommentAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.CommentAdapter;
import com.syromex.tianmei.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Comment implements CommentAdapter.Dummy, AppendCommentAdapter.Dummy {
    private String id;
    private String createBy;
    private String createTime;
    private String updateBy;
    private String updateTime;
    private String sysOrgCode;
    private String delFlag;
    private String userId;
    private String userName;
    private String replyObjId;
    private String picUrl;
    /**
     * A value of 1 means the current user has thumbed up this comment; null or any other value
     * counts as not.
     */
    private Integer isFabulous;
    private Integer favoriteCount;
    /**
     * The replies to this comment. It may be null, which getAppendComments and
     * getAppendCommentCount treat as an empty list.
     */
    private ArrayList<Comment> children;
    private String status;
    private Integer infoType;
    private String commentId;
    private String infoId;
    private String content;

    private String reply;
    //回复对象
    private Comment replyObj;

    public Comment() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A change on one side must be
     * mirrored on the other, or every later field is misread.
     */
    protected Comment(Parcel in) {
        id = in.readString();
        createBy = in.readString();
        createTime = in.readString();
        updateBy = in.readString();
        updateTime = in.readString();
        sysOrgCode = in.readString();
        delFlag = in.readString();
        userId = in.readString();
        userName = in.readString();
        picUrl = in.readString();
        // A leading byte of 0 marks a null Integer; otherwise the int value follows. favoriteCount
        // and isFabulous use the same marker scheme.
        if (in.readByte() == 0) {
            infoType = null;
        } else {
            infoType = in.readInt();
        }
        commentId = in.readString();
        infoId = in.readString();
        if (in.readByte() == 0) {
            favoriteCount = null;
        } else {
            favoriteCount = in.readInt();
        }
        content = in.readString();
        reply = in.readString();
        replyObjId = in.readString();
        status = in.readString();
        if (in.readByte() == 0) {
            isFabulous = null;
        } else {
            isFabulous = in.readInt();
        }
        // Children are rebuilt with this class's own CREATOR, so nested replies pass through this
        // same constructor recursively.
        children = in.createTypedArrayList(CREATOR);
        replyObj = in.readParcelable(Comment.class.getClassLoader());
    }

    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(createBy);
        dest.writeString(createTime);
        dest.writeString(updateBy);
        dest.writeString(updateTime);
        dest.writeString(sysOrgCode);
        dest.writeString(delFlag);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(picUrl);
        if (infoType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(infoType);
        }
        dest.writeString(commentId);
        dest.writeString(infoId);
        if (favoriteCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(favoriteCount);
        }
        dest.writeString(content);
        dest.writeString(reply);
        dest.writeString(replyObjId);
        dest.writeString(status);
        if (isFabulous == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(isFabulous);
        }
        // Writes the reply list and the reply target last, to match the constructor's read order.
        dest.writeTypedList(children);
        dest.writeParcelable(replyObj, flags);
    }

    @Override
    public ArrayList<Comment> getChildren() {
        return children;
    }

    @Override
    public void setChildren(ArrayList<Comment> children) {
        this.children = children;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    @Override
    public String getNameFrom() {
        return userName;
    }

    @Override
    public String getIdFrom() {
        return userId;
    }

    /**
     * Returns the name of the comment being answered, taken from replyObj's userName. It is null
     * when replyObj is absent.
     */
    @Override
    public String getNameTo() {
        if (replyObj != null) {
            return replyObj.getName();
        }
        return null;
    }

    /**
     * Returns replyObj's comment id, not its userId. It is null when there is no reply target.
     */
    @Override
    public String getIdTo() {
        if (replyObj != null) {
            return replyObj.getId();
        }
        return null;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getPortrait() {
        return picUrl;
    }

    @Override
    public String getName() {
        return userName;
    }

    @Override
    public String getDate() {
        return createTime;
    }

    /**
     * Delegates to Utils.checkString, passing the possibly null favoriteCount with "0" as the
     * second argument.
     */
    @Override
    public String getThumbUp() {
        return Utils.checkString(favoriteCount, "0");
    }

    @Override
    public void setThumbUp(int thumbUp) {
        this.favoriteCount = thumbUp;
    }

    @Override
    public String getContent() {
        return content;
    }

    /**
     * Builds the reply preview. Up to four replies are shown in full. With five or more, only the
     * first three are added, followed by an Action that carries the total count and this comment
     * as its parent. For example, 5 children give 3 comments plus an Action with count "5", while
     * 4 children give all 4 and no Action.
     */
    @Override
    public List<AppendCommentAdapter.Dummy> getAppendComments() {
        List<AppendCommentAdapter.Dummy> buffer = new ArrayList<>();
        // A null reply list yields an empty preview rather than an exception.
        if (children == null) return buffer;
        int size = children.size();
        if (size > 4) {
            size = 3;
        }
        for (int i = 0; i < size; i++) {
            buffer.add(children.get(i));
        }
        if (children.size() > 4) {
            AppendCommentAdapter.Action action = new AppendCommentAdapter.Action();
            action.setCount(String.valueOf(children.size()));
            action.setParent(this);
            buffer.add(action);
        }
        return buffer;
    }

    /**
     * Returns true only when replyObjId is null or empty; TextUtils.isEmpty covers both cases.
     */
    @Override
    public boolean commentAble() {
        return TextUtils.isEmpty(replyObjId);
    }

    @Override
    public boolean hasThumbUp() {
        return isFabulous != null && isFabulous == 1;
    }

    @Override
    public void setHasThumbUp(int hasThumbUp) {
        this.isFabulous = hasThumbUp;
    }

    /**
     * Counts every child, even when getAppendComments shows only three of them.
     */
    @Override
    public String getAppendCommentCount() {
        if (children == null) return "0";
        return String.valueOf(children.size());
    }

    @Override
    public String getCommentId() {
        return commentId;
    }

    @Override
    public String getInfoId() {
        return infoId;
    }

    public void setName(String name) {
        this.userName = name;
    }

    public void setReplyObj(Comment replyObj) {
        this.replyObj = replyObj;
    }
}
