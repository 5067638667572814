package com.belratix;

import java.io.Serializable;

/**
 * A presented local notification as kept in the backlog in S8SharedPrefs.
 */
public class S8Notification implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    public String message;
    public int category;
}
