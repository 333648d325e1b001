package com.kola;

/**
 * Where the player's chosen head image is saved, as the game set it.
 */
public class GameGloableData {
    private static String headImagSaveFolderPath;
    private static String headImagSaveFileName;

    public static String getHeadImagSaveFolderPath() {
        return headImagSaveFolderPath;
    }

    public static void setHeadImagSaveFolderPath(String path) {
        headImagSaveFolderPath = path;
    }

    public static String getHeadImagSaveFileName() {
        return headImagSaveFileName;
    }

    public static void setHeadImagSaveFileName(String name) {
        headImagSaveFileName = name;
    }
}
