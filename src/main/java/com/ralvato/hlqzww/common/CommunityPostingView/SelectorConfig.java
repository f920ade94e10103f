/*
 * Gathers string keys and settings for the image selector as static members; because
 * selectedImages, maxImageNumber, showCamera and minImageSize are non-final statics, a change made
 * by any caller is seen by every later reader in the process.
 */
package com.ralvato.hlqzww.common.CommunityPostingView;

import java.util.ArrayList;

/**
 * 图片选择器配置项
 */
public class SelectorConfig {

    public static final String KEY_SHOW_CAMERA="selector_show_camera";
    public static final String CAMERA_PATH="/CAMERA/CAMERA";
    public static final String KEY_RESULTS="selector_results";
    public static final String KEY_MAX_IMAGE_NUMBER="selector_max_image_number";
    public static final String KEY_INITIAL_SELECTED_LIST = "selector_initial_selected_list";
    public static final String KEY_MIN_IMAGE_SIZE = "selector_min_image_size";
    public static  int maxImageNumber=12;
    public static boolean showCamera=true;

    public static ArrayList<String> selectedImages = new ArrayList<>();
    public static int minImageSize=4000;
}
