package com.veltano.mmapi.publicapi;

import com.veltano.mmapi.bean.User;

/**
 * The user a login result carries; the same as bean.User.
 */
public class MMUser extends User {
}
