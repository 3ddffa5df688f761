package com.syromex.tianmei.ui.main.car.entity;

/**
 * One digital-key authorization of a car: its owner, the authorized user and when it ends. id is
 * what cancelAuth revokes.
 */
public class CarAuthUser {
    private String id;
    private User owner;
    private User authorizedUser;
    /**
     * "yyyy-MM-ddTHH:mm:ss"
     */
    private String endTime;

    public String getId() {
        return id;
    }

    public User getOwner() {
        return owner;
    }

    public User getAuthorizedUser() {
        return authorizedUser;
    }

    public String getEndTime() {
        return endTime;
    }

    public static class User {
        private String id;
        private String nickName;
        private String phone;
        private String photo;

        public String getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPhone() {
            return phone;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
