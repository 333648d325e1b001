package com.lanravex.mmcy.union.sdk.entity;

/**
 * Extra player data a game may submit; the default adapter only logs it.
 */
public class UserExtraData {
}
