package com.lanravex.mmcy.union.sdk.ui;

/**
 * The splash that UnionContext can hold; nothing shows one in this build.
 */
public class UnionSplashDialog {
}
