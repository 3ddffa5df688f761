package com.syromex.tianmei.ui.main.car.entity.req;

import com.syromex.tianmei.ui.main.car.entity.CarAuthUser;

/**
 * One user authorized on a charging pile (a response, despite the name). id is what
 * revokeAuthorizedUser takes.
 */
public class AuthorizedUserReq {
    private int id;
    private AuthorizedUserBean authorizedUser;
    /**
     * "yyyy-MM-ddTHH:mm:ss"
     */
    private String endTime;

    public int getId() {
        return id;
    }

    public AuthorizedUserBean getAuthorizedUser() {
        return authorizedUser;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * The same user as a car authorization's, with its portrait under picUrl.
     */
    public static class AuthorizedUserBean extends CarAuthUser.User {
        private String picUrl;

        public String getPicUrl() {
            return picUrl;
        }
    }
}
