/*
 * Stand-in for the Cocos2d-x engine's JavaScript bridge of the game web view. Only the path of the
 * photo the camera was asked to write (request 201) is kept here.
 */
package org.cocos2dx.lib;

public class AndroidtoJs {
    public static String mCurrentPhotoPath;
}
